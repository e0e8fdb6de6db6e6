package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

import okhttp3.OkHttpClient

/**
 * Cancels every queued and running call on the client's dispatcher whose request tag equals the
 * given string.
 */
fun OkHttpClient.cancelCallsByTag(tag: String) {
    dispatcher().queuedCalls().forEach { call ->
        if (call.request().tag() == tag) {
            call.cancel()
        }
    }
    dispatcher().runningCalls().forEach { call ->
        if (call.request().tag() == tag) {
            call.cancel()
        }
    }
}

package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

/**
 * Where a fresh node-list token can be downloaded. This build knows no such address, so the
 * rotator keeps to the built-in and the stored tokens.
 */
object TokenEndpoints {
    fun getTokenUrls(): List<String> = emptyList()
}

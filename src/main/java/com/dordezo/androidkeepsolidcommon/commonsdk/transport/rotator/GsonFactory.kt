package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

import com.google.gson.Gson
import com.google.gson.GsonBuilder

/**
 * Builds a Gson with default settings, and with serializeNulls set it writes null fields instead
 * of omitting them.
 */
object GsonFactory {
    fun createGson(serializeNulls: Boolean = false): Gson {
        val builder = GsonBuilder()

        if (serializeNulls) builder.serializeNulls()

        return builder.create()
    }
}

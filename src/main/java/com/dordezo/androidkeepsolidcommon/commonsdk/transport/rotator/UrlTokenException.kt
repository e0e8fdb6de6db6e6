/*
 * Message-only exception; Kotlin code may throw it without declaring it.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

class UrlTokenException(message: String) : Exception(message)

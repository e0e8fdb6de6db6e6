/*
 * Downloads the text at tokenUrl with caching disabled and returns the raw body when the response
 * is successful. Any other status becomes a UrlTokenException carrying the code and body, while
 * network failures surface as IOException from execute.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

import java.util.concurrent.Callable
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class UrlTokenFetcher(private val httpClient: OkHttpClient, private val tokenUrl: String) : Callable<String>  {
    private val label: String = "UrlTokenFetcher"

    override fun call(): String {

        val request = Request.Builder().url(tokenUrl).cacheControl(CacheControl.Builder().noCache().noStore().build()).build()
        val response: Response = httpClient.newCall(request).execute()
        val body = response.body()?.string()
        if (response.isSuccessful) {
            // A successful response with no body makes this throw NullPointerException.
            return body!!
        } else {
            throw UrlTokenException("Response code=${response.code()} body=$body")
        }
    }
}

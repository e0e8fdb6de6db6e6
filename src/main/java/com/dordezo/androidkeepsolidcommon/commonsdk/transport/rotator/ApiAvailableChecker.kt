/*
 * Probes whether an API base URL is live by fetching a fixed test file derived from it. As a
 * Callable it can run on an executor; success returns the probed URL wrapped in a result, and any
 * failure is thrown.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

import java.io.IOException
import java.util.concurrent.Callable
import okhttp3.CacheControl
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

class ApiAvailableChecker(private val httpClient: OkHttpClient, private val apiUrl: String, private val apiVer: String, private val tag: String?) : Callable<ApiAvailableChecker.ApiAvailableCheckResult> {
    private val label: String = "ApiAvailableChecker"

    data class ApiAvailableCheckResult (
        val apiUrl : String
    )

    override fun call(): ApiAvailableCheckResult {

        val url = apiUrl.replace(apiVer, "/checks/test_availability.txt")
        /**
         * Caching is disabled so the answer reflects the live server, and the tag lets
         * cancelCallsByTag abort this request.
         */
        val request = Request.Builder().
                                      url(url).
                                      cacheControl(CacheControl.Builder().noCache().noStore().build()).
                                      tag(tag).build()

        /**
         * The call blocks the current thread, and network errors propagate as IOException.
         */
        val response: Response = httpClient.newCall(request).execute()
        val body: String? = response.body()?.string()

        /**
         * Success needs a 2xx code and a body whose first character is '1'.
         */
        if (response.isSuccessful && body != null && body.first() == '1') {
            return ApiAvailableCheckResult(
                apiUrl = apiUrl
            )
        } else {
            throw IOException("Error response code=${response.code()} body=$body")
        }
    }
}

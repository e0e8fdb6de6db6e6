/*
 * Decides whether the device can reach the Internet in two stages: DNS resolution of any of four
 * public hosts, each bounded to one second, then parallel HTTPS HEAD probes of matching URLs. The
 * combined answer and its timestamp are saved in preferences, and calls within two seconds of the
 * last check return the saved answer. One shared instance is obtained through getInstance.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager
import java.io.IOException
import java.net.InetAddress
import java.net.MalformedURLException
import java.net.URL
import java.net.UnknownHostException
import java.util.concurrent.Callable
import java.util.concurrent.ExecutionException
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import java.util.concurrent.TimeoutException
import javax.net.ssl.HttpsURLConnection

class InternetChecker private constructor() {

    private val tag = "InternetChecker"
    // List of hosts and urls to check access to the Internet
    private val hosts = arrayOf("www.apple.com", "login.live.com", "www.baidu.com", "www.qq.com")
    private val probeUrls = arrayOf("https://www.apple.com", "https://login.live.com", "https://www.baidu.com", "https://www.qq.com")

    /**
     * Only UnknownHostException is turned into null; other exceptions reach the Future and surface
     * as ExecutionException.
     */
    private fun resolveHost(host: String): InetAddress? {
        return try {
            InetAddress.getByName(host)
        } catch (e: UnknownHostException) {
            null
        }
    }

    /**
     * The lookup runs on a throwaway thread so it can be capped at 1000 ms; a timeout,
     * interruption or failed lookup all count as unreachable.
     */
    private fun isHostReachable(host: String): Boolean {
        val executor = Executors.newSingleThreadExecutor()
        return try {
            val future : Future<InetAddress?>
             = executor.submit(Callable {
                resolveHost(host)
            })

            val result = future.get(1000, TimeUnit.MILLISECONDS)
            future.cancel(true)
            result != null && result.toString().isNotEmpty()
        } catch (e : InterruptedException) {
            false
        } catch (e: ExecutionException) {
            false
        } catch (e: TimeoutException) {
            false
        } finally {
            // shutdownNow in finally stops the worker thread even after a timeout.
            executor.shutdownNow()
        }
    }

    private fun isUrlReachable(url: String) : Boolean {
        // This sets a process-wide property, so pooled connections are not reused by this or any
        // other HttpURLConnection user.
        System.setProperty("http.keepAlive", "false")
        var httpsConn: HttpsURLConnection? = null
        var result = false
        return try {
            httpsConn = URL(url).openConnection() as HttpsURLConnection
            httpsConn.requestMethod = "HEAD"
            httpsConn.connectTimeout = 20 * 1000
            val responseCode = httpsConn.responseCode
            // Any status, even 4xx or 5xx, counts because a server answered; responseCode is -1
            // only when the reply isn't valid HTTP.
            result = responseCode > 0
            // For an error status inputStream throws IOException, but result is already true, so
            // the catch below still returns true.
            httpsConn.inputStream.close()
            result
        } catch (ex : MalformedURLException) {
            ex.printStackTrace()
            result
        } catch (ex : IOException) {
            result
        } finally {
            httpsConn?.disconnect()
        }
    }

    private fun isAnyUrlReachable(urls : List<String>) : Boolean {
        // At most five probes run at once; further submissions wait in the pool's queue.
        val executorService : ExecutorService = Executors.newFixedThreadPool(5)

        val futures : MutableList<Future<Boolean>> = mutableListOf()

        for (it in urls) {
            futures.add(executorService.submit(Callable {
                isUrlReachable(it)
            }))
        }

        var allProbesDone : Boolean = false
        var isAnyUrlConnected : Boolean = false

        // Futures are polled repeatedly with no wait until one reports true or all have finished.
        while (!allProbesDone && !isAnyUrlConnected) {

            var doneCount : Int = 0

            for (future in futures) {
                if (future.isDone) {
                    doneCount++
                    val result = future.get()
                    if (result) {
                        isAnyUrlConnected = true
                        break
                    }
                }
            }
            // With four probes of which three finished false, doneCount is 3 and the loop polls
            // again.
            allProbesDone = doneCount == futures.size
        }

        // Probes still running are interrupted once the answer is known.
        executorService.shutdownNow()

        return isAnyUrlConnected
    }

    fun hasInternetConnection() : Boolean {
        val prefs = KSPreferencesManager.getInstance()

        val lastCheckTimeMillis = prefs.getLongPreference("PREF_LAST_INET_CHECK_TIME", 0L)
        // The cache lasts 2000 ms: a check at time t followed by a call at t+1500 returns the
        // saved result. The default of 0 means the first call always runs a full check.
        if (System.currentTimeMillis() - lastCheckTimeMillis < 2000L) {
            return prefs.getBooleanPreference("PREF_LAST_INET_CHECK_RESULT")
        }
        // any stops at the first host that resolves, and && runs the HTTPS probes only if some
        // host resolved.
        val result = hosts.any { isHostReachable(it) } && isAnyUrlReachable(probeUrls.asList())
        prefs.saveLongPreference("PREF_LAST_INET_CHECK_TIME", System.currentTimeMillis())
        prefs.saveBooleanPreference("PREF_LAST_INET_CHECK_RESULT", result)
        return result
    }

    companion object {
        private var instance: InternetChecker? = InternetChecker()
        private val lock = Object()

        /**
         * The lock guards creation, so concurrent callers get the same instance.
         */
        fun getInstance(): InternetChecker {
            synchronized(lock) {
                if (instance == null) {
                    instance = InternetChecker()
                }
            }
            return instance!!
        }
    }


}

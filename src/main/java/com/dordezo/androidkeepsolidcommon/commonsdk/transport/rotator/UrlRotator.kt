/*
 * Picks a working base URL for each requested API family (VP, auth SX, API SX, lite, firewall) by
 * racing availability probes against candidate hosts. check() gets an encrypted node list, which
 * is the saved or built-in token or one fetched from the token endpoints. It AES-decrypts the
 * list, parses it with Gson and shuffles it, placing any downloaded nodes ahead of it.
 * apiAvailableCheck() submits one ApiAvailableChecker per candidate to a thread pool, polls every
 * 100 ms and keeps the first success per family. verifyUrlRotatorResult() retries once with a
 * fetched token if the result is invalid, then merges it into the JSON saved in preferences, which
 * getCurrentUrls() reads back. The singleton's apiTypes set, which only grows, decides which
 * families every step handles.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

import android.util.Base64
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities.UrlRotatorResult
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.Log
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager
import java.lang.reflect.Type
import java.util.concurrent.Executors
import java.util.concurrent.Future
import java.util.concurrent.TimeUnit
import javax.crypto.Cipher
import javax.crypto.spec.IvParameterSpec
import javax.crypto.spec.SecretKeySpec
import okhttp3.ConnectionPool
import okhttp3.OkHttpClient
import org.json.JSONException

/**
 * Private constructor, so callers reach the shared instance through getInstance(), which also
 * registers the API types to probe.
 */
class UrlRotator private constructor() {

    companion object {
        /**
         * Created eagerly; getInstance() builds a new one only if this is null, which no shown
         * code sets.
         */
        private var instance: UrlRotator? = UrlRotator()
        /**
         * Guards getInstance() so creating the instance and adding API types happen as one step.
         */
        private val syncObject = Any()
        /**
         * Guards the read, merge and save of the stored URLs in verifyUrlRotatorResult().
         */
        private val verifySyncObject = Any()
        /**
         * NO_WRAP is used for decoding the token, the IV and the key alike.
         */
        private const val BASE64_FLAGS = Base64.NO_WRAP

        /**
         * Stores an extra encrypted node list; check() reads it through getDownloadedToken() and
         * probes its nodes before the main list's nodes.
         */
        fun addToken(
            token: String?
            ) {
            KSPreferencesManager.getInstance().savePreference("PREF_DOWN_TOKEN_B64", token)
        }

        /**
         * Types accumulate across calls: getInstance(setOf(LITE)) followed by
         * getInstance(setOf(FIREWALL)) leaves both in apiTypes, so later checks probe both
         * families.
         */
        fun getInstance(apiTypes: Set<ROTATOR_API_TYPE>): UrlRotator {
            synchronized(syncObject) {
                if (instance == null) {
                    instance = UrlRotator()
                }

                instance!!.addApiTypes(apiTypes)

                return instance!!
            }
        }

        /**
         * Tags are handed to each ApiAvailableChecker and, once a family has a winner, to
         * cancelCallsByTag to abort that family's remaining requests.
         */
        const val OKHTTP_TAG_API_VP = "OKHTTP_TAG_API_VP"
        const val OKHTTP_TAG_AUTH_SX = "OKHTTP_TAG_AUTH_SX"
        const val OKHTTP_TAG_API_SX = "OKHTTP_TAG_API_SX"
        const val OKHTTP_TAG_API_LITE = "OKHTTP_TAG_API_LITE"
        const val OKHTTP_TAG_API_FIREWALL = "OKHTTP_TAG_API_FIREWALL"

        /**
         * Preference key under which the merged UrlRotatorResult is stored as Gson JSON.
         */
        private const val URL_ROTATOR_VALUE = "URL_ROTATOR_RESULTS"
        private const val API_VERSION = "/api/v1"
        private val API_DEV = if (SXDevAppInfoManager.isDevApi()) {
            "dev-"
        } else
            ""
        private val DEFAULT_API_VP = "https://" + API_DEV + "api.alpha-service.example" +
                API_VERSION
        private val DEFAULT_AUTH_SX = "https://" + API_DEV + "auth.beta-service.example" +
                API_VERSION
        private val DEFAULT_API_SX = "https://" + API_DEV + "api.beta-service.example" +
                API_VERSION
        /**
         * Has no API_VERSION suffix, matching makeApiLiteUrl() for node-built lite URLs.
         */
        private val DEFAULT_API_LITE = "https://" + API_DEV + "lite-api.alpha-service.example"
        private val DEFAULT_API_FIREWALL = "https://" + API_DEV + "fw-api.alpha-service.example" +
                API_VERSION

        /**
         * Up to 30 probes across all families run at once; further submitted probes wait in the
         * pool's queue.
         */
        private const val API_AVAILABLE_THREAD_COUNT = 30
        /**
         * Threads for racing the token endpoints in getToken().
         */
        private const val GET_TOKEN_THREAD_COUNT = 4
        /**
         * Number of 100 ms polls between progress logs in apiAvailableCheck(), so roughly one log
         * per second.
         */
        private const val FIND_API_AVAILABLE_CHECK_RESULT_LOGS_COUNTER = 10

        /**
         * Seconds applied to connect, read and write on each request.
         */
        private const val DEFAULT_TIMEOUT = 30L

        /**
         * A pool with zero idle connections and a 1 ns keep-alive, plus no cache, makes each probe
         * open its own connection and reach the network. The client is shared by every checker and
         * token fetcher, and its tags are used for cancellation.
         */
        private val httpClient = OkHttpClient.Builder()
            .connectionPool(ConnectionPool(0, 1, TimeUnit.NANOSECONDS))
            .cache(null)
            .readTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .connectTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .writeTimeout(DEFAULT_TIMEOUT, TimeUnit.SECONDS)
            .build()

    }

    /**
     * DEFAULT covers three families (VP, auth SX, API SX); LITE and FIREWALL cover one each.
     */
    enum class ROTATOR_API_TYPE {
        DEFAULT, LITE, FIREWALL
    }

    private val LOG_TAG = "UrlRotator"

    /**
     * Union of every set passed to getInstance(); entries are never removed.
     */
    private val apiTypes = HashSet<ROTATOR_API_TYPE>()

    /**
     * Each instance keeps these pools; only getToken() uses the 4-thread one.
     */
    private val getTokenExecutor = Executors.newFixedThreadPool(GET_TOKEN_THREAD_COUNT)

    /**
     * Runs the node-based probes of apiAvailableCheck().
     */
    private var apiAvailableCheckExecutor = Executors.newFixedThreadPool(API_AVAILABLE_THREAD_COUNT)
    /**
     * Runs checkDefaultUrls() probes, which number at most one per family and so at most five.
     */
    private var defaultApiAvailableCheckExecutor = Executors.newFixedThreadPool(5)

    /**
     * Starts a first pass that may retry once with a freshly fetched token. Returns true only if
     * the resulting URLs pass isUrlsValid() for the registered types.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    fun check(
        isDevEnabled: Boolean = true
        ): Boolean {
        return check(isDevEnabled, true)
    }

    /**
     * Shares this instance's monitor with checkDefaultUrls(), so the two never overlap. The retry
     * re-enters through verifyUrlRotatorResult(), which works because JVM monitors are reentrant.
     */
    @Synchronized
    private fun check(
        isDevEnabled: Boolean,
        isAfterCheckRequired: Boolean
        ): Boolean {
        Log.d(LOG_TAG, "check: $apiTypes")

        // isAfterCheckRequired is passed as getToken's isDevEnabled flag. The first pass (true)
        // takes the saved default token or the built-in one, and the retry (false) fetches one
        // from the token endpoints.
        val firstToken = getToken(
            isAfterCheckRequired
        )
        // Null or empty when addToken() was never called, in which case only the main list is
        // probed.
        val downToken = getDownloadedToken()

        // The built-in token is only used on the first pass; the retry needs a fetched one
        if (isAfterCheckRequired || "kn/Mvy+1FNJgUWp7J+Xl2RQEJT1zMDOQH3ZzNe43KffVzjsuADlAfY7yVr3PMK69TRNHAdlhXSUL1zQcFbBSOR3vdolPIcBMQSVttzaZ0nEmLQ3NiL43lIZW4CpqTHJY6lhoCLZXJ0cs1O2FbsSWFx+GBoomOGOqoYCYqDYPyTLUOj0mG3ZDzys+YQ5ty+p9uztmHhG9usAaHAeaw8Q1INVpfymUrlH7cTMD3WNglKMg5zdx0iBhY6J+wc/8VD07hrjndQNnVwWli6c4we6LvAmj36Ruzerh+SsirB3LAP4zAfi+swCjI2o6U1VJZQvMv3ezB2Qw9ZlJioBp3I9HimuVAKX5yE5Eqbay0BP7KMHjH8fm5Kgj6uJ9cNy+Cd5UM0zsEiqjtWfNyEZcOCJXZht9ZMZ+ELE689kUjnTSp658OBbcLwHjUPpKVcgy749J2Jvyqr4N2tCtur7NYaAbv85kP6rUtGVh7Gx+Tjr7vXBVzc5kxsg+QdY6/b2ljOZYWHHRg1NGSdPK8UTRwcIzTC7L6MhlyaIQ2LQyVtp0H0Eps/5pfspzGFisagT5ah0rH/OzZJqHzuTSsmzxfhK/yhLrN7hFHjGBMF/V8N9VmgYf96ioMoV4kusCH8KC3PImQ2EVXBiO38Srh3iWH+C/yO8tMn90PXLcb1d8QoYAIDicAH5rvMBaUlGQZvaY6U/pQCrPdaWfXtI/7RHeZ6WW4bl24QT+aQ/kxLmCMpXLufXEDeHxK/q09d2QUOxOCzG39kTtJg0tj5OThq1QPtB5BKX5dkXWGBInesW1nC21iIBweZPujXgeQJBTnfxHkWUtSNju3T5m+FJuwGFdD5jgzLMTEEihDIhSLUr8Fa58kCFRQgzSYIEtRxEvDuO6RGKN6OrVi/8uxZzWoJKY0XfWxRgRSGFS4a79iA+//NrTc7uZblJDHSgl4K6YICgK/arRjT0/Drm/gWZ+h5Zx+2KbyQpE7l7D1RzMtmry3SVQ96WnRcl8A1pAv9J501zCLUPIy4+nRybQTc6NaDtFH9t+NIpVCCJgPBdcrOkP6i/tPX1D3a7hkd34AKZoJuwCNscXT01GIwobmSz2P8+PoOjPgyQLL1MR5czmfaDJ32mWPm1eizcKEJa/7oBJKGSXvRNpxd469Bz9jdnfmrWDVBOO+E05bkisJoSm56CeJW9mTR0bLGG+BCtDFOlqNzaWkxKt/xxEBxawi1piTn3QyZ5HUR/k6Y2W7qCto4PFi3TOkgYt0SUSLsP4pfsoRVWDTGeC/00dLfPR3mNa71/FYA4Qv6X4I2UloagAmAdE4Vr0Hz97vek3/KQjhHZMB4p1Srv/uCUKoliK+qL40yAfZZjHJ9l81Df3O2B9FoodSrMEu/+du/WJHHHRUvJZFXUzq21wUxrOedrTYJqQRN/a0JboqSnsuUa5BAtmCP3jzbjxQPJmY7cz4sfdBLLLz93hO3kddryul+tPCTrkauhtoZZAxpmdoK2HpeMipfmfI4aon8qh4a513k47HuBhwLIjB4ttyOmfaOtStSfyg0bvyL/GKZYKy08ZB3YIIjSeySxUrTgPPS7f2lKF/V/0AIHiGyNCS/9Q36g9ogu+TrHYmG0OpuuUqD+X4tDnH8WGz6z1G+39Z28t2E1onFOit+rzsJSDcudXY+x9FMLoHzjTBjf0KubVjyaSXhRSBcjzZN9oBV63J+sgr3ZcPCbywrUmSUvO6EGjsthXXseTPkWQ/hUodtjUyexr1z0KIjqAuknp2+RrylWN7YfPGy4N1A6uZuBqHET0GCyRk9cN0OdlcoNf9/vVnj7o6XqltkTffQdLJEhT0tFun2ZLVEwp+IrT4dpvEpFaIsNQ10mA1o707wd5sviDAzmbKzztM3/p7xodwxsPWfNGEMefQH1A0DEwuzv7XZ/3Tcmr2XmWI0J6K3wtvTfo44Iajhyqklxe1/kGR1eKFwYfL8nGSUL935kpyQyFERwe15mop7VgyIgD0K+MAfu54N0shzvC835lqRuVkyiiF75iGLqmfv4M/stfy/SjF6uZE0thSf7Lm7UNaITVb1oPTWC26w/nzEzCM/3CQbYHpRzinrPNhuXeq5vEj5E9zInWMDZ7Kprt7duwjixVs0JSZn5iFl6fxcMq9GPRvogRZYsggU957DarWDBbtdVMzDffqC78ArgqmHZvgc6Ea9xlmTmy/Kd8AmRpMsjkbKPVLoo8TMC3lHsyzl1mNPFP/k47WQa+HaehfGbk7wsqyFYrEtQPCYTzPpN4hRKaKWrMG6i/SzcWjOb2nC2aJ7WuYUkv9dN545D9MQy2YErwV7/hBUcZ4UPCAcHVC8af6AatBAPxMbasIyBUPdhjnhuvPmM9+RQR333wZR+5dyS0uZkGs2HYgtBN6h17FIjvLcCaAcbjsNC/AO3VU4Xm6LyDacPRVrnJlF/HZcN62MW9XgiXtWkbvKnvlE6/NRYWGbfjNs5tGrfYOTvqpxfM/zqv74LypZz2ts9wcWar0+d9wlD9JipDUWOYzVMqfV3n2LbngUyaksPemUx06iJ62k+b9PYugcHh6Z3Ju0EqADN41BDGF3XkUgVpa2C41hQC8LmAoIMfpm44WgIoag1GOZJj8kWoMOp0iIO8YYW99kthxRwRs+KbQWfGfnG6tvFbtM7Uar2FUs83I3Ib+P4ij8LhgW8aBGYJcByLnpJt9Xq+TUsxWDlh6cAKAdcJL6ybQiNy56XjbGTMt/RbN6vK66NRPtSNWXJSvTtDOBOW9L5JxmbhAvT5RIlqTbmKPK9GecEiAJiBdmCvL8Y00vVfFMfiJMJ1SNyEajCb1NJW4ykjI483RFmiRtB7QhKUa+P+jmkPC2nMKK7zRWoIIjt+H6wATlzbMWzS9GQHQBo2sJZ9Rz+9e7eI2RsdSv/MNnM4eJ0EAuuFp4iuZ9fKPa0xeGbCUm+KinDCu98S7hW+89P+3Odz+VHpU+kLpnrfazXpuOph4SpMFU4japjs8N0vRovRIhVA8fFdPYN0tgdf/04z6oMtnZf7gNcz+bwDm4WChMT5RyJK3YYIpP7kq4ugOSjbeO5jrvhN/xByWAjLv+U5YXBdrXxWbyTqk2Byx2tKs95lK1zEcxnVQhcJWX3q+MAd0mCwR5m4X9Q9bPpdsbbtqb2w9KJF3d2Q/9IBzrgvpyPShfVIVcLA0C5as1/QiX9DL5aNUCoH43h8JsY6g8Pi1b5kwhmqNiN0Ea+5Z3Uvoh/dw21y8MstGvrlmoz/kVeBfJ2ap5PFAjD8DFFd5iy/4cjEr2h4MXOms+iay/twe/bbH5cVUXCjU3Q1NBDJi67QoenEXr1U606pbM08EBiUnDJU3D6nuELYFLmtIvazlw059StEZnDoxv4aRTWnPRUd3mJGETqZc1rorDcW9Svr8WQkmS2u6NE14Cmgt/Q0ByfEVOaYS1sUHqEk28/1yOfg2L3StCazeHcfjPYPD35Z+2tude/bmw7ELNcTctYFVl46Dt/+50l4stNA1CXHU0WOorpFFowPF9uhhs8mRGXPvQFtILvqYvsJNJzuZE57i2ELP+KYqwf8a67NhvEy6Q/ivy8qWUWP9yxjxmirg0tXNYNb1wz0g62wzzNwuEpPxOAhJPiUnSM2Uny0YoejBT0GbYPNfqZAsAo7VlGp4X/ap4EZq1QJLfSCvEdzVVirZ8ZjMd4+AEul//l2qluBdrSgya7JEqFlskvPuQ/FazcmH2Yr00Qihl67tt3RHgdQZQkAjz86vst99X7+x8nl9tfEgRYVm0PZzWU+ILYMTOnGHX7ogMlN15DzML9D4AsHOzCavbky5l7QEfT1AtgkJDZ20uq0Eld00CbMQjoMOHyCRDmVoag4Ai5ZU8ooWrR8Q4+PVBIrdgdb0G6/rL7oaakB2QHc5YXQ01ejgLWGuNQnxS5ouwi4u5l6/zM8c4UhwTknMtGeuRfV52g1eNrWp4rHOm2skO4sPI2PGnni1xWjKGxipDjQr8EQeKdV++yeye4qMaRZNRE/hegsML6WnhAvakaWXE07xWzxz6ZJBZNdgpmK0tSGWMDTGZgsOiQEIgZN//w96fkUayZ/I24YQlP/4Hai2bKB5e91DYMeR8wAyrYUVmUW46Y37z9U2+M7qst4bC+vpi1tiG9qnZ3Ib2p35bubRWoI093SVd9ExOb+tYDqp7L/681ULQ27Sutw6DXcpuSKULHsKtaxfk7hmnInfko+S7BghaLEGKTDgoIyMO3PdWIR6YA3b/qvlK+bhgeJAtm6WrtSfgiwqOqXD/ecjNtsfadbknoatDVu9KM6lY+EkrxFvc+VivdbxkFqe0X6YRIdXfRN9xZo9EvmNCMQXBsaNSAUgDTTnhJUPO5uWbPwKLXCtCi8Fvk1JGl2MIfUQCzh6en2PpCKvWejrzkx" != firstToken) {

            // This is reached on the first pass, and on the retry only if a fetched token differs
            // from the built-in one. Decryption or parsing errors are not caught here and
            // propagate to the caller of check().
            val token = decryptToken(
                firstToken
            )

            // The anonymous TypeToken subclass keeps List<RotatorNode> at runtime, so Gson builds
            // RotatorNode items, not maps.
            val type: Type = NodeListToken().type
            var nodes = GsonFactory.createGson().fromJson<List<RotatorNode>>(token, type)
            // Shuffling randomizes submission order; with more candidates than pool threads, the
            // earlier ones start probing first.
            var shuffled: List<RotatorNode> = nodes.shuffled()

            // Downloaded nodes go in front of the main ones, e.g. 2 downloaded plus 5 main gives 7
            // candidates with the downloaded pair at positions 0 and 1.
            if (!downToken.isNullOrEmpty()) {
                val downloadedNodesJson = decryptToken(
                    downToken
                )

                val type2: Type = DownloadedNodeListToken().type
                nodes = GsonFactory.createGson().fromJson<List<RotatorNode>>(downloadedNodesJson, type2)

                val shuffled2 = nodes.shuffled()

                Log.d(LOG_TAG, "downloaded: $shuffled2")

                shuffled = shuffled2 + shuffled
            }

            // Only the first pass saves its token as PREF_DEFAULT_TOKEN, which getToken() reads on
            // the next first pass; tokens fetched on the retry are not saved here.
            if (!isAfterCheckRequired) {
                KSPreferencesManager.getInstance().savePreference("PREF_DEFAULT_TOKEN", firstToken)
            }

            Log.d(LOG_TAG, "shuffled: $shuffled")

            // The probe result decides the return value, and verifyUrlRotatorResult() may run the
            // retry pass itself.
            return verifyUrlRotatorResult(
                isDevEnabled,
                isAfterCheckRequired,
                apiAvailableCheck(isDevEnabled, shuffled)
            )
        }

        // Reached only on the retry when no fetch replaced the built-in token, so nothing is
        // probed or saved.
        return false
    }

    /**
     * Probes only the fixed default URLs of the registered families and blocks until each family's
     * probe list is empty. It returns nothing and stores nothing. Thread.sleep may throw
     * InterruptedException to the caller.
     */
    @Synchronized
    @Throws(InterruptedException::class)
    fun checkDefaultUrls() {
        // Each list holds at most one future. findApiAvailableCheckResult() empties it by clearing
        // it on success or by dropping the future if it fails.
        val apiVpCheckerList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT)) {
            listOf(
                ApiAvailableChecker(
                    httpClient,
                    DEFAULT_API_VP,
                    API_VERSION,
                    "DEFAULT_apiVp"
                )
            ).map { defaultApiAvailableCheckExecutor.submit(it) }.toMutableList()
        } else
            ArrayList()
        val authSxCheckerList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT)) {
            listOf(
                ApiAvailableChecker(
                    httpClient,
                    DEFAULT_AUTH_SX,
                    API_VERSION,
                    "DEFAULT_authSx"
                )
            ).map { defaultApiAvailableCheckExecutor.submit(it) }.toMutableList()
        } else
            ArrayList()
        val apiSxCheckerList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT)) {
            listOf(
                ApiAvailableChecker(
                    httpClient,
                    DEFAULT_API_SX,
                    API_VERSION,
                    "DEFAULT_apiSx"
                )
            ).map { defaultApiAvailableCheckExecutor.submit(it) }.toMutableList()
        } else
            ArrayList()
        val apiLiteCheckerList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = if (apiTypes.contains(ROTATOR_API_TYPE.LITE)) {
            listOf(
                ApiAvailableChecker(
                    httpClient,
                    DEFAULT_API_LITE,
                    API_VERSION,
                    "DEFAULT_apiLite"
                )
            ).map { defaultApiAvailableCheckExecutor.submit(it) }.toMutableList()
        } else
            ArrayList()
        val apiFirewallCheckerList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = if (apiTypes.contains(ROTATOR_API_TYPE.FIREWALL)) {
            listOf(
                ApiAvailableChecker(
                    httpClient,
                    DEFAULT_API_FIREWALL,
                    API_VERSION,
                    "DEFAULT_apiFirewall"
                )
            ).map { defaultApiAvailableCheckExecutor.submit(it) }.toMutableList()
        } else
            ArrayList()

        // Polls every 100 ms; each call below may shrink its list, and the loop ends once all
        // lists of the registered families are empty.
        while (true) {
            Thread.sleep(100)

            if (apiVpCheckerList.isNotEmpty()) {
                findApiAvailableCheckResult(
                    apiVpCheckerList,
                    "DEFAULT_apiVp"
                )
            }
            if (authSxCheckerList.isNotEmpty()) {
                findApiAvailableCheckResult(
                    authSxCheckerList,
                    "DEFAULT_authSx"
                )
            }
            if (apiSxCheckerList.isNotEmpty()) {
                findApiAvailableCheckResult(
                    apiSxCheckerList,
                    "DEFAULT_apiSx"
                )
            }
            if (apiLiteCheckerList.isNotEmpty()) {
                findApiAvailableCheckResult(
                    apiLiteCheckerList,
                    "DEFAULT_apiLite"
                )
            }
            if (apiFirewallCheckerList.isNotEmpty()) {
                findApiAvailableCheckResult(
                    apiFirewallCheckerList,
                    "DEFAULT_apiFirewall"
                )
            }

            // Stop once every requested API type has no pending checks left
            var isCheckInProgress = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT)) (
                    apiVpCheckerList.isNotEmpty() ||
                            authSxCheckerList.isNotEmpty() ||
                            apiSxCheckerList.isNotEmpty()
                    )
            else
                false

            if (apiTypes.contains(ROTATOR_API_TYPE.LITE)) {
                isCheckInProgress = isCheckInProgress || apiLiteCheckerList.isNotEmpty()
            }
            if (apiTypes.contains(ROTATOR_API_TYPE.FIREWALL)) {
                isCheckInProgress = isCheckInProgress || apiFirewallCheckerList.isNotEmpty()
            }

            if (!isCheckInProgress) {
                break
            }
        }
    }

    // Uses the saved token (or the built-in one) when allowed, otherwise fetches a fresh one
    private fun getToken(
        isDevEnabled: Boolean
        ) : String {
        // Built-in encrypted node list, returned when neither the saved token nor a fetch replaces
        // it.
        var token = "kn/Mvy+1FNJgUWp7J+Xl2RQEJT1zMDOQH3ZzNe43KffVzjsuADlAfY7yVr3PMK69TRNHAdlhXSUL1zQcFbBSOR3vdolPIcBMQSVttzaZ0nEmLQ3NiL43lIZW4CpqTHJY6lhoCLZXJ0cs1O2FbsSWFx+GBoomOGOqoYCYqDYPyTLUOj0mG3ZDzys+YQ5ty+p9uztmHhG9usAaHAeaw8Q1INVpfymUrlH7cTMD3WNglKMg5zdx0iBhY6J+wc/8VD07hrjndQNnVwWli6c4we6LvAmj36Ruzerh+SsirB3LAP4zAfi+swCjI2o6U1VJZQvMv3ezB2Qw9ZlJioBp3I9HimuVAKX5yE5Eqbay0BP7KMHjH8fm5Kgj6uJ9cNy+Cd5UM0zsEiqjtWfNyEZcOCJXZht9ZMZ+ELE689kUjnTSp658OBbcLwHjUPpKVcgy749J2Jvyqr4N2tCtur7NYaAbv85kP6rUtGVh7Gx+Tjr7vXBVzc5kxsg+QdY6/b2ljOZYWHHRg1NGSdPK8UTRwcIzTC7L6MhlyaIQ2LQyVtp0H0Eps/5pfspzGFisagT5ah0rH/OzZJqHzuTSsmzxfhK/yhLrN7hFHjGBMF/V8N9VmgYf96ioMoV4kusCH8KC3PImQ2EVXBiO38Srh3iWH+C/yO8tMn90PXLcb1d8QoYAIDicAH5rvMBaUlGQZvaY6U/pQCrPdaWfXtI/7RHeZ6WW4bl24QT+aQ/kxLmCMpXLufXEDeHxK/q09d2QUOxOCzG39kTtJg0tj5OThq1QPtB5BKX5dkXWGBInesW1nC21iIBweZPujXgeQJBTnfxHkWUtSNju3T5m+FJuwGFdD5jgzLMTEEihDIhSLUr8Fa58kCFRQgzSYIEtRxEvDuO6RGKN6OrVi/8uxZzWoJKY0XfWxRgRSGFS4a79iA+//NrTc7uZblJDHSgl4K6YICgK/arRjT0/Drm/gWZ+h5Zx+2KbyQpE7l7D1RzMtmry3SVQ96WnRcl8A1pAv9J501zCLUPIy4+nRybQTc6NaDtFH9t+NIpVCCJgPBdcrOkP6i/tPX1D3a7hkd34AKZoJuwCNscXT01GIwobmSz2P8+PoOjPgyQLL1MR5czmfaDJ32mWPm1eizcKEJa/7oBJKGSXvRNpxd469Bz9jdnfmrWDVBOO+E05bkisJoSm56CeJW9mTR0bLGG+BCtDFOlqNzaWkxKt/xxEBxawi1piTn3QyZ5HUR/k6Y2W7qCto4PFi3TOkgYt0SUSLsP4pfsoRVWDTGeC/00dLfPR3mNa71/FYA4Qv6X4I2UloagAmAdE4Vr0Hz97vek3/KQjhHZMB4p1Srv/uCUKoliK+qL40yAfZZjHJ9l81Df3O2B9FoodSrMEu/+du/WJHHHRUvJZFXUzq21wUxrOedrTYJqQRN/a0JboqSnsuUa5BAtmCP3jzbjxQPJmY7cz4sfdBLLLz93hO3kddryul+tPCTrkauhtoZZAxpmdoK2HpeMipfmfI4aon8qh4a513k47HuBhwLIjB4ttyOmfaOtStSfyg0bvyL/GKZYKy08ZB3YIIjSeySxUrTgPPS7f2lKF/V/0AIHiGyNCS/9Q36g9ogu+TrHYmG0OpuuUqD+X4tDnH8WGz6z1G+39Z28t2E1onFOit+rzsJSDcudXY+x9FMLoHzjTBjf0KubVjyaSXhRSBcjzZN9oBV63J+sgr3ZcPCbywrUmSUvO6EGjsthXXseTPkWQ/hUodtjUyexr1z0KIjqAuknp2+RrylWN7YfPGy4N1A6uZuBqHET0GCyRk9cN0OdlcoNf9/vVnj7o6XqltkTffQdLJEhT0tFun2ZLVEwp+IrT4dpvEpFaIsNQ10mA1o707wd5sviDAzmbKzztM3/p7xodwxsPWfNGEMefQH1A0DEwuzv7XZ/3Tcmr2XmWI0J6K3wtvTfo44Iajhyqklxe1/kGR1eKFwYfL8nGSUL935kpyQyFERwe15mop7VgyIgD0K+MAfu54N0shzvC835lqRuVkyiiF75iGLqmfv4M/stfy/SjF6uZE0thSf7Lm7UNaITVb1oPTWC26w/nzEzCM/3CQbYHpRzinrPNhuXeq5vEj5E9zInWMDZ7Kprt7duwjixVs0JSZn5iFl6fxcMq9GPRvogRZYsggU957DarWDBbtdVMzDffqC78ArgqmHZvgc6Ea9xlmTmy/Kd8AmRpMsjkbKPVLoo8TMC3lHsyzl1mNPFP/k47WQa+HaehfGbk7wsqyFYrEtQPCYTzPpN4hRKaKWrMG6i/SzcWjOb2nC2aJ7WuYUkv9dN545D9MQy2YErwV7/hBUcZ4UPCAcHVC8af6AatBAPxMbasIyBUPdhjnhuvPmM9+RQR333wZR+5dyS0uZkGs2HYgtBN6h17FIjvLcCaAcbjsNC/AO3VU4Xm6LyDacPRVrnJlF/HZcN62MW9XgiXtWkbvKnvlE6/NRYWGbfjNs5tGrfYOTvqpxfM/zqv74LypZz2ts9wcWar0+d9wlD9JipDUWOYzVMqfV3n2LbngUyaksPemUx06iJ62k+b9PYugcHh6Z3Ju0EqADN41BDGF3XkUgVpa2C41hQC8LmAoIMfpm44WgIoag1GOZJj8kWoMOp0iIO8YYW99kthxRwRs+KbQWfGfnG6tvFbtM7Uar2FUs83I3Ib+P4ij8LhgW8aBGYJcByLnpJt9Xq+TUsxWDlh6cAKAdcJL6ybQiNy56XjbGTMt/RbN6vK66NRPtSNWXJSvTtDOBOW9L5JxmbhAvT5RIlqTbmKPK9GecEiAJiBdmCvL8Y00vVfFMfiJMJ1SNyEajCb1NJW4ykjI483RFmiRtB7QhKUa+P+jmkPC2nMKK7zRWoIIjt+H6wATlzbMWzS9GQHQBo2sJZ9Rz+9e7eI2RsdSv/MNnM4eJ0EAuuFp4iuZ9fKPa0xeGbCUm+KinDCu98S7hW+89P+3Odz+VHpU+kLpnrfazXpuOph4SpMFU4japjs8N0vRovRIhVA8fFdPYN0tgdf/04z6oMtnZf7gNcz+bwDm4WChMT5RyJK3YYIpP7kq4ugOSjbeO5jrvhN/xByWAjLv+U5YXBdrXxWbyTqk2Byx2tKs95lK1zEcxnVQhcJWX3q+MAd0mCwR5m4X9Q9bPpdsbbtqb2w9KJF3d2Q/9IBzrgvpyPShfVIVcLA0C5as1/QiX9DL5aNUCoH43h8JsY6g8Pi1b5kwhmqNiN0Ea+5Z3Uvoh/dw21y8MstGvrlmoz/kVeBfJ2ap5PFAjD8DFFd5iy/4cjEr2h4MXOms+iay/twe/bbH5cVUXCjU3Q1NBDJi67QoenEXr1U606pbM08EBiUnDJU3D6nuELYFLmtIvazlw059StEZnDoxv4aRTWnPRUd3mJGETqZc1rorDcW9Svr8WQkmS2u6NE14Cmgt/Q0ByfEVOaYS1sUHqEk28/1yOfg2L3StCazeHcfjPYPD35Z+2tude/bmw7ELNcTctYFVl46Dt/+50l4stNA1CXHU0WOorpFFowPF9uhhs8mRGXPvQFtILvqYvsJNJzuZE57i2ELP+KYqwf8a67NhvEy6Q/ivy8qWUWP9yxjxmirg0tXNYNb1wz0g62wzzNwuEpPxOAhJPiUnSM2Uny0YoejBT0GbYPNfqZAsAo7VlGp4X/ap4EZq1QJLfSCvEdzVVirZ8ZjMd4+AEul//l2qluBdrSgya7JEqFlskvPuQ/FazcmH2Yr00Qihl67tt3RHgdQZQkAjz86vst99X7+x8nl9tfEgRYVm0PZzWU+ILYMTOnGHX7ogMlN15DzML9D4AsHOzCavbky5l7QEfT1AtgkJDZ20uq0Eld00CbMQjoMOHyCRDmVoag4Ai5ZU8ooWrR8Q4+PVBIrdgdb0G6/rL7oaakB2QHc5YXQ01ejgLWGuNQnxS5ouwi4u5l6/zM8c4UhwTknMtGeuRfV52g1eNrWp4rHOm2skO4sPI2PGnni1xWjKGxipDjQr8EQeKdV++yeye4qMaRZNRE/hegsML6WnhAvakaWXE07xWzxz6ZJBZNdgpmK0tSGWMDTGZgsOiQEIgZN//w96fkUayZ/I24YQlP/4Hai2bKB5e91DYMeR8wAyrYUVmUW46Y37z9U2+M7qst4bC+vpi1tiG9qnZ3Ib2p35bubRWoI093SVd9ExOb+tYDqp7L/681ULQ27Sutw6DXcpuSKULHsKtaxfk7hmnInfko+S7BghaLEGKTDgoIyMO3PdWIR6YA3b/qvlK+bhgeJAtm6WrtSfgiwqOqXD/ecjNtsfadbknoatDVu9KM6lY+EkrxFvc+VivdbxkFqe0X6YRIdXfRN9xZo9EvmNCMQXBsaNSAUgDTTnhJUPO5uWbPwKLXCtCi8Fvk1JGl2MIfUQCzh6en2PpCKvWejrzkx"

        if (isDevEnabled) {
            // A token saved by an earlier first pass in check() wins over the built-in one.
            val prefToken = KSPreferencesManager.getInstance().getPreference("PREF_DEFAULT_TOKEN")
            if (!prefToken.isNullOrEmpty()) {
                token = prefToken
            }
        }
        else {
            // One fetcher per endpoint, in random order. invokeAny returns the first successful
            // result and cancels the others. If all fail, or the list is empty, it throws; the
            // exception is logged and the built-in token is kept.
            val tokensList = TokenEndpoints.getTokenUrls().map { UrlTokenFetcher(httpClient, it) }.shuffled()
            try {
                token = getTokenExecutor.invokeAny(tokensList)
            } catch (e: Exception) {
                Log.logException(LOG_TAG, e)
            }
        }

        return token
    }

    /**
     * Returns the value stored by addToken(), or null if there is none.
     */
    private fun getDownloadedToken() : String? {
        return KSPreferencesManager.getInstance().getPreference("PREF_DOWN_TOKEN_B64")
    }

    /**
     * Base64-decodes the input, then decrypts it with AES in CBC mode and PKCS7 padding, using the
     * same fixed IV and key for every token, and returns the plaintext as UTF-8 text. Malformed
     * Base64 throws IllegalArgumentException, and a wrong key or padding makes doFinal throw.
     * Neither is caught here.
     */
    private fun decryptToken(
        sToken: String
        ): String {
        val inputB64: ByteArray = Base64.decode(sToken, BASE64_FLAGS)

        val iv: ByteArray = Base64.decode("Y36CIDMgKkTCcSHRwd6rMg==", BASE64_FLAGS)
        val key: ByteArray = Base64.decode("ZXUzF+n51O6ixjBIuckwtcg31sJ9E2vdkv1eAQX0+bw=", BASE64_FLAGS)

        val cipher = Cipher.getInstance("AES/CBC/PKCS7Padding")
        cipher.init(Cipher.DECRYPT_MODE, SecretKeySpec(key, "AES"), IvParameterSpec(iv))

        return String(cipher.doFinal(inputB64))
    }

    /**
     * Builds one checker per candidate for every registered family and races them. VP, auth SX and
     * API SX use only nodes that have that subdomain. Lite and firewall use every node, with
     * fallback subdomains. When isDevEnabled is set, the family's default URL is inserted at index
     * 0. For example, 3 nodes with 2 that have apiVp give 3 VP checkers, the default first.
     */
    private fun apiAvailableCheck(
        isDevEnabled: Boolean,
        shuffled: List<RotatorNode>
        ): UrlRotatorResult {
        val apiVpCheckerList: List<ApiAvailableChecker> = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT)) {
            val apiVpNodes = shuffled.filter { !it.apiVp.isNullOrEmpty() }
            apiVpNodes.map { ApiAvailableChecker(
                httpClient,
                makeApiVpUrl(it),
                API_VERSION,
                OKHTTP_TAG_API_VP
            ) }
                .toMutableList()
                .apply { if (isDevEnabled) add(0, ApiAvailableChecker(
                    httpClient,
                    DEFAULT_API_VP,
                    API_VERSION,
                    OKHTTP_TAG_API_VP
                )) }
        } else
            emptyList()
        val authSxCheckerList: List<ApiAvailableChecker> = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT)) {
            val authSxNodes = shuffled.filter { !it.authSx.isNullOrEmpty() }
            authSxNodes.map { ApiAvailableChecker(
                httpClient,
                makeAuthSxUrl(it),
                API_VERSION,
                OKHTTP_TAG_AUTH_SX
            ) }
                .toMutableList()
                .apply { if (isDevEnabled) add(0, ApiAvailableChecker(
                    httpClient,
                    DEFAULT_AUTH_SX,
                    API_VERSION,
                    OKHTTP_TAG_AUTH_SX
                )) }
        } else
            emptyList()
        val apiSxCheckerList: List<ApiAvailableChecker> = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT)) {
            val apiSxNodes = shuffled.filter { !it.apiSx.isNullOrEmpty() }
            apiSxNodes.map { ApiAvailableChecker(
                httpClient,
                makeApiSxUrl(it),
                API_VERSION,
                OKHTTP_TAG_API_SX
            ) }
                .toMutableList()
                .apply { if (isDevEnabled) add(0, ApiAvailableChecker(
                    httpClient,
                    DEFAULT_API_SX,
                    API_VERSION,
                    OKHTTP_TAG_API_SX
                )) }
        } else
            emptyList()
        val apiLiteCheckerList: List<ApiAvailableChecker> = if (apiTypes.contains(ROTATOR_API_TYPE.LITE)) {
            shuffled.map { ApiAvailableChecker(
                httpClient,
                makeApiLiteUrl(it),
                API_VERSION,
                OKHTTP_TAG_API_LITE
            ) }
                .toMutableList()
                .apply { if (isDevEnabled) add(0, ApiAvailableChecker(
                    httpClient,
                    DEFAULT_API_LITE,
                    API_VERSION,
                    OKHTTP_TAG_API_LITE
                )) }
        } else
            emptyList()
        val apiFirewallCheckerList: List<ApiAvailableChecker> = if (apiTypes.contains(ROTATOR_API_TYPE.FIREWALL)) {
            shuffled.map { ApiAvailableChecker(
                httpClient,
                makeApiFirewallUrl(it),
                API_VERSION,
                OKHTTP_TAG_API_FIREWALL
            ) }
                .toMutableList()
                .apply { if (isDevEnabled) add(0, ApiAvailableChecker(
                    httpClient,
                    DEFAULT_API_FIREWALL,
                    API_VERSION,
                    OKHTTP_TAG_API_FIREWALL
                )) }
        } else
            emptyList()

        // All families share the 30-thread pool and are submitted in this order. With 5 families
        // of 8 candidates, 40 tasks exist: 30 run at once and the last 10 queued, which belong to
        // the firewall family, start only as threads free up.
        val apiVpAvailableCheckFutureList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT))
            apiVpCheckerList.map { apiAvailableCheckExecutor.submit(it) }.toMutableList()
        else
            ArrayList()
        val authSxAvailableCheckFutureList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT))
            authSxCheckerList.map { apiAvailableCheckExecutor.submit(it) }.toMutableList()
        else
            ArrayList()
        val apiSxAvailableCheckFutureList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT))
            apiSxCheckerList.map { apiAvailableCheckExecutor.submit(it) }.toMutableList()
        else
            ArrayList()
        val apiLiteAvailableCheckFutureList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = if (apiTypes.contains(ROTATOR_API_TYPE.LITE))
            apiLiteCheckerList.map { apiAvailableCheckExecutor.submit(it) }.toMutableList()
        else
            ArrayList()
        val apiFirewallAvailableCheckFutureList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = if (apiTypes.contains(ROTATOR_API_TYPE.FIREWALL))
            apiFirewallCheckerList.map { apiAvailableCheckExecutor.submit(it) }.toMutableList()
        else
            ArrayList()

        // A result stays null for a family with no successful probe or that is not registered.
        var apiVpAvailableCheckResult: ApiAvailableChecker.ApiAvailableCheckResult? = null
        var authSxAvailableCheckResult: ApiAvailableChecker.ApiAvailableCheckResult? = null
        var apiSxAvailableCheckResult: ApiAvailableChecker.ApiAvailableCheckResult? = null
        var apiLiteAvailableCheckResult: ApiAvailableChecker.ApiAvailableCheckResult? = null
        var apiFirewallAvailableCheckResult: ApiAvailableChecker.ApiAvailableCheckResult? = null

        // Logging trace: count 0 sets printLog, then count runs from 1 to 9 without logging; at 10
        // it resets to 0, so every tenth poll logs. printLog is cleared at the end of each loop.
        var count: Int = 0
        var printLog = false

        while (true) {
            Thread.sleep(100)

            if (count >= FIND_API_AVAILABLE_CHECK_RESULT_LOGS_COUNTER)
                count = 0
            if (count == 0)
                printLog = true

            if (printLog) {
                Log.d(LOG_TAG, "apiVpAvailableCheckFutureList: ${apiVpAvailableCheckFutureList.size}")
                Log.d(LOG_TAG, "authSxAvailableCheckFutureList: ${authSxAvailableCheckFutureList.size}")
                Log.d(LOG_TAG, "apiSxAvailableCheckFutureList: ${apiSxAvailableCheckFutureList.size}")
                Log.d(LOG_TAG, "apiLiteAvailableCheckFutureList: ${apiLiteAvailableCheckFutureList.size}")
                Log.d(LOG_TAG, "apiFirewallAvailableCheckFutureList: ${apiFirewallAvailableCheckFutureList.size}")
            }
            count++

            if (apiVpAvailableCheckFutureList.isNotEmpty()) {
                // A winner clears its list, so this call is not repeated and the found result is
                // not overwritten with null later.
                apiVpAvailableCheckResult = findApiAvailableCheckResult(
                    apiVpAvailableCheckFutureList,
                    OKHTTP_TAG_API_VP,
                    printLog
                )
            }

            if (authSxAvailableCheckFutureList.isNotEmpty()) {
                authSxAvailableCheckResult = findApiAvailableCheckResult(
                    authSxAvailableCheckFutureList,
                    OKHTTP_TAG_AUTH_SX,
                    printLog
                )
            }

            if (apiSxAvailableCheckFutureList.isNotEmpty()) {
                apiSxAvailableCheckResult = findApiAvailableCheckResult(
                    apiSxAvailableCheckFutureList,
                    OKHTTP_TAG_API_SX,
                    printLog
                )
            }

            if (apiLiteAvailableCheckFutureList.isNotEmpty()) {
                apiLiteAvailableCheckResult = findApiAvailableCheckResult(
                    apiLiteAvailableCheckFutureList,
                    OKHTTP_TAG_API_LITE,
                    printLog
                )
            }

            if (apiFirewallAvailableCheckFutureList.isNotEmpty()) {
                apiFirewallAvailableCheckResult = findApiAvailableCheckResult(
                    apiFirewallAvailableCheckFutureList,
                    OKHTTP_TAG_API_FIREWALL,
                    printLog
                )
            }

            // Keep polling while any requested API type still has pending checks
            var isCheckInProgress = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT)) (
                    apiVpAvailableCheckFutureList.isNotEmpty() ||
                            authSxAvailableCheckFutureList.isNotEmpty() ||
                            apiSxAvailableCheckFutureList.isNotEmpty()
                    )
            else
                false

            if (apiTypes.contains(ROTATOR_API_TYPE.LITE)) {
                isCheckInProgress = isCheckInProgress || apiLiteAvailableCheckFutureList.isNotEmpty()
            }
            if (apiTypes.contains(ROTATOR_API_TYPE.FIREWALL)) {
                isCheckInProgress = isCheckInProgress || apiFirewallAvailableCheckFutureList.isNotEmpty()
            }

            if (!isCheckInProgress) {
                break
            }

            printLog = false
        }

        // Each URL is whatever won for that family, or null. The VP flag is false when the winner
        // is the default VP URL, e.g. in a dev-enabled run where DEFAULT_API_VP answers first.
        var urlRotatorResult = UrlRotatorResult(
            !apiVpAvailableCheckResult?.apiUrl.isNullOrEmpty() && apiVpAvailableCheckResult?.apiUrl != DEFAULT_API_VP,
            apiVpAvailableCheckResult?.apiUrl,
            !authSxAvailableCheckResult?.apiUrl.isNullOrEmpty() && authSxAvailableCheckResult?.apiUrl != DEFAULT_API_VP,
            authSxAvailableCheckResult?.apiUrl,
            !apiSxAvailableCheckResult?.apiUrl.isNullOrEmpty() && apiSxAvailableCheckResult?.apiUrl != DEFAULT_API_VP,
            apiSxAvailableCheckResult?.apiUrl,
            !apiLiteAvailableCheckResult?.apiUrl.isNullOrEmpty() && apiLiteAvailableCheckResult?.apiUrl != DEFAULT_API_VP,
            apiLiteAvailableCheckResult?.apiUrl,
            !apiFirewallAvailableCheckResult?.apiUrl.isNullOrEmpty() && apiFirewallAvailableCheckResult?.apiUrl != DEFAULT_API_VP,
            apiFirewallAvailableCheckResult?.apiUrl
        )

        Log.d(LOG_TAG, "urlRotatorResult2: $urlRotatorResult")
        return urlRotatorResult
    }

    /**
     * If the new result fails isUrlsValid() on the first pass, nothing is saved and the retry's
     * result is returned instead. Otherwise, on the retry pass even when invalid, the fields of
     * the registered families overwrite the stored ones and the merged result is saved.
     */
    private fun verifyUrlRotatorResult(
        isDevEnabled: Boolean,
        isAfterCheckRequired: Boolean,
        urlRotatorResult: UrlRotatorResult
    ): Boolean {
        Log.d(LOG_TAG, "checkBeforeSave1: $urlRotatorResult")

        val urlsValid = urlRotatorResult.isUrlsValid(apiTypes)

        if (!urlsValid && isAfterCheckRequired) {
            return check(isDevEnabled, false)
        }

        synchronized(verifySyncObject) {
            var urlRotatorResult = urlRotatorResult
            // Reads the raw stored result with no default filling and no validity filter; it is
            // null if nothing is saved yet.
            var currentUrls: UrlRotatorResult? = getCurrentUrls(false, false)

            Log.d(LOG_TAG, "currentUrls1: $currentUrls")

            // Registered families are overwritten even with null, so a family that found no URL
            // loses its stored one. Families that are not registered keep their stored values.
            // Here the FromToken flags just mark a non-empty URL.
            currentUrls = if (apiTypes.contains(ROTATOR_API_TYPE.DEFAULT)) {
                currentUrls?.copy(
                    apiVpFromToken = !urlRotatorResult.apiVp.isNullOrEmpty(),
                    apiVp = urlRotatorResult.apiVp,
                    authSxFromToken = !urlRotatorResult.authSx.isNullOrEmpty(),
                    authSx = urlRotatorResult.authSx,
                    apiSxFromToken = !urlRotatorResult.apiSx.isNullOrEmpty(),
                    apiSx = urlRotatorResult.apiSx
                ) ?: urlRotatorResult
            }
            else
                currentUrls

            currentUrls = if (apiTypes.contains(ROTATOR_API_TYPE.LITE)) {
                currentUrls?.copy(
                    apiLiteFromToken = !urlRotatorResult.apiLite.isNullOrEmpty(),
                    apiLite = urlRotatorResult.apiLite
                ) ?: urlRotatorResult
            } else
                currentUrls

            currentUrls = if (apiTypes.contains(ROTATOR_API_TYPE.FIREWALL)) {
                currentUrls?.copy(
                    apiFirewallFromToken = !urlRotatorResult.apiFirewall.isNullOrEmpty(),
                    apiFirewall = urlRotatorResult.apiFirewall
                ) ?: urlRotatorResult
            } else
                currentUrls

            // The throw happens only when nothing was stored and apiTypes is empty, because then
            // no branch above produced a result.
            urlRotatorResult = currentUrls ?: throw IllegalArgumentException("Unknown API type")

            Log.d(LOG_TAG, "checkBeforeSave2: $urlRotatorResult")

            // Saving inside the lock keeps two verifications from interleaving between reading and
            // writing the stored JSON.
            saveUrls(urlRotatorResult)
        }

        // Reports the validity of the new probe result, not of the merged one that was saved.
        return urlsValid
    }

    /**
     * Returns the stored result. If isDevEnabled is false, it returns null when nothing is stored,
     * or when the filter is on and isUrlsValid() fails. If isDevEnabled is true, it always returns
     * a result with every empty URL replaced by its default. For example, a stored null apiLite
     * becomes DEFAULT_API_LITE with apiLiteFromToken false.
     */
    @Suppress("MemberVisibilityCanBePrivate")
    @JvmOverloads
    fun getCurrentUrls(isDevEnabled: Boolean = true, isUrlsFilterRequired: Boolean = true) : UrlRotatorResult? {
        var urlRotatorResult: UrlRotatorResult? = null

        val savedRotatorResult: String? = KSPreferencesManager.getInstance().getPreference(URL_ROTATOR_VALUE)

        // Gson returns null for a null JSON string, so no saved value yields a null result here.
        urlRotatorResult = GsonFactory.createGson().fromJson(savedRotatorResult, UrlRotatorResult::class.java)

        return if (!(urlRotatorResult != null && (!isUrlsFilterRequired || urlRotatorResult.isUrlsValid(apiTypes))) && !isDevEnabled)
            null
        else {
            // Filling defaults ignores the filter: an invalid stored result is still returned,
            // with its blanks filled.
            if (isDevEnabled) {
                urlRotatorResult = UrlRotatorResult(
                    !urlRotatorResult?.apiVp.isNullOrEmpty(),
                    if (urlRotatorResult?.apiVp.isNullOrEmpty()) DEFAULT_API_VP else urlRotatorResult?.apiVp,
                    !urlRotatorResult?.authSx.isNullOrEmpty(),
                    if (urlRotatorResult?.authSx.isNullOrEmpty()) DEFAULT_AUTH_SX else urlRotatorResult?.authSx,
                    !urlRotatorResult?.apiSx.isNullOrEmpty(),
                    if (urlRotatorResult?.apiSx.isNullOrEmpty()) DEFAULT_API_SX else urlRotatorResult?.apiSx,
                    !urlRotatorResult?.apiLite.isNullOrEmpty(),
                    if (urlRotatorResult?.apiLite.isNullOrEmpty()) DEFAULT_API_LITE else urlRotatorResult?.apiLite,
                    !urlRotatorResult?.apiFirewall.isNullOrEmpty(),
                    if (urlRotatorResult?.apiFirewall.isNullOrEmpty()) DEFAULT_API_FIREWALL else urlRotatorResult?.apiFirewall
                )
            }

            urlRotatorResult
        }
    }

    private fun makeApiVpUrl(
        rotatorNode: RotatorNode
        ): String {
        return "https://" +
                API_DEV +
                rotatorNode.apiVp +
                "." +
                rotatorNode.domain +
                API_VERSION
    }

    /**
     * Same shape as the VP URL, using the node's authSx subdomain.
     */
    private fun makeAuthSxUrl(
        rotatorNode: RotatorNode
        ): String {
        return "https://" +
                API_DEV +
                rotatorNode.authSx +
                "." +
                rotatorNode.domain +
                API_VERSION
    }

    /**
     * Same shape as the VP URL, using the node's apiSx subdomain.
     */
    private fun makeApiSxUrl(
        rotatorNode: RotatorNode
        ): String {
        return "https://" +
                API_DEV +
                rotatorNode.apiSx +
                "." +
                rotatorNode.domain +
                API_VERSION
    }

    private fun makeApiLiteUrl(
        rotatorNode: RotatorNode
        ): String {
        return "https://" +
                API_DEV +
                (if (rotatorNode.apiLite.isNullOrEmpty()) "lite" else rotatorNode.apiLite) +
                "." +
                rotatorNode.domain
    }

    private fun makeApiFirewallUrl(
        rotatorNode: RotatorNode
        ): String {
        return "https://" +
                API_DEV +
                (if (rotatorNode.apiFirewall.isNullOrEmpty()) "fw" else rotatorNode.apiFirewall) +
                "." +
                rotatorNode.domain +
                API_VERSION
    }

    /**
     * A set union, so a type that was already present is ignored and no type is ever removed.
     */
    private fun addApiTypes(apiTypes: Set<ROTATOR_API_TYPE>) {
        this.apiTypes.addAll(apiTypes)
    }

    /**
     * Scans futures that have finished, in submission order, so when several are done the earliest
     * submitted wins. A future whose get() throws, including a cancelled one, is dropped. The
     * first non-null result cancels every future with interruption, cancels the tagged HTTP calls
     * and clears the list, which tells callers the family is settled. Unfinished futures stay for
     * the next poll.
     */
    private fun findApiAvailableCheckResult(
        checkFutureList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>>,
        okHttpTag: String? = null,
        printLog: Boolean = true
        ): ApiAvailableChecker.ApiAvailableCheckResult? {
        var errorList: MutableList<Future<ApiAvailableChecker.ApiAvailableCheckResult>> = ArrayList()
        for (future in checkFutureList) {
            if (future.isDone) {
                var checkResult: ApiAvailableChecker.ApiAvailableCheckResult?
                try {
                    checkResult = future.get()
                } catch (e: Exception) {
                    errorList.add(future)
                    continue
                }

                if (checkResult != null) {
                    checkFutureList.forEach { future -> future.cancel(true) }
                    okHttpTag?.let { httpClient.cancelCallsByTag(it) }
                    checkFutureList.clear()
                    Log.d(LOG_TAG, "findApiAvailableCheckResult: ${checkResult.apiUrl}")
                    return checkResult
                }
            }
        }
        // Failed futures are removed after the loop, because removing them while iterating would
        // break the iteration.
        checkFutureList.removeAll(errorList)
        if (printLog) {
            Log.d(LOG_TAG, "checkFutureList.size: " + checkFutureList.size)
        }
        return null
    }

    /**
     * Stores the result as Gson JSON under URL_ROTATOR_VALUE. JSONException and
     * NullPointerException are printed and swallowed, and any other exception propagates.
     */
    private fun saveUrls(
        urlRotatorResult: UrlRotatorResult
    ) {
        try {
            KSPreferencesManager.getInstance().savePreference(URL_ROTATOR_VALUE, GsonFactory.createGson().toJson(urlRotatorResult))
        }
        catch (e: JSONException) {
            e.printStackTrace()
        }
        catch (e: NullPointerException) {
            e.printStackTrace()
        }
    }

}

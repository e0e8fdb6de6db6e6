/*
 * Holds a set of endpoint URLs, each paired with a Boolean flag, and answers two questions about
 * them: which URL matches a given UrlType, and whether every URL needed by a requested set of
 * rotator API types is present and non-empty.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities

import com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator.UrlRotator

data class UrlRotatorResult (
    val apiVpFromToken: Boolean = false,
    val apiVp: String? = null,
    val authSxFromToken: Boolean = false,
    val authSx: String? = null,
    val apiSxFromToken: Boolean = false,
    val apiSx: String? = null,
    val apiLiteFromToken: Boolean = false,
    val apiLite: String? = null,
    val apiFirewallFromToken: Boolean = false,
    val apiFirewall: String? = null
){

    /**
     * Only three URLs can be looked up here: a null type and UNRESOLVED both give null, and
     * apiLite and apiFirewall are never returned.
     */
    fun getUrlByType(type: UrlType?): String? {
        return when(type) {
            null -> null
            UrlType.API_VPNU -> apiVp
            UrlType.AUTH_SIMPLEX -> authSx
            UrlType.API_SIMPLEX -> apiSx
            UrlType.UNRESOLVED -> null
        }
    }

    /**
     * The check is the AND of one condition per requested type, so an empty set gives true; for
     * example, {DEFAULT} with apiVp set but authSx equal to "" gives false.
     */
    fun isUrlsValid(apiTypes: Set<UrlRotator.ROTATOR_API_TYPE>): Boolean {
        var result: Boolean = true

        if (apiTypes.contains(UrlRotator.ROTATOR_API_TYPE.DEFAULT)) {
            result = result && !apiVp.isNullOrEmpty() && !authSx.isNullOrEmpty()
        }

        if (apiTypes.contains(UrlRotator.ROTATOR_API_TYPE.LITE)) {
            result = result && !apiLite.isNullOrEmpty()
        }

        if (apiTypes.contains(UrlRotator.ROTATOR_API_TYPE.FIREWALL)) {
            result = result && !apiFirewall.isNullOrEmpty()
        }

        return result
    }

}

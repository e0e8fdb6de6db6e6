package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

/**
 * One entry of the token's node list: host prefixes under one domain. A missing prefix means the
 * node does not serve that API.
 */
data class RotatorNode(
    val apiVp: String? = null,
    val authSx: String? = null,
    val apiSx: String? = null,
    val apiLite: String? = null,
    val apiFirewall: String? = null,
    val domain: String? = null
)

/*
 * Three URL kinds plus UNRESOLVED, a set separate from KSRequest's endpoint types.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.entities;

public enum UrlType {
    API_VPNU,
    AUTH_SIMPLEX,
    API_SIMPLEX,
    UNRESOLVED
}

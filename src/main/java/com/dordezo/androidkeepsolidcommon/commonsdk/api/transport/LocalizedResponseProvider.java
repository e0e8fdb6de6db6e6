/*
 * Maps a response to a localized one; installed through KSTransport.setLocalizedResponseProvider.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

public interface LocalizedResponseProvider {
    KSResponse getLocalizedResponse(KSResponse response);
}

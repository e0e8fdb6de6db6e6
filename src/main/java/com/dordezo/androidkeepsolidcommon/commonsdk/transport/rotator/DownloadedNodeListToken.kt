/*
 * Gson type token that keeps the generic List<RotatorNode> type for deserializing downloaded node
 * lists.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

import com.google.gson.reflect.TypeToken

class DownloadedNodeListToken : TypeToken<List<RotatorNode>>() {
}

/*
 * Gson type token giving the generic List<RotatorNode> type used to parse the main node list.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.transport.rotator

import com.google.gson.reflect.TypeToken

class NodeListToken : TypeToken<List<RotatorNode>>() {
}

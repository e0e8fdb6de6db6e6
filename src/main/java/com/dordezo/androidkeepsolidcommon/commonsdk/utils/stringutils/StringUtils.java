/*
 * Reads a string resource by id from the given context's resources.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils;

import android.content.Context;

public class StringUtils {
    public static String getStringById(Context context, int id) {
        return context.getString(id);
    }
}

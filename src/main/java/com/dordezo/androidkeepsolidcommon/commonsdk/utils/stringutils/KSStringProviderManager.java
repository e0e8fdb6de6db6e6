/*
 * Process-wide holder of the application's KSStringProvider: getInstance lazily creates the single
 * instance, init stores the provider and getStringProvider returns it, which is null until init
 * has run.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils;

public class KSStringProviderManager {
    private static KSStringProviderManager mInstance = null;

    private KSStringProvider stringProvider;

    /**
     * Synchronized so that two threads cannot each create an instance.
     */
    public static synchronized KSStringProviderManager getInstance() {
        if (mInstance == null) {
            mInstance = new KSStringProviderManager();
        }
        return mInstance;
    }

    private KSStringProviderManager() {
    }

    /**
     * A later call replaces the earlier provider.
     */
    public void init(KSStringProvider stringProvider) {
        this.stringProvider = stringProvider;
    }

    public KSStringProvider getStringProvider() {
        return stringProvider;
    }
}

package com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils;

/**
 * Texts and links that the application gives to the SDK. Null marks one it does not provide.
 */
public abstract class KSStringProvider {
    public abstract String getCompanyName();

    public abstract String getSupportAddress();

    public abstract String getProductName();

    public abstract String getPrivacyLink();

    public abstract String getAppWebsiteLink();

    public abstract String getTellFriendLinks();

    public abstract String getAppShareLink();

    public abstract String getDownloadsLink();

    public abstract String getFeedbackAddress();

    public abstract String getFAQLink();

    public abstract String getUserOffice2FaLink();

    public abstract String getEuaLink();

    public abstract String getDataUsageLink();

    public abstract String getAgeCertificationLink();
}

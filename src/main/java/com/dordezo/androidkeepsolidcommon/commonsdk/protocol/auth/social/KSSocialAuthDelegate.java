/*
 * Base class for one social sign-in provider: a subclass reports its provider code through
 * getOauthType and runs the actual sign-in in startSocialAuthorizationFlow. performAuthorization
 * runs that flow and caches its result in lastOauthResponse, which callers can then read, replace
 * or clear. getOauthAlias and getSocialLoginVersion turn the provider code into a fixed name and a
 * fixed number. For the custom code both throw, so a custom subclass must override both. Response
 * is a read-only holder of the credentials, the email and a cancellation flag.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public abstract class KSSocialAuthDelegate {

    private static final String LOG_TAG = KSSocialAuthDelegate.class.getSimpleName();

    /**
     * Provider codes returned by getOauthType. The OAuthType marker is kept only in source, so it
     * documents the allowed values and has no effect at runtime.
     */
    protected static final @OAuthType
    int OAUTH_CUSTOM = 0;
    protected static final @OAuthType
    int OAUTH_FACEBOOK = 1;
    protected static final @OAuthType
    int OAUTH_GOOGLE = 2;
    protected static final @OAuthType
    int OAUTH_APPLE = 3;

    @Retention(RetentionPolicy.SOURCE)
    protected @interface OAuthType {
    }

    private Response lastOauthResponse;

    /**
     * SOCIAL LOGIN METHODS
     */
    protected abstract int getOauthType();

    public void cleanLastResponse() {
        lastOauthResponse = null;
    }

    public Response getLastResponse() {
        return lastOauthResponse;
    }

    /**
     * The cached response is replaced on every call, even when the flow returns null.
     */
    public Response performAuthorization() {
        lastOauthResponse = startSocialAuthorizationFlow();
        return lastOauthResponse;
    }

    public String getOauthAlias() {
        String alias;
        int oauthType = getOauthType();
        switch (oauthType) {
            case OAUTH_GOOGLE:
                alias = "googleplus";
                break;
            case OAUTH_FACEBOOK:
                alias = "facebook";
                break;
            case OAUTH_APPLE:
                alias = "apple";
                break;
            // A subclass with the custom code that does not override this method fails here at
            // runtime.
            case OAUTH_CUSTOM:
                throw new UnsupportedOperationException("You must override this method for custom OAUTH type!");
            // A code outside the four constants yields an empty alias and does not throw.
            default:
                alias = "";
                break;
        }
        return alias;
    }

    public int getSocialLoginVersion() {
        int version;
        int oauthType = getOauthType();
        switch (oauthType) {
            case OAUTH_GOOGLE:
                version = 4;
                break;
            case OAUTH_FACEBOOK:
                version = 2;
                break;
            case OAUTH_APPLE:
                version = 1;
                break;
            case OAUTH_CUSTOM:
                throw new UnsupportedOperationException("You must override this method for custom OAUTH type!");
            // -1 marks an unknown provider code, for example 7.
            default:
                version = -1;
                break;
        }
        return version;
    }

    protected abstract Response startSocialAuthorizationFlow();

    public void setLastOauthResponse(Response response) {
        lastOauthResponse = response;
    }

    public abstract String getUserLogin();

    public abstract void logout();

    public static class Response {
        /**
         * The two-argument form always records the user as not cancelled.
         */
        public Response(OauthCredentials credentials, String userEmail) {
            this(credentials, userEmail, false);
        }

        /**
         * Setting userCancelled to true marks a flow that the user abandoned.
         */
        public Response(OauthCredentials oauthcredentials, String userEmail, boolean userCancelled) {
            this.oauthcredentials = oauthcredentials;
            this.userEmail = userEmail;
            this.userCancelled = userCancelled;
        }

        private OauthCredentials oauthcredentials;
        private String userEmail;
        private boolean userCancelled;

        public OauthCredentials getOauthcredentials() {
            return oauthcredentials;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public boolean isUserCancelled() {
            return userCancelled;
        }

        /**
         * The output includes the user email and the credentials' own toString.
         */
        @Override
        public String toString() {
            return "Response{" +
                    "oauthcredentials=" + oauthcredentials +
                    ", userEmail='" + userEmail + '\'' +
                    ", userCancelled=" + userCancelled +
                    '}';
        }
    }
}

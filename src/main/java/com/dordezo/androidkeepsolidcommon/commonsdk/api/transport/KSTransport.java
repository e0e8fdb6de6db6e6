/*
 * Sends KSRequests and exposes the session around them: access token, stored auth data, request
 * builder, social delegate, context, and listeners for HTTP errors and localized responses.
 * sendRequest returns a KSResponse or throws KSException, and getLocalizedException builds one
 * from a bare code. forceRefreshToken comes with and without a KSAuthDataSource, as in
 * KSAuthorizer.refreshToken.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.transport;

import android.accounts.AccountsException;
import android.content.Context;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.TokenExpiredException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.KSAuthDataSource;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.HTTPErrorCodeEventListener;

public interface KSTransport {
    void cancelAllRequests();

    void clearAuthData();

    void clearConnectionPool();

    void forceRefreshToken() throws KSException;

    void forceRefreshToken(KSAuthDataSource dataSource) throws KSException;

    String getAccessToken();

    KSSocialAuthDelegate getAuthDelegate();

    Context getContext();

    KSException getLocalizedException(int responseCode);

    KSRequestBuilder getRequestBuilder();

    boolean isHasAuthData();

    KSResponse sendRequest(KSRequest request) throws KSException;

    void setAuthDelegate(KSSocialAuthDelegate delegate);

    void setHttpErrorEventListener(HTTPErrorCodeEventListener listener);

    void setLocalizedResponseProvider(LocalizedResponseProvider provider);

    void setRequestBuilder(KSRequestBuilder requestBuilder);

    /**
     * SecurityException is unchecked, so listing it only informs callers; the other three are
     * checked and must be handled.
     */
    void trySetAccountByLogin(String login) throws SecurityException, AccountsException, TokenExpiredException, KSException;
}

/*
 * Sends requests made by the SDK's request builder through the shared RequestTransport queue and
 * turns each asynchronous reply into a blocking call. sendRequest clones and checks the request,
 * adds the stored access token, picks the URL from the endpoint type, then waits on a semaphore
 * until ResponseCallback has stored a response. prepareServerResponse reads the server's own
 * response code from successful bodies: on 503 it refreshes the session and resends once; on 200
 * with tokens it stores them in KSAuthDataSource and the system account, then strips them from the
 * body; for other codes it pulls out the error text and params. Failed responses go through the
 * optional localized provider, and sendRequest throws KSTFAException or KSException for anything
 * not successful. init must run first, because account storage uses the context it sets.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.protocol;

import android.accounts.AccountsException;
import android.content.Context;
import android.text.TextUtils;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSTFAException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.TokenExpiredException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.LocalizedResponseProvider;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.KSAuthDataSource;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.RequestTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.AccountManagerHelper;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.HTTPErrorCodeEventListener;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.encryption.TokenData;

import java.util.HashMap;
import java.util.Iterator;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Process-wide singleton, so every caller shares one authDataSource: a login, refresh or clear
 * made by one caller is seen by all.
 */
public class KSDefaultRequestTransport implements KSTransport {

    private static final String LOG_TAG = "KSDefaultRequestTransport";

    private KSRequestBuilder requestBuilder;
    /**
     * Null when no session is held; it is reloaded from KSAuthDataSource.getInstance() by init,
     * isHasAuthData and setSaveCredentialsEnabled, and set back to null by clearAuthData.
     */
    private KSAuthDataSource authDataSource;
    /**
     * When true, tokens from a 200 login response are persisted with
     * KSAuthDataSource.saveInstance; the system account is saved either way.
     */
    private boolean saveCredentialsEnabled = true;
    private LocalizedResponseProvider localizedResponseProvider;
    private Context context;

    private static KSDefaultRequestTransport mInstance = null;

    /**
     * Synchronized so that concurrent first calls create only one instance; it leaves the fields
     * unset until init is called.
     */
    public static synchronized KSDefaultRequestTransport getInstance() {
        if (mInstance == null) {
            mInstance = new KSDefaultRequestTransport();
        }
        return mInstance;
    }

    private KSDefaultRequestTransport() {
    }

    private LocalizedResponseProvider getLocalizedResponseProvider() {
        return localizedResponseProvider;
    }

    /**
     * Checks the keys in order: "response", then "responce", then the "code" of the first entry in
     * "errors". For example {"errors":[{"code":313}]} gives 313, and an empty "errors" array falls
     * back to the transport's code. No matching key, or a JSON failure, gives -1.
     */
    private int getRespCode(JSONObject jsonObj, KSResponse response) {
        JSONArray errArray;
        try {
            if (jsonObj.has("response")) {
                return jsonObj.getInt("response");
            } else if (jsonObj.has("responce")) {
                return jsonObj.getInt("responce");
            } else if (jsonObj.has("errors")) {
                errArray = jsonObj.getJSONArray("errors");
                if (errArray.length() <= 0) {
                    return response.getResponseCode();
                }
                JSONObject errObj = errArray.getJSONObject(0);
                if (errObj.has("code")) {
                    return errObj.getInt("code");
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return  -1;
    }

    /**
     * Custom endpoints use the URL carried by the request; the other types use the base URLs held
     * by RequestTransport. A null result becomes a KSException with code -1.
     */
    private String getURLString(KSDefaultRequest request) throws KSException {
        String urlString = null;
        switch (request.getEndpointType()) {
            case VPNURequestEndpointTypeSimplexAuth:
                urlString = RequestTransport.getAuthSxUrl();
                break;
            case VPNURequestEndpointTypeVpnuAPI:
                urlString = RequestTransport.getApiVpUrl();
                break;
            case VPNURequestEndpointTypeSimplexAPI:
                urlString = RequestTransport.getApiSxUrl();
                break;
            case VPNURequestEndpointTypeCustom:
                urlString = request.getCustomUrl();
                break;
        }

        if (urlString == null) {
            throw new KSException(new KSDefaultResponse(-1));
        }

        return urlString;
    }

    private boolean isSaveCredentialsEnabled() {
        return saveCredentialsEnabled;
    }

    /**
     * Returns the provider's replacement when a provider is set, otherwise the same response
     * object.
     */
    private KSResponse localizeRequestError(KSResponse response) {
        if (localizedResponseProvider != null) {
           return localizedResponseProvider.getLocalizedResponse(response);
        }
        return response;
    }

    /**
     * For the "errors" form, "activates_in" of the first entry wins over "long_desc" when both are
     * present. Returns null when the array is empty, when the entry has neither field or when a
     * lookup fails; returns "" when neither "errors" nor "error" exists.
     */
    private String parseErrorResponseFromServer(JSONObject errObject) {
        String errorString = null;
        try {
            if (errObject.has("errors")) {
                JSONArray errArray = errObject.getJSONArray("errors");
                if (errArray.length() <= 0)
                    return errorString;
                JSONObject error = errArray.getJSONObject(0);
                if (error.has("long_desc"))
                    errorString = error.getString("long_desc");
                if (error.has("activates_in"))
                    errorString = error.getString("activates_in");
            } else if (errObject.has("error")) {
                errorString = errObject.getString("error");
            } else {
                return "";
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return errorString;
    }

    /**
     * Copies every key of the first "errors" entry, or every top-level key (including "error") in
     * the flat form, as strings via optString. The try around each put means one bad key does not
     * drop the others; an empty map is returned when neither form matches.
     */
    private HashMap<String, String> parseErrorResponseParamsFromServer(JSONObject errObject) {
        HashMap<String, String> res = new HashMap<>();

        try {
            JSONObject error;
            Iterator<String> keys;
            if (errObject.has("errors")) {
                JSONArray errArray = errObject.getJSONArray("errors");
                if (errArray.length() <= 0)
                    return res;
                error = errArray.getJSONObject(0);
                keys = error.keys();

                while (keys.hasNext()) {
                    String key= keys.next();
                    try {
                        res.put(key, error.optString(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

            } else if (errObject.has("error")) {
                error = errObject;
                keys = error.keys();

                while (keys.hasNext()) {
                    String key= keys.next();
                    try {
                        res.put(key, error.optString(key));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            } else {
                return res;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return res;
    }

    /**
     * Mutates and returns vpuResponse in all branches except 503 and the exception path, which may
     * return a different response object.
     */
    private KSResponse prepareServerResponse(KSDefaultRequest vpuRequest, KSResponse vpuResponse) {
        KSResponse resultResponse = vpuResponse;
        try {
            // The message must be a JSON object; any other body throws and ends as code 1000
            // below.
            JSONObject json = new JSONObject(vpuResponse.getResponseMessage());
            int respCode = (getRespCode(json, vpuResponse) != -1) ? getRespCode(json, vpuResponse) : -1;
            switch (respCode) {
                case 503:
                    try {
                        // The refresh_token_login action is excluded so that a refresh request
                        // answered with 503 does not start another refresh.
                        if (isHasAuthData() && !vpuRequest.getAction().equals("refresh_token_login")) {
                            KSResponse tokenRefreshResponse = sendRequest(authDataSource.buildUpdateSessionRequest());
                            if (tokenRefreshResponse.isResultSuccessful())
                                resultResponse = sendRequest(vpuRequest);
                        } else {
                            // Without auth data, or when the refresh itself got 503, the result is
                            // 2500; stored tokens are cleared only for requests marked
                            // clearTokens, as forceRefreshToken sets.
                            resultResponse = new KSDefaultResponse(2500);
                            if (vpuRequest.isClearTokens())
                                clearAuthData();
                        }
                    } catch (KSException e) {
                        // If the refresh or the retry fails with 503 or 313, the stored session is
                        // dropped regardless of clearTokens; any other failure is passed on
                        // unchanged.
                        if (e.getResponse().getResponseCode() == 503 || e.getResponse().getResponseCode() == 313) {
                            resultResponse = new KSDefaultResponse(2500);
                            clearAuthData();
                        } else {
                            resultResponse = e.getResponse();
                        }
                    }
                    break;
                // A 200 body holding both tokens is a login: "username" is then required, and
                // getString throws if it is missing, which yields code 1000.
                case 200:
                    if (json.has("access_token") && json.has("refresh_token")) {
                        String username = json.getString("username");
                        String accessToken = json.getString("access_token");
                        String refreshToken = json.getString("refresh_token");
                        Boolean isGuest = null;

                        if (json.has("is_guest")) {
                            isGuest = json.getBoolean("is_guest");
                        }

                        if (authDataSource != null) {
                            authDataSource.setLogin(username);
                        } else {
                            authDataSource = new KSAuthDataSource(requestBuilder, username);
                        }

                        authDataSource.setAccessToken(accessToken);
                        authDataSource.setRefreshToken(refreshToken);

                        if (isGuest != null) {
                            authDataSource.setGuest(isGuest);

                            // A guest's username is kept under LAST_GUEST_LOGIN_PREF even when
                            // credential saving is disabled.
                            if (isGuest) {
                                KSPreferencesManager.getInstance().savePreference("LAST_GUEST_LOGIN_PREF", username);
                            }
                        }

                        if (isSaveCredentialsEnabled())
                            KSAuthDataSource.saveInstance(authDataSource);
                        // Runs after the tokens are set, because it reads the login and refresh
                        // token from authDataSource.
                        tryToSaveAccount();

                        // The token and session fields are removed before the message reaches the
                        // caller, so they are held only in authDataSource.
                        json.remove("access_token");
                        json.remove("refresh_token");
                        json.remove("ws_session");
                        json.remove("ssi_saved_native_pass");
                        json.remove("cryptokeys");
                        json.remove("eventsession");
                    }
                    resultResponse.setResponseMessage(json.toString());
                    break;
                // These codes keep the whole JSON body as the message instead of the extracted
                // error text.
                case 603:
                case 607:
                    resultResponse.setResponseCode(respCode);
                    resultResponse.setResponseMessage(json.toString());
                    break;
                // Also taken for -1 when no code was found, which gives a null or "" message.
                default:
                    resultResponse.setResponseCode(respCode);
                    resultResponse.setResponseMessage(parseErrorResponseFromServer(json));
                    resultResponse.setParams(parseErrorResponseParamsFromServer(json));
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure while parsing or handling, including a missing username, is reported as
            // code 1000 with the exception.
            resultResponse = new KSDefaultResponse(e, 1000);
        }

        return resultResponse;
    }

    private void setSaveCredentialsEnabled(boolean saveCredentialsEnabled) {
        this.saveCredentialsEnabled = saveCredentialsEnabled;

        // Turning saving on also loads the stored instance when none is held.
        if (this.saveCredentialsEnabled && authDataSource == null) {
            authDataSource = KSAuthDataSource.getInstance();
        }
    }

    /**
     * The NullPointerException catch covers a missing context or auth source, so there is then
     * simply nothing removed.
     */
    private void tryRemoveAccount() {
        if (!SXDevAppInfoManager.isSuitableForXAuth())
            return;

        try {
            AccountManagerHelper.removeAccount(context.getApplicationContext(), authDataSource.getLogin());
        } catch (SecurityException e) {
            e.getMessage();
        } catch (NullPointerException e) {
            //nothing to do
        }
    }

    /**
     * Saves login, auth type and refresh token to the system account store; it needs init's
     * context and a non-null authDataSource.
     */
    private void tryToSaveAccount() {
        if (!SXDevAppInfoManager.isSuitableForXAuth(authDataSource.getLogin()))
            return;

        TokenData tokenData = null;

        try {
            tokenData = new TokenData(authDataSource.getRefreshToken());
        } catch (Exception e) {
        }

        try {
            // If the refresh token can't be parsed, the account is saved with 0 as the auth type.
            int authType = tokenData != null ? tokenData.getAuthType() : 0;
            AccountManagerHelper.saveAccount(context.getApplicationContext(), authDataSource.getLogin(), authType, authDataSource.getRefreshToken());
        } catch (SecurityException e) {
            e.getMessage();
        }
    }

    @Override
    public void cancelAllRequests() {
        RequestTransport.getInstance().startQueue();
    }

    @Override
    public void clearAuthData() {
        // Must run before authDataSource is nulled, since the account to remove is found by its
        // login.
        tryRemoveAccount();

        KSAuthDataSource.removeInstance();

        authDataSource = null;
    }

    @Override
    public void clearConnectionPool() {
        RequestTransport.getInstance().stopQueue();
    }

    @Override
    public void forceRefreshToken() throws KSException, NullPointerException {
        forceRefreshToken(authDataSource);
    }

    @Override
    public void forceRefreshToken(KSAuthDataSource dataSource) throws KSException, NullPointerException {
        if (dataSource == null || dataSource.getRefreshToken() == null) {
            throw new NullPointerException("No auth data stored!");
        }

        KSRequest restoreSession = dataSource.buildUpdateSessionRequest();
        restoreSession.setClearTokens(true);
        sendRequest(restoreSession);
    }

    @Override
    public String getAccessToken() {
        // Always returns null; the token in use is read from authDataSource inside sendRequest.
        return null;
    }

    @Override
    public KSSocialAuthDelegate getAuthDelegate() {
        if (authDataSource != null) {
            return authDataSource.getAuthDelegate();
        }
        return null;
    }

    @Override
    public Context getContext() {
        return context;
    }

    @Override
    public KSException getLocalizedException(int forceResponseCode) {
        KSDefaultResponse requestFailResponse = new KSDefaultResponse(forceResponseCode);
        KSResponse response = localizeRequestError(requestFailResponse);
        return new KSException(response);
    }

    @Override
    public KSRequestBuilder getRequestBuilder() {
        return requestBuilder;
    }

    public void init(Context context) {
        // Resets the save flag and the provider on every call, and loads any stored auth source.
        this.context = context;
        authDataSource = KSAuthDataSource.getInstance();
        saveCredentialsEnabled = true;
        localizedResponseProvider = null;
        RequestTransport.getInstance().init(context);
    }

    @Override
    public boolean isHasAuthData() {
        if (authDataSource == null)
            authDataSource = KSAuthDataSource.getInstance();
        return authDataSource != null;
    }

    @Override
    public KSResponse sendRequest(KSRequest defaultRequest) throws KSException {
        KSResponse response = null;
        try {
            if (!(defaultRequest instanceof KSDefaultRequest)) {
                throw new IllegalArgumentException("Request must be generated by Request Builder!");
            }
            // The clone keeps the caller's request unchanged when the access token is set; the 503
            // retry passes this copy back in, and it is cloned again.
            final KSDefaultRequest requestCopy = ((KSDefaultRequest)defaultRequest).clone();

            if (!requestCopy.isValidRequest()) {
                throw new IllegalArgumentException("Request must contain endpoint type and action!");
            }

            if (requestCopy.isUseAccessToken()) {
                // A request that needs a token fails with localized code 3001 when none is stored.
                if (authDataSource == null || TextUtils.isEmpty(authDataSource.getAccessToken())) {
                    throw getLocalizedException(3001);
                }

                requestCopy.setAccessToken(authDataSource.getAccessToken());
            }

            final int method = requestCopy.getRequestMethod().value();
            final String urlString = getURLString(requestCopy);
            final HashMap<String, String> params = requestCopy.getParams();
            final HashMap<String, String> headers = requestCopy.getHeaders();
            final String requestTag = requestCopy.getTag();

            // Catches an empty custom URL; a null one was already rejected by getURLString.
            if (TextUtils.isEmpty(urlString)) {
                throw new IllegalArgumentException("Endpoint type was not recognized!");
            }

            LogUtils.prepareJson(params.toString());
            LogUtils.prepareJson(headers.toString());

            // The request is asynchronous; the semaphore blocks until the callback has stored the result
            final Semaphore semaphore = new Semaphore(1);
            semaphore.acquire();
            ResponseCallback listener = new ResponseCallback() {
                @Override
                public void onComplete() {
                    KSResponse response = null;

                    // Only a successful transport result is parsed by prepareServerResponse; a 503
                    // there may send further blocking requests from inside this callback.
                    if (isResultSuccessful()) {
                        response = prepareServerResponse(requestCopy, getResponse());
                    } else {
                        response = getResponse();
                    }

                    // Responses that require two-factor authentication skip localization and keep
                    // their server content.
                    if (!response.isResultSuccessful() && !response.isResultRequireTfa())
                        response = localizeRequestError(response);

                    setResponse(response);
                    semaphore.release();
                }
            };

            // Custom endpoints send their params in PARAMS mode; every other endpoint type uses
            // BODY.
            RequestTransport.RequestParamsMode requestParamsMode = requestCopy.getEndpointType() == KSRequest.VPNURequestEndpointType.VPNURequestEndpointTypeCustom ? RequestTransport.RequestParamsMode.PARAMS : RequestTransport.RequestParamsMode.BODY;
            RequestTransport.getInstance().sendRequest(requestCopy.endpointType, method, urlString, requestTag, params, headers, requestParamsMode, listener, listener, true);
            semaphore.acquire();
            response = listener.getResponse();
        } catch (Exception e) {
            e.printStackTrace();
            e.getMessage();
            // A KSException keeps its own response; any other exception, such as the
            // IllegalArgumentException checks above, becomes a response with code -1.
            response = e instanceof KSException ? ((KSException) e).getResponse() : new KSDefaultResponse(e, -1);
        }

        // Successful responses return, two-factor responses throw KSTFAException, and everything
        // else throws KSException.
        if (response.isResultSuccessful()) {
            return response;
        } else if (response.isResultRequireTfa()) {
            throw new KSTFAException(response);
        } else {
            throw new KSException(response);
        }
    }

    @Override
    public void setAuthDelegate(KSSocialAuthDelegate delegate) {
        if (authDataSource != null)
            authDataSource.setAuthDelegate(delegate);
    }

    @Override
    public void setHttpErrorEventListener(HTTPErrorCodeEventListener httpErrorEventListener) {
        RequestTransport.getInstance().setErrorListener(httpErrorEventListener);
    }

    @Override
    public void setLocalizedResponseProvider(LocalizedResponseProvider localizedResponseProvider) {
        this.localizedResponseProvider = localizedResponseProvider;
    }

    @Override
    public void setRequestBuilder(KSRequestBuilder requestBuilder) {
        this.requestBuilder = requestBuilder;
        if (authDataSource != null) {
            authDataSource.setRequestBuilder(requestBuilder);
        }
    }

    @Override
    public void trySetAccountByLogin(String login) throws SecurityException, AccountsException, TokenExpiredException, KSException, NullPointerException {
        // Throws AccountsException when no account exists for the login or its stored JSON cannot
        // be read.
        JSONObject accountData = AccountManagerHelper.getAccountInfoJSON(context, login);

        if (accountData == null)
            throw new AccountsException("There is no account with provided login!");

        KSAuthDataSource tempAuthDataSource = null;

        try {
            tempAuthDataSource = new KSAuthDataSource(accountData);
        } catch (JSONException e) {
            throw new AccountsException("Retrieved Account seems to be broken.");
        }

        // An expired refresh token fails fast with TokenExpiredException; a token that cannot be
        // parsed is only logged and the refresh is still tried.
        if (tempAuthDataSource.getRefreshToken() != null) {
            try {
                TokenData tokenData = new TokenData(tempAuthDataSource.getRefreshToken());

                if (tokenData.isTokenExpired()) {
                    throw new TokenExpiredException("RH Token is expired!");
                }
            } catch (JSONException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        tempAuthDataSource.setRequestBuilder(getRequestBuilder());
        // The temporary source only supplies the refresh request; a successful reply stores the
        // new login and tokens in authDataSource through prepareServerResponse.
        forceRefreshToken(tempAuthDataSource);
    }


    /**
     * One object serves as both success and error listener; each path stores a response and then
     * calls onComplete.
     */
    private abstract class ResponseCallback implements Response.Listener,
            Response.ErrorListener {
        private KSResponse response;

        public KSResponse getResponse() {
            return response;
        }

        @Override
        public void onErrorResponse(VolleyError error) {
            KSResponse response;
            // No network response becomes 500; a body in the error envelope becomes 200 with the
            // body, so the error codes are read by prepareServerResponse; anything else keeps the
            // HTTP status and the error's message.
            if (error == null || error.networkResponse == null) {
                response = new KSDefaultResponse(500);
            } else {
                byte[] data = error.networkResponse.data;
                // Decoded with the platform default charset.
                String dataStr = new String(data);
                // An error body in the server's error envelope is handed on as 200 so that its errors get parsed
                if (isErrorEnvelope(dataStr)) {
                    response = new KSDefaultResponse(200, dataStr);
                } else {
                    response = new KSDefaultResponse(error.networkResponse.statusCode, error.getMessage());
                }
            }

            setResponse(response);
            onComplete();
        }

        @Override
        public void onResponse(Object strResult) {
            // Assumes the transport delivers the body as a String; any other type throws
            // ClassCastException here.
            handleSuccessBody((String) strResult);
        }

        public void setResponse(KSResponse response) {
            this.response = response;
        }

        public boolean isErrorEnvelope(String data) {
            // A body that is not JSON is not an envelope, so it returns false.
            boolean isEnvelope = false;
            try {
                JSONObject errObject = new JSONObject(data);
                if (errObject.has("errors") && errObject.has("meta")) {
                    isEnvelope = true;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

            return isEnvelope;
        }

        public void handleSuccessBody(String data) {
            KSResponse result = new KSDefaultResponse(200, data);
            setResponse(result);
            onComplete();
        }

        public abstract void onComplete();

        /**
         * Valid only after setResponse, as onComplete runs only after a response is stored.
         */
        public boolean isResultSuccessful() {
            return response.isResultSuccessful();
        }
    }
}

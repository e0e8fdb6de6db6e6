/*
 * Implements the account authorization service on top of a shared transport. Each operation builds
 * a named auth request with the request builder, fills in string parameters and sends it
 * synchronously through the transport. It then turns the JSON reply into a user-info or
 * registration-status object, or returns the response's success flag. Every ...Async method ends
 * in a submit to the one callback executor, returning a Future and handing the given callback
 * along. Guest ("temporary") accounts use a login built from the prefix "newapple", the device ID
 * and a domain, with the device ID as the password; the migration calls read the last guest login
 * from preferences. The social flows share an auth delegate stored on the transport and reuse its
 * cached response before asking it to authorize again.
 */
package auth;

import android.accounts.AccountsException;
import android.text.TextUtils;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSTFAException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.TokenExpiredException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services.KSAuthorizer;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequest;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSRequestBuilder;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSTransport;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSRegistrationStatus;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.KSAuthDataSource;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.CallbackExecutor;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.LogUtils;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.SXDevAppInfoManager;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.json.JSONException;
import org.json.JSONObject;

public class AuthorizerImpl implements KSAuthorizer {

    /**
     * Shared transport: sends every request, builds the localized errors, and holds the auth data
     * and the social auth delegate that logOut clears and the social flows install.
     */
    private KSTransport transport;
	/**
	 * Runs the ...Async variants; it is built in the constructor over a new single-thread executor
	 * and is not reassigned anywhere in this class.
	 */
	private CallbackExecutor asyncRunner;
	/**
	 * Taken once from the transport in the constructor; every method builds its auth request with
	 * it rather than asking the transport again.
	 */
	private final KSRequestBuilder requestBuilder;

    /**
     * Requires a non-null transport: getRequestBuilder is called on it right away, so null fails
     * here with a NullPointerException.
     */
    public AuthorizerImpl(KSTransport transport) {
        this.transport = transport;
		requestBuilder = transport.getRequestBuilder();

        asyncRunner = new CallbackExecutor(Executors.newSingleThreadExecutor());
    }

	/**
	 * Shared by every password login path. isFullLogin picks the "login" endpoint and expects the
	 * user nested under "userinfo", built with the extra true flag; otherwise "login_v2" is used
	 * and the whole reply is the user object. An empty or null login or password fails with the
	 * localized exception for code 302 before any network call.
	 */
	private KSAccountUserInfo login(String login, String password, boolean isFullLogin, Integer tfaType, String tfaToken) throws KSTFAException, KSException {
		//check credentials
		if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password))
			throw transport.getLocalizedException(302);

		//make login request
		KSRequest loginRequest = requestBuilder.buildAuthRequest(isFullLogin? "login" : "login_v2");
		loginRequest.putParameterObject("login", login);
		loginRequest.putParameterObject("password", password);
		// client_generation is always sent as "1" on this path, as it is in loginSocial.
		loginRequest.putParameterObject("client_generation", "1");
		// Marked not to use the access token, like every login, registration, recovery and
		// migration request in this class; only logOut and authorizeXauth leave this flag at its
		// default.
		loginRequest.setUseAccessToken(false);

		// tfaType is a boxed Integer so that null means no second factor; an int from
		// authorizeWithTFA is sent as its decimal string, so 3 becomes "3".
		if (tfaType != null)
			loginRequest.putParameterObject("tfa_type_id", String.valueOf(tfaType));
		// The token is added only when non-null, so the plain login wrappers pass null and send
		// neither TFA field.
		if (tfaToken != null)
			loginRequest.putParameterObject("tfa_token", tfaToken);
		// sendRequest runs on the calling thread; the async wrappers reach this point from the
		// executor instead.
		KSResponse loginResponse = transport.sendRequest(loginRequest);
		// The raw reply only goes to the log helper here; the parsing below reads the message
		// again.
		LogUtils.prepareJson(loginResponse.getResponseMessage());

		//do auth and return userInfo
		try {
			// A reply that is not a JSON object, or a full-login reply lacking the "userinfo"
			// object, throws JSONException and ends in the catch below.
			JSONObject jsResult = new JSONObject(loginResponse.getResponseMessage());
			KSAccountUserInfo info;
			if (isFullLogin) {
				JSONObject jsonObject = jsResult.getJSONObject("userinfo");
				info = new KSAccountUserInfo(jsonObject, true);
			} else {
				info = new KSAccountUserInfo(jsResult);
			}
			return info;
		} catch (JSONException e) {
			e.getMessage();
			e.printStackTrace();
			// Wraps the parse error with code 1000 so callers only need to handle KSException; the
			// same wrapping repeats in every parsing method below.
			KSDefaultResponse error = new KSDefaultResponse(e, 1000);
			throw new KSException(error);
		}
	}

	/**
	 * Password login through the non-full "login_v2" path, run on the executor; the result is
	 * delivered through the returned Future and the given callback.
	 */
	@Override
    public Future<KSAccountUserInfo> authorizeAsync(String login, String password, VPNUCallback<KSAccountUserInfo> complete) {
		return asyncRunner.submit(() ->
				login(login, password, false, null, null),
			complete);
    }

    /**
     * Same as authorizeAsync but on the full "login" path, so the user is read from the nested
     * "userinfo" object.
     */
    @Override
    public Future<KSAccountUserInfo> authorizeFullAsync(String login, String password, VPNUCallback<KSAccountUserInfo> complete) {
        return asyncRunner.submit(() ->
				login(login, password, true, null, null),
			complete);
    }

    /**
     * Login with a second factor: the int tfaType is boxed and therefore always sent, while
     * tfaToken is sent only when non-null.
     */
    @Override
    public Future<KSAccountUserInfo> authorizeTFAAsync(String login, String password, int tfaType, String tfaToken, VPNUCallback<KSAccountUserInfo> complete) {
        return asyncRunner.submit(() ->
				login(login, password, false, tfaType, tfaToken),
			complete);
    }

    /**
     * Blocking form of authorizeAsync; also the final step of registerWithLogin,
     * registerWithTemporaryLogin and authorizeWithTemporaryLogin.
     */
    @Override
    public KSAccountUserInfo authorizeWithLogin(String login, String password) throws KSException, KSTFAException {
		return login(login, password, false, null, null);
    }

    /**
     * Blocking form of authorizeFullAsync, reading the user from the nested "userinfo" object.
     */
    @Override
    public KSAccountUserInfo authorizeWithLoginFull(String login, String password) throws KSException {
		return login(login, password, true, null, null);
    }

    /**
     * Blocking two-factor login; it sends whatever tfaType it gets, so callers can check the value
     * with isTfaTypeSupported first.
     */
    @Override
    public KSAccountUserInfo authorizeWithTFA(String login, String password, int tfaType, String tfaToken) throws KSException, KSTFAException {
		return login(login, password, false, tfaType, tfaToken);
    }

    @Override
    public KSAccountUserInfo authorizeWithTemporaryLogin(String domain) throws KSException {
        // Generate account
        String[] domainArray = domain.split("\\.");
        if (domainArray.length <= 1) {
            throw new KSException(new KSDefaultResponse(-999, "Wrong domain for temporary login!"));
        }
        String id = SXDevAppInfoManager.deviceID();
        String login = "newapple" + id + "@" + domain;
        String password = id;
        return authorizeWithLogin(login, password);
    }

    /**
     * Runs authorizeWithTemporaryLogin on the executor, so the domain check also runs inside the
     * task rather than in this call.
     */
    @Override
    public Future<KSAccountUserInfo> authorizeWithTemporaryLoginAsync(String domain, VPNUCallback<KSAccountUserInfo> complete) {
        return asyncRunner.submit(() ->
            authorizeWithTemporaryLogin(domain),
		complete);
    }

	/**
	 * Signs in from a purchase record without credentials. packageName defaults to "". The token
	 * is read from "token" and, if that key is absent, from "purchaseToken", ending as "" when
	 * neither exists; productId is also "" when missing. The whole reply is parsed as the user
	 * object, and a null purchaseData throws NullPointerException.
	 */
	@Override
	public KSAccountUserInfo authorizeWithTemporaryLoginByPurchase(JSONObject purchaseData) throws KSException {

		KSRequest request = requestBuilder.buildAuthRequest("purchase_login");

		purchaseData.toString();

		request.putParameterObject("packageName", purchaseData.optString("packageName", ""));
		request.putParameterObject("purchaseToken", purchaseData.optString("token", purchaseData.optString("purchaseToken")));
		request.putParameterObject("productId", purchaseData.optString("productId"));
		// Sent without the access token, like the other pre-login requests.
		request.setUseAccessToken(false);
		KSResponse loginResponse = transport.sendRequest(request);
		try {
			JSONObject jsResult = new JSONObject(loginResponse.getResponseMessage());
			return new KSAccountUserInfo(jsResult);
		} catch (JSONException e) {
			e.getMessage();
			e.printStackTrace();
			KSDefaultResponse error = new KSDefaultResponse(e, 1000);
			throw new KSException(error);
		}
	}

	/**
	 * Runs the purchase login on the executor.
	 */
	@Override
	public Future<KSAccountUserInfo> authorizeWithTemporaryLoginByPurchaseAsync(JSONObject data, VPNUCallback<KSAccountUserInfo> complete) {
		return asyncRunner.submit(() ->
			authorizeWithTemporaryLoginByPurchase(data),
		complete);
	}

    /**
     * Binds the transport to an existing device account by its login, then fetches that user's
     * info. Before any request is sent, an account error maps to code -2000, a SecurityException
     * to -1999 and an expired token to 2500, each thrown as a KSException.
     */
    @Override
    public KSAccountUserInfo authorizeXauth(String login) throws KSException {
        // Set account
        try {
            transport.trySetAccountByLogin(login);
        } catch (AccountsException e) {
            throw new KSException(new KSDefaultResponse(-2000));
        } catch (SecurityException e) {
            throw new KSException(new KSDefaultResponse(-1999));
        } catch (TokenExpiredException e) {
            throw new KSException(new KSDefaultResponse(2500));
        }

        // Unlike the login calls, this request leaves the access-token flag at its default; the
        // user is read from the nested "userinfo" object.
        KSRequest request = requestBuilder.buildAuthRequest("userinfo");

        KSResponse response = transport.sendRequest(request);
        LogUtils.prepareJson(response.getResponseMessage());
        try {
            JSONObject jsonObj = new JSONObject(response.getResponseMessage());
            JSONObject userInfoObj = jsonObj.getJSONObject("userinfo");
            return new KSAccountUserInfo(userInfoObj);
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
            KSDefaultResponse error = new KSDefaultResponse(e, 1000);
            throw new KSException(error);
        }
    }

    /**
     * Runs authorizeXauth on the executor.
     */
    @Override
    public Future<KSAccountUserInfo> authorizeXauthAsync(String login, VPNUCallback<KSAccountUserInfo> complete) {
        return asyncRunner.submit(() ->
            authorizeXauth(login),
        complete);
    }

    /**
     * Builds the same "fast_login" request and parsing as loginFast and returns the whole reply as
     * the user object; neither argument is checked for emptiness.
     */
    @Override
    public KSAccountUserInfo fastLogin(String login, String oneTimePassword) throws KSException {
        KSRequest request = requestBuilder.buildAuthRequest("fast_login");
        request.putParameterObject("login", login);
        request.putParameterObject("one_time_password", oneTimePassword);
        request.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(request);

        try {
            JSONObject jsResult = new JSONObject(response.getResponseMessage());
            return new KSAccountUserInfo(jsResult);
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
            KSDefaultResponse error = new KSDefaultResponse(e, 1000);
            throw new KSException(error);
        }
    }

    /**
     * Moves the guest account to a login without a password. The old guest login comes from the
     * LAST_GUEST_LOGIN_PREF preference or, when that is empty, is rebuilt as "newapple" + device
     * ID + "@" + domain. Only this overload rejects an empty login with code 302 and sends
     * affiliate_click when it is non-empty. It returns the response's success flag and leaves the
     * stored guest login in place, unlike migrateFromTemporaryLogin.
     */
    @Override
    public boolean fastMigration(String domain, String login, String affiliateClick, boolean subscribeMarketingEmails) throws KSException {
        String oldLogin = KSPreferencesManager.getInstance().getPreference("LAST_GUEST_LOGIN_PREF");
        if (TextUtils.isEmpty(oldLogin))
            oldLogin = "newapple" + SXDevAppInfoManager.deviceID() + "@" + domain;

        //check credentials
        if (TextUtils.isEmpty(login))
            throw transport.getLocalizedException(302);

        KSRequest migrateRequest = requestBuilder.buildAuthRequest("fast_migration");
        migrateRequest.putParameterObject("login", login);
        migrateRequest.putParameterObject("loginold", oldLogin);
        if (!TextUtils.isEmpty(affiliateClick))
            migrateRequest.putParameterObject("affiliate_click", affiliateClick);
        // The flag is inverted for the server field: subscribe true sends "0" and false sends "1";
        // the same mapping recurs in each registration and migration request.
        migrateRequest.putParameterObject("do_not_receive_marketing_emails", subscribeMarketingEmails ? "0" : "1");
        migrateRequest.putParameterObject("i_agree_terms_and_conditions", "1");
        migrateRequest.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(migrateRequest);
        return response.isResultSuccessful();
    }

    /**
     * Like the other fastMigration but without the empty-login check or the affiliate parameter,
     * so an empty login is passed on to the server.
     */
    @Override
    public boolean fastMigration(String domain, String login, boolean subscribeMarketingEmails) throws KSException {
        String oldLogin = KSPreferencesManager.getInstance().getPreference("LAST_GUEST_LOGIN_PREF");
        if (TextUtils.isEmpty(oldLogin))
            oldLogin = "newapple" + SXDevAppInfoManager.deviceID() + "@" + domain;

        KSRequest migrateRequest = requestBuilder.buildAuthRequest("fast_migration");
        migrateRequest.putParameterObject("loginold", oldLogin);
        migrateRequest.putParameterObject("login", login);
        migrateRequest.putParameterObject("do_not_receive_marketing_emails", subscribeMarketingEmails ? "0" : "1");
        migrateRequest.putParameterObject("i_agree_terms_and_conditions", "1");
        migrateRequest.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(migrateRequest);
        return response.isResultSuccessful();
    }

    /**
     * Fast registration without the affiliate or terms fields; registerFast adds
     * i_agree_terms_and_conditions and an optional affiliate_click to the same endpoint.
     */
    @Override
    public boolean fastRegistration(String login, boolean subscribeMarketingEmails) throws KSException {
        KSRequest registrationRequest = requestBuilder.buildAuthRequest("fast_registration");
        registrationRequest.putParameterObject("login", login);
        registrationRequest.putParameterObject("do_not_receive_marketing_emails", subscribeMarketingEmails ? "0" : "1");
        registrationRequest.setUseAccessToken(false);

        KSResponse registrationResponse = transport.sendRequest(registrationRequest);
        return registrationResponse.isResultSuccessful();
    }

    /**
     * Returns a new list on each call, so callers may change it freely; its three values must stay
     * in step with isTfaTypeSupported.
     */
    @Override
    public ArrayList<Integer> getSupportedTfaMethods() {
        ArrayList<Integer> result = new ArrayList<>();
        result.add(2);
        result.add(3);
        result.add(10);
        return result;
    }

    /**
     * Answers from the transport's stored auth data only; no request is sent.
     */
    @Override
    public boolean isAuthorized() {
        return transport.isHasAuthData();
    }

    /**
     * Accepts exactly 2, 3 and 10, the same values that getSupportedTfaMethods lists.
     */
    @Override
    public boolean isTfaTypeSupported(int tfaType) {
        return tfaType == 2  || tfaType == 3 || tfaType == 10;
    }

    /**
     * Order matters. Pending requests are cancelled first, then the logout request is sent with
     * the access-token flag at its default. Only afterwards is the social delegate told to log out
     * and the local auth data and delegate cleared. If sendRequest throws, none of the local
     * cleanup runs. The result is the server's success flag.
     */
    @Override
    public boolean logOut() throws KSException {
        transport.cancelAllRequests();

        KSRequest logoutRequest = requestBuilder.buildAuthRequest("logout");

        KSResponse response = transport.sendRequest(logoutRequest);

        if (transport.getAuthDelegate() != null)
            transport.getAuthDelegate().logout();

        transport.clearAuthData();
        transport.setAuthDelegate(null);
        return response.isResultSuccessful();
    }

    /**
     * Runs logOut on the executor; the Future holds the success flag.
     */
    @Override
    public Future<Boolean> logOutAsync(VPNUCallback<Boolean> complete) {
        return asyncRunner.submit(this::logOut, complete);
    }

    /**
     * Same "fast_login" request and parsing as fastLogin.
     */
    @Override
    public KSAccountUserInfo loginFast(String login, String oneTimePassword) throws KSException {
        KSRequest request = requestBuilder.buildAuthRequest("fast_login");
        request.putParameterObject("login", login);
        request.putParameterObject("one_time_password", oneTimePassword);
        request.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(request);
        try {
            JSONObject jsResult = new JSONObject(response.getResponseMessage());
            return new KSAccountUserInfo(jsResult);
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
            KSDefaultResponse error = new KSDefaultResponse(e, 1000);
            throw new KSException(error);
        }
    }

    /**
     * Social login without a second factor; passes null for both TFA values, so neither is sent.
     */
    @Override
    public KSAccountUserInfo loginSocial(KSSocialAuthDelegate authDelegate) throws KSException, KSTFAException {
        return loginSocial(authDelegate, null, null);
    }

	/**
	 * Gets a social response in up to two steps. If the transport already holds a delegate of the
	 * same class, its cached response is reused; otherwise this delegate is installed and its own
	 * cached response is taken. performAuthorization is called only when no cached response
	 * exists. A null result throws code -1997. The request carries the alias and version of the
	 * passed delegate and the email from the response.
	 */
	@Override
	public KSAccountUserInfo loginSocial(KSSocialAuthDelegate authDelegate, Integer tfaType, String tfaToken) throws KSException, KSTFAException {
        // Perform authorization
        KSSocialAuthDelegate.Response socialResp;
        // Classes are compared, not instances, so a new delegate of the same kind reuses the
        // response cached by the delegate already on the transport.
        if (transport.getAuthDelegate() != null && transport.getAuthDelegate().getClass().equals(authDelegate.getClass())) {
            socialResp = transport.getAuthDelegate().getLastResponse();
        } else {
            transport.setAuthDelegate(authDelegate);
            socialResp = authDelegate.getLastResponse();
        }
        if (socialResp == null) {
            // Installed again here because the first branch may have kept an older delegate of the
            // same class; the transport then holds the delegate that actually performs the
            // authorization.
            transport.setAuthDelegate(authDelegate);
            socialResp = authDelegate.performAuthorization();
        }
        if (socialResp == null) {
            // Authorization failed
            throw transport.getLocalizedException(-1997);
        }
        // A user-cancelled response is dropped from the delegate's cache before code -1998 is
        // thrown, as it also is on a parse failure below.
        if (socialResp.isUserCancelled()) {
            // User cancelled authorization
            authDelegate.cleanLastResponse();
            throw transport.getLocalizedException(-1998);
        }

        // Make social login request
        KSRequest loginRequest = requestBuilder.buildAuthRequest("social_login_only_v2");
        loginRequest.putParameterObject("oauthservice", authDelegate.getOauthAlias());
        loginRequest.putParameterObject("oauthcredentials", socialResp.getOauthcredentials().toJSON().toString());
        loginRequest.putParameterObject("social_login_version", String.valueOf(authDelegate.getSocialLoginVersion()));
        loginRequest.putParameterObject("login", socialResp.getUserEmail());
        loginRequest.putParameterObject("client_generation", "1");
		if (tfaType != null)
			loginRequest.putParameterObject("tfa_type_id", String.valueOf(tfaType));
		if (tfaToken != null)
			loginRequest.putParameterObject("tfa_token", tfaToken);

        // Social login goes out without the access token, like the password login.
        loginRequest.setUseAccessToken(false);

        KSResponse loginResponse = transport.sendRequest(loginRequest);

        // Make authorization
        try {
            JSONObject jsResult = new JSONObject(loginResponse.getResponseMessage());
            return new KSAccountUserInfo(jsResult);
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
            authDelegate.cleanLastResponse();
            KSDefaultResponse error = new KSDefaultResponse(e, 1000);
            throw new KSException(error);
        }
    }

    /**
     * Runs the social login on the executor with no TFA fields.
     */
    @Override
    public Future<KSAccountUserInfo> loginSocialAsync(KSSocialAuthDelegate authDelegate, VPNUCallback<KSAccountUserInfo> complete) {
        return asyncRunner.submit(() ->
            loginSocial(authDelegate),
        complete);
    }

	/**
	 * Runs the social login on the executor with optional TFA fields; a null value leaves that
	 * field out.
	 */
	@Override
	public Future<KSAccountUserInfo> loginSocialAsync(KSSocialAuthDelegate authDelegate, Integer tfaType, String tfaToken, VPNUCallback<KSAccountUserInfo> complete) {
		return asyncRunner.submit(() ->
				loginSocial(authDelegate, tfaType, tfaToken),
			complete);
	}

    @Override
    public KSAccountUserInfo migrateFromTemporaryLogin(String domain, String login, String password, boolean subscribeMarketingEmails) throws KSException {
        String oldLogin = KSPreferencesManager.getInstance().getPreference("LAST_GUEST_LOGIN_PREF");
        String id;
        if (!TextUtils.isEmpty(oldLogin)) {
            // replace removes every "newapple" in the string. The "@" + domain suffix is removed
            // only when it matches the domain passed now; with another domain the suffix stays in
            // the id.
            id = oldLogin.replace("newapple", "");
            id = id.replace("@" + domain, "");
        } else {
            id = SXDevAppInfoManager.deviceID();
            oldLogin = "newapple" + id + "@" + domain;
        }
        String oldPassword = id;

        // The new credentials are checked after the guest values are derived but still before any
        // request is sent; an empty value throws code 302.
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password))
            throw transport.getLocalizedException(302);

        //make migration request
        KSRequest loginRequest = requestBuilder.buildAuthRequest("exist_apple_v2");
        loginRequest.putParameterObject("login", login);
        loginRequest.putParameterObject("password", password);
        loginRequest.putParameterObject("loginold", oldLogin);
        loginRequest.putParameterObject("passwordold", oldPassword);
        loginRequest.putParameterObject("do_not_receive_marketing_emails", subscribeMarketingEmails ? "0" : "1");
        loginRequest.putParameterObject("i_agree_terms_and_conditions", "1");
        loginRequest.setUseAccessToken(false);

        KSResponse loginResponse = transport.sendRequest(loginRequest);
        LogUtils.prepareJson(loginResponse.getResponseMessage());

        //do auth and return userInfo
        KSAccountUserInfo info;
        try {
            JSONObject jsResult = new JSONObject(loginResponse.getResponseMessage());
            info = new KSAccountUserInfo(jsResult);
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
            KSDefaultResponse error = new KSDefaultResponse(e, 1000);
            throw new KSException(error);
        }
        // Reached only when parsing succeeded; a thrown KSException keeps the preference.
        KSPreferencesManager.getInstance().clearPreference("LAST_GUEST_LOGIN_PREF");

        return info;
    }

    /**
     * Runs the migration to a password account on the executor.
     */
    @Override
    public Future<KSAccountUserInfo> migrateFromTemporaryLoginAsync(String domain, String login, String password, boolean subscribeMarketingEmails, VPNUCallback<KSAccountUserInfo> complete) {
        return asyncRunner.submit(() ->
            migrateFromTemporaryLogin(domain, login, password, subscribeMarketingEmails),
        complete);
    }

    /**
     * Social form of migrateFromTemporaryLogin: the guest login and password are derived the same
     * way, including the domain-suffix rule. The guest preference is cleared only after the reply
     * parses.
     */
    @Override
    public KSAccountUserInfo migrateFromTemporaryLoginSocial(String domain, KSSocialAuthDelegate authDelegate, String login, boolean subscribeMarketingEmails) throws KSException {
        String oldLogin = KSPreferencesManager.getInstance().getPreference("LAST_GUEST_LOGIN_PREF");
        String id;

        if (!TextUtils.isEmpty(oldLogin)) {
            id = oldLogin.replace("newapple", "");
            id = id.replace("@" + domain, "");
        } else {
            id = SXDevAppInfoManager.deviceID();
            oldLogin = "newapple" + id + "@" + domain;
        }
        String oldPassword = id;

        KSSocialAuthDelegate.Response socialResp;
        // Unlike loginSocial, the passed delegate is not installed in the else branch; it is set
        // on the transport only when performAuthorization has to run.
        if (transport.getAuthDelegate() != null && transport.getAuthDelegate().getClass().equals(authDelegate.getClass())) {
            socialResp = transport.getAuthDelegate().getLastResponse();
        } else {
            socialResp = authDelegate.getLastResponse();
        }
        if (socialResp == null) {
            transport.setAuthDelegate(authDelegate);
            socialResp = authDelegate.performAuthorization();
        }
        if (socialResp == null) {
            // Authorization failed
            throw transport.getLocalizedException(-1997);
        }

        KSRequest migrationRequest = requestBuilder.buildAuthRequest("exist_apple_social_v2");
        migrationRequest.putParameterObject("oauthservice", authDelegate.getOauthAlias());
        migrationRequest.putParameterObject("oauthcredentials", socialResp.getOauthcredentials().toJSON().toString());
        migrationRequest.putParameterObject("social_login_version", String.valueOf(authDelegate.getSocialLoginVersion()));
        migrationRequest.putParameterObject("loginold", oldLogin);
        migrationRequest.putParameterObject("passwordold", oldPassword);
        migrationRequest.putParameterObject("do_not_receive_marketing_emails", subscribeMarketingEmails ? "0" : "1");
        migrationRequest.putParameterObject("i_agree_terms_and_conditions", "1");
        if (!TextUtils.isEmpty(socialResp.getUserEmail()))
            migrationRequest.putParameterObject("login", socialResp.getUserEmail());
        else
            migrationRequest.putParameterObject("login", login);

        migrationRequest.setUseAccessToken(false);

        KSResponse migrationResponse = transport.sendRequest(migrationRequest);
        LogUtils.prepareJson(migrationResponse.getResponseMessage());

        KSAccountUserInfo info;
        try {
            JSONObject jsResult = new JSONObject(migrationResponse.getResponseMessage());
            info = new KSAccountUserInfo(jsResult);
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
            KSDefaultResponse error = new KSDefaultResponse(e, 1000);
            throw new KSException(error);
        }
        KSPreferencesManager.getInstance().clearPreference("LAST_GUEST_LOGIN_PREF");

        return info;
    }

    /**
     * Asks the server to mail password recovery for the login. An empty login throws code 302
     * without sending a request; otherwise the result is the success flag.
     */
    @Override
    public boolean recoverPassword(String login) throws KSException {
        if (TextUtils.isEmpty(login))
            throw transport.getLocalizedException(302);
        KSRequest recoverRequest = requestBuilder.buildAuthRequest("recoveryaccountpasswordmailsend");
        recoverRequest.putParameterObject("login", login);
        recoverRequest.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(recoverRequest);
        return response.isResultSuccessful();
    }

    /**
     * Runs recoverPassword on the executor.
     */
    @Override
    public Future<Boolean> recoverPasswordAsync(String login, VPNUCallback<Boolean> complete) {
        return asyncRunner.submit(() ->
            recoverPassword(login),
        complete);
    }

    /**
     * Delegates to the transport's forced refresh; no request is built here.
     */
    @Override
    public void refreshToken() throws KSException {
        transport.forceRefreshToken();
    }

    /**
     * Same as refreshToken, but the transport refreshes from the given data source.
     */
    @Override
    public void refreshToken(KSAuthDataSource dataSource) throws KSException {
        transport.forceRefreshToken(dataSource);
    }

    /**
     * Registration without an affiliate click; passes null, which registerWithLogin skips.
     */
    @Override
    public Future<KSAccountUserInfo> registerAsync(String login, String password, boolean subscribeMarketingEmails, VPNUCallback<KSAccountUserInfo> complete) {
        return registerAsync(login, password, subscribeMarketingEmails, null, complete);
    }

    /**
     * Runs registerWithLogin on the executor, so the delivered value is the user info from the
     * follow-up login.
     */
    @Override
    public Future<KSAccountUserInfo> registerAsync(String login, String password, boolean subscribeMarketingEmails, String affiliateClick, VPNUCallback<KSAccountUserInfo> complete) {
        return asyncRunner.submit(() ->
                registerWithLogin(login,password,subscribeMarketingEmails,affiliateClick),
            complete);
    }

    /**
     * Fast registration that also agrees to the terms and adds affiliate_click only when
     * non-empty; returns the success flag and does not check for an empty login.
     */
    @Override
    public boolean registerFast(String login, String affiliateClick, boolean subscribeMarketingEmails) throws KSException {
        KSRequest registrationRequest = requestBuilder.buildAuthRequest("fast_registration");
        registrationRequest.putParameterObject("login", login);
        if (!TextUtils.isEmpty(affiliateClick))
            registrationRequest.putParameterObject("affiliate_click", affiliateClick);
        registrationRequest.putParameterObject("do_not_receive_marketing_emails", subscribeMarketingEmails ? "0" : "1");
        registrationRequest.putParameterObject("i_agree_terms_and_conditions", "1");
        registrationRequest.setUseAccessToken(false);

        KSResponse registrationResponse = transport.sendRequest(registrationRequest);
        return registrationResponse.isResultSuccessful();
    }

    /**
     * Social registration. The social response is found as in migrateFromTemporaryLoginSocial, and
     * the passed delegate is installed only when it must authorize; a null response throws code
     * -1997. affiliate_click is sent only when non-empty, and the response email takes precedence
     * over the login argument. A parse failure drops the delegate's cached response before the
     * KSException.
     */
    @Override
    public KSAccountUserInfo registerSocial(KSSocialAuthDelegate authDelegate, String login, boolean subscribeMarketingEmails, String affiliateClick) throws KSException, KSTFAException {
        // Perform authorization
        KSSocialAuthDelegate.Response socResp;
        if (transport.getAuthDelegate() != null && transport.getAuthDelegate().getClass().equals(authDelegate.getClass())) {
            socResp = transport.getAuthDelegate().getLastResponse();
        } else {
            socResp = authDelegate.getLastResponse();
        }
        if (socResp == null) {
            transport.setAuthDelegate(authDelegate);
            socResp = authDelegate.performAuthorization();
        }

        if (socResp == null) {
            // Authorization failed
            throw transport.getLocalizedException(-1997);
        }

        // Perform registration
        KSRequest authRequest = requestBuilder.buildAuthRequest("social_registration_only_v2");
        authRequest.putParameterObject("oauthservice", authDelegate.getOauthAlias());
        authRequest.putParameterObject("oauthcredentials", socResp.getOauthcredentials().toJSON().toString());
        authRequest.putParameterObject("social_login_version", String.valueOf(authDelegate.getSocialLoginVersion()));
        authRequest.putParameterObject("do_not_receive_marketing_emails", subscribeMarketingEmails ? "0" : "1");
        authRequest.putParameterObject("i_agree_terms_and_conditions", "1");
        if (!TextUtils.isEmpty(affiliateClick)) {
            authRequest.putParameterObject("affiliate_click", affiliateClick);
        }
        if (!TextUtils.isEmpty(socResp.getUserEmail()))
            authRequest.putParameterObject("login", socResp.getUserEmail());
        else
            authRequest.putParameterObject("login", login);

        authRequest.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(authRequest);

        // Make authorization
        try {
            JSONObject jsResult = new JSONObject(response.getResponseMessage());
            return new KSAccountUserInfo(jsResult);
        } catch (JSONException e) {
            e.getMessage();
            e.printStackTrace();
            authDelegate.cleanLastResponse();
            KSDefaultResponse error = new KSDefaultResponse(e, 1000);
            throw new KSException(error);
        }
    }

    @Override
    public Future<KSAccountUserInfo> registerSocialAsync(KSSocialAuthDelegate authDelegate, String login, boolean subscribeMarketingEmails, String affiliateClick, VPNUCallback<KSAccountUserInfo> complete) {
        return asyncRunner.submit(() ->
            registerSocial(authDelegate,login,subscribeMarketingEmails,affiliateClick),
        complete);
    }

    @Override
    public KSAccountUserInfo registerWithLogin(String login, String password, boolean subscribeMarketingEmails) throws KSException {
        return registerWithLogin(login, password, subscribeMarketingEmails, null);
    }

    /**
     * Registers, then logs in with the same credentials. Empty values throw code 302 before any
     * request. The registration reply is only passed to the log helper and is not parsed; the
     * returned user info comes from authorizeWithLogin, so a login failure surfaces as that
     * method's exception.
     */
    @Override
    public KSAccountUserInfo registerWithLogin(String login, String password, boolean subscribeMarketingEmails, String affiliateClick) throws KSException {
        if (TextUtils.isEmpty(login) || TextUtils.isEmpty(password))
            throw transport.getLocalizedException(302);

        KSRequest registerRequest = requestBuilder.buildAuthRequest("register");
        registerRequest.putParameterObject("login", login);
        registerRequest.putParameterObject("password", password);
        registerRequest.putParameterObject("do_not_receive_marketing_emails", subscribeMarketingEmails? "0" : "1");
        registerRequest.putParameterObject("i_agree_terms_and_conditions", "1");

        // A null or "" affiliate click is skipped, matching the TextUtils.isEmpty checks used
        // elsewhere.
        if (affiliateClick != null && !affiliateClick.equals(""))
            registerRequest.putParameterObject("affiliate_click", affiliateClick);

        registerRequest.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(registerRequest);
        LogUtils.prepareJson(response.getResponseMessage());

        return authorizeWithLogin(login, password);
    }

    /**
     * Creates this device's guest account at the "newapple" endpoint and then logs in to it. It
     * uses the same dot rule as authorizeWithTemporaryLogin: "example.com" passes and "localhost"
     * throws -999. The login is "newapple" + device ID + "@" + domain and the password is the
     * device ID, so authorizeWithTemporaryLogin can log in again later with the same pair. Nothing
     * here writes LAST_GUEST_LOGIN_PREF.
     */
    @Override
    public KSAccountUserInfo registerWithTemporaryLogin(String domain, String affiliateId) throws KSException {
        String[] domainArray = domain.split("\\.");
        if (domainArray.length <= 1) {
            throw new KSException(new KSDefaultResponse(-999, "Wrong domain for temporary login!"));
        }
        KSRequest authRequest = requestBuilder.buildAuthRequest("newapple");

        String password = SXDevAppInfoManager.deviceID();
        String login = "newapple" + password + "@" + domain;
        authRequest.putParameterObject("login", login);
        authRequest.putParameterObject("password", password);
        // The affiliate id is sent as affiliate_click only when it is neither null nor "".
        if (affiliateId != null && !affiliateId.equals(""))
            authRequest.putParameterObject("affiliate_click", affiliateId);
        authRequest.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(authRequest);
        LogUtils.prepareJson(response.getResponseMessage());

        return authorizeWithLogin(login, password);
    }

    /**
     * Runs registerWithTemporaryLogin on the executor.
     */
    @Override
    public Future<KSAccountUserInfo> registerWithTemporaryLoginAsync(String domain, String affiliateId, VPNUCallback<KSAccountUserInfo> complete) {
        return asyncRunner.submit(() ->
            registerWithTemporaryLogin(domain, affiliateId),
        complete);
    }

    /**
     * Requests a confirmation code mail. The login goes in the "username" field rather than
     * "login", and the result is the success flag.
     */
    @Override
    public boolean requestKSTFATokenEmail(String login) throws KSException {
        KSRequest tfaRequest = requestBuilder.buildAuthRequest("confirmation_code_mail_send");
        tfaRequest.putParameterObject("username", login);
        tfaRequest.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(tfaRequest);
        return response.isResultSuccessful();
    }

    @Override
    public Future<Boolean> requestKSTFATokenEmailAsync(String login, VPNUCallback<Boolean> complete) {
        return asyncRunner.submit(() ->
            requestKSTFATokenEmail(login),
        complete);
    }

    /**
     * Resends the account confirmation mail; an empty login throws code 302 before any request is
     * sent.
     */
    @Override
    public boolean resendConfirmationEmailForLogin(String login) throws KSException {
        if (TextUtils.isEmpty(login))
            throw transport.getLocalizedException(302);

        KSRequest resendRequest = requestBuilder.buildAuthRequest("confirmaccount_mailsend_new");
        resendRequest.putParameterObject("login", login);
        resendRequest.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(resendRequest);
        return response.isResultSuccessful();
    }

    @Override
    public Future<Boolean> resendConfirmationEmailForLoginAsync(String login, VPNUCallback<Boolean> complete) {
        return asyncRunner.submit(() ->
            resendConfirmationEmailForLogin(login),
        complete);
    }

    /**
     * Sends the same "send_one_time_password" request as sendOneTimePassword and returns the
     * success flag.
     */
    @Override
    public boolean sendOneTimePAss(String login) throws KSException {
        KSRequest oneTimeRequest = requestBuilder.buildAuthRequest("send_one_time_password");
        oneTimeRequest.putParameterObject("login", login);
        oneTimeRequest.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(oneTimeRequest);
        return response.isResultSuccessful();
    }

    /**
     * Requests a one-time password for the login without an empty check; fastLogin and loginFast
     * take that password as their second argument.
     */
    @Override
    public boolean sendOneTimePassword(String login) throws KSException {
        KSRequest sendOneTimePasswordRequest = requestBuilder.buildAuthRequest("send_one_time_password");
        sendOneTimePasswordRequest.putParameterObject("login", login);
        sendOneTimePasswordRequest.setUseAccessToken(false);

        KSResponse sendOneTimePasswordResponse = transport.sendRequest(sendOneTimePasswordRequest);
        return sendOneTimePasswordResponse.isResultSuccessful();
    }

    /**
     * Asks the server for the login's registration status and builds it from the whole reply. A
     * parse failure becomes a KSException with code 1000 without printing the stack trace.
     */
    @Override
    public KSRegistrationStatus userRegistrationStatus(String login) throws KSException {
        KSRequest userRegistrationStatusRequest = requestBuilder.buildAuthRequest("user_registration_status");
        userRegistrationStatusRequest.putParameterObject("login", login);
        userRegistrationStatusRequest.setUseAccessToken(false);

        KSResponse response = transport.sendRequest(userRegistrationStatusRequest);
        try {
            JSONObject jsonResponse = new JSONObject(response.getResponseMessage());
            return new KSRegistrationStatus(jsonResponse);
        } catch (JSONException e) {
            KSDefaultResponse error;
            error = new KSDefaultResponse(e, 1000);
            throw new KSException(error);
        }
    }
}

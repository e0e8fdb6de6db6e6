/*
 * Declares the sign-in, registration, migration, token and mail calls of the account service as
 * signatures only. Blocking forms return the user info, a boolean or a status, or throw
 * KSException. The Future-returning forms take the same inputs plus a VPNUCallback, which is
 * handed either the value or the KSException. Some pairs share one signature under two names, and
 * some methods come in overloads that differ only by an affiliate or second-factor argument.
 */
package com.dordezo.androidkeepsolidcommon.commonsdk.api.managers.services;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSTFAException;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSRegistrationStatus;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.KSAuthDataSource;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.auth.social.KSSocialAuthDelegate;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;

import java.util.ArrayList;
import java.util.concurrent.Future;

import org.json.JSONObject;

/**
 * Sign-in, registration and account calls. Each blocking call has an ...Async twin that reports
 * to a VPNUCallback.
 */
public interface KSAuthorizer {
    /**
     * Takes the same login and password as authorizeWithLogin; the returned Future and the
     * callback carry the same KSAccountUserInfo.
     */
    Future<KSAccountUserInfo> authorizeAsync(String login, String password, VPNUCallback<KSAccountUserInfo> complete);

    Future<KSAccountUserInfo> authorizeFullAsync(String login, String password, VPNUCallback<KSAccountUserInfo> complete);

    Future<KSAccountUserInfo> authorizeTFAAsync(String login, String password, int tfaType, String tfaToken, VPNUCallback<KSAccountUserInfo> complete);

    /**
     * Declares KSTFAException next to KSException; since it is a subclass, a catch for it must
     * come before one for KSException or Java rejects the code.
     */
    KSAccountUserInfo authorizeWithLogin(String login, String password) throws KSException, KSTFAException;

    /**
     * Declares only KSException, though a KSTFAException would still pass through as its subclass.
     */
    KSAccountUserInfo authorizeWithLoginFull(String login, String password) throws KSException;

    /**
     * tfaType is a primitive int here, while loginSocial takes a boxed Integer that may be null.
     */
    KSAccountUserInfo authorizeWithTFA(String login, String password, int tfaType, String tfaToken) throws KSException, KSTFAException;

    KSAccountUserInfo authorizeWithTemporaryLogin(String domain) throws KSException;

    Future<KSAccountUserInfo> authorizeWithTemporaryLoginAsync(String domain, VPNUCallback<KSAccountUserInfo> complete);

    KSAccountUserInfo authorizeWithTemporaryLoginByPurchase(JSONObject purchaseData) throws KSException;

    Future<KSAccountUserInfo> authorizeWithTemporaryLoginByPurchaseAsync(JSONObject data, VPNUCallback<KSAccountUserInfo> complete);

    KSAccountUserInfo authorizeXauth(String login) throws KSException;

    Future<KSAccountUserInfo> authorizeXauthAsync(String login, VPNUCallback<KSAccountUserInfo> complete);

    /**
     * Same parameters, return type and exception as loginFast, so either name compiles for the
     * same call.
     */
    KSAccountUserInfo fastLogin(String login, String oneTimePassword) throws KSException;

    boolean fastMigration(String domain, String login, String affiliateClick, boolean subscribeMarketingEmails) throws KSException;

    /**
     * Leaves out affiliateClick, which the four-argument overload takes before the boolean.
     */
    boolean fastMigration(String domain, String login, boolean subscribeMarketingEmails) throws KSException;

    boolean fastRegistration(String login, boolean subscribeMarketingEmails) throws KSException;

    /**
     * Declared as ArrayList rather than List, so callers get the concrete type.
     */
    ArrayList<Integer> getSupportedTfaMethods();

    boolean isAuthorized();

    boolean isTfaTypeSupported(int tfaType);

    boolean logOut() throws KSException;

    Future<Boolean> logOutAsync(VPNUCallback<Boolean> complete);

    KSAccountUserInfo loginFast(String login, String oneTimePassword) throws KSException;

    KSAccountUserInfo loginSocial(KSSocialAuthDelegate authDelegate) throws KSException, KSTFAException;

    /**
     * A null Integer compiles here, which the int of authorizeWithTFA cannot take.
     */
    KSAccountUserInfo loginSocial(KSSocialAuthDelegate authDelegate, Integer tfaType, String tfaToken) throws KSException, KSTFAException;

    Future<KSAccountUserInfo> loginSocialAsync(KSSocialAuthDelegate authDelegate, VPNUCallback<KSAccountUserInfo> complete);

    Future<KSAccountUserInfo> loginSocialAsync(KSSocialAuthDelegate authDelegate, Integer tfaType, String tfaToken, VPNUCallback<KSAccountUserInfo> complete);

    KSAccountUserInfo migrateFromTemporaryLogin(String domain, String login, String password, boolean subscribeMarketingEmails) throws KSException;

    Future<KSAccountUserInfo> migrateFromTemporaryLoginAsync(String domain, String login, String password, boolean subscribeMarketingEmails, VPNUCallback<KSAccountUserInfo> complete);

    /**
     * Takes a social delegate where migrateFromTemporaryLogin takes a password, and has no Async
     * form.
     */
    KSAccountUserInfo migrateFromTemporaryLoginSocial(String domain, KSSocialAuthDelegate authDelegate, String login, boolean subscribeMarketingEmails) throws KSException;

    boolean recoverPassword(String login) throws KSException;

    Future<Boolean> recoverPasswordAsync(String login, VPNUCallback<Boolean> complete);

    void refreshToken() throws KSException;

    /**
     * Matches the two forceRefreshToken overloads of KSTransport, with and without a data source.
     */
    void refreshToken(KSAuthDataSource dataSource) throws KSException;

    Future<KSAccountUserInfo> registerAsync(String login, String password, boolean subscribeMarketingEmails, VPNUCallback<KSAccountUserInfo> complete);

    /**
     * Mirrors the two registerWithLogin forms, with and without affiliateClick.
     */
    Future<KSAccountUserInfo> registerAsync(String login, String password, boolean subscribeMarketingEmails, String affiliateClick, VPNUCallback<KSAccountUserInfo> complete);

    boolean registerFast(String login, String affiliateClick, boolean subscribeMarketingEmails) throws KSException;

    /**
     * affiliateClick follows the boolean here but precedes it in registerFast, where the two
     * adjacent String arguments can be swapped without a compile error.
     */
    KSAccountUserInfo registerSocial(KSSocialAuthDelegate authDelegate, String login, boolean subscribeMarketingEmails, String affiliateClick) throws KSException, KSTFAException;

    Future<KSAccountUserInfo> registerSocialAsync(KSSocialAuthDelegate authDelegate, String login, boolean subscribeMarketingEmails, String affiliateClick, VPNUCallback<KSAccountUserInfo> complete);

    KSAccountUserInfo registerWithLogin(String login, String password, boolean subscribeMarketingEmails) throws KSException;

    KSAccountUserInfo registerWithLogin(String login, String password, boolean subscribeMarketingEmails, String affiliateClick) throws KSException;

    /**
     * Names its affiliate argument affiliateId, unlike the affiliateClick of the other
     * registration calls.
     */
    KSAccountUserInfo registerWithTemporaryLogin(String domain, String affiliateId) throws KSException;

    Future<KSAccountUserInfo> registerWithTemporaryLoginAsync(String domain, String affiliateId, VPNUCallback<KSAccountUserInfo> complete);

    boolean requestKSTFATokenEmail(String login) throws KSException;

    Future<Boolean> requestKSTFATokenEmailAsync(String login, VPNUCallback<Boolean> complete);

    boolean resendConfirmationEmailForLogin(String login) throws KSException;

    Future<Boolean> resendConfirmationEmailForLoginAsync(String login, VPNUCallback<Boolean> complete);

    /**
     * Same signature as sendOneTimePassword below.
     */
    boolean sendOneTimePAss(String login) throws KSException;

    boolean sendOneTimePassword(String login) throws KSException;

    /**
     * KSRegistrationStatus keeps the reply JSON whole and shows it only through toString.
     */
    KSRegistrationStatus userRegistrationStatus(String login) throws KSException;
}

/*
 * Calls the SDK facade's authorizer, account manager and server list directly against the local
 * backend, with no screens involved. setUp stores the local server's URL set before each test and
 * then takes the authorizer from the facade, so every call in a test goes through that authorizer.
 * Each test makes its own login with newLogin, so tests share no accounts even though one server
 * process serves the whole JVM. Expected failures are read through codeOf, which turns the
 * KSException a call ends with into its response code.
 */
package io.meltavel.metashield.vpn;

import static io.meltavel.metashield.vpn.AppHost.codeOf;
import static io.meltavel.metashield.vpn.AppHost.newLogin;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.entities.KSAccountUserInfo;
import com.dordezo.androidkeepsolidcommon.commonsdk.transport.VPNUCallback;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;

import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLException;

import auth.AuthorizerImpl;

import org.apache.http.conn.ssl.X509HostnameVerifier;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import servers.ServerListManager;

/** The SDK's public calls (jobs 18-20), made as a caller of the SDK makes them, against the local server. */
@RunWith(RobolectricTestRunner.class)
public class SdkTest {
    private final VPNUFacade sdk = VPNUFacade.getInstance();
    private AuthorizerImpl authorizer;

    @Before
    public void setUp() throws Exception {
        // The URL set must be stored before the first SDK call, or the calls would not reach the
        // local server; pointAppAtServer also starts that server on first use.
        AppHost.pointAppAtServer(AppHost.app());
        authorizer = sdk.getAuthorizer();
    }

    @Test
    public void passwordAccountRegistersLogsInAndReportsErrors() throws Exception {
        String login = newLogin();
        // Registering also signs in: the next two assertions rely on isAuthorized being true and
        // on a new, unpaid account reporting an expired status.
        KSAccountUserInfo info = authorizer.registerWithLogin(login, "password1", false);
        assertEquals(login, info.getUserName());
        assertTrue(authorizer.isAuthorized());
        assertTrue(sdk.getAccountManager().getStatus().isExpired());
        // The same login is reused on purpose: the test expects 302 for a wrong password and 303
        // for registering a login that already exists.
        assertEquals(302, codeOf(() -> authorizer.authorizeWithLogin(login, "wrong-password")));
        assertEquals(303, codeOf(() -> authorizer.registerWithLogin(login, "password1", false)));
        assertTrue(authorizer.recoverPassword(login));
        assertTrue(authorizer.logOut());
        assertFalse(authorizer.isAuthorized());
        // After logOut the account signs in again with the first password through the full call,
        // which returns the user info.
        assertEquals(login, authorizer.authorizeWithLoginFull(login, "password1").getUserName());
    }

    @Test
    public void httpsHostsAreCheckedOneLabelPerWildcard() throws Exception {
        // The cast holds only if the process's default verifier implements X509HostnameVerifier;
        // its verify returns normally on a match and throws SSLException otherwise.
        X509HostnameVerifier verifier = (X509HostnameVerifier) HttpsURLConnection.getDefaultHostnameVerifier();
        verifier.verify("api.example.com", new String[]{"*.example.com"}, null);
        // A wildcard covers one label only: a.api.example.com has two labels in front of
        // example.com, so it must be refused where api.example.com passed.
        assertThrows(SSLException.class, () -> verifier.verify("a.api.example.com", new String[]{"*.example.com"}, null));
    }

    @Test
    public void asyncCallsAnswerOnTheMainLooper() throws Exception {
        // Holds either the user info or the exception and stays null until the callback runs,
        // which the pump below waits for.
        AtomicReference<Object> result = new AtomicReference<>();
        VPNUCallback<KSAccountUserInfo> callback = new VPNUCallback<KSAccountUserInfo>() {
            @Override
            public void onSuccess(KSAccountUserInfo info) {
                result.set(info);
            }

            @Override
            public void onException(KSException e) {
                result.set(e);
            }
        };
        // A random login has no account, so the exception path is expected; pump idles the main
        // looper between checks, so a callback posted there is delivered while the test waits.
        authorizer.authorizeAsync(newLogin(), "nobody", callback);
        assertTrue(AppHost.pump(() -> result.get() != null, 20_000));
        assertEquals(302, ((KSException) result.get()).getResponse().getResponseCode());
    }

    @Test
    public void guestAccountIsMadeThenMigrated() throws Exception {
        // Before a guest exists for that domain, signing in as a guest fails with 302.
        assertEquals(302, codeOf(() -> authorizer.authorizeWithTemporaryLogin("vpnservice.example")));
        KSAccountUserInfo guest = authorizer.registerWithTemporaryLogin("vpnservice.example", null);
        assertTrue(guest.getUserName().endsWith("@vpnservice.example"));
        String login = newLogin();
        // Migration gives the guest account the new login; the following sign-in proves the
        // password was set too.
        assertEquals(login, authorizer.migrateFromTemporaryLogin("vpnservice.example", login, "password1", true)
                .getUserName());
        assertEquals(login, authorizer.authorizeWithLogin(login, "password1").getUserName());
    }

    @Test
    public void oneTimePasswordLogsIn() throws Exception {
        String login = newLogin();
        // The account is made without a password (null); the one-time password goes to the
        // server's outbox, which the admin action reads back.
        assertTrue(authorizer.registerFast(login, null, false));
        assertTrue(authorizer.sendOneTimePassword(login));
        JSONArray mails = AppHost.admin("admin_outbox", login).getJSONArray("mails");
        // The newest mail is the last element of the array, so this is the code just sent.
        String code = mails.getJSONObject(mails.length() - 1).getString("code");
        assertEquals(login, authorizer.loginFast(login, code).getUserName());
        // The code works once: a second loginFast with it fails with 302.
        assertEquals(302, codeOf(() -> authorizer.loginFast(login, code)));
    }

    @Test
    public void lostTokensAreRefreshedAndEndedSessionsSignOut() throws Exception {
        String login = newLogin();
        authorizer.registerWithLogin(login, "password1", false);
        // Expiring the tokens on the server must not make getStatus fail, so the SDK has to obtain
        // new ones and repeat the call.
        AppHost.admin("admin_expire_tokens", login);
        assertTrue(sdk.getAccountManager().getStatus().isExpired());
        AppHost.admin("admin_end_sessions", login);
        // Once the sessions are ended getStatus must throw; either 323 or 2500 is accepted, and
        // the message shows the code seen otherwise.
        int code = codeOf(() -> sdk.getAccountManager().getStatus());
        assertTrue("code " + code, code == 323 || code == 2500);
    }

    @Test
    public void serversComeFromTheServerAndTheCache() throws Exception {
        authorizer.registerWithLogin(newLogin(), "password1", false);
        ServerListManager servers = sdk.getServersManager();
        List<VPNUServer> list = servers.getServers();
        assertTrue(list.size() > 1);
        // Icon URLs are built on the stored base URL, so the first server's icon points at the
        // local server's port.
        assertEquals("http://127.0.0.1:" + AppHost.startServer() + "/flags/XXHDPI/optimal.png",
                list.get(0).getIconUrl());
        assertEquals(servers.getRecommendedRegionsList().get(0), "de-fra");
        assertFalse(servers.getStreamingServers().isEmpty());
        authorizer.logOut();
        // After logOut the same number of servers comes back, so the list is answered from the
        // cache rather than refused without a session.
        assertEquals(list.size(), servers.getServers().size());
    }
}

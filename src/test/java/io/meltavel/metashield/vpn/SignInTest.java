/*
 * Checks the sign-in activity end to end under Robolectric, through the AppHost helpers and a
 * server the SDK facade is pointed at. Each test launches the app, waits for the welcome form,
 * then goes through the e-mail step. At that step the label of the same next button shows whether
 * the server knows the address. A test ends on the VPN screen, on a field error or on an alert.
 * Accounts that must already exist are registered through the facade before launch. Asserting that
 * getNextStartedActivity is null proves the app did not move to another screen by itself.
 */
package io.meltavel.metashield.vpn;

import static io.meltavel.metashield.vpn.AppHost.PASSWORD;
import static io.meltavel.metashield.vpn.AppHost.alertMessage;
import static io.meltavel.metashield.vpn.AppHost.newLogin;
import static io.meltavel.metashield.vpn.AppHost.shown;
import static io.meltavel.metashield.vpn.AppHost.str;
import static io.meltavel.metashield.vpn.AppHost.text;
import static io.meltavel.metashield.vpn.AppHost.waitForStartedActivity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.google.android.material.textfield.TextInputLayout;

import io.meltavel.metashield.vpn.auth.SignInActivity;
import io.meltavel.metashield.vpn.vpn.VpnActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The sign-in screen from the launcher: start, sign in, register, guest, forgot password, forced sign-out. */
@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    /** An account made on the server before the app starts, as another device would. */
    private static String existingAccount() throws Exception {
        // The facade has to be aimed at the test server before its authorizer is used, so the
        // account lands where the launched app will look it up.
        AppHost.pointAppAtServer(AppHost.app());
        String email = newLogin();
        VPNUFacade.getInstance().getAuthorizer().registerWithLogin(email, PASSWORD, false);
        return email;
    }

    /**
     * The error lives on the TextInputLayout that wraps the field, not on the EditText; a null
     * result means no error is shown.
     */
    private static CharSequence errorOn(Activity activity, int layoutId) {
        return ((TextInputLayout) activity.findViewById(layoutId)).getError();
    }

    /**
     * Waits up to 15 s for the guest button to be visible and the splash image to be gone, so the
     * test acts only once the form is in front.
     */
    private static Activity launchToWelcome() throws Exception {
        Activity activity = AppHost.launch();
        assertTrue(AppHost.pump(() -> shown(activity, R.id.sign_in_btn_guest)
                && !shown(activity, R.id.sign_in_splash_img), 15_000));
        return activity;
    }

    /** Types the e-mail and goes on: the password step (existing user) or the create step (new user). */
    private static void emailStep(Activity activity, String email, int expectedButton) throws Exception {
        // The address is typed before next is tapped, so the check below sees the server's answer
        // for this e-mail.
        AppHost.type(activity, R.id.sign_in_email_et, email);
        AppHost.click(activity, R.id.sign_in_btn_next);
        // The next button keeps its id but changes its label, S_SIGN_IN for a known account or
        // S_CREATE_BTN for a new one, and the password field must appear too.
        assertTrue(AppHost.pump(() -> text(activity, R.id.sign_in_btn_next).equals(str(expectedButton))
                && shown(activity, R.id.sign_in_pass_et), 15_000));
    }

    private static Activity followToVpnScreen() throws Exception {
        Activity next = AppHost.next(VpnActivity.class);
        assertTrue(AppHost.screenText(next).toString(), AppHost.waitForText(next, "127.0.0.1", 15_000));
        return next;
    }

    @Test
    public void startShowsTheWelcomeFormWhenNothingIsSaved() throws Exception {
        Activity welcome = launchToWelcome();
        assertTrue(welcome instanceof SignInActivity);
        assertTrue(AppHost.screenText(welcome).contains(str(R.string.S_WELCOME)));
        assertTrue(shown(welcome, R.id.sign_in_email_et));
        // No pending started activity means the app stayed on the form instead of signing in by
        // itself.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void signInWithEmailAndPassword() throws Exception {
        String email = existingAccount();
        Activity activity = launchToWelcome();
        emailStep(activity, email, R.string.S_SIGN_IN);
        AppHost.click(activity, R.id.sign_in_btn_next);
        // The empty-password error is read right after the tap without pumping, so it is set at
        // once, before any server call.
        assertEquals(str(R.string.S_EMPTY_PASSWORD), String.valueOf(errorOn(activity, R.id.sign_in_pass_et_layout)));
        AppHost.type(activity, R.id.sign_in_pass_et, "wrong-password");
        AppHost.click(activity, R.id.sign_in_btn_next);
        // The wrong-password error comes back from the server, so it is polled for up to 15 s.
        assertTrue(AppHost.pump(() -> str(R.string.S_WRONG_PASSWORD)
                .equals(String.valueOf(errorOn(activity, R.id.sign_in_pass_et_layout))), 15_000));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
        AppHost.type(activity, R.id.sign_in_pass_et, PASSWORD);
        // Typing into the field clears its error before the next attempt.
        assertNull(errorOn(activity, R.id.sign_in_pass_et_layout));
        AppHost.click(activity, R.id.sign_in_btn_next);
        followToVpnScreen();
    }

    @Test
    public void registerANewAccount() throws Exception {
        String email = newLogin();
        Activity activity = launchToWelcome();
        emailStep(activity, email, R.string.S_CREATE_BTN);
        // Only a new account gets the confirmation field and the terms box.
        assertTrue(shown(activity, R.id.sign_in_pass_conf_et) && shown(activity, R.id.sign_in_terms_check_box));
        AppHost.type(activity, R.id.sign_in_pass_et, PASSWORD);
        AppHost.type(activity, R.id.sign_in_pass_conf_et, PASSWORD);
        // A tap checks the box (it has no click listener of its own, so performClick answers false).
        activity.findViewById(R.id.sign_in_terms_check_box).performClick();
        AppHost.click(activity, R.id.sign_in_btn_next);
        followToVpnScreen();
        // The account now exists on the server with that password.
        AppHost.pointAppAtServer(AppHost.app());
        assertEquals(email, VPNUFacade.getInstance().getAuthorizer().authorizeWithLogin(email, PASSWORD).getUserName());
    }

    @Test
    public void continueAsGuestThenTheGuestSessionResumesOnRestart() throws Exception {
        Activity activity = launchToWelcome();
        AppHost.click(activity, R.id.sign_in_btn_guest);
        followToVpnScreen();
        // A second launch with no input must still reach the VPN screen, carried by the guest
        // session from the first run.
        AppHost.launch();
        followToVpnScreen();
    }

    @Test
    public void forgotPasswordSendsTheMailAndShowsTheAlert() throws Exception {
        String email = existingAccount();
        Activity activity = launchToWelcome();
        emailStep(activity, email, R.string.S_SIGN_IN);
        AppHost.click(activity, R.id.sign_in_btn_forgot_password);
        // alertMessage waits up to 15 s for an alert and returns its message.
        assertEquals(str(R.string.S_PASSWORD_RECOVERY_SENT), alertMessage(15_000));
        // Asks the server's admin outbox for mail sent to this address; its text must mention
        // "recover".
        assertTrue(AppHost.admin("admin_outbox", email).toString().contains("recover"));
    }

    @Test
    public void aSessionEndedOnTheServerSignsOutWithTheAlert() throws Exception {
        String email = existingAccount();
        Activity activity = launchToWelcome();
        emailStep(activity, email, R.string.S_SIGN_IN);
        AppHost.type(activity, R.id.sign_in_pass_et, PASSWORD);
        AppHost.click(activity, R.id.sign_in_btn_next);
        // Only waits for the VPN screen to be requested without opening it, so the sessions are
        // ended before that screen is created.
        assertTrue(waitForStartedActivity(20_000));
        // The session ends while the app is away; the VPN screen reloads the account status when it opens.
        AppHost.admin("admin_end_sessions", email);
        Activity vpn = AppHost.followStartedActivity();
        assertTrue(waitForStartedActivity(20_000));
        // Peeked rather than taken, so followStartedActivity below can still open this sign-in
        // screen.
        Intent next = shadowOf(AppHost.app()).peekNextStartedActivity();
        assertEquals(SignInActivity.class.getName(), next.getComponent().getClassName());
        // The extra tells the sign-in screen to show the sign-out alert; the VPN screen must also
        // have finished itself.
        assertTrue(next.getBooleanExtra("EXTRA_SHOW_SIGNOUT_ALERT", false));
        assertTrue(vpn.isFinishing());
        Activity signIn = AppHost.followStartedActivity();
        assertEquals(str(R.string.S_SIGNED_OUT), alertMessage(15_000));
        // Nothing signs in by itself after the sign-out: the form stays.
        assertTrue(AppHost.pump(() -> shown(signIn, R.id.sign_in_email_et), 15_000));
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void fieldErrorsShowOnTheirFields() throws Exception {
        Activity activity = launchToWelcome();
        // Four malformed addresses, the empty one included, must each give S_INVALID_EMAIL; the
        // address is the assertion message so a failure names it.
        for (String bad : new String[] {"", "no-at-sign", "a@b", "two@@example.com"}) {
            AppHost.type(activity, R.id.sign_in_email_et, bad);
            AppHost.click(activity, R.id.sign_in_btn_next);
            assertEquals(bad, str(R.string.S_INVALID_EMAIL), String.valueOf(errorOn(activity, R.id.sign_in_email_et_layout)));
        }
        AppHost.type(activity, R.id.sign_in_email_et, "x");
        // Typing any text clears the e-mail error.
        assertNull(errorOn(activity, R.id.sign_in_email_et_layout));
        // The fresh login padded with spaces must still reach the create step, so surrounding
        // spaces do not make the address invalid.
        emailStep(activity, "  " + newLogin() + " ", R.string.S_CREATE_BTN);

        // Each row holds password, confirmation, the id of the layout that must carry the error
        // (kept as a string so it fits the array, parsed back below) and the expected message. For
        // example "short1", six characters, must give S_PASS_LENGTH_ALERT, and an empty
        // confirmation puts its error on the confirmation layout.
        String[][] cases = {
                {"", "", R.id.sign_in_pass_et_layout + "", str(R.string.S_EMPTY_PASSWORD)},
                {"short1", "short1", R.id.sign_in_pass_et_layout + "", str(R.string.S_PASS_LENGTH_ALERT)},
                {"pass word1", "pass word1", R.id.sign_in_pass_et_layout + "", str(R.string.S_PASS_INVALID_SYMBOLS)},
                {"pässwörd1", "pässwörd1", R.id.sign_in_pass_et_layout + "", str(R.string.S_PASS_INVALID_SYMBOLS)},
                {PASSWORD, "", R.id.sign_in_pass_conf_et_layout + "", str(R.string.S_EMPTY_NEW_PASSWORD_CONFIRMATION)},
                {PASSWORD, "password2", R.id.sign_in_pass_conf_et_layout + "", str(R.string.S_INVALID_CONFIRM)},
        };
        for (String[] c : cases) {
            // Both fields are retyped on every row, so no earlier row's text leaks into the next
            // check.
            AppHost.type(activity, R.id.sign_in_pass_et, c[0]);
            AppHost.type(activity, R.id.sign_in_pass_conf_et, c[1]);
            AppHost.click(activity, R.id.sign_in_btn_next);
            assertEquals(c[0] + "/" + c[1], c[3], String.valueOf(errorOn(activity, Integer.parseInt(c[2]))));
        }
        // Right passwords without the terms accepted: an alert, and no account is made.
        AppHost.type(activity, R.id.sign_in_pass_conf_et, PASSWORD);
        AppHost.click(activity, R.id.sign_in_btn_next);
        assertEquals(str(R.string.S_ACCEPT_TERMS), alertMessage(5_000));
        // No screen was started, so the missing terms stopped the sign-up.
        assertNull(shadowOf(AppHost.app()).getNextStartedActivity());
    }

    @Test
    public void savedCredentialsSignInByThemselvesOnRestart() throws Exception {
        String email = existingAccount();
        Activity activity = launchToWelcome();
        emailStep(activity, email, R.string.S_SIGN_IN);
        AppHost.type(activity, R.id.sign_in_pass_et, PASSWORD);
        AppHost.click(activity, R.id.sign_in_btn_next);
        followToVpnScreen();
        // A new start with the saved e-mail and password: no input, straight to the VPN screen.
        Activity restarted = AppHost.launch();
        assertTrue(restarted instanceof SignInActivity);
        followToVpnScreen();
        assertTrue(restarted.isFinishing());
    }
}

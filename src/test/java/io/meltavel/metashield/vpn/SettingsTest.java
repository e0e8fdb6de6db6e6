/*
 * Drives the app from the launcher through AppHost to check the server list, settings, change
 * password, protocol choice, kill switch and guest migration. Each test reaches the VPN screen
 * with vpnScreen, either as a fresh registered login or as a guest, often buys the monthly plan,
 * then opens fragments by tag with open and reads list rows, field errors, toasts and screen
 * texts. A connection is judged on two sides at once: the text in tv_connection_state and the
 * status code of the SDK's configurator. rows reads only the children the RecyclerView has
 * attached, so the nine-row checks need the whole list to fit the screen size set in Config.
 */
package io.meltavel.metashield.vpn;

import static io.meltavel.metashield.vpn.AppHost.PASSWORD;
import static io.meltavel.metashield.vpn.AppHost.alertMessage;
import static io.meltavel.metashield.vpn.AppHost.answerAlert;
import static io.meltavel.metashield.vpn.AppHost.buy;
import static io.meltavel.metashield.vpn.AppHost.click;
import static io.meltavel.metashield.vpn.AppHost.codeOf;
import static io.meltavel.metashield.vpn.AppHost.newLogin;
import static io.meltavel.metashield.vpn.AppHost.next;
import static io.meltavel.metashield.vpn.AppHost.pump;
import static io.meltavel.metashield.vpn.AppHost.register;
import static io.meltavel.metashield.vpn.AppHost.shown;
import static io.meltavel.metashield.vpn.AppHost.text;
import static io.meltavel.metashield.vpn.AppHost.vpnScreen;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.dordezo.androidkeepsolidcommon.commonsdk.utils.KSPreferencesManager;
import com.dordezo.androidkeepsolidcommon.commonsdk.utils.stringutils.KSStringProviderManager;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.ikev2.IkeV2Controller;
import com.google.android.material.textfield.TextInputLayout;

import io.meltavel.metashield.vpn.auth.SignInActivity;
import io.meltavel.metashield.vpn.vpn.VpnActivity;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Servers, settings, change password, protocols, kill switch, guest migration (jobs 8-12, 14), from the launcher. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1400dp")
public class SettingsTest {
    /** Clicks a view and waits for the screen it opens (the servers button ignores taps within a second: tap again). */
    private static View open(FragmentActivity activity, int id, String tag) throws Exception {
        // Up to three taps, each given 1.5 s for the fragment to exist with a view; a tap the
        // button ignores just leads to the next try, and the loop ends at the first success.
        boolean opened = false;
        for (int i = 0; i < 3 && !opened; i++) {
            click(activity, id);
            opened = pump(() -> fragment(activity, tag) != null && fragment(activity, tag).getView() != null, 1_500);
        }
        assertTrue(tag, opened);
        // Lets pending main-looper work run so the fragment's content is in place before callers
        // read it.
        pump(() -> false, 300);
        // The fragment is looked up again by tag; its view is the root the callers search for ids.
        return fragment(activity, tag).getView();
    }

    private static Fragment fragment(FragmentActivity activity, String tag) {
        // Null when no fragment with that tag is attached, which tests use to see that a screen
        // has closed.
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    /** The rows of a list as shown: each row's first text. */
    private static List<String> rows(View root, int recyclerId) {
        RecyclerView recycler = root.findViewById(recyclerId);
        List<String> rows = new ArrayList<>();
        // Walks the attached children in layout order; a row with no visible text is recorded as
        // the empty string so positions still match getChildAt.
        for (int i = 0; i < recycler.getChildCount(); i++) {
            List<TextView> texts = AppHost.texts(recycler.getChildAt(i));
            rows.add(texts.isEmpty() ? "" : texts.get(0).getText().toString());
        }
        return rows;
    }

    /** The row of a list whose first text is that text. */
    private static View row(View root, int recyclerId, String first) {
        // The index from rows matches the child index because rows walks the same children in the
        // same order; the message lists what was shown when the text is missing.
        int index = rows(root, recyclerId).indexOf(first);
        assertTrue(first + " in " + rows(root, recyclerId), index >= 0);
        return ((RecyclerView) root.findViewById(recyclerId)).getChildAt(index);
    }

    /** Taps the view and lets the app react (pump moves the main looper's clock on with real time). */
    private static void tap(View view) throws InterruptedException {
        // Unlike AppHost.click, the result of performClick is not checked, so views inside rows
        // can be tapped whatever it returns.
        view.performClick();
        pump(() -> false, 100);
    }

    private static boolean vpnState(FragmentActivity vpn, int text) {
        // Compares the shown state text with the string resource, so it follows the app's
        // language.
        return text(vpn.getWindow().getDecorView(), R.id.tv_connection_state).equals(vpn.getString(text));
    }

    private static int vpnStatus() {
        // connected expects 7 here together with the on text, and disconnect expects 1 together
        // with the off text.
        return VPNUFacade.getInstance().getVpnuConfigurator().getVpnStatus().getStatusCode();
    }

    /** Waits until the VPN screen shows the connection on and the condition holds; says what it saw if not. */
    private static void connected(FragmentActivity vpn, BooleanSupplier condition) throws Exception {
        // The condition, the on text and status 7 must all hold in the same pump round, within 30
        // s; on failure the message gives the status, the latest toast and the screen text, to
        // tell which side lagged.
        boolean on = pump(() -> condition.getAsBoolean() && vpnState(vpn, R.string.S_STATE_ON) && vpnStatus() == 7, 30_000);
        assertTrue("status " + vpnStatus() + ", toast " + ShadowToast.getTextOfLatestToast() + ", screen "
                + AppHost.screenText(vpn), on);
    }

    private static void disconnect(FragmentActivity vpn) throws Exception {
        // The main button toggles the connection, so this only disconnects when the VPN is on.
        click(vpn, R.id.vpn_btn_main);
        assertTrue(pump(() -> vpnState(vpn, R.string.S_STATE_OFF) && vpnStatus() == 1, 30_000));
    }

    private static String configuredRegion() {
        VPNUServer server = VPNUFacade.getInstance().getVpnuConfigurator().getLastConfiguredServer();
        // Null before any server has been configured; callers therefore compare with the constant
        // first.
        return server == null ? null : server.getRegion();
    }

    /** The search view's field (its children: hint, cancel mark, field). */
    private static EditText field(ViewGroup search) {
        // Index 2 rests on that child order; if the search view's children change, every search
        // step breaks.
        return (EditText) search.getChildAt(2);
    }

    // ---- one test per job ----

    @Test
    public void serversListSearchFavouriteAndPick() throws Exception {
        // Paid account: without a purchase, picking a server opens the purchase screen instead of
        // connecting.
        FragmentActivity vpn = vpnScreen(newLogin());
        buy(vpn);
        View servers = open(vpn, R.id.vpn_selected_server, "ServersFragment");
        String all = vpn.getString(R.string.S_GENERAL);
        String favourites = vpn.getString(R.string.S_FAVORITE_SERVERS);
        // Nine rows: three headers, the optimal row and six servers; the favourites header shows
        // even with no favourite yet.
        assertEquals(List.of(favourites, "Optimal server", all, "Germany", "Japan", "Netherlands", "Netherlands (free)",
                "United Kingdom", "United States"), rows(servers, R.id.servers_recycler));
        // Starring Japan puts it under the favourites header, so it is third and the general
        // header moves to fourth.
        tap(row(servers, R.id.servers_recycler, "Japan").findViewById(R.id.item_server_favorite));
        assertEquals(List.of(favourites, "Optimal server", "Japan", all), rows(servers, R.id.servers_recycler).subList(0, 4));

        ViewGroup search = servers.findViewById(R.id.servers_search_view);
        tap(search);
        field(search).setText("king");
        // "king" matches United Kingdom although the name has a capital K, and the results header
        // replaces the other sections.
        assertTrue(pump(() -> rows(servers, R.id.servers_recycler).equals(
                List.of(vpn.getString(R.string.S_SEARCH_RESULTS), "United Kingdom")), 10_000));
        field(search).setText("");
        // Nine rows again with Japan starred, because a favourite leaves the general section
        // instead of being shown twice.
        assertTrue(pump(() -> rows(servers, R.id.servers_recycler).size() == 9, 10_000));

        tap(row(servers, R.id.servers_recycler, "United Kingdom"));
        // Picking a row closes the server list and connects; gb-lon is the region the SDK stores
        // for United Kingdom.
        connected(vpn, () -> fragment(vpn, "ServersFragment") == null && "gb-lon".equals(configuredRegion()));
        assertTrue(AppHost.screenText(vpn).contains("United Kingdom"));
        // While connected, a second pick from a reopened list moves the connection to de-fra and
        // it comes back on.
        tap(row(open(vpn, R.id.vpn_selected_server, "ServersFragment"), R.id.servers_recycler, "Germany"));
        connected(vpn, () -> "de-fra".equals(configuredRegion()));
        disconnect(vpn);

        // The favourite is stored: after a restart (saved session) the list opens with it.
        AppHost.launch();
        // With the session saved, the launcher activity goes on to VpnActivity by itself, which
        // next waits for and opens.
        View reopened = open(next(VpnActivity.class), R.id.vpn_selected_server, "ServersFragment");
        assertEquals(List.of(favourites, "Optimal server", "Japan"), rows(reopened, R.id.servers_recycler).subList(0, 3));
    }

    @Test
    public void settingsShowTheAccountOpenLinksAndLogOut() throws Exception {
        String email = newLogin();
        FragmentActivity vpn = vpnScreen(email);
        buy(vpn);
        View settings = open(vpn, R.id.vpn_btn_settings, "SettingsFragment");
        assertEquals(email, text(settings, R.id.settings_tv_email));
        // Thirty days follows from the monthly purchase made above; an unpaid account shows 0
        // days.
        assertEquals("30 days", text(settings, R.id.settings_tv_expires));

        tap(settings.findViewById(R.id.settings_support_clicker));
        // Robolectric records each started activity in a queue, so every tap's intent is taken off
        // and checked before the next tap.
        Intent mail = shadowOf(AppHost.app()).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertArrayEquals(new String[] {KSStringProviderManager.getInstance().getStringProvider().getSupportAddress()},
                mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
        // The mail body carries the account's e-mail, so support can tell which account wrote.
        assertTrue(mail.getStringExtra(Intent.EXTRA_TEXT).contains("Account: " + email));
        tap(settings.findViewById(R.id.settings_rate_us_clicker));
        assertEquals(Uri.parse("https://play.google.com/store/apps/details?id=" + vpn.getPackageName()),
                shadowOf(AppHost.app()).getNextStartedActivity().getData());
        tap(settings.findViewById(R.id.btn_unsubscribe));
        Uri unsubscribe = shadowOf(AppHost.app()).getNextStartedActivity().getData();
        // The unsubscribe link opens the store's subscriptions page with this package as the query
        // parameter.
        assertEquals("/store/account/subscriptions", unsubscribe.getPath());
        assertEquals(vpn.getPackageName(), unsubscribe.getQueryParameter("package"));

        tap(settings.findViewById(R.id.setting_btn_logout));
        // alertMessage with 0 still runs one pump round and a final idle, so an alert the tap
        // already showed is found without waiting.
        assertEquals(vpn.getString(R.string.S_LOGOUT_CONFIRMATION), alertMessage(0));
        answerAlert(AlertDialog.BUTTON_POSITIVE);
        Activity signIn = next(SignInActivity.class);
        assertTrue(pump(() -> shown(signIn, R.id.sign_in_btn_guest), 20_000));
        // Once the sign-in screen is up, nothing else is started within a second, so the logout
        // does not lead back to the VPN screen.
        assertFalse(pump(() -> shadowOf(AppHost.app()).peekNextStartedActivity() != null, 1_000));
    }

    /** Fills the change-password fields (current, new, confirmation), presses its button and reads their errors. */
    private static List<String> changePassword(View settings, String... values) throws Exception {
        int[] fields = {R.id.change_password_current_et, R.id.change_password_new_pass_et,
                R.id.change_password_conf_new_pass_et};
        // values must hold at least three strings, in the order of fields; fewer throws
        // ArrayIndexOutOfBoundsException.
        for (int i = 0; i < 3; i++) {
            ((TextView) settings.findViewById(fields[i])).setText(values[i]);
        }
        tap(settings.findViewById(R.id.change_password_btn_next));
        List<String> errors = new ArrayList<>();
        for (int layout : new int[] {R.id.change_password_current_et_layout, R.id.change_password_new_pass_et_layout,
                R.id.change_password_conf_new_pass_et_layout}) {
            CharSequence error = ((TextInputLayout) settings.findViewById(layout)).getError();
            // A field without an error gives null, so callers compare whole lists or single
            // positions.
            errors.add(error == null ? null : error.toString());
        }
        return errors;
    }

    @Test
    public void changePasswordChecksFieldsThenSignsInWithTheNewOne() throws Exception {
        String email = newLogin();
        FragmentActivity vpn = vpnScreen(email);
        View settings = open(vpn, R.id.vpn_btn_settings, "SettingsFragment");
        tap(settings.findViewById(R.id.settings_change_password_clicker));
        // All three fields empty gives one error per field.
        assertEquals(List.of(vpn.getString(R.string.S_EMPTY_CURRENT_PASSWORD), vpn.getString(R.string.S_EMPTY_NEW_PASSWORD),
                vpn.getString(R.string.S_EMPTY_NEW_PASSWORD_CONFIRMATION)), changePassword(settings, "", "", ""));
        assertEquals(vpn.getString(R.string.S_WRONG_CURRENT_PASSWORD),
                changePassword(settings, "not-the-password", "password22", "password22").get(0));
        String mismatch = vpn.getString(R.string.S_INVALID_CONFIRM);
        // A confirmation that differs is reported on both new-password fields.
        assertEquals(List.of(mismatch, mismatch), changePassword(settings, PASSWORD, "password22", "password23").subList(1, 3));
        // short22 has seven characters and is refused for length.
        assertEquals(vpn.getString(R.string.S_PASS_LENGTH_ALERT), changePassword(settings, PASSWORD, "short22", "short22").get(1));
        String symbols = vpn.getString(R.string.S_PASS_INVALID_SYMBOLS);
        // A space and a non-ASCII letter both count as invalid symbols.
        assertEquals(symbols, changePassword(settings, PASSWORD, "pass word22", "pass word22").get(1));
        assertEquals(symbols, changePassword(settings, PASSWORD, "pässword22", "pässword22").get(1));

        changePassword(settings, PASSWORD, "password22", "password22");
        // Success is only seen through the toast, waited for because the change goes to the
        // server.
        assertTrue(pump(() -> vpn.getString(R.string.S_PASS_CHANGED).equals(ShadowToast.getTextOfLatestToast()), 20_000));

        // The old password is now refused and the new one signs in.
        assertEquals(302, codeOf(() -> VPNUFacade.getInstance().getAuthorizer().authorizeWithLogin(email, PASSWORD)));
        // The old password now gives 302 and the new one signs in with the same login.
        assertEquals(email, VPNUFacade.getInstance().getAuthorizer().authorizeWithLogin(email, "password22").getUserName());
    }

    private static View protocolRow(View protocols, String name) {
        // The row's card is the tap target that selects a protocol; the radio inside only shows
        // the choice.
        return row(protocols, R.id.protocols_recycler, name).findViewById(R.id.standard_recycler_item_cv);
    }

    private static CompoundButton radio(View protocols, String name) {
        return row(protocols, R.id.protocols_recycler, name).findViewById(R.id.rb_radio_button);
    }

    /** The protocol of the configuration the SDK last fetched. */
    private static String fetchedProtocol() {
        JSONObject config = KSPreferencesManager.getInstance().getJSONPreference("SAVED_CONFIG_PREF_KEY");
        // Null before any configuration has been fetched; protoConfig gives the empty string when
        // missing.
        return config == null ? null : config.optString("protoConfig");
    }

    @Test
    public void protocolsAreSavedShownInSettingsAndReconnect() throws Exception {
        FragmentActivity vpn = vpnScreen(newLogin());
        buy(vpn);
        View settings = open(vpn, R.id.vpn_btn_settings, "SettingsFragment");
        View protocols = open(vpn, R.id.settings_protocols_clicker, "ProtocolsFragment");
        CompoundButton optimal = protocols.findViewById(R.id.sw_menu_toggle);
        // Optimal starts on, and while it is on the protocol radios are disabled.
        assertTrue(optimal.isChecked());
        assertFalse(radio(protocols, "IKEv2").isEnabled());
        tap(optimal);
        assertTrue(pump(() -> radio(protocols, "IKEv2").isEnabled(), 5_000));
        // The settings fragment stays under the protocols fragment, so each choice can be read at
        // once as its second protocol text.
        for (String name : List.of("Wise UDP", "OpenVPN", "Wise TCP", "Wise TLS", "IKEv2", "WireGuard")) {
            tap(protocolRow(protocols, name));
            assertTrue(name, pump(() -> text(settings, R.id.settings_protocols_tv_second).equals(name), 5_000));
            assertTrue(name, radio(protocols, name).isChecked());
        }
        // Optimal on again: the list is locked and the preferred protocol (the account's first) is back.
        tap(optimal);
        assertTrue(pump(() -> text(settings, R.id.settings_protocols_tv_second).equals("OpenVPN"), 5_000));
        assertFalse(radio(protocols, "WireGuard").isEnabled());

        // With the VPN on, a new protocol reconnects with it.
        vpn.onBackPressed();
        // Two back presses close the protocols screen and then settings; the pump lets the first
        // transaction finish before the second.
        pump(() -> false, 200);
        vpn.onBackPressed();
        click(vpn, R.id.vpn_btn_main);
        // The VPN is off here, so this connection uses the saved choice, which the fetched
        // configuration shows as openvpn.
        connected(vpn, () -> "openvpn".equals(fetchedProtocol()));
        open(vpn, R.id.vpn_btn_settings, "SettingsFragment");
        View again = open(vpn, R.id.settings_protocols_clicker, "ProtocolsFragment");
        tap(again.findViewById(R.id.sw_menu_toggle));
        tap(protocolRow(again, "IKEv2"));
        // Choosing a protocol while connected closes the protocols screen.
        assertTrue(pump(() -> fragment(vpn, "ProtocolsFragment") == null, 5_000));
        // The IKEv2 engine itself is up: until then the screen still shows the OpenVPN connection.
        connected(vpn, () -> "ikev2".equals(fetchedProtocol())
                && IkeV2Controller.getInstance().getVpnStatus().getStatusCode() == 7);
        disconnect(vpn);
    }

    @Test
    public void killSwitchOpensTheSystemVpnSettings() throws Exception {
        FragmentActivity vpn = vpnScreen(null);
        // A device with the system VPN settings (and a touchscreen).
        PackageManager packageManager = AppHost.app().getPackageManager();
        ComponentName systemSettings = new ComponentName("com.android.settings", "com.android.settings.VpnSettings");
        // The kill-switch row only appears once an activity answers the system VPN settings
        // action, which these calls register.
        shadowOf(packageManager).addActivityIfNotPresent(systemSettings);
        IntentFilter filter = new IntentFilter("android.settings.VPN_SETTINGS");
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(packageManager).addIntentFilterForActivity(systemSettings, filter);
        shadowOf(packageManager).setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN, true);

        View settings = open(vpn, R.id.vpn_btn_settings, "SettingsFragment");
        // The row's visibility is waited for, since settings may check the device after they open.
        assertTrue(pump(() -> settings.findViewById(R.id.settings_killswitch_clicker).isShown(), 5_000));
        View killSwitch = open(vpn, R.id.settings_killswitch_clicker, "KillSwitchFragment");
        tap(killSwitch.findViewById(R.id.open_settings_btn));
        // The button starts the system VPN settings by action, not by component.
        assertEquals("android.settings.VPN_SETTINGS", shadowOf(AppHost.app()).getNextStartedActivity().getAction());
    }

    @Test
    public void guestBecomesAPermanentAccountFromSettings() throws Exception {
        FragmentActivity vpn = vpnScreen(null);
        View settings = open(vpn, R.id.vpn_btn_settings, "SettingsFragment");
        // A guest sees the temporary-account block and no logout button.
        assertTrue(settings.findViewById(R.id.cl_temp_account_view).isShown());
        assertFalse(settings.findViewById(R.id.setting_btn_logout).isShown());
        tap(settings.findViewById(R.id.btn_create_account));
        String email = newLogin();
        // Create account opens the sign-in screen, where the guest registers a new e-mail.
        register(next(SignInActivity.class), email);
        View account = open(next(VpnActivity.class), R.id.vpn_btn_settings, "SettingsFragment");
        assertEquals(email, text(account, R.id.settings_tv_email));
        assertFalse(account.findViewById(R.id.cl_temp_account_view).isShown());
        // The guest account itself became that account: no guest is left for this device.
        assertEquals(302, codeOf(() -> VPNUFacade.getInstance().getAuthorizer()
                .authorizeWithTemporaryLogin("vpnservice.example")));
    }

    @Test
    public void guestMigratesFromTheSheetShownAfterAPurchase() throws Exception {
        // The guest's account is reloaded after the purchase; the first connection then offers the sheet.
        FragmentActivity vpn = vpnScreen(null);
        buy(vpn);
        click(vpn, R.id.vpn_btn_main);
        // The connection must be on with the sheet's migrate button shown, both in the same round.
        connected(vpn, () -> shown(vpn, R.id.migrate_btn));
        click(vpn, R.id.migrate_btn);
        String email = newLogin();
        Activity signIn = next(SignInActivity.class);
        // No dialog may still be showing over the sign-in screen when it opens.
        assertTrue(ShadowDialog.getLatestDialog() == null || !ShadowDialog.getLatestDialog().isShowing());
        register(signIn, email);
        FragmentActivity after = next(VpnActivity.class);
        assertEquals(email, text(open(after, R.id.vpn_btn_settings, "SettingsFragment"), R.id.settings_tv_email));
        // Back closes settings so the main button is reachable for the disconnect.
        after.onBackPressed();
        pump(() -> false, 300);
        disconnect(after);
    }

    // ---- the rules these jobs rest on ----

    @Test
    public void anExpiredAccountGetsThePurchaseScreenInsteadOfConnecting() throws Exception {
        FragmentActivity vpn = vpnScreen(newLogin());
        tap(row(open(vpn, R.id.vpn_selected_server, "ServersFragment"), R.id.servers_recycler, "Germany"));
        // With no purchase, picking Germany opens the purchase screen instead of connecting.
        assertTrue(pump(() -> fragment(vpn, "PurchaseFragment") != null, 10_000));
        assertTrue(fragment(vpn, "ServersFragment") == null && vpnState(vpn, R.string.S_STATE_OFF));
        // The server list is closed, the state text is off and the status is 1, so no connection
        // was started.
        assertEquals(1, vpnStatus());
    }

    @Test
    public void searchMatchesNameOrPlaceAndFavouritesFollowTheToggles() throws Exception {
        FragmentActivity vpn = vpnScreen(null);
        View servers = open(vpn, R.id.vpn_selected_server, "ServersFragment");
        String all = vpn.getString(R.string.S_GENERAL);
        String results = vpn.getString(R.string.S_SEARCH_RESULTS);
        ViewGroup search = servers.findViewById(R.id.servers_search_view);
        tap(search);
        // TOKYO finds Japan although its name does not contain it, and in another case, so
        // matching also covers the place.
        field(search).setText("TOKYO");
        assertTrue(pump(() -> rows(servers, R.id.servers_recycler).equals(List.of(results, "Japan")), 10_000));
        // A favourite made in the search results is kept for the full list.
        tap(row(servers, R.id.servers_recycler, "Japan").findViewById(R.id.item_server_favorite));
        field(search).setText("nowhere");
        // With no match only the results header is left.
        assertTrue(pump(() -> rows(servers, R.id.servers_recycler).equals(List.of(results)), 10_000));
        // The cancel mark shows the whole list, with the favourite made in the search.
        tap(search.getChildAt(1));
        String favourites = vpn.getString(R.string.S_FAVORITE_SERVERS);
        assertTrue(pump(() -> rows(servers, R.id.servers_recycler).equals(List.of(favourites, "Optimal server",
                "Japan", all, "Germany", "Netherlands", "Netherlands (free)", "United Kingdom", "United States")), 10_000));
        // Unstarring Japan puts it back in the general section; the favourites header stays with
        // nothing under it, and the list stays at nine rows.
        tap(row(servers, R.id.servers_recycler, "Japan").findViewById(R.id.item_server_favorite));
        assertEquals(List.of(favourites, "Optimal server", all), rows(servers, R.id.servers_recycler).subList(0, 3));
        assertEquals(9, rows(servers, R.id.servers_recycler).size());
    }

    @Test
    public void settingsFollowTheAccountAndTheDevice() throws Exception {
        FragmentActivity vpn = vpnScreen(newLogin());
        View settings = open(vpn, R.id.vpn_btn_settings, "SettingsFragment");
        // No system VPN settings on this device: no kill-switch row.
        assertEquals(View.GONE, settings.findViewById(R.id.settings_killswitch_clicker).getVisibility());
        // No purchase on this account, so it shows 0 days.
        assertEquals("0 days", text(settings, R.id.settings_tv_expires));
        assertFalse(settings.findViewById(R.id.cl_temp_account_view).isShown());

        // "No" keeps the account signed in.
        tap(settings.findViewById(R.id.setting_btn_logout));
        answerAlert(AlertDialog.BUTTON_NEGATIVE);
        // Finishing or a new started activity within half a second would mean the logout went
        // ahead.
        assertFalse(pump(() -> vpn.isFinishing() || shadowOf(AppHost.app()).peekNextStartedActivity() != null, 500));
    }
}

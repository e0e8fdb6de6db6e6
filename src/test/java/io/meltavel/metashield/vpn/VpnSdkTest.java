/*
 * Drives the SDK's VPN configurator under Robolectric. Before each test it sets up the host,
 * registers a temporary login, prepares the configurator and attaches a listener that records
 * every status code in arrival order. Setup, start and stop calls go through run, which executes
 * them on a single background worker while AppHost.pump waits for them to finish, with a limit of
 * 30_000. Tests then check which codes arrived and in what order. After each test the VPN is
 * stopped through the same worker, and then the listener is detached.
 */
package io.meltavel.metashield.vpn;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.VPNUFacade;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.api.managers.vpn.VPNUConfigurator;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUServer;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.VpnStatusChangedListener;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The VPN client side of the SDK: configurator -> config provider -> service -> engine controllers. */
@RunWith(RobolectricTestRunner.class)
public class VpnSdkTest {
    /**
     * Copy-on-write lets the listener append while the test thread reads, clears or searches the
     * list. Arrival order is kept, and the indexOf comparison depends on it.
     */
    private final List<Integer> states = new CopyOnWriteArrayList<>();
    private final VpnStatusChangedListener listener = status -> states.add(status.getStatusCode());
    /**
     * With one thread, calls submitted through run execute one after another in submission order
     * and never overlap.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    private VPNUConfigurator configurator;
    private String login;

    @Before
    public void setUp() throws Exception {
        AppHost.pointAppAtServer(AppHost.app());
        AppHost.installVpnHost();
        // The user name is kept so that admin actions can target this test's own account.
        login = VPNUFacade.getInstance().getAuthorizer().registerWithTemporaryLogin("vpnservice.example", null).getUserName();
        configurator = VPNUFacade.getInstance().getVpnuConfigurator();
        configurator.prepare();
        configurator.addOnStatusChangedListener(listener);
    }

    @After
    public void tearDown() throws Exception {
        // The stop goes through the worker like any other SDK call, so it has finished, or its
        // failure has surfaced, before the listener is removed and the worker is shut down.
        run(() -> configurator.stopVpn());
        configurator.removeOnStatusChangedListener(listener);
        worker.shutdown();
    }

    private void run(AppHost.Call call) throws Exception {
        // Returning null makes the lambda a Callable, whose call() may throw checked exceptions.
        // done.get() then rethrows any such exception wrapped in an ExecutionException.
        Future<?> done = worker.submit(() -> {
            call.run();
            return null;
        });
        // The test fails here if the future is not done within the pump limit.
        assertTrue(AppHost.pump(done::isDone, 30_000));
        done.get();
    }

    private VPNUServer server(String region) throws KSException {
        // Returns the first server whose region equals the argument. If no region matches, the
        // test fails with an AssertionError naming that region instead of returning null.
        for (VPNUServer server : VPNUFacade.getInstance().getServersManager().getServers()) {
            if (server.getRegion().equals(region)) {
                return server;
            }
        }
        throw new AssertionError(region);
    }

    @Test
    public void eachProtocolConnectsThenDisconnects() throws Exception {
        VPNUServer free = server("free-nl");
        for (String protocol : VPNUProtoConfig.getSupportedProtocolsString()) {
            // The list is cleared each round so that codes from the previous protocol's stop
            // cannot satisfy this round's checks.
            states.clear();
            run(() -> {
                configurator.setup(free, new VPNUProtoConfig(protocol), false);
                configurator.startVpn();
            });
            assertTrue(protocol + " " + states, AppHost.pump(() -> states.contains(7), 30_000));
            // Compares first occurrences: code 2 must first appear before the first 7.
            assertTrue(protocol + " " + states, states.indexOf(2) < states.indexOf(7));
            assertEquals(7, configurator.getVpnStatus().getStatusCode());
            assertEquals(free, configurator.getLastConfiguredServer());
            run(() -> configurator.stopVpn());
            // Only the most recent code has to be 1 here; earlier entries in the list are ignored.
            assertTrue(protocol + " " + states, AppHost.pump(() -> states.get(states.size() - 1) == 1, 30_000));
        }
    }

    @Test
    public void theSavedConfigurationServesEachFailedFetch() throws Exception {
        VPNUServer free = server("free-nl");
        run(() -> configurator.setup(free, new VPNUProtoConfig("openvpn"), false));
        // Ends this login's sessions between the first and second setup. The test passes as long
        // as every setup returns without throwing.
        AppHost.admin("admin_end_sessions", login);
        run(() -> configurator.setup(free, new VPNUProtoConfig("openvpn"), false));
        run(() -> configurator.setup(free, new VPNUProtoConfig("openvpn"), false));
    }

    @Test
    public void anExpiredAccountGetsNoConfigurationForAPaidRegion() throws Exception {
        VPNUServer paid = server("de-fra");
        // Reaching the AssertionError means setup and start raised nothing. That AssertionError is
        // not caught below, because only ExecutionException is.
        try {
            run(() -> {
                configurator.setup(paid, new VPNUProtoConfig("openvpn"), false);
                configurator.startVpn();
            });
            throw new AssertionError("connected");
        } catch (java.util.concurrent.ExecutionException e) {
            // The cause is the KSException thrown inside run, and its response code must be 406.
            assertEquals(406, ((KSException) e.getCause()).getResponse().getResponseCode());
        }
        // Status code 7 must never have been reported during the failed attempt.
        assertTrue(!states.contains(7));
    }
}

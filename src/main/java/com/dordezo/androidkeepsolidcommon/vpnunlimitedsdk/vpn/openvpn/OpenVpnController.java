/*
 * Runs the OpenVPN binary and watches it over its management channel. startEngine opens a loopback
 * server socket and writes the profile through OpenVpnConfig. It then starts two threads: one runs
 * the binary, and one accepts its management connection and turns hold, password and state
 * messages into replies and status reports. Each run is identified by its OpenVpnThread object.
 * stopEngine clears that and closes the sockets, and callbacks and the management loop compare
 * against it, so a stopped run's late events are dropped.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VPNUProtoConfig;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.entities.VpnConfiguration;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.BaseVpnController;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

/**
 * Runs the OpenVPN binary (OpenVPN, Wise, Wise TLS) in an OpenVpnThread and follows it through
 * the management interface: the binary connects to a loopback port that this controller listens
 * on, and its ">STATE:" notifications become the connection states 2..7. The TUN device is
 * opened when the binary assigns the tunnel address; credentials are answered on ">PASSWORD:".
 */
public class OpenVpnController extends BaseVpnController implements StateListener {
    private static OpenVpnController instance;

    private OpenVpnConnection connection;
    /**
     * The current run, or null when stopped. It is volatile because the management thread and the
     * thread listener read it outside the lock.
     */
    private volatile OpenVpnThread openVpnThread;
    private ServerSocket managementServer;
    private Socket managementSocket;

    private OpenVpnController() {
    }

    public static synchronized OpenVpnController getInstance() {
        if (instance == null) {
            instance = new OpenVpnController();
        }
        return instance;
    }

    @Override
    public boolean supportsProtocol(VPNUProtoConfig.ProtocolType protocolType) {
        return protocolType == VPNUProtoConfig.ProtocolType.OVPN
                || protocolType == VPNUProtoConfig.ProtocolType.WISE
                || protocolType == VPNUProtoConfig.ProtocolType.WISE_TLS;
    }

    @Override
    protected void configure(VpnConfiguration configuration) throws KSException {
        connection = configuration.getOpenVpnConnection();
    }

    @Override
    protected synchronized void startEngine(OpenVpnService vpnService) throws KSException {
        final OpenVpnThread thread;
        try {
            // Port 0 lets the system pick a free port, and backlog 1 fits the binary's single
            // connection. Binding to loopback keeps the port off other interfaces.
            managementServer = new ServerSocket(0, 1, InetAddress.getLoopbackAddress());
            thread = new OpenVpnThread(new OpenVpnConfig(context, connection, (InetSocketAddress) managementServer.getLocalSocketAddress()));
        } catch (IOException e) {
            // Closes the server socket if it was opened before OpenVpnConfig failed.
            stopEngine();
            throw new KSException(new KSDefaultResponse(e, 4005));
        }
        // Captured locally, so the management thread serves this run's socket even after the field
        // changes.
        final ServerSocket server = managementServer;
        thread.setStateListener(this);
        thread.setListener(new OpenVpnThreadListener() {
            @Override
            public void onError(Exception e) {
                // Events from a thread that is no longer the current run are ignored, so an old
                // run ending cannot disturb a new one.
                if (openVpnThread == thread) {
                    onStateChanged(new ConnectionState(ConnectionState.STATE_EXEC_FAIL));
                    if (openVpnListener != null) openVpnListener.onError(e);
                }
            }

            @Override
            public void onFinished() {
                if (openVpnThread == thread) {
                    // Clears this run before reporting, so the management loop and any repeated
                    // finish event see it as stopped.
                    stopEngine();
                    onStateChanged(new ConnectionState(ConnectionState.STATE_DISABLED));
                    if (openVpnListener != null) openVpnListener.onFinished();
                }
            }
        });
        openVpnThread = thread;
        // The server socket is already listening, so the binary's connection waits in the backlog
        // even if accept has not been reached yet.
        new Thread(() -> manage(server, thread), "OpenVpnManagement").start();
        new Thread(thread, "OpenVpnThread").start();
    }

    @Override
    protected synchronized void stopEngine() {
        OpenVpnThread thread = openVpnThread;
        // Cleared before the sockets close. Closing them unblocks accept or readLine with an
        // IOException, and by then the management loop already sees another run.
        openVpnThread = null;
        closeQuietly(managementSocket);
        closeQuietly(managementServer);
        managementSocket = null;
        managementServer = null;
        if (thread != null) {
            thread.stop();
        }
    }

    private static void closeQuietly(java.io.Closeable c) {
        try {
            if (c != null) c.close();
        } catch (IOException ignored) {
        }
    }

    /**
     * Serves the management connection of one run until it ends or the run is stopped.
     */
    private void manage(ServerSocket server, OpenVpnThread thread) {
        try (Socket socket = server.accept()) {
            synchronized (this) {
                // Runs under the lock that stopEngine holds. Either the run is already stopped and
                // the socket is dropped, or the socket is stored where stopEngine will close it.
                if (openVpnThread != thread) return;
                managementSocket = socket;
            }
            OutputStream out = socket.getOutputStream();
            BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8));
            send(out, "state on");
            String line;
            while ((line = in.readLine()) != null && openVpnThread == thread) {
                if (line.startsWith(">HOLD:")) {
                    // management-hold keeps the binary waiting until this release.
                    send(out, "hold release");
                } else if (line.startsWith(">PASSWORD:Need 'Auth'")) {
                    // Credentials are sent quoted, and a null value goes out as an empty string.
                    send(out, "username \"Auth\" " + quote(connection.getUsername()));
                    send(out, "password \"Auth\" " + quote(connection.getPassword()));
                } else if (line.startsWith(">PASSWORD:Verification Failed")) {
                    onStateChanged(new ConnectionState(ConnectionState.STATE_AUTH_FAIL));
                } else if (line.startsWith(">STATE:")) {
                    handleState(line.substring(7).split(",", -1));
                }
            }
        } catch (IOException e) {
            // The run was stopped (socket closed) or the binary went away; OpenVpnThread reports that.
        }
    }

    private void handleState(String[] fields) {
        if (fields.length < 2) return;
        switch (fields[1]) {
            case "CONNECTING":
            case "WAIT":
            case "RECONNECTING":
                onStateChanged(new ConnectionState(ConnectionState.STATE_CONNECTING));
                break;
            case "AUTH":
                onStateChanged(new ConnectionState(ConnectionState.STATE_AUTHORIZATION));
                break;
            case "GET_CONFIG":
                onStateChanged(new ConnectionState(ConnectionState.STATE_CONFIGURATION));
                break;
            case "ASSIGN_IP":
                // fields[3] is the local tunnel address, opened as a /32 with the profile's DNS. A
                // missing field counts as a failed open, which reports a TUN error and stops the
                // run.
                boolean tunOpened = fields.length > 3 && openTun(fields[3], 32, connection.getDns());
                onStateChanged(new ConnectionState(tunOpened ? ConnectionState.STATE_ASSIGN_IP : ConnectionState.STATE_TUN_ERROR));
                if (!tunOpened) stopEngine();
                break;
            case "ADD_ROUTES":
                onStateChanged(new ConnectionState(ConnectionState.STATE_ROUTES));
                break;
            case "CONNECTED":
                onStateChanged(new ConnectionState(ConnectionState.STATE_CONNECTED));
                break;
        }
    }

    private static void send(OutputStream out, String command) throws IOException {
        out.write((command + "\n").getBytes(StandardCharsets.UTF_8));
        out.flush();
    }

    private static String quote(String value) {
        // Escapes backslashes, then quotes, and wraps the result in quotes, so a"b becomes "a\"b".
        return "\"" + (value == null ? "" : value.replace("\\", "\\\\").replace("\"", "\\\"")) + "\"";
    }

    @Override
    public void onStateChanged(ConnectionState state) {
        // Every state from the thread, its listener and the management loop goes through
        // reportStatus, which drops repeats and reports after a stop.
        reportStatus(state.getState());
    }

    @Override
    public String getServerRegion() {
        return connection == null ? null : connection.getServerRegion();
    }

    @Override
    public String getProfileName() {
        return connection == null ? null : connection.getProfileName();
    }

    @Override
    public String getLogPath() {
        return connection == null ? null : connection.getLogPath();
    }
}

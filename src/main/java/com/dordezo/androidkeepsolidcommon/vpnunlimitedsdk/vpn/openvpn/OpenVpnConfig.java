package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.content.Context;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

/**
 * Launch parameters of the OpenVPN binary. The binary ships as libopenvpn.so in the app's native
 * library directory (the only place Android lets an app execute files from), and its libraries
 * sit beside it. The profile is written to files/openvpn/profile.conf.
 */
public class OpenVpnConfig {
    static final String BINARY_NAME = "libopenvpn.so";

    private final String libPath;
    private final String configPath;

    public OpenVpnConfig(Context context, OpenVpnConnection connection, InetSocketAddress management) throws IOException {
        libPath = context.getApplicationInfo().nativeLibraryDir;
        File dir = new File(context.getFilesDir(), "openvpn");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Can't create " + dir);
        }
        File config = new File(dir, "profile.conf");
        try (FileOutputStream out = new FileOutputStream(config)) {
            out.write(connection.buildConfig(management.getAddress().getHostAddress(), management.getPort()).getBytes(StandardCharsets.UTF_8));
        }
        configPath = config.getAbsolutePath();
    }

    public String getBinaryPath() {
        return new File(libPath, BINARY_NAME).getAbsolutePath();
    }

    public String getConfigPath() {
        return configPath;
    }

    public String getLibPath() {
        return libPath;
    }
}

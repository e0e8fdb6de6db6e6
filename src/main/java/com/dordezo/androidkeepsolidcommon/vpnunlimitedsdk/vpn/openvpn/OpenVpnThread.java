/*
 * Runs the OpenVPN binary as a child process and reports its outcome to listeners. The constructor
 * builds the command line and library path from OpenVpnConfig. run, called on a worker thread,
 * starts the process and reads its merged output until end of stream, raising a state change if
 * the dynamic linker failed. When reading ends, the process is stopped unless the thread is
 * already finished, and after a one-second pause onFinished marks it finished and notifies the
 * listener. stop may be called from another thread; it shares the volatile process and finished
 * fields with the worker, and stopProcess is synchronized so two stops never run at once.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.openvpn;

import android.os.Build;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * This is the responsibility of this class dealing with a native binary
 */
class OpenVpnThread implements Runnable, OpenVpnThreadListener, StateListener {

    private static final String TAG = "OpenVpnThread";

    /**
     * Set by runProcess when the process starts and cleared to null by stopProcess; volatile
     * because stop reads it from another thread.
     */
    private volatile Process process;

    /**
     * Is it finished
     */
    private volatile boolean finished;

    /**
     * Launch parameters
     */
    private String command[];

    /**
     * Extra variables put into the child environment after LD_LIBRARY_PATH, so an entry with that
     * key would replace the computed path; starts empty.
     */
    private Map<String, String> environment;

    /**
     * Level of the logger
     */
    enum LogLevel {
        /**
         * Ordered from most to least severe; runProcess picks one level for each parsed output
         * line.
         */
        FATAL,
        NONFATAL,
        WARNING,
        DEBUG
    }

    /**
     * Process listener
     */
    private OpenVpnThreadListener listener;

    private StateListener stateListener;

    /**
     * Directory added to LD_LIBRARY_PATH so the binary can find its shared libraries.
     */
    private String libPath;

    /**
     * @param config Configuration
     */
    public OpenVpnThread(final OpenVpnConfig config) {
        this.command = buildCommand(config);
        this.libPath = config.getLibPath();
        this.environment = new HashMap<>();
        this.finished = false;
    }

    /**
     * Appends the configured library directory to any LD_LIBRARY_PATH the builder inherited,
     * separated by a colon: inherited "A" with libPath "B" gives "A:B", and no inherited value
     * gives just "B".
     */
    private String buildLibraryPath(final ProcessBuilder builder) {
        final String curLibPath = libPath;

        String libPath = builder.environment().get("LD_LIBRARY_PATH");

        if (libPath == null) {
            libPath = curLibPath;
        } else {
            libPath += ":" + curLibPath;
        }

        if (!curLibPath.equals(this.libPath)) {
            libPath += ":" + this.libPath;
        }

        return libPath;
    }

    private synchronized void stopProcess() {
        if (this.process != null) {
            try {
                // On Lollipop and later the output streams are closed and the process is killed by
                // pid before destroy; a pid of 0 means it could not be read, and the kill is
                // skipped.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    this.process.getErrorStream().close();
                    this.process.getInputStream().close();

                    final Integer pid = getPid();
                    if (pid != 0) {
                        android.os.Process.killProcess(pid);
                    }
                }

                this.process.destroy();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // Clearing the field means a second call, from stop or from the finally block in
            // runProcess, does nothing.
            this.process = null;
        }
    }

    private void runProcess(final String[] command, final Map<String, String> environment) {
        final LinkedList<String> linkedList = new LinkedList<>();
        Collections.addAll(linkedList, command);

        final ProcessBuilder builder = new ProcessBuilder(linkedList);
        final String libPath = buildLibraryPath(builder);

        // The computed path is set first so the loop below can still override it.
        builder.environment().put("LD_LIBRARY_PATH", libPath);
        for (Map.Entry<String, String> entry : environment.entrySet()) {
            builder.environment().put(entry.getKey(), entry.getValue());
        }

        // Merges stderr into stdout so one reader sees all the process output, including linker
        // errors.
        builder.redirectErrorStream(true);

        try {
            this.process = builder.start();
            // Stdin is closed at once because the process gets no input from this side.
            this.process.getOutputStream().close();

            final InputStream inputStream = this.process.getInputStream();
            final BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(inputStream));

            String line;

            do {
                line = bufferedReader.readLine();
                if (line != null) {

                    // A line matches when it has a numeric timestamp pair, a hex flags field and a
                    // message; other lines are only checked for the linker failure text.
                    final Pattern pattern = Pattern.compile("(\\d+).(\\d+) ([0-9a-f])+ (.*)");
                    final Matcher matcher = pattern.matcher(line);

                    if (matcher.matches()) {
                        int flags = Integer.parseInt(matcher.group(3), 16);
                        String msg = matcher.group(4);

                        LogLevel lastLevel = LogLevel.DEBUG;
                        // Bits are tested in the order 0x10, 0x20, 0x40, so the most severe set
                        // bit decides the level, and no set bit leaves DEBUG.
                        if ((flags & 0x10) != 0) {
                            lastLevel = LogLevel.FATAL;
                        } else if ((flags & 0x20) != 0) {
                            lastLevel = LogLevel.NONFATAL;
                        } else if ((flags & 0x40) != 0) {
                            lastLevel = LogLevel.WARNING;
                        }
                    } else if (line.contains("CANNOT LINK EXECUTABLE")) {
                        onStateChanged(new ConnectionState(ConnectionState.STATE_EXEC_FAIL));
                        break;
                    }
                }

            } while (line != null);
        } catch (final IOException e) {
            e.printStackTrace();
            onError(e);
        } finally {
            // Stops the child once reading ends, whether by end of stream, the linker break or an
            // IOException, unless onFinished has already marked the thread finished.
            if (!isFinished()) {
                stopProcess();
            }
        }

        try {
            // An interrupt only cuts this pause short; onFinished still runs afterwards.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        onFinished();
    }

    /**
     * Produces a three-element argument list: the binary path, then --config, then the config file
     * path.
     */
    private static String[] buildCommand(final OpenVpnConfig config) {
        final Vector<String> vector = new Vector<String>();
        vector.add(config.getBinaryPath());

        vector.add("--config");
        vector.add(config.getConfigPath());

        return vector.toArray(new String[vector.size()]);
    }

    private Integer getPid() {
        // 0 is returned for a null process or a failed reflective read, and stopProcess treats 0
        // as meaning no pid.
        Integer pid = 0;
        if (process == null) {
            return pid;
        }

        // The process id is only reachable through the implementation's private field
        try {
            final Field field = process.getClass().getDeclaredField("pid");
            field.setAccessible(true);
            pid = (Integer) field.get(process);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

        return pid;
    }

    /**
     * @param listener
     */
    public void setListener(final OpenVpnThreadListener listener) {
        this.listener = listener;
    }

    /**
     * @param state
     */
    @Override
    public void onStateChanged(final ConnectionState state) {
        // State changes are dropped when no state listener is set.
        if (stateListener != null) {
            stateListener.onStateChanged(state);
        }
    }

    /**
     * @param stateListener
     */
    public void setStateListener(final StateListener stateListener) {
        this.stateListener = stateListener;
    }

    public boolean isFinished() {
        return this.finished;
    }

    public void stop() {
        // Once finished, runProcess has already passed its stop step, so this does nothing.
        if (!finished) {
            stopProcess();
        }
    }

    /**
     * @param e
     */
    @Override
    public void onError(final Exception e) {
        // Errors are dropped once finished is true, so none reach the listener after onFinished.
        if ((listener != null) && !finished) {
            listener.onError(e);
        }
    }

    @Override
    public void onFinished() {
        // Set before notifying, so the listener already sees isFinished as true and any later
        // onError call is ignored.
        finished = true;
        if (listener != null) {
            listener.onFinished();
        }
    }

    @Override
    public void run() {
        // Blocks for the whole life of the process, so it belongs on its own thread.
        runProcess(command, environment);
    }

}

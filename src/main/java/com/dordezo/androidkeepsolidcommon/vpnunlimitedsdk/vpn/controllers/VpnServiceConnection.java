/*
 * Holds one process-wide binding to VPNUService and turns Android's asynchronous bind into a
 * blocking call. getVpnService starts the service when it is not running and binds to it. It then
 * waits on a semaphore that the connect or disconnect callback releases, and caches the
 * IVpnService proxy so later calls return at once. The other public methods unbind, stop the
 * service, or report whether both the service and its process are running.
 */
package com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.controllers;

import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.exceptions.KSException;
import com.dordezo.androidkeepsolidcommon.commonsdk.protocol.KSDefaultResponse;
import vpn.actions.VpnActions;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.IVpnService;
import com.dordezo.androidkeepsolidcommon.vpnunlimitedsdk.vpn.service.VPNUService;

import java.util.List;
import java.util.Objects;
import java.util.concurrent.Semaphore;

public class VpnServiceConnection implements ServiceConnection
{
    private static final String TAG = "VpnServiceConnection";
    private static VpnServiceConnection instance;

    private IVpnService vpnService;
    private Semaphore connectSemaphore;

    private VpnServiceConnection()
    {

    }

    public static synchronized VpnServiceConnection getInstance()
    {
        if (instance == null)
            instance = new VpnServiceConnection();
        return instance;
    }

    /**
     * A service that is not running is started, and the call waits before binding.
     * BIND_ABOVE_CLIENT ranks the service above this client.
     */
    private void bindVpnService(Context context) throws KSException
    {
        if (!isVpnServiceRunning(context)) VPNUService.startServiceAndWait(context);

        Intent serviceIntent = new Intent(context,
                VPNUService.class);
        context.bindService(serviceIntent, this, Context.BIND_ABOVE_CLIENT);
    }

    /**
     * Both checks must pass: the first listed service with this class name must be started, and
     * some app process name must contain "vpnuservice". If either is missing, the result is false.
     */
    private boolean isServiceRunning(Context context, Class<?> serviceClass)
    {
        boolean isServiceRunning = false;
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
            {
                isServiceRunning = service.started;
                break;
            }
        }
        boolean isProcessRunning = false;
        ActivityManager aman = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = aman.getRunningAppProcesses();
        for (ActivityManager.RunningAppProcessInfo proc : processes)
        {
            String processName = proc.processName;
            Objects.requireNonNull(VpnActions.getInstance());
            if (processName.contains("vpnuservice"))
            {
                isProcessRunning = true;
                break;
            }
        }

        return isServiceRunning && isProcessRunning;
    }

    /**
     * Does nothing when not bound. An unbind rejected with IllegalArgumentException is printed,
     * and the cached proxy is still cleared.
     */
    private void unbindVpnService(Context context)
    {
        if (vpnService == null) return;
        try
        {
            context.unbindService(this);
        }
        catch (IllegalArgumentException e)
        {
            e.printStackTrace();
        }
        vpnService = null;
    }

    /**
     * The fresh one-permit semaphore is taken once, so the second acquire blocks until
     * onServiceConnected or onServiceDisconnected releases it. Those callbacks are delivered on
     * the main thread, so callers must not block that thread here. Being synchronized, only one
     * caller binds at a time.
     */
    public synchronized IVpnService getVpnService(Context context) throws KSException
    {
        if (vpnService != null) return vpnService;
        try
        {
            connectSemaphore = new Semaphore(1);
            connectSemaphore.acquire();
            bindVpnService(context);
            connectSemaphore.acquire();
        }
        catch (InterruptedException e)
        {
            e.getMessage();
            e.printStackTrace();
            throw new KSException(new KSDefaultResponse(-1, "Unexpected error while connecting to service!"));
        }
        return vpnService;
    }

    public boolean isVpnServiceRunning(Context context)
    {
        return isServiceRunning(context, VPNUService.class);
    }

    /**
     * Unbinds whenever a proxy is cached. A RemoteException from the remote call is printed and
     * leaves the binding in place.
     */
    public void unbindIfVpnDisabled(Context context) throws KSException
    {
        try
        {
            if (vpnService != null)
            {
                vpnService.isVpnEnabled();
                unbindVpnService(context);
            }
        }
        catch (RemoteException e)
        {
            e.printStackTrace();
        }
    }

    public void stopVpnService(Context context)
    {
        VPNUService.stopServiceIntent(context);
    }

    /**
     * Unbinds first, then stops the service and waits if it is still running.
     */
    public void stopVpnIfRunning(Context context) throws KSException
    {
        unbindIfVpnDisabled(context);
        if (isServiceRunning(context, VPNUService.class))
        {
            VPNUService.stopServiceAndWait(context);
        }
    }

    @Override
    public void onServiceConnected(ComponentName componentName, IBinder iBinder)
    {
        // Caches the proxy and wakes the getVpnService call waiting on the semaphore.
        vpnService = IVpnService.Stub.asInterface(iBinder);
        connectSemaphore.release();
    }

    @Override
    public void onServiceDisconnected(ComponentName componentName)
    {
        // Clearing the proxy makes the next getVpnService bind again. The release also wakes a
        // waiting caller, which then returns null.
        vpnService = null;
        connectSemaphore.release();
    }

}

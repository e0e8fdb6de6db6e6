/*
 * A RemoteException subtype that carries a KSResponse, read through getResponse.
 */
package vpn.broadcast;

import android.os.RemoteException;

import com.dordezo.androidkeepsolidcommon.commonsdk.api.transport.KSResponse;

public class VpnResponseException extends RemoteException {
    private KSResponse response;

    public KSResponse getResponse() {
        return response;
    }
}

/*
 * Ties a BLE scanning service to the base controller. Binding creates the service, and once it
 * connects the binder gets the relay listeners, starts advertising and starts scanning. Receiving
 * state and outgoing data reach the binder only after it connects. Release unbinds and stops the
 * service, then releases the binder.
 */
package com.miterix.swsdk.ble;

import android.annotation.TargetApi;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.miterix.swsdk.BaseBleController;
import com.miterix.swsdk.utils.CommonUtils;
import com.miterix.swsdk.wifi.BdData;

@TargetApi(21)
public final class BleController extends BaseBleController {
    private Context context;
    private Intent serviceIntent;
    /**
     * Set in onServiceConnected and cleared in release; it is null until the connection arrives,
     * so each use checks it.
     */
    BleService.ScanBinder service = null;
    private ServiceConnection connection = null;

    public BleController(Context context) {
        super(context);
    }

    @Override
    protected final void bindService(Context context) {
        // One connection is reused so that release unbinds the same object that was bound.
        if (this.connection == null)
            this.connection = new ServiceConnection() {
                @Override
                public final void onServiceConnected(ComponentName name, IBinder binder) {
                    BleController.this.service = (BleService.ScanBinder) binder;
                    // Listeners are set before advertising and scanning start, so early results
                    // have somewhere to go.
                    BleController.this.service.setRelayListeners(BleController.this.relayListeners);
                    //启动广播
                    BleController.this.service.makeAdvertise();
                    BleController.this.service.startScan();
                }

                @Override
                public final void onServiceDisconnected(ComponentName name) {
                    new StringBuilder("onServiceDisconnected name = ").append(name.flattenToShortString());
                }
            };
        this.context = context;
        this.serviceIntent = new Intent(this.context, BleService.class);
        // BIND_AUTO_CREATE creates the service if needed, and onServiceConnected runs later, not
        // during this call.
        this.context.bindService(this.serviceIntent, this.connection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public final void setReceiving(boolean isReceiving) {
        super.setReceiving(isReceiving);

        if (this.service != null)
            this.service.setReceiving(isReceiving);
    }

    @Override
    protected final void dispatchData(BdData data) {
        long mode = CommonUtils.parseTimeMillis(data.mode);
        // Only modes 1 and 3 are sent to the service; a mode of 2, for example, is skipped.
        if (mode == 1l || mode == 3l)
            if (this.service != null) this.service.dispatchData(data);
    }

    @Override public final void release() {
        super.release();

        // A non-null connection means bindService ran, so context and serviceIntent are set.
        if (this.connection != null) {
            this.context.unbindService(this.connection);
            this.context.stopService(this.serviceIntent);
        }
        if (this.service != null) {
            this.service.release();
            // Cleared so later setReceiving or dispatchData calls skip the released binder.
            this.service = null;
        }
    }
}

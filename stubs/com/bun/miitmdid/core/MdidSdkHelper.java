// Stand-in for the MSA OAID SDK (a device service). No vendor identifier provider is present here, so
// every device reads as unsupported: the listener gets OnSupport(false, a supplier with an empty OAID)
// and the "device not supported" code is returned.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

public class MdidSdkHelper {
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (isLogOn) Log.d("MdidSdkHelper", "no OAID provider on " + Build.MANUFACTURER + " " + Build.MODEL);
        if (listener != null) {
            listener.OnSupport(false, new IdSupplier() {
                @Override
                public String getOAID() {
                    return "";
                }
            });
        }
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}

// Stand-in for the MSA OAID SDK (a device service). No vendor identifier provider is present here, so
// every device reads as unsupported: the "device not supported" code is returned, and, as with an init
// error, the listener is not called.
package com.bun.miitmdid.core;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import com.bun.miitmdid.interfaces.IIdentifierListener;

public class MdidSdkHelper {
    public static final int INIT_ERROR_MANUFACTURER_NOSUPPORT = 1008611;
    public static final int INIT_ERROR_DEVICE_NOSUPPORT = 1008612;

    public static int InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        if (isLogOn) Log.d("MdidSdkHelper", "no OAID provider on " + Build.MANUFACTURER + " " + Build.MODEL);
        return INIT_ERROR_DEVICE_NOSUPPORT;
    }
}

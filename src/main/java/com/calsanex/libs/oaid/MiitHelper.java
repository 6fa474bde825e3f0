/*
 * Obtains the device OAID through MdidSdkHelper and passes it to a CompletionHandler. getDeviceIds
 * stores the handler, then initialises the SDK with this object as the listener. The four error
 * codes known here complete at once with an empty string. For any other code the result is left to
 * OnSupport. Both paths share the _listener field, so a new call replaces the handler of an
 * earlier one.
 */
package com.calsanex.libs.oaid;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import wendu.dsbridge.CompletionHandler;

/**
 * 通过回调的方式获取 oaid，结果经 CompletionHandler 返回；获取失败时返回空字符串。
 */
public class MiitHelper implements IIdentifierListener {
    /**
     * Handler set by getDeviceIds and used later by OnSupport; it must be set before the SDK can
     * call back.
     */
    private CompletionHandler<String> _listener;

    public void getDeviceIds(Context cxt, CompletionHandler<String> listener) {
        _listener = listener;

        int code = CallFromReflect(cxt);

        // Only these four codes are handled here; any other return value leaves completion to the
        // OnSupport callback.
        switch (code) {
            case 1008612:// 不支持的设备
                Log.e("ERROR","getDeviceIds: OAID 不支持的设备");
                _listener.complete("");
                break;
            case 1008613:// 加载配置文件出错
                Log.e("ERROR","getDeviceIds: OAID 加载配置文件出错");
                _listener.complete("");
                break;
            case 1008611:// 不支持的厂商
                Log.e("ERROR","getDeviceIds: OAID 不支持的厂商");
                _listener.complete("");
                break;
            case 1008615: // 反射调用出错
                Log.e("ERROR","getDeviceIds: OAID sdk 调用出错");
                _listener.complete("");
                break;
        }

        // The raw return code is logged in every case, handled or not.
        Log.d(getClass().getSimpleName(), "return value: " + String.valueOf(code));
    }

    private int CallFromReflect(Context cxt) {
        return MdidSdkHelper.InitSdk(cxt, true, this);
    }

    @Override
    public void OnSupport(boolean b, IdSupplier idSupplier) {
        // A null supplier is reported as an empty string, the same value as the error codes.
        if (idSupplier == null) {
            _listener.complete("");
        } else {
            Log.e("ERROR","OnSupport: OAID: " + idSupplier.getOAID());
            _listener.complete(idSupplier.getOAID());
        }
    }
}

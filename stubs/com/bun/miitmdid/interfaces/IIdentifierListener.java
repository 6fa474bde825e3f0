// Stand-in for the MSA OAID SDK (a device service): told whether the device supports OAID and with what ids.
package com.bun.miitmdid.interfaces;

public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

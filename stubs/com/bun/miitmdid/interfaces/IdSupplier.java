// Stand-in for the MSA OAID SDK (a device service): what the device's identifier provider hands back.
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    String getOAID();
}

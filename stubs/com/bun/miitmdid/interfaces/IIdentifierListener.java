// Stand-in for the MSA OAID SDK's answer callback.
package com.bun.miitmdid.interfaces;

/**
 * Receives whether the device gives ids, and the ids.
 */
public interface IIdentifierListener {
    void OnSupport(boolean isSupport, IdSupplier supplier);
}

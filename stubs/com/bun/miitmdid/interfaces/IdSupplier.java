// Stand-in for the MSA OAID SDK's id holder.
package com.bun.miitmdid.interfaces;

/**
 * The ids the device gives; here only the OAID.
 */
public interface IdSupplier {
    String getOAID();
}

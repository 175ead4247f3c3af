// Stand-in for the Kuaishou monitor SDK's OAID source: the app hands the SDK its OAID through it.
package com.kwai.monitor.log;

/**
 * Gives the Kuaishou SDK the device's OAID whenever it asks.
 */
public interface OAIDProxy {
    String getOAID();
}

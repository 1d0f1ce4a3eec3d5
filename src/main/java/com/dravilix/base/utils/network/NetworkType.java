/*
 * Network kinds whose toString drops the 8-character "NETWORK_" prefix, e.g. NETWORK_WIFI prints
 * "WIFI".
 */
package com.dravilix.base.utils.network;

public enum NetworkType {
    NETWORK_NULL,
    NETWORK_UNKNOWN,
    NETWORK_WIFI,
    NETWORK_2G,
    NETWORK_3G,
    NETWORK_4G;

    @Override
    public String toString() {
        return super.toString().substring(8);
    }
}

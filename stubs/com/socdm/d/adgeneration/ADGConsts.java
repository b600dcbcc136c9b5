/*
 * Stand-in for the Ad Generation SDK's constants (not served; an ad service).
 */
package com.socdm.d.adgeneration;

public class ADGConsts {
    public enum ADGErrorCode {
        EXCEED_LIMIT,
        NEED_CONNECTION,
        NO_AD,
        COMMUNICATION_ERROR,
        UNKNOWN
    }
}

package com.syrelia.sdk.enums;

/**
 * The server regions that ServerConfig.setHostType switches between.
 */
public enum HostType {
    pro_hk,
    pro_ko,
    pro_vg
}

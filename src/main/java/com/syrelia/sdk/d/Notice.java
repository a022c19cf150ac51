package com.syrelia.sdk.d;

/**
 * The notice in the init response, filled by fastjson.
 */
public class Notice {
    public String content;
    public String href;
    public boolean force;
}

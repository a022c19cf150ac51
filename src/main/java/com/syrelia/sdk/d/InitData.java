package com.syrelia.sdk.d;

/**
 * The data of the init response, filled by fastjson.
 */
public class InitData {
    public String facebook_page;
    public String customer;
    public String user_center;
    public Notice notice;
    public String cs_ctrl;
}

/*
 * Holds the process-wide server endpoints. baseUrl serves the REST, passport, order and
 * payment-notify addresses, and eventUrl serves the init and event addresses. Each getter joins a
 * fixed path onto the current field value at call time. setHostType picks one of three preset URL
 * pairs, and InitHelper can later move baseUrl to the server that answered its init call. Because
 * getters read the fields on every call, a URL fetched before a switch keeps the old host.
 */
package com.syrelia.sdk.h;

import com.syrelia.sdk.enums.HostType;

public class ServerConfig {


    /**
     * Defaults to pro_hk, matching the initial pair of URLs below.
     */
    public static HostType hostType = HostType.pro_hk;

    private static String baseUrl = "https://api.portal-one.example";
    private static String eventUrl = "https://events.portal-two.example";


    public static boolean debug = false;
    /**
     * These three are filled by InitHelper from a successful init reply and stay empty until then.
     */
    public static String facebookPage = "";
    public static String userCenter = "";
    public static String customerUrl = "";


    /**
     * Package-private, so only code in this package, such as InitHelper, can point baseUrl at
     * another server; a later setHostType overwrites it.
     */
    static void setBaseUrl(String url) {
        baseUrl = url;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    public static String getRestBaseUrl() {
        // Ends with a slash so callers append a relative path.
        return baseUrl + "/rest/v2/";
    }

    public static String getAgreementUrl() {
        return baseUrl + "/rest/v2/games/agreement";
    }

    public static String getInitUrl() {
        // Built on eventUrl, unlike the /rest/v2/init address that InitHelper posts to.
        return eventUrl + "/api/v1/service/init";
    }

    public static String getEventUrl() {
        return eventUrl + "/api/v1/service/event";
    }

    /**
     * 游客登录
     */
    public static String getTryUrl() {
        // Every passport endpoint here except reset uses the v2.1 prefix.
        return baseUrl + "/rest/v2.1/passport/try";
    }

    /**
     * 注册
     */
    public static String getSignupUrl() {
        return baseUrl + "/rest/v2.1/passport/signup";
    }

    /**
     * 登录地址
     */
    public static String getSigninUrl() {
        return baseUrl + "/rest/v2.1/passport/signin";
    }


    public static String getPayUrl() {
        return baseUrl + "/rest/v2/pay";
    }


    /**
     * 读取消息
     */
    public static String getMessagesUrl() {
        return baseUrl + "/rest/v2/messages";
    }


    /**
     * 获取订单id
     */
    public static String getOrderIdUrl() {
        return baseUrl + "/rest/v2/order/id";
    }

    /**
     * 订单创建
     */
    public static String getOrderCreateUrl() {
        return baseUrl + "/rest/v2/order/create";
    }


    /**
     * 发送Android log日志
     */
    public static String getAndroidLogUrl() {
        return baseUrl + "/rest/v2/log/android";
    }


    public static String getGooglePlayNotifyUrl() {
        return baseUrl + "/rest/v2/pay/notify/GooglePlay";
    }


    /**
     * amazon
     */
    public static String getAmazonNotifyUrl() {
        return baseUrl + "/rest/v2/pay/notify/Amazon";
    }

    public static String getFacebookLoginUrl() {
        return baseUrl + "/rest/v2.1/passport/login_facebook";
    }

    public static String getGoogleLoginUrl() {
        return baseUrl + "/rest/v2.1/passport/login_google";
    }


    /**
     * 重置密码
     */
    public static String getResetPasswordUrl() {
        return baseUrl + "/rest/v2/passport/reset";
    }


    public static String getGooglePassportUrl() {
        return baseUrl + "/rest/v2.1/passport/google";
    }


    public static String getOneStoreNotifyUrl() {
        return baseUrl + "/rest/v2/pay/notify/OneStore";
    }


    public static void setHostType(HostType type) {
        hostType = type;
        switch (type) {
            case pro_hk:
                baseUrl = "https://api.portal-one.example";
                eventUrl = "https://events.portal-two.example";
                break;
            case pro_ko:
                baseUrl = "https://kr.portal-one.example";
                eventUrl = "https://events.ko.portal-two.example";
                break;
            case pro_vg:
                baseUrl = "https://api.portal-three.example";
                eventUrl = "https://events.portal-three.example";
                break;
            // Any other HostType still updates hostType but keeps both URLs as they were.
            default:
                break;
        }
    }

    public static String getMolPayUrl() {
        return baseUrl + "/rest/v2/pay/mol";
    }


}

/*
 * Runs the SDK start-up call. initServers posts the app id, device type, app version and SDK
 * version to /rest/v2/init on each entry of serverList, with one anonymous callback per request. A
 * successful reply switches ServerConfig's base URL to the server that answered and caches the
 * init data. It copies the page, customer, user-center and notice fields into ServerConfig and
 * NoticeInfo before calling onSuccess(1, ...). The retry counter is static state shared across
 * calls, so callers begin a fresh cycle with initServers(true), while the callback re-enters with
 * false.
 */
package com.syrelia.sdk.h;

import a.b.a.m;
import a.b.a.q;
import a.b.a.z.c;
import a.b.a.z.e;
import a.b.a.z.g;
import a.b.a.z.h;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.syrelia.sdk.Config;
import com.syrelia.sdk.MSSdk;
import com.syrelia.sdk.d.InitData;
import com.syrelia.sdk.d.Notice;
import com.syrelia.sdk.d.NoticeInfo;
import com.syrelia.sdk.f.HttpClient;
import com.syrelia.sdk.i.ApiResponse;
import com.syrelia.sdk.utils.AppUtils;
import com.syrelia.sdk.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InitHelper {


    /**
     * Counts failed replies across a whole retry cycle; only initServers(true) resets it, so a
     * call with false keeps counting from where the last one stopped.
     */
    private static int retryCount = 0;

    /**
     * Filled once at class initialization with the base URL current at that moment, so a later
     * setHostType or setBaseUrl leaves this entry unchanged.
     */
    private static List<String> serverList = new ArrayList<String>() {{
        add(ServerConfig.getBaseUrl());
    }};


    public static void initServers(boolean isTryFirst) {

        if (isTryFirst) {
            retryCount = 0;
        }
        g group = m.a(serverList.size());
        for (int index = 0; index < serverList.size(); index++) {
            String url = serverList.get(index);
            Logger.debug("INIT", "-" + url);
            Map<String, Object> params = new HashMap<>();
            params.put("app_id", MSSdk.mfContext.appId);
            params.put("device_type", "0");
            params.put("version", AppUtils.getVersionName(MSSdk.mContext));
            params.put("sdk_version", Config.sdkVersion);

            e<String> postRequest = m.a(url + "/rest/v2/init", q.POST);
            postRequest.a(params);
            group.a(index, postRequest, new c<String>() {

                @Override
                public void a(int what, h<String> response) {
                    // Dismisses the dialog only if HttpClient reports idle, so other requests
                    // still in flight keep it visible.
                    if (MSSdk.mProgressDialog != null && HttpClient.getInstance().isIdle()) {
                        MSSdk.mProgressDialog.dismiss();
                    }
                    // retry the whole server list up to 5 times before reporting a failure
                    retryCount++;
                    // Worked example: after initServers(true) the count is 0; failures 1 to 5 each
                    // rerun the list, and the sixth failure reports code 201 instead.
                    if (retryCount <= 5) {
                        initServers(false);
                    } else {
                        MSSdk.mfContext.listener.onFailed(1, 201, "network exception!");
                    }

                }

                @Override
                public void b(int what) {
                    if (MSSdk.mProgressDialog != null && !MSSdk.mProgressDialog.isShowing()) {
                        MSSdk.mProgressDialog.show();
                    }
                }

                @Override
                public void b(int what, h<String> response) {
                    try {
                        // The success handler reads what as an index into serverList. The base URL
                        // switches before the body is parsed, so it changes even when the status
                        // is not success or parsing throws.
                        ServerConfig.setBaseUrl(serverList.get(what));
                        String result = response.a();
                        Logger.debug("INIT", result);
                        ApiResponse<InitData> initResponse = JSON.parseObject(result, new TypeReference<ApiResponse<InitData>>() {
                        });

                        // Any status other than exactly "success" reports code 203 with the server
                        // message, which becomes the text "null" when the message is null.
                        if (initResponse.status != null && initResponse.status.equals("success")) {
                            Config.cache.put("init", initResponse.data);
                            ServerConfig.facebookPage = initResponse.data.facebook_page;
                            ServerConfig.customerUrl = initResponse.data.customer;
                            ServerConfig.userCenter = initResponse.data.user_center;

                            // A null notice throws here, as a null data object does above; the
                            // catch turns either into code 202.
                            Notice notice = initResponse.data.notice;
                            NoticeInfo.content = notice.content;
                            NoticeInfo.href = notice.href;
                            NoticeInfo.force = notice.force;
                            NoticeInfo.csCtrl = initResponse.data.cs_ctrl;
                            Logger.debug("U:", serverList.get(what));

                            MSSdk.mfContext.listener.onSuccess(1, "success");
                        } else {
                            MSSdk.mfContext.listener.onFailed(1, 203, "" + initResponse.message);
                        }
                        // Reached after a success or a 203 report, but skipped when any step above
                        // throws.
                        group.a();
                    } catch (Exception e) {
                        Logger.debug("INIT", e.getMessage());
                        MSSdk.mfContext.listener.onFailed(1, 202, "fail config!");
                    }
                }

                @Override
                public void a(int what) {
                    if (MSSdk.mProgressDialog != null && HttpClient.getInstance().isIdle()) {
                        MSSdk.mProgressDialog.dismiss();
                    }

                }
            });


        }
    }


}

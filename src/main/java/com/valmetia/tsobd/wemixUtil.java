/*
 * Runs the token and item exchange flow against a game server and an auth SDK, keeping all
 * progress in static fields. sendNetContractAddress fetches the contract address, then asks
 * WemixAuthManager for the user and, on success, starts the nonce and balance requests. The
 * getHashData methods build the message to be signed from those fields. The sendToChannel methods
 * post the signed values and, when the server replies, refresh balance and nonce and report to
 * Accessor. Every request is asynchronous through OkHttp, so the fields are written from callback
 * threads and each step depends on earlier callbacks having finished.
 */
package com.valmetia.tsobd;

import android.util.Log;

import com.nirvana.channelagent.Accessor;
import com.talvevik.wemixauth.a2a.WemixAuthManager;
import com.talvevik.wemixauth.a2a.WemixCallback;
import com.talvevik.wemixauth.a2a.WemixError;
import com.talvevik.wemixauth.a2a.data.AccessToken;
import com.talvevik.wemixauth.a2a.data.HashData;
import com.talvevik.wemixauth.a2a.data.Memo;
import com.talvevik.wemixauth.a2a.data.MemoTheme;
import com.talvevik.wemixauth.a2a.data.MessageData;
import com.talvevik.wemixauth.a2a.data.SignData;
import com.talvevik.wemixauth.a2a.data.SignType;
import com.talvevik.wemixauth.a2a.data.WemixUser;

import java.io.IOException;
import java.util.List;

import kotlin.collections.CollectionsKt;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class wemixUtil {
    /**
     * wemixUser, contractAdd, nonce and userBalence are written only by the callbacks below, and
     * signature is only read in this class. wemixUser, contractAdd and nonce stay null until their
     * requests succeed, yet they are read without checks by the builder and sender methods.
     */
    public static WemixUser wemixUser;
    public static AccessToken accessToken;
    public static String signature;
    public static String contractAdd;
    public static String nonce;
    public static String userBalence = "0";

    /**
     * http请求方法封装
     */
    public static Call sendHttp(String url) {
        // A new client is created for each request, and the Call is returned unstarted so the
        // caller decides how to run it.
        OkHttpClient okHttpClient = new OkHttpClient();
        Request request = new Request.Builder()
                .url(url)
                .build();
        return okHttpClient.newCall(request);
    }

    /**
     * 获取合约地址
     */
    public static void sendNetContractAddress(String url) {
        sendHttp(url).enqueue(new Callback() {
            //调用失败了运行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "**********http*******onFailure: " + e);
            }

            //调用成功的运行函数
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // OkHttp runs this on its own thread for any HTTP reply, including error statuses,
                // and the body can be read only once.
                String responseString = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseString);
                    contractAdd = jsonObject.get("result").toString();
                    // The user lookup starts only after the contract address parses. Its success
                    // then starts the nonce and balance requests in parallel, both keyed by the
                    // user's address.
                    WemixAuthManager.getInstance().getUserInfo(new WemixCallback<WemixUser>() {
                        @Override
                        public void onSuccess(WemixUser result) {
                            Log.e("TAG", "*********************getUserInfo onSuccess:**********************\n "+result);
                            wemixUtil.wemixUser = result;
                            // The contractAdd query parameter here carries the user's address, not
                            // the contractAdd field.
                            getNonce("https://gameserver.example/al1/get_nonce.php?chainName=tornado&contractName=ABYCO&id=1&getN=getNonce&contractAdd="+wemixUser.getAddress());
                            getBalence("https://gameserver.example/al1/check_wemix_bi.php?chainName=tornado&contractName=ABYCO&ownerAddress="+wemixUser.getAddress());
                        }

                        @Override
                        public void onError(WemixError error) {
                            Log.e("TAG", "*********************getUserInfo onError:**********************\n "+error);
                        }
                    });
                    // Logged as soon as the user lookup is issued, before that callback has run.
                    Log.e("TAG", "*********jsonObject******onResponse: " + contractAdd);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("TAG", "*********http******onResponse: " + responseString);
            }
        });
    }

    /**
     * 获取随机序列
     */
    public static void getNonce(String url) {
        sendHttp(url).enqueue(new Callback() {
            //调用失败了运行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "**********getNonce*******onFailure: " + e);
            }

            //调用成功的运行函数
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseString = response.body().string();
                try {
                    // Keeps the text between the first pair of double quotes in result. For
                    // example, a result of ["17"] splits into "[", "17" and "]", so nonce becomes
                    // "17".
                    JSONObject jsonObject = new JSONObject(responseString);
                    // 分割字符串
                    String[] resultArray = jsonObject.get("result").toString().split("\"");
                    // 赋值
                    nonce = resultArray[1];
                    Log.e("TAG", "*****getNonce****jsonObject******onResponse: " + resultArray[1]);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.e("TAG", "******getNonce***http******onResponse: " + responseString);
            }
        });
    }

    /**
     * Builds one MESSAGE sign request whose fields are contract, user, nonce, column and amount,
     * in that order. The amount gets 18 zeros appended, so "5" is signed as 5000000000000000000.
     * The column constant matches the one sendToChannelWemix posts.
     */
    public static List<SignData> getHashDataItemToFT(String vccNum) {
        SignData sign = new SignData(
                SignType.MESSAGE, // signing method, must be MESSAGE (EIP-712)
                new HashData.Message(
                        // using message method, so use HashData.Message
                        CollectionsKt.listOf(new MessageData[]{
                                        // set your hash data
                                        new MessageData("address", contractAdd, "contract"),
                                        new MessageData("address", wemixUser.getAddress(), "user"),
                                        new MessageData("uint256", nonce, "nonce"),
                                        new MessageData("bytes32", "0x6561726e20746f6b656e00000000000000000000000000000000000000000000", "column"),
                                        new MessageData("uint256", vccNum + "000000000000000000", "amount")
                        })
                ),
                new Memo("MESSAGE memo", MemoTheme.YELLOW));
        // The list always holds this single SignData.
        return CollectionsKt.listOf(sign);
    }

    /**
     * Same layout as getHashDataItemToFT; only the column constant differs, and it matches the one
     * sendToChannelItem posts.
     */
    public static List<SignData> getHashDataFTToItem(String vccNum) {
        SignData sign = new SignData(
                SignType.MESSAGE, // signing method, must be MESSAGE (EIP-712)
                new HashData.Message(
                        // using message method, so use HashData.Message
                        CollectionsKt.listOf(new MessageData[]{
                                        // set your hash data
                                        new MessageData("address", contractAdd, "contract"),
                                        new MessageData("address", wemixUser.getAddress(), "user"),
                                        new MessageData("uint256", nonce, "nonce"),
                                        new MessageData("bytes32", "0x73746f7265000000000000000000000000000000000000000000000000000000", "column"),
                                        new MessageData("uint256", vccNum + "000000000000000000", "amount")
                        })
                ),
                new Memo("MESSAGE memo", MemoTheme.YELLOW));
        return CollectionsKt.listOf(sign);
    }

    /**
     * Posts the values that were signed, but amount is sent as the raw vccNum without the 18
     * appended zeros. Contract, user, nonce and column must equal the signed fields, so the nonce
     * must not change between signing and this call.
     */
    public static void sendToChannelWemix(String sendUrl, String vccNum, String serverId, String uid, String roleId, String roleName, String roleLevel, String vipLevel, String channelType) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("signature", signature)
                .add("contract", contractAdd)
                .add("user", wemixUser.getAddress())
                .add("nonce", nonce)
                .add("column", "0x6561726e20746f6b656e00000000000000000000000000000000000000000000")
                .add("amount", vccNum)
                .add("method", "exchangeToToken")
                .add("server_id", serverId)
                .add("uid", uid)
                .add("role_id", roleId)
                .add("roleName", roleName)
                .add("roleLevel", roleLevel)
                .add("vipLevel", vipLevel)
                .add("channelType", channelType)
                .build();
        Request request = new Request.Builder()
                .url(sendUrl)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            //调用失败了运行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "************sendToChannelWemix****失败***** : " + e);
            }

            //调用成功的运行函数
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 更新余额
                getBalence("https://gameserver.example/al1/check_wemix_bi.php?chainName=tornado&contractName=ABYCO&ownerAddress="+wemixUser.getAddress());
                // getBalence above is asynchronous, so userBalence here still holds the balance
                // from before this exchange. The new balance is reported again by getBalence's own
                // callback.
                String balanceAndAddress = userBalence+"_"+wemixUser.getAddress();
                // 更新nonce
                getNonce("https://gameserver.example/al1/get_nonce.php?chainName=tornado&contractName=ABYCO&id=1&getN=getNonce&contractAdd="+wemixUser.getAddress());

                // 通道回调
                Accessor.Singleton().onMessageCallBack("balence_"+balanceAndAddress);
                // The body is read only after the follow-up requests have been started.
                Log.e("TAG", "************sendToChannelWemix****成功***** : " + response.body().string());
            }
        });
    }

    /**
     * Mirror of sendToChannelWemix, using the other column constant and the method exchangeToItem.
     */
    public static void sendToChannelItem(String sendUrl, String vccNum, String serverId, String uid, String roleId, String roleName, String roleLevel, String vipLevel, String channelType) {
        OkHttpClient client = new OkHttpClient();
        FormBody formBody = new FormBody.Builder()
                .add("signature", signature)
                .add("contract", contractAdd)
                .add("user", wemixUser.getAddress())
                .add("nonce", nonce)
                .add("column", "0x73746f7265000000000000000000000000000000000000000000000000000000")
                .add("amount", vccNum)
                .add("method", "exchangeToItem")
                .add("server_id", serverId)
                .add("uid", uid)
                .add("role_id", roleId)
                .add("roleName", roleName)
                .add("roleLevel", roleLevel)
                .add("vipLevel", vipLevel)
                .add("channelType", channelType)
                .build();
        Request request = new Request.Builder()
                .url(sendUrl)
                .post(formBody)
                .build();
        client.newCall(request).enqueue(new Callback() {
            //调用失败了运行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "************sendToChannelItem****失败***** : " + e);
            }

            //调用成功的运行函数
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // 更新余额
                getBalence("https://gameserver.example/al1/check_wemix_bi.php?chainName=tornado&contractName=ABYCO&ownerAddress="+wemixUser.getAddress());
                // Same as in sendToChannelWemix: this is the balance from before the refresh that
                // was just started.
                String balanceAndAddress = userBalence+"_"+wemixUser.getAddress();
                // 更新nonce
                getNonce("https://gameserver.example/al1/get_nonce.php?chainName=tornado&contractName=ABYCO&id=1&getN=getNonce&contractAdd="+wemixUser.getAddress());


                Accessor.Singleton().onMessageCallBack("balence_"+balanceAndAddress);
                Log.e("TAG", "************sendToChannelItem****成功***** : " + response.body().string());
            }
        });
    }

    /**
     * 转换成 UTF-8 字节的十六进制字符串
     */
    public static String enUnicode(String str) {
        // Empty input returns an empty string. A null input throws inside the try, so it is only
        // printed and yields an empty string as well.
        String unicode = "";
        try {
            byte[] bytes = str.getBytes("utf-8");
            for (int i = 0; i < bytes.length; i++) {
                // Integer.toHexString sign-extends negative bytes, so 0xC3 gives "ffffffc3" and
                // only the last two digits are kept. Bytes below 0x10 give a single digit, which
                // is padded with a zero, so "\n" yields "0a" and every byte takes two digits.
                String hex = Integer.toHexString(bytes[i]);// 转成十六进制
                //负数字节只取后两位
                if (hex.length() > 2) {
                    unicode += hex.substring(hex.length() - 2);
                }else {
                    unicode += hex.length() < 2 ? "0" + hex : hex;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Each byte adds exactly two hex digits, so "A" gives "41" and "é" gives "c3a9".
        return unicode;
    }

    /**
     * 获取余额
     */
    public static String getBalence(String url) {
        // 获取余额
        sendHttp(url).enqueue(new Callback() {
            //调用失败了运行的方法
            @Override
            public void onFailure(Call call, IOException e) {
                Log.e("TAG", "**********获取余额失败*********: " + e.getMessage());
            }

            //调用成功的运行函数
            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseString = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseString);
                    // The value is parsed as a double, so very large balances lose their lowest
                    // digits.
                    double result = Double.parseDouble(jsonObject.get("result").toString());
                    // 微元转单位元
                    userBalence = String.valueOf((int) (result / 1000000000000000000L));
                    Log.e("TAG", "-----------------banlence: "+userBalence);
                    // 通道回调
                    if (wemixUtil.wemixUser != null){
                        String balanceAndAddress = userBalence+"_"+wemixUtil.wemixUser.getAddress();
                        Accessor.Singleton().onMessageCallBack("balence_"+balanceAndAddress);
                    }
                    Log.e("余额","**********获取余额成功*********: "+userBalence);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
        // Returns before the request completes, so the caller gets the previous balance ("0" until
        // a reply arrives).
        return userBalence;
    }
}

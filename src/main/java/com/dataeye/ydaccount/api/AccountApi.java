/*
 * Sends account requests (quick and normal registration, login, verify code, phone and game
 * binding, password reset) to the account server and reports each outcome to an Android Handler.
 * Each public call hands sendRequest an endpoint path, a numeric type and a caller tag.
 * sendRequest runs on a new thread, builds a signed form through buildFormBody (which adds device
 * and app details from buildRequestJson) and posts it with OkHttp. The parsed AccountResult goes
 * to a non-null handler as message what 6, whether the request succeeds, fails or throws, together
 * with the FragmentHolder stored by setActivity.
 */
package com.dataeye.ydaccount.api;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.dataeye.ydaccount.ui.FragmentHolder;
import com.dataeye.ydaccount.util.AccountStore;
import com.dataeye.ydaccount.util.AppInfo;
import com.dataeye.ydaccount.util.ChannelReader;
import com.dataeye.ydaccount.util.DeviceInfo;
import com.dataeye.ydaccount.util.LogUtil;
import com.dataeye.ydaccount.util.ScreenUtils;
import com.dataeye.ydaccount.util.SimInfo;
import com.dataeye.ydaccount.util.CryptoUtils;

import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

public class AccountApi {
    /**
     * Host of the account server; every request URL is built from it.
     */
    public static String BASE_URL = "https://login.example/";
    /**
     * Created by the first getInstance call, which fixes the context and handler this object keeps
     * for its whole life.
     */
    private static AccountApi instance = null;

    /**
     * Handler of caller
     */
    private Handler handler = null;
    /**
     * Used to collect device details for the ext field and to pick an error code when a request
     * throws.
     */
    private Context context = null;
    /**
     * Sent in every reply Bundle under the key "activity"; it stays null until setActivity is
     * called.
     */
    private FragmentHolder activity = null;

    private AccountApi(Context context, Handler handler) {
        this.handler = handler;
        this.context = context;
    }

    /**
     * Only the first call builds the instance; later calls return it and ignore their arguments,
     * so a different handler can only be used through getVerifyCode, bindPhone or sendRequest,
     * which take one.
     */
    public static AccountApi getInstance(Context context, Handler handler) {

        if (instance == null) {
            synchronized (AccountApi.class) {
                instance = new AccountApi(context, handler);
            }
        }

        return instance;
    }

    /**
     * Collects device and app details into one JSON string that buildFormBody sends as the ext
     * field and signs along with the request.
     */
    private static String buildRequestJson(Context context) {
        JSONObject json = new JSONObject();
        try {
            json.put("sdkVersion", "USR100201");
            json.put("osVersion", DeviceInfo.getOsVersion());
            json.put("manufacturer", DeviceInfo.getManufacturer());
            json.put("brand", DeviceInfo.getBrand() + "|" + DeviceInfo.getModel());
            json.put("androidId", DeviceInfo.getAndroidId(context));

            List<String> imeis = SimInfo.getImeiList(context);
            // Exactly two IMEIs fill imei1 and imei2, while any other non-empty list, such as one
            // or three entries, sends only its first entry as imei1, and a null or empty list adds
            // nothing; the IMSI block below follows the same rule.
            if (null != imeis && !imeis.isEmpty() && imeis.size() == 2) {
                json.put("imei1", imeis.get(0));
                json.put("imei2", imeis.get(1));

            } else if (null != imeis && !imeis.isEmpty()) {
                json.put("imei1", imeis.get(0));
            }
            List<String> imsis = SimInfo.getImsiList(context);
            if (null != imsis && !imsis.isEmpty() && imsis.size() == 2) {
                json.put("imsi1", imsis.get(0));
                json.put("imsi2", imsis.get(1));

            } else if (null != imsis && !imsis.isEmpty()) {
                json.put("imsi1", imsis.get(0));
            }
            json.put("mac", DeviceInfo.getMacAddress(context));

            json.put("platform", 2);
            json.put("apkSign", AppInfo.getApkSignature(context));
            json.put("packageName", AppInfo.getPackageName(context));
            json.put("appVersion", AppInfo.getVersionName(context));
            json.put("appVersionCode", AppInfo.getVersionCode(context));
            String channelId = ChannelReader.getChannelId(context);
            json.put("channelId", channelId);

        } catch (JSONException e) {
            // A failed put is only printed, so the fields added before it are still returned.
            e.printStackTrace();
        }
        return json.toString();
    }

    public void setActivity(FragmentHolder activity) {
        this.activity = activity;
    }
    // usr/registOne.do
    public void quickRegister(String json) {
        sendRequest(json, BASE_URL + "usr/registOne.do",
                4, "quickRegister", handler);
    }

    /**
     * Reports to the handler given here instead of the one held by the singleton, with type 5 and
     * caller "getCode" on the result.
     */
    public void getVerifyCode(String json, Handler handler) {
        sendRequest(json, BASE_URL + "common/sendVerifyCode.do",
                5, "getCode", handler);
    }

    /**
     * Binds a phone to an account; like getVerifyCode, it reports to the handler passed in here.
     */
    public void bindPhone(String json, Handler handler) {
        sendRequest(json, BASE_URL + "usr/bindPhone.do",
                3, "bindPhone", handler);
    }

    /**
     * The caller tag comes from the argument, so one handler can tell several login requests
     * apart.
     */
    public void login(String json, String callerName) {
        sendRequest(json, BASE_URL + "usr/login.do", 0,
                callerName, handler);
    }

    /**
     * Returns at once and hands the outcome only to the handler argument, which shadows the field
     * of the same name; type and caller are copied into the result so receivers can tell replies
     * apart.
     */
    public void sendRequest(final String json, final String url,
                            final int type, final String caller, final Handler handler) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                // Every reply uses what 6, so receivers branch on the result's type and caller
                // rather than on the message code.
                Message message = new Message();
                message.what = 6;

                AccountResult<Object> result = new AccountResult<Object>();
                result.setType(type);
                result.setCaller(caller);

                try {
                    LogUtil.debug("httpRequst caller: " + caller);

                    // A new client is built per request, allowing 15 s to connect, 30 s to write
                    // and 20 s to read.
                    OkHttpClient httpClient = new OkHttpClient()
                            .newBuilder()
                            .writeTimeout(30000L,
                                    TimeUnit.MILLISECONDS)
                            .readTimeout(20000L,
                                    TimeUnit.MILLISECONDS)
                            .connectTimeout(15000L,
                                    TimeUnit.MILLISECONDS)
                            .build();

                    // Signing happens before the call, so a failure here goes to the catch block
                    // and nothing is sent.
                    RequestBody formBody = buildFormBody(json);

                    Request request = new Request.Builder().url(url)
                            .post(formBody).build();

                    // The request JSON must parse as an object; if it does not, the JSONException
                    // skips the network call and the result gets an error code from ErrorCodes.
                    result.setRequestJson(new JSONObject(json));
                    LogUtil.debug("httpRequst url:" + url);
                    LogUtil.debug("httpRequst formBody :" + "");

                    Response response = httpClient.newCall(request).execute();
                    // Only 2xx replies are parsed, with the body read as a JSON object whose
                    // statusCode and content fields fill the result.
                    if (response.isSuccessful()) {

                        ResponseBody body = response.body();
                        if (null != body) {
                            String bodyString = body.string();
                            LogUtil.debug("httpRequst bodyString :" + bodyString);

                            JSONObject jsonObject = new JSONObject(bodyString);

                            if (jsonObject.has("statusCode")) {
                                int statusCode = jsonObject
                                        .getInt("statusCode");
                                result.setStatusCode(statusCode);
                            }
                            // The status code is applied first so that result.isSuccess() decides
                            // where content goes: into data on success, into the message
                            // otherwise.
                            if (jsonObject.has("content")) {
                                if (result.isSuccess()) {
                                    String content = jsonObject
                                            .getString("content");
                                    result.setData(content);
                                } else {
                                    String error = jsonObject
                                            .getString("content");
                                    result.setMessage(error);
                                }
                            }
                        }
                        LogUtil.info("httpRequst response success");
                    } else {
                        // Any non-2xx HTTP reply is reported as code 1401 with its stored message,
                        // whatever the server sent.
                        response.close();
                        result.setStatusCode(1401);
                        result.setMessage(ErrorCodes.errorMessages
                                .get(1401));
                        LogUtil.info("httpRequst response failure");
                    }
                } catch (Exception e) {
                    // Errors from signing, parsing or the network land here, with code 1401 when
                    // no network is available and 700 otherwise; the return does not skip the
                    // finally block, so the handler still gets this result.
                    LogUtil.info("httpRequst exception : " + e.getMessage());
                    int errorCode = ErrorCodes.getErrorCode(context);
                    result.setStatusCode(errorCode);
                    result.setMessage(ErrorCodes.errorMessages.get(errorCode));
                    return;
                } finally {
                    // With a null handler the result is dropped; otherwise the message carries the
                    // result, plus the FragmentHolder in a Bundle.
                    if (null != handler) {
                        message.obj = result;

                        Bundle bundle = new Bundle();
                        bundle.putSerializable("activity", activity);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    }
                }

            }

        }).start();
    }

    /**
     * Shares type 5 with getVerifyCode, so only the caller tag bindGameUserId tells these replies
     * apart.
     */
    public void bindGame(final String json) {
        sendRequest(json, BASE_URL + "usr/bindGame.do",
                5, "bindGameUserId", handler);
    }

    /**
     * Signs the text appID&json&ext with the app key: for appID A, json {} and ext E the signed
     * text is A&{}&E, and the form carries those three parts plus the signature.
     */
    public RequestBody buildFormBody(String json) {
        String appID = AccountStore.getAppId();
        String ext = buildRequestJson(context);
        String plainText = appID + "&" + json + "&" + ext;
        String sign = CryptoUtils.sign(plainText,
                ScreenUtils.getAppKey());

        FormBody.Builder builder = new FormBody.Builder().add("appID", appID)
                .add("json", json).add("ext", ext).add("sign", sign);

        return builder.build();
    }

    public void regist(final String json) {
        sendRequest(json, BASE_URL + "usr/regist.do",
                1, "regist", handler);
    }

    /**
     * The result is tagged with type 2 and caller "retrieve".
     */
    public void resetPassword(final String json) {

        sendRequest(json, BASE_URL + "usr/resetPasswd.do",
                2, "retrieve", handler);
    }

}

// Stand-in for the WeChat SDK, which no registry serves: only what this project calls.
// Here a pay response reaches the app as an intent with the int extras RESP_TYPE and RESP_ERR_CODE.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseResp;

public class WXAPIFactory {
    public static final String RESP_TYPE = "wxapi_resp_type";
    public static final String RESP_ERR_CODE = "wxapi_resp_err_code";

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String appId) {
                return true;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                if (intent == null || !intent.hasExtra(RESP_TYPE)) {
                    return false;
                }
                final int type = intent.getIntExtra(RESP_TYPE, 0);
                BaseResp resp = new BaseResp() {
                    @Override
                    public int getType() {
                        return type;
                    }
                };
                resp.errCode = intent.getIntExtra(RESP_ERR_CODE, 0);
                handler.onResp(resp);
                return true;
            }
        };
    }
}

// Stand-in for the WeChat SDK, which no registry serves: only what this project calls.
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

public interface IWXAPI {
    boolean registerApp(String appId);

    /**
     * Hands the response that the intent carries to handler.onResp; false when it carries none.
     */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}

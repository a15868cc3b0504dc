// Stand-in for the WeChat SDK, which no registry serves: only what this project calls.
package com.tencent.mm.sdk.modelbase;

/**
 * A response from WeChat: its type (5 is a pay response) and its error code (0 is success).
 */
public abstract class BaseResp {
    public int errCode;

    public abstract int getType();
}

// Stand-in for the WeChat SDK, which no registry serves: only what this project calls.
package com.tencent.mm.sdk.modelbase;

/**
 * A request from WeChat.
 */
public abstract class BaseReq {
}

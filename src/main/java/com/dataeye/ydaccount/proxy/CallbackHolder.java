package com.dataeye.ydaccount.proxy;

/**
 * Handed in by the game with message 4 to LoginSDKActivity.handler, invoked on the main thread.
 */
public interface CallbackHolder {
    void invoke(String callbackMethod, LoginMessageData data);
}

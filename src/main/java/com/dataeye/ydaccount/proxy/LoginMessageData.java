/*
 * Immutable wrapper around one string, handed to CallbackHolder.invoke.
 */
package com.dataeye.ydaccount.proxy;

public class LoginMessageData {
    private final String param;

    public LoginMessageData(String param) {
        this.param = param;
    }

    public String getParam() {
        return param;
    }
}

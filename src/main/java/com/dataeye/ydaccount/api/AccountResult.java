package com.dataeye.ydaccount.api;

import org.json.JSONObject;

/**
 * One answer of the account server: the call's type and caller, the request sent, and the status with
 * either the data (status 200) or the message.
 */
public class AccountResult<T> {
    private int type;
    private String caller;
    private JSONObject request;
    private int statusCode;
    private T data;
    private String message;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getFunctionName() {
        return caller;
    }

    public void setCaller(String caller) {
        this.caller = caller;
    }

    public JSONObject getRequest() {
        return request;
    }

    public void setRequestJson(JSONObject request) {
        this.request = request;
    }

    public int getErrorCode() {
        return statusCode;
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public T getResponse() {
        return data;
    }

    public void setData(T data) {
        this.data = data;
    }

    public String getErrorMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public boolean isSuccess() {
        return statusCode == 200;
    }
}

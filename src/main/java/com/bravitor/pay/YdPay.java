package com.bravitor.pay;

/**
 * Pay settings the game gives once: its WeChat app id, read when WeChat's pay result comes back.
 */
public class YdPay {
    private static final YdPay instance = new YdPay();
    private String wxAppid = "";

    public static YdPay getInstance() {
        return instance;
    }

    public String getWXAppid() {
        return wxAppid;
    }

    public void setWXAppid(String wxAppid) {
        this.wxAppid = wxAppid;
    }
}

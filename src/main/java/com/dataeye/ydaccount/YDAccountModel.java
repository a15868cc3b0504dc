/*
 * Mutable holder of one account's name, phone, password and uid. Every field starts as null, and
 * each setter accepts any value, null included.
 */
package com.dataeye.ydaccount;

/**
 * The account that the game's YDAccountCallback receives.
 */
public class YDAccountModel {
    private String accountName;
    private String phoneNumber;
    /**
     * Held exactly as set; nothing in this class encrypts it.
     */
    private String password;
    private String uid;

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }
}

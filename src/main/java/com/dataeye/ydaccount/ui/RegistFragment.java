/*
 * Registration screen. Back returns to login, and confirm checks the user name and then the
 * password before sending both to regist.
 */
package com.dataeye.ydaccount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.util.ScreenUtils;

/**
 * Registers a user name and password; the window then logs the new account in.
 */
public class RegistFragment extends FragmentHolder implements View.OnClickListener {

    public static RegistFragment newInstance(int orientation) {
        return withOrientation(new RegistFragment(), orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, "yd_fragment_regist", this, "yd_regist_confirm", "yd_back");
    }

    @Override
    public void onClick(View v) {
        if (is(v, "yd_back")) {
            listener.backToLogin();
            return;
        }
        String userName = textOf("yd_username");
        String password = textOf("yd_password");
        // Only the first failing check is toasted, and nothing is sent unless both pass.
        if (!ScreenUtils.isValidUsername(userName)) {
            toast("用户名为6-16位字母或数字");
        } else if (!ScreenUtils.isValidPassword(password)) {
            toast(BAD_PASSWORD);
        } else {
            // The password goes out as typed, trimmed by textOf; nothing here encrypts it.
            LoginSDKActivity.accountApi.regist(json("userName", userName, "passwd", password));
        }
    }
}

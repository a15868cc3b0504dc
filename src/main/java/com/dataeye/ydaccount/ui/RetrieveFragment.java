/*
 * Password-reset screen that uses FragmentHolder's code request. Confirm needs a valid phone and a
 * valid password, then sends phone, code and new password to resetPassword.
 */
package com.dataeye.ydaccount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.util.ScreenUtils;

/**
 * Sets a new password with a code sent to the account's phone; the window then logs in with both.
 */
public class RetrieveFragment extends FragmentHolder implements View.OnClickListener {

    public static RetrieveFragment newInstance(int orientation) {
        return withOrientation(new RetrieveFragment(), orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, "yd_fragment_retrieve", this, "yd_get_code", "yd_retrieve_confirm");
    }

    @Override
    public void onClick(View v) {
        if (is(v, "yd_get_code")) {
            requestCode();
            return;
        }
        String tel = typedPhone();
        String password = textOf("yd_password");
        // typedPhone has already toasted a bad phone, so a null return just stops here, without a
        // second toast about the password.
        if (tel == null) {
            return;
        }
        if (!ScreenUtils.isValidPassword(password)) {
            toast(BAD_PASSWORD);
        } else {
            // The code is sent trimmed and unchecked; an empty field goes out as "".
            LoginSDKActivity.accountApi.resetPassword(json("tel", tel, "code", textOf("yd_code"),
                    "passwd", password));
        }
    }
}

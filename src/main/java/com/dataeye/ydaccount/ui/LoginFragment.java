/*
 * Login screen. When created with a saved account whose login_status is on, it sends an autoLogin
 * request at once, and the form is prefilled from the same saved account. Login validates the
 * typed fields before sending. Quick register sends an empty request and disables its button until
 * onQuickRegistFinished. The two links swap in RegistFragment or RetrieveFragment with the same
 * orientation argument.
 */
package com.dataeye.ydaccount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.util.PreferenceStore;
import com.dataeye.ydaccount.util.ScreenUtils;
import com.dataeye.ydaccount.util.crypto.PasswordCipher;

import org.json.JSONObject;

/**
 * The login form: typed login, quick register, the links to register and password retrieval, and the
 * automatic login of the last account while it is still logged in.
 */
public class LoginFragment extends FragmentHolder implements View.OnClickListener {

    public static LoginFragment newInstance(int orientation) {
        return withOrientation(new LoginFragment(), orientation);
    }

    /**
     * Runs once a window: the last account logs in by itself while its login status is on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject last = currentAccount();
        // Needs both a saved userName and login_status true; a first run with {} never logs in by
        // itself.
        if (last.has("userName") && PreferenceStore.getBoolean("login_status", false)) {
            PreferenceStore.putBoolean("auto_logining", true);
            // The saved password is decrypted for the request. The caller tag "autoLogin" differs
            // from the typed "login" below.
            LoginSDKActivity.accountApi.login(json("userName", last.optString("userName"),
                    "passwd", PasswordCipher.decrypt(last.optString("passwd"))), "autoLogin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, "yd_fragment_login", this,
                "yd_login", "yd_quick_regist", "yd_regist", "yd_retrieve");
        JSONObject last = currentAccount();
        ((TextView) find(view, "yd_account")).setText(last.optString("userName"));
        ((TextView) find(view, "yd_password")).setText(PasswordCipher.decrypt(last.optString("passwd")));
        return view;
    }

    @Override
    public void onClick(View v) {
        // Every screen built by newInstance carries this argument, and it is passed on to the next
        // screen.
        int orientation = getArguments().getInt("orientation");
        if (is(v, "yd_login")) {
            String account = textOf("yd_account");
            String password = textOf("yd_password");
            // The account is checked first, so only the first bad field is toasted. For example,
            // alice1 with 123456 gets the password toast.
            if (!ScreenUtils.isValidAccount(account)) {
                toast("账号为6-35位字母或数字");
            } else if (!ScreenUtils.isValidPassword(password)) {
                toast(BAD_PASSWORD);
            } else {
                LoginSDKActivity.accountApi.login(json("userName", account, "passwd", password), "login");
            }
        } else if (is(v, "yd_quick_regist")) {
            // Disabled at once so a second tap can't send a second quick register;
            // onQuickRegistFinished enables it again.
            v.setEnabled(false);
            LoginSDKActivity.accountApi.quickRegister("{}");
        } else if (is(v, "yd_regist")) {
            listener.startFragment(RegistFragment.newInstance(orientation));
        } else {
            listener.startFragment(RetrieveFragment.newInstance(orientation));
        }
    }

    /**
     * Quick register answered: its button works again.
     */
    public void onQuickRegistFinished() {
        find(getView(), "yd_quick_regist").setEnabled(true);
    }
}

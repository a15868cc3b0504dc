package com.dataeye.ydaccount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.util.PreferenceStore;
import com.dataeye.ydaccount.util.ResourceIds;
import com.dataeye.ydaccount.util.ScreenUtils;
import com.dataeye.ydaccount.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The login form: typed login, quick register, the links to register and password retrieval, and the
 * automatic login of the last account while it is still logged in.
 */
public class LoginFragment extends FragmentHolder implements View.OnClickListener {

    public static LoginFragment newInstance(int orientation) {
        return withOrientation(new LoginFragment(), orientation);
    }

    private static JSONObject lastAccount() {
        try {
            return new JSONObject(PreferenceStore.getString2("cur_account", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * Runs once a window: the last account logs in by itself while its login status is on.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        JSONObject last = lastAccount();
        if (last.has("userName") && PreferenceStore.getBoolean2("login_status", false)) {
            PreferenceStore.putBoolean2("auto_logining", true);
            login(last.optString("userName"), last.optString("passwd"), "autoLogin");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflate(inflater, container, "yd_fragment_login");
        JSONObject last = lastAccount();
        ((TextView) find(view, "yd_account")).setText(last.optString("userName"));
        ((TextView) find(view, "yd_password")).setText(last.optString("passwd"));
        for (String button : new String[]{"yd_login", "yd_quick_regist", "yd_regist", "yd_retrieve"}) {
            find(view, button).setOnClickListener(this);
        }
        return view;
    }

    private static void login(String account, String password, String caller) {
        try {
            JSONObject req = new JSONObject().put("userName", account).put("passwd", password);
            LoginSDKActivity.accountApi.login(req.toString(), caller);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClick(View v) {
        int orientation = getArguments().getInt("orientation");
        if (v.getId() == ResourceIds.getIdResId("yd_login")) {
            String account = textOf("yd_account");
            String password = textOf("yd_password");
            if (!ScreenUtils.isValidAccount(account)) {
                ToastUtil.show(getActivity(), "账号为6-35位字母或数字");
            } else if (!ScreenUtils.isValidPassword(password)) {
                ToastUtil.show(getActivity(), "密码为6-16位字母或数字，且含字母");
            } else {
                login(account, password, "login");
            }
        } else if (v.getId() == ResourceIds.getIdResId("yd_quick_regist")) {
            v.setEnabled(false);
            LoginSDKActivity.accountApi.quickRegister("{}");
        } else if (v.getId() == ResourceIds.getIdResId("yd_regist")) {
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

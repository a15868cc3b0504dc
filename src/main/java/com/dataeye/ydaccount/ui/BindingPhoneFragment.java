/*
 * Phone-binding screen. The code button asks for a verification code, the bind button sends the
 * saved uid with the typed phone and code, and skip closes the window through
 * listener.onExit(true). Both server answers come back on the inherited answers handler, which
 * toasts code results itself and passes the bind result to onAnswer.
 */
package com.dataeye.ydaccount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.api.AccountResult;
import com.dataeye.ydaccount.util.PreferenceStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Offered after a login of an account without a phone: binds one with a code sent to it, or skips.
 */
public class BindingPhoneFragment extends FragmentHolder implements View.OnClickListener {

    public static BindingPhoneFragment newInstance(int orientation) {
        return withOrientation(new BindingPhoneFragment(), orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Only these three buttons get this listener, so in onClick any click that is neither code
        // nor skip is yd_bind.
        return inflate(inflater, container, "yd_fragment_binding_phone", this, "yd_get_code", "yd_bind", "yd_skip");
    }

    @Override
    public void onClick(View v) {
        if (is(v, "yd_get_code")) {
            requestCode();
        } else if (is(v, "yd_skip")) {
            listener.onExit(true);
        } else {
            String tel = typedPhone();
            if (tel != null) {
                // The uid comes from the saved current account; with none saved it is "" because
                // currentAccount returns {}.
                LoginSDKActivity.accountApi.bindPhone(json("uid", currentAccount().optString("uid"),
                        "tel", tel, "code", textOf("yd_code")), answers);
            }
        }
    }

    /**
     * The bind's answer: the saved account gets its phone and the window closes.
     */
    @Override
    protected void onAnswer(AccountResult<?> result) {
        if (!result.isSuccess()) {
            toast(LoginSDKActivity.resolveMessage(result, "绑定失败"));
            return;
        }
        try {
            JSONObject account = currentAccount();
            // The phone is read from the request that was sent, so the saved account gets the
            // number the server was asked to bind.
            account.put("tel", result.getRequest().getString("tel"));
            PreferenceStore.putString("cur_account", account.toString());
            // The account is written back as cur_account and also under its uid in
            // account_password, so both saved copies carry the phone.
            PreferenceStore.saveJson("account_password", account.optString("uid"), account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        toast("绑定成功");
        listener.onExit(true);
    }
}

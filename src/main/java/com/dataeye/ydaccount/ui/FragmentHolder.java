package com.dataeye.ydaccount.ui;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dataeye.ydaccount.activity.LoginSDKActivity;
import com.dataeye.ydaccount.api.AccountResult;
import com.dataeye.ydaccount.listener.ActivityListener;
import com.dataeye.ydaccount.util.PhoneUtils;
import com.dataeye.ydaccount.util.PreferenceStore;
import com.dataeye.ydaccount.util.ResourceIds;
import com.dataeye.ydaccount.util.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * A screen of the login window. It travels with AccountApi's messages, so it is Serializable.
 */
public class FragmentHolder extends Fragment implements Serializable {
    protected static final String BAD_PASSWORD = "密码为6-16位字母或数字，且含字母";
    protected ActivityListener listener;
    protected Handler handler;
    /**
     * The screen's own answers (verification code, phone binding): the window's handler takes type 5 for
     * the game id bind, so these must not reach it.
     */
    protected final transient Handler answers = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            AccountResult<?> result = (AccountResult<?>) msg.obj;
            if (result.getType() == 5) {
                toast(result.isSuccess() ? "验证码已发送" : LoginSDKActivity.resolveMessage(result, "验证码发送失败"));
            } else {
                onAnswer(result);
            }
        }
    };

    public void setListener(ActivityListener listener) {
        this.listener = listener;
    }

    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    protected static <T extends FragmentHolder> T withOrientation(T fragment, int orientation) {
        Bundle args = new Bundle();
        args.putInt("orientation", orientation);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * The last account logged in, {} when none.
     */
    protected static JSONObject currentAccount() {
        try {
            return new JSONObject(PreferenceStore.getString("cur_account", "{}"));
        } catch (JSONException e) {
            return new JSONObject();
        }
    }

    /**
     * A JSON object text of the given names and values.
     */
    protected static String json(String... namesAndValues) {
        JSONObject json = new JSONObject();
        try {
            for (int i = 0; i + 1 < namesAndValues.length; i += 2) {
                json.put(namesAndValues[i], namesAndValues[i + 1]);
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    protected void toast(String msg) {
        ToastUtil.show(getActivity(), msg);
    }

    /**
     * The phone typed in yd_phone, or null after a toast when it is no phone number.
     */
    protected String typedPhone() {
        String tel = textOf("yd_phone");
        if (PhoneUtils.isPhoneNumber(tel)) {
            return tel;
        }
        toast("请输入正确的手机号");
        return null;
    }

    /**
     * Asks the server to send a verification code to the typed phone.
     */
    protected void requestCode() {
        String tel = typedPhone();
        if (tel != null) {
            LoginSDKActivity.accountApi.getVerifyCode(json("tel", tel), answers);
        }
    }

    protected void onAnswer(AccountResult<?> result) {
    }

    /**
     * Inflates the layout with the screen as the listener of the given buttons.
     */
    protected View inflate(LayoutInflater inflater, ViewGroup container, String layout,
                           View.OnClickListener clicks, String... buttons) {
        View view = inflater.inflate(ResourceIds.getLayoutResId(layout), container, false);
        for (String button : buttons) {
            find(view, button).setOnClickListener(clicks);
        }
        return view;
    }

    protected boolean is(View view, String id) {
        return view.getId() == ResourceIds.getIdResId(id);
    }

    protected View find(View root, String id) {
        return root.findViewById(ResourceIds.getIdResId(id));
    }

    protected String textOf(String id) {
        return ((TextView) find(getView(), id)).getText().toString().trim();
    }

    /**
     * The loading dialog that the window shows while a screen opens goes once the screen is up.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (handler != null) {
            handler.sendEmptyMessage(2);
        }
    }
}

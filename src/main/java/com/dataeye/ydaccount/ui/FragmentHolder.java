package com.dataeye.ydaccount.ui;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.dataeye.ydaccount.listener.ActivityListener;
import com.dataeye.ydaccount.util.ResourceIds;

import java.io.Serializable;

/**
 * A screen of the login window. It travels with AccountApi's messages, so it is Serializable.
 */
public class FragmentHolder extends Fragment implements Serializable {
    protected ActivityListener listener;
    protected Handler handler;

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

    protected View inflate(LayoutInflater inflater, ViewGroup container, String layout) {
        return inflater.inflate(ResourceIds.getLayoutResId(layout), container, false);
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

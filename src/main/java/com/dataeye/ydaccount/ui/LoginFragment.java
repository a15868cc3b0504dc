package com.dataeye.ydaccount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class LoginFragment extends FragmentHolder {

    public static LoginFragment newInstance(int orientation) {
        return withOrientation(new LoginFragment(), orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, "yd_fragment_login");
    }

    /**
     * Quick register answered: its button works again.
     */
    public void onQuickRegistFinished() {
        find(getView(), "yd_quick_regist").setEnabled(true);
    }
}

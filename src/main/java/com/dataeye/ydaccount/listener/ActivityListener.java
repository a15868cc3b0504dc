package com.dataeye.ydaccount.listener;

import android.support.v4.app.Fragment;

/**
 * What the screens ask of the login window.
 */
public interface ActivityListener {
    void startFragment(Fragment fragment);

    void onExit(boolean isSwitchLogin);

    void showBindingPhone();

    void backToLogin();
}

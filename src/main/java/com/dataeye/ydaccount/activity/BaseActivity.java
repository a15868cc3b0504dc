package com.dataeye.ydaccount.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

/**
 * Sets the window up with init(), then shows the login form.
 */
public abstract class BaseActivity extends FragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        init();
        showLoginFragment();
    }

    public abstract void init();

    public abstract void showLoginFragment();
}

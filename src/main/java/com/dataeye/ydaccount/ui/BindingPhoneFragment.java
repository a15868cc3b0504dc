package com.dataeye.ydaccount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class BindingPhoneFragment extends FragmentHolder {

    public static BindingPhoneFragment newInstance(int orientation) {
        return withOrientation(new BindingPhoneFragment(), orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, "yd_fragment_binding_phone");
    }
}

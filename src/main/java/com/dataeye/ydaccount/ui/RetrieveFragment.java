package com.dataeye.ydaccount.ui;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public class RetrieveFragment extends FragmentHolder {

    public static RetrieveFragment newInstance(int orientation) {
        return withOrientation(new RetrieveFragment(), orientation);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflate(inflater, container, "yd_fragment_retrieve");
    }
}

/*
 * Fragment whose whole view is a single centred text label with a fixed title.
 */
package com.torvivo.busapp.framework.fragment;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * 城市服务页(路由 /hn_city_service)
 */
public class CityServiceFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A new label is created on each onCreateView, so nothing is kept when the view is
        // recreated.
        TextView view = new TextView(getContext());
        view.setGravity(Gravity.CENTER);
        view.setText("城市服务");
        return view;
    }
}

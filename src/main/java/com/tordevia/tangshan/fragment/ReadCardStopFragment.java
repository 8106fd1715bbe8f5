/*
 * Shows the fragment_read_card_stop layout. It is inflated against the container for layout params
 * but not attached, because the fragment framework adds the returned view itself.
 */
package com.tordevia.tangshan.fragment;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.tordevia.tangshan.R;

/**
 * 正在读卡，提示不要移开卡片
 */
public class ReadCardStopFragment extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_read_card_stop, container, false);
    }
}

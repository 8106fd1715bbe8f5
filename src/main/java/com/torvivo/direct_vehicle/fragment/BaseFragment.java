/*
 * Base class for the screen fragments: a subclass builds its view in initView, which onCreateView
 * returns, and fills it in initData, which onActivityCreated calls once the view exists. mContext
 * is set to the host activity in onCreate, which runs before either hook. ticketDay holds one
 * value of type T per string key, and a null value marks a key that is known but not yet filled.
 */
package com.torvivo.direct_vehicle.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.ArrayMap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseFragment<T> extends Fragment {

    public Context mContext;
    public ArrayMap<String, T> ticketDay = new ArrayMap<>();

    public void insert(String key) {
        // Stores null, so get returns null both for this placeholder key and for a key that was
        // never inserted.
        ticketDay.put(key, null);
    }

    public T get(String key) {
        return ticketDay.get(key);
    }

    public void updata(String key, T data) {
        ticketDay.put(key, data);
    }

    public void removeAll() {
        ticketDay.clear();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = getActivity();
    }

    //初始化View节点
    public abstract View initView();

    //初始化View数据
    public void initData() {

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return initView();
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initData();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onStop() {
        super.onStop();
    }
}

package com.torvivo.busapp.framework.cordova;

import android.support.v4.app.Fragment;

import org.apache.cordova.CordovaInterface;

/**
 * 由承载页面的 Fragment 提供给插件的 CordovaInterface, 插件由此取得页面 Fragment
 */
public interface FragmentCordovaInterface extends CordovaInterface {
    Fragment getFragment();
}

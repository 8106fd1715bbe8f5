/*
 * Receives the same parsed URLModel at each routing stage: found, lost or arrived.
 */
package com.torvivo.router.callback;

import com.torvivo.router.model.URLModel;

/**
 * 路由跳转的回调
 */
public interface NavigationCallback {

    void onFound(URLModel urlModel);

    void onLost(URLModel urlModel);

    void onArrival(URLModel urlModel);
}

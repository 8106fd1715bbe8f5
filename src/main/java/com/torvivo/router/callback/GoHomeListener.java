/*
 * Single-method interface, so implementations can be lambdas that take tabIndex.
 */
package com.torvivo.router.callback;

/**
 * 回到首页时选中底部第几个tab
 */
public interface GoHomeListener {

    void goHome(int tabIndex);
}

/*
 * Presenter contract pairing subscribe, given a non-null view of type T, with unSubscribe.
 */
package com.torvivo.busapp.base;

import android.support.annotation.NonNull;

/**
 * @desc 基类Presenter
 */

public interface BasePresenter<T extends BaseView> {

    void subscribe(@NonNull T view);

    void unSubscribe();
}

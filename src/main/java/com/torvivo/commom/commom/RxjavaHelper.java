/*
 * Holds a shared RxJava scheduling transformer.
 */
package com.torvivo.commom.commom;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

public class RxjavaHelper {

    /**
     * 在IO线程执行, 在主线程回调
     */
    public static <T> ObservableTransformer<T, T> ioMain() {
        // Applied through compose, so the upstream work runs on the IO scheduler and the
        // subscriber receives results on the Android main thread.
        return upstream -> upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
    }
}

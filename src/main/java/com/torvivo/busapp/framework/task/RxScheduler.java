/*
 * Runs an IOTask once on RxJava's io scheduler without blocking the caller. Completion is ignored,
 * and any exception the task throws is logged.
 */
package com.torvivo.busapp.framework.task;

import android.util.Log;

import io.reactivex.Completable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

public class RxScheduler {
    private static final String TAG = "RxScheduler";

    public static <T> void doOnIOThread(final IOTask<T> task) {
        Completable.fromAction(new Action() {
            @Override
            public void run() throws Exception {
                task.doOnIOThread();
            }
        }).subscribeOn(Schedulers.io()).subscribe(new Action() {
            @Override
            public void run() {
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                Log.e(TAG, "doOnIOThread", e);
            }
        });
    }
}

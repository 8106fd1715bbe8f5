/*
 * Contract that pairs the splash view with its presenter. The view has three outcomes: show an ad
 * image, go to the guide, or go to the main page. The presenter base keeps the view passed to
 * subscribe and collects Rx subscriptions so that unSubscribe can cancel them all at once.
 * Subclasses supply the first-install check and the two ad sources.
 */
package com.torvivo.busapp.activity.splash;

import android.support.annotation.NonNull;

import com.fenneLin.views.NativeAdUtil;
import com.torvivo.busapp.base.BasePresenter;
import com.torvivo.busapp.base.BaseView;
import com.torvivo.busapp.bean.AdvertiseResponse;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

/**
 * 闪屏页契约类
 */
public interface SplashContract {

    interface View extends BaseView {

        void showAdImg(AdvertiseResponse.AdBean adBean, NativeAdUtil.MNativeAdItem adYm);

        void toGuide();

        void toMain();
    }

    abstract class Presenter implements BasePresenter<View> {

        private View mView;
        /**
         * clear disposes the current subscriptions but leaves the container usable, so subscribing
         * again after unSubscribe still works.
         */
        private CompositeDisposable mDisposables = new CompositeDisposable();

        @Override
        public void subscribe(@NonNull View view) {
            mView = view;
        }

        @Override
        public void unSubscribe() {
            mDisposables.clear();
        }

        public View getView() {
            // Null before subscribe, and unSubscribe does not reset it.
            return mView;
        }

        protected void addDisposable(Disposable disposable) {
            mDisposables.add(disposable);
        }

        /**
         * These methods are package-private, so subclasses have to live in this package to
         * implement them.
         */
        abstract void checkFirstInstall();

        abstract void getAdFromServer();

        abstract void getAdFromYm();
    }
}

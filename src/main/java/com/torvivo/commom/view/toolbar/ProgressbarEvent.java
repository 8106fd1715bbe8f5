/*
 * Drives a page-load progress bar through start, finish, timing parameters and visibility.
 */
package com.torvivo.commom.view.toolbar;

/**
 * 页面加载进度条
 */
public interface ProgressbarEvent {
    void start();

    void finish();

    void setParam(int interpos, int timer, int speed);

    void setProgressVisible(int visibility);
}

package com.torvivo.busapp.framework.task;

/**
 * 在 IO 线程执行的任务
 */
public abstract class IOTask<T> {
    public abstract void doOnIOThread() throws Exception;
}

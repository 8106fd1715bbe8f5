/*
 * A callback for HttpManager requests; its type argument tells Gson what to parse the data object
 * into.
 */
package com.torvivo.busapp.http.callback;

import com.torvivo.busapp.http.exception.HttpServiceException;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * 请求回调，泛型T为返回数据 data 的类型，在主线程回调
 */
public abstract class SimpleCallBack<T> {

    public abstract void onError(HttpServiceException e);

    public abstract void onSuccess(T t);

    /**
     * 子类声明的泛型类型，用于解析返回数据
     */
    public Type getType() {
        // This only works for a class that directly extends SimpleCallBack with a concrete type,
        // for example new SimpleCallBack<List<Line>>(){}; otherwise the cast or the lookup fails.
        return ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[0];
    }
}

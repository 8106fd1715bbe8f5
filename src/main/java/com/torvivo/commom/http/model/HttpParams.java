/*
 * Holds request parameters in a LinkedHashMap so insertion order is kept. Pairs, whole maps or
 * another HttpParams can be added, and entries removed or cleared; toString joins them as
 * key=value pairs separated by &.
 */
package com.torvivo.commom.http.model;

import java.io.Serializable;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * okhttp3  封装参数类
 */
public class HttpParams implements Serializable {
    public LinkedHashMap<String, Object> paramsMap;

    public HttpParams() {
        init();
    }

    public HttpParams(String key, Object value) {
        init();
        put(key, value);
    }

    /**
     * Both constructors call this, so paramsMap is never null after construction.
     */
    private void init() {
        paramsMap = new LinkedHashMap<>();
    }

    public void put(String key, Object value) {
        paramsMap.put(key, value);
    }

    public void put(Map<String, Object> map) {
        // Null or empty maps are ignored; keys already present are overwritten with the new
        // values.
        if (map == null || map.isEmpty()) return;
        paramsMap.putAll(map);
    }

    public void put(HttpParams otherParams) {
        if (otherParams == null || otherParams.paramsMap == null || otherParams.paramsMap.isEmpty()) return;
        paramsMap.putAll(otherParams.paramsMap);
    }

    public void removeParam(String key) {
        paramsMap.remove(key);
    }

    public void clear() {
        paramsMap.clear();
    }

    @Override
    public String toString() {
        StringBuilder result = new StringBuilder();
        // For {a=1, b=x} this gives "a=1&b=x"; values are appended with String.valueOf and are not
        // URL-encoded.
        for (Map.Entry<String, Object> entry : paramsMap.entrySet()) {
            // The & goes only between entries, so there is none at the start or end.
            if (result.length() > 0) result.append("&");
            result.append(entry.getKey());
            result.append("=");
            result.append(entry.getValue());
        }
        return result.toString();
    }
}

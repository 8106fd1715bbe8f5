/*
 * Turns a CallBack<R> into the Type the HTTP layer parses into. The raw type comes from this proxy
 * subclass's generic declaration through Utils.findNeedType, and the single type argument comes
 * from the callback's result type.
 */
package com.torvivo.commom.http.callback;

import com.google.gson.internal.$Gson$Types;
import com.torvivo.commom.http.model.HttpResult;
import com.torvivo.commom.http.utils.Utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;
import java.util.Map;

import okhttp3.ResponseBody;

public abstract class CallBackProxy<T extends HttpResult<R>, R> implements IType<T> {
    CallBack<R> mCallBack;

    public CallBackProxy(CallBack<R> callBack) {
        mCallBack = callBack;
    }

    public CallBack getCallBack() {
        return mCallBack;
    }

    @Override
    public Type getType() {
        Type temp = null;
        if (mCallBack != null) {
            //获取当前mCallback的原始类型，判断是否为List或Map
            Type rawType = mCallBack.getRawType();
            // For List or Map callbacks the full generic type is kept so element types survive;
            // otherwise only the class Utils.getClass extracts is used.
            if (List.class.isAssignableFrom(Utils.getClass(rawType, 0)) || Map.class.isAssignableFrom(Utils.getClass(rawType, 0))) {
                temp = mCallBack.getType();//map，list等特殊类型
            } else {
                temp = Utils.getClass(mCallBack.getType(), 0);
            }
        }

        // With no callback, or no resolved type, the argument falls back to ResponseBody.
        Type resType = temp == null ? ResponseBody.class : temp;

        Type finallyType = Utils.findNeedType(getClass());

        // Owner is null; a parameterized finallyType contributes only its raw type, so
        // HttpResult<X> with resType Foo becomes HttpResult<Foo>.
        return $Gson$Types.newParameterizedTypeWithOwner(null, finallyType instanceof ParameterizedType ? ((ParameterizedType) finallyType).getRawType() : finallyType, resType);
    }
}

/*
 * Converts a raw response body into an HttpResult according to the Type given at construction. A
 * parameterized type whose raw type is HttpResult is parsed by Gson as a whole envelope, except
 * that a String payload is stored as text. Any other type goes through parseApiResult, which
 * copies code, data and msg out of the JSON object; the data string is then parsed again by Gson
 * into that type's class. Caught read or parse failures leave code "-1" and put the exception
 * message in msg.
 */
package com.torvivo.commom.http.func;

import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.torvivo.commom.http.model.HttpResult;
import com.torvivo.commom.http.utils.Utils;

import io.reactivex.annotations.NonNull;
import io.reactivex.functions.Function;

import java.io.IOException;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 将ResponseBody中的数据转化为HttpResult类中的数据
 */
public class HttpResultFunc<T> implements Function<ResponseBody, HttpResult<T>> {
    /**
     * Decides which parsing path apply takes.
     */
    protected Type type;
    /**
     * Fields marked final, transient or static are skipped in both directions, and nulls are
     * written out when serializing.
     */
    protected Gson gson = new GsonBuilder()
            .excludeFieldsWithModifiers(Modifier.FINAL, Modifier.TRANSIENT, Modifier.STATIC)//不序列化static，final，transient修饰的字段
            .serializeNulls()
            .create();

    public HttpResultFunc(Type type) {
        this.type = type;
    }

    @Override
    public HttpResult<T> apply(@NonNull ResponseBody responseBody) throws Exception {
        HttpResult<T> apiResult = new HttpResult<>();

        // "-1" is the failure default; only the String shortcut sets "0" here, and otherwise the
        // code comes from the parsed JSON.
        apiResult.setCode("-1");
        //假如type是包含泛型的类
        if (type instanceof ParameterizedType) {
            //type的原始类型是否继承自HttpResult
            if (HttpResult.class.isAssignableFrom((Class<?>) ((ParameterizedType) type).getRawType())) {
                //获取泛型
                Type apiResultType = ((ParameterizedType) type).getActualTypeArguments()[0];

                Class<T> targetClass = Utils.getClass(apiResultType, 0);
                Class<?> rawType = Utils.getClass(type, 0);
                String text = null;
                try {
                    text = responseBody.string();//responseBody转成字符串
                    // Unless the raw type is a List, a String target takes the whole body text as
                    // data without JSON parsing, and is marked "0".
                    if (!List.class.isAssignableFrom(rawType) && targetClass.equals(String.class)) {
                        apiResult.setData((T) text);
                        apiResult.setCode("0");
                    } else {
                        // Gson reads the full envelope with the parameterized type, so data is
                        // typed; an empty body yields null and keeps code "-1".
                        HttpResult<T> parsed = gson.fromJson(text, type);
                        if (parsed != null) {
                            apiResult = parsed;
                        } else {
                            apiResult.setMsg("json is null");
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    apiResult.setMsg(e.getMessage());
                } finally {
                    // Closing in finally releases the body whether parsing succeeded or threw.
                    responseBody.close();
                }
                
            } else {
                // Parameterized types not based on HttpResult are not read at all; the result
                // keeps code "-1" with this message.
                apiResult.setMsg("ApiResult.class.isAssignableFrom(cls) err!!");
            }

        } else {
            try {
                String json = responseBody.string();
                //判断请求到的类型是否等于String
                Class<?> rawType = Utils.getClass(type, 0);
                // For String the data becomes the whole JSON text, replacing the data field
                // parseApiResult set, while code and msg still come from the envelope.
                if (rawType.equals(String.class)) {
                    if (parseApiResult(json, apiResult) == null) {
                        apiResult.setMsg("json is null");
                    } else {
                        apiResult.setData((T) json);
                    }
                } else {//解析json到apiResult
                    if (parseApiResult(json, apiResult) == null) {
                        apiResult.setMsg("json is null");
                    } else {
                        //将获取数据填充到realType的类型中
                        if (apiResult.getData() != null) {
                            // parseApiResult stored data as JSON text, so Gson converts it into
                            // rawType; for example {"id":1} becomes an instance of that class.
                            apiResult.setData((T) gson.fromJson(apiResult.getData().toString(), rawType));
                        } else {
                            // A missing data field leaves data null; code keeps whatever the JSON
                            // supplied.
                            apiResult.setMsg("ApiResult's data is null");
                        }
                    }
                }
            } catch (JSONException jsonException) {
                jsonException.printStackTrace();
                apiResult.setMsg(jsonException.getMessage());
            }  catch (IOException e) {
                e.printStackTrace();
                apiResult.setMsg(e.getMessage());
            } finally {
                responseBody.close();
            }
        }
        return apiResult;
    }

    /**
     * 解析json填充到传入的HttpResult中，json为空时返回null
     */
    private HttpResult parseApiResult(String json, HttpResult apiResult) throws JSONException {
        // Empty or null json returns null, which callers report as "json is null". Keys absent
        // from the object leave the fields unchanged; for example, code stays "-1".
        if (!TextUtils.isEmpty(json)) {
            JSONObject jsonObject = new JSONObject(json);
            if (jsonObject.has("code")) {
                apiResult.setCode(jsonObject.getString("code"));
            }
            if (jsonObject.has("data")) {
                apiResult.setData(jsonObject.getString("data"));
            }
            if (jsonObject.has("msg")) {
                apiResult.setMsg(jsonObject.getString("msg"));
            }
        } else {
            apiResult = null;
        }
        return apiResult;
    }
}

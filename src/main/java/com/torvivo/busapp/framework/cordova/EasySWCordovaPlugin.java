/*
 * Base class for Cordova plugins that map JavaScript action names to Java methods by reflection.
 * Subclasses call registerMethod. execute then converts the JSON arguments to the method's
 * parameter types and invokes it. It turns the return value, or a thrown PluginException, into a
 * Cordova success or error callback. The Fragment comes from the Cordova interface when that
 * interface is a FragmentCordovaInterface.
 */
package com.torvivo.busapp.framework.cordova;

import android.support.v4.app.Fragment;

import com.alibaba.fastjson.JSON;

import java.lang.reflect.Array;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.LOG;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class EasySWCordovaPlugin extends CordovaPlugin {

    public static String TAG = "EasySWCordovaPlugin";
    Fragment fragment = null;

    /**
     * Fetched once and cached; it stays null and is retried on each call when cordova is not a
     * FragmentCordovaInterface.
     */
    public Fragment getFragment() {
        if (fragment == null && this.cordova instanceof FragmentCordovaInterface) {
            fragment = ((FragmentCordovaInterface) this.cordova).getFragment();
        }
        return fragment;
    }


    /**
     * Maps action names to methods; registering an action again replaces its method.
     */
    Map<String, Method> commandCreators = new HashMap<String, Method>();

    /**
     * Searches only methods declared by the runtime subclass itself, not inherited ones, and takes
     * the first name match. An overloaded name therefore picks one overload in unspecified order,
     * and an unknown name throws IllegalArgumentException.
     */
    public void registerMethod(String action, String methodName) {
        Class<?> clazz = getClass();
        Method[] allMethods = clazz.getDeclaredMethods();
        for (int i = 0; i < allMethods.length; i++) {
            if (allMethods[i].getName().equals(methodName)) {
                commandCreators.put(action, allMethods[i]);
                return;
            }
        }
        throw new IllegalArgumentException(
                String.format("EasySWCordovaPlugin registerMethod not exist, action:%s, method:%s", action, methodName));
    }


    public boolean execute(String action, JSONArray args, CallbackContext callbackContext) throws JSONException {
        LOG.d(TAG, "action:%s", action);

        if (commandCreators.containsKey(action)) {
            Method method = commandCreators.get(action);

            Class<?>[] objectTypes = method.getParameterTypes();
            Object[] params = new Object[objectTypes.length];

            boolean hasCallbackContext = false;

            // Parameters are filled by position: index i takes args[i] while JavaScript supplied
            // one. Past the end of args, a parameter that accepts a CallbackContext receives it.
            // scanQRCode(CallbackContext) called with [] gets the callback, but an extra
            // JavaScript argument in that position would take its place.
            for (int i = 0; i < objectTypes.length; i++) {
                if (i < args.length()) {
                    Object object = args.get(i);
                    // Primitive slots take the boxed JSON value as is and rely on reflective
                    // unboxing; for example, 200 from JavaScript fills an int width.
                    if (objectTypes[i].isPrimitive()) {
                        params[i] = object;
                    } else if (objectTypes[i].isInstance(object)) {
                        params[i] = object;
                    } else if (object != null && object instanceof String) {
                        if (objectTypes[i].isArray()) {
                            // The zero-length array of the component type gives toArray the
                            // runtime element type.
                            Object[] cls = (Object[]) Array.newInstance(objectTypes[i].getComponentType(), 0);
                            params[i] = JSON.parseArray((String) object,
                                    objectTypes[i].getComponentType()).toArray(cls);
                        } else {
                            params[i] = JSON.parseObject((String) object, objectTypes[i]);
                        }
                    }
                } else if (objectTypes[i].isInstance(callbackContext)) {
                    params[i] = callbackContext;
                    hasCallbackContext = true;
                }
            }

            try {
                long tm = System.currentTimeMillis();
                Object obj = method.invoke(this, params);
                LOG.d(TAG, "cordova method invoke time:" + (System
                        .currentTimeMillis() - tm));
                // A void or null result succeeds automatically only when the method took no
                // CallbackContext; otherwise the method must answer through the callback itself.
                if (obj == null) {
                    if (!hasCallbackContext) {
                        callbackContext.success();
                    }
                } else {
                    if (obj instanceof Integer) {
                        callbackContext.success((Integer) obj);
                    } else if (obj instanceof String) {
                        callbackContext.success((String) obj);
                    } else if (obj instanceof byte[]) {
                        callbackContext.success((byte[]) obj);
                    } else if (obj instanceof JSONArray) {
                        callbackContext.success((JSONArray) obj);
                    } else if (obj instanceof JSONObject) {
                        callbackContext.success((JSONObject) obj);
                    } else if (obj instanceof PluginResult) {
                        callbackContext.sendPluginResult((PluginResult) obj);
                    } else {
                        // Any other return type is serialized to a JSON string.
                        callbackContext.success(JSON.toJSONString(obj));
                    }
                }
                return true;

            } catch (InvocationTargetException e) {
                LOG.e(TAG, "plugin execute failure", e);
                // Exceptions thrown inside the invoked method arrive wrapped. A PluginException
                // becomes an error with its own code and text; anything else becomes the generic
                // system error. Control then reaches the final return false.
                Throwable cause = e.getTargetException();
                if (cause instanceof PluginException) {
                    PluginException excpt = (PluginException) cause;
                    FailedResponse rsp = new FailedResponse(excpt.getErrCode(), excpt.getErrString());
                    callbackContext.error(JSON.toJSONString(rsp));
                } else {
                    callbackContext.error(JSON.toJSONString(FailedResponse.SYSTEM_ERROR));
                }
            } catch (Exception e) {
                // Failures of the reflective call itself are reported as a system error, for
                // example an argument that cannot fill a primitive slot.
                LOG.e(TAG, "%s execute failure, action:%s, args:%s", getClass().getName(), action, JSON.toJSONString(args));
                LOG.e(TAG, "plugin execute failure", e);
                callbackContext.error(JSON.toJSONString(FailedResponse.SYSTEM_ERROR));
                return false;
            }

        } else {
            // Unknown actions send no callback and return false to Cordova.
            LOG.e(TAG, "plugin execute failure, action: %s not found", action);
        }
        return false;
    }
}

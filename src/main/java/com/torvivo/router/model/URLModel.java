/*
 * Carries one parsed route: the raw url, module name and path, jump type, matched route class,
 * extras and presentation options. Parsers fill it in, callers add extras through withString, and
 * navigation hands the whole model to the XbRoute singleton.
 */
package com.torvivo.router.model;

import android.content.Context;
import android.os.Bundle;

import com.torvivo.router.route.XbRoute;

/**
 * 路由URL解析的结果
 */
public class URLModel {

    private String url;
    private String moduleName;
    private String moduleUrl;
    private JumpType jumpType;
    private RouteClassInfo routeClassInfo;
    /**
     * Created with the model, so extras is never null and withString can always write into it.
     */
    private Bundle extras = new Bundle();
    /**
     * Flags and both animations default to -1, and nothing in this class sets flags.
     */
    private int flags = -1;
    private boolean addaddBackStack = true;
    private int enterAnim = -1;
    private int exitAnim = -1;

    public static URLModel newEmptyInstant() {
        return new URLModel();
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getModuleName() {
        return moduleName;
    }

    public void setModuleName(String moduleName) {
        this.moduleName = moduleName;
    }

    public String getModuleUrl() {
        return moduleUrl;
    }

    public void setModuleUrl(String moduleUrl) {
        this.moduleUrl = moduleUrl;
    }

    public JumpType getJumpType() {
        return jumpType;
    }

    public void setJumpType(JumpType jumpType) {
        this.jumpType = jumpType;
    }

    public RouteClassInfo getRouteClassInfo() {
        return routeClassInfo;
    }

    public void setRouteClassInfo(RouteClassInfo routeClassInfo) {
        this.routeClassInfo = routeClassInfo;
    }

    /**
     * Returns the live Bundle, so values put into it travel with navigation.
     */
    public Bundle getExtras() {
        return extras;
    }

    public int getFlags() {
        return flags;
    }

    public boolean isAddaddBackStack() {
        return addaddBackStack;
    }

    public void setAddaddBackStack(boolean addaddBackStack) {
        this.addaddBackStack = addaddBackStack;
    }

    public int getEnterAnim() {
        return enterAnim;
    }

    public void setEnterAnim(int enterAnim) {
        this.enterAnim = enterAnim;
    }

    public int getExitAnim() {
        return exitAnim;
    }

    public void setExitAnim(int exitAnim) {
        this.exitAnim = exitAnim;
    }

    /**
     * Returns this for chaining, e.g. URLModel.newEmptyInstant().withString("k",
     * "v").navigation(); a repeated key overwrites the earlier value.
     */
    public URLModel withString(String key, String value) {
        extras.putString(key, value);
        return this;
    }

    public void navigation() {
        navigation(null);
    }

    public void navigation(Context context) {
        // When called from navigation(), the null context is passed on as is; -1 and null fill the
        // remaining arguments of XbRoute.
        XbRoute.getInstance().navigation(context, this, -1, null);
    }
}

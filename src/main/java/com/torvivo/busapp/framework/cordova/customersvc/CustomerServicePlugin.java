/*
 * Exposes customer-service chat actions to the web layer as a Cordova plugin. pluginInitialize
 * passes each action string to registerMethod together with the name of a method on this class.
 * Each method then forwards to the static helpers in NeteaseCustomerServiceImpl, or to SobotApi
 * directly, using the host activity as the Android context.
 */
package com.torvivo.busapp.framework.cordova.customersvc;

import com.sobot.chat.SobotApi;
import com.torvivo.busapp.framework.cordova.EasySWCordovaPlugin;

public class CustomerServicePlugin extends EasySWCordovaPlugin {

    public static final String ACT_SET_USERINFO="setUserInfo";
    public static final String ACT_OPEN_SRV_ACTIVITY="openServiceActivity";
    public static final String ACT_OPEN_SRV_ACTIVITY_FAQ="openServiceActivityWithFAQ";
    public static final String ACT_OPEN_SRV_ACTIVITY_PRODUCT="openServiceActivitySendProduct";
    public static final String ACT_LOGOUT="logout";
    public static final String ACT_GET_UNREADCOUNT="getUnreadCount";
    @Override
    public void pluginInitialize() {
        registerMethod(ACT_SET_USERINFO,"setUserInfo");
        registerMethod(ACT_OPEN_SRV_ACTIVITY,"openServiceActivity");
        registerMethod(ACT_OPEN_SRV_ACTIVITY_FAQ, "openServiceActivityWithFAQ");
        registerMethod(ACT_OPEN_SRV_ACTIVITY_PRODUCT, "openServiceActivitySendProduct");
        registerMethod(ACT_LOGOUT,"logout");
        registerMethod(ACT_GET_UNREADCOUNT,"getUnreadCount");
    }

    public int getUnreadCount(){
       // The count is read from the chat SDK on every call, so it reflects whatever the SDK holds
       // at that moment.
       return NeteaseCustomerServiceImpl.getUnreadCount(cordova.getActivity());
    }

    public void setUserInfo(String uid, String username, String mobilePhone, String headImage){
        NeteaseCustomerServiceImpl.setUserInfo(uid,username,mobilePhone,headImage);
    }
    public void logout(){
        // Makes the same SDK call as NeteaseCustomerServiceImpl.logout.
        SobotApi.exitSobotChat(cordova.getActivity());
    }
    public void openServiceActivity(Source source){
        NeteaseCustomerServiceImpl.openServiceActivity(cordova.getActivity(),source);
    }
    /**
     * Calls the same helper with the same arguments as openServiceActivity, so the two actions
     * currently behave identically.
     */
    public void openServiceActivityWithFAQ(Source source){
        NeteaseCustomerServiceImpl.openServiceActivity(cordova.getActivity(),source);
    }
    /**
     * Only this action passes a product, which also installs the link-click routing in the helper.
     */
    public void openServiceActivitySendProduct(Source source,ProductDetail productDetail){
        NeteaseCustomerServiceImpl.openServiceActivity(cordova.getActivity(),source,productDetail);
    }
}

package com.torvivo.wx_annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记微信回调页: 微信按 packageName + ".wxapi.WXEntryActivity" 启动回调页,
 * 该类继承 entryClass (见 com.haining.busapp.wxapi.WXEntryActivity)
 */
@Retention(RetentionPolicy.SOURCE)
@Target(ElementType.TYPE)
public @interface WXEntry {
    String packageName();

    Class<?> entryClass();
}

/*
 * Source-level retention drops this annotation after compilation, so only annotation processors
 * can read it, never runtime reflection.
 */
package com.torvivo.wx_annotaion;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * 标记微信回调页：微信要求回调页为 packageName + ".wxapi.WXEntryActivity"，该类继承 entryClass
 */
@Target(ElementType.TYPE)
@Retention(RetentionPolicy.SOURCE)
public @interface WXEntry {

    String packageName();

    Class<?> entryClass();
}

package com.torvivo.busapp.base;

/**
 * @desc 基类View
 */

public interface BaseView {
}

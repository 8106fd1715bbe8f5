/*
 * Shows simple one-button alert dialogs; the caller passes a context that can host a window and
 * calls from the main thread. show has no title, while showTip adds a title.
 */
package com.tordevia.tangshan.util;

import android.app.AlertDialog;
import android.content.Context;

public class DialogUtils {

    /**
     * 操作提示
     */
    public static void show(Context context, String message) {
        // A null listener makes the confirm button only close the dialog.
        new AlertDialog.Builder(context).setMessage(message).setPositiveButton("确定", null).create().show();
    }

    public static void showTip(Context context, String message) {
        new AlertDialog.Builder(context).setTitle("提示").setMessage(message).setPositiveButton("确定", null).create().show();
    }
}

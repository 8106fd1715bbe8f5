/*
 * Reacts to a push message by showing a dialog with the message text, offering a re-login action
 * or a plain dismiss. The FragmentManager is taken from the application at construction, so the
 * activity's Application must be an EasySWApp or the constructor throws ClassCastException.
 */
package com.torvivo.busapp.framework.push.PushListener;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;

import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.busapp.framework.fragment.FragmentManager;
import com.torvivo.busapp.framework.push.PushMessage;

public class KickOutListener implements IPushListener {

    Activity activity;
    FragmentManager fm;

    public KickOutListener(Activity activity){
        this.activity = activity;
        fm = ((EasySWApp) activity.getApplication()).getFragmentManager();
    }

    @Override
    public void onPushMessage(PushMessage message, String data) {
        showKickOutDialog(message.getMessage());
    }


    private void showKickOutDialog(final String message) {
        // The dialog is built on the UI thread, which AlertDialog requires whatever thread
        // delivered the push.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new AlertDialog.Builder(activity).setTitle("提示").setMessage(message).setPositiveButton("重新登录", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // goHome runs before pop with the login path, in that order; the negative
                        // button only closes the dialog.
                        fm.goHome();
                        fm.pop("/login.html");
                    }
                }).setNegativeButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                }).show();
            }
        });
    }

}

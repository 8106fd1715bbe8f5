/*
 * Shows a dialog telling the user that camera permission is off, with a Cancel button and a
 * Go-to-settings button. The view tree is built in code inside onCreate, so it is only created
 * when the dialog is first shown. Each button forwards its tap to a listener that can be set at
 * any time before the tap. Neither button dismisses the dialog by itself, so closing it or opening
 * the settings screen is left to the listeners.
 */
package com.torvivo.busapp.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * 权限未开启时提示用户去设置中开启
 */
public class ApplyPermissionDialog extends Dialog {
    /**
     * Both listeners are optional; a null listener makes its button do nothing.
     */
    private OnCancelListenner cancelListenner;
    private OnSettingListenner settingListenner;

    public ApplyPermissionDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView message = new TextView(context);
        message.setText("相机权限未开启，请在设置中允许使用相机");
        layout.addView(message);
        Button cancel = new Button(context);
        cancel.setText("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is read when the button is tapped, not when onCreate runs, so a
                // listener set after show still takes effect.
                if (cancelListenner != null) {
                    cancelListenner.onCancelClick();
                }
            }
        });
        layout.addView(cancel);
        Button setting = new Button(context);
        setting.setText("去设置");
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (settingListenner != null) {
                    settingListenner.onSettingClick();
                }
            }
        });
        layout.addView(setting);
        setContentView(layout);
    }

    public void setOnCancelListenner(OnCancelListenner listenner) {
        this.cancelListenner = listenner;
    }

    public void setOnSettingListenner(OnSettingListenner listenner) {
        this.settingListenner = listenner;
    }

    public interface OnCancelListenner {
        void onCancelClick();
    }

    public interface OnSettingListenner {
        void onSettingClick();
    }
}

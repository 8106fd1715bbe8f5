/*
 * Single-button notice dialog that shows the text given at construction. Tapping confirm reports
 * confirm to an optional GetOffCallback before closing. Any key press reports cancel and closes
 * the dialog.
 */
package com.torvivo.busapp.framework.cordova.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torvivo.busapp.R;

public class MaxTipsDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private GetOffCallback listener;
    private String content;
    private TextView tvTip, tvConfirm,tvCancl;

    public MaxTipsDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * content is read once in initView; the one-argument constructor leaves it null.
     */
    public MaxTipsDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_maxtips);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    public void setDialogListener(GetOffCallback listener) {
        this.listener = listener;
    }

    private void initView() {
        tvTip = findViewById(R.id.tvTip);
        tvTip.setText(content);
        tvConfirm = findViewById(R.id.tvConfirm);
        // Taps on the tip text reach onClick but match no case.
        tvTip.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvConfirm:
                if (listener != null) {
                    listener.confirm();
                }
                dismiss();
                break;
        }
    }

    /**
     * Every key, not only back, reports cancel and dismisses; returning false marks the event as
     * not consumed.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (listener != null) {
            listener.cancel();
        }
        dismiss();
        return false;
    }
}

/*
 * Confirmation dialog with confirm and cancel buttons that reports the choice to a GetOffCallback
 * and then closes. Taps outside do nothing, and any key press counts as cancel.
 */
package com.torvivo.busapp.framework.cordova.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.TextView;

import com.torvivo.busapp.R;

public class CancelCartipDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private GetOffCallback listener;
    private String content;
    private TextView tvTip, tvConfirm,tvCancl;

    public CancelCartipDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    public CancelCartipDialog(Context context, int themeResId, String content) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_cancelcar);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Optional; with no listener set, every button and key still dismisses the dialog.
     */
    public void setDialogListener(GetOffCallback listener) {
        this.listener = listener;
    }

    private void initView() {
        tvTip = findViewById(R.id.tvTip);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvCancl = findViewById(R.id.tvCancl);
        // The tip text is registered too, but a tap on it matches no case in onClick and does
        // nothing.
        tvTip.setOnClickListener(this);
        tvConfirm.setOnClickListener(this);
        tvCancl.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // The listener is told before dismiss, so its callback runs while the dialog is still
            // showing.
            case R.id.tvConfirm:
                if (listener != null) {
                    listener.confirm();
                }
                dismiss();
                break;
            case R.id.tvCancl:
                if(listener!=null){
                    listener.cancel();
                }
                dismiss();
                break;
        }
    }

    /**
     * Runs for any key, not only back. It reports cancel, dismisses, and returns false so the key
     * is not reported as consumed.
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

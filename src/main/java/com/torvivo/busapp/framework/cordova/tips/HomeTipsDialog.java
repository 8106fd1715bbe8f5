/*
 * Tip dialog made of an image loaded from the home_tips drawable and a spacer view at the top
 * whose height comes from the constructor. Tapping the image button reports confirm to a
 * GetOffCallback and closes the dialog. Any key press reports cancel and closes it.
 */
package com.torvivo.busapp.framework.cordova.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.torvivo.busapp.R;
import com.torvivo.commom.imageutil.ImageLoaderHelper;

public class HomeTipsDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private GetOffCallback listener;
    private String content;
    private ImageView mygif;
    private ImageView tvConfirm;
    private View webTop;
    private int topHeight = 0;

    public HomeTipsDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * topHeight is in pixels, as layout params use them; the one-argument constructor leaves it 0,
     * giving the spacer no height.
     */
    public HomeTipsDialog(Context context, int themeResId, int topHeight) {
        super(context, themeResId);
        this.mContext = context;
        this.topHeight = topHeight;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_hometips);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    /**
     * Without a listener, the button and keys still close the dialog.
     */
    public void setDialogListener(GetOffCallback listener) {
        this.listener = listener;
    }

    private void initView() {
        mygif = findViewById(R.id.mygif);
        ImageLoaderHelper.getInstance().loadingImage(getContext(),R.drawable.home_tips,mygif);
        tvConfirm = findViewById(R.id.tvConfirm);
        tvConfirm.setOnClickListener(this);
        webTop = findViewById(R.id.webTop);
        // The cast requires webTop to sit inside a LinearLayout in dialog_hometips; any other
        // parent type throws ClassCastException.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) webTop.getLayoutParams();
        layoutParams1.height = topHeight;
        webTop.setLayoutParams(layoutParams1);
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
            case R.id.tvCancl:
                if(listener!=null){
                    listener.cancel();
                }
                dismiss();
                break;
        }
    }

    /**
     * Any key, not just back, triggers cancel and dismissal; returning false leaves the event
     * unconsumed.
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

/*
 * Shows a bus status tip. After creation it binds the views, picks an icon from the status code,
 * fills in the line name and message, and closes when the confirm text is tapped. The content,
 * name and status are fixed at construction and read only once in onCreate, so changing them later
 * has no effect. setTitle is the one way to change the message after the dialog is shown.
 */
package com.torvivo.busapp.framework.cordova.tips;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.busapp.R;

public class BusTipsDialog extends Dialog implements View.OnClickListener{
    private Context mContext;
    private String content;
    private String name;
    private String title;
    private TextView carName;
    private ImageView ivbusStatus;
    private TextView tvTip, tvConfirm;
    private int busStatus;
    private final int GETOFF = 0;
    private final int ARRIVAL = 1;
    private final int OVERSTATION = 2;
    public BusTipsDialog(Context context) {
        super(context);
        this.mContext = context;
    }

    /**
     * Stores the values only; the views do not exist until onCreate runs initView.
     */
    public BusTipsDialog(Context context, int themeResId, String name, String content,int busStatus) {
        super(context, themeResId);
        this.mContext = context;
        this.content = content;
        this.name = name;
        this.busStatus = busStatus;

    }

    /**
     * Writes straight to tvTip, so it needs the views bound by initView and must follow show().
     * The text replaces the message set at creation.
     */
    public BusTipsDialog setTitle(String title){
        this.title = title;
        tvTip.setText(title);
        return BusTipsDialog.this;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.dialog_bustipsi);
        this.setCanceledOnTouchOutside(false);
        initView();
    }

    private void initView() {
        ivbusStatus = (ImageView) findViewById(R.id.ivbusStatus);
        // Status 0, 1 and 2 pick the get-off, arrival and passed-station icons; any other value
        // keeps the layout's own image.
        if(busStatus==GETOFF){
            ivbusStatus.setImageResource(R.mipmap.get_off_icon);
        }else if(busStatus==ARRIVAL){
            ivbusStatus.setImageResource(R.mipmap.arrival_icon);
        }else if(busStatus==OVERSTATION){
            ivbusStatus.setImageResource(R.mipmap.over_station_icon);
        }
        tvTip = findViewById(R.id.tvTip);
        tvTip.setText(content);
        tvConfirm = findViewById(R.id.tvConfirm);
        carName = findViewById(R.id.carName);
        carName.setText(name);
        tvConfirm.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            case R.id.tvConfirm:
                dismiss();
                break;
        }
    }

    public interface OnCloseListener {
        public void onClick(Dialog dialog, boolean confirm);
    }
}

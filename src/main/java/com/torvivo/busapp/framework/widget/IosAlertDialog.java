/*
 * Wraps an inflated alert layout in a styled Dialog. It offers chained setters for the title, the
 * message and up to two buttons. builder() must be called first, since it inflates the view, finds
 * the four widgets and creates the dialog; every other method relies on those fields. After
 * building, resetContent leaves only an empty message visible, and each setter reveals the part it
 * fills. Button taps go straight to the caller's listener, and nothing here dismisses the dialog,
 * so the caller ends it with close().
 */
package com.torvivo.busapp.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.torvivo.busapp.R;

/**
 * iOS 风格的提示框: 标题、内容, 以及可选的取消(btn_neg)和确定(btn_pos)按钮。
 * 按钮的监听收到的是按钮本身, 可按 id 区分
 */
public class IosAlertDialog {
    private final Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;

    public IosAlertDialog(Context context) {
        this.context = context;
    }

    public IosAlertDialog builder() {
        // Inflated with a null parent; the Dialog supplies the window that the view is placed in.
        View view = LayoutInflater.from(context).inflate(R.layout.view_ios_alert_dialog, null);
        txtTitle = (TextView) view.findViewById(R.id.txt_title);
        txtMsg = (TextView) view.findViewById(R.id.txt_msg);
        btnNeg = (Button) view.findViewById(R.id.btn_neg);
        btnPos = (Button) view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.AlertDialogStyle);
        dialog.setContentView(view);
        // Starts from a blank state, so a button only appears when its setter is called.
        resetContent();
        return this;
    }

    /**
     * 清空标题、内容, 隐藏两个按钮
     */
    public IosAlertDialog resetContent() {
        // The title is hidden but its text is kept; a later setTitle replaces the text and shows
        // it again.
        txtTitle.setVisibility(View.GONE);
        txtMsg.setText("");
        btnNeg.setVisibility(View.GONE);
        btnPos.setVisibility(View.GONE);
        return this;
    }

    public IosAlertDialog setTitle(String title) {
        txtTitle.setText(title);
        txtTitle.setVisibility(View.VISIBLE);
        return this;
    }

    public IosAlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public IosAlertDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public IosAlertDialog setNegativeButton(String text, View.OnClickListener listener) {
        btnNeg.setText(text);
        // The listener replaces any earlier one and receives the button view itself, so a shared
        // listener can tell btn_neg from btn_pos by id.
        btnNeg.setOnClickListener(listener);
        btnNeg.setVisibility(View.VISIBLE);
        return this;
    }

    public IosAlertDialog setPositiveButton(String text, View.OnClickListener listener) {
        btnPos.setText(text);
        btnPos.setOnClickListener(listener);
        btnPos.setVisibility(View.VISIBLE);
        return this;
    }

    public void show() {
        dialog.show();
    }

    public void close() {
        dialog.dismiss();
    }
}

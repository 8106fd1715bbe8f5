/*
 * Builds a sheet of tappable text rows, anchored to the bottom of the screen, inside a plain
 * vertical LinearLayout. builder() must run first, because it creates the dialog and the container
 * that every other method uses. After that, addSheetItem appends rows numbered from 1, and show()
 * adds the cancel row and displays the dialog. A tapped item calls its listener with its number
 * and then dismisses the dialog. A dismiss listener, when one is set, receives this wrapper object
 * rather than the framework DialogInterface.
 */
package com.torvivo.busapp.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bigkoo.pickerview.listener.OnDismissListener;
import com.torvivo.busapp.R;

/**
 * 底部弹出的操作菜单, 最后一行是"取消"。点击选项先通知监听, 再关闭
 */
public class ActionSheetDialog {
    private final Context context;
    private Dialog dialog;
    private LinearLayout content;
    /**
     * Counts the items added so far; the pre-increment in addSheetItem makes the first item 1, the
     * second 2, and so on.
     */
    private int count = 0;

    public enum SheetItemColor {
        Blue("#037BFF");

        private final String color;

        SheetItemColor(String color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    /**
     * Creates the dialog and its container; calling any other method before this one would
     * dereference null fields.
     */
    public ActionSheetDialog builder() {
        content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        dialog = new Dialog(context, R.style.BottomDialog);
        dialog.setContentView(content);
        dialog.getWindow().setGravity(Gravity.BOTTOM);
        dialog.getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    public ActionSheetDialog addSheetItem(String text, SheetItemColor color, final OnSheetItemClickListener listener) {
        // Captured as a final copy so each click reports its own position, not the counter's later
        // value.
        final int which = ++count;
        TextView item = row(text);
        item.setTextColor(Color.parseColor(color.color));
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it still sees the dialog open.
                listener.onClick(which);
                dialog.dismiss();
            }
        });
        content.addView(item);
        return this;
    }

    public ActionSheetDialog setOnDismissListener(final OnDismissListener listener) {
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                listener.onDismiss(ActionSheetDialog.this);
            }
        });
        return this;
    }

    /**
     * The cancel row is appended here rather than in builder, so it always follows the items added
     * before show.
     */
    public void show() {
        TextView cancel = row("取消");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        content.addView(cancel);
        dialog.show();
    }

    private TextView row(String text) {
        TextView item = new TextView(context);
        item.setGravity(Gravity.CENTER);
        // Padding is in raw pixels, not dp, so the rows look taller on low-density screens than on
        // dense ones.
        item.setPadding(0, 30, 0, 30);
        item.setText(text);
        return item;
    }
}

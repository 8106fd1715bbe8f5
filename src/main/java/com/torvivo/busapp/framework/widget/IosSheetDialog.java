/*
 * Builds a Dialog anchored at the bottom of the screen. It shows an optional centered title and
 * then one row per option, with a cancel row last. The constructor builds the container and the
 * title. setSheetItems appends the rows; each row calls the listener with its index and item, then
 * dismisses the dialog.
 */
package com.torvivo.busapp.framework.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torvivo.busapp.R;

/**
 * 底部弹出的选项列表(iOS 风格), 最后一行是"取消"。点击先通知监听, 再关闭
 */
public class IosSheetDialog extends Dialog {
    private final LinearLayout mContent;
    private final TextView mTitle;

    public IosSheetDialog(Context context) {
        super(context, R.style.BottomDialog);
        mContent = new LinearLayout(context);
        mContent.setOrientation(LinearLayout.VERTICAL);
        mTitle = new TextView(context);
        mTitle.setGravity(Gravity.CENTER);
        // The title starts hidden, so a sheet without setTitle shows only its rows.
        mTitle.setVisibility(View.GONE);
        mContent.addView(mTitle);
        setContentView(mContent);
        getWindow().setGravity(Gravity.BOTTOM);
        getWindow().setWindowAnimations(R.style.ActionSheetDialogAnimation);
    }

    public void setTitle(String title) {
        mTitle.setText(title);
        // Both null and an empty string hide the title line instead of leaving an empty gap.
        mTitle.setVisibility(title == null || title.length() == 0 ? View.GONE : View.VISIBLE);
    }

    public void setSheetItems(final OptionItem[] items, final OnSheetMyItemClickListner listener) {
        // The loop runs one step past the array on purpose; that last step builds the cancel row.
        // For two items, the ids are 0, 1 and then -1.
        for (int i = 0; i <= items.length; i++) {
            final int id = i < items.length ? i : -1;
            TextView item = new TextView(getContext());
            item.setGravity(Gravity.CENTER);
            item.setPadding(0, 30, 0, 30);
            item.setText(id < 0 ? "取消" : items[id].getLabel());
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cancel row passes -1 and a null item; the other rows pass their index
                    // and the matching OptionItem.
                    listener.onClickItem(id, id < 0 ? null : items[id]);
                    dismiss();
                }
            });
            mContent.addView(item);
        }
    }
}

/*
 * Drop-down popup that lists MenuPopwindowBean items in a ListView built in code. The adapter
 * reads the list passed to the constructor and inflates one row layout per item. Clicks reach
 * whatever listener setOnItemClick installs, with the row position as the index into that list.
 * showPopupWindow anchors the popup under a view.
 */
package com.torvivo.commom.view.toolbar;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.torvivo.commom.R;

import java.util.List;

/**
 * 标题栏右侧的下拉菜单
 */
public class MenuPopWindow extends PopupWindow {
    private final ListView mListView;

    public MenuPopWindow(final Activity activity, final List<MenuPopwindowBean> items) {
        super(activity);
        mListView = new ListView(activity);
        mListView.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                // A null list yields an empty menu instead of failing in the count.
                return items == null ? 0 : items.size();
            }

            @Override
            public Object getItem(int position) {
                return items.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Rows are recycled: a passed-in view is refilled rather than inflated again.
                if (convertView == null) {
                    convertView = activity.getLayoutInflater().inflate(R.layout.commom_item_menu_pop, parent, false);
                }
                MenuPopwindowBean bean = items.get(position);
                ImageView icon = convertView.findViewById(R.id.iv_menu_item);
                // The icon is a resource id; 0 or below hides the image so the row shows text
                // only.
                if (bean.getIcon() > 0) {
                    icon.setImageResource(bean.getIcon());
                    icon.setVisibility(View.VISIBLE);
                } else {
                    icon.setVisibility(View.GONE);
                }
                ((TextView) convertView.findViewById(R.id.tv_menu_item)).setText(bean.getText());
                return convertView;
            }
        });
        setContentView(mListView);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable plus outside-touchable, with a background set, lets a tap outside or the back
        // key close the popup.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(0xFFFFFFFF));
    }

    public void setOnItemClick(AdapterView.OnItemClickListener listener) {
        mListView.setOnItemClickListener(listener);
    }

    public void showPopupWindow(View anchor) {
        showAsDropDown(anchor);
    }
}

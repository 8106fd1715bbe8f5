/*
 * Binds a list of CardItem objects to an Android list view, one row per item showing its card
 * number and nickname. getView reuses a recycled row when one is passed in and otherwise inflates
 * collect_item.
 */
package com.tordevia.tangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.entity.CardItem;

import java.util.List;

/**
 * 卡包列表适配器
 */
public class CollectAdapter extends BaseAdapter {
	private List<CardItem> items;
	private Context context;

	public CollectAdapter(List<CardItem> items, Context context) {
		super();
		this.items = items;
		this.context = context;
	}

	private static boolean isBlank(String str) {
		// True for null, empty or whitespace-only strings.
		return str == null || "".equals(str) || "".equals(str.trim());
	}

	@Override
	public int getCount() {
		// A null list counts as having no rows.
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getItem(int position) {
		return items.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids follow list order, not item identity.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater in = LayoutInflater.from(context);
		if (convertView == null) {
			// Inflated without a parent view.
			convertView = in.inflate(R.layout.collect_item, null);
		}
		TextView cardno = (TextView) convertView.findViewById(R.id.cardno);
		cardno.setText(items.get(position).getCardNo());
		TextView nick = (TextView) convertView.findViewById(R.id.nick);
		String temp = items.get(position).getNick();
		// A blank nickname leaves the view's existing text as it was.
		if (!isBlank(temp)) {
			nick.setText(temp);
		}
		return convertView;
	}

}

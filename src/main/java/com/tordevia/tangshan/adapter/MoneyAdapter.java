/*
 * Binds a list of Money entries to an Android list view, each row showing the amount followed by
 * "元". A recycled row is reused when one is passed in; otherwise money_item is inflated.
 */
package com.tordevia.tangshan.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.bean.Money;

import java.util.List;

public class MoneyAdapter extends BaseAdapter {
	/**
	 * Both fields are package-private and not final; a null list shows no rows.
	 */
	List<Money> items;
	Context context;

	public MoneyAdapter(List<Money> items, Context context) {

		this.items = items;
		this.context = context;
	}

	@Override
	public int getCount() {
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
		LayoutInflater in = LayoutInflater.from(context);
		if (convertView == null) {
			convertView = in.inflate(R.layout.money_item, null);
		}
		TextView txt = (TextView) convertView.findViewById(R.id.money);
		// Whatever getMoney returns is converted to text and "元" is appended, so an amount of 50
		// shows as "50元".
		txt.setText(items.get(position).getMoney() + "元");
		return convertView;
	}

}

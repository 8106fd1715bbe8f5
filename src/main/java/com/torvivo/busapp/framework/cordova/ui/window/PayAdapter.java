/*
 * Shows a list of payment options as rows of icon, name and selection marker, one row per
 * PayOptionItem. Each row's views are found once, cached in a ViewHolder on the row's tag, and
 * reused when Android recycles the row.
 */
package com.torvivo.busapp.framework.cordova.ui.window;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.resource.ResourceHelper;

/**
 * getItem and getItemId return no real data, so click handlers must look options up by position in
 * their own copy of the array.
 */
public class PayAdapter extends BaseAdapter{
	private LayoutInflater mInflater;
	private PayOptionItem[] mOptions;

	private Context mContext;

	class ViewHolder {
		SimpleDraweeView icon;
		TextView name;
		SimpleDraweeView selected;
	}

	public PayAdapter(Context context, PayOptionItem[] options) {
		mOptions = options;
		mContext = context;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		// A null options array gives an empty list, and getView's null check then never draws a
		// row.
		return (mOptions != null) ? mOptions.length : 0;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder vh;
		// A recycled row already holds its ViewHolder in its tag, so views are looked up only when
		// a new row is inflated.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.pay_item_layout, parent, false);
			vh = new ViewHolder();
			vh.icon = (SimpleDraweeView) convertView.findViewById(R.id.pay_item_icon_imageview);
			vh.name = (TextView) convertView.findViewById(R.id.pay_item_name_textview);
			vh.selected = (SimpleDraweeView) convertView.findViewById(R.id.pay_item_select_imageview);
			convertView.setTag(vh);
		}

		else {
			vh = (ViewHolder) convertView.getTag();
		}
		if (mOptions != null) {
            // The icon URI is the fixed resource prefix followed by the numeric drawable id that
            // ResourceHelper resolves from the option's image name.
            vh.icon.setImageURI("res://com.jhx.app/"+ResourceHelper.getInstance(mContext).getDrawableId(mOptions[position].getImgres()));
			vh.name.setText(mOptions[position].getName());
			// Only a selected value of exactly 0 hides the marker; any other value shows it.
			if (mOptions[position].getSelected() == 0) {
				vh.selected.setVisibility(View.GONE);
			} else {
				vh.selected.setVisibility(View.VISIBLE);
			}
		}

		return convertView;
	}

}

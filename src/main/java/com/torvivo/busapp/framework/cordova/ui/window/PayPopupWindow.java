package com.torvivo.busapp.framework.cordova.ui.window;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.facebook.drawee.view.SimpleDraweeView;
import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.cordova.FailedResponse;
import com.torvivo.busapp.framework.resource.ResourceHelper;
import com.torvivo.router.utils.StringUtils;

import org.apache.cordova.CallbackContext;

/**
 * This bottom popup lists payment options. It reports the chosen option's id, or a user-cancel
 * error, to the Cordova callback.
 */
public class PayPopupWindow extends PopupWindow implements
		View.OnClickListener, AdapterView.OnItemClickListener {

	private int paytype;
	private TextView newPayWay;
	private LinearLayoutManager linearLayoutManager;
	private View conentView;

	private ImageView btn_close_popupwindow;

	private ListView mListView;
	private TextView mPayTitleView;
	private TextView mPayDescView;
	private Button btn_confirm_pay;
	private PayAdapter mPayAdapter;
	private String baseUrl;
	private LinearLayout mPropLayout;
	private int witchBankSelect = 0;
	private Activity mContext;

	private String mTitle;
	private String mDesc;
	private PayOptionItem[] mOptions;

	/**
	 * This is the base popup height. It grows by 100 when a description is shown, so 850 becomes
	 * 950.
	 */
	private int mHeight = 850;
	private CallbackContext mCallback;

	public PayPopupWindow(Activity context, String title, String desc,
						  PayOptionItem[] options, CallbackContext callbackContext) {
		mContext = context;
		mTitle = title;
		mDesc = desc;
		mOptions = options;
		LayoutInflater inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		conentView = inflater.inflate(R.layout.paypopupwindow, null);
		this.setContentView(conentView);
		this.setFocusable(true);
		this.setOutsideTouchable(true);
		initPopupWindowView();
		// This must run after initPopupWindowView, which may raise mHeight. Setting the height
		// earlier would drop the extra 100.
		this.setHeight(mHeight);
		this.update();
		mCallback = callbackContext;
		initListener();
	}

	/**
	 * Each call toggles the popup: a hidden popup is shown at the bottom centre and a showing one
	 * is dismissed.
	 */
	public void showPopupWindow(View parent) {
		if (!this.isShowing()) {
			// 在底部居中显示popupwindow
			this.showAtLocation(parent, Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 0);
		} else {
			this.dismiss();
		}
	}

	@Override
	public void setOnDismissListener(OnDismissListener onDismissListener) {
		super.setOnDismissListener(onDismissListener);
		// The window alpha is restored only while the popup is showing. Before it is shown, this
		// only registers the listener.
		if (this.isShowing()) {
			WindowManager.LayoutParams lp = mContext.getWindow().getAttributes();
			lp.alpha = 1f;
			mContext.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_DIM_BEHIND);
			mContext.getWindow().setAttributes(lp);
		}

	}

	public void initPopupWindowView() {

		btn_close_popupwindow = (ImageView) conentView
				.findViewById(R.id.btn_close_popupwindow);
		mListView = (ListView) conentView.findViewById(R.id.popup_window_listview);
		mPayTitleView = (TextView) conentView.findViewById(R.id.pay_popupwindow_title_textview);
		mPayDescView = (TextView) conentView.findViewById(R.id.pay_popupwindow_desc_textview);
		mPropLayout = (LinearLayout) conentView.findViewById(R.id.pay_prop_layout);
		mPayTitleView.setText(mTitle);
		// With an empty description the whole description area is hidden and the height stays at
		// the base value.
		if (!StringUtils.isEmpty(mDesc)) {
			mPayDescView.setText(mDesc);
			mHeight = mHeight + 100 ;
		} else {
			mPropLayout.setVisibility(View.GONE);
		}

		mPayAdapter = new PayAdapter(mContext, mOptions);
		mListView.setAdapter(mPayAdapter);
		mListView.setOnItemClickListener(this);

	}

	private void initListener() {
		btn_close_popupwindow.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_close_popupwindow:
			// Closing reports USER_CANCEL_ERROR as JSON before dismissing. Without a callback the
			// popup simply closes.
			if (mCallback != null) {
				mCallback.error(JSON
						.toJSONString(FailedResponse.USER_CANCEL_ERROR));
			}
			PayPopupWindow.this.dismiss();
			break;
		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// A tap reports the option's id as success and then dismisses. Without a callback a tap
		// neither reports nor closes the popup.
		if (mCallback != null) {
			mCallback.success(mOptions[position].getId());
			PayPopupWindow.this.dismiss();
		}

	}

	/**
	 * This nested adapter hides the same-named top-level PayAdapter, so it is the one the list
	 * uses.
	 */
	private class PayAdapter extends BaseAdapter {
		private PayOptionItem[] mOptions;
		private Context mContext;
		private LayoutInflater mInflater;

		public PayAdapter(Context context, PayOptionItem[] options) {
			mOptions = options;
			mContext = context;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		@Override
		public int getCount() {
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
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.pay_item_layout, parent, false);
				holder = new ViewHolder();
				holder.icon = (SimpleDraweeView) convertView.findViewById(R.id.pay_item_icon_imageview);
				holder.name = (TextView) convertView.findViewById(R.id.pay_item_name_textview);
				holder.selected = (SimpleDraweeView) convertView.findViewById(R.id.pay_item_select_imageview);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			if (mOptions != null) {
				PayOptionItem item = mOptions[position];
				holder.icon.setImageURI("res://com.jhx.app/"
						+ ResourceHelper.getInstance(mContext).getDrawableId(item.getImgres()));
				holder.name.setText(item.getName());
				// Same rule as above: 0 hides the check mark, and both branches set visibility
				// because rows are recycled.
				if (item.getSelected() == 0) {
					holder.selected.setVisibility(View.GONE);
				} else {
					holder.selected.setVisibility(View.VISIBLE);
				}
			}
			return convertView;
		}

		class ViewHolder {
			SimpleDraweeView icon;
			TextView name;
			SimpleDraweeView selected;
		}
	}

}

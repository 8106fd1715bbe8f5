/*
 * Displays one consumption record by reading the Consume object passed in the launching intent and
 * writing its IMEI, amount, time and type into the layout's text views.
 */
package com.tordevia.tangshan.page;

import android.content.Context;
import android.os.Bundle;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.Consume;

/**
 * 消费详情
 */
public class ConsumeDetail extends BaseActivity {
	Context context;
	private Consume consume = null;
	private RelativeLayout titleBar;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.consume_detail);
		context = this;
		titleBar = (RelativeLayout) findViewById(R.id.title);
		// The record must be present in the intent; without it consume stays null and the getters
		// below throw.
		consume = (Consume) getIntent().getSerializableExtra("");
		TextView transMoney = (TextView) findViewById(R.id.trans_money);
		TextView transImei = (TextView) findViewById(R.id.trans_imei);
		TextView transDate = (TextView) findViewById(R.id.trans_time);
		TextView transType = (TextView) findViewById(R.id.trans_type);

		String imei = consume.getTransImei();
		String money = consume.getTransMoney();
		String date = consume.getTransTime();
		String type = consume.getTransType();

		// Concatenating with a string turns a null field into the text "null" instead of throwing.
		transImei.setText("" + imei);
		transMoney.setText("" + money + "");

		if(type.equals("")){
			transType.setText("");
			transDate.setText("" + date);
		}else{
			transType.setText("");
			transDate.setText("" + date);
		}
	}
}

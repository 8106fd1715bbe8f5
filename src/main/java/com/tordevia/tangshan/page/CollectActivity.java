/*
 * Shows the user's collected cards in a list, where a long press deletes a card and a tap renames
 * it. Each server call (collectList, collectRename, collectDelete) runs on a new background thread
 * and builds a signed JSON request from AppConfig values. Each call reports back only by posting a
 * message to handler, which runs on the main thread and updates the list. The list and its click
 * listeners are set up only when the collectList reply arrives. The fields cardNo, position and
 * longClickPosition carry the chosen card from the listeners to the request methods and then to
 * the handler.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.CollectAdapter;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.QueryCollectBean;
import com.tordevia.tangshan.bean.RegisterBean;
import com.tordevia.tangshan.bean.SuggestionsBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.entity.CardItem;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class CollectActivity extends BaseActivity {
	private Context context;
	private ListView listView;
	private CollectAdapter adapter;
	/**
	 * nickname holds the name typed in the edit dialog and is read again by the handler after a
	 * rename; cardNo is the card picked by the last tap or long press, and both renameCard and
	 * deleteCard read it.
	 */
	private String nickname,cardNo;
	/**
	 * position is the row from the last tap, used when a rename succeeds; longClickPosition is the
	 * row from the last long press, used when a delete succeeds.
	 */
	private int position,longClickPosition;
	/**
	 * items holds the rows shown by the adapter; cards holds the raw server records that the 2048
	 * branch copies into items.
	 */
	private List<CardItem> items = new ArrayList<CardItem>();
	private List<CardsBean> cards = new ArrayList<CardsBean>();
	/**
	 * True while the delete confirmation opened by a long press is showing, so the tap that the
	 * same touch can also deliver does not open the rename dialog.
	 */
	private Boolean inLongPress = false;
	private LoadingDialog loadingDialog;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_collect);
		context = this;
		listView = (ListView) findViewById(R.id.collect);
		loadingDialog = new LoadingDialog(context, "");
		// Not cancelable, so the spinner stays up until a handler message or a catch block
		// dismisses it.
		loadingDialog.setCancelable(false);

		// 查询
		if(NetworkUtil.isNetworkAvailable(context)){
			if(loadingDialog!= null){
				loadingDialog.show();
			}
			// The request runs off the main thread, and its result reaches the views only through
			// handler.
			new Thread() {
				public void run() {
					loadCollects();
				}
			}.start();
		}else{
			ToastUtil.show(context, "没有可用的网络，请检查！");
		}
	}

	/**
	 * 查询收藏卡
	 */
	private void loadCollects() {
		try {
			JSONObject jo = new JSONObject();
			jo.put("USERID", AppConfig.userId);
			jo.put("IMEI", AppConfig.imei);
			jo.put("CITYNO",AppConfig.cityNo);
			jo.put("CALLTIME", System.currentTimeMillis());
			// SIGN is put after every other field because its source is built from jo as it stands
			// at this point.
			jo.put("SIGN",AppDes.MD5(ApiClient.buildSignSource(jo, new String[]{})));
			// Every backslash is stripped from the serialized JSON, which undoes the \/ escaping
			// that JSONObject applies to slashes.
			String reStr = ApiClient.post("collectList",jo.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(reStr)) {

				QueryCollectBean msg = GsonUtil.jsonToBean(reStr,
						QueryCollectBean.class);
				String retcode = msg.getRETCODE();
				String retmsg = msg.getRETMSG();
				// Only a RETCODE of "9000" adds the cards and posts 2048; any other code posts
				// RETMSG as what 0, so the handler shows it in a toast.
				if("9000".equals(retcode)){

					cards.addAll(msg.getCARDS());

					handler.sendEmptyMessage(2048);
				}else {
					Message m = new Message();
					m.what = 0;
					m.obj = retmsg;
					handler.sendMessage(m);
				}
			}
		} catch (Exception e) {
			if(AppConfig.debug){
			Log.e("",e.toString());
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			// Any exception, including a failed parse, ends as message 1008, which shows the
			// server-timeout toast.
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * True for null, empty or whitespace-only text; for example "  " trims to "" and counts as
	 * blank.
	 */
	private static boolean isBlank(final String cs) {
		return cs == null || "".equals(cs) || "".equals(cs.trim());
	}

	/**
	 * 卡重命名
	 * @param nName
	 */
	private void renameCard(String nName) {
		try {
			JSONObject jo = new JSONObject();
			jo.put("USERID", AppConfig.userId);
			jo.put("IMEI", AppConfig.imei);
			jo.put("CITYNO", AppConfig.cityNo);
			jo.put("CARDNO", cardNo);
			jo.put("NICKNAME", nName);
			jo.put("CALLTIME", System.currentTimeMillis());
			jo.put("SIGN",AppDes.MD5(ApiClient.buildSignSource(jo, new String[]{})));

			String reStr = ApiClient.post("collectRename",jo.toString().replace("\\", ""));
			SuggestionsBean msg = GsonUtil.jsonToBean(reStr,
					SuggestionsBean.class);
			String retcode = msg.getRETCODE();
			String retmsg = msg.getRETMSG();
			// 2047 makes the handler rebuild the row at position from the cardNo and nickname
			// fields, so both must still hold this request's values when the message is handled.
			if("9000".equals(retcode)){
				handler.sendEmptyMessage(2047);
			}else {
				Message m = new Message();
				m.what = 0;
				m.obj = retmsg;
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			if(AppConfig.debug){
			System.out.println(e);
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * 删除收藏卡
	 * @param cardNo
     */
	private void deleteCard(String cardNo){
		try {
			JSONObject jo = new JSONObject();
			jo.put("IMEI",AppConfig.imei);
			jo.put("CITYNO",AppConfig.cityNo);
			// The cardNo parameter shadows the field; the long-press dialog passes the field's
			// value in.
			jo.put("CARDNO", cardNo);
			jo.put("USERID", AppConfig.userId);
			jo.put("CALLTIME", System.currentTimeMillis());
			jo.put("SIGN",AppDes.MD5(ApiClient.buildSignSource(jo, new String[]{})));

			String reStr = ApiClient.post("collectDelete",jo.toString().replace("\\", ""));
			RegisterBean msg = GsonUtil.jsonToBean(reStr,
					RegisterBean.class);
			String retcode = msg.getRETCODE();
			String retmsg = msg.getRETMSG();
			if("9000".equals(retcode)){
				// 2049 makes the handler remove the row at longClickPosition.
				handler.sendEmptyMessage(2049);
			}else {
				Message m = new Message();
				m.what = 0;
				m.obj = retmsg;
				handler.sendMessage(m);
			}
		} catch (Exception e) {
			if(AppConfig.debug){
			System.out.println(e);
			}
			handler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Created with no Looper while the activity is constructed on the main thread, so
	 * handleMessage runs there and may touch views; every message first dismisses the loading
	 * dialog.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			if(loadingDialog!= null){
				loadingDialog.dismiss();
			}
			if (msg.what == 0) {
				ToastUtil.show(context, msg.obj.toString());
			} else if (msg.what == 2049) {
				// Removes the row saved at the long press and redraws the list.
				items.remove(longClickPosition);
				adapter.notifyDataSetChanged();
				ToastUtil.show(context, "");


			} else if (msg.what == 2047) {

				// A new CardItem replaces the tapped row and is built from the card number and the
				// name just sent; cards itself is left unchanged.
				CardItem item = new CardItem();
				item.setCardNo(cardNo);
				item.setNickname(nickname);
				items.set(position, item);
				adapter.notifyDataSetChanged();
			} else if (msg.what == 2048) {

				//收藏

				items.clear();
				// items is cleared and refilled with one CardItem per server record, and a new
				// adapter is set each time this branch runs.
				int cardCount = cards.size();

				for (int i = 0; i < cardCount; i++) {
					CardItem item = new CardItem();

					item.setCardNo(cards.get(i).getCARDNO());
					item.setNickname(cards.get(i).getNICKNAME());
					items.add(item);
				}

				adapter = new CollectAdapter(items, context);

				listView.setAdapter(adapter);

				listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

					@Override
					public boolean onItemLongClick(AdapterView<?> parent,
												   View view, int position, long id) {
						// Saves the row and its card number for deleteCard and for the 2049 branch
						// before asking for confirmation.
						inLongPress = true;
						longClickPosition = position;
						cardNo = items.get(position).getCardNo();
						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage("");
						builder.setTitle("");
						builder.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        inLongPress = false;
                                        // The delete request starts on a background thread only
                                        // after the dialog has closed.
                                        new Thread() {
                                            public void run() {
                                                deleteCard(cardNo);
                                            }
                                        }.start();
                                    }
								});
						builder.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                        inLongPress = false;
                                    }
                                });
						builder.create().show();

						// Returning false leaves the long press unconsumed, so the list can still
						// deliver an item click; inLongPress makes onItemClick ignore it.
						return false;
					}
				});

				listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
											int pos, long li) {
						// Skipped while a delete confirmation opened by a long press is pending.
						if (!inLongPress) {
							// 名称修改
							cardNo = items.get(pos).getCardNo();

							position = pos;
							showEditDialog();
						}
					}
				});
			}else if (msg.what == 1008) {
				ToastUtil.show(context, "连接服务器超时，请稍后再试");
				}
			}
		
	};

	/**
	 * 名称
	 */
	public void showEditDialog() {
		// The views are looked up after show() because getWindow().setContentView replaces the
		// content, and findViewById searches that new layout rather than convertView.
		final AlertDialog dialog = new AlertDialog.Builder(context,
				R.style.dialog_comment).create();
		LayoutInflater mInflater = LayoutInflater.from(context);
		View convertView = mInflater
				.inflate(R.layout.alert_dialog, null);
		dialog.setView(convertView);
		dialog.show();
		dialog.getWindow().setContentView(R.layout.alert_dialog);
		Button btnAdd = (Button) dialog.findViewById(R.id.btn_add);
		Button btnCancle = (Button) dialog.findViewById(R.id.btn_cancel);
		final EditText etName = (EditText) dialog.findViewById(R.id.et_content);

		btnAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                nickname = etName.getText().toString();

                // Blank input keeps the dialog open and puts an error on the field; otherwise the
                // dialog closes and renameCard runs on a background thread with the typed name.
                if(!isBlank(nickname)){
                    dialog.dismiss();

                    new Thread() {
                        public void run() {
                            renameCard(nickname);
                        }
                    }.start();

                }else{
                    etName.setError("输入内容不能为空");
                }
            }
        });

		btnCancle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismiss();
			}
		});

	}
}

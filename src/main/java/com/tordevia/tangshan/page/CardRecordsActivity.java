/*
 * Reads a transit card over NFC and lists its recent transactions. When a tag arrives, onNewIntent
 * shows a waiting screen and starts a background thread that posts a signed request to "cardApps".
 * The APDU list that request returns goes to nfcHandler on the main thread, which tries each card
 * application until one reports "9000" and takes the card number and balance from it. A second
 * background request to "recordFormat" supplies the record-reading APDUs and field offsets, the
 * records are parsed into consumeList, and uiHandler shows the card number, balance and list. The
 * shared fields apduList, cardId, balance and consumeList carry data between these threads and
 * handlers.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tordevia.cardpay.table.Apdus;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.CardConsumeBean;
import com.tordevia.tangshan.bean.Consume;
import com.tordevia.tangshan.bean.ReadCardBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.fragment.ReadCardFragment;
import com.tordevia.tangshan.fragment.ReadCardStopFragment;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.AmountParser;
import com.tordevia.tangshan.util.CardNoUtils;
import com.tordevia.tangshan.util.DialogUtils;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.PageNavigator;
import com.tordevia.tangshan.util.ToastUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class CardRecordsActivity extends BaseNfcActivity {
	

	private RelativeLayout titleLayout;
	private FragmentManager fragmentManager;
	private Context context;
	/**
	 * Tag from the latest NFC intent; nfcHandler builds the Chip from it, so it must be set before
	 * the "cardApps" reply is handled.
	 */
	private Tag nfcTag;
	private NfcAdapter nfcAdapter;
	private PendingIntent pendingIntent;
	/**
	 * Created lazily in nfcHandler and reused by loadRecords for the record reads; onPause clears
	 * it so the next tag gets a new one.
	 */
	private Chip chip;
	
	private LinearLayout listLayout;
	private LinearLayout cardNoLayout,moneyLayout,fragmentLayout;
	private TextView cardIdView,moneyView;
	private String cardId;
	private LoadingDialog loadingDialog;
	private ListView consumeListView;
	private ConsumeAdapter consumeAdapter;
	/**
	 * Turns each record's money substring into a number that loadRecords then divides by 100.
	 */
	private AmountParser amountParser = new AmountParser();
	/**
	 * Balance as display text after the division by 100; set in nfcHandler and shown by uiHandler.
	 */
	private String balance = "";
	/**
	 * Filled by loadRecords and shown by uiHandler; ConsumeAdapter stores this same list object,
	 * so a later clear() also empties the adapter's data.
	 */
	private List<Consume> consumeList = new ArrayList<Consume>();
	
	/**
	 * Buffer of record-reading APDUs for the current server entry, refilled from index 0 for each
	 * entry.
	 */
	ArrayList<String> apduStrings = new ArrayList<String>();
	private String status = null;
	ArrayList<Apdus> apdus = new ArrayList<Apdus>();
	ArrayList<String> applicationIds = new ArrayList<String>();
	/**
	 * Written by fetchApdus on its worker thread, then read by nfcHandler after the 9000 message
	 * arrives.
	 */
	List<ReadCardBean.APDUS> apduList;
	
	/**
	 * 替换Fragment内容
	 * 
	 * @param fragment
	 */
	private void replaceFragment(Fragment fragment) {
		fragmentManager = getFragmentManager();
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		transaction.replace(R.id.container, fragment);
		transaction.commit();
	}
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_cardrecords);
		context = this;
		titleLayout = (RelativeLayout) this.findViewById(R.id.title);
		listLayout = (LinearLayout) this.findViewById(R.id.linearLayout);
		moneyLayout=(LinearLayout) findViewById(R.id.ll_money);
		cardNoLayout =(LinearLayout) findViewById(R.id.ll_cardno);
		fragmentLayout=(LinearLayout) findViewById(R.id.ll_fragment);
		cardIdView = (TextView) findViewById(R.id.p1_cardid);
		moneyView = (TextView) findViewById(R.id.p1_money);
		// Not cancelable, so the user cannot dismiss it while card and network work is running;
		// resetUi and showStopState only touch the fragments while this is non-null.
		loadingDialog = new LoadingDialog(this, "");
		loadingDialog.setCancelable(false);
		
		context = this;
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		// A null adapter means the device has no NFC and nothing is shown; a disabled adapter only
		// produces a toast.
		if(nfcAdapter != null){
			if(nfcAdapter.isEnabled()){
			}else{
				ToastUtil.show(context, "请在系统设置中先启用NFC功能！");
			}
		}
		// SINGLE_TOP brings a tag intent back to this instance through onNewIntent instead of
		// starting a second copy of the activity.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		consumeListView = (ListView) this.findViewById(R.id.lv_getconsume);
		
	}


	@Override
	protected void onNewIntent(Intent intent) {
		nfcTag = (Tag)intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		// The waiting dialog appears before any checks; each early exit below calls resetUi to
		// hide it, except the SAK 8 branch.
		showStopState();
		if(nfcTag == null){
			resetUi();
			return;
		}else{
			// Cards whose NfcA SAK is 8 are refused with a dialog before any server call is made.
			if(NfcA.get(nfcTag).getSak() == 8){
				new AlertDialog.Builder(context)
				.setTitle("")
				.setMessage("本应用暂不支持此卡片的刷卡功能")
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				})
				.create().show();
				return;
			}else{
				// A city must be chosen first because the "cardApps" request sends
				// AppConfig.cityNo.
				if(!"".equals(AppConfig.cityNo)&&AppConfig.cityNo != null){
					// The request blocks, so it runs off the main thread; its outcome comes back
					// as a message to nfcHandler.
					new Thread(){
						public void run() {
					 		fetchApdus();
						}
					}.start();
				}else{
					ToastUtil.show(context, "请检查所持卡片是否与选择的城市对应");
					resetUi();
					return;
				}
			}
		}
		
	}


	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		// Dropping the chip makes nfcHandler build a new Chip bound to the next tag.
		if (chip!=null) {
			chip=null;
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
	}
	
	/**
	 * Handles loadRecords outcomes on the main thread: 9000 means consumeList is ready, 0 carries
	 * the server's RETMSG in obj, and 1008 is sent for any exception. Every case starts with
	 * resetUi.
	 */
	@SuppressLint("HandlerLeak")
	Handler uiHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			resetUi();
			if(msg.what == 9000){
				fragmentLayout.setVisibility(View.GONE);
				cardNoLayout.setVisibility(View.VISIBLE);
				moneyLayout.setVisibility(View.VISIBLE);
				cardIdView.setText(cardId);
				moneyView.setText(balance+"");
				if(consumeList!=null && consumeList.size()==0){
					ToastUtil.show(context, "此卡无交易记录");
					listLayout.setVisibility(View.INVISIBLE);
					consumeListView.setVisibility(View.INVISIBLE);
					return;
				}else{
					listLayout.setVisibility(View.VISIBLE);
					consumeListView.setVisibility(View.VISIBLE);
					consumeAdapter = new ConsumeAdapter(consumeList, context);
					consumeListView.setAdapter(consumeAdapter);
					consumeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent,
								View view, int position, long id) {
							// getItem returns null, so the click reads the item straight from
							// consumeList by position.
							PageNavigator.goConsumeDetail(context, (Serializable) consumeList.get(position));
						}
					});
					ToastUtil.show(context, "");
				}
			}else if(msg.what == 0){
				consumeList.clear();
				ToastUtil.show(context, msg.obj.toString());
			}else if(msg.what == 1008){
				consumeList.clear();
				ToastUtil.show(context, "连接服务器超时，请稍后再试");
			}
		}
	};

	/**
	 * Handles fetchApdus outcomes with the same codes as uiHandler; on 9000 it performs the card
	 * I/O itself on the main thread, then hands the record download to a new thread.
	 */
	@SuppressLint("HandlerLeak")
	Handler nfcHandler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if(9000 == msg.what){
				
				if(null == nfcTag){
					if (AppConfig.debug) {
						System.out.println("TAG IS NULL!!!");
					}
				}
				if(chip == null){
					try{
						// If the Chip cannot be built, the read is abandoned after resetting the
						// screen.
						chip = new Chip(AppConfig.getChipKey(AppConfig.terminalId), nfcTag, 5000);
					} catch(Exception e){
						resetUi();
						e.printStackTrace();
						return;
					}
				}
					ArrayList<ReadCardBean.APDUS> apduList2 = (ArrayList<ReadCardBean.APDUS>) apduList;
					int size2 = apduList2.size();
					if(apduList2==null||size2==0){
						return;
					}
					// APDUs are grouped by application id, and the loop below tries each id in
					// turn.
					applicationIds = AppConfig.getApplicationIds(apduList2);
					
					int size = applicationIds == null ? 0 : applicationIds.size();
					// The card is opened once for the whole loop; the success path, the last "yy"
					// failure and any other status each close it.
					if (size != 0) {
						chip.NFC_Open();
					}
					for (int i = 0; i < size; i++) {
						if(AppConfig.debug){
							Log.e("0000",""+applicationIds.get(i));
						}
						apdus.clear();
						apdus = AppConfig.getApdusForApplication(apduList2, applicationIds.get(i));
						// The result map holds "1" as the card number, "2" as the balance in hex
						// and "status"; keys "3" and "4" are only logged.
						String[] order = {"3","1","4","2"};
						HashMap<String, String> decryptInfoMaps = chip.getPermeation(apdus,order);
						if(AppConfig.debug){
							Log.e("0000","---1--->>"+decryptInfoMaps.get("1"));
							Log.e("0000","---2--->>"+decryptInfoMaps.get("2"));
							Log.e("0000","---3--->>"+decryptInfoMaps.get("3"));
							Log.e("0000","---4--->>"+decryptInfoMaps.get("4"));
							Log.e("0000","---state--->>"+decryptInfoMaps.get("status"));
						}
						status = decryptInfoMaps.get("status");
						if("9000".equals(status)){
							chip.NFC_Close();
							cardId = decryptInfoMaps.get("1");
							if(cardId == null || cardId.equals("") || AppConfig.cityNo == null || AppConfig.cityNo.equals("")){
								resetUi();
								ToastUtil.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
								return;
							}
							
							// Example: a 20-character number starting with "0" loses that digit
							// and becomes 19 characters; other lengths are kept as they are.
							if (cardId.length() == 20) {
								if (cardId.startsWith("0")) {
									cardId = cardId.substring(1);
								}
							}
							// The city derived from the card number replaces the selected city and
							// is what loadRecords sends; an empty result stops the read with a
							// tip.
							String shenGuaCode = CardNoUtils.getCityNo(cardId);
							if ("".equals(shenGuaCode)) {
								if (loadingDialog != null) {
									loadingDialog.dismiss();
								}
								DialogUtils.showTip(context, "");
								
								return;
							} else {
								AppConfig.cityNo = shenGuaCode;
							}
							// Example: hex "3E8" parses to 1000, divided by 100 gives "10.0", and
							// the single "0" after the point is padded to "10.00"; "4B1" gives
							// 1201 and "12.01", which is left unchanged.
							String balanceHex = decryptInfoMaps.get("2");
							if("0".equals(balanceHex)&&balanceHex==null){
								balance = "0";
							}else{
								 balance = Integer.parseInt(balanceHex,16)+"";
								// 分转换为元
								balance = Double.parseDouble(balance)/100+"";
								int lastPoint=balance.lastIndexOf(".");
								if("0".equals(balance.substring(lastPoint+1))){
									balance=balance+"0";
								}
							}
							
							if(NetworkUtil.isNetworkAvailable(context)){
								new Thread(){
									public void run() {
										loadRecords(AppConfig.cityNo);
									};
								}.start();
							}else{
								resetUi();
								ToastUtil.show(context, "没有可用的网络，请检查！");
							}
							// Stops trying the remaining applications once one has succeeded.
							break;
						}else if(status.startsWith("yy")){
							if(i == size - 1){
								chip.NFC_Close();
								resetUi();
								ToastUtil.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
							}else{
								continue;
							}
						}else{
							chip.NFC_Close();
							resetUi();
							ToastUtil.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
							return;
						}
					}
			}else if(msg.what == 1008){
				resetUi();
				ToastUtil.show(context, "连接服务器超时，请稍后再试");
			}else if(0 == msg.what){
				resetUi();
				ToastUtil.show(context, msg.obj.toString());
			}else{
				resetUi();
				ToastUtil.show(context, "");
			}
		}
	};

	/**
	 * Builds the same signed request as fetchApdus but sends it to "recordFormat" with the given
	 * city. Each UNION entry carries a comma-separated APDU list plus five "start,end" offset
	 * pairs used to cut fields out of each record.
	 */
	private void loadRecords(String p) {
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", AppConfig.imei);
			json.put("CITYNO", p);
			json.put("CALLTIME", System.currentTimeMillis());
			// The empty array is passed as buildSignSource's second argument, and SIGN is added
			// only after signing, so it is not part of its own source.
			String[] noSort = new String[]{};
			String signStr = ApiClient.buildSignSource(json, noSort);
			String sign = AppDes.MD5(signStr);
		    json.put("SIGN", sign);
		    // Every backslash is removed from the JSON text before posting, so an escape such as
		    // "\/" reaches the server as "/".
		    String resultJson = ApiClient.post("recordFormat", json.toString().replace("\\", ""));
			CardConsumeBean readCardBean = GsonUtil.jsonToBean(resultJson, CardConsumeBean.class);
			String RETCODE = readCardBean.getRETCODE();
			String RETMSG = readCardBean.getRETMSG();
			if ("9000".equals(RETCODE)) {
				List<CardConsumeBean.UNION> list = readCardBean.getUNION();
				chip.NFC_Open();
				int size = list.size();
				for (int i = 0; i < size; i++) {
					String apds = list.get(i).getAPDUS();
					String[] split = apds.split("\\,");
					int length = split.length;
					apduStrings.clear();
					for(int j = 0;j<length;j++){
						apduStrings.add(j, split[j]);
					}
					// 每个字段为记录中的起止位置
					String[] tnums = list.get(i).getTNUM().split("\\,");
					String[] tmoneys = list.get(i).getTMONEY().split("\\,");
					String[] ttypes = list.get(i).getTTYPE().split("\\,");
					String[] tsnums = list.get(i).getTTER().split("\\,");
					String[] ttimes = list.get(i).getTTIME().split("\\,");
					// All five fields must split into exactly two parts; otherwise the method
					// returns without posting anything to uiHandler.
					if(tnums.length!=2||tmoneys.length!=2||ttypes.length!=2||tsnums.length!=2||ttimes.length!=2){
						return;
					}
					// The result map holds "status" plus numbered keys "1", "2" and so on, one raw
					// record per key.
					HashMap<String, String> hashmap = chip.getQueryRecords(apduStrings);
					if(hashmap.isEmpty()||hashmap==null){
						return;
					}
					String status = hashmap.get("status");
					if(AppConfig.debug){
						Log.e("0000","---state----->>"+hashmap.get("status"));
					}
					if("9000".equals(status)){
						chip.NFC_Close();
						int size2 = hashmap.size();
						consumeList.clear();
						// Reads the keys from "1" up to the map size minus two. It stops at the
						// first record whose TNUM field is "0000", treating it as an empty slot.
						for(int j = 1;j<size2-1;j++){
							Consume consume = new Consume();
							String sRecoud = hashmap.get(""+j);
							Log.e("0000",""+sRecoud);
							String code = sRecoud.substring(Integer.valueOf(tnums[0]), Integer.valueOf(tnums[1]));
							if(code.equals("0000")){
								break;
							}
							String imei=sRecoud.substring(Integer.valueOf(tsnums[0]), Integer.valueOf(tsnums[1]));
							consume.setTransImei(imei);
							String money=sRecoud.substring(Integer.valueOf(tmoneys[0]), Integer.valueOf(tmoneys[1]));
							// Divided by 100 and padded like the balance: 500 becomes "5.0" and
							// then "5.00".
							Double parseToMoney = amountParser.toAmount(money);
							Double fen = parseToMoney / 100;
							String transMoney = fen.toString();
							int lastp=transMoney.lastIndexOf(".");
							if("0".equals(transMoney.substring(lastp+1))){
								transMoney=transMoney+"0";
							}
							consume.setTransMoney(transMoney);
							String transType = sRecoud.substring(Integer.valueOf(ttypes[0]), Integer.valueOf(ttypes[1]));
							consume.setTransType(transType);
							String time = sRecoud.substring(Integer.valueOf(ttimes[0]), Integer.valueOf(ttimes[1]));
							// Turns "YYYYMMDDhhmmss" into "YYYY-MM-DD  hh:mm:ss", so the substring
							// must hold at least 14 characters.
							time = time.substring(0,4)+"-"+time.substring(4, 6)+"-"+time.substring(6, 8)+"  "+time.substring(8, 10)+":"+time.substring(10, 12)+":"+time.substring(12, 14);
							consume.setTransTime(time);
							consumeList.add(consume);
						}
						// Only the first application that returns "9000" fills the list; the
						// method returns right after notifying the UI thread.
						uiHandler.sendEmptyMessage(9000);
						return;
					}else if(status.startsWith("yy")){
						if(i == size - 1){
							chip.NFC_Close();
							resetUi();
							ToastUtil.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
							return;
						}else{
							continue;
						}
					}else{
						chip.NFC_Close();
						resetUi();
						ToastUtil.show(context, "读卡错误请重试，或检查所持卡片是否与选择的城市对应");
						return;
					}
				}
			}else {
				Message message = new Message();
				message.what = 0;
				message.obj = RETMSG;
				uiHandler.sendMessage(message);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				System.out.println(e);
			}
			// Network, parsing and substring failures all end up here and are reported as code
			// 1008.
			uiHandler.sendEmptyMessage(1008);
		}
	}
	/**
	 * Hides the waiting dialog and puts the read-card prompt fragment back in the container.
	 */
	private void resetUi() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
			replaceFragment(new ReadCardFragment());
		}
	}
	
	/**
	 * Shows the waiting dialog and the stop fragment while a card is being handled.
	 */
	private void showStopState(){
		if (loadingDialog != null) {
			loadingDialog.show();
			replaceFragment(new ReadCardStopFragment());
		}
	}

	/**
	 * Runs on a worker thread. It posts IMEI, city and call time with an MD5 SIGN to "cardApps",
	 * keeps the returned APDUs in apduList and tells nfcHandler the result: 9000, 0 with RETMSG,
	 * or 1008 on any exception.
	 */
	public void fetchApdus() {
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", AppConfig.imei);
			json.put("CITYNO", AppConfig.cityNo);
			json.put("CALLTIME", System.currentTimeMillis());
			String[] noSort = new String[]{};
			String signStr = ApiClient.buildSignSource(json, noSort);
			String sign = AppDes.MD5(signStr);
		    json.put("SIGN", sign);
			String resultJson = ApiClient.post("cardApps",json.toString().replace("\\", ""));
			ReadCardBean readCardBean = GsonUtil.jsonToBean(resultJson, ReadCardBean.class);
			String RETCODE = readCardBean.getRETCODE();
			String RETMSG = readCardBean.getRETMSG();
			if ("9000".equals(RETCODE)) {
				apduList = readCardBean.getAPDUS();
				nfcHandler.sendEmptyMessage(9000);
			} else {
				Message message = new Message();
				message.what = 0;
				message.obj = RETMSG;
				nfcHandler.sendMessage(message);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				System.out.println(e);
			}
			nfcHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * List adapter over the Consume rows; it stores the list reference it is given and sizes
	 * itself from it.
	 */
	class ConsumeAdapter extends BaseAdapter {
		private List<Consume> consumes;
		private Context context;
		
		public ConsumeAdapter(List<Consume> consumes,Context context) {
			this.consumes = consumes;
			this.context = context;
		}
		@Override
		public int getCount() {
			return consumes == null ? 0 : consumes.size();
		}
		
		@Override
		public Object getItem(int arg0) {
			return null;
		}
		
		@Override
		public long getItemId(int arg0) {
			return 0;
		}
		
		@Override
		public View getView(int item, View view, ViewGroup group) {
			LayoutInflater inflater = LayoutInflater.from(context);
			ViewHolder m;
			// A new row is inflated only when no recycled view is passed in; the ViewHolder is
			// stored as the view's tag so reused rows skip findViewById.
			if(view == null){
				view = inflater.inflate(R.layout.consume_item, null);
				m = new ViewHolder();
				m.moneyView = (TextView) view.findViewById(R.id.trans_money);
				m.timeView = (TextView) view.findViewById(R.id.trans_time);
				m.typeView = (TextView) view.findViewById(R.id.type);
				view.setTag(m);
			}else{
				m = (ViewHolder) view.getTag();
			}
			String type = consumes.get(item).getTransType();
			String money = consumes.get(item).getTransMoney();
			String time = consumes.get(item).getTransTime();
			m.moneyView.setText(money+"");
			// Every type code, listed or not, gets the same result: the time is shown and the type
			// label is left empty.
			if (type.equals("02")) {
				m.timeView.setText(time+"");
				m.typeView.setText("");
			}else if (type.equals("01")) {
				m.timeView.setText(time+"");
				m.typeView.setText("");
			}else if (type.equals("03")) {
				m.timeView.setText(time+"");
				m.typeView.setText("");
			}else if (type.equals("04")) {
				m.timeView.setText(time+"");
				m.typeView.setText("");
			}else if (type.equals("05")) {
				m.timeView.setText(time+"");
				m.typeView.setText("");
			}else if (type.equals("06")) {
				m.timeView.setText(time+"");
				m.typeView.setText("");
			}else if (type.equals("07")) {
				m.timeView.setText(time+"");
				m.typeView.setText("");
			}else {
				m.timeView.setText(time+"");
				m.typeView.setText("");
			}
			
			return view;
		}
		class ViewHolder{
			TextView moneyView,timeView,typeView;
		}
	}
	
}

/*
 * Runs an NFC card top-up for an order in two phases. First the tapped card is read with APDUs
 * fetched from the server, and the server checks that read. Then a step loop swaps server-issued
 * APDU batches with the card until the server marks a batch as the last. onNewIntent starts the
 * chain on a background thread, and results return through uiHandler (read phase) and
 * messageHandler (status, errors, completion), while worker threads share fields such as step,
 * isLast, finished, lastFlag and the three response lists. cardType "0" runs cpuRechargeStep and
 * "1" runs rechargeStep; on success the order is fetched by number and its detail page opened.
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
import android.content.IntentFilter;
import android.nfc.NfcAdapter;
import android.nfc.Tag;
import android.nfc.tech.NfcA;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.TextView;

import com.tordevia.cardpay.table.ApdusForOut;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.APDU;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.CollectBean;
import com.tordevia.tangshan.bean.CpuRechargeBean;
import com.tordevia.tangshan.bean.OUTAPDU;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.ProofreadCardBean;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.bean.YuePiaoRechargeBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.fragment.ReadCardFragment;
import com.tordevia.tangshan.fragment.ReadCardStopFragment;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.PageNavigator;
import com.tordevia.tangshan.util.ResponseParser;
import com.tordevia.tangshan.util.ToastUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 卡片充值
 */
public class ChipRecharge extends BaseNfcActivity {
	/**
	 * Order being paid for; the default is overwritten from AppConfig.orderNo in onCreate and sent
	 * as ORDERNO in every step and in the order query.
	 */
	private String orderNo = "0";
	/**
	 * Card number the server returned for the read; used as CARDNO in the step requests once it
	 * matched AppConfig.cardNo.
	 */
	private String cardNo;
	private NfcAdapter nfcAdapter;
	/**
	 * Tag from the latest NFC intent; a Chip is built around it, and onPause drops the Chip so
	 * that the next tap gets a fresh one.
	 */
	private Tag tag;
	private PendingIntent pendingIntent;
	/**
	 * Neither static array is assigned in this class, so enableForegroundDispatch gets null
	 * filters and tech lists, which Android treats as accepting any tag.
	 */
	private static IntentFilter[] intentFilters;
	private static String[][] techLists;
	private LoadingDialog progressDialog;
	/**
	 * Balance read from the card (WMONEY) for cardType "0" and sent as CMONEY in the CPU steps;
	 * emptied for cardType "1".
	 */
	private String balance;
	private String rechargeMoney;
	private String fromPage;
	/**
	 * Read commands sent by the server; set by requestProofread and used by sendApdusToChip.
	 */
	private ProofreadCardBean.OutApdu outApdu;
	/**
	 * Read result parsed from the server reply; it supplies the card number, the balance and the
	 * monthly-ticket dates MTSDATE, MTEDATE and YCDATE.
	 */
	private ReadCardResultBean readCardResult;
	private String startDate;
	private String endDate;
	private String monthType;
	private Context context;
	/**
	 * Created lazily in sendApdusToChip or runCardLoop from the terminal's chip key and the
	 * current tag, then reused for all steps of one recharge.
	 */
	private Chip chip;
	/**
	 * Step number echoed to the server. 0 marks the first request, which carries no command
	 * responses; later values come from the STEP field of each reply.
	 */
	private int step = 0;
	/**
	 * Empty before the first step, then "0" while more batches follow and "1" once the server
	 * flagged the last APDU batch.
	 */
	private String isLast = "";
	/**
	 * Commands of the current batch; rebuilt from each step reply and handed to
	 * chip.getPermeationOUT.
	 */
	private ArrayList<ApdusForOut> apduList = new ArrayList<ApdusForOut>();
	/**
	 * retDataList, swList and apduDataList are index-aligned: entry i holds the response data,
	 * status word and command of the i-th command of the last batch. The next step request reads
	 * them and then clears them.
	 */
	private ArrayList<String> retDataList = new ArrayList<String>();
	private ArrayList<String> swList = new ArrayList<String>();
	private ArrayList<String> apduDataList = new ArrayList<String>();

	/**
	 * Number of results from the last chip batch; the next step sends exactly this many entries
	 * and reports the same number as APDUSUM.
	 */
	private int apduCount = 0;
	private ArrayList<HashMap<String, String>> permeationResults = null;
	/**
	 * SERNO from the latest step reply; part of the reply-signature check and sent back in later
	 * CPU steps.
	 */
	private String serialNo = "";

	/**
	 * Ends the while loop in runCardLoop; set on every error path and when the last batch arrives.
	 */
	private boolean finished = false;
	/**
	 * Set when the server marks the last batch; the next successful step reply is then treated as
	 * completion (message 9000) instead of running commands.
	 */
	private boolean lastFlag = false;

	/**
	 * Filled by queryOrder; message 2062 opens the first entry.
	 */
	private List<Order> orders = new ArrayList<Order>();
	/**
	 * Set when AppConfig.cardNo is found in cards, which skips the save-card prompt for message
	 * 9001.
	 */
	boolean cardSaved = false;
	// 现有卡号列表
	private List<CardsBean> cards = new ArrayList<CardsBean>();

	private RechargeTask rechargeTask;
	/**
	 * True while a recharge worker runs. startRecharge uses it to refuse a second loop, onPause
	 * keeps the Chip while it is set, and runCardLoop clears it at the end.
	 */
	private boolean recharging = false;
	private FragmentManager fragmentManager;
	private String cardType;
	private TextView titleView;
	/**
	 * apduStrings, queryResult, retData and apduSum serve the read phase in sendApdusToChip only,
	 * not the recharge steps.
	 */
	private ArrayList<String> apduStrings = new ArrayList<String>();
	HashMap<String, String> queryResult = null;
	ArrayList<String> retData = new ArrayList<String>();
	private int apduSum = 0;

	/**
	 * Reads the order parameters passed by the caller: "from", cardType, rechargeMoney, sDate,
	 * eDate and monthType. "from" is dereferenced without a null check, so the caller has to
	 * supply it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_chiprecharge);
		context = this;
		Bundle extras = getIntent().getExtras();
		fromPage = extras.getString("from");
		cardType = getIntent().getStringExtra("cardType");
		rechargeMoney = getIntent().getStringExtra("rechargeMoney");
		startDate = getIntent().getStringExtra("sDate");
		endDate = getIntent().getStringExtra("eDate");
		monthType = getIntent().getStringExtra("monthType");
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		progressDialog = new LoadingDialog(this, "");
		progressDialog.setCancelable(false);
		// A missing or disabled adapter only produces a toast; the activity stays open, and the
		// failure in onResume's enableForegroundDispatch is caught there.
		if (nfcAdapter == null) {
			ToastUtil.show(context, "设备不支持NFC！");
		}
		if (nfcAdapter != null && !nfcAdapter.isEnabled()) {
			ToastUtil.show(context, "请在系统设置中先启用NFC功能！");
		}
		// FLAG_ACTIVITY_SINGLE_TOP makes the dispatched tag intent reach this running instance
		// through onNewIntent instead of starting a new one.
		pendingIntent = PendingIntent
				.getActivity(this, 0, new Intent(this, getClass())
						.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
		titleView = (TextView) findViewById(R.id.tv_title);
		if (fromPage.equals("OrderDetail")) {
			titleView.setText("");
		}
		orderNo = AppConfig.orderNo;
	}

	/**
	 * Each tap starts a new read and shows the progress first. Tags with SAK 8 are refused with a
	 * dialog. Otherwise, with a network, the read-command request runs on a new thread because it
	 * does network I/O, and any exception there becomes message 1008.
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		showProgress();
		if (tag != null) {
			NfcA na = NfcA.get(tag);
			int sak = na.getSak();
			if (sak == 8) {
				dismissProgress();
				new AlertDialog.Builder(context)
						.setTitle("")
						.setMessage("本应用暂不支持此卡片的刷卡功能")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			} else if (NetworkUtil.isNetworkAvailable(context)) {
				// 向服务器请求读卡指令
				new Thread() {
					@Override
					public void run() {
						try {
							requestProofread();
						} catch (Exception e) {
							if (AppConfig.debug) {
								e.printStackTrace();
							}
							messageHandler.sendEmptyMessage(1008);
						}
					}
				}.start();
			} else {
				dismissProgress();
				ToastUtil.show(context, "没有可用的网络，请检查！");
			}
		} else {
			dismissProgress();
		}
	}

	/**
	 * Dropping the Chip lets the next tap wrap the new tag; during a recharge it is kept because
	 * the worker thread is still using it.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		// 下次刷卡时使用新的标签
		if (!recharging) {
			chip = null;
		}
	}

	/**
	 * Foreground dispatch routes tags to this activity while it is in front; any exception, such
	 * as from a null adapter, is caught and ignored.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		try {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					intentFilters, techLists);
		} catch (Exception e) {
			if (AppConfig.debug)
				System.out.println("");
		}
	}

	/**
	 * 向服务器请求读卡指令
	 */
	private void requestProofread() {
		// Sends IMEI, city number, UID and call time, signed with MD5 over
		// ApiClient.buildSignSource, to readCardApdus. On RETCODE 9000 the commands are stored and
		// uiHandler message 2000 runs sendApdusToChip on the main thread. Any other code sends its
		// RETMSG as message 0, an empty reply sends 9002 and a JSON error sends 1008.
		try {
			JSONObject jsondata = new JSONObject();
			jsondata.put("IMEI", AppConfig.imei);
			jsondata.put("CITYNO", AppConfig.cityNo);
			jsondata.put("UID", "");
			jsondata.put("CALLTIME", System.currentTimeMillis());
			jsondata.put("SIGN",
					AppDes.MD5(ApiClient.buildSignSource(jsondata,
							new String[]{})));
			// Every backslash is removed from the serialized body before posting, such as the ones
			// org.json puts before "/".
			String res = ApiClient.post("readCardApdus", jsondata.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(res)) {
				ProofreadCardBean proofreadCardBean = GsonUtil.jsonToBean(res,
						ProofreadCardBean.class);
				String rtCode = proofreadCardBean.getRETCODE();
				String msg = proofreadCardBean.getRETMSG();
				if ("9000".equals(rtCode)) {
					outApdu = proofreadCardBean.getOUTAPDU();
					uiHandler.sendEmptyMessage(2000);
				} else {
					Message mssg = new Message();
					mssg.what = 0;
					mssg.obj = msg;
					messageHandler.sendMessage(mssg);
				}
			} else {
				dismissProgress();
				messageHandler.sendEmptyMessage(9002);
			}
		} catch (JSONException e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
				e.printStackTrace();
			}
			messageHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Drives the read phase on the main thread: 2000 sends the read commands to the card, and 2001
	 * checks the read result and starts the recharge. For both card types the read card number
	 * must equal AppConfig.cardNo; a mismatch hides the progress and shows a toast.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 2001: // 读卡结果返回后开始充值
				if (readCardResult != null) {
					cardNo = readCardResult.getCARDNO();
					if ("0".equals(cardType)) {
						if (cardNo.equals(AppConfig.cardNo)) {
							// Only cardType "0" carries the read balance into the steps; cardType
							// "1" sends an empty one.
							balance = readCardResult.getWMONEY();
							Log.e("从卡里读出来的余额", balance);
							startRecharge(); // 开始充值
						} else {
							dismissProgress();
							ToastUtil.show(context, "订单中的卡号与要充值的卡卡号不一致");
						}
					} else if ("1".equals(cardType)) {
						if (cardNo.equals(AppConfig.cardNo)) {
							balance = "";
							startRecharge(); // 开始充值
						} else {
							dismissProgress();
							ToastUtil.show(context, "订单中的卡号与要充值的卡卡号不一致");
						}
					}
				}
				break;
			case 2000: // 收到读卡指令后与卡片交互
				sendApdusToChip();
				break;
			}
		}
	};
	/**
	 * Main-thread sink for background results: 9000 (loop completed) starts queryOrder, and 9001
	 * and 9100 offer to save the card number before querying. The remaining codes are 0 for a
	 * server message, 1008 for a timeout, 8000 for a failed step, 9703 for a server refusal with
	 * the order list offered, and 2062 to open the order detail.
	 */
	@SuppressLint("HandlerLeak")
	Handler messageHandler = new Handler() {
		public void handleMessage(Message msg) {
			if (msg.what == 9000) {// 充值成功
				ToastUtil.show(context, "");
				new Thread() {
					public void run() {
						queryOrder();
					}
				}.start();
			} else if (msg.what == 9001) {
				// Scans the saved cards for AppConfig.cardNo; a match skips the prompt and queries
				// the order directly.
				for (int i = 0; i < cards.size(); i++) {
					CardsBean collectCard = cards.get(i);
					if (collectCard.getCARDNO().equals(AppConfig.cardNo)) {
						cardSaved = true;
						break;
					}
				}
				if (cardSaved) {
					new Thread() {
						public void run() {
							queryOrder();
						}
					}.start();
					return;
				}
				AlertDialog saveCardNoDialog = new AlertDialog.Builder(context)
						.setCancelable(false)
						.setTitle("")
						.setMessage("是否收藏卡号？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									// 不收藏卡号
									public void onClick(DialogInterface dialog,
											int which) {
										new Thread() {
											public void run() {
												queryOrder();
											}
										}.start();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										// Saving and querying run on two independent threads, so
										// the save result (2050 or 0) and the order detail (2062)
										// can arrive in either order.
										new Thread() {
											public void run() {
												saveCard(AppConfig.cardNo);
											}
										}.start();
										new Thread() {
											public void run() {
												queryOrder();
											}
										}.start();
									}
								}).create();
				saveCardNoDialog.show();
			} else if (msg.what == 9100) {
				AlertDialog saveCardNoDialog = new AlertDialog.Builder(context)
						.setCancelable(false)
						.setTitle("")
						.setMessage("是否收藏卡号？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									// 不收藏卡号
									public void onClick(DialogInterface dialog,
											int which) {
										new Thread() {
											public void run() {
												queryOrder();
											}
										}.start();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										new Thread() {
											public void run() {
												saveCard(AppConfig.cardNo);
											}
										}.start();
										new Thread() {
											public void run() {
												queryOrder();
											}
										}.start();
									}
								}).create();
				saveCardNoDialog.show();
			} else if (msg.what == 2050){// 收藏成功
				ToastUtil.show(context, "");
			} else if (msg.what == 1008) {
				dismissProgress();
				ToastUtil.show(context, "连接服务器超时，请稍后再试");
			} else if (msg.what == 2000) {
				ToastUtil.show(context, "正在充值，请不要移开卡片");
			} else if (msg.what == 8000) {
				dismissProgress();
				// The title check chooses between toasting the server message and a dialog that
				// sends the user to the recharge orders for this card; both dialog buttons finish
				// the activity.
				if (titleView.getText().toString().equals("")) {
					if (msg.obj == null || msg.obj.equals("")) {
						ToastUtil.show(context, "");
					} else {
						ToastUtil.show(context, msg.obj.toString());
					}
				} else {
					new AlertDialog.Builder(context)
							.setTitle("")
							.setMessage("订单未完成，请到充值订单中完成此笔订单！")
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											PageNavigator.openRechargeOrders(context,
													"chipRecharge",
													AppConfig.cardNo);
											finish();
										}
									})
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
										}
									}).create().show();
				}
			} else if (msg.what == 9703) {
				// Unlike 8000, neither button finishes the activity here; the positive one only
				// opens the recharge orders.
				dismissProgress();
				new AlertDialog.Builder(context)
						.setTitle("")
						.setMessage(msg.obj.toString())
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
										PageNavigator.openRechargeOrders(context, "chipRecharge",
												AppConfig.cardNo);
									}
								})
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										dialog.dismiss();
									}
								}).create().show();
			} else if (msg.what == 0) {
				dismissProgress();
				ToastUtil.show(context, msg.obj.toString());
			} else if (msg.what == 2062) {
				dismissProgress();
                // orders holds what queryOrder added, in the server's order; the first one is
                // shown.
                PageNavigator.openOrderDetail(context,orders.get(0));
                finish();
			} else if (msg.what == 9002) {
				ToastUtil.show(context, "");
			}
		}
	};

	/**
	 * 收藏卡片
	 * 
	 * @param cardNo
	 */
	private void saveCard(String cardNo) {
		// Posts user, device, city and card number to collectAdd. RETCODE 9000 sends 2050, any
		// other code sends its RETMSG as message 0, and any exception sends 1008.
		try {
			JSONObject outputJson = new JSONObject();
			outputJson.put("USERID", AppConfig.userId);
			outputJson.put("IMEI", AppConfig.imei);
			outputJson.put("CITYNO", AppConfig.cityNo);
			outputJson.put("CARDNO", cardNo);
			long t = System.currentTimeMillis();
			outputJson.put("CALLTIME", t);
			outputJson.put("SIGN", AppDes.MD5(ApiClient.buildSignSource(outputJson, new String[]{})));
			String data = outputJson.toString();
			String outdata = ApiClient.post("collectAdd", data.replace("\\", ""));
			CollectBean collectBean = GsonUtil.jsonToBean(outdata,
					CollectBean.class);
			String rtCode = collectBean.getRETCODE();
			String msg = collectBean.getRETMSG();
			if ("9000".equals(rtCode)) {
				messageHandler.sendEmptyMessage(2050);
			} else {
				Message mssg = new Message();
				mssg.what = 0;
				mssg.obj = msg;
				messageHandler.sendMessage(mssg);
			}
		} catch (Exception e) {
			if (AppConfig.debug)
				System.out.println(e);
			messageHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Runs on the main thread after message 2000. It builds the Chip if needed, collects each read
	 * command's APDUDATA, and sends them as one list through chip.getQueryRecords. The returned
	 * map has "status" for the overall status and keys "0", "1", … for each command's response.
	 * The local apduCount shadows the field and counts only read commands.
	 */
	private void sendApdusToChip() {
		if (tag == null && AppConfig.debug) {
			System.out.println("TAG IS NULL!!!");
		}
		// If the Chip cannot be built, the progress closes and this tap is abandoned; a new tap
		// starts over.
		if (chip == null) {
			try {
				chip = new Chip(AppConfig.getChipKey(AppConfig.terminalId), tag,
						5000);
			} catch (Exception e) {
				dismissProgress();
				e.printStackTrace();
				return;
			}
		}
		ArrayList<ProofreadCardBean.OutApdu.APDU> apdus = (ArrayList<ProofreadCardBean.OutApdu.APDU>) outApdu
				.getAPDU();
		int apduCount = apdus.size();
		if (apdus != null && apduCount != 0) {
			apduStrings.clear();
			retData.clear();
			for (int i = 0; i < apduCount; i++) {
				ProofreadCardBean.OutApdu.APDU temp = apdus.get(i);
				String apdu = temp.getAPDUDATA();
				apduStrings.add(apdu);
				if (AppConfig.debug) {
					Log.e("传底层的指令", apduStrings.toString());
				}
			}
		}
		// 发送指令
		try {
			queryResult = chip.getQueryRecords(apduStrings);
			if (AppConfig.debug) {
				Log.e("readResult", queryResult.toString());
			}
			JSONArray jsonApdus = new JSONArray();
                /*   01 -- 此APDU需要回传响应 */
			String sw1 = queryResult.get("status");
			// Worked example: three commands with DATAFLAG "00", "01", "01" and status 9000 yield
			// two JSON entries, each with its command, the shared status and its own response, and
			// APDUSUM 2.
			if ("9000".equals(sw1)) {
				for (int i = 0; i < apduCount; i++) {
					String rData = queryResult.get(String.valueOf(i));
					retData.add(rData);
				}
				int l = retData.size();
				apduSum = 0;
				for (int i = 0; i < l; i++) {
					if ("01".equals((apdus.get(i)).getDATAFLAG())) {
						JSONObject jsonApdu = new JSONObject();
						String dataStr = (apdus.get(i)).getAPDUDATA();
						jsonApdu.put("APDUDATA", dataStr);
						jsonApdu.put("APDUSW", sw1);
						jsonApdu.put("RETDATA", retData.get(i));
						jsonApdus.put(jsonApdu);
						apduSum++;
					}
				}
				// The flagged entries are wrapped together with APDUSUM and sent to readCardResult
				// on a new thread, since that call does network I/O.
				final JSONObject inApdu = new JSONObject();
				inApdu.put("", jsonApdus);
				inApdu.put("APDUSUM", apduSum);
				new Thread() {
					public void run() {
						submitReadResult(inApdu); // 提交服务器
					}
				}.start();
			} else {
				// A status other than 9000 ends the read with the progress hidden and a toast.
				dismissProgress();
				ToastUtil.show(context, "");
			}
		} catch (JSONException e) {
			Log.e("", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 循环交互卡片//充值的主要流程
	 */
	private void runCardLoop() {
		// Body of the recharge worker thread. It opens the NFC link once and reports 2000 so the
		// user keeps the card in place. It then calls the step method for the card type until
		// finished is set, and finally closes the link, hides the progress and clears recharging.
		// Any other cardType skips the loop and just closes.
		if (tag == null && AppConfig.debug) {
			System.out.println("TAG IS NULL!!!");
		}
		if (chip == null) {
			try {
				chip = new Chip(AppConfig.getChipKey(AppConfig.terminalId), tag,
						5000);
				// A Chip created here also gets a log directory under external storage; one
				// created earlier in sendApdusToChip is reused without it.
				String logFilePath = Environment.getExternalStorageDirectory()
						.getAbsolutePath()
						+ File.separator
						+ ""
						+ File.separator + "log";
				System.out.println(logFilePath);
				chip.isLog(logFilePath);
			} catch (Exception e) {
				if (AppConfig.debug)
					e.printStackTrace();
				dismissProgress();
				return;
			}
		}
		chip.NFC_Open();
		messageHandler.sendEmptyMessage(2000);
		if ("0".equals(cardType)) { // CPU卡
			while (!finished) {
				cpuRechargeStep();
			}
		} else if ("1".equals(cardType)) { // 月票
			while (!finished) {
				rechargeStep();
			}
		}
		chip.NFC_Close();
		dismissProgress();
		recharging = false;
	}

	/**
	 * 月票充值流程
	 */
	private void rechargeStep() {
		// One round trip of the monthly-ticket flow to monthlyLoadStep: report the previous
		// batch's responses, receive the next batch, and run it on the card. Besides order and
		// card data it sends the requested period (SDATE, EDATE) and the card's current period.
		try {
			JSONObject outputJson = new JSONObject();
			outputJson.put("ORDERNO", this.orderNo);
			outputJson.put("USERID", AppConfig.userId);
			outputJson.put("IMEI", AppConfig.imei);
			outputJson.put("CITYNO", AppConfig.cityNo);
			// 用读到的卡号充值
			outputJson.put("CARDNO", cardNo);
			outputJson.put("ORDERMONEY", rechargeMoney);
			outputJson.put("TEMINALID", AppConfig.terminalId);
			outputJson.put("MONTHTYPE", monthType);
			long t = System.currentTimeMillis();
			outputJson.put("CALLTIME", t);
			outputJson.put("STEP", step);
			outputJson.put("ISLAST", isLast);
			outputJson.put("SDATE", startDate);
			outputJson.put("EDATE", endDate);
			// substring(0, 6) needs each card date to have at least six characters; a shorter
			// value throws and ends the loop with 8000.
			outputJson.put("MTSDATE", readCardResult.getMTSDATE().substring(0, 6));
			outputJson.put("MTEDATE", readCardResult.getMTEDATE().substring(0, 6));
			outputJson.put("YCDATE", readCardResult.getYCDATE());
			String sign = "";
			if (this.step == 0) {
				outputJson.put("INAPDU", "");
				sign = AppDes.MD5(ApiClient.buildSignSource(outputJson, new String[]{}));
			} else {
				JSONObject apduJson = new JSONObject();
				JSONArray a = new JSONArray();
				for (int i = 0; i < apduCount; i++) {
					JSONObject json = new JSONObject();
					json.put("APDUDATA", apduDataList.get(i));
					json.put("APDUSW", swList.get(i));
					json.put("RETDATA", retDataList.get(i));
					a.put(i, json);

				}
				swList.clear();
				apduDataList.clear();
				retDataList.clear();
				apduJson.put("", a);
				apduJson.put("APDUSUM", apduCount);
				outputJson.put("INAPDU", apduJson);
				sign = AppDes.MD5(ApiClient.buildSignSource(outputJson, new String[]{}));
			}
			outputJson.put("SIGN", sign);
			Log.e("0000", "---step----，" + this.step);
			String data = outputJson.toString();
			String outdata = ApiClient.post("monthlyLoadStep", data.replace("\\", ""));
			YuePiaoRechargeBean yuePiaoRecharge = ResponseParser.parseYuePiaoRecharge(outdata);
			String rtCode = yuePiaoRecharge.getRETCODE();
			String msg = yuePiaoRecharge.getRETMSG();
			if ("9000".equals(rtCode)) {
				boolean checked = true;
				String stepok = yuePiaoRecharge.getSTEP();
				serialNo = yuePiaoRecharge.getSERNO();
				String sign2 = yuePiaoRecharge.getSIGN();
				JSONObject signJsonObj = new JSONObject();
				signJsonObj.put("RETCODE", rtCode);
				signJsonObj.put("STEP", stepok);
				signJsonObj.put("SERNO", serialNo);
				String innerSign = AppDes
						.MD5(ApiClient
								.buildSignSource(
										signJsonObj,
										new String[]{}));
				// The reply is accepted only if its SIGN matches, ignoring case, an MD5 rebuilt
				// from RETCODE, STEP and SERNO; a mismatch ends the loop with 8000.
				if (!sign2
						.equalsIgnoreCase(innerSign)) {
					checked = false;
				}

				if (checked) {
					// lastFlag from the previous round means this reply confirms the final report,
					// so completion is announced without running more commands.
					if (lastFlag) {
						messageHandler.sendEmptyMessage(9000);
					} else {
						OUTAPDU outApdu = new OUTAPDU();
						outApdu = yuePiaoRecharge.getOUTAPDU();
						String last = outApdu.getLASTAPDU();
						if (!"".equals(stepok)) {
							step = Integer.valueOf(stepok);
						}
						// Worked example: STEP "3" with LASTAPDU "00" sets step 3 and isLast "0",
						// and the loop continues. LASTAPDU "01" sets lastFlag and finished and
						// makes isLast "1", so the loop stops after this batch.
						if ("01".equals(last)) {// 01：最后一次要操作的指令
							lastFlag = true;
							finished = true;
							isLast = "1";
						} else{
							isLast = "0";
						}
						ArrayList<APDU> apdus = (ArrayList<APDU>) outApdu
								.getAPDU();
						int apduSize = apdus.size();
						if (apdus != null && apduSize != 0) {
							apduList.clear();
							for (int i = 0; i < apduSize; i++) {
								APDU temp = apdus.get(i);
								ApdusForOut tempa = new ApdusForOut(temp
										.getAPDUDATA(), temp.getDATAFLAG(),
										temp.getRETSW());
								apduList.add(tempa);
							}
						}
						// chip.getPermeationOUT returns one map per executed command with
						// "status", "return" and the command itself. A status other than 9000 ends
						// the loop with 8000.
						if (!apduList.isEmpty() && apduList != null) {
							permeationResults = chip
									.getPermeationOUT(apduList);
							apduCount = permeationResults.size();
							for (int i = 0; i < apduCount; i++) {
								if (AppConfig.debug) {
									Log.e("0000", "---out--->>"
											+ permeationResults.get(i)
													.get("return"));
									Log.e("0000",
											""
													+ permeationResults.get(i)
															.get(
																	""));
									Log.e("0000", "---state--->>"
											+ permeationResults.get(i).get(
													"status"));
								}
								String state = permeationResults.get(i).get(
										"status");
								if ("9000".equals(state)) {
									swList.add(i, state);
									String retData = permeationResults.get(i)
											.get("return");
									String apduData = permeationResults.get(i)
											.get(
													"");
									retDataList.add(i, retData);
									apduDataList.add(i, apduData);
									// finished is already true for the last batch, so its
									// responses are reported from a new thread instead of the
									// loop; that call sees lastFlag and sends 9000 on success.
									if (lastFlag) {
										new Thread() {
											public void run() {
												rechargeStep();
											}
										}.start();
									}
								} else {
									finished = true;
									messageHandler.sendEmptyMessage(8000);
								}
							}
							permeationResults.clear();
						} else {
							if (AppConfig.debug) {
								Log.e("0000", "error");
							}
							finished = true;
						}
					}
				} else {
					finished = true;
					messageHandler.sendEmptyMessage(8000);
				}
			} else if ("9703".equals(rtCode)) {
				// Code 9703 ends the loop with a dialog showing the server message; any other code
				// ends it with 8000 and the message.
				finished = true;
				Message mssg = new Message();
				mssg.what = 9703;
				mssg.obj = msg;
				messageHandler.sendMessage(mssg);
			} else {
				finished = true;
				Message mssg = new Message();
				mssg.what = 8000;
				mssg.obj = msg;
				messageHandler.sendMessage(mssg);
			}
		} catch (Exception e) {
			// Any exception, from the network, parsing or the card, ends the loop with 8000 and no
			// server message.
			finished = true;
			if (AppConfig.debug)
				Log.e("", e.toString());
			messageHandler.sendEmptyMessage(8000);
		}
	}

	/**
	 * cpu充值的主要流程
	 */
	private void cpuRechargeStep() {
		// CPU-card counterpart of rechargeStep, posting to cpuLoadStep. It sends the read balance
		// as CMONEY and, after step 0, echoes SERNO.
		try {
			JSONObject outputJson = new JSONObject();
			outputJson.put("ORDERNO", this.orderNo);
			outputJson.put("USERID", AppConfig.userId);
			outputJson.put("IMEI", AppConfig.imei);
			// 用读到的卡号充值
			outputJson.put("CARDNO", this.cardNo);
			outputJson.put("CMONEY", this.balance);
			outputJson.put("ORDERMONEY", rechargeMoney);
			outputJson.put("TEMINALID", AppConfig.terminalId);
			long t = System.currentTimeMillis();
			outputJson.put("CALLTIME", t);
			outputJson.put("STEP", step);
			outputJson.put("ISLAST", isLast);
			String sign = "";
			if (step == 0) {
				outputJson.put("INAPDU", "");
				sign = AppDes.MD5(ApiClient.buildSignSource(outputJson, new String[]{}));
			} else {
				JSONObject apduJson = new JSONObject();
				JSONArray a = new JSONArray();
				if (AppConfig.debug) {
					Log.d("0000", "------>" + apduCount);
				}
				for (int i = 0; i < apduCount; i++) {

					JSONObject json = new JSONObject();
					json.put("APDUDATA", apduDataList.get(i));
					json.put("APDUSW", swList.get(i));
					json.put("RETDATA", retDataList.get(i));
					a.put(i, json);
				}
				swList.clear();
				apduDataList.clear();
				retDataList.clear();
				apduJson.put("", a);
				apduJson.put("APDUSUM", apduCount);
				outputJson.put("INAPDU", apduJson);
				outputJson.put("SERNO", serialNo);
				sign = AppDes.MD5(ApiClient.buildSignSource(outputJson, new String[]{}));
			}
			outputJson.put("SIGN", sign);

			Log.e("0000", "---step----，" + this.step);
			String data = outputJson.toString();
			String outdata = ApiClient.post("cpuLoadStep", data.replace("\\", ""));
			CpuRechargeBean cpuRechargeBean = ResponseParser.parseCpuRecharge(outdata);
			String rtCode = cpuRechargeBean.getRETCODE();
			String msg = cpuRechargeBean.getRETMSG();
			if ("9000".equals(rtCode)) {
				String stepStr = cpuRechargeBean.getSTEP();
				String qMoney = cpuRechargeBean.getQMONEY();
				String hMoney = cpuRechargeBean.getHMONEY();
				serialNo = cpuRechargeBean.getSERNO();
				String sign2 = cpuRechargeBean.getSIGN();
				JSONObject signJsonObj = new JSONObject();
				signJsonObj.put("RETCODE", rtCode);
				signJsonObj.put("STEP", stepStr);
				signJsonObj.put("QMONEY", qMoney);
				signJsonObj.put("HMONEY", hMoney);
				signJsonObj.put("SERNO", serialNo);
				String innerSign = AppDes.MD5(ApiClient.buildSignSource(signJsonObj, new String[]{}));
				// The reply signature here also covers QMONEY and HMONEY; a mismatch returns at
				// once with 8000 and leaves the response lists untouched.
				if (!sign2.equalsIgnoreCase(innerSign)) {
					finished = true;
					messageHandler.sendEmptyMessage(8000);
					return;
				}

				// Same last-batch handling as the monthly flow: lastFlag from the previous round
				// turns a successful reply into completion (9000).
				if (lastFlag) {
					messageHandler.sendEmptyMessage(9000);
				} else {
					OUTAPDU outApdu = new OUTAPDU();
					outApdu = cpuRechargeBean.getOUTAPDU();
					String last = outApdu.getLASTAPDU();
					if (!"".equals(stepStr)) {
						step = Integer.valueOf(stepStr);
					}
					if ("01".equals(last)) {
						lastFlag = true;
						finished = true;
						isLast = "1";
					} else{
						isLast = "0";
					}
					ArrayList<APDU> apdus = (ArrayList<APDU>) outApdu.getAPDU();
					int apduSize = apdus.size();
					if (apdus != null && apduSize != 0) {
						apduList.clear();
						for (int i = 0; i < apduSize; i++) {
							APDU temp = apdus.get(i);
							ApdusForOut tempa = new ApdusForOut(temp
									.getAPDUDATA(), temp.getDATAFLAG(), temp
									.getRETSW());
							apduList.add(tempa);
						}
					}
					if (!apduList.isEmpty() && apduList != null) {
						permeationResults = chip.getPermeationOUT(apduList);
						apduCount = permeationResults.size();
						for (int i = 0; i < apduCount; i++) {
							if (AppConfig.debug) {
								Log.e("0000", "---out--->>"
										+ permeationResults.get(i)
												.get("return"));
								Log
										.e("0000", ""
												+ permeationResults.get(i)
														.get(
																""));
								Log.e("0000", "---state--->>"
										+ permeationResults.get(i).get(
												"status"));
							}
							String state = permeationResults.get(i)
									.get("status");
							if ("9000".equals(state)) {
								swList.add(i, state);
								String retData = permeationResults.get(i).get(
										"return");
								String apduData = permeationResults.get(i).get(
										"");
								retDataList.add(i, retData);
								apduDataList.add(i, apduData);
								// As in rechargeStep, the final batch's responses are reported
								// from a new thread because the loop has already ended.
								if (lastFlag) {
									new Thread() {
										public void run() {
											cpuRechargeStep();
										}
									}.start();
								}
							} else {
								finished = true;
								messageHandler.sendEmptyMessage(8000);
							}
						}
						permeationResults.clear();
					} else {
						if (AppConfig.debug) {
							Log.e("0000", "error");
						}
						finished = true;
					}
				}
			} else if ("9703".equals(rtCode)) {
				finished = true;
				Message mssg = new Message();
				mssg.what = 9703;
				mssg.obj = msg;
				messageHandler.sendMessage(mssg);
			} else {
				finished = true;
				Message mssg = new Message();
				mssg.what = 8000;
				mssg.obj = msg;
				messageHandler.sendMessage(mssg);
			}
		} catch (Exception e) {
			finished = true;
			if (AppConfig.debug)
				Log.e("", e.toString());
			messageHandler.sendEmptyMessage(8000);
		}
	}

	/**
	 * 查询订单
	 */
	private void queryOrder() {
		// Fetches this order by number (first page, size 10), maps every returned record into an
		// Order in orders and sends 2062. A non-9000 code sends RETMSG as message 0 and an
		// exception sends 1008. It runs on threads started by messageHandler.
		try {
			JSONObject outputJson = new JSONObject();
			outputJson.put("IMEI", AppConfig.imei);
			outputJson.put("USERID", AppConfig.userId);
			outputJson.put("STARTTIME", "");
			outputJson.put("ENDTIME", "");
			outputJson.put("ISPAGE", "1");
			outputJson.put("PAGESIZE", 10);
			outputJson.put("PAGE", "1");
			outputJson.put("CITYNO", AppConfig.cityNo);
			outputJson.put("SEARCHTYPE", "-1");
			outputJson.put("ORDERNO", orderNo);
			outputJson.put("ORDERTYPE", "");
			long t = System.currentTimeMillis();
			outputJson.put("CALLTIME", t);
			outputJson.put("SIGN", AppDes.MD5(ApiClient.buildSignSource(outputJson, new String[]{})));
			String data = outputJson.toString();
			String outdata = ApiClient.post("orderByNo", data.replace("\\", ""));
			QueryOrderBean queryOrderBean = GsonUtil.jsonToBean(outdata,
					QueryOrderBean.class);
			String rtCode = queryOrderBean.getRETCODE();
			String msg = queryOrderBean.getRETMSG();
			if ("9000".equals(rtCode)) {
				List<QueryOrderBean.ORDER> ordersR = queryOrderBean.getORDER();
				int count = ordersR.size();

				if (ordersR != null && count != 0) {
					for (int i = 0; i < count; i++) {
						QueryOrderBean.ORDER temp = ordersR.get(i);
						Order tempa = new Order();
						tempa.setCardNo(temp.getCARDNO());
						tempa.setCityNo(temp.getCITYNO());
						tempa.setFinishTime(temp.getFINISHTIME());
						tempa.setOrderMoney(temp.getORDERMONEY());
						tempa.setOrderNo(temp.getORDERNO());
						tempa.setOrderState(temp.getORDERSTATE());
						tempa.setOrderTime(temp.getORDERTIME());
						tempa.setOrderType(temp.getORDERTYPE());
						tempa.setPayTime(temp.getPAYTIME());
						tempa.setPoundage(temp.getPOUNDAGE());
						tempa.setPayType(temp.getPAYTYPE());
						orders.add(tempa);
					}
				}
				messageHandler.sendEmptyMessage(2062);
			} else {
				Message mssg = new Message();
				mssg.what = 0;
				mssg.obj = msg;
				messageHandler.sendMessage(mssg);
			}
		} catch (Exception e) {
			if (AppConfig.debug)
				System.out.println(e);
			messageHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * 充值
	 */
	private void startRecharge() {
		// Only one worker may run: if recharging is already set, the new task is dropped and just
		// the progress is hidden.
		rechargeTask = new RechargeTask();
		if (!recharging) {
			recharging = true;
			rechargeTask.start();
		} else {
			dismissProgress();
		}
	}

	/**
	 * Runnable with its own worker thread. run resets the step state before runCardLoop, so each
	 * recharge starts at step 0 with no last-batch flag. An exception escaping the loop reports
	 * 1008 and clears recharging.
	 */
	class RechargeTask implements Runnable {
		private Thread worker;

		public RechargeTask() {
		}

		/**
		 * The thread is created only once per task; startRecharge makes a new task for each
		 * recharge, so each start gets a fresh thread.
		 */
		public synchronized void start() {
			if (worker == null) {
				worker = new Thread(this);
			}
			worker.start();
		}

		@Override
		public void run() {
			try {
				finished = false;
				step = 0;
				lastFlag = false;
				isLast = "";
				runCardLoop();
			} catch (Exception e) {
				if (AppConfig.debug)
					e.printStackTrace();
				messageHandler.sendEmptyMessage(1008);
				recharging = false;
			}
		}

	}

	/**
	 * Closes the loading dialog and puts ReadCardFragment back in the container; showProgress
	 * mirrors it with ReadCardStopFragment. Both act only when the dialog exists, which onCreate
	 * ensures.
	 */
	private void dismissProgress() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			showFragment(new ReadCardFragment());
		}
	}

	private void showProgress() {
		if (progressDialog != null) {
			progressDialog.show();
			showFragment(new ReadCardStopFragment());
		}
	}

	/**
	 * Replaces whatever fragment is in R.id.container with the given new instance on each call.
	 */
	private void showFragment(Fragment fragment) {
		fragmentManager = getFragmentManager();
		FragmentTransaction fragmentTransaction = fragmentManager
				.beginTransaction();
		fragmentTransaction.replace(R.id.container, fragment);
		fragmentTransaction.commit();
	}

	/**
	 * 读卡结果提交服务器
	 * @param inApdu 
	 */
	public void submitReadResult(Object inApdu) {
		// Sends the flagged read responses built in sendApdusToChip to readCardResult. RETCODE
		// 9000 stores the parsed result and sends uiHandler 2001, which starts the recharge. Other
		// codes go to messageHandler as 0, an empty reply as 9002 and exceptions as 1008.
		String data = null;
		try {
            JSONObject inputJson = new JSONObject();
            inputJson.put("IMEI", AppConfig.imei);
            inputJson.put("CITYNO", AppConfig.cityNo);
            inputJson.put("INAPDU", inApdu);
            inputJson.put("CALLTIME", System.currentTimeMillis());
            inputJson.put("SIGN", AppDes.MD5(ApiClient
                    .buildSignSource(inputJson, new String[]{})));
            data = inputJson.toString();
            String res = ApiClient
                    .post("readCardResult", data.replace("\\", ""));
			if (!TextUtils.isEmpty(res)) {
				ReadCardResultBean readResultdata = GsonUtil
						.jsonToBean(res, ReadCardResultBean.class);
				String rtCode = readResultdata.getRETCODE();
				String msg = readResultdata.getRETMSG();
				if ("9000".equals(rtCode)) {
					readCardResult = readResultdata;
					uiHandler.sendEmptyMessage(2001);
				} else {
					Message mssg = new Message();
					mssg.what = 0;
					mssg.obj = msg;
					messageHandler.sendMessage(mssg);
				}
			} else {
				dismissProgress();
				messageHandler.sendEmptyMessage(9002);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
				e.printStackTrace();
			}
			messageHandler.sendEmptyMessage(1008);
		}
	}
}

/*
 * Handles public transport card recharge on an NFC phone: each tag that reaches this Activity in
 * the foreground starts a flow chosen by the phone-support flag saved in NfcStateStore. With flag
 * "2" it runs a phone test against APDU sets from the server, with "0" it shows the
 * unsupported-phone dialog, and with "1" it fetches read commands, runs them on the card, uploads
 * the answers and opens the recharge page that fits the card type. Network calls run on new
 * threads and post results back through three main-thread Handlers. The order is fixed:
 * fetchProofreadCard stores outApdu before message 2000, and submitApdu stores readCardResult
 * before message 2001.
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
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.tordevia.cardpay.table.AKeyApdus;
import com.tordevia.nfc.Chip;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseNfcActivity;
import com.tordevia.tangshan.bean.AKeyTestBean;
import com.tordevia.tangshan.bean.ProofreadCardBean;
import com.tordevia.tangshan.bean.ReadCardResultBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.fragment.ReadCardFragment;
import com.tordevia.tangshan.fragment.ReadCardStopFragment;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.PageNavigator;
import com.tordevia.tangshan.util.NfcStateStore;
import com.tordevia.tangshan.util.ToastUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 手机空中充值Activity
 */
public class AirRecharge extends BaseNfcActivity {
	/**
	 * Passed to enableForegroundDispatch in onResume as the dispatch filters and tech lists; no
	 * code in this class assigns them.
	 */
	private static IntentFilter[] intentFilters;
	private static String[][] techLists;
	private PendingIntent pendingIntent;
	private NfcAdapter nfcAdapter;
	private FragmentManager fragmentManager;
	/**
	 * Set by onNewIntent from the dispatched intent and handed to every Chip created afterwards.
	 */
	private Tag tag;
	/**
	 * Built lazily on the first read after a tap and reset to null in onPause, so a later tag gets
	 * a new Chip bound to it.
	 */
	private Chip queryChip;
	private Chip akeyChip;
	private Context context;
	private LoadingDialog progressDialog;
	private String cardType; // 是否月票 0 表示普通卡，1表示月票卡
	/**
	 * Read from NfcStateStore in onNewIntent; stateHandler case 0 branches on "0", "1" or "2" and
	 * does nothing for any other value.
	 */
	private String cardState; // 判断手机是否支持空中充值
	/**
	 * Written on a worker thread by fetchProofreadCard and read on the main thread by
	 * queryChipRecords once message 2000 arrives.
	 */
	private ProofreadCardBean.OutApdu outApdu; // 接收指令集对象
	/**
	 * Cleared on each loop pass in runAkeyTest, so each AkeyTests call receives exactly one
	 * command set.
	 */
	private ArrayList<AKeyApdus> akeyApdus = new ArrayList<AKeyApdus>();
	private ArrayList<String> apduList = new ArrayList<String>(); // 存储指令集数据的集合
	HashMap<String, String> queryResult = null; // 返回数据的HashMap
	/**
	 * Filled in command order, so index i holds the card's answer to apduList entry i.
	 */
	ArrayList<String> returnDataList = new ArrayList<String>(); // 返回数据集合
	private ReadCardResultBean readCardResult; // 接收校验返回数据的对象
	/**
	 * Counts only the commands whose DATAFLAG is "01", which are the ones uploaded; reset on each
	 * successful read.
	 */
	private int apduCount = 0; // 实际发送的指令条数
	/**
	 * Both dialogs are built on first need and only re-shown later, so repeated taps never stack
	 * copies.
	 */
	private AlertDialog cardUnsupportedDialog = null;
	private AlertDialog phoneUnsupportedDialog = null;

	//一键测试方法和查询记录方法中，卡片展示的提示
	@SuppressLint("HandlerLeak")
	private Handler errorHandler = new Handler() {
		public void handleMessage(android.os.Message message) {
			switch (message.what) {
			// The message obj carries the server's RETMSG text from whichever request failed.
			case 0:
				// 错误信息弹出显示
				showReadCardFragment();
				ToastUtil.show(context, message.obj.toString());
				break;
			case 1008:// 连接服务器超时
				showReadCardFragment();
				ToastUtil.show(context, "连接服务器超时，请稍后再试");
				break;
			case 5555:
				showReadCardFragment();
				ToastUtil.show(context, "");
				break;
			// Unlike the other cases this one leaves the fragment alone, because every sender
			// calls showReadCardFragment just before posting it.
			case 9002:
				// 当返回的值为空时提示的信息
				ToastUtil.show(context, "");
				break;

			default:
				break;
			}
		};
	};
	/**
	 * 一键测试和校验指令流程中的 Handler
	 */
	@SuppressLint("HandlerLeak")
	Handler stateHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 0:
				if ("2".equals(cardState)) {
					// 判断手机是否需要一键测试时用
					new Thread() {
						public void run() {
							runAkeyTest();// 运行手机一键测试方法
						};
					}.start();
				} else if ("0".equals(cardState)) {// 手机不支持
					if (phoneUnsupportedDialog == null) {
						AlertDialog.Builder builder = new AlertDialog.Builder(
								context)
								.setTitle("")
								.setMessage("您的手机暂不支持此卡的充值功能,请进行补登缴费。")
								.setCancelable(false)
								.setNegativeButton("重新测试",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												new Thread() {
													public void run() {
														runAkeyTest();// 运行手机一键测试方法
													};
												}.start();
											}
										})
								.setPositiveButton("补登缴费",
										new DialogInterface.OnClickListener() {
											@Override
											public void onClick(
													DialogInterface dialog,
													int which) {
												dialog.dismiss();
												// Finishing before navigating closes this page, so
												// back from the payment page does not return here.
												finish();
												PageNavigator.toMakeUpPayment(context);
											}
										});
						phoneUnsupportedDialog = builder.create();
						phoneUnsupportedDialog.show();
					} else {
						if (!phoneUnsupportedDialog.isShowing()) {
							phoneUnsupportedDialog.show();
						}
					}
				} else if ("1".equals(cardState)) {
					// 校验卡信息获取
					new Thread() {
						public void run() {
							fetchProofreadCard();// 手机校验获取方法
						};
					}.start();
				}
				break;
			case 1:
				// 把标识存入配置文件
				NfcStateStore.getInstance(context).saveState("1");
				new Thread() {
					public void run() {
						// 手机校验获取方法
						fetchProofreadCard();
					};
				}.start();
				break;
			case 2:
				// Saving "0" makes later taps show this dialog at once, until a retest succeeds
				// and case 1 saves "1".
				NfcStateStore.getInstance(context).saveState("0");
				if (phoneUnsupportedDialog == null) {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							context)
							.setTitle("")
							.setMessage("您的手机暂不支持此卡的充值功能,请进行补登缴费。")
							.setCancelable(false)
							.setNegativeButton("重新测试",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											new Thread() {
												public void run() {
													runAkeyTest();// 运行手机一键测试方法
												};
											}.start();
										}
									})
							.setPositiveButton("补登缴费",
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(
												DialogInterface dialog,
												int which) {
											dialog.dismiss();
											finish();
											PageNavigator.toMakeUpPayment(context);
										}
									});
					phoneUnsupportedDialog = builder.create();
					phoneUnsupportedDialog.show();
				} else {
					if (!phoneUnsupportedDialog.isShowing()) {
						phoneUnsupportedDialog.show();
					}
				}
				break;
			default:
				break;
			}
		};
	};

	/**
	 * 校验和查询记录指令调用时的 Handler
	 */
	@SuppressLint("HandlerLeak")
	private Handler readFlowHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {

			case 2000:
				// 查询记录方法调用
				queryChipRecords();
				break;

			case 2001:
				// 校验卡返回的数据
				showReadCardFragment();
				if (readCardResult != null) {
					// Card number, balance and card type go into AppConfig statics, where the
					// recharge pages that open next can read them.
					AppConfig.cardNo = readCardResult.getCARDNO();
					AppConfig.cardMoney = readCardResult.getWMONEY();
					AppConfig.cardType = readCardResult.getCMTYPE();
					// cardType comes from the launching Intent's "cardType" extra; if it is
					// neither "0" nor "1", nothing opens but the page still finishes.
					if ("0".equals(cardType)) {
						// 普通卡
						// 判断普通卡是否允许充值 1表示允许充值
						if ("1".equals(readCardResult.getMONEYALLOW())) {
							// 跳转到充值页面
							PageNavigator.toRecharge(context);
						} else {
							ToastUtil.show(context, "该卡不允许充值");
						}
					} else if ("1".equals(cardType)) {
						// 月票卡
						// 判断月票卡是否允许充值
						if ("".equals(readCardResult.getMONTHALLOW())) {
							Bundle bundle = new Bundle();
							bundle.putString("MTMONTHBALANCE",
									readCardResult.getMTMONTHBALANCE());
							bundle.putString("MTTOTALBALANCE",
									readCardResult.getMTTOTALBALANCE());
							bundle.putString("MONTHMONEY",
									readCardResult.getMONTHMONEY());
							bundle.putString("MTSDATE",
									readCardResult.getMTSDATE());
							bundle.putString("MTEDATE",
									readCardResult.getMTEDATE());
							bundle.putString("YCDATE",
									readCardResult.getYCDATE());
							PageNavigator.toMonthlyRecharge(context, bundle);
						} else {
							ToastUtil.show(context, "该卡不允许充值");
						}
					}
					// Runs whether recharge was allowed or refused, so a refused card shows its
					// toast and the page then closes.
					finish();
				}
				break;
			default:
				break;
			}
		};
	};


	/**
	 * onCreate always sets progressDialog, so this dismisses the loading box and puts back the
	 * tap-your-card prompt.
	 */
	private void showReadCardFragment() {
		if (progressDialog != null) {
			progressDialog.dismiss();// 取消进度框
			replaceFragment(new ReadCardFragment());// 展示刷卡提示框
		}
	}

	/**
	 * commit is asynchronous, so the swap appears on a later pass of the main loop.
	 */
	private void replaceFragment(Fragment fragment) {
		fragmentManager = getFragmentManager();// 获取碎片对象
		FragmentTransaction transaction = fragmentManager.beginTransaction();// 开启一个事务
		transaction.replace(R.id.container, fragment);// 使用新的碎片替换旧的碎片
		transaction.commit();// 提交事务
	}

	/**
	 * 上传的测试结果
	 *
	 * @param result
	 */
	private void reportTestResult(final String result) {
		try {
			// 获取手机型号
			String phoneModel = Build.MANUFACTURER + "/" + Build.MODEL + "/"
					+ Build.DISPLAY + "/" + TcpsMainActivity.getAppVersion() + "/"
					+ TcpsMainActivity.getSystemVersion();
			JSONObject json = new JSONObject();
			json.put("IMEI", AppConfig.imei);
			json.put("PHONEMODEL", phoneModel);
			json.put("USERID", AppConfig.userId);
			json.put("CALLTIME", System.currentTimeMillis());
			json.put("ISOK", result);
			// SIGN is added last, so the sign source covers only the fields before it; every
			// request in this class follows that order.
			json.put("SIGN", AppDes.MD5(ApiClient.buildSignSource(json, new String[]{})));
			// Stripping every backslash undoes JSONObject's escaping of "/", so PHONEMODEL's
			// separators reach the server as plain slashes.
			ApiClient.post("akeyReport", json.toString().replace("\\", ""));
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("一键测试捕获异常", e.toString());
				e.printStackTrace();
			}
			// Any failure here, including JSON or network errors, is shown as a server timeout.
			errorHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * 停止读卡方法
	 */
	private void showStopFragment() {
		if (progressDialog != null) {
			progressDialog.show();
			replaceFragment(new ReadCardStopFragment());
		}
	}

	/**
	 * 传查询记录指令
	 */
	private void queryChipRecords() {
		if (tag == null) {
			if (AppConfig.debug) {
				System.out.println("TAG IS NULL!!!");
			}
		}
		if (queryChip == null) {
			try {
				// Built with the key for AppConfig.terminalId and the current tag; if that throws,
				// the prompt is reset and this pass is dropped.
				queryChip = new Chip(AppConfig.getChipKey(AppConfig.terminalId), tag, 5000);
			} catch (Exception e) {
				showReadCardFragment();
				e.printStackTrace();
				return;
			}
		}
		ArrayList<ProofreadCardBean.OutApdu.APDU> apduArrayList = (ArrayList<ProofreadCardBean.OutApdu.APDU>) outApdu.getAPDU();
		int size = apduArrayList.size();
		if (apduArrayList != null && size != 0) {
			// Both lists are cleared so a repeated tap does not append to the previous card's
			// commands and answers.
			apduList.clear();
			returnDataList.clear();
			for (int i = 0; i < size; i++) {
				ProofreadCardBean.OutApdu.APDU apduData = apduArrayList.get(i);
				apduList.add(apduData.getAPDUDATA());
				if (AppConfig.debug) {
					Log.e("传底层的指令", apduList.toString());
				}
			}
		}
		try {
			queryResult = queryChip.getQueryRecords(apduList);
			if (AppConfig.debug) {
				Log.e("readResult", queryResult.toString());
			}
			JSONArray inapdusArray = new JSONArray();
			String resultState = queryResult.get("status");
			if ("9000".equals(resultState)) {
				// Answers are looked up under String.valueOf(i), so the map from getQueryRecords
				// must key the i-th command's answer as "0", "1" and so on.
				for (int i = 0; i < size; i++) {
					String returnData = queryResult.get(String.valueOf(i));
					returnDataList.add(returnData);
				}
				int returnSize = returnDataList.size();
				apduCount = 0;
				for (int i = 0; i < returnSize; i++) {
					// For three commands flagged "01", "00", "01", entries 0 and 2 are uploaded
					// and APDUSUM is 2; APDUSW holds the overall status, not a per-command status.
					if ("01".equals(apduArrayList.get(i).getDATAFLAG())) {
						JSONObject apduTemp = new JSONObject();
						apduTemp.put("APDUDATA", apduArrayList.get(i).getAPDUDATA());
						apduTemp.put("APDUSW", resultState);
						apduTemp.put("RETDATA", returnDataList.get(i));
						inapdusArray.put(apduTemp);
						apduCount++;
					}
				}
				final JSONObject json = new JSONObject();
				json.put("", inapdusArray);// 传给服务器的指令需拼接到这里
				json.put("APDUSUM", apduCount);
				new Thread() {
					public void run() {
						submitApdu(json);
					};
				}.start();
			} else {
				showReadCardFragment();
				ToastUtil.show(context, "");
			}
		} catch (JSONException e) {
			Log.e("", e.toString());
			e.printStackTrace();
		}
	}

	/**
	 * 运行手机一键测试方法
	 */
	private void runAkeyTest() {
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", AppConfig.imei);
			json.put("CITYNO", AppConfig.cityNo);
			json.put("CALLTIME", System.currentTimeMillis());
			json.put("SIGN", AppDes.MD5(ApiClient.buildSignSource(json, new String[]{})));
			String result = ApiClient.post("akeyTest", json.toString().replace("\\", ""));
			AKeyTestBean akeyTestBean = GsonUtil.jsonToBean(result, AKeyTestBean.class);
			String state = akeyTestBean.getRETCODE();
			String tip = akeyTestBean.getRETMSG();
			if ("9000".equals(state)) {// 获取测试指令成功
				if (tag == null) {
					if (AppConfig.debug) {
						Log.e("tag", "TAG IS NULL");
					}
				}
				if (akeyChip == null) {
					try {
						akeyChip = new Chip(AppConfig.getChipKey(AppConfig.terminalId), tag, 5000);
					} catch (Exception e) {
						showReadCardFragment();
						e.printStackTrace();
						return;
					}
				}
				List<AKeyTestBean.UNION> unionList = akeyTestBean.getUNION();
				int size = unionList.size();
				// Opened once before the loop; both branches that end the loop close it.
				akeyChip.NFC_Open();
				for (int i = 0; i < size; i++) {
					akeyApdus.clear();
					String apdusxyy = unionList.get(i).getAPDUSXYY();
					String apdusxf = unionList.get(i).getAPDUSXF();
					String time = unionList.get(i).getTIME();
					String timeMax = unionList.get(i).getTIMEOVERAPDUSXF();
					AKeyApdus akeyApdu = new AKeyApdus(apdusxyy, apdusxf, time, timeMax);
					akeyApdus.add(akeyApdu);
					String state2 = akeyChip.AkeyTests(akeyApdus);
					if (AppConfig.debug) {
						Log.e("0000", "---state----->>" + state2);
					}
					if ("9000".equals(state2)) {
						// 设备支持空充业务
						akeyChip.NFC_Close();
						// 上传结果
						reportTestResult("1");
						stateHandler.sendEmptyMessage(1);
						break;
					} else if (state2.startsWith("yy") && i != size - 1) {
						continue;
					} else {
						// 设备不支持空充业务
						akeyChip.NFC_Close();
						showReadCardFragment();
						// 上传结果
						reportTestResult("0");

						stateHandler.sendEmptyMessage(2);
						break;
					}
				}
			} else {// 获取一键测试失败
				// A refused test request passes the server's RETMSG to errorHandler case 0.
				Message message = new Message();
				message.what = 0;
				message.obj = tip;
				errorHandler.sendMessage(message);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("一键测试捕获异常", e.toString());
			}
			// Errors from the request, the JSON parsing or the chip all end up as the timeout
			// toast.
			errorHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * 获取校验卡数据
	 */
	private void fetchProofreadCard() {
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", AppConfig.imei);
			json.put("CITYNO", AppConfig.cityNo);
			json.put("UID", "");
			json.put("CALLTIME", System.currentTimeMillis());
			json.put("SIGN", AppDes.MD5(ApiClient.buildSignSource(json, new String[]{})));
			String result = ApiClient.post("readCardApdus", json.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(result)) {
				ProofreadCardBean proofreadCard = GsonUtil.jsonToBean(result, ProofreadCardBean.class);
				String state = proofreadCard.getRETCODE();
				String tip = proofreadCard.getRETMSG();
				if ("9000".equals(state)) {
					// 获取校验指令成功
					outApdu = proofreadCard.getOUTAPDU();
					readFlowHandler.sendEmptyMessage(2000);
				} else {
					Message message = new Message();
					message.what = 0;
					message.obj = tip;
					errorHandler.sendMessage(message);
				}
			} else {
				showReadCardFragment();
				errorHandler.sendEmptyMessage(9002);
			}
		} catch (JSONException e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
				e.printStackTrace();
			}
			errorHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * 将指令集上传给服务器
	 */
	public void submitApdu(Object inApdu) {
		try {
			JSONObject json = new JSONObject();
			json.put("IMEI", AppConfig.imei);
			json.put("CITYNO", AppConfig.cityNo);
			json.put("INAPDU", inApdu);
			json.put("CALLTIME", System.currentTimeMillis());
			json.put("SIGN", AppDes.MD5(ApiClient.buildSignSource(json, new String[]{})));
			String result = ApiClient.post("readCardResult", json.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(result)) {
				ReadCardResultBean readCard = GsonUtil.jsonToBean(result, ReadCardResultBean.class);
				String state = readCard.getRETCODE();
				String tip = readCard.getRETMSG();
				if ("9000".equals(state)) {
					// 获取返回数据成功
					readCardResult = readCard;
					readFlowHandler.sendEmptyMessage(2001);
				} else {
					Message message = new Message();
					message.what = 0;
					message.obj = tip;
					errorHandler.sendMessage(message);
				}
			} else {
				showReadCardFragment();
				errorHandler.sendEmptyMessage(9002);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
				e.printStackTrace();
			}
			errorHandler.sendEmptyMessage(1008);
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_airrecharge);
		progressDialog = new LoadingDialog(AirRecharge.this, "");
		progressDialog.setCancelable(false);
		context = this;
		nfcAdapter = NfcAdapter.getDefaultAdapter(this);
		cardType = getIntent().getStringExtra("cardType");
		// A disabled adapter only gets a toast; with no adapter nothing is shown here, and
		// onResume's dispatch call throws and is swallowed.
		if (nfcAdapter != null) {
			if (!nfcAdapter.isEnabled()) {
				ToastUtil.show(context, "请在系统设置中先启用NFC功能！");
			}
		}
		// FLAG_ACTIVITY_SINGLE_TOP makes a dispatched tag reach this instance through onNewIntent
		// instead of starting a new Activity.
		pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this,
				getClass()).addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP), 0);
	}

	/**
	 * 当前activity在前提下，NFC标签扫描到时，操作tag的方法
	 */
	@Override
	protected void onNewIntent(Intent intent) {
		// A tag arriving here starts the whole flow; the stop fragment stays up until a later step
		// calls showReadCardFragment.
		tag = intent.getParcelableExtra(NfcAdapter.EXTRA_TAG);
		showStopFragment();
		if (tag != null) {
			NfcA n = NfcA.get(tag);
			if (n.getSak() == 0x08) {// 不支持的卡提示用户
				showReadCardFragment();
				if (cardUnsupportedDialog == null) {
					cardUnsupportedDialog = new AlertDialog.Builder(context).setTitle("")
							.setMessage("本应用暂不支持此卡片的刷卡功能").setPositiveButton("确定", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									dialog.dismiss();
								}
							}).create();
					cardUnsupportedDialog.show();
				} else {
					if (!cardUnsupportedDialog.isShowing()) {
						cardUnsupportedDialog.show();
					}
				}
			} else {
				// 获取本地保存的手机支持标示
				cardState = NfcStateStore.getInstance(context).getState();
				Log.e("state===", cardState);
				stateHandler.sendEmptyMessage(0);
			}
		} else
			showReadCardFragment();
	};

	@Override
	protected void onPause() {
		super.onPause();
		if (nfcAdapter != null) {
			nfcAdapter.disableForegroundDispatch(this);
		}
		if (queryChip != null) {
			queryChip = null;
		}
		if (akeyChip != null) {
			akeyChip = null;
		}
	};

	@Override
	protected void onResume() {
		// Foreground dispatch sends tags to onNewIntent while this page is visible; any exception
		// from the call is swallowed.
		super.onResume();
		try {
			nfcAdapter.enableForegroundDispatch(this, pendingIntent,
					intentFilters, techLists);
		} catch (Exception e) {
			if (AppConfig.debug) {
				System.out.println("");
			}
		}
	}
}

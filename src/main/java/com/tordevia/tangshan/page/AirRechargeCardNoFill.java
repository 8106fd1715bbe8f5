/*
 * Runs the air recharge page: the user types a 19-digit card number twice, picks an amount and a
 * payment option, and a chain of signed server calls then carries the order through to third-party
 * payment. The commit click starts verifyRecharge on a new thread, which calls queryPoundage and
 * then applyForOrder. Their results come back as message codes to payHandler on the main thread,
 * which starts createPreOrder, confirmPayment, doPayment2 and pollPayStatus in that order. After a
 * paid status, queryCollectCards and collectHandler offer to save the card, and queryOrders then
 * opens the order detail. Fields such as cardNo, orderNo, thirdOrderNo, pollCount and payStatus,
 * plus AppConfig values, carry state between steps, so each step relies on the one before having
 * set them; the star icon reuses queryCollectCards to fill both fields from a saved card.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.CollectAdapter;
import com.tordevia.tangshan.adapter.MoneyAdapter;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.ApplyForOrderBean;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.CollectBean;
import com.tordevia.tangshan.bean.Money;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.bean.PoundageBean;
import com.tordevia.tangshan.bean.QueryCollectBean;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.bean.RechargeVerifyBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.entity.CardItem;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.NoScrollGridView;
import com.tordevia.tangshan.util.PageNavigator;
import com.tordevia.tangshan.util.ToastUtil;
import com.torvivo.thirdpayment.ThirdPaymentService;
import com.torvivo.thirdpayment.model.ThirdPayReq;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PreOrderListener;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 
 * 
 * 
 *             空中充值：填写卡号
 * 
 * 
 * 
 */
public class AirRechargeCardNoFill extends BaseActivity {

	/**
	 * Set to this activity in onCreate before initViews runs; the handlers, dialogs and toasts all
	 * use it, so it must be set before any listener can fire.
	 */
	private Context context;

	/* 卡号编辑框 */
	private EditText cardNoEdit;
	/* 再次输入卡号编辑框 */
	private EditText cardNoConfirmEdit;
	/* 收藏按钮 */
	private ImageView collectIcon;

	/* 充值按钮 */
	private Button commitButton;

	/* 充值金额列表 */
	private NoScrollGridView moneyGrid;

	/* 支付宝布局 */
	private RelativeLayout alipayLayout;
	/* 微信布局 */
	private RelativeLayout wechatLayout;

	/* 确认布局 */
	private LinearLayout sureLayout;

	/* 支付宝 */
	private RadioButton alipayRadio;
	/* 微信 */
	private RadioButton wechatRadio;

	/* 加载等待框 */
	private LoadingDialog loadingDialog;

	/**
	 * Static, so it is shared by every instance of this page; the only write here sets it to true
	 * when the order query finishes and the order detail page opens.
	 */
	static boolean orderReady = false;

	/* 服务器返回的订单号 */
	private String orderNo = "";

	/* 卡片实体类 */
	private List<CardsBean> cards = new ArrayList<CardsBean>();

	/* 卡片列表 */
	private List<CardItem> cardItems = new ArrayList<CardItem>();

	/**
	 * Filled by queryOrders, which appends each returned order without clearing the list first;
	 * case 2062 opens its first element.
	 */
	private List<Order> orders = new ArrayList<Order>();

	/* 卡片适配器 */
	private CollectAdapter cardAdapter;

	/* 支付方式标识 */
	private String payChannel = "";

	/**
	 * Length of the first field's text after the last watcher pass. Comparing the new length with
	 * it separates edits that add characters, which get regrouped, from deletions, which are left
	 * alone.
	 */
	private int prevCardNoLength = 0;
	private int prevConfirmLength = 0;
	private boolean firstTime = true;

	/**
	 * Amount choices for the grid, built in initViews from AppConfig.rechargeAmounts or from a
	 * fixed fallback.
	 */
	private List<Money> moneyList = new ArrayList<Money>();
	/**
	 * Amount string as chosen in the grid, e.g. "50". It stays empty until a grid item is clicked,
	 * and an empty value stops the commit.
	 */
	private String selectedMoney = "";
	private MoneyAdapter moneyAdapter;
	/**
	 * Fee returned by the poundage call and passed on unchanged to applyForOrder.
	 */
	private String poundage;
	/**
	 * selectedMoney times 100, so "50" gives 5000. This is the ORDERMONEY sent to verifyRecharge,
	 * queryPoundage and applyForOrder.
	 */
	private int amountFen;
	/**
	 * Set true in case 9001 when cardNo matches a saved card; nothing here sets it back to false.
	 */
	boolean cardInList = false;
	/**
	 * Card number without spaces, set by the commit click once both fields pass the 19-digit and
	 * equality checks; every later request reads it.
	 */
	private String cardNo;
	/**
	 * Either "ALIPAY" or "WXPAY", chosen in case 2051 and handed to doPayment2 in case 2056.
	 */
	private String payType;
	/**
	 * Number of pollPayStatus calls so far. Each call increments it first, and the code compares
	 * it with 3 and 4 to stop polling; nothing here resets it.
	 */
	private int pollCount = 0;
	/**
	 * Cleared when a paid status arrives, so case 2057 starts no further query.
	 */
	private boolean polling = true;
	/**
	 * Order id returned by the payment library's pre-order callback, sent as THIRDORDERNO by
	 * confirmPayment and pollPayStatus.
	 */
	private String thirdOrderNo;
	/**
	 * PAYISOK value from the last status query that returned "9000"; case 2058 reads it.
	 */
	private String payStatus;

	/**
	 * Receives results of the saved-card and order queries on the thread that created it, the main
	 * thread, since the background threads cannot touch views themselves. Every message dismisses
	 * the loading dialog first.
	 */
	@SuppressLint("HandlerLeak")
	private Handler collectHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}

			switch (msg.what) {
			// 收藏列表
			case 2048:
				// Rebuilds the display list from the cards last fetched by queryCollectCards,
				// copying only the number and nickname of each.
				cardItems.clear();
				int size = cards.size();
				for (int i = 0; i < size; i++) {
					CardItem cardItem = new CardItem();
					cardItem.setCardNo(cards.get(i).getCARDNO());
					cardItem.setNickName(cards.get(i).getNICKNAME());
					cardItems.add(cardItem);
				}

				cardAdapter = new CollectAdapter(cardItems, context);
				AlertDialog.Builder mBuilder = new AlertDialog.Builder(context);
				mBuilder.setTitle("请选择收藏中的卡号");
				mBuilder.setAdapter(cardAdapter, new DialogInterface.OnClickListener() {

					@Override
					public void onClick(DialogInterface arg0, int arg1) {

						// Picking a row groups the number in fours and writes it into both fields,
						// so the double-entry check on commit passes for a saved card. Setting the
						// text also runs each field's watcher, which regroups it to the same text.
						String cardNo = cardItems.get(arg1).getCardNo();
						cardNo = formatCardNo(cardNo);

						cardNoEdit.setText(cardNo);
						cardNoEdit.setSelection(cardNo.length());

						cardNoConfirmEdit.setText(cardNo);
						cardNoConfirmEdit.setSelection(cardNo.length());

					}

				});
				mBuilder.create();
				mBuilder.show();

				break;

			// 收藏卡号成功
			case 2050:
				// Reached after collectCard gets "9000" back from the server.
				ToastUtil.show(context , "");
				break;

			// 查询订单完成，进入订单详情
			case 2062:
				// Reached after queryOrders and opens the detail page for the first order in
				// orders.
				orderReady = true;
				PageNavigator.openOrderDetail(context, orders.get(0));
				break;

			// 检查输入的卡号是否在收藏中
			case 9001:
				// Scans the fetched saved cards for the exact unspaced cardNo and stops at the
				// first match.
				for (int i = 0; i < cards.size(); i++) {
					if (cards.get(i).getCARDNO().equals(cardNo)) {
						cardInList = true;
						break;
					}
				}

				// A saved card starts the order query on its own thread and closes the page at
				// once. An unknown card gets a non-cancelable dialog asking whether to save it,
				// and both answers close the page and query the order. Only the confirm answer
				// also starts collectCard, on a separate thread, so the save and the order query
				// run side by side with no set order between them.
				if (cardInList) {
					new Thread() {
						public void run() {
							queryOrders();

						};
					}.start();
					finish();
				} else {
					new AlertDialog.Builder(context)
							.setCancelable(false)
							.setTitle("")
							.setMessage("是否收藏卡号？")
							.setNegativeButton("取消",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											finish();
											new Thread() {
												public void run() {
													queryOrders();
												};
											}.start();
										}
									})
							.setPositiveButton("确定",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialogInterface,
												int i) {
											finish();
											
											new Thread() {
												public void run() {
													collectCard(cardNo);
												};
											}.start();
											new Thread() {
												public void run() {
													queryOrders();
												};
											}.start();

										}
									}).create().show();
				}

				break;

			// 收藏列表为空，询问是否收藏卡号
			case 9100:
				// Sent only when queryCollectCards(true) gets 9100 back. There is no list to
				// search, so it asks the same save question as an unmatched card in case 9001.
				new AlertDialog.Builder(context)
						.setCancelable(false)
						.setTitle("")
						.setMessage("是否收藏卡号？")
						.setNegativeButton("取消",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										finish();
										new Thread() {
											public void run() {
												queryOrders();
											};
										}.start();
									}
								})
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										finish();
										new Thread() {
											public void run() {
												collectCard(cardNo);
											};
										}.start();
										new Thread() {
											public void run() {
												queryOrders();
											};
										}.start();

									}
								}).create().show();
				break;

			// 下单次数达到上限
			case 9212:
				new AlertDialog.Builder(context)
						.setTitle("")
						.setMessage("下单次数达到上限，请到充值订单完成未完成订单！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										finish();
										PageNavigator.openRechargeOrders(context,
												"AirRechargeCardNoFill",
												cardNo);
									}
								}).create().show();

				break;

			default:
				break;
			}

		}

	};

	/**
	 * Drives the payment chain on the main thread. Background methods post codes here, and each
	 * case either starts the next step on a new thread or ends the flow with a dialog or toast.
	 */
	@SuppressLint("HandlerLeak")
	Handler payHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
			// 下单成功，发起预下单
			case 2051:
				Log.e("要充值的钱数=======", "pcard_recharge_" + selectedMoney);
				// AppConfig.payType "1", set by the Alipay-side clicks, maps to ALIPAY, and any
				// other value such as "3" maps to WXPAY. In liveMode the price is selectedMoney
				// parsed as a double, so "50" becomes 50.0, and true is passed. Otherwise a fixed
				// 0.01 and false are passed. The product name is "pcard_recharge_" plus the
				// amount, e.g. "pcard_recharge_50".
				if ("1".equals(AppConfig.payType)) {
					payType = "ALIPAY";
					if (AppConfig.liveMode) {
						createPreOrder(orderNo, "pcard_recharge_"
								+ selectedMoney, Double
								.valueOf(selectedMoney).doubleValue(),
								"ALIPAY", true, AppConfig.sessionId);
					} else {
						createPreOrder(orderNo, "pcard_recharge_"
								+ selectedMoney, 0.01, "ALIPAY", false,
								AppConfig.sessionId);
					}
				} else {
					payType = "WXPAY";
					if (AppConfig.liveMode) {
						createPreOrder(orderNo, "pcard_recharge_"
								+ selectedMoney, Double
								.valueOf(selectedMoney).doubleValue(),
								"WXPAY", true, AppConfig.sessionId);
					} else {
						createPreOrder(orderNo, "pcard_recharge_"
								+ selectedMoney, 0.01, "WXPAY", false,
								AppConfig.sessionId);
					}
				}
				break;

			// 预下单订单号传后台接口成功
			case 2056:
				// The server has accepted the pre-order id, so the loading dialog is dismissed
				// before the payment library takes over the screen; the boolean passed again
				// follows AppConfig.liveMode.
				hideLoading();
				/* 调用支付接口，完成支付 */
				if (AppConfig.liveMode) {
					doPayment2(AppConfig.sessionId, thirdOrderNo, payType,
							true);
				} else {
					doPayment2(AppConfig.sessionId, thirdOrderNo, payType,
							false);
				}
				break;
			// 轮询支付结果
			case 2057:
				// Starts another status query while polling is on and fewer than four queries have
				// run; otherwise it moves to the gave-up dialog. There is no delay between
				// queries. Trace with failed replies: calls 1 and 2 each send 2057, and call 3
				// sends 2059 itself. With status "2" every time, after the fourth call the 2057
				// finds pollCount at 4 and sends 2059.
				if (polling && pollCount < 4) {
					new Thread() {
						public void run() {
							pollPayStatus();
						};
					}.start();
				} else {
					payHandler.sendEmptyMessage(2059);
				}
				break;
			// 支付结果返回
			case 2058:
				// Status "1" ends polling, reports success and fetches the saved cards with true,
				// which leads to case 9001 or 9100 of collectHandler. Status "2" asks for another
				// query, and any other value leads nowhere further.
				if ("1".equals(payStatus)) {
					hideLoading();
					polling = false;
					ToastUtil.show(context , "");
					new Thread() {
						public void run() {
							queryCollectCards(true);
						};
					}.start();
				} else if ("2".equals(payStatus)) {
					payHandler.sendEmptyMessage(2057);
				}
				break;
			// 未能查到支付结果
			case 2059:
				// Gives up without knowing the outcome, sends the user to the recharge orders page
				// for this card, and closes this page.
				hideLoading();
				new AlertDialog.Builder(context)
						.setTitle("")
						.setMessage("由于网络不稳定,请到充值订单中确认订单最新状态")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										dialogInterface.dismiss();
										PageNavigator.openRechargeOrders(context,
												"AirRechargeCardNoFill",
												cardNo);
										finish();

									}
								}).create().show();
				break;

			// 下单次数达到上限
			case 9212:
				// Sent by applyForOrder when the return code is 9212, 9213 or 9214.
				hideLoading();
				new AlertDialog.Builder(context)
						.setTitle("")
						.setMessage("下单次数达到上限，请到充值订单完成未完成订单！")
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {
									public void onClick(
											DialogInterface dialogInterface,
											int i) {
										PageNavigator.openRechargeOrders(context,
												"AirRechargeCardNoFill", cardNo);
										finish();
									}
								}).create().show();
				break;

			// 订单签名校验失败
			case 5555:
				// Sent when the SIGN returned with a new order does not match the one computed
				// locally; the chain stops here and no payment starts.
				hideLoading();
				ToastUtil.show(context, "");
				break;
			// 失败错误信息提示
			case 0:
				// Shared failure path for postErrorMessage; msg.obj carries the RETMSG text from
				// the server.
				hideLoading();
				ToastUtil.show(context, msg.obj.toString());
				break;

			// 连接服务器超时
			case 1008:
				// Sent from the catch blocks of the network methods, so any exception while
				// building, posting or parsing shows this timeout text, not only a real timeout.
				hideLoading();
				ToastUtil.show(context , "连接服务器超时，请稍后再试");
				break;
			default:
				break;
			}
		}
	};

	/**
	 * Deletes spaces one at a time and searches again from the start after each delete until none
	 * is left, so "1234 5678 9" becomes "123456789".
	 */
	private String removeSpaces(String sourceStr) {
		StringBuilder builder = new StringBuilder();

		builder.append(sourceStr);

		int index = -1;
		while (true) {
			index = builder.indexOf(" ");
			if (index != -1) {
				builder.deleteCharAt(index);
			} else {
				break;
			}
		}
		return builder.toString();
	}

	/*
	 * 初始化页面需要的控件
	 */
	private void initViews() {
		// Views are looked up in page_airrechargecardnofill, so onCreate must set the content view
		// before this runs.
		loadingDialog = new LoadingDialog(context, "");
		sureLayout = (LinearLayout) findViewById(R.id.ll_sure);
		alipayLayout = (RelativeLayout) findViewById(R.id.rl_zhifubao);
		wechatLayout = (RelativeLayout) findViewById(R.id.rl_weixin);

		alipayRadio = (RadioButton) findViewById(R.id.rb1);
		wechatRadio = (RadioButton) findViewById(R.id.rb2);

		collectIcon = (ImageView) findViewById(R.id.collect);

		moneyGrid = (NoScrollGridView) findViewById(R.id.gv_money);

		/*---------------------------收藏卡---------------------------------*/
		collectIcon.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Fetches saved cards off the main thread with false, so the reply opens the
				// picker (case 2048) and not the save prompt.
				new Thread() {
					public void run() {
						queryCollectCards(false);
					};
				}.start();
			}
		});

		// 支付宝布局
		alipayLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Alipay-side clicks set AppConfig.payType to "1", which applyForOrder sends as
				// PAYTYPE and case 2051 turns into ALIPAY. They also set payChannel to empty, and
				// the commit click goes on only when payChannel is not empty.
				payChannel = "";
				AppConfig.payType = "1";
				alipayRadio.setChecked(true);
				wechatRadio.setChecked(false);
			}
		});
		// 微信布局
		wechatLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// WeChat-side clicks set payChannel to "weixin" and AppConfig.payType to "3". Both
				// radios are set by hand so that only one shows as checked.
				payChannel = "weixin";
				AppConfig.payType = "3";
				alipayRadio.setChecked(false);
				wechatRadio.setChecked(true);
			}
		});
		// 支付宝单选
		alipayRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payChannel = "";
				AppConfig.payType = "1";
				alipayRadio.setChecked(true);
				wechatRadio.setChecked(false);
			}
		});
		// 微信单选
		wechatRadio.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				payChannel = "weixin";
				AppConfig.payType = "3";
				alipayRadio.setChecked(false);
				wechatRadio.setChecked(true);
			}
		});

		moneyList.clear();
		// Uses the configured amounts when that list exists and is not empty; otherwise it falls
		// back to 30, 50 and 100.
		int tSize = 0;
		if (AppConfig.rechargeAmounts != null) {
			tSize = AppConfig.rechargeAmounts.size();
		} else {
			tSize = 0;
		}
		if (tSize == 0) {
			moneyList.add(new Money("30", "0", ""));
			moneyList.add(new Money("50", "0", ""));
			moneyList.add(new Money("100", "0", ""));
		} else {
			for (int i = 0; i < AppConfig.rechargeAmounts.size(); i++) {
				Money m = new Money(AppConfig.rechargeAmounts.get(i), "0", "");
				moneyList.add(m);
			}
		}
		moneyAdapter = new MoneyAdapter(moneyList, context);
		moneyGrid.setAdapter(moneyAdapter);
		moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Marks the tapped cell and keeps its amount string; the string is parsed as an
				// integer only on commit.
				view.setSelected(true);
				selectedMoney = moneyList.get(position).getMoney();
			}

		});
		/*---------------------------充值---------------------------------*/
		cardNoEdit = (EditText) findViewById(R.id.etAirrechargeCardno);
		cardNoConfirmEdit = (EditText) findViewById(R.id.etAirrechargeCardnoOther);

		// Long press and text selection are turned off, and the action mode callbacks below return
		// false from onCreateActionMode, so no copy or paste menu can start and each field has to
		// be typed by hand.
		cardNoEdit.setLongClickable(false);
		cardNoEdit.setTextIsSelectable(false);

		cardNoConfirmEdit.setLongClickable(false);
		cardNoConfirmEdit.setTextIsSelectable(false);

		// 首次输入
		cardNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
		cardNoConfirmEdit.setInputType(InputType.TYPE_CLASS_NUMBER);

		cardNoEdit.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
			// 隐藏粘贴等操作菜单框
			@Override
			public boolean onCreateActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
				return false;
			}

			@Override
			public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
				return false;
			}

			@Override
			public void onDestroyActionMode(ActionMode mode) {
			}
		});

		cardNoEdit.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// After an edit that makes the text longer, spaces are stripped, the digits are
				// regrouped in fours and the cursor goes to the end. Typing the fifth digit of
				// "12345" gives "1234 5". Edits that shorten the text are left alone so that
				// deleting works. prevCardNoLength is updated before setText, so the nested
				// watcher call from setText sees an equal length and takes the else branch, which
				// ends the recursion.
				String etValues = s.toString();
				if (prevCardNoLength < etValues.length()) {
					etValues = removeSpaces(etValues);
					etValues = formatCardNo(etValues);

					Log.e("0000", "etValues");
					prevCardNoLength = etValues.length();
					cardNoEdit.setText(etValues);
					cardNoEdit.setSelection(etValues.length());
				} else {
					prevCardNoLength = etValues.length();
				}
			}
		});

		cardNoEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				TransformationMethod method = HideReturnsTransformationMethod
						.getInstance();
				// While focused, the digits show in clear text with the cursor at the end; on
				// losing focus the field is masked with the password transformation.
				if (hasFocus) {
					cardNoEdit.setTransformationMethod(method);
					cardNoEdit.setSelection(cardNoEdit.getText().toString()
							.length());
				} else {
					cardNoEdit
							.setTransformationMethod(PasswordTransformationMethod
									.getInstance());
				}
			}
		});
		cardNoConfirmEdit
				.setCustomSelectionActionModeCallback(new ActionMode.Callback() {
					// 隐藏粘贴等操作菜单框
					@Override
					public boolean onCreateActionMode(ActionMode mode,
							Menu menu) {
						return false;
					}

					@Override
					public boolean onPrepareActionMode(ActionMode mode,
							Menu menu) {
						return false;
					}

					@Override
					public boolean onActionItemClicked(ActionMode mode,
							MenuItem item) {
						return false;
					}

					@Override
					public void onDestroyActionMode(ActionMode mode) {
					}
				});

		cardNoConfirmEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				String etValues = s.toString();
				// Same regrouping rule as the first field, tracked by its own prevConfirmLength.
				if (prevConfirmLength < etValues.length()) {
					etValues = removeSpaces(etValues);
					etValues = formatCardNo(etValues);

					prevConfirmLength = etValues.length();
					cardNoConfirmEdit.setText(etValues);
					cardNoConfirmEdit.setSelection(etValues.length());
				} else {
					prevConfirmLength = etValues.length();
				}
			}
		});

		cardNoConfirmEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {

			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				// Focusing the second field shows a warning, without blocking input, when the
				// first field does not hold 19 characters once spaces are removed.
				if (hasFocus) {
					String firstCardNo = cardNoEdit.getText().toString();
					firstCardNo = firstCardNo.replace(" ", "");

					if (firstCardNo.length() != 19) {
						ToastUtil.show(context,
								"请确认首次输入的卡号是否正确");
					}
				}
			}
		});

		commitButton = (Button) findViewById(R.id.btn_airrecharge_commit);
		commitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				cardNoEdit.setInputType(InputType.TYPE_CLASS_TEXT
						| InputType.TYPE_TEXT_VARIATION_URI);

				// Spaces come only from the grouping, so they are stripped before the checks. Each
				// field must be non-empty and exactly 19 characters long, and the two must match;
				// a failed check shows a toast and returns.
				cardNo = cardNoEdit.getText().toString();
				cardNo = cardNo.replace(" ", "");

				if (TextUtils.isEmpty(cardNo)) {
					ToastUtil.show(context, "");
					return;
				} else if (cardNo.length() != 19) {
					ToastUtil.show(context,
							"请确认首次输入的卡号是否正确");
					return;
				}

				String confirmCardNo = cardNoConfirmEdit.getText().toString();
				confirmCardNo = confirmCardNo.replace(" ", "");

				if (TextUtils.isEmpty(confirmCardNo)) {
					ToastUtil.show(context,
							"");
					return;
				} else if (confirmCardNo.length() != 19) {
					ToastUtil.show(context,
							"请确认再次输入的卡号是否正确");
					return;
				}

				if (!cardNo.equals(confirmCardNo)) {
					ToastUtil.show(context, "两次输入的卡号不一致，请重新输入");
					return;
				}

				// Checks run in order: an amount is chosen, the network is connected, then
				// payChannel is not empty. Only then is the amount converted to fen, e.g. "100" to
				// 10000, and the server chain begins off the main thread with verifyRecharge.
				if (!TextUtils.isEmpty(selectedMoney)) {
					int money = Integer.parseInt(selectedMoney);

					if (NetworkUtil.isConnected(context)) {
						showLoading();
						if ("".equals(payChannel)) {
							hideLoading();
							ToastUtil.show(context, "请选择支付方式");
						} else {
							amountFen = money * 100;
							new Thread() {
								public void run() {
									verifyRecharge(String.valueOf(amountFen));
								}
							}.start();
						}
					} else {
						ToastUtil.show(context,
								"没有可用的网络，请检查！");
					}
				} else {
					ToastUtil.show(context, "");
				}
			}
		});
	}

	/**
	 * Second step of the chain, run on verifyRecharge's thread. It signs IMEI, pay type, amount
	 * and CALLTIME the way every request here is signed: ApiClient.buildSignSource builds the
	 * source, its MD5 goes into SIGN, and every backslash is removed from the JSON text before
	 * posting. On "9000" the fee is stored and applyForOrder runs next on the same thread.
	 */
	private void queryPoundage(String paytype, String ordermoney) {
		try {
			JSONObject Json = new JSONObject();
			Json.put("IMEI", AppConfig.imei);
			Json.put("PAYTYPE", paytype);
			Json.put("ORDERMONEY", ordermoney);
			Json.put("CALLTIME", System.currentTimeMillis());
			String[] PublicS = new String[] {};
			String publicInfo = ApiClient.buildSignSource(Json, PublicS);
			String sign = AppDes.MD5(publicInfo);
			Json.put("SIGN", sign);

			String res = ApiClient.post("poundage", Json.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(res)) {
				PoundageBean ppBean = GsonUtil.jsonToBean(res, PoundageBean.class);
				String retcode = ppBean.getRETCODE();
				String retmsg = ppBean.getRETMSG();
				if ("9000".equals(retcode)) {
					poundage = ppBean.getPOUNDAGE();
					applyForOrder(ordermoney, poundage);
				} else {
					postErrorMessage(retmsg);
				}
			} else {
				ToastUtil.show(context ,"");
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
			}
			payHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * The server's orderNo is used both as the request's order number and as THIRD_ORDER_ID, with
	 * the session id from AppConfig, and the library's own toasts are turned off. On success the
	 * returned id is kept in thirdOrderNo and confirmPayment runs on a new thread; on failure the
	 * loading dialog is dismissed.
	 */
	private void createPreOrder(String orderNo, String productName,
			final double price, final String payCategory, boolean isTest,
			String sessionId) {
		final ThirdPayReq req = new ThirdPayReq(orderNo, productName, price,
				payCategory);
		req.setTHIRD_ORDER_ID(orderNo);
		req.setSESSION_ID(sessionId);
		ThirdPaymentService.getInstance().setToastHint(false);
		/**
		 * req: 预下单请求对象
		 * PreOrderListener: 回调接口，处理预支付成功
		 */
		ThirdPaymentService.getInstance().doPreOreder(this, isTest, req,
				new PreOrderListener() {
					@Override
					public void onPreorder(String orderId) {

						thirdOrderNo = orderId;
						// 调用确认支付接口
						new Thread() {
							public void run() {
								confirmPayment();
							};
						}.start();
					}

					@Override
					public void onFailure(String errCode, String errMessage) {
						hideLoading();
						Log.e("", "errCode:" + errCode + ",errMessage:"
								+ errMessage);
						Toast.makeText(AirRechargeCardNoFill.this,
								"", Toast.LENGTH_SHORT).show();

					}
				});
	}

	/**
	 * 参数 session_id： 会话ID order_id：支付订单号
	 * pay_category：支付类别(WXPAY/ALIPAY)
	 **/
	private void doPayment2(String session_id, String order_id,
			String pay_category, boolean isTest) {
		// Runs from case 2056 on the main thread. Cancel only shows a toast. Failure shows a toast
		// for three known error codes and nothing for others. Success stores the serial in
		// AppConfig.paySerialNo, shows the loading dialog and starts the first pollPayStatus.
		ThirdPaymentService.getInstance().setSESSION_ID(session_id);
		ThirdPaymentService.getInstance().doPayment(this, isTest, order_id,
				pay_category, new PayStatusListener() {

					/**
					 * 取消支付
					 **/
					@Override
					public void onCancel() {
						Toast.makeText(AirRechargeCardNoFill.this,
								"", Toast.LENGTH_SHORT).show();
					}

					/**
					 * 支付失败
					 **/
					@Override
					public void onFailure(String errCode, String errMessage) {
						switch (errCode) {
						case "ORDER10045":
							ToastUtil.show(context, "");
							break;
						case "ORDER10044":
							ToastUtil.show(
									context,
									"");
							break;
						case "ORDER10001":
							ToastUtil.show(context,
									"支付失败：订单号不存在");
							break;
						default:
							break;
						}

					}

					/**
					 * 支付成功
					 **/
					@Override
					public void onSucceed(String n) {

						AppConfig.paySerialNo = n;
						// 查询支付结果
						showLoading();
						new Thread() {
							public void run() {
								pollPayStatus();
							};
						}.start();

					}
				});
	}

	/**
	 * The flag decides what the reply leads to. True is used after a payment and leads to the save
	 * prompt through 9001, or through 9100 when the server answers 9100. False comes from the star
	 * icon and leads to the picker through 2048, or to an error toast on 9100. On "9000" the
	 * shared cards list is replaced before the message goes out, because the handler reads it.
	 */
	private void queryCollectCards(final boolean ifNotCollectionAdd) {
		try {
			JSONObject Json = new JSONObject();
			Json.put("USERID", AppConfig.userId);
			Json.put("IMEI", AppConfig.imei);
			Json.put("CITYNO", AppConfig.cityNo);
			Json.put("CALLTIME", System.currentTimeMillis());
			String[] PublicS = new String[] {};
			String publicInfo = ApiClient.buildSignSource(Json, PublicS);
			String sign = AppDes.MD5(publicInfo);
			Json.put("SIGN", sign);

			String res = ApiClient.post("collectList", Json.toString().replace("\\", ""));

			QueryCollectBean qcBean = GsonUtil.jsonToBean(res,
					QueryCollectBean.class);
			String retcode = qcBean.getRETCODE();
			String retmsg = qcBean.getRETMSG();
			if ("9000".equals(retcode)) {
				cards.clear();
				cards.addAll(qcBean.getCARDS());
				if (ifNotCollectionAdd) {
					collectHandler.sendEmptyMessage(9001);
				} else {
					collectHandler.sendEmptyMessage(2048);
				}
				
			} else if ("9100".equals(retcode)) {
				if (ifNotCollectionAdd) {
					collectHandler.sendEmptyMessage(9100);
				} else {
					postErrorMessage(retmsg);
				}
			} else {
				postErrorMessage(retmsg);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
			}
			if (loadingDialog != null) {
				loadingDialog.dismiss();
			}
			payHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Works recursively: it takes the first four characters, adds a space and formats the rest,
	 * and strings of four or fewer come back unchanged. "1234567890123456789" becomes "1234 5678
	 * 9012 3456 789", and "12345678" becomes "1234 5678" with no trailing space.
	 */
	private String formatCardNo(String s) {// 每4位插入一个空格
		int size = 4;
		if (s.length() > size) {
			return s.substring(0, size) + " "
					+ formatCardNo(s.substring(size, s.length()));
		} else {
			return s;
		}
	}

	/*
	 * 处理用户添加卡
	 */
	private void collectCard(final String cardNo) {
		// Adds cardNo to the user's saved cards, signed the same way as the other requests;
		// success sends 2050 to collectHandler.
		try {
			JSONObject Json = new JSONObject();
			Json.put("USERID", AppConfig.userId);
			Json.put("IMEI", AppConfig.imei);
			Json.put("CITYNO", AppConfig.cityNo);
			Json.put("CARDNO", cardNo);
			Json.put("CALLTIME", System.currentTimeMillis());
			String[] PublicS = new String[] {};
			String publicInfo = ApiClient.buildSignSource(Json, PublicS);
			String sign = AppDes.MD5(publicInfo);
			Json.put("SIGN", sign);

			String res = ApiClient.post("collectAdd", Json.toString().replace("\\", ""));

			CollectBean cBean = GsonUtil.jsonToBean(res, CollectBean.class);
			String retcode = cBean.getRETCODE();
			String retmsg = cBean.getRETMSG();
			if ("9000".equals(retcode)) {
				collectHandler.sendEmptyMessage(2050);
			} else {
				postErrorMessage(retmsg);
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
			}
			payHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Tells the server which library order id belongs to orderNo, and "9000" sends 2056 to start
	 * the actual payment. An exception is only logged, and only when AppConfig.debug is on; no
	 * message is sent.
	 */
	private void confirmPayment() {
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", AppConfig.userId);
			json.put("ORDERNO", orderNo);
			json.put("THIRDORDERNO", thirdOrderNo);
			json.put("IMEI", AppConfig.imei);
			json.put("CALLTIME", System.currentTimeMillis());
			String[] publicS = new String[] {};
			String publicInfo = ApiClient.buildSignSource(json, publicS);
			String sign = AppDes.MD5(publicInfo);
			json.put("SIGN", sign);
			String res = ApiClient.post("confirmThirdOrder", json.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(res)) {
				PayConfirmBean pcBean = GsonUtil.jsonToBean(res, PayConfirmBean.class);
				String retcode = pcBean.getRETCODE();
				String retmsg = pcBean.getRETMSG();
				if ("9000".equals(retcode)) {
					payHandler.sendEmptyMessage(2056);
				} else {
					postErrorMessage(retmsg);
				}

			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
			}
		}
	}

	/**
	 * Third step of the chain: creates the recharge order with ORDERTYPE "2" and the fee from
	 * queryPoundage. On "9000" the reply's SIGN is compared, ignoring case, with the MD5 of a sign
	 * source built from ORDERNO alone, and only a match sends 2051 to start the pre-order.
	 */
	private void applyForOrder(String orderMoney, String poundage) {
		try {
			JSONObject Json = new JSONObject();
			Json.put("USERID", AppConfig.userId);
			Json.put("IMEI", AppConfig.imei);
			Json.put("CITYNO", AppConfig.cityNo);
			Json.put("CARDNO", cardNo);
			Json.put("CARDTYPE", "");
			Json.put("PAYTYPE", AppConfig.payType);
			Json.put("ORDERMONEY", orderMoney);
			Json.put("POUNDAGE", poundage);
			Json.put("ORDERTYPE", "2");
			Json.put("TEMINALID", AppConfig.terminalId);
			Json.put("CARDTX", "");
			Json.put("CMONEY", "");
			Json.put("MONTHTYPE", "0");
			Json.put("MTSDATE", "");
			Json.put("MTEDATE", "");
			Json.put("SDATE", "");
			Json.put("EDATE", "");
			Json.put("YCDATE", "");
			Json.put("CALLTIME", System.currentTimeMillis());

			String[] PublicS = new String[] {};
			String publicInfo = ApiClient.buildSignSource(Json, PublicS);
			String sign = AppDes.MD5(publicInfo);
			Json.put("SIGN", sign);
			String res = ApiClient.post("applyOrder", Json.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(res)) {
				ApplyForOrderBean aofBean = GsonUtil.jsonToBean(res,
						ApplyForOrderBean.class);
				String retcode = aofBean.getRETCODE();
				String retmsg = aofBean.getRETMSG();
				if ("9000".equals(retcode)) {
					orderNo = aofBean.getORDERNO();
					String sign2 = aofBean.getSIGN(); // 校验返回的签名

					JSONObject signJson = new JSONObject();
					signJson.put("ORDERNO", orderNo);
					String[] sb = new String[] {};
					String signParms = ApiClient.buildSignSource(signJson, sb);
					String sigMD5 = AppDes.MD5(signParms);
					if (sign2.equalsIgnoreCase(sigMD5)) { // 校验签名成功
						orderNo = aofBean.getORDERNO();
						payHandler.sendEmptyMessage(2051);
					} else { // 校验签名失败
						payHandler.sendEmptyMessage(5555);
					}
				} else if ("9212".equals(retcode) || "9213".equals(retcode)
						|| "9214".equals(retcode)) {
					payHandler.sendEmptyMessage(9212);
				} else {
					postErrorMessage(retmsg);
				}
			} else {
				ToastUtil.show(context ,"");
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("下订单捕获异常2051", e.toString());
			}
			payHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Looks up orderNo, asking for the first page of up to 10 entries. Each returned entry is
	 * copied field by field into a new Order and appended to orders, and 2062 follows whenever the
	 * code is "9000".
	 */
	private void queryOrders() {
		try {
			JSONObject Json = new JSONObject();
			Json.put("IMEI", AppConfig.imei);
			Json.put("USERID", AppConfig.userId);
			Json.put("STARTTIME", "");
			Json.put("ENDTIME", "");
			Json.put("ISPAGE", "1");
			Json.put("PAGESIZE", 10);
			Json.put("PAGE", "1");
			Json.put("CITYNO", AppConfig.cityNo); // 选择城市参数
			Json.put("SEARCHTYPE", "-1");
			Json.put("ORDERNO", orderNo);
			Json.put("ORDERTYPE", "");
			Json.put("CALLTIME", System.currentTimeMillis());
			String[] PublicS = new String[] {};
			String publicInfo = ApiClient.buildSignSource(Json, PublicS);
			String sign = AppDes.MD5(publicInfo);
			Json.put("SIGN", sign);

			String res = ApiClient.post("orderByNo", Json.toString().replace("\\", ""));

			QueryOrderBean qoBean = GsonUtil.jsonToBean(res,
					QueryOrderBean.class);
			String retcode = qoBean.getRETCODE();
			String retmsg = qoBean.getRETMSG();
			if ("9000".equals(retcode)) {
				Order order = null;
				QueryOrderBean.ORDER theOne = null;
				List<QueryOrderBean.ORDER> orderList = qoBean.getORDER();
				int size = orderList.size();
				if (orderList != null && size != 0) {
					for (int i = 0; i < size; i++) {
						theOne = orderList.get(i);
						order = new Order();
						order.setCardNo(theOne.getCARDNO());
						order.setCityNo(theOne.getCITYNO());
						order.setFinishTime(theOne.getFINISHTIME());
						order.setOrderMoney(theOne.getORDERMONEY());
						order.setOrderNo(theOne.getORDERNO());
						order.setOrderState(theOne.getORDERSTATE());
						order.setOrderTime(theOne.getORDERTIME());
						order.setOrderType(theOne.getORDERTYPE());
						order.setPayTime(theOne.getPAYTIME());
						order.setPoundage(theOne.getPOUNDAGE());
						order.setPayType(theOne.getPAYTYPE());
						order.setSupplyType(theOne.getSUPPLYTYPE());
						order.setThirdOrderNo(theOne.getTHIRDORDERNO());
						orders.add(order);
					}
				}
				collectHandler.sendEmptyMessage(2062);
			} else {
				postErrorMessage(retmsg);
			}

		} catch (Exception e) {
			if (AppConfig.debug) {
				System.out.println(e);
			}
			payHandler.sendEmptyMessage(1008);
		}
	}

	// 校验卡号是否可以充值
	private void verifyRecharge(String amount) {
		// First step of the chain: asks whether cardNo can take the amount, sending
		// AppConfig.cardMoney as CMONEY. Only RETCODE "9000" together with ISOK "1" moves on to
		// queryPoundage, which gets AppConfig.payType as set by the payment option clicks.
		try {
			JSONObject Json = new JSONObject();
			Json.put("CARDNO", cardNo);

			Json.put("CITYNO", AppConfig.cityNo);
			Json.put("ORDERMONEY", amount);
			Json.put("CMONEY", AppConfig.cardMoney);

			Json.put("IMEI", AppConfig.imei);
			Json.put("CALLTIME", System.currentTimeMillis());
			String[] PublicS = new String[] {};
			String publicInfo = ApiClient.buildSignSource(Json, PublicS);
			String sign = AppDes.MD5(publicInfo);
			Json.put("SIGN", sign);

			String res = ApiClient.post("verifyTicket", Json.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(res)) {
				RechargeVerifyBean rvBean = GsonUtil.jsonToBean(res,
						RechargeVerifyBean.class);
				String retcode = rvBean.getRETCODE();
				String retmsg = rvBean.getRETMSG();
				if ("9000".equals(retcode)) {
					String isok = rvBean.getISOK();
					if ("1".equals(isok)) {
						queryPoundage(AppConfig.payType, amount);
					} else {
						postErrorMessage(retmsg);
					}
				} else {
					postErrorMessage(retmsg);
				}
			} else {
				ToastUtil.show(context ,"");
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("校验客票是否可以充值捕获异常2002", e.toString());
			}
			payHandler.sendEmptyMessage(1008);
		}
	}

	/**
	 * Runs on its own thread each time. A "9000" reply stores PAYISOK and lets case 2058 decide. A
	 * failure code, an empty reply or an exception sends 2059 on the third call and asks for
	 * another query on the others.
	 */
	private void pollPayStatus() {
		pollCount++;
		try {
			JSONObject json = new JSONObject();
			json.put("USERID", AppConfig.userId);
			json.put("ORDERNO", orderNo);
			json.put("THIRDORDERNO", thirdOrderNo);
			json.put("IMEI", AppConfig.imei);
			json.put("CALLTIME", System.currentTimeMillis());
			String[] publicS = new String[] {};
			String publicInfo = ApiClient.buildSignSource(json, publicS);
			String sign = AppDes.MD5(publicInfo);
			json.put("SIGN", sign);
			String res = ApiClient.post("payStatus", json.toString().replace("\\", ""));
			if (!TextUtils.isEmpty(res)) {
				PayConfirmBean pcBean = GsonUtil.jsonToBean(res, PayConfirmBean.class);
				if ("9000".equals(pcBean.getRETCODE())) {
					payStatus = pcBean.getPAYISOK();
					payHandler.sendEmptyMessage(2058);
				} else {
					if (pollCount == 3) {
						payHandler.sendEmptyMessage(2059);
					} else {
						payHandler.sendEmptyMessage(2057);
					}
				}
			} else {
				if (pollCount == 3) {
					payHandler.sendEmptyMessage(2059);
				} else {
					payHandler.sendEmptyMessage(2057);
				}
			}
		} catch (Exception e) {
			if (AppConfig.debug) {
				Log.e("", e.toString());
			}
			if (pollCount == 3) {
				payHandler.sendEmptyMessage(2059);
			} else {
				payHandler.sendEmptyMessage(2057);
			}
		}
	}

	/**
	 * The null check lets this run before initViews has created the dialog.
	 */
	private void showLoading() {
		if (loadingDialog != null) {
			loadingDialog.show();
		}
	}

	/**
	 * Lets background threads show a server message: the text travels as msg.obj with what set to
	 * 0, and payHandler shows it on the main thread.
	 */
	private void postErrorMessage(String content) {
		Message msg = new Message();
		msg.what = 0;
		msg.obj = content;
		payHandler.sendMessage(msg);
	}

	private void hideLoading() {
		if (loadingDialog != null) {
			loadingDialog.dismiss();
		}
	}

	/**
	 * Order matters here: the layout must be set before initViews looks up views, and context must
	 * be set before any listener uses it.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// 调用anroid Activity的create方法
		super.onCreate(savedInstanceState);
		setContentView(R.layout.page_airrechargecardnofill);
		context = this;
		initViews();
	}
}

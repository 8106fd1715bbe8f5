/*
 * Lets a user renew a monthly pass on the transit card passed in through the intent extras. The
 * user picks a per-month amount, a start and end month and a pay channel, and the screen then runs
 * a chain of signed server calls and a third-party payment. Background threads make each network
 * call and report back through two main-thread handlers. netHandler drives the order and payment
 * steps (verify, fee, apply order, pre-order, confirm, pay, poll status), and uiHandler runs the
 * finishing steps (offer to save the card, look up the order, open its detail page). The steps
 * share state in fields such as orderNo, thirdOrderNo, rechargeMoney, payType and retryCount, so
 * each later step relies on an earlier one having set them.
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
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevia.tangshan.R;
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
import com.tordevia.tangshan.dialog.DatePickerDialog;
import com.tordevia.tangshan.dialog.LoadingDialog;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AirRechargeCardNoFillYuePiao extends BaseActivity {
    /**
     * Set to this activity in onCreate; the handlers, dialogs and toasts all use it, so it must be
     * set before initView runs.
     */
    private Context context;
    private RelativeLayout rl_zhifubao; // 支付宝支付
    private RelativeLayout rl_weixin; // 微信支付
    private RadioButton rb1, rb2; // 支付方式选择按钮
    private LoadingDialog loadingDialog;
    private NoScrollGridView gv_money;// 金额选择器
    private MoneyAdapter moneyAdapter;
    private Button btn_commit; // 充值按钮
    /**
     * Static, so it outlives this screen. It is set to true just before the order detail page
     * opens, and no code in this class reads it.
     */
    static boolean IsNeedRefresh = false;
    private Bundle bundle;
    /**
     * Set in the commit handler as months times the per-month amount times 100. Its string form is
     * the money value that verifyRecharge, queryPoundage and applyOrder send.
     */
    private int amountFen; // 用户将要充值的总钱数，单位：分
    /**
     * Replaced by queryCards on a 9000 reply and then scanned by uiHandler's 9001 case for cardNo.
     */
    private List<CardsBean> cards = new ArrayList<CardsBean>(); // 调用后台接口获取的已收藏卡号列表
    /**
     * Filled by queryOrders and not cleared anywhere in this class, so its first entry is the one
     * the 2062 message opens.
     */
    private List<Order> orderList = new ArrayList<Order>(); // 充值订单
    /**
     * Set by the pay-row and radio-button click handlers; the commit handler stops with a prompt
     * while this value equals the empty string.
     */
    private String payMethod = ""; // 支付渠道
    private List<Money> list_money = new ArrayList<Money>(); // 用于在gridview中显示的钱数列表
    /**
     * Per-month amount text taken from the tapped grid item. It is parsed as an int on commit, so
     * it must hold only digits.
     */
    private String selectMoney = "";   //用户选择的钱数
    /**
     * Latched to true once the card is found in the saved list; nothing in this class resets it to
     * false.
     */
    boolean cardIsExist = false;  // 交易卡号对应的卡号是否已经存在于收藏列表
    private TextView tv_cardNo, tv_start_time, tv_end_time;
    private String monthMoneyType = "";
    private String ycDate;
    private String mtsDate;//起始日期
    private String mtEndDate;//到期日期
    /**
     * Six-digit yyyyMM text built by the start-month picker. It is compared as an integer with
     * endMonth and parsed by countMonths.
     */
    private String startMonth;// 开始月份
    private String endMonth;// 终止月份
    /**
     * The product of months and the per-month amount, without the factor of 100 that amountFen
     * has. The live pre-order uses it as the payment amount and puts its text in the order
     * description.
     */
    private String rechargeMoney;//将要续充的月票的钱数
    private String cardNo;
    /**
     * Set from the applyOrder reply, then reused by preOrder, confirmThirdOrder, pollPayStatus and
     * queryOrders.
     */
    private String orderNo = "";
    /**
     * Counts pollPayStatus calls. The checks against 3 in pollPayStatus and against 4 in the 2057
     * case cap how many status polls run.
     */
    private int retryCount = 0;
    private String poundage;//手续费
    /**
     * Set by the pre-order callback; confirmThirdOrder, startPayment and pollPayStatus all send
     * it.
     */
    private String thirdOrderNo;
    /**
     * Set in the 2051 step to "ALIPAY" or "WXPAY" and read again in the 2056 step when payment
     * opens.
     */
    private String payType;//第三方支付类型
    /**
     * Cleared once a status poll reports success, which sends any later 2057 message straight to
     * the unknown-result dialog.
     */
    private boolean canRetry = true;
    /**
     * PAYISOK from the last 9000 status reply. "1" is treated as paid, and "2" triggers another
     * poll.
     */
    private String payIsOk;//支付结果
    /**
     * A '#'-separated list of per-month amounts from the extras, which initView splits into grid
     * items.
     */
    private String monthMoneys;// 月票的钱数集合

    /**
     * Created during field set-up, which runs on the main thread, so its messages run there;
     * background threads post the after-payment steps to it. Each message first dismisses the
     * loading dialog, whatever its code.
     */
    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (loadingDialog != null)
                loadingDialog.dismiss();
            switch (msg.what) {
                // Sent by queryOrders after a 9000 reply; opens the detail page for the first
                // order in orderList.
                case 2062:
                    IsNeedRefresh = true;
                    Order order = orderList.get(0);
                    PageNavigator.openOrderDetail(context, order);
                    break;
                case 2050:
                    ToastUtil.show(context, "");
                    break;
                // Shows the order-limit dialog. Here the activity finishes before the orders page
                // opens, the reverse of the order in netHandler's 9212 case.
                case 9212:
                    new AlertDialog.Builder(context).setTitle("")
                            .setMessage("下单次数达到上限，请到充值订单完成未完成订单！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    finish();
                                    PageNavigator.openRechargeOrders(context, "AirRechargeCardNoFill",
                                            cardNo);
                                }
                            }).create().show();
                    break;
                // Sent by queryCards after it refreshes cards. The loop compares each saved card
                // number with cardNo and stops at the first match.
                case 9001:// 获取交易卡号对应的卡号是否已经收藏
                    for (int i = 0; i < cards.size(); i++) {
                        CardsBean cardsBean = cards.get(i);
                        String carNo = cardsBean.getCARDNO();
                        if (carNo.equals(cardNo)) {
                            cardIsExist = true;
                            break;
                        }

                    }

                    // The card is not saved, so the user is asked whether to save it. Both buttons
                    // finish this screen and start a queryOrders thread. The confirm button also
                    // starts a collectCardNo thread, and the two threads run with no set order
                    // between them.
                    if (!cardIsExist) {
                        new AlertDialog.Builder(context)
                                .setCancelable(false)
                                .setTitle("")
                                .setMessage("是否收藏卡号？")
                                .setNegativeButton(
                                        "取消",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                finish();
                                                // 查询是否充值成功
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        queryOrders();
                                                    }
                                                }.start();
                                            }
                                        })
                                .setPositiveButton(
                                        "确定",
                                        new DialogInterface.OnClickListener() {
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int whichButton) {
                                                finish();
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        collectCardNo(cardNo);
                                                    }
                                                }.start();

                                                // 查询是否充值成功
                                                new Thread() {
                                                    @Override
                                                    public void run() {
                                                        queryOrders();
                                                    }
                                                }.start();

                                            }
                                        }).create().show();
                    } else {
                        // The card is already saved, so the question is skipped: the screen
                        // finishes and the order lookup starts at once.
                        finish();
                        new Thread() {
                            @Override
                            public void run() {
                                queryOrders();// 查询是否充值成功
                            }
                        }.start();

                    }
                    break;
                // Sent by queryCards when the card-list call returns 9100. It skips the scan and
                // asks the save question as if the card were not in the list.
                case 9100:
                    new AlertDialog.Builder(context)
                            .setCancelable(false)
                            .setTitle("")
                            .setMessage("是否收藏卡号？")
                            .setNegativeButton(
                                    "取消",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            finish();
                                            // 查询是否充值成功
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    queryOrders();
                                                }
                                            }.start();

                                        }
                                    })
                            .setPositiveButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(
                                                DialogInterface dialog,
                                                int whichButton) {
                                            finish();
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    collectCardNo(cardNo);
                                                }
                                            }.start();

                                            // 查询是否充值成功
                                            new Thread() {
                                                @Override
                                                public void run() {
                                                    queryOrders();
                                                }
                                            }.start();

                                        }
                                    }).create().show();
                    break;


            }

        }
    };

    /**
     * Main-thread handler for the order and payment steps. Background threads post progress codes
     * here, and each case either moves to the next step or ends with a message to the user.
     */
    @SuppressLint("HandlerLeak")
    Handler netHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // Error path: sendErrorMessage puts the server's RETMSG in msg.obj, which is shown
                // after the loading dialog is hidden.
                case 0:// 服务器返回消息
                    hideLoading();
                    ToastUtil.show(context, msg.obj.toString());
                    break;
                // Sent by applyOrder for replies 9212, 9213 or 9214. The dialog opens the
                // recharge-orders page for this card and then closes this screen.
                case 9212:
                    hideLoading();
                    new AlertDialog.Builder(context).setTitle("")
                            .setMessage("下单次数达到上限，请到充值订单完成未完成订单！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    PageNavigator.openRechargeOrders(context, "AirRechargeCardNoFill",
                                            cardNo);
                                    finish();
                                }
                            }).create().show();
                    break;
                // Posted when a request method throws, and by pollPayStatus's retry flow only
                // through the 2059 case, not here.
                case 1008:// 异常
                    hideLoading();
                    ToastUtil.show(context, "连接服务器超时，请稍后再试");
                    break;
                case 5555:// 订单号验证不通过
                    hideLoading();
                    ToastUtil.show(context,
                            "");
                    break;
                // Sent by applyOrder after the returned order number passes the signature check.
                // AppConfig.payType "1" selects ALIPAY, and any other value selects WXPAY. The
                // loading dialog stays up here and is hidden at 2056 or on pre-order failure.
                case 2051:// 准备充值
                    Log.e("要充值的钱数=======", "pcard_recharge_" + selectMoney + ";money" + rechargeMoney);
                    if ("1".equals(AppConfig.payType)) {
                        payType = "ALIPAY";
                        // In live mode the amount is rechargeMoney parsed as a double, so "150"
                        // becomes 150.0; otherwise a fixed 0.01 is sent. The description text is
                        // the same in both cases.
                        if (AppConfig.liveMode) { // 生产环境
                            preOrder(orderNo, "pcard_recharge_" + rechargeMoney,
                                    Double.valueOf(rechargeMoney).doubleValue(), "ALIPAY", true, AppConfig.sessionId);
                        } else {
                            preOrder(orderNo, "pcard_recharge_" + rechargeMoney,
                                    0.01, "ALIPAY", false, AppConfig.sessionId);
                        }
                    } else {
                        payType = "WXPAY";
                        if (AppConfig.liveMode) { // 生产环境
                            preOrder(orderNo, "pcard_recharge_" + rechargeMoney,
                                    Double.valueOf(rechargeMoney).doubleValue(), "WXPAY", true, AppConfig.sessionId);
                        } else {
                            preOrder(orderNo, "pcard_recharge_" + rechargeMoney,
                                    0.01, "WXPAY", false, AppConfig.sessionId);
                        }
                    }

                    break;
                // Sent by confirmThirdOrder once the server accepts the third-party order number.
                // Payment then opens with the stored thirdOrderNo and payType in the mode
                // AppConfig.liveMode selects.
                case 2056:// 启动支付
                    hideLoading();
                    if (AppConfig.liveMode) {// true为生产环境,false为测试环境
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, true);
                    } else {
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, false);
                    }
                    break;
                // Retry gate. With failed replies, polls 1 and 2 each post 2057 and poll again,
                // and poll 3 sees retryCount equal to 3 and posts 2059. With PAYISOK "2" replies,
                // poll 3 arrives here with retryCount 3, so a fourth poll runs, after which
                // retryCount 4 ends in 2059. The polls follow one another with no delay.
                case 2057:// 重新查询支付状态
                    if (!canRetry || retryCount >= 4) {
                        netHandler.sendEmptyMessage(2059);
                    } else {
                        new Thread() {
                            public void run() {
                                pollPayStatus();
                            }

                            ;
                        }.start();
                    }
                    break;
                // "1" hides the loading dialog, stops further retries and fetches the saved cards,
                // which leads on to uiHandler's 9001 or 9100 case. "2" polls again through 2057.
                // Any other value posts nothing further.
                case 2058:// 支付状态查询结果
                    if ("1".equals(payIsOk)) { // 支付成功
                        hideLoading();
                        canRetry = false;
                        ToastUtil.show(context, "");
                        // 获取所有卡号
                        new Thread() {
                            @Override
                            public void run() {
                                queryCards(true);
                            }
                        }.start();
                    } else if ("2".equals(payIsOk)) {
                        netHandler.sendEmptyMessage(2057);
                    }
                    break;
                // Reached when polling runs out or retries are switched off. The dialog sends the
                // user to the recharge-orders page to check the order there.
                case 2059:// 支付结果未知
                    hideLoading();
                    new AlertDialog.Builder(context).setTitle("")
                            .setMessage("由于网络不稳定,请到充值订单中确认订单最新状态")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int whichButton) {
                                    dialog.dismiss();
                                    PageNavigator.openRechargeOrders(context, "AirRechargeCardNoFill",
                                            cardNo);
                                    finish();
                                }
                            }).create().show();
                    break;

            }
        }

    };

    /**
     * 初始化组件
     */
    private void initView() {
        // MONTHMONEY must be present, because calling split on a missing value throws. Each piece
        // becomes one grid item with its position as the third constructor argument, so "50#80"
        // gives an item for "50" at "0" and one for "80" at "1".
        monthMoneys = bundle.getString("MONTHMONEY");
        list_money.clear();
        String[] split = monthMoneys.split("#");
        for (int i = 0; i < split.length; i++) {
            Money money = new Money(split[i], "0", String.valueOf(i));
            list_money.add(money);
        }
        // The pass dates and cardNo come from the same extras and are sent unchanged by
        // verifyRecharge and applyOrder.
        mtsDate = bundle.getString("MTSDATE");
        mtEndDate = bundle.getString("MTEDATE");
        ycDate = bundle.getString("YCDATE");
        cardNo = bundle.getString("cardNo");
        loadingDialog = new LoadingDialog(context, "");
        rl_zhifubao = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        rl_weixin = (RelativeLayout) findViewById(R.id.rl_weixin);
        rb1 = (RadioButton) findViewById(R.id.rb1);
        rb2 = (RadioButton) findViewById(R.id.rb2);
        gv_money = (NoScrollGridView) findViewById(R.id.gv_money);
        tv_start_time = (TextView) findViewById(R.id.tv_start_time);
        tv_end_time = (TextView) findViewById(R.id.tv_end_time);
        tv_cardNo = (TextView) findViewById(R.id.tv_cardNo);
        // A missing or empty card number leaves the label with its layout text.
        if (!TextUtils.isEmpty(cardNo)) {
            tv_cardNo.setText(cardNo);
        }
        // The Calendar is taken when the listener is built in initView, so the picker opens on
        // that date rather than on the moment of the click.
        tv_start_time.setOnClickListener(new View.OnClickListener() {
            Calendar now = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                new DatePickerDialog(AirRechargeCardNoFillYuePiao.this, 3, new DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // monthOfYear counts from 0, so one is added and months below 10 get a
                        // leading zero: 2024 with index 2 gives "202403", and index 10 gives
                        // "202411". The label shows the same date without the padding, for example
                        // "20243".
                        if (monthOfYear + 1 < 10) {
                            startMonth = year + "0" + (monthOfYear + 1);
                        } else {
                            startMonth = "" + year + (monthOfYear + 1);
                        }
                        tv_start_time.setText(year + "" + (monthOfYear + 1) + "");

                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        tv_end_time.setOnClickListener(new View.OnClickListener() {
            Calendar now = Calendar.getInstance();

            @Override
            public void onClick(View v) {
                new DatePickerDialog(AirRechargeCardNoFillYuePiao.this, 3, new DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                        // Builds endMonth in the same yyyyMM form as the start picker, so the two
                        // stay comparable as integers on commit.
                        if (monthOfYear + 1 < 10) {
                            endMonth = year + "0" + (monthOfYear + 1);
                        } else {
                            endMonth = "" + year + (monthOfYear + 1);
                        }
                        tv_end_time.setText(year + "" + (monthOfYear + 1) + "");

                    }
                }, now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH)).show();
            }
        });
        // The row and its radio button have the same effect: AppConfig.payType becomes "1", which
        // the 2051 step maps to ALIPAY, and payMethod is set to the empty string.
        rl_zhifubao.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payMethod = "";
                AppConfig.payType = "1";
                rb1.setChecked(true);
                rb2.setChecked(false);
            }
        });
        // Choosing this channel sets AppConfig.payType to "3", which the 2051 step maps to WXPAY,
        // and sets payMethod to "weixin".
        rl_weixin.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payMethod = "weixin";
                AppConfig.payType = "3";
                rb1.setChecked(false);
                rb2.setChecked(true);
            }
        });
        // The radio buttons repeat the row handlers, so a tap on either the row or the button
        // checks one option and unchecks the other.
        rb1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payMethod = "";
                AppConfig.payType = "1";
                rb1.setChecked(true);
                rb2.setChecked(false);
            }
        });
        rb2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payMethod = "weixin";
                AppConfig.payType = "3";
                rb1.setChecked(false);
                rb2.setChecked(true);
            }
        });


        moneyAdapter = new MoneyAdapter(list_money, context);
        gv_money.setAdapter(moneyAdapter);
        // A tap marks the cell selected and stores its amount and month type, which are read at
        // commit and sent to the server.
        gv_money.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int index, long id) {
                view.setSelected(true);
                selectMoney = list_money.get(index).getMoney();
                monthMoneyType = list_money.get(index).getMonthType();
            }
        });
        btn_commit = (Button) findViewById(R.id.btn_commit);
        btn_commit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in this order: amount chosen, network present, pay method set,
                // both months picked, start not after end, and a non-zero month count. The loading
                // dialog is shown before the pay-method check and hidden on each later rejection.
                if (!TextUtils.isEmpty(selectMoney)) {
                    int selectMoneys = Integer.parseInt(selectMoney);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        showLoading();
                        if ("".equals(payMethod)) {
                            hideLoading();
                            ToastUtil.show(context, "请选择支付方式");
                        } else {// 必须要选择一种支付方式
                            if (!TextUtils.isEmpty(startMonth) && !TextUtils.isEmpty(endMonth)) {
                                // yyyyMM numbers of the same width compare like dates, so 202403
                                // <= 202405 passes while 202412 <= 202401 fails.
                                if (Integer.parseInt(startMonth) <= Integer.parseInt(endMonth)) {
                                    // countMonths returns 0 only when a month fails to parse,
                                    // because a parsed inclusive count is at least 1.
                                    int months = countMonths(startMonth, endMonth);
                                    if (months == 0) {
                                        if (loadingDialog != null)
                                            loadingDialog.dismiss();
                                        ToastUtil.show(context, "数据有误，请退出重试");
                                    } else {
                                        // Example: 202403 to 202405 is 3 months, so at 50 per
                                        // month amountFen is 3*50*100 = 15000 and rechargeMoney is
                                        // "150".
                                        amountFen = months * selectMoneys * 100;
                                        rechargeMoney = String.valueOf(months * selectMoneys);
                                        // 校验是否可以续充月票
                                        new Thread() {
                                            @Override
                                            public void run() {
                                                verifyRecharge(String.valueOf(amountFen));
                                            }
                                        }.start();

                                    }
                                } else {
                                    if (loadingDialog != null)
                                        loadingDialog.dismiss();
                                    ToastUtil.show(context, "截至月份需大于起始月份");
                                }
                            } else {
                                if (loadingDialog != null)
                                    loadingDialog.dismiss();
                                ToastUtil.show(context, "请选择起止月份");
                            }
                        }
                    } else {
                        ToastUtil.show(context, "没有可用的网络，请检查！");
                    }

                } else {
                    ToastUtil.show(context, "");
                }

            }
        });
    }

    /**
     * 校验月票是否可以充值
     */

    private void verifyRecharge(String mMoney) {

        // First server step: asks verifyMonthly whether this renewal is allowed. RETCODE 9000 with
        // ISOK "1" goes straight on to queryPoundage on this same thread. Other replies post
        // RETMSG to netHandler, and an exception posts 1008.
        try {
            JSONObject params = new JSONObject();
            params.put("CARDNO", cardNo);
            params.put("CITYNO", AppConfig.cityNo);
            params.put("MONTHMONEYTYPE", monthMoneyType);
            params.put("MTSDATE", mtsDate);
            params.put("MTEDATE", mtEndDate);
            params.put("SDATE", startMonth);// 开始月
            params.put("EDATE", endMonth);// 结束月
            params.put("YCDATE", ycDate);
            params.put("MMONEY", mMoney);
            params.put("IMEI", AppConfig.imei);
            params.put("CALLTIME", System.currentTimeMillis());
            // The signature is computed over the parameters before SIGN is added, so SIGN is not
            // part of its own source. Each request in this class signs the same way.
            String sign = AppDes.MD5(ApiClient.buildSignSource(params, new String[]{}));
            params.put("SIGN", sign);
            // Backslashes are stripped from the serialized JSON before posting, as every request
            // in this class does.
            String post = ApiClient.post("verifyMonthly",
                    params.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(post)) {
                RechargeVerifyBean rechargeVerifyBean = GsonUtil.jsonToBean(post, RechargeVerifyBean.class);
                String retcode = rechargeVerifyBean.getRETCODE();
                String retmsg = rechargeVerifyBean.getRETMSG();
                if ("9000".equals(retcode)) {
                    String isok = rechargeVerifyBean.getISOK();
                    if ("1".equals(isok)) {
                        // Passes the pay type set by the row handlers and the same amount string
                        // sent here, such as "15000".
                        queryPoundage(AppConfig.payType, mMoney); //获取手续费和申请订单
                    } else {
                        sendErrorMessage(retmsg);
                    }
                } else {
                    sendErrorMessage(retmsg);
                }
            } else {// 数据为空
                hideLoading();
                ToastUtil.show(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("校验月票是否可以充值捕获异常2002", e.toString());
            netHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 获取手续费
     */
    private void queryPoundage(String paytype, String orderMoney) {
        // Second step: fetches the handling fee for the pay type and amount. On RETCODE 9000 it
        // keeps the fee in poundage and applies for the order on the same thread; other codes post
        // RETMSG, and an exception posts 1008.
        try {
            JSONObject params = new JSONObject();
            params.put("IMEI", AppConfig.imei);
            params.put("PAYTYPE", paytype);
            params.put("ORDERMONEY", orderMoney);
            params.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(ApiClient.buildSignSource(params, new String[]{}));
            params.put("SIGN", sign);
            String post = ApiClient.post("poundage",
                    params.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(post)) {
                PoundageBean data = GsonUtil.jsonToBean(post, PoundageBean.class);
                String retcode = data.getRETCODE();
                String retmsg = data.getRETMSG();
                if ("9000".equals(retcode)) {
                    poundage = data.getPOUNDAGE();
                    applyOrder(orderMoney, poundage);//申请订单
                } else {
                    sendErrorMessage(retmsg);
                }
            } else {// 数据为空
                hideLoading();
                ToastUtil.show(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("", e.toString());
            netHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 请求预支付订单
     */
    private void preOrder(String orderNo, String desc, double money, String paymentType, boolean mode, String sessionId) {
        // Builds the pre-order request with orderNo as both the order id and THIRD_ORDER_ID, plus
        // the current session id.
        ThirdPayReq orderReq = new ThirdPayReq(orderNo, desc, money, paymentType);
        orderReq.setTHIRD_ORDER_ID(orderNo);
        orderReq.setSESSION_ID(sessionId);

        ThirdPaymentService.getInstance().setToastHint(false);
        // On success the returned third-party order number is stored, and confirmThirdOrder runs
        // on a new thread, since it makes a network call.
        ThirdPaymentService.getInstance().doPreOreder(this, mode, orderReq, new PreOrderListener() {

            public void onPreorder(String thirdOrder) {
                thirdOrderNo = thirdOrder;
                new Thread() {
                    @Override
                    public void run() {
                        confirmThirdOrder();
                    }
                }.start();

            }

            // Ends the chain: hides the loading dialog and logs the SDK error code and message.
            public void onFailure(String errCode, String errMessage) {
                hideLoading();
                Log.e("", "errCode:" + errCode + ",errMessage:" + errMessage);
                Toast.makeText(AirRechargeCardNoFillYuePiao.this, "", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 支付
     */
    private void startPayment(String sessionId, String thirdOrderNo, String paymentType, boolean mode) {
        // Opens the SDK payment flow for thirdOrderNo. On success the result string goes into
        // AppConfig.paySerialNo, the loading dialog reopens and status polling starts on a new
        // thread.
        ThirdPaymentService.getInstance().setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().doPayment(this, mode, thirdOrderNo, paymentType, new PayStatusListener() {
            public void onSucceed(final String payResult) {
                AppConfig.paySerialNo = payResult;
                showLoading();
                new Thread() {
                    public void run() {
                        pollPayStatus();
                    }

                    ;
                }.start();
            }

            // Three SDK error codes get their own toast, and other codes are ignored. This
            // callback does not start polling.
            public void onFailure(String errCode, String errMessage) {
                switch (errCode) {
                    case "ORDER10045":
                        ToastUtil.show(context, "");
                        break;
                    case "ORDER10044":
                        ToastUtil.show(context,
                                "");
                        break;
                    case "ORDER10001":
                        ToastUtil.show(context, "支付失败：订单号不存在");
                        break;
                    default:
                        break;
                }
            }

            public void onCancel() {
                Toast.makeText(AirRechargeCardNoFillYuePiao.this, "", Toast.LENGTH_SHORT)
                        .show();
            }
        });
    }

    /**
     * 获取公交卡
     */
    private void queryCards(boolean acvitity) {
        // Runs after a confirmed payment and fetches the user's saved cards for this city. A 9000
        // reply replaces cards and posts uiHandler 9001, 9100 posts uiHandler 9100, and other
        // codes post RETMSG to netHandler.
        try {
            JSONObject params = new JSONObject();
            params.put("USERID", AppConfig.userId);
            params.put("IMEI", AppConfig.imei);
            params.put("CITYNO", AppConfig.cityNo);
            params.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(ApiClient.buildSignSource(params, new String[]{}));
            params.put("SIGN", sign);
            String post = ApiClient.post("collectList",
                    params.toString().replace("\\", ""));
            QueryCollectBean mybus = GsonUtil.jsonToBean(post, QueryCollectBean.class);
            String retcode = mybus.getRETCODE();
            String retmsg = mybus.getRETMSG();
            if ("9000".equals(retcode)) {
                cards.clear();
                cards.addAll(mybus.getCARDS());
                uiHandler.sendEmptyMessage(9001);
            } else if ("9100".equals(retcode)) {
                uiHandler.sendEmptyMessage(9100);
            } else {
                sendErrorMessage(retmsg);
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("", e.toString());
            if (loadingDialog != null)
                loadingDialog.dismiss();
            netHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 下单后预支付订单号传后台接口
     */
    private void confirmThirdOrder() {
        // Fourth step: tells the server which third-party order belongs to orderNo. A 9000 reply
        // posts 2056 to open payment, and another RETCODE posts RETMSG. An empty reply or an
        // exception posts nothing, so netHandler receives no message in those cases.
        try {
            JSONObject params = new JSONObject();
            params.put("USERID", AppConfig.userId);
            params.put("ORDERNO", orderNo);
            params.put("THIRDORDERNO", thirdOrderNo);
            params.put("IMEI", AppConfig.imei);
            params.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(ApiClient.buildSignSource(params, new String[]{}));
            params.put("SIGN", sign);
            String post = ApiClient.post("confirmThirdOrder",
                    params.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(post)) {
                PayConfirmBean data = GsonUtil.jsonToBean(post, PayConfirmBean.class);
                String retcode = data.getRETCODE();
                String retmsg = data.getRETMSG();
                if ("9000".equals(retcode)) {
                    netHandler.sendEmptyMessage(2056);
                } else {
                    sendErrorMessage(retmsg);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
        }
    }

    /**
     * 收藏卡号
     */
    private void collectCardNo(String cardNo) {
        // Saves cardNo to the user's card list through collectAdd. Success posts uiHandler 2050,
        // and other codes post RETMSG to netHandler. It runs alongside queryOrders, since both are
        // started from the same dialog button.
        try {
            JSONObject params = new JSONObject();
            params.put("USERID", AppConfig.userId);
            params.put("IMEI", AppConfig.imei);
            params.put("CITYNO", AppConfig.cityNo);
            params.put("CARDNO", cardNo);
            params.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(ApiClient.buildSignSource(params, new String[]{}));
            params.put("SIGN", sign);
            String post = ApiClient.post("collectAdd",
                    params.toString().replace("\\", ""));
            CollectBean collectBean = GsonUtil.jsonToBean(post, CollectBean.class);
            String retcode = collectBean.getRETCODE();
            String retmsg = collectBean.getRETMSG();
            if ("9000".equals(retcode)) {
                uiHandler.sendEmptyMessage(2050);
            } else {
                sendErrorMessage(retmsg);
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("", e.toString());
            netHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 申请订单号
     */
    private void applyOrder(String orderMoney, String poundage) {
        // Third step: creates the recharge order. The body repeats the verify fields and adds the
        // fee, the per-month amount as BASEMONEY, and the fixed values ORDERTYPE "2" and MONTHTYPE
        // "1".
        try {
            JSONObject params = new JSONObject();
            params.put("USERID", AppConfig.userId);
            params.put("IMEI", AppConfig.imei);
            params.put("CITYNO", AppConfig.cityNo);
            params.put("CARDNO", cardNo);
            params.put("CARDTYPE", "");
            params.put("PAYTYPE", AppConfig.payType);
            params.put("ORDERMONEY", orderMoney);
            params.put("POUNDAGE", poundage);
            params.put("BASEMONEY", selectMoney);//要充值的月票钱数
            params.put("MONTHMONEYTYPE", monthMoneyType);
            params.put("ORDERTYPE", "2");
            params.put("TEMINALID", AppConfig.terminalId);
            params.put("CARDTX", "");
            params.put("CMONEY", "");
            params.put("MONTHTYPE", "1");
            params.put("MTSDATE", mtsDate);
            params.put("MTEDATE", mtEndDate);
            params.put("SDATE", startMonth);// 开始月
            params.put("EDATE", endMonth);// 结束月
            params.put("YCDATE", ycDate);
            params.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(ApiClient.buildSignSource(params, new String[]{}));
            params.put("SIGN", sign);
            String post = ApiClient.post("applyOrder",
                    params.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(post)) {
                ApplyForOrderBean data = GsonUtil.jsonToBean(post, ApplyForOrderBean.class);
                String retcode = data.getRETCODE();
                String retmsg = data.getRETMSG();

                // The reply carries the order number and a SIGN. The code rebuilds a signature
                // over a JSON holding only ORDERNO and compares the two case-insensitively. A
                // match posts 2051 to start the pre-order, and a mismatch posts 5555 and stops.
                if ("9000".equals(retcode)) {
                    orderNo = data.getORDERNO();
                    String sign1 = data.getSIGN();
                    JSONObject params1 = new JSONObject();
                    params1.put("ORDERNO", orderNo);
                    String sign2 = AppDes.MD5(ApiClient.buildSignSource(params1, new String[]{}));
                    if (sign1.equalsIgnoreCase(sign2)) {
                        orderNo = data.getORDERNO();
                        netHandler.sendEmptyMessage(2051);
                    } else {
                        netHandler.sendEmptyMessage(5555);
                    }

                } else if ("9212".equals(retcode) || "9213".equals(retcode)
                        || "9214".equals(retcode)) {
                    netHandler.sendEmptyMessage(9212);
                } else {
                    sendErrorMessage(retmsg);
                }
            } else {// 数据为空
                hideLoading();
                ToastUtil.show(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("下订单捕获异常2051", e.toString());
            netHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 获取两时间间相隔月数（含首尾两个月）
     */
    private int countMonths(String date1, String date2) {
        // Counts months inclusively by turning each yyyyMM into year*12 plus the zero-based month
        // and taking the absolute difference plus one. For 202311 this gives 2023*12+10 = 24286,
        // for 202402 it gives 2024*12+1 = 24289, so the result is 3+1 = 4 months. A ParseException
        // yields 0.
        int iMonth = 0;
        // 定义变量
        int y1, y2, m1, m2, toMonth1, toMonth2, toMonth;

        // 使用SimpleDateFormat将字符串转换成日期
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyyMM");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(dateFormat.parse(date1));
            // 第一个月份换算成总月数
            y1 = c1.get(Calendar.YEAR);
            m1 = c1.get(Calendar.MONTH);
            toMonth1 = y1 * 12 + m1;
            c2.setTime(dateFormat.parse(date2));
            // 第二个月份换算成总月数
            y2 = c2.get(Calendar.YEAR);
            m2 = c2.get(Calendar.MONTH);
            toMonth2 = y2 * 12 + m2;
            toMonth = toMonth2 - toMonth1;
            // 相差月数加一，包含首尾两个月
            iMonth = Math.abs(toMonth) + 1;
        } catch (ParseException e) {
            e.printStackTrace();
            iMonth = 0;
        }
        return iMonth;
    }

    /**
     * 查询是否续充值成功
     */
    private void queryOrders() {
        // Looks up the order by orderNo, asking for the first page with up to 10 rows. On 9000
        // each returned row is copied into an Order and appended to orderList, and then uiHandler
        // 2062 opens the first one. Other codes post RETMSG.
        try {
            JSONObject params = new JSONObject();
            params.put("IMEI", AppConfig.imei);
            params.put("USERID", AppConfig.userId);
            params.put("STARTTIME", "");
            params.put("ENDTIME", "");
            params.put("ISPAGE", "1");
            params.put("PAGESIZE", 10);
            params.put("PAGE", "1");
            params.put("CITYNO", AppConfig.cityNo);
            params.put("SEARCHTYPE", "-1");
            params.put("ORDERNO", orderNo);
            params.put("ORDERTYPE", "");
            params.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(ApiClient.buildSignSource(params, new String[]{}));
            params.put("SIGN", sign);
            String post = ApiClient.post("orderByNo",
                    params.toString().replace("\\", ""));
            QueryOrderBean mybus = GsonUtil.jsonToBean(post, QueryOrderBean.class);
            String retcode = mybus.getRETCODE();
            String retmsg = mybus.getRETMSG();
            if ("9000".equals(retcode)) {
                List<QueryOrderBean.ORDER> order = mybus.getORDER();
                int size = order.size();
                if (!(order == null) && !(size == 0)) {
                    for (int i = 0; i < size; i++) {
                        QueryOrderBean.ORDER od = order.get(i);
                        Order bo = new Order();
                        bo.setCardNo(od.getCARDNO());
                        bo.setCityNo(od.getCITYNO());
                        bo.setFinishTime(od.getFINISHTIME());
                        bo.setOrderMoney(od.getORDERMONEY());
                        bo.setOrderNo(od.getORDERNO());
                        bo.setOrderState(od.getORDERSTATE());
                        bo.setOrderTime(od.getORDERTIME());
                        bo.setOrderType(od.getORDERTYPE());
                        bo.setPayTime(od.getPAYTIME());
                        bo.setPoundage(od.getPOUNDAGE());
                        bo.setPayType(od.getPAYTYPE());
                        bo.setSupplyType(od.getSUPPLYTYPE());
                        bo.setThirdOrderNo(od.getTHIRDORDERNO());
                        orderList.add(bo);
                    }

                }
                uiHandler.sendEmptyMessage(2062);
            } else {
                sendErrorMessage(retmsg);
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                System.out.println(e);
            netHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * 将异常接口返回信息发送到界面
     */
    private void sendErrorMessage(String retmsg) {
        // Routes a server message to netHandler's case 0, which hides the loading dialog and shows
        // msg.obj as a toast.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = retmsg;
        netHandler.sendMessage(msg);
    }

    /**
     * 查询订单在支付渠道支付状态
     */
    private void pollPayStatus() {
        // The counter is raised before the request, so the checks against 3 here and against 4 in
        // the 2057 case count every poll made so far, including this one.
        retryCount++;
        try {
            JSONObject params = new JSONObject();
            params.put("USERID", AppConfig.userId);
            params.put("ORDERNO", orderNo);
            params.put("THIRDORDERNO", thirdOrderNo);
            params.put("IMEI", AppConfig.imei);
            params.put("CALLTIME", System.currentTimeMillis());
            String sign = AppDes.MD5(ApiClient.buildSignSource(params, new String[]{}));
            params.put("SIGN", sign);
            String post = ApiClient.post("payStatus",
                    params.toString().replace("\\", ""));
            // A 9000 reply stores PAYISOK and posts 2058. An empty reply, another RETCODE or an
            // exception all take the same branch: the third poll posts 2059, and other polls post
            // 2057.
            if (!TextUtils.isEmpty(post)) {
                PayConfirmBean data = GsonUtil.jsonToBean(post, PayConfirmBean.class);
                String retcode = data.getRETCODE();
                if ("9000".equals(retcode)) {
                    payIsOk = data.getPAYISOK();
                    netHandler.sendEmptyMessage(2058);
                } else {
                    if (retryCount == 3) {
                        netHandler.sendEmptyMessage(2059);
                    } else {
                        netHandler.sendEmptyMessage(2057);
                    }
                }
            } else {
                if (retryCount == 3) {
                    netHandler.sendEmptyMessage(2059);
                } else {
                    netHandler.sendEmptyMessage(2057);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("", e.toString());
            if (retryCount == 3) {
                netHandler.sendEmptyMessage(2059);
            } else {
                netHandler.sendEmptyMessage(2057);
            }
        }
    }

    /**
     * 显示自定义对话框
     */
    private void showLoading() {
        // Null check, because loadingDialog is created in initView; hideLoading below guards the
        // same way.
        if (loadingDialog != null)
            loadingDialog.show();
    }

    /**
     * 隐藏自定义对话框
     */
    private void hideLoading() {
        if (loadingDialog != null)
            loadingDialog.dismiss();
    }

    /**
     * Sets the layout before initView looks up views, and stores the extras bundle that initView
     * reads its start values from.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_airrechargecardnofillyuepiao);
        context = this;
        bundle = this.getIntent().getExtras();
        initView();
    }

}

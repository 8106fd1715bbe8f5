/*
 * Shows one recharge order passed in the launching Intent and drives what the user can do with it:
 * pay, cancel, check recharge status or request a refund. Button handlers start worker threads
 * that sign and post JSON requests through ApiClient, and each result comes back as a Message to
 * the main-thread handler, which closes the loading dialog and picks the next step. Payment is a
 * chain: the payStatus query sets payOkFlag, and the handler then opens the result page, pays an
 * existing third-party order, or first creates one with a pre-order whose number is reported to
 * the server before payment starts. After a successful payment the same status query runs again
 * with payClicked false, so its reply takes the post-payment branch. The order fields filled by
 * bindOrder are state shared by every request method and the handler.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CancelMoneyBean;
import com.tordevia.tangshan.bean.CancelOrderBean;
import com.tordevia.tangshan.bean.IsPayBean;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.PageNavigator;
import com.tordevia.tangshan.util.ResponseParser;
import com.tordevia.tangshan.util.ToastUtil;
import com.torvivo.thirdpayment.ThirdPaymentService;
import com.torvivo.thirdpayment.model.ThirdPayReq;
import com.torvivo.thirdpayment.payment.PayStatusListener;
import com.torvivo.thirdpayment.payment.PreOrderListener;

import org.json.JSONObject;

public class OrderDetail extends BaseActivity {

    // 控件
    private Button payButton;
    /**
     * bindOrder sets this button's text, and the click handler reads it again: "取消订单" starts
     * cancelOrder and "去充值" starts checkPayStatus, so the label decides what a click does.
     */
    private Button cancelButton;
    /**
     * The refund button; its click calls applyRefund only when the bound order state is 1.
     */
    private Button cancelMoneyButton;
    /**
     * bindOrder hides this panel for order states 2, 5, 6, 7, 8 and 9.
     */
    private LinearLayout detailLayout;
    /**
     * Visible only for order state 1; every other state that bindOrder handles hides it.
     */
    private LinearLayout tipsLayout;
    private TextView orderNoText;// 订单号
    private TextView orderMoneyText;// 金额
    private TextView cardNoText;// 卡号
    private TextView orderTimeText;// 下单时间
    private TextView payTimeText;// 支付时间
    private TextView finishTimeText;// 完成时间
    private TextView stateText;// 订单状态
    private TextView typeText;// 订单类型
    private TextView payTypeText;// 支付类型
    private LoadingDialog loadingDialog;// 等待框
    /**
     * Set to this activity in onCreate; the handler, the listeners and the worker methods use it
     * for toasts, dialogs and navigation.
     */
    private Context context;

    // 数据
    private String orderNo;
    /**
     * Kept as the raw string from the order; in live mode the handler parses it with
     * Double.valueOf to get the pre-order total.
     */
    private String orderMoney;
    /**
     * Read from the Intent extra "order" by bindOrder; the request methods and the handler's
     * result-page steps dereference it, so they depend on bindOrder having found an order.
     */
    private Order order = null;
    /**
     * Starts as the order's own third-party number. onPreorder replaces it with the number
     * returned by the payment service, and confirmPayment, cancelOrder, reportThirdOrderNo and
     * startPayment use whichever value is current.
     */
    private String thirdOrderNo;

    private String cardNumber = null;
    private String cityNo = null;
    /**
     * "1" selects the "ALIPAY" channel; any other value, null included, selects "WXPAY".
     */
    private String payType = null;
    /**
     * "0" and "1" choose which result-page call is made; with any other value no navigation
     * happens, but the calling branch still finishes the page.
     */
    private String supplyType = null;
    /**
     * confirmPayment writes this on a worker thread from the reply's PAYISOK, and the handler
     * reads it afterwards. "1" opens the result page, "2" pays the existing third-party order (or
     * shows the network dialog after payment), and "0" starts a new pre-order.
     */
    private String payOkFlag = null;// 判断订单是否真的支付完成

    /**
     * True from the pay click until the handler takes message 9000. It makes confirmPayment send
     * 9000 rather than 9001, so the status call made after a successful payment gets the
     * post-payment branch.
     */
    private boolean payClicked;// 判断是“去支付”还是“已支付完成”

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Every message first closes the loading dialog that the click showed when it began
            // the request.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // 支付结果
            if (msg.what == 9000) {
                // Message 9000 comes from the pay button's status query. With payOkFlag "1" the
                // server already reports the order as paid, so the user goes to the result page
                // instead of paying again.
                if ("1".equals(payOkFlag)) {
                    // 已支付完成
                    ToastUtil.show(context, "该笔订单已支付成功，无需支付！");
                    // 进入充值信息页
                    if (!typeText.getText().equals("")) {
                        // Navigation happens only when bindOrder set a non-empty type label, which
                        // means the type was 1 or 2; the card and order numbers are stored in the
                        // shared AppConfig fields before navigating.
                        AppConfig.cardNo = order.getCardNo();// 获取卡号
                        AppConfig.orderNo = order.getOrderNo();// 获取交易流水号
                        if ("0".equals(supplyType)) {
                            // The amount is the order money with "00" appended, so "50" becomes
                            // "5000". With supplyType "1" the order's start date, end date and
                            // month money type are passed as well.
                            PageNavigator.toRechargeResult(context, "OrderDetail",
                                    order.getOrderMoney() + "00", supplyType,
                                    "", "", "");
                        } else if ("1".equals(supplyType)) {
                            PageNavigator.toRechargeResult(context, "OrderDetail",
                                    order.getOrderMoney() + "00", supplyType,
                                    order.getSDate(), order.getEDate(),
                                    order.getMonthMoneyType());
                        }
                    }
                    // The page finishes even when no result page was opened.
                    finish();
                } else if ("2".equals(payOkFlag)) {
                    // Cleared before paying so that the confirmPayment call made after payment
                    // success sends 9001, not 9000.
                    payClicked = false;
                    // The four calls differ only in the channel string and the live-mode flag.
                    if ("1".equals(payType)) {
                        // 支付宝支付
                        if (AppConfig.liveMode) {
                            startPayment(AppConfig.sessionId, thirdOrderNo, "ALIPAY",
                                    true);
                        } else {
                            startPayment(AppConfig.sessionId, thirdOrderNo, "ALIPAY",
                                    false);
                        }
                    } else {
                        // 微信支付
                        if (AppConfig.liveMode) {
                            startPayment(AppConfig.sessionId, thirdOrderNo, "WXPAY",
                                    true);
                        } else {
                            startPayment(AppConfig.sessionId, thirdOrderNo, "WXPAY",
                                    false);
                        }
                    }
                } else if ("0".equals(payOkFlag)) {
                    // The same reset as above. "0" means no third-party order can be used yet, so
                    // a pre-order is created first.
                    payClicked = false;
                    if ("1".equals(payType)) {
                        // 支付宝支付
                        if (AppConfig.liveMode) {
                            // Live mode charges the order money parsed as a double; otherwise a
                            // fixed 0.01 is sent with state false. The body is "pcard_recharge_"
                            // followed by the money string.
                            startPreOrder(orderNo, "pcard_recharge_" + orderMoney,
                                    Double.valueOf(orderMoney), "ALIPAY", true, AppConfig.sessionId);
                        } else {
                            startPreOrder(orderNo, "pcard_recharge_" + orderMoney, 0.01, "ALIPAY", false, AppConfig.sessionId);
                        }

                    } else {
                        // 微信支付
                        if (AppConfig.liveMode) {
                            startPreOrder(orderNo, "pcard_recharge_" + orderMoney,
                                    Double.valueOf(orderMoney), "WXPAY", true, AppConfig.sessionId);
                        } else {
                            startPreOrder(orderNo, "pcard_recharge_" + orderMoney, 0.01, "WXPAY", false, AppConfig.sessionId);
                        }
                    }
                }
            } else if (msg.what == 9001) {
                // Message 9001 is the status check made after the payment service reported
                // success; "1" completes the flow the same way as the 9000 case.
                if ("1".equals(payOkFlag)) {
                    // 已支付完成
                    ToastUtil.show(context, "");
                    // 进入充值信息页
                    if (!typeText.getText().equals("")) {
                        AppConfig.cardNo = order.getCardNo();// 获取卡号
                        AppConfig.orderNo = order.getOrderNo();// 获取交易流水号
                        if ("0".equals(supplyType)) {
                            PageNavigator.toRechargeResult(context, "OrderDetail",
                                    order.getOrderMoney() + "00", supplyType,
                                    "", "", "");
                        } else if ("1".equals(supplyType)) {
                            PageNavigator.toRechargeResult(context, "OrderDetail",
                                    order.getOrderMoney() + "00", supplyType,
                                    order.getSDate(), order.getEDate(),
                                    order.getMonthMoneyType());
                        }
                    }
                    finish();
                } else if ("2".equals(payOkFlag)) {
                    // After payment, "2" counts as unconfirmed. The dialog tells the user to check
                    // the order list, and its button closes this page.
                    new AlertDialog.Builder(context).setTitle("").setMessage(
                            "由于网络不稳定,请到充值订单中确认订单最新状态").setPositiveButton("确定",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog,
                                                    int which) {
                                    dialog.dismiss();
                                    finish();
                                }
                            }).create().show();
                }
            } else if (msg.what == 0) {
                // Message 0 carries a text in obj, sent by showMessage or applyRefund.
                ToastUtil.show(context, msg.obj.toString());
            } else if (msg.what == 2006) {
                // 订单取消成功
                new AlertDialog.Builder(context).setTitle("").setMessage(
                        "订单取消成功！")
                        .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
            } else if (msg.what == 2007) {
                // cancelOrder sends this code when the cancel failed but the reply carried a
                // PAYISOK flag; "1" and "2" each get their own text.
                String payisok = (String) msg.obj;
                if ("1".equals(payisok)) {
                    ToastUtil.show(context, "支付成功，不可取消！");
                } else if ("2".equals(payisok)) {
                    ToastUtil.show(context, "目前不可取消，请稍后再试！");
                } else {
                    ToastUtil.show(context, "");
                }
            } else if (msg.what == 2055) {
                // 退款申请成功
                ToastUtil.show(context, msg.obj.toString());
                // Shows the RETMSG that applyRefund received, then closes the page.
                finish();
            } else if (msg.what == 9217) {
                ToastUtil.show(context, "");
            } else if (msg.what == 1000) {
                ToastUtil.show(context, "");
            } else if (msg.what == 2980) {
                // 由于网络不稳定，请到充值订单中确认订单最新状态
                new AlertDialog.Builder(context).setTitle("").setMessage(
                        "由于网络不稳定,请到充值订单中确认订单最新状态").setPositiveButton("确定",
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog,
                                                int which) {
                                dialog.dismiss();
                                finish();
                            }
                        }).create().show();
            } else if (msg.what == 9994) {
                ToastUtil.show(context,
                        "请检查您手机的时间是否正确");
            } else if (msg.what == 1008) {
                ToastUtil.show(context, "连接服务器超时，请稍后再试");
            } else if (msg.what == 5555) {
                ToastUtil.show(context, "");
            } else if (msg.what == 2056) {
                // reportThirdOrderNo sends message 2056 after the server accepts the new
                // third-party number, so payment starts with the number stored by onPreorder.
                if ("1".equals(payType)) {
                    // 支付宝支付
                    if (AppConfig.liveMode) {
                        startPayment(AppConfig.sessionId, thirdOrderNo, "ALIPAY",
                                true);
                    } else {
                        startPayment(AppConfig.sessionId, thirdOrderNo, "ALIPAY",
                                false);
                    }
                } else {
                    // 微信支付
                    if (AppConfig.liveMode) {
                        startPayment(AppConfig.sessionId, thirdOrderNo, "WXPAY",
                                true);
                    } else {
                        startPayment(AppConfig.sessionId, thirdOrderNo, "WXPAY",
                                false);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.order_detail);
        // Kept as a field so the anonymous listeners and the worker threads can reach the
        // activity.
        context = this;
        // 创建dialog
        loadingDialog = new LoadingDialog(OrderDetail.this, "");
        // The back key cannot close the dialog; only the handler or the explicit dismiss calls
        // close it.
        loadingDialog.setCancelable(false);// 设置按返回键不能退出dialog
        initViews();
        // Must come after initViews, because bindOrder writes to the views that initViews looks
        // up.
        bindOrder();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replaces the stored Intent so that bindOrder reads the new "order" extra; without it
        // getIntent would still return the first Intent. The listeners are then set again for the
        // new order.
        setIntent(intent);
        bindOrder();
    }

    // 初始化控件
    private void initViews() {
        // Needs setContentView to have run first; each id is looked up in the order_detail layout.
        payButton = (Button) findViewById(R.id.pay_or_into);
        cancelButton = (Button) findViewById(R.id.od_cancel);
        cancelMoneyButton = (Button) findViewById(R.id.od_cancelmoney);
        detailLayout = (LinearLayout) findViewById(R.id.od_ll);
        tipsLayout = (LinearLayout) findViewById(R.id.ll_tips);
        orderNoText = (TextView) findViewById(R.id.od_orderNo);
        orderMoneyText = (TextView) findViewById(R.id.od_orderMoney);
        cardNoText = (TextView) findViewById(R.id.od_cardNo);
        orderTimeText = (TextView) findViewById(R.id.od_orderTime);
        payTimeText = (TextView) findViewById(R.id.od_payTime);
        finishTimeText = (TextView) findViewById(R.id.od_finishTime);
        stateText = (TextView) findViewById(R.id.od_orderState);
        typeText = (TextView) findViewById(R.id.od_orderType);
        payTypeText = (TextView) findViewById(R.id.od_orderPayType);
    }

    @Override
    public void onBack(View v) {
        super.onBack(v);
        // 结束当前页面
        finish();
        // The static flag decides whether closing this page also opens TcpsMainActivity; it is
        // cleared either way, so a later back press does not open it again.
        if (AirRechargeCardNoFill.orderReady) {
            Intent intent = new Intent();
            intent.setClass(context,
                    TcpsMainActivity.class);
            startActivity(intent);
        }
        AirRechargeCardNoFill.orderReady = false;
    }

    // 显示消息
    private void showMessage(String message) {
        // Sends the text through the handler with code 0 so that the toast is shown on the main
        // thread; the worker methods call this instead of touching the UI.
        Message msg = new Message();
        msg.what = 0;
        msg.obj = message;
        handler.sendMessage(msg);
    }

    // 发起支付
    private void startPreOrder(String orderNo, String body, final double total,
                               String payType, boolean state,String sessionId) {
        // The order number serves as both the request's own order id and its third-party order id.
        ThirdPayReq req = new ThirdPayReq(orderNo, body, total, payType);
        req.setTHIRD_ORDER_ID(orderNo);
        req.setSESSION_ID(sessionId);
        // 提示框不显示
        ThirdPaymentService.getInstance().setToastHint(false);
        // state is the live-mode flag passed from the handler. A failure produces only a log line
        // and a toast; no handler message is sent.
        ThirdPaymentService.getInstance().doPreOreder(this, state, req, new PreOrderListener() {
            @Override
            public void onFailure(String errCode, String errMessage) {
                Log.e("", "errCode:"+errCode+",errMessage:"+errMessage);
                Toast.makeText(OrderDetail.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPreorder(String thirdOrderNo) {
                // Stores the new third-party number before the report thread reads it. The report
                // runs off the main thread because ApiClient.post returns its reply synchronously.
                OrderDetail.this.thirdOrderNo = thirdOrderNo;
                // 订单号传后台
                new Thread() {
                    @Override
                    public void run() {
                        reportThirdOrderNo();
                    }
                }.start();
            }
        });
    }

    // 订单支付
    private void startPayment(String sessionId, String thirdOrderNo, String payType, boolean state) {
        // The session id is set on the service singleton before every payment call.
        ThirdPaymentService.getInstance().setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().doPayment(this, state, thirdOrderNo, payType,
                new PayStatusListener() {
                    @Override
                    public void onCancel() {
                        Toast.makeText(OrderDetail.this, "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onFailure(String errCode, String errMessage) {
                        // Only these three error codes produce a toast; the listener shows nothing
                        // for any other code.
                        switch (errCode) {
                            case "ORDER10045":
                                ToastUtil.show(context, "");
                                break;

                            case "ORDER10044":
                                ToastUtil.show(context, "");
                                break;

                            case "ORDER10001":
                                ToastUtil.show(context, "支付失败：订单号不存在");
                                break;
                        }
                    }

                    @Override
                    public void onSucceed(String result) {
                        // The serial number from the service goes into AppConfig, then the status
                        // is checked again on a worker thread. payClicked is false by now, so the
                        // reply is handled as message 9001.
                        AppConfig.paySerialNo = result;
                        new Thread() {
                            @Override
                            public void run() {
                                confirmPayment();
                            }
                        }.start();
                    }
                });
    }

    // 显示订单信息
    private void bindOrder() {
        // Without an "order" extra nothing is bound and no button gets a listener.
        order = (Order) getIntent().getSerializableExtra("order");
        if (order != null) {
            String payTime, orderTime, finishTime, orderType, orderState;
            // All order fields are copied into activity fields here because the request methods
            // and the handler read them later.
            thirdOrderNo = order.getThirdOrderNo();
            supplyType = order.getSupplyType();
            payType = order.getPayType();
            orderNo = order.getOrderNo();
            orderMoney = order.getOrderMoney();
            cardNumber = order.getCardNo();
            cityNo = order.getCityNo();
            orderTime = order.getOrderTime();
            payTime = order.getPayTime();
            finishTime = order.getFinishTime();
            orderType = order.getOrderType();
            orderState = order.getOrderState();
            // 订单号
            orderNoText.setText(orderNo);
            // 金额
            orderMoneyText.setText(orderMoney + "");
            // 卡号
            cardNoText.setText(cardNumber);
            // 下单时间
            if (orderTime == null || "".equals(orderTime)) {
                orderTimeText.setText("");
            } else {
                // Times must be at least 14 characters laid out as year, month, day, hour, minute
                // and second. They are shown as yyyy-MM-dd  HH:mm:ss with two spaces, and a
                // shorter non-empty string throws StringIndexOutOfBoundsException.
                orderTimeText.setText(orderTime.substring(0, 4) + "-"
                        + orderTime.substring(4, 6) + "-"
                        + orderTime.substring(6, 8) + "  "
                        + orderTime.substring(8, 10) + ":"
                        + orderTime.substring(10, 12) + ":"
                        + orderTime.substring(12, 14));
            }
            // 支付时间
            if (payTime == null || "".equals(payTime)) {
                payTimeText.setText("");
            } else {
                // Same layout and length rule as the order time.
                payTimeText.setText(payTime.substring(0, 4) + "-"
                        + payTime.substring(4, 6) + "-"
                        + payTime.substring(6, 8) + "  "
                        + payTime.substring(8, 10) + ":"
                        + payTime.substring(10, 12) + ":"
                        + payTime.substring(12, 14));
            }
            // 完成时间
            if (finishTime == null || "".equals(finishTime)) {
                finishTimeText.setText("");
            } else {
                finishTimeText.setText(finishTime.substring(0, 4) + "-"
                        + finishTime.substring(4, 6) + "-"
                        + finishTime.substring(6, 8) + "  "
                        + finishTime.substring(8, 10) + ":"
                        + finishTime.substring(10, 12) + ":"
                        + finishTime.substring(12, 14));
            }
            // 订单类型
            String orderTypeText = "";
            // Integer.valueOf throws on a null or non-numeric type. Types other than 1 and 2 leave
            // the label empty, and an empty label stops the handler from navigating to the result
            // page.
            if (Integer.valueOf(orderType) == 1) {
                orderTypeText = "空中充值";
            } else if (Integer.valueOf(orderType) == 2) {
                orderTypeText = "补登缴费";
            }
            typeText.setText(orderTypeText);
            // 支付方式
            if ("1".equals(payType)) {
                payTypeText.setText("");
            } else if ("3".equals(payType)) {
                payTypeText.setText("");
            }
            // 订单状态
            String orderStateText = "";
            // The state sets the colours, the button labels and which panels are visible; states
            // not listed here keep the layout defaults.
            if (Integer.valueOf(orderState) == 0) {
                orderStateText = "";
                stateText.setTextColor(Color.RED);
                payButton.setText("去支付");
                // Without a third-party order number the pay button is only greyed; its click
                // still runs but stops at a toast.
                if (TextUtils.isEmpty(thirdOrderNo)) {
                    payButton.setBackgroundResource(R.color.gray);
                }
                cancelButton.setText("取消订单");
                cancelButton.setBackgroundResource(R.drawable.selector_bt_cancel);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(orderState) == 1) {
                // 已支付，待补登
                orderStateText = "已付款,待补登";
                stateText.setTextColor(Color.RED);
                payButton.setText("去补登");
                cancelButton.setText("去充值");
                cancelButton.setBackgroundResource(R.drawable.selector_bt_gopay);
                tipsLayout.setVisibility(View.VISIBLE);
            } else if (Integer.valueOf(orderState) == 2) {
                orderStateText = "";
                stateText.setTextColor(Color.GREEN);
                // For these states both the detail panel and the tips are hidden.
                detailLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(orderState) == 7) {
                orderStateText = "";
                stateText.setTextColor(Color.GRAY);
                detailLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(orderState) == 9) {
                orderStateText = "";
                stateText.setTextColor(Color.BLUE);
                detailLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(orderState) == 6) {
                orderStateText = "";
                stateText.setTextColor(Color.DKGRAY);
                detailLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(orderState) == 5) {
                orderStateText = "";
                stateText.setTextColor(Color.BLUE);
                detailLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            } else if (Integer.valueOf(orderState) == 8) {
                orderStateText = "";
                stateText.setTextColor(Color.RED);
                detailLayout.setVisibility(View.GONE);
                tipsLayout.setVisibility(View.GONE);
            }
            stateText.setText(orderStateText);
            // The listener is chosen by the label set just above, so these literals must match the
            // ones in the state branches.
            if (payButton.getText().equals("去支付")) {
                // 去支付
                payButton.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // 显示dialog
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                        // Marks the coming status reply as started by this button, which makes
                        // confirmPayment send 9000.
                        payClicked = true;
                        // With no third-party number the click stops here: the dialog is closed
                        // and no request is made.
                        if (TextUtils.isEmpty(thirdOrderNo)) {
                            if (loadingDialog != null) {
                                loadingDialog.dismiss();
                            }
                            ToastUtil.show(context, "");
                        } else {
                            new Thread() {
                                @Override
                                public void run() {
                                    confirmPayment();
                                }
                            }.start();
                        }

                    }
                });
            } else if (payButton.getText().equals("去补登")) {
                payButton.setOnClickListener(new Button.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        PageNavigator.toSupplement(context);
                    }
                });
            }

            // Attached for every bound order; what it does follows the button's current label.
            cancelButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示dialog
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }

                    // 取消订单
                    if (cancelButton.getText().equals("取消订单")) {
                        new Thread() {
                            @Override
                            public void run() {
                                cancelOrder();
                            }
                        }.start();
                    }

                    // 查询充值状态
                    if (cancelButton.getText().equals("去充值")) {
                        // 显示dialog
                        if (loadingDialog != null) {
                            loadingDialog.show();
                        }
                        new Thread() {
                            @Override
                            public void run() {
                                checkPayStatus();
                            }
                        }.start();
                    }
                }
            });

            // Attached for every order; the state check runs at click time on the orderState
            // captured by bindOrder.
            cancelMoneyButton.setOnClickListener(new Button.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // 显示dialog
                    if (loadingDialog != null) {
                        loadingDialog.show();
                    }
                    // 只有已付款待补登的订单可以申请退款
                    if (Integer.valueOf(orderState) == 1) {
                        // The refund request runs on a worker thread; other states get a local
                        // toast and no request is made.
                        new Thread() {
                            @Override
                            public void run() {
                                applyRefund();
                            }
                        }.start();
                    } else {
                        // dialog消失
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        ToastUtil.show(context, "该订单不可申请退款");
                    }
                }
            });

        }
    }

    // 支付完成之后出具支付结果
    private void confirmPayment() {
        // Runs on a worker thread and posts to "payStatus". A RETCODE of "9000" sends 9000 or
        // 9001, depending on payClicked; any other RETCODE sends 2980; an empty reply or any
        // exception sends 1008.
        try {
            String ret = "";
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("ORDERNO", orderNo);
            json.put("THIRDORDERNO", thirdOrderNo);
            json.put("IMEI", AppConfig.imei);
            // CALLTIME is the device clock in milliseconds.
            json.put("CALLTIME", System.currentTimeMillis());
            // SIGN is computed from the object as built so far, so it covers only the fields put
            // above it; a field added after this line is not part of the signature source.
            json.put(
                    "SIGN",
                    AppDes.MD5(ApiClient
                            .buildSignSource(json, new String[]{})));
            // Every backslash is removed from the serialized JSON, including the ones JSONObject
            // inserts when it escapes characters such as '/'.
            String param = json.toString().replace("\\", "");
            ret = ApiClient.post("payStatus", param);
            if (!TextUtils.isEmpty(ret)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(ret, PayConfirmBean.class);
                String retcode = payConfirmBean.getRETCODE();
                // Stored before the message is sent, so the handler sees the new flag when it
                // runs.
                payOkFlag = payConfirmBean.getPAYISOK();
                if ("9000".equals(retcode)) {
                    if (payClicked) {
                        handler.sendEmptyMessage(9000);
                    } else {
                        handler.sendEmptyMessage(9001);
                    }
                } else {
                    // The handler shows this code as the network-instability dialog, which closes
                    // the page.
                    handler.sendEmptyMessage(2980);
                }
            } else {
                // 连接服务器超时
                handler.sendEmptyMessage(1008);
            }
        } catch (final Exception ex) {
            // The exception is logged only in debug mode; the user still sees the timeout toast.
            if (AppConfig.debug) {
                Log.e("", ex.toString());
            }
            // 连接服务器超时
            handler.sendEmptyMessage(1008);
        }
    }

    // 申请退款
    private void applyRefund() {
        // Posts to "refund" with the card and city numbers. A RETCODE of "9000" sends 2055 with
        // RETMSG, any other code sends 0 with RETMSG, and any exception sends 1008.
        try {
            String ret = "";
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("ORDERNO", order.getOrderNo());
            json.put("IMEI", AppConfig.imei);
            json.put("CARDNO", cardNumber);
            json.put("CITYNO", cityNo);
            json.put("CALLTIME", System.currentTimeMillis());
            json.put(
                    "SIGN",
                    AppDes.MD5(ApiClient
                            .buildSignSource(json, new String[]{})));
            String param = json.toString().replace("\\", "");
            ret = ApiClient.post("refund", param);

            // Unlike confirmPayment, this parses the reply without checking whether it is empty;
            // any exception from parsing or reading it lands in the catch below.
            CancelMoneyBean message = GsonUtil.jsonToBean(ret, CancelMoneyBean.class);

            String retcode = message.getRETCODE();
            String msg = message.getRETMSG();
            if ("9000".equals(retcode)) {
                Message message2 = new Message();
                message2.what = 2055;
                message2.obj = msg;
                handler.sendMessage(message2);
            } else {
                Message message2 = new Message();
                message2.what = 0;
                message2.obj = msg;
                handler.sendMessage(message2);
            }

        } catch (Exception ex) {
            if (AppConfig.debug) {
                System.out.println(ex);
            }
            //dialog消失
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // 连接服务器超时
            handler.sendEmptyMessage(1008);
        }
    }

    // 取消订单
    private void cancelOrder() {
        try {
            String ret = "";
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("ORDERNO", order.getOrderNo());
            json.put("THIRDORDERNO", thirdOrderNo);
            json.put("IMEI", AppConfig.imei);
            json.put("CALLTIME", System.currentTimeMillis());
            json.put(
                    "SIGN",
                    AppDes.MD5(ApiClient
                            .buildSignSource(json, new String[]{})));
            String param = json.toString().replace("\\", "");
            ret = ApiClient.post("cancelOrder", param);
            // This reply is parsed through ResponseParser rather than GsonUtil.
            CancelOrderBean cancelOrderBean = ResponseParser.parseCancelOrder(ret);
            String retcode = cancelOrderBean.getRETCODE();
            String msg = cancelOrderBean.getRETMSG();
            // A successful cancel is confirmed by a dialog whose button closes the page.
            if ("9000".equals(retcode)) {
                handler.sendEmptyMessage(2006);
            } else {
                // When a failed cancel's reply includes PAYISOK, the handler uses it to say why;
                // otherwise RETMSG is shown.
                String payisok = cancelOrderBean.getPAYISOK();
                if (TextUtils.isEmpty(payisok)) {
                    showMessage(msg);
                } else {
                    Message message = new Message();
                    message.what = 2007;
                    message.obj = payisok;
                    handler.sendMessage(message);
                }
            }

        } catch (Exception ex) {
            if (AppConfig.debug) {
                System.out.println(ex);
            }
            // dialog消失
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // 连接服务器超时
            handler.sendEmptyMessage(1008);
        }
    }

    // 订单号回传后台
    private void reportThirdOrderNo() {
        // Called on the thread started by onPreorder. It posts the new third-party number to
        // "confirmThirdOrder", and a RETCODE of "9000" sends 2056, which starts payment.
        try {
            String ret = "";
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("ORDERNO", orderNo);
            json.put("THIRDORDERNO", thirdOrderNo);
            json.put("IMEI", AppConfig.imei);
            json.put("CALLTIME", System.currentTimeMillis());
            json.put(
                    "SIGN",
                    AppDes.MD5(ApiClient
                            .buildSignSource(json, new String[]{})));
            String param = json.toString().replace("\\", "");
            ret = ApiClient.post("confirmThirdOrder", param);
            // An empty reply or any exception sends no message, so payment does not start and this
            // method shows the user no text.
            if (!TextUtils.isEmpty(ret)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(ret, PayConfirmBean.class);
                String retcode = payConfirmBean.getRETCODE();
                String retmsg = payConfirmBean.getRETMSG();
                if ("9000".equals(retcode)) {
                    handler.sendEmptyMessage(2056);
                } else {
                    showMessage(retmsg);
                }
            }

        } catch (Exception ex) {
            if (AppConfig.debug) {
                Log.e("预下单订单号传后台接口捕获异常  2056", ex.toString());
            }
        }
    }

    // 查询充值状态
    private void checkPayStatus() {
        // Posts to "loadStatus" for an order that is paid and waiting for supplement. A numeric
        // RETCODE of 9000 leads to checking the reply's own signature, other codes show RETMSG,
        // and a non-numeric code throws NumberFormatException into the catch, which sends 1008.
        try {
            String ret = "";
            JSONObject json = new JSONObject();
            json.put("USERID", AppConfig.userId);
            json.put("ORDERNO", order.getOrderNo());
            json.put("IMEI", AppConfig.imei);
            json.put("CALLTIME", System.currentTimeMillis());
            json.put(
                    "SIGN",
                    AppDes.MD5(ApiClient
                            .buildSignSource(json, new String[]{})));
            String param = json.toString().replace("\\", "");
            ret = ApiClient.post("loadStatus", param);
            IsPayBean isPayBean = GsonUtil.jsonToBean(ret, IsPayBean.class);
            String retcode = isPayBean.getRETCODE();
            String retmsg = isPayBean.getRETMSG();
            if (Integer.valueOf(retcode) == 9000) {
                String state = isPayBean.getSTATE();
                String cardno = isPayBean.getCARDNO();
                String paytime = isPayBean.getPAYTIME();
                String sign2 = isPayBean.getSIGN();
                // 验证签名
                JSONObject json2 = new JSONObject();
                // The reply's signature is recomputed from STATE, CARDNO and PAYTIME, in that
                // order, and compared ignoring case; on a mismatch 5555 is sent and the state is
                // not acted on.
                json2.put("STATE", state);
                json2.put("CARDNO", cardno);
                json2.put("PAYTIME", paytime);
                if (sign2.equalsIgnoreCase(AppDes.MD5(ApiClient
                        .buildSignSource(json2, new String[]{})))) {
                    // State 0 only relabels views, and it does so through runOnUiThread because
                    // this method runs on a worker thread.
                    if (Integer.valueOf(state) == 0) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                stateText.setText("");
                                payButton.setText("");
                            }
                        });
                    } else if (Integer.valueOf(state) == 1) {
                        // dialog消失
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        // 进入充值信息页
                        AppConfig.cardNo = order.getCardNo();// 获取卡号
                        AppConfig.orderNo = order.getOrderNo();// 获取交易流水号
                        // State 1 opens the result page with the same arguments as the handler's
                        // paid branch, then closes this page.
                        if ("0".equals(supplyType)) {
                            PageNavigator.toRechargeResult(context, "OrderDetail",
                                    order.getOrderMoney() + "00", supplyType, "",
                                    "", "");
                        } else if ("1".equals(supplyType)) {
                            PageNavigator.toRechargeResult(context, "OrderDetail",
                                    order.getOrderMoney() + "00", supplyType,
                                    order.getSDate(), order.getEDate(),
                                    order.getMonthMoneyType());
                        }
                        finish();
                    }
                } else {
                    // The handler takes 5555 as a toast and closes the loading dialog.
                    handler.sendEmptyMessage(5555);
                }

            } else {
                // dialog消失
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                showMessage(retmsg);
            }

        } catch (Exception ex) {
            if (AppConfig.debug) {
                System.out.println(ex);
            }
            // dialog消失
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            // 连接服务器超时
            handler.sendEmptyMessage(1008);
        }
    }
}

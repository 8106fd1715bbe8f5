/*
 * Lets the user top up the card whose number and balance are held in AppConfig: they pick an
 * amount from a grid and a payment method, then commit. Commit runs a chain of signed JSON posts
 * on a worker thread: a card check, a fee lookup and order creation. The main-thread handler then
 * asks ThirdPaymentService for a pre-order, reports the third-party order number back to the
 * server, launches the payment and polls the payment status. Worker threads and handler cases pass
 * control to each other through numeric message codes and shared fields such as orderNo,
 * thirdOrderNo, payType, payOk and retryCount, so each step relies on earlier steps having set
 * them. The loading dialog stays up across the chain and is dismissed on errors or before the
 * payment screen opens.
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
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.adapter.MoneyAdapter;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.ApplyForOrderBean;
import com.tordevia.tangshan.bean.Money;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.bean.PoundageBean;
import com.tordevia.tangshan.bean.RechargeVerifyBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.DialogUtils;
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
 * Every server call in this activity follows one pattern. It builds a JSONObject, adds CALLTIME,
 * signs it with MD5 over ApiClient.buildSignSource with no excluded keys, strips backslashes from
 * the serialized text and posts it. It then reads the reply's RETCODE, where "9000" means success.
 */
public class AirRechargeCardNo extends BaseActivity {

    private NoScrollGridView moneyGridView;

    private MoneyAdapter moneyAdapter;

    /**
     * Backs the amount grid. onCreate rebuilds it from AppConfig.rechargeAmounts or three
     * defaults, and the grid click handler indexes it by the clicked position.
     */
    private List<Money> moneyList = new ArrayList<Money>();

    /**
     * Holds the amount in yuan as text, e.g. "50". While it is empty, commit refuses to start. It
     * also goes into the pre-order detail string and, in live mode, becomes the amount paid.
     */
    private String selectedMoney = ""; // 选中的充值金额

    private Button commitButton; //提交按钮

    private TextView cardNoText;  // 卡号

    private TextView balanceText; //余额

    private Context context;

    /**
     * Card balance in yuan, derived in onCreate from AppConfig.cardMoney, which is held in fen.
     */
    private Double balance;

    private RelativeLayout alipayLayout; // 支付宝布局

    private RelativeLayout weixinLayout; // 微信布局

    private RadioButton alipayRadio; // 支付宝单选框

    private RadioButton weixinRadio; // 微信单选框

    /**
     * Set by applyForOrder from the server reply, then reused by the pre-order request,
     * reportThirdOrder and queryPayStatus.
     */
    private String orderNo = ""; // 订单号

    /**
     * The WeChat row and radio set this to "weixin", and the Alipay ones set it to empty. The
     * commit button treats an empty value as no method chosen.
     */
    private String payTypeTag = ""; // 用于判断是选择哪种支付方式来充值

    /**
     * Raised at the start of every queryPayStatus call. When it reaches 3, polling ends with a
     * dialog instead of another query.
     */
    private int retryCount = 0; // 查询支付状态的次数

    /**
     * Cleared once a paid status arrives, so no further status query is started from cases 2057 or
     * 2058.
     */
    private boolean polling = true; // 用于判断是否轮询

    /**
     * The PAYISOK value from the last status reply with RETCODE 9000; "1" means paid.
     */
    private String payOk; // 第三方支付后台服务器支付结果回显

    /**
     * The fee returned by the poundage call, passed straight on to applyForOrder.
     */
    private String poundage; // 手续费

    /**
     * Either "ALIPAY" or "WXPAY", chosen in case 2051 and read again by case 2056 for
     * startPayment. It is separate from the AppConfig.payType codes "1" and "3".
     */
    private String payType; // 支付方式

    /**
     * Set by the pre-order callback; reportThirdOrder, startPayment and queryPayStatus all send
     * it.
     */
    private String thirdOrderNo; // 第三方订单号

    /**
     * The selected yuan times 100, e.g. 50 becomes 5000. It is sent as ORDERMONEY and handed to
     * the result page.
     */
    private int rechargeFen; // 支付金额（分）

    private LoadingDialog loadingDialog;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0: // 显示返回码错误信息，留在本页
                    // msg.obj is the server RETMSG text that showMessage put there.
                    ToastUtil.show(context, msg.obj.toString());
                    break;
                case 2051: // 下单

                    Log.e("mMoney==", selectedMoney);

                    // An AppConfig.payType of "1" means Alipay; any other value takes WeChat.
                    // Outside live mode the amount is fixed at 0.01 instead of the chosen yuan.
                    // For example, selecting 50 sends 50.0 in live mode, and the detail string
                    // reads pcard_recharge_50.
                    if ("1".equals(AppConfig.payType)) {
                        payType = "ALIPAY";
                        if (AppConfig.liveMode) {
                            startPreOrder(orderNo, "pcard_recharge" + "_" + selectedMoney, Double.valueOf(selectedMoney),
                                    "ALIPAY", true, AppConfig.sessionId);
                        } else {
                            startPreOrder(orderNo, "pcard_recharge" + "_" + selectedMoney, 0.01,
                                    "ALIPAY", false, AppConfig.sessionId);
                        }
                    } else {
                        payType = "WXPAY";
                        if (AppConfig.liveMode) {
                            startPreOrder(orderNo, "pcard_recharge" + "_" + selectedMoney, Double.valueOf(selectedMoney),
                                    "WXPAY", true, AppConfig.sessionId);
                        } else {
                            startPreOrder(orderNo, "pcard_recharge" + "_" + selectedMoney, 0.01,
                                    "WXPAY", false, AppConfig.sessionId);
                        }
                    }
                    break;
                case 2056: // 下单成功传后台
                    if (loadingDialog != null)
                        loadingDialog.dismiss();

                    // Reached only after reportThirdOrder gets 9000, so thirdOrderNo and payType
                    // are both already set.
                    if (AppConfig.liveMode) {
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, true);
                    } else {
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, false);
                    }
                    break;
                case 2057: // 继续轮询
                    // The next query starts at once, with no delay between attempts, on a new
                    // thread because it blocks on the network.
                    if (retryCount < 4 && polling) {
                        // 查询支付状态
                        new Thread() {
                            public void run() {
                                queryPayStatus();
                            }
                        }.start();
                    }
                    break;
                case 2058: // 轮询结果
                    // A paid result stops polling and moves to the result page.
                    if ("1".equals(payOk)) {
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        polling = false;
                        ToastUtil.show(context, "");
                        DialogUtils.show(context, "卡片充值操作");
                        // The result page receives the amount in fen, e.g. "5000" for 50 yuan.
                        PageNavigator.toRechargeResult(context, "AirRechargeCardNo", String.valueOf(rechargeFen),
                                "0", "", "", "");
                    } else {
                        // Tracing replies that keep saying unpaid: queries 1 and 2 each start
                        // another query, and query 3 sets retryCount to 3 and shows this dialog
                        // instead. So at most three status queries run along this path.
                        if (retryCount == 3) {
                            new AlertDialog.Builder(context).setTitle("").setMessage("确认支付失败，请到充值订单里进行确认").setPositiveButton(
                                    "确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PageNavigator.openRechargeOrders(context, "AirRechargeCardNo", AppConfig.cardNo);
                                            finish();
                                        }
                                    }).create().show();
                            break;
                        }
                        if (retryCount < 4 && polling) {
                            // 查询支付状态
                            new Thread() {
                                public void run() {
                                    queryPayStatus();
                                }
                            }.start();
                        }
                    }
                    break;
                // queryPayStatus sends this when its third attempt gets a non-9000 code, an empty
                // reply or an exception. The same failures on attempts 1 and 2 send 2057 instead.
                case 2059: // 网络异常
                    if (loadingDialog != null)
                        loadingDialog.dismiss();
                    new AlertDialog.Builder(context).setTitle("").setMessage("由于网络不稳定,请到充值订单中确认订单最新状态").
                            setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            PageNavigator.openRechargeOrders(context, "AirRechargeCardNo", AppConfig.cardNo);
                                            finish();
                                        }
                                    }).create().show();
                    break;
                // applyForOrder sends this for RETCODE 9212, 9213 and 9214 alike.
                case 9212: // 下单次数达到上限
                    new AlertDialog.Builder(context).setTitle("").setMessage("下单次数达到上限，请到充值订单完成未完成订单！").
                            setPositiveButton("确定",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            PageNavigator.openRechargeOrders(context, "AirRechargeCardNo", AppConfig.cardNo);
                                            finish();
                                        }
                                    }).create().show();
                    break;
                // Sent when the SIGN in the order reply does not match the one rebuilt locally.
                case 5555: // 下单返回数据不合法
                    ToastUtil.show(context, "");
                    break;
                // Every exception caught in verifyCard, fetchPoundage and applyForOrder ends here,
                // whatever its cause.
                case 1008: // 请求超时
                    ToastUtil.show(context, "连接服务器超时，请稍后再试");
                    break;
            }
        }

        ;
    };

    /**
     * 加载界面
     */
    private void initViews() {
        // Not cancelable, so the user cannot dismiss it while the request chain or polling is
        // running.
        loadingDialog = new LoadingDialog(context, "");
        loadingDialog.setCancelable(false);
        cardNoText = (TextView) findViewById(R.id.tv_airrecharge_cardno);
        balanceText = (TextView) findViewById(R.id.tv_airrecharge_balance);
        commitButton = (Button) findViewById(R.id.btn_airrecharge_commit);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        weixinLayout = (RelativeLayout) findViewById(R.id.rl_weixin);
        alipayRadio = (RadioButton) findViewById(R.id.rb1);
        weixinRadio = (RadioButton) findViewById(R.id.rb2);

    }

    /**
     * 校验卡可不可以充值
     */
    private void verifyCard(String money) {
        // Runs on a worker thread started by the commit button; money is the amount in fen as
        // text, e.g. "5000". Only RETCODE 9000 with ISOK "1" moves on to fetchPoundage. Any other
        // reply shows RETMSG through showMessage, and an exception sends 1008.
        try {
            JSONObject parames = new JSONObject();
            parames.put("CARDNO", AppConfig.cardNo);
            parames.put("CITYNO", AppConfig.cityNo);
            parames.put("ORDERMONEY", money);
            parames.put("CMONEY", AppConfig.cardMoney);
            parames.put("IMEI", AppConfig.imei);
            parames.put("CALLTIME", System.currentTimeMillis());

            // An empty exclusion list means the signature covers every field put so far. SIGN
            // itself is added only after signing.
            String[] exclue = {};
            String sign = ApiClient.buildSignSource(parames, exclue);
            parames.put("SIGN", AppDes.MD5(sign));

            String urlPath = "verifyTicket";
            // Removes every backslash from the serialized text, including any escapes JSONObject
            // inserted.
            String data = parames.toString().replace("\\", "");
            String json = ApiClient.post(urlPath, data);

            if (!TextUtils.isEmpty(json)) {
                RechargeVerifyBean rechargeVerifyBean = GsonUtil.jsonToBean(json,
                        RechargeVerifyBean.class);
                String retcode = rechargeVerifyBean.getRETCODE();
                String retmsg = rechargeVerifyBean.getRETMSG();

                if ("9000".equals(retcode)) {
                    String isok = rechargeVerifyBean.getISOK();
                    if ("1".equals(isok)) {
                        // 去后台获取手续费
                        fetchPoundage(AppConfig.payType, money);
                    } else {
                        showMessage(retmsg);
                    }

                } else {
                    showMessage(retmsg);
                }
            } else {
                ToastUtil.show(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("校验客票是否可以充值捕获异常2002", e.toString());
            handler.sendEmptyMessage(1008);
        }

    }

    /**
     * 获取手续费
     */
    private void fetchPoundage(String payType, String rechargeFen) {
        // The parameters shadow the payType and rechargeFen fields. Here payType is the AppConfig
        // code "1" or "3", and rechargeFen is the fen text passed from verifyCard. On 9000 the fee
        // is stored in the poundage field and applyForOrder runs on the same worker thread.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("PAYTYPE", payType);
            jsonObject.put("ORDERMONEY", rechargeFen);
            jsonObject.put("CALLTIME", System.currentTimeMillis());

            String[] exclue = {};
            String sign = ApiClient.buildSignSource(jsonObject, exclue);
            jsonObject.put("SIGN", AppDes.MD5(sign));

            String urlPath = "poundage";
            String data = jsonObject.toString().replace("\\", "");
            String json = ApiClient.post(urlPath, data);

            if (!TextUtils.isEmpty(json)) {
                PoundageBean poundageBean = GsonUtil.jsonToBean(json, PoundageBean.class);
                String retcode = poundageBean.getRETCODE();
                String retmsg = poundageBean.getRETMSG();
                if ("9000".equals(retcode)) {
                    poundage = poundageBean.getPOUNDAGE();
                    // 手续费获取成功后，走下单接口
                    applyForOrder(rechargeFen, poundage);
                } else {
                    showMessage(retmsg);
                }
            } else {
                ToastUtil.show(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("", e.toString());
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * 下单
     */
    private void applyForOrder(String rechargeFen, String POUNDAGE) {
        // Creates the server-side order with ORDERTYPE "1" and MONTHTYPE "0", leaving the monthly
        // and date fields empty. rechargeFen again shadows the field and carries the fen text.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CITYNO", AppConfig.cityNo);
            jsonObject.put("CARDNO", AppConfig.cardNo);
            jsonObject.put("CARDTYPE", AppConfig.cardType);
            jsonObject.put("PAYTYPE", AppConfig.payType);
            jsonObject.put("ORDERMONEY", rechargeFen);
            jsonObject.put("BASEMONEY", "");
            jsonObject.put("MONTHMONEYTYPE", "");
            jsonObject.put("POUNDAGE", POUNDAGE);
            jsonObject.put("ORDERTYPE", "1");
            jsonObject.put("TEMINALID", AppConfig.terminalId);
            jsonObject.put("CARDTX", "");
            jsonObject.put("CMONEY", AppConfig.cardMoney);
            jsonObject.put("MONTHTYPE", "0");
            jsonObject.put("MTSDATE", "");
            jsonObject.put("MTEDATE", "");
            jsonObject.put("SDATE", "");
            jsonObject.put("EDATE", "");
            jsonObject.put("YCDATE", "");
            jsonObject.put("CALLTIME", System.currentTimeMillis());

            String[] exclue = {};
            String sign = ApiClient.buildSignSource(jsonObject, exclue);
            jsonObject.put("SIGN", AppDes.MD5(sign));

            String urlPath = "applyOrder";
            String data = jsonObject.toString().replace("\\", "");
            String json = ApiClient.post(urlPath, data);

            if (!TextUtils.isEmpty(json)) {
                ApplyForOrderBean applyForOrderBean = GsonUtil.jsonToBean(json,
                        ApplyForOrderBean.class);
                String retcode = applyForOrderBean.getRETCODE();
                String retmsg = applyForOrderBean.getRETMSG();
                if ("9000".equals(retcode)) {
                    orderNo = applyForOrderBean.getORDERNO();
                    String sign2 = applyForOrderBean.getSIGN();

                    // The reply is checked by rebuilding a sign source from ORDERNO alone and
                    // comparing its MD5 with the reply's SIGN, ignoring case. Only a match
                    // continues to the pre-order via 2051; a mismatch sends 5555. A null SIGN
                    // makes the comparison throw, and the catch reports that as 1008.
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("ORDERNO", orderNo);

                    String[] exclue2 = {};
                    String sign3 = ApiClient.buildSignSource(jsonObject2, exclue2);

                    if (sign2.equalsIgnoreCase(AppDes.MD5(sign3))) {
                        orderNo = applyForOrderBean.getORDERNO();
                        handler.sendEmptyMessage(2051);
                    } else {
                        handler.sendEmptyMessage(5555);
                    }
                } else if ("9212".equals(retcode) || "9213".equals(retcode)
                        || "9214".equals(retcode)) { // 下单次数达到上限
                    handler.sendEmptyMessage(9212);
                } else {
                    showMessage(retmsg);
                }
            } else {
                ToastUtil.show(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("下订单捕获异常2051", e.toString());
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * 显示错误提示信息
     */
    private void showMessage(String errorMessage) {
        // Called from worker threads. It dismisses the dialog and routes the text through handler
        // case 0, so the toast is shown on the main thread.
        if (loadingDialog != null)
            loadingDialog.dismiss();
        Message message = new Message();
        message.what = 0;
        message.obj = errorMessage;
        handler.sendMessage(message);
    }

    /**
     * 开启接口，第三方获取预下单
     */
    private void startPreOrder(String orderNo, String orderDetail, double orderMoney, String channel,
                               boolean isLiveMode, String sessionId) {
        // Our own orderNo is used both as the request's order number and as its THIRD_ORDER_ID.
        ThirdPayReq orderInformationBean = new ThirdPayReq(orderNo, orderDetail, orderMoney, channel);
        orderInformationBean.setTHIRD_ORDER_ID(orderNo);
        orderInformationBean.setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().setToastHint(false);// 设置为false,
        // 支付的时候
        // 任何提示都不再显示
        ThirdPaymentService.getInstance().doPreOreder(this, isLiveMode, orderInformationBean,
                new PreOrderListener() {

                    @Override
                    public void onFailure(String errCode, String errMessage) {
                        // A pre-order failure ends the flow here: the dialog is dismissed and no
                        // further message is sent.
                        if (loadingDialog != null)
                            loadingDialog.dismiss();
                        Log.e("", "errCode:" + errCode + ",errMessage:" + errMessage);
                        Toast.makeText(AirRechargeCardNo.this, "", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onPreorder(String thirdOrderNo) {
                        // The service returns its own order number, which is kept for reporting,
                        // payment and status queries. Reporting it is a blocking post, so it runs
                        // on a new thread.
                        AirRechargeCardNo.this.thirdOrderNo = thirdOrderNo;
                        new Thread() {
                            public void run() {
                                reportThirdOrder();
                            }
                        }.start();
                    }
                });
    }

    // 唤起第三方支付页面
    private void startPayment(String sessionId, String thirdOrderNo, String channel,
                              boolean isLiveMode) {
        // Opens the chosen payment channel for thirdOrderNo. Only onSucceed continues the flow;
        // cancel and failure just show a toast.
        ThirdPaymentService.getInstance().setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().doPayment(this, isLiveMode, thirdOrderNo, channel,
                new PayStatusListener() {
                    @Override
                    public void onCancel() {
                        Toast.makeText(AirRechargeCardNo.this, "", Toast.LENGTH_SHORT)
                                .show();
                    }

                    @Override
                    public void onFailure(String errCode, String errMessage) {
                        // Only these three error codes produce a message; any other code is
                        // ignored.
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
                            default:
                                break;
                        }
                    }

                    @Override
                    public void onSucceed(String payToken) {
                        // 记录支付流水号
                        AppConfig.paySerialNo = payToken;
                        // Shows the loading dialog again, because case 2056 dismissed it before
                        // payment, then starts the first status query on a new thread.
                        if (loadingDialog != null)
                            loadingDialog.show();
                        // 查询支付状态
                        new Thread() {
                            public void run() {
                                queryPayStatus();
                            }

                            ;
                        }.start();
                    }
                });
    }

    /**
     * 第三方下单返回的订单号传后台
     */
    private void reportThirdOrder() {
        // Tells the server which third-party order belongs to orderNo. A 9000 reply moves on to
        // payment via 2056, and any other code shows RETMSG. An empty reply or an exception sends
        // nothing to the handler, so no later step runs.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("ORDERNO", orderNo);
            jsonObject.put("THIRDORDERNO", thirdOrderNo);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CALLTIME", System.currentTimeMillis());

            String[] exclue = {};
            String sign = ApiClient.buildSignSource(jsonObject, exclue);
            jsonObject.put("SIGN", AppDes.MD5(sign));

            String urlPath = "confirmThirdOrder";
            String data = jsonObject.toString().replace("\\", "");
            String json = ApiClient.post(urlPath, data);

            if (!TextUtils.isEmpty(json)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(json, PayConfirmBean.class);
                String retcode = payConfirmBean.getRETCODE();

                String retmsg = payConfirmBean.getRETMSG();
                if ("9000".equals(retcode)) {
                    handler.sendEmptyMessage(2056);
                } else {
                    showMessage(retmsg);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("预下单订单号传后台接口捕获异常  2056",
                        e.toString());
        }
    }

    /**
     * 查询支付结果的最新状态
     */
    private void queryPayStatus() {
        // retryCount is raised before the request, so attempts that throw are counted too. Each
        // call sends one message: 2058 for a 9000 reply, otherwise 2059 on the third attempt and
        // 2057 before it.
        ++retryCount;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("ORDERNO", orderNo);
            jsonObject.put("THIRDORDERNO", thirdOrderNo);
            jsonObject.put("IMEI", AppConfig.imei);
            jsonObject.put("CALLTIME", System.currentTimeMillis());

            String[] exclue = {};
            String sign = ApiClient.buildSignSource(jsonObject, exclue);
            jsonObject.put("SIGN", AppDes.MD5(sign));

            String urlPath = "payStatus";
            String data = jsonObject.toString().replace("\\", "");
            String json = ApiClient.post(urlPath, data);

            if (!TextUtils.isEmpty(json)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(json, PayConfirmBean.class);
                String retcode = payConfirmBean.getRETCODE();
                if ("9000".equals(retcode)) {
                    payOk = payConfirmBean.getPAYISOK();
                    // Stores orderNo in the shared AppConfig whenever a status reply succeeds,
                    // whether or not it reports paid.
                    AppConfig.orderNo = orderNo;
                    handler.sendEmptyMessage(2058);
                } else {
                    if (retryCount == 3)
                        handler.sendEmptyMessage(2059);
                    else
                        handler.sendEmptyMessage(2057);
                }
            } else {
                if (retryCount == 3)
                    handler.sendEmptyMessage(2059);
                else
                    handler.sendEmptyMessage(2057);
            }
        } catch (Exception e) {
            if (AppConfig.debug)
                Log.e("", e.toString());
            if (retryCount == 3)
                handler.sendEmptyMessage(2059);
            else
                handler.sendEmptyMessage(2057);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_airrechargecardno);
        context = this;

        initViews();

        // 余额
        balance = Double.parseDouble(AppConfig.cardMoney) / 100;
        // AppConfig.cardMoney is in fen, and dividing by 100 gives yuan. Double.toString of a
        // whole value ends in ".0", so a lone "0" after the last dot gets another 0 appended. For
        // example, "1500" shows 15.00, while "1550" shows 15.5 and "1234" shows 12.34.
        int index = balance.toString().lastIndexOf(".");
        String b = balance.toString().substring(index + 1);
        if ("0".equals(b)) {
            String am = balance.toString() + "0";
            balanceText.setText(am + "");
        } else {
            balanceText.setText(balance + "");
        }

        cardNoText.setText(AppConfig.cardNo);

        // The row and its radio button set the same state, so tapping either one selects Alipay.
        // The code "1" written to AppConfig.payType is what verifyCard, applyForOrder and case
        // 2051 read.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeTag = "";
                AppConfig.payType = "1"; // 支付宝支付

                alipayRadio.setChecked(true);
                weixinRadio.setChecked(false);
            }
        });
        // Selects WeChat: AppConfig.payType becomes "3" and payTypeTag becomes "weixin". The
        // matching radio listener below does the same.
        weixinLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payTypeTag = "weixin";
                AppConfig.payType = "3"; // 微信支付

                weixinRadio.setChecked(true);
                alipayRadio.setChecked(false);
            }
        });

        alipayRadio.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                payTypeTag = "";
                AppConfig.payType = "1"; // 支付宝支付

                alipayRadio.setChecked(true);
                weixinRadio.setChecked(false);
            }
        });

        weixinRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeTag = "weixin";
                AppConfig.payType = "3"; // 微信支付

                weixinRadio.setChecked(true);
                alipayRadio.setChecked(false);
            }
        });

        moneyGridView = (NoScrollGridView) findViewById(R.id.gv_money_recharge);
        moneyList.clear();
        // A null or empty AppConfig.rechargeAmounts falls back to 30, 50 and 100 yuan.
        int com = (AppConfig.rechargeAmounts == null ? 0 : AppConfig.rechargeAmounts.size());
        if (com == 0) {
            moneyList.add(new Money("30", "0", ""));
            moneyList.add(new Money("50", "0", ""));
            moneyList.add(new Money("100", "0", ""));
        } else {
            for (int i = 0; i < AppConfig.rechargeAmounts.size(); i++) {
                Money money = new Money(AppConfig.rechargeAmounts.get(i), "0", "");
                moneyList.add(money);
            }
        }
        moneyAdapter = new MoneyAdapter(moneyList, context);
        moneyGridView.setAdapter(moneyAdapter);
        // 为GridView添加点击事件
        moneyGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                                                 @Override
                                                 public void onItemClick(AdapterView<?> parent, View view,
                                                                         int position, long id) {
                                                     // Only records the amount; no request is sent until
                                                     // commit.
                                                     view.setSelected(true);
                                                     String money = moneyList.get(position).getMoney();
                                                     Log.e("", money);
                                                     selectedMoney = money;

                                                 }
                                             }
        );

        // When the grid reports a touch at no valid item, the choice is cleared, so commit refuses
        // until another amount is picked.
        moneyGridView.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int motionEvent) {
                selectedMoney = "";
                moneyGridView.setSelection(-1);
                return true;
            }
        });

        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Checks run in order: an amount is chosen, a network is available, and a payment
                // method is chosen. Only then is the fen amount computed and the request chain
                // started off the main thread, because verifyCard and the calls it makes block on
                // the network.
                if (!TextUtils.isEmpty(selectedMoney)) {
                    // Integer.parseInt needs whole-yuan text; e.g. "100" gives 10000 fen below.
                    int rechargeMoney = Integer.parseInt(selectedMoney);

                    if (NetworkUtil.isNetworkAvailable(context)) {
                        if (loadingDialog != null)
                            loadingDialog.show();
                        // The dialog shown just above is dismissed again here, because no request
                        // is started.
                        if ("".equals(payTypeTag)) {
                            if (loadingDialog != null)
                                loadingDialog.dismiss();
                            ToastUtil.show(context, "请选择支付方式");
                        } else {
                            rechargeFen = rechargeMoney * 100;
                            // 校验订单是否可以充值以及下单
                            new Thread() {
                                public void run() {
                                    verifyCard(String.valueOf(rechargeFen));
                                }
                            }.start();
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
}

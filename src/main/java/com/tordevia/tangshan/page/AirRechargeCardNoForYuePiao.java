/*
 * Tops up a monthly pass on a transit card. It shows the card number and the month and total
 * balances passed in the launching intent, and lets the user pick a per-month price from a grid, a
 * start and end month, and a payment channel. On commit, a chain of blocking server calls runs on
 * worker threads: verifyMonthly, then poundage, then applyOrder. The payment library's preorder
 * follows, then confirmThirdOrder, the payment screen and payStatus polling. Each worker step
 * hands UI work to messageHandler by message code, and fields such as orderNo, thirdOrderNo,
 * payIsOk and retryCount carry state from one step to the next.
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
import com.tordevia.tangshan.bean.Money;
import com.tordevia.tangshan.bean.PayConfirmBean;
import com.tordevia.tangshan.bean.PoundageBean;
import com.tordevia.tangshan.bean.RechargeVerifyBean;
import com.tordevia.tangshan.dialog.DatePickerDialog;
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

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONObject;

public class AirRechargeCardNoForYuePiao extends BaseActivity {
    /**
     * Set to this in onCreate; used for dialogs, toasts and navigation, including from the handler
     * and payment callbacks.
     */
    private Context context;
    private Button commitButton;
    private TextView cardNoTv;
    /**
     * Filled by applyForOrder only after the reply's signature matches; later sent as ORDERNO by
     * confirmThirdOrder and pollPayStatus and passed to the preorder.
     */
    private String orderNo = "";
    /**
     * Per-month price in whole yuan as picked in the grid; commit parses it with Integer.parseInt,
     * treats empty as nothing chosen, and a touch on an empty grid area clears it.
     */
    private String baseMoney = "";
    /**
     * Taken from the picked Money item and sent as MONTHMONEYTYPE to verifyMonthly and applyOrder,
     * then handed to the result page.
     */
    private String monthMoneyType = "";
    /**
     * Grid taps only record a price while this is true.
     */
    private boolean isOpenPay = true;
    private List<Money> moneyList = new ArrayList<>();
    private MoneyAdapter moneyAdapter;
    private NoScrollGridView moneyGrid;
    /**
     * Total in yuan as text (price times months); used in the preorder subject and, in live mode,
     * as the amount charged.
     */
    private String payMoney = "";
    /**
     * Set from PAYISOK by pollPayStatus; only "1" counts as paid when message 2058 is handled.
     */
    private String payIsOk;
    /**
     * Commit treats an empty tag as no payment channel chosen and stops with a toast.
     */
    private String payTypeTag = ""; // weixin为微信支付
    private TextView startTimeTv;
    private TextView endTimeTv;
    /**
     * Start month as yyyyMM with a zero-padded month, null until picked; padding keeps the integer
     * comparison in commit in calendar order.
     */
    private String startDate;
    private String endDate;
    private LoadingDialog loadingDialog;
    /**
     * mtStartMonth and mtEndMonth are cut to their first six characters in requests, so they must
     * be at least six long or the request step throws and ends in the timeout toast.
     */
    private String mtStartMonth;
    private String mtEndMonth;
    private String ycDate;
    private String mtMonthBalance;
    private String mtTotalBalance;
    private TextView monthBalanceTv;
    private TextView totalBalanceTv;
    private String monthMoney;
    private RelativeLayout alipayLayout;
    private RelativeLayout weixinLayout;// 微信支付
    private RadioButton alipayRadio;
    private RadioButton weixinRadio;
    /**
     * Counts payStatus queries; pollPayStatus raises it before querying, and the handler uses it
     * to stop after the third query.
     */
    private int retryCount = 0;
    /**
     * Set false once payment is confirmed, so a later 2057 message starts no new query.
     */
    private boolean polling = true;
    /**
     * Fee returned by the poundage call and passed to applyForOrder as POUNDAGE.
     */
    private String poundage;
    /**
     * Channel code for the payment library, "ALIPAY" or "WXPAY", chosen when 2051 is handled and
     * reused by startPayment on 2056.
     */
    private String payType;
    /**
     * Order id from the payment library's preorder callback; sent as THIRDORDERNO and used to open
     * the payment screen.
     */
    private String thirdOrderNo;
    /**
     * Amount in fen (months × price × 100), e.g. 3 months at 50 yuan gives 15000; sent as MMONEY
     * and ORDERMONEY and shown on the result page.
     */
    private int rechargeAmountFen;

    /**
     * Must run after setContentView, because the lookups search the inflated layout. The loading
     * dialog is made non-cancelable so the user can't close it while a request chain runs.
     */
    private void initViews(){
        loadingDialog = new LoadingDialog(context, "");
        loadingDialog.setCancelable(false);
        cardNoTv = (TextView) findViewById(R.id.tv_airrecharge_cardno);
        commitButton = (Button) findViewById(R.id.btn_airrecharge_commit);
        alipayLayout = (RelativeLayout) findViewById(R.id.rl_zhifubao);
        weixinLayout = (RelativeLayout) findViewById(R.id.rl_weiXin);
        alipayRadio = (RadioButton)findViewById(R.id.rb1);
        weixinRadio = (RadioButton)findViewById(R.id.rb2);
        startTimeTv = (TextView)findViewById(R.id.start_time_Tv);
        endTimeTv = (TextView)findViewById(R.id.end_time_Tv);
        moneyGrid = (NoScrollGridView)findViewById(R.id.gv_money_recharge);
        monthBalanceTv = (TextView)findViewById(R.id.tv_yp_time);
        totalBalanceTv = (TextView)findViewById(R.id.tv_yp_allTime);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_airrechargecardnoyuepiao);
        context = this;
        initViews();

        // Extras are read without checks, so the intent must carry them; MONTHMONEY must be
        // present because split is called on it directly.
        Bundle bundle = getIntent().getExtras();
        mtMonthBalance = bundle.getString("MTMONTHBALANCE");
        if(!TextUtils.isEmpty(mtMonthBalance)){
            monthBalanceTv.setText(mtMonthBalance);
        }
        mtTotalBalance = bundle.getString("MTTOTALBALANCE");
        if(!TextUtils.isEmpty(mtTotalBalance)){
            totalBalanceTv.setText(mtTotalBalance);
        }
        monthMoney = bundle.getString("MONTHMONEY");
        moneyList.clear();
        // MONTHMONEY is a '#'-separated price list: "50#80" gives two grid items, with prices "50"
        // and "80", second field "0", and indexes "0" and "1" as the third field.
        String[] strings = monthMoney.split("#");
        for(int i = 0; i < strings.length; i++){
            moneyList.add(new Money(strings[i], "0", String.valueOf(i)));
        }
        mtStartMonth = bundle.getString("MTSDATE");
        mtEndMonth = bundle.getString("MTEDATE");
        ycDate = bundle.getString("YCDATE");
        cardNoTv.setText(AppConfig.cardNo);

        // 开始时间
        startTimeTv.setOnClickListener(new View.OnClickListener() {
            // Captured once when the listener is built, so the picker always opens at the date the
            // screen was created.
            Calendar calendar = Calendar.getInstance();
            @Override
            public void onClick(View view) {
                // 打开日期选择器
                DatePickerDialog dp = new DatePickerDialog(AirRechargeCardNoForYuePiao.this,
                        3, new DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        // The picker's month is zero-based, so one is added and months below ten
                        // get a leading zero: year 2015, month 2 gives "201503", month 11 gives
                        // "201512". The label next to it is set without the padding, e.g. "20153".
                        if(month+1 < 10){
                            startDate = year + "0" + (month+1);
                        }else{
                            startDate = "" + year + (month+1);
                        }
                        startTimeTv.setText(year + "" + (month+1) + "" );
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dp.show();
            }
        });
        // 结束时间
        endTimeTv.setOnClickListener(new View.OnClickListener() {
            Calendar calendar = Calendar.getInstance();
            @Override
            public void onClick(View view) {
                // 打开日期选择器
                DatePickerDialog dp = new DatePickerDialog(AirRechargeCardNoForYuePiao.this,
                        3, new DatePickerDialog.DateSetListener() {
                    @Override
                    public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                        if(month+1 < 10){
                            endDate = year + "0" + (month+1);
                        }else{
                            endDate = "" + year + (month+1);
                        }
                        endTimeTv.setText(year + "" + (month+1) + "" );
                    }
                }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH),
                        calendar.get(Calendar.DAY_OF_MONTH));
                dp.show();
            }
        });
        // The layout and radio listeners keep the two radios mutually exclusive and write
        // AppConfig.payType: "1" for Alipay, "3" for WeChat. applyForOrder sends that value as
        // PAYTYPE, and message 2051 uses it to pick the channel.
        alipayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeTag = "";
                AppConfig.payType = "1";
                alipayRadio.setChecked(true);
                weixinRadio.setChecked(false);
            }
        });
        weixinLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeTag = "weixin";
                AppConfig.payType = "3";//3为微信
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(true);
            }
        });
        alipayRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeTag = "";
                AppConfig.payType = "1";
                alipayRadio.setChecked(true);
                weixinRadio.setChecked(false);
            }
        });
        weixinRadio.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                payTypeTag = "weixin";
                AppConfig.payType = "3";//3为微信
                alipayRadio.setChecked(false);
                weixinRadio.setChecked(true);
            }
        });

        moneyAdapter = new MoneyAdapter(moneyList, context);
        moneyGrid.setAdapter(moneyAdapter);
        // Marks the tapped cell and copies its price and type. The amount is only computed later,
        // at commit.
        moneyGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                if(isOpenPay){
                    view.setSelected(true);
                    String _baseMoney = moneyList.get(position).getMoney();
                    monthMoneyType = moneyList.get(position).getMonthType();
                    baseMoney = _baseMoney;
                }
            }
        });
        // Touching outside the items clears the chosen price, so commit stops at its first check
        // until another item is tapped.
        moneyGrid.setOnTouchInvalidPositionListener(new NoScrollGridView.OnTouchInvalidPositionListener() {
            @Override
            public boolean onTouchInvalidPosition(int i) {
                baseMoney = "";
                moneyGrid.setSelection(-1);
                return true;
            }
        });

        // Checks run in this order: a price is chosen, the network is up, a channel is chosen,
        // both months are set, the end is not before the start, and the month count is nonzero.
        // The loading dialog is shown first and dismissed on each failed check after the network
        // one.
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(!TextUtils.isEmpty(baseMoney)){
                    // baseMoney是选择的金额，一个月的价格
                    final int money2pay = Integer.parseInt(baseMoney);
                    if (NetworkUtil.isNetworkAvailable(context)) {
                        if(loadingDialog != null){
                            loadingDialog.show();// 加载开启   下订单
                        }
                        if("".equals(payTypeTag)){
                            if(loadingDialog != null){
                                loadingDialog.dismiss();
                            }
                            ToastUtil.showToast(context, "请选择支付方式");
                        }else if(!TextUtils.isEmpty(startDate) && !TextUtils.isEmpty(endDate)){
                            // 进行起始月份和结束月份之间的关系约束
                            if(Integer.parseInt(endDate) < Integer.parseInt(startDate)){
                                if(loadingDialog != null){
                                    loadingDialog.dismiss();
                                }
                                ToastUtil.showToast(context, "截至月份需大于起始月份");
                            }else{
                                // 获取充值起始月份和结束月份之间的差距并算上一个月的,例如:201512-201512算一个月
                                int month = calcMonths(startDate, endDate);
                                if(month == 0){
                                    if(loadingDialog != null){
                                        loadingDialog.dismiss();
                                    }
                                    ToastUtil.showToast(context, "数据有误，请退出重试");
                                }else{
                                    // 获取要充值金额
                                    rechargeAmountFen = month*money2pay*100;// * 100表示元换成分

                                    // Continuing the example, a price of "50" over 3 months gives
                                    // rechargeAmountFen 15000 and payMoney "150".
                                    payMoney = String.valueOf(money2pay*month);

                                    // ApiClient.post returns the reply directly, so the whole
                                    // verify, fee and order chain runs on this new thread instead
                                    // of the main thread.
                                    new Thread(){
                                        @Override
                                        public void run() {
                                            checkRechargeable(String.valueOf(rechargeAmountFen));
                                        }
                                    }.start();
                                }
                            }
                        }else{
                            if(loadingDialog != null){
                                loadingDialog.dismiss();
                            }
                            ToastUtil.showToast(context, "请选择起止月份");
                        }
                    } else {
                        ToastUtil.showToast(context, "没有可用的网络，请检查！");
                    }
                }else{
                    ToastUtil.showToast(context, "");
                }
            }
        });



    }

    /** 在充值前再确认一次是否可以充值 */
    private void checkRechargeable(String money) {
        // Signs the request: the fields are turned into a sign source, hashed with MD5 and added
        // as SIGN afterwards, so SIGN is not part of its own source. Backslashes are stripped from
        // the JSON text before posting, which turns org.json's escaped slashes "\/" back into "/".
        // The other requests below follow the same pattern.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("CARDNO", AppConfig.cardNo);// 卡号
            jsonObject.put("CITYNO", AppConfig.cityNo);// 城市编号
            jsonObject.put("MONTHMONEYTYPE", monthMoneyType);// 月票类型
            jsonObject.put("MTSDATE", mtStartMonth.substring(0, 6));// 包月票开始日期
            jsonObject.put("MTEDATE", mtEndMonth.substring(0, 6));// 包月票结束日期
            jsonObject.put("SDATE", startDate);// 充值开始日期
            jsonObject.put("EDATE", endDate);// 充值结束日期
            jsonObject.put("YCDATE", ycDate);
            jsonObject.put("MMONEY", money);// 包月票价格(分)
            jsonObject.put("IMEI", AppConfig.imei);// IMEI标示号
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            String sign = ApiClient.buildSignSource(jsonObject, new String[]{});
            jsonObject.put("SIGN", AppDes.MD5(sign));
            String url = "verifyMonthly";// 请求地址
            String postApiResult = ApiClient.post(url,
                    jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(postApiResult)) {
                RechargeVerifyBean rechargeVerifyBean = GsonUtil
                        .jsonToBean(postApiResult, RechargeVerifyBean.class);
                String retCode = rechargeVerifyBean.getRETCODE();// 返回结果代码
                String retMsg = rechargeVerifyBean.getRETMSG();// 返回结果信息
                // Only RETCODE "9000" counts as success, and ISOK "1" means the card may be topped
                // up. The chain then moves on to the fee query on this same thread, with the
                // amount in fen.
                if ("9000".equals(retCode)) {
                    String isOk = rechargeVerifyBean.getISOK();// 是否可以充值
                    // 1可以充值
                    if ("1".equals(isOk)) {
                        queryPoundage(AppConfig.payType, money);
                    } else {
                        showError(retMsg);
                    }
                } else {
                    showError(retMsg);
                }
            } else {
                ToastUtil.showToast(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("校验月票是否可以充值捕获异常2012", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    // 查询手续费
    private void queryPoundage(String payType2, String orderMoney) {
        // Asks for the fee for the chosen channel and amount. On success it stores the fee and
        // continues straight into applyForOrder on the same thread.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("IMEI", AppConfig.imei);// IMEI标示号
            jsonObject.put("PAYTYPE", payType2);// 支付类型
            jsonObject.put("ORDERMONEY", orderMoney);// 订单金额(分)
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            String sign = ApiClient.buildSignSource(jsonObject, new String[]{});
            jsonObject.put("SIGN", AppDes.MD5(sign));
            String url = "poundage";// 请求地址
            String postApiResult = ApiClient.post(url,
                    jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(postApiResult)) {
                PoundageBean poundageBean = GsonUtil.jsonToBean(
                        postApiResult, PoundageBean.class);
                String retCode = poundageBean.getRETCODE();// 返回结果代码
                String retMsg = poundageBean.getRETMSG();// 返回结果信息
                if ("9000".equals(retCode)) {
                    poundage = poundageBean.getPOUNDAGE();// 手续费
                    applyForOrder(orderMoney, poundage);
                } else {
                    showError(retMsg);
                }
            } else {
                ToastUtil.showToast(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    /**
     * Created in a field initializer while the activity is built on the main thread, so messages
     * run there. Worker threads post codes: 0 shows msg.obj as a toast, 2051 starts the preorder,
     * 2056 opens payment, 2057 queues another status query, 2058 judges the status, 2059 gives up
     * after failed queries, 5555 means a bad reply signature, 9212 means the order limit was
     * reached, and 1008 means a timeout.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    ToastUtil.showToast(context, msg.obj.toString());
                    break;
                case 2051:// 去支付
                    // Both channels take the same path and differ only in the code. In live mode
                    // payMoney is charged as yuan; otherwise a fixed 0.01 is sent with the test
                    // flag.
                    if ("1".equals(AppConfig.payType)) {
                        Log.e("要充值的钱数=======", "pcard_recharge_" + baseMoney
                                + ";money" + payMoney);
                        payType = "ALIPAY";
                        if(AppConfig.liveMode){
                            // 正式
                            preOrder(orderNo, "pcard_recharge_" + payMoney, Double.valueOf(payMoney), payType, true, AppConfig.sessionId);
                        }else {
                            // 测试
                            preOrder(orderNo, "pcard_recharge_" + payMoney, 0.01, payType, false, AppConfig.sessionId);
                        }
                    } else {
                        payType = "WXPAY";
                        if(AppConfig.liveMode){
                            // 正式
                            preOrder(orderNo, "pcard_recharge_" + payMoney, Double.valueOf(payMoney), payType, true, AppConfig.sessionId);
                        }else {
                            // 测试
                            preOrder(orderNo, "pcard_recharge_" + payMoney, 0.01, payType, false, AppConfig.sessionId);
                        }
                    }
                    break;
                case 2056:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    if (AppConfig.liveMode) {
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, true);
                    }else {
                        startPayment(AppConfig.sessionId, thirdOrderNo, payType, false);
                    }
                    break;
                case 2057:
                    // A new query thread starts only while polling is on and fewer than four
                    // queries have run.
                    if (polling) {
                        if (retryCount < 4) {
                            new Thread() {// 再起一个线程进行查询
                                @Override
                                public void run() {
                                    pollPayStatus();
                                }
                            }.start();
                        }
                    }
                    break;
                case 2058:// 查询支付状态结果判断
                    // Paid: stops polling and opens the result page with the fen amount, months
                    // and pass type.
                    if ("1".equals(payIsOk)) {
                        if (loadingDialog != null) {
                            loadingDialog.dismiss();
                        }
                        polling = false;
                        ToastUtil.showToast(context, "");
                        DialogUtils.show(context, "卡片充值操作");
                        PageNavigator.toRechargeResult(context, "AirRechargeCardNoForYuePiao", String.valueOf(rechargeAmountFen), "1", startDate, endDate, monthMoneyType);
                    } else {
                        // Query count runs: the first query makes retryCount 1, and each 2057 adds
                        // one. A third query with no successful result therefore ends either here
                        // with this dialog or with 2059, so at most three queries run per payment.
                        if (retryCount == 3) {
                            new AlertDialog.Builder(context)
                                    .setTitle("")
                                    .setMessage("确认支付失败，请到充值订单里进行确认")
                                    .setPositiveButton(
                                            "确定",
                                            new DialogInterface.OnClickListener() {
                                                @Override
                                                public void onClick(
                                                        DialogInterface dialog,
                                                        int which) {
                                                    PageNavigator.openRechargeOrders(context, "AirRechargeCardNoForYuePiao", AppConfig.cardNo);
                                                    finish();
                                                }
                                            }).create().show();
                        } else {
                            messageHandler.sendEmptyMessage(2057);
                        }
                    }
                    break;
                case 2059:
                    if (loadingDialog != null) {
                        loadingDialog.dismiss();
                    }
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("由于网络不稳定,请到充值订单中确认订单最新状态")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            dialog.dismiss();
                                            PageNavigator.openRechargeOrders(context, "AirRechargeCardNoForYuePiao", AppConfig.cardNo);
                                            finish();
                                        }
                                    }).create().show();
                    break;
                case 5555:
                    ToastUtil.showToast(context, "");
                    break;
                case 9212:
                    new AlertDialog.Builder(context)
                            .setTitle("")
                            .setMessage("下单次数达到上限，请到充值订单完成未完成订单！")
                            .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    PageNavigator.openRechargeOrders(context, "AirRechargeCardNoForYuePiao", AppConfig.cardNo);
                                    finish();
                                }
                            }).create().show();
                    break;
                case 1008:
                    ToastUtil.showToast(context, "连接服务器超时，请稍后再试");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Dismisses the loading dialog and posts message 0, so the server's message is shown as a
     * toast by the handler rather than on the worker thread.
     */
    private void showError(String msg) {
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        Message msgError = new Message();
        msgError.what = 0;
        msgError.obj = msg;
        messageHandler.sendMessage(msgError);
    }

    // 下单
    private void applyForOrder(String orderMoney, String poudage) {
        // Places the order with the selected price, type, months, fee and channel.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);
            jsonObject.put("IMEI", AppConfig.imei);// IMEI标示号
            jsonObject.put("CITYNO", AppConfig.cityNo);// 城市编号
            jsonObject.put("CARDNO", AppConfig.cardNo);// 卡号
            jsonObject.put("CARDTYPE", AppConfig.cardType);// 卡类型
            jsonObject.put("PAYTYPE", AppConfig.payType);// 支付类型(1支付宝，3微信)
            jsonObject.put("ORDERMONEY", orderMoney);// 支付金额(分)
            jsonObject.put("BASEMONEY", baseMoney);// 单月票价
            jsonObject.put("MONTHMONEYTYPE", monthMoneyType);// 月票类型
            jsonObject.put("POUNDAGE", poudage);// 手续费，在手续费接口返回值
            jsonObject.put("ORDERTYPE", "1");// 订单类型
            jsonObject.put("TEMINALID", AppConfig.terminalId);// 终端id
            jsonObject.put("CARDTX", "");
            jsonObject.put("CMONEY", "");
            jsonObject.put("MONTHTYPE", "1");
            jsonObject.put("MTSDATE", mtStartMonth.substring(0, 6));// 包月票开始日期
            jsonObject.put("MTEDATE", mtEndMonth.substring(0, 6));// 包月票结束日期
            jsonObject.put("SDATE", startDate);// 充值开始日期
            jsonObject.put("EDATE", endDate);// 充值结束日期
            jsonObject.put("YCDATE", ycDate);
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            String sign = ApiClient.buildSignSource(jsonObject, new String[]{});
            jsonObject.put("SIGN", AppDes.MD5(sign));
            String url = "applyOrder";// 请求地址
            String postApiResult = ApiClient.post(url,
                    jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(postApiResult)) {
                ApplyForOrderBean unionPayOrderBean = GsonUtil.jsonToBean(
                        postApiResult, ApplyForOrderBean.class);
                String retCode = unionPayOrderBean.getRETCODE();// 返回结果代码
                String retMsg = unionPayOrderBean.getRETMSG();// 返回结果信息
                // On success the reply's SIGN is checked: an MD5 of the sign source built from
                // ORDERNO alone must match it, ignoring case. Only then does 2051 start payment;
                // otherwise 5555 is posted.
                if ("9000".equals(retCode)) {
                    orderNo = unionPayOrderBean.getORDERNO();// 订单号
                    String sign2 = unionPayOrderBean.getSIGN();

                    // 校验返回的订单号签名
                    JSONObject jsonObject2 = new JSONObject();
                    jsonObject2.put("ORDERNO", orderNo);
                    String sign3 = AppDes.MD5(ApiClient.buildSignSource(jsonObject2, new String[]{}));
                    if (sign2.equalsIgnoreCase(sign3)) {
                        orderNo = unionPayOrderBean.getORDERNO();
                        messageHandler.sendEmptyMessage(2051);// 去支付
                    } else {
                        messageHandler.sendEmptyMessage(5555);// 返回签名有误
                    }
                } else {
                    // All three of these codes lead to the same dialog, which sends the user to
                    // the recharge orders and closes this screen.
                    if ("9212".equals(retCode) || "9213".equals(retCode) || "9214".equals(retCode)) {
                        messageHandler.sendEmptyMessage(9212);
                    } else {
                        showError(retMsg);
                    }
                }
            } else {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                ToastUtil.showToast(context, "");
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("下订单捕获异常2051", e.toString());
            }
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            messageHandler.sendEmptyMessage(1008);
        }
    }

    // 第三方支付预下单
    private void preOrder(String orderNumber, String subject, double amount, String payChannel, boolean isRelease, String sessionId) {
        // The app's order number is used both as the order id and as THIRD_ORDER_ID of the
        // request. The library's own toast hints are turned off.
        ThirdPayReq req = new ThirdPayReq(orderNumber, subject, amount, payChannel);
        req.setTHIRD_ORDER_ID(orderNumber);
        req.setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().setToastHint(false);
        ThirdPaymentService.getInstance().doPreOreder(this, isRelease, req, new PreOrderListener() {
            @Override
            public void onFailure(String errCode, String errMessage) {
                if (loadingDialog != null) {
                    loadingDialog.dismiss();
                }
                Log.e("", "errCode:" + errCode + ",errMessage:" + errMessage);
                Toast.makeText(AirRechargeCardNoForYuePiao.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onPreorder(String thirdOrder) {
                thirdOrderNo = thirdOrder;
                new Thread() {
                    @Override
                    public void run() {
                        confirmThirdOrder();
                    }
                }.start();
            }
        });
    }

    // 调起第三方支付
    private void startPayment(String sessionId, String thirdOrder, String payChannel, boolean isRelease) {
        // The session id is set on the library before opening payment. Cancel and the listed error
        // codes only show toasts; no query starts for them.
        ThirdPaymentService.getInstance().setSESSION_ID(sessionId);
        ThirdPaymentService.getInstance().doPayment(this, isRelease, thirdOrder, payChannel, new PayStatusListener() {
            @Override
            public void onCancel() {
                Toast.makeText(AirRechargeCardNoForYuePiao.this, "", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onFailure(String errCode, String errMessage) {
                switch (errCode) {
                    case "ORDER10045":
                        ToastUtil.showToast(context, "");
                        break;
                    case "ORDER10044":
                        ToastUtil.showToast(context, "");
                        break;
                    case "ORDER10001":
                        ToastUtil.showToast(context, "支付失败：订单号不存在");
                        break;
                    default:
                        break;
                }
            }

            @Override
            public void onSucceed(String result) {
                AppConfig.paySerialNo = result;
                if (loadingDialog != null) {
                    loadingDialog.show();
                }
                new Thread() {
                    @Override
                    public void run() {
                        pollPayStatus();
                    }
                }.start();
            }
        });
    }

    /**
     * Inclusive month count between two yyyyMM strings, e.g. 201511 to 201602 gives MONTH 1-10 =
     * -9 plus YEAR 1×12 = 12, so 3+1 = 4. Math.abs makes the order of the arguments irrelevant,
     * and the result is 0 only when parsing fails.
     */
    private int calcMonths(String beginDateStr,String endDateStr) {
        int months = 0;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMM");
        Calendar c1 = Calendar.getInstance();
        Calendar c2 = Calendar.getInstance();
        try {
            c1.setTime(sdf.parse(beginDateStr));
            c2.setTime(sdf.parse(endDateStr));
            // 月份差值
            int result1 = c2.get(Calendar.MONTH) - c1.get(Calendar.MONTH);
            // 年份差值（不同年之间的月份要乘以12）
            int result2 = (c2.get(Calendar.YEAR) - c1.get(Calendar.YEAR)) * 12;
            months = Math.abs(result1 + result2) + 1;// 算头算尾
            return months;
        } catch (ParseException e) {
            e.printStackTrace();
            return months;
        }
    }

    // 支付前预下单进行确认
    private void confirmThirdOrder() {
        // Links the library's order id to the app's order on the server; "9000" posts 2056 to open
        // payment. An empty reply or an exception posts no message, so the chain stops here.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);// 支付用户标识
            jsonObject.put("ORDERNO", orderNo);// 订单编号
            jsonObject.put("THIRDORDERNO", thirdOrderNo);// 第三方订单号
            jsonObject.put("IMEI", AppConfig.imei);// IMEI标示号
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            String sign = ApiClient.buildSignSource(jsonObject, new String[]{});
            jsonObject.put("SIGN", AppDes.MD5(sign));
            String url = "confirmThirdOrder";// 请求地址
            String postApiResult = ApiClient.post(url,
                    jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(postApiResult)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(
                        postApiResult, PayConfirmBean.class);
                String retCode = payConfirmBean.getRETCODE();// 返回结果代码
                String retMsg = payConfirmBean.getRETMSG();// 返回结果信息
                if ("9000".equals(retCode)) {
                    messageHandler.sendEmptyMessage(2056);
                } else {
                    showError(retMsg);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("预下单订单号传后台接口捕获异常  2056", e.toString());
            }
        }
    }

    // 查询支付状态，未成功时重试
    private void pollPayStatus() {
        // Raised before the request, so the first query sees 1 and every failure path below
        // compares against the same count.
        retryCount++;
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("USERID", AppConfig.userId);// 支付用户标识
            jsonObject.put("ORDERNO", orderNo);// 订单编号
            jsonObject.put("THIRDORDERNO", thirdOrderNo);// 第三方订单号
            jsonObject.put("IMEI", AppConfig.imei);// IMEI标示号
            jsonObject.put("CALLTIME", System.currentTimeMillis());
            String sign = ApiClient.buildSignSource(jsonObject, new String[]{});
            jsonObject.put("SIGN", AppDes.MD5(sign));
            String url = "payStatus";// 请求地址
            String postApiResult = ApiClient.post(url,
                    jsonObject.toString().replace("\\", ""));
            if (!TextUtils.isEmpty(postApiResult)) {
                PayConfirmBean payConfirmBean = GsonUtil.jsonToBean(
                        postApiResult, PayConfirmBean.class);
                String retCode2 = payConfirmBean.getRETCODE();// 返回结果代码
                // "9000" only means the query was answered; whether payment went through is in
                // PAYISOK, which is judged when 2058 is handled. The order number is copied into
                // AppConfig.orderNo at this point.
                if ("9000".equals(retCode2)) {
                    payIsOk = payConfirmBean.getPAYISOK();// 支付是否成功(1成功)
                    AppConfig.orderNo = orderNo; // 保存订单号
                    messageHandler.sendEmptyMessage(2058);// 查询支付完毕
                } else {
                    if (retryCount == 3) {
                        messageHandler.sendEmptyMessage(2059);// 3次还是失败
                    } else {
                        messageHandler.sendEmptyMessage(2057);
                    }
                }
            } else {
                // An empty reply and an exception are handled like a non-success code: retry via
                // 2057, or give up with 2059 on the third query.
                if (retryCount == 3) {
                    messageHandler.sendEmptyMessage(2059);// 3次还是失败
                } else {
                    messageHandler.sendEmptyMessage(2057);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug) {
                Log.e("", e.toString());
            }
            if (retryCount == 3) {
                messageHandler.sendEmptyMessage(2059);
            } else {
                messageHandler.sendEmptyMessage(2057);
            }
        }
    }

}

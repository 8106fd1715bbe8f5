/*
 * Lists the user's transit cards as expandable groups and loads the paged order history of
 * whichever card is expanded. onCreate builds the adapter over displayedCards and orderGroups and
 * starts a background card-list fetch; expanding a group, or resuming with a card selected,
 * fetches one page of that card's orders. Network calls run on plain threads and report back only
 * through message codes to the handler, which runs on the main thread and updates toasts, lists
 * and the adapter. The static currentPage, loadingMore and selectedCardNo are shared with
 * RecordsAdapter, whose "show more" row increments the page and calls fetchOrders directly.
 */
package com.tordevia.tangshan.page;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.widget.ExpandableListView;

import com.tordevia.tangshan.R;
import com.tordevia.tangshan.base.BaseActivity;
import com.tordevia.tangshan.bean.CardsBean;
import com.tordevia.tangshan.bean.GetCardNosBean;
import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.bean.QueryOrderBean;
import com.tordevia.tangshan.dialog.LoadingDialog;
import com.tordevia.tangshan.network.ApiClient;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.AppDes;
import com.tordevia.tangshan.util.GsonUtil;
import com.tordevia.tangshan.util.NetworkUtil;
import com.tordevia.tangshan.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * 交易记录页
 */
public class TransactionRecords extends BaseActivity {

    /**
     * One-based page number. It is reset to 1 on resume and when a different group expands, and
     * incremented by the adapter's footer.
     */
    static int currentPage = 1;
    /**
     * myCards receives the server list on the worker thread; displayedCards, the list the adapter
     * shows, is refilled from it on the main thread when message 9000 arrives.
     */
    public static List<CardsBean> myCards = new ArrayList<CardsBean>();
    public static List<CardsBean> displayedCards = new ArrayList<CardsBean>();
    /**
     * Empty until a group is expanded; onResume skips the order fetch while it is empty.
     */
    public static String selectedCardNo = "";
    /**
     * When true, fetchOrders appends the new page to orders instead of clearing them first.
     */
    static boolean loadingMore = false;

    /**
     * Starts at -1, so the first expansion always counts as a change of card and resets paging.
     */
    private int expandedGroup = -1;
    /**
     * 0 means the last page is not yet known; it is set once a page brings the loaded count up to
     * the server total.
     */
    private int lastPage = 0;
    private Context context;
    private LoadingDialog loadingDialog;
    /**
     * orders accumulates across pages; orderGroups holds references to it, one per card.
     */
    private List<Order> orders = new ArrayList<Order>();
    private List<List<Order>> orderGroups = new ArrayList<List<Order>>();
    private RecordsAdapter adapter;
    private ExpandableListView recordsList;
    /**
     * Server total as a string; it is handed to the adapter when message 2060 arrives and must be
     * numeric.
     */
    private String totalOrderCount;
    /**
     * from and cardNo come from the intent extras and decide, on message 9000, which card is
     * expanded automatically.
     */
    private String from = "";
    private String cardNo = "";
    private int cardPosition = 0;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {

        @Override
        public void handleMessage(android.os.Message msg) {
            // Every message dismisses the loading dialog first, whatever its code.
            if (loadingDialog != null) {
                loadingDialog.dismiss();
            }
            if (msg.what == 1) {
//                加载数据为空
                ToastUtil.show(context, "订单查询为空");
            } else if (msg.what == 9000) {
                // Rebuilds the displayed list from myCards and records the index whose number
                // matches cardNo. If several match, the last one wins; if none match, cardPosition
                // keeps its previous value (initially 0).
                displayedCards.clear();
                int cardCount = myCards.size();
                for (int i = 0; i < cardCount; i++) {
                    if (cardNo.equals(myCards.get(i).getCARDNO())) {
                        cardPosition = i;
                        if (AppConfig.debug) {
                            Log.e("0000", "cardNo_from在我的订单中的位置==" + cardPosition);
                        }
                    }
                    displayedCards.add(myCards.get(i));
                    adapter.notifyDataSetChanged();
                }
                // Only these three origins auto-expand. Expanding fires onGroupExpand, which
                // fetches that card's orders.
                if (from.equals("chipRecharge") || from.equals("AirRechargeCardNo") || from.equals("AirRechargeCardNoFill")) {
                    recordsList.expandGroup(cardPosition);
                }

            } else if (msg.what == 0) {// 后台返回的错误信息
                ToastUtil.show(context, msg.obj.toString());

            } else if (msg.what == 9900) {// 上传报文错误
                ToastUtil.show(context, "上传报文参数错误");

            } else if (msg.what == 9994) {
                ToastUtil.show(context, "请检查您手机的时间是否正确");

            } else if (msg.what == 8000) {
                ToastUtil.show(context, "当前页为最后一页");
                // Rolls the shared counter back to the last valid page so it does not keep growing
                // past it.
                currentPage = lastPage;
            } else if (msg.what == 1000) {
                if (orderGroups != null && orderGroups.size() > 0) {
                }
                ToastUtil.show(context, "");
            } else if (msg.what == 1008) {
                if (orderGroups != null && orderGroups.size() > 0) {
                }
                ToastUtil.show(context, "连接服务器超时，请稍后再试");

            } else if (msg.what == 2060) {
                if (totalOrderCount != null) {
                    // Passing the total lets the adapter turn on its footer when more than ten
                    // orders exist.
                    adapter.setLoadedPage(Integer.valueOf(totalOrderCount));
                }
                adapter.notifyDataSetChanged();
            } else if (msg.what == 2016) {
                // No city is set, so both lists are cleared.
                displayedCards.clear();
                orderGroups.clear();
                ToastUtil.show(context, "");
            }
        }
    };

    /**
     * 获取该用户的交通卡列表
     */
    private void fetchCards() {
        try {
            // Without a city number no request is made; message 2016 clears the lists.
            if (TextUtils.isEmpty(AppConfig.cityNo)) {
                handler.sendEmptyMessage(2016);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("USERID", AppConfig.userId); //账户id
                jsonObject.put("STARTTIME", "");
                jsonObject.put("ENDTIME", "");
                // ISPAGE "0" asks for an unpaged result, so the paging fields are left empty.
                jsonObject.put("ISPAGE", "0");
                jsonObject.put("PAGESIZE", "");
                jsonObject.put("PAGE", "");
                jsonObject.put("CITYNO", AppConfig.cityNo);
                jsonObject.put("SEARCHTYPE", "-1");
                jsonObject.put("IMEI", AppConfig.imei);
                jsonObject.put("ORDERTYPE", "");
                jsonObject.put("CALLTIME", System.currentTimeMillis());
                // The signature is built over the fields already put, so SIGN must be added
                // afterwards; newlines are stripped from the MD5 result.
                String signBef = ApiClient.buildSignSource(jsonObject, new String[]{});
                String SIGN = AppDes.MD5(signBef).replaceAll("\n", "");
                jsonObject.put("SIGN", SIGN);

                // Backslashes are removed from the JSON text before posting. The call blocks,
                // which is why this method runs on a worker thread.
                String responseJson = ApiClient.post("cardList", jsonObject.toString().replace("\\", ""));

                GetCardNosBean getCardNosEntity = GsonUtil.jsonToBean(responseJson, GetCardNosBean.class);
                String RETCODE = getCardNosEntity.getRETCODE();
                String RETMSG = getCardNosEntity.getRETMSG();
                getCardNosEntity.getCARDAllCOUNT();
                // RETCODE "9000" is success; an empty-result message sends 1, otherwise myCards is
                // replaced and 9000 is sent. Other codes forward RETMSG as message 0's text.
                if ("9000".equals(RETCODE)) {// 返回成功的结果
                    if (RETMSG.equals("卡号查询为空")) {
                        handler.sendEmptyMessage(1);
                    } else {
                        myCards.clear();
                        myCards.addAll(getCardNosEntity.getCARDS());
                        handler.sendEmptyMessage(9000);// 成功
                    }
                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = RETMSG;
                    handler.sendMessage(msg);
                }
            }

        } catch (Exception e) {
            // Any exception, whether a network, parse or null error, ends in message 1008 and its
            // timeout toast.
            if (AppConfig.debug) System.out.println(e);
            handler.sendEmptyMessage(1008);
        }
    }

    /**
     * 初始化views
     */
    private void initViews() {
        // The static list outlives the activity, so it is emptied before a new adapter is built on
        // it.
        displayedCards.clear();
        recordsList = (ExpandableListView) findViewById(R.id.recordsList);
        adapter = new RecordsAdapter(context, displayedCards, orderGroups);
        recordsList.setAdapter(adapter);
        recordsList.setDivider(null);
        // The card fetch runs off the main thread because ApiClient.post blocks.
        new Thread() {
            @Override
            public void run() {
                fetchCards();
            }
        }.start();
        recordsList.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
                // 只有可扩展的父项索引才会回调，某个父项索引被扩展回调一次
                int count = recordsList.getExpandableListAdapter()
                        .getGroupCount();
                // A different group resets paging and clears the shown orders before page 1 is
                // fetched. Re-expanding the same group keeps currentPage and loadingMore, so the
                // same page is requested again.
                if (expandedGroup != groupPosition) {
                    currentPage = 1;
                    lastPage = 0;
                    loadingMore = false;
                    expandedGroup = groupPosition;
                    selectedCardNo = displayedCards.get(groupPosition).getCARDNO();
                    orderGroups.clear();
                    adapter.notifyDataSetChanged();
                }
                // Every expansion fetches, even of a group expanded before.
                new Thread() {
                    @Override
                    public void run() {
                        fetchOrders(selectedCardNo, currentPage);
                    }
                }.start();
                // Collapsing all other groups keeps at most one expanded, so orderGroups only has
                // to serve one card.
                for (int i = 0; i < count; i++) {
                    if (i != groupPosition) {
                        recordsList.collapseGroup(i);
                    }
                }
            }
        });
    }

    /**
     * 获取订单数据
     *
     * @param cardNo 卡号
     */
    void fetchOrders(String cardNo, int currentPage) {
        try {
            // Stops past a known last page: with lastPage 3, a request for page 4 sends 8000 with
            // no network call.
            if (lastPage > 0 && Integer.valueOf(currentPage) > lastPage) {
                handler.sendEmptyMessage(8000);
            } else if (TextUtils.isEmpty(AppConfig.cityNo)) {
                handler.sendEmptyMessage(2016);
            } else {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("USERID", AppConfig.userId); //账户id
                jsonObject.put("STARTTIME", "");
                jsonObject.put("ENDTIME", "");
                // Paged request with ten orders per page; the same 10 is used below to count
                // loaded orders.
                jsonObject.put("ISPAGE", "1");
                jsonObject.put("PAGESIZE", 10);
                jsonObject.put("PAGE", currentPage);
                jsonObject.put("CITYNO", AppConfig.cityNo);
                jsonObject.put("CARDNO", cardNo);
                jsonObject.put("SEARCHTYPE", "-1");
                jsonObject.put("IMEI", AppConfig.imei);
                jsonObject.put("ORDERTYPE", "");
                jsonObject.put("CALLTIME", System.currentTimeMillis());
                String signBef = ApiClient.buildSignSource(jsonObject, new String[]{});
                String SIGN = AppDes.MD5(signBef).replaceAll("\n", "");
                jsonObject.put("SIGN", SIGN);

                String responseJson = ApiClient.post("orderPage", jsonObject.toString().replace("\\", ""));
                QueryOrderBean queryOrderEntity = GsonUtil.jsonToBean(responseJson, QueryOrderBean.class);
                String RETCODE = queryOrderEntity.getRETCODE();
                String RETMSG = queryOrderEntity.getRETMSG();
                String ORDERALLCOUNT = queryOrderEntity.getORDERAllCOUNT();
                if ("9000".equals(RETCODE)) {// 返回成功的结果
                    if (RETMSG.equals("订单查询为空")) {
                        handler.sendEmptyMessage(1);
                    } else {
                        List<QueryOrderBean.ORDER> orderB = queryOrderEntity.getORDER();
                        int queriedCount = orderB.size();

                        // Example: page 3 returning 4 orders with a total of 24 gives (3 - 1) * 10
                        // + 4 = 24, so lastPage becomes 3.
                        int currentTotal = (Integer.valueOf(currentPage) - 1) * 10 + queriedCount;
                        if (currentTotal == Integer.valueOf(ORDERALLCOUNT)) {
                            lastPage = Integer.valueOf(currentPage);
                        }
                        totalOrderCount = ORDERALLCOUNT;
                        if (orderB != null && queriedCount != 0) {
                            // The first page, or a new card, replaces the list; "show more"
                            // appends to it.
                            if (!loadingMore) {
                                orders.clear();
                            }
                            for (int j = 0; j < queriedCount; j++) {
                                QueryOrderBean.ORDER myOrder = orderB.get(j);
                                Order order = new Order();
                                order.setCardNo(myOrder.getCARDNO());
                                order.setCityNo(myOrder.getCITYNO());
                                order.setFinishTime(myOrder.getFINISHTIME());
                                order.setOrderMoney(myOrder.getORDERMONEY());
                                order.setOrderNo(myOrder.getORDERNO());
                                order.setOrderState(myOrder.getORDERSTATE());
                                order.setOrderTime(myOrder.getORDERTIME());
                                order.setOrderType(myOrder.getORDERTYPE());
                                order.setPayTime(myOrder.getPAYTIME());
                                order.setPoundage(myOrder.getPOUNDAGE());
                                order.setSupplyTime(myOrder.getSUPPLYTIME());
                                order.setPayType(myOrder.getPAYTYPE());
                                order.setSupplyType(myOrder.getSUPPLYTYPE());
                                order.setThirdOrderNo(myOrder.getTHIRDORDERNO());
                                order.setSDate(myOrder.getSDATE());
                                order.setEDate(myOrder.getEDATE());
                                order.setMonthMoneyType(myOrder.getMONTHMONEYTYPE());
                                orders.add(order);
                            }
                            if (!loadingMore) {
                                // orderGroups is cleared only when not appending.
                                orderGroups.clear();
                            }
                            int cardCount = displayedCards.size();
                            // Each displayed card gets the same orders list reference, so the
                            // adapter finds the selected card's orders at any group position.
                            for (int m = 0; m < cardCount; m++) {
                                orderGroups.add(orders);
                            }
                        }
                        // Sent even when the page came back with no orders, so the adapter still
                        // refreshes.
                        handler.sendEmptyMessage(2060);
                    }

                } else {
                    Message msg = new Message();
                    msg.what = 0;
                    msg.obj = RETMSG;
                    handler.sendMessage(msg);
                }
            }
        } catch (Exception e) {
            if (AppConfig.debug) System.out.println(e);
            handler.sendEmptyMessage(1008);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_transactionrecords);
        // context must be set before initViews, which passes it to the adapter.
        context = this;
        loadingDialog = new LoadingDialog(this, "");
        loadingDialog.setCancelable(false);

        initViews();
        Bundle bundle = getIntent().getExtras();
        // Extras are read after the card fetch starts, but message 9000 is handled on this thread
        // after onCreate returns, so from and cardNo are set by then. The activity must be started
        // with extras or this throws.
        from = bundle.getString("from");
        cardNo = bundle.getString("cardNo");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning to the page reloads page 1 and replaces the list; lastPage is not reset here.
        currentPage = 1;
        loadingMore = false;
        // The loading dialog is shown only with a network, and it is closed by the next handler
        // message.
        if (NetworkUtil.isNetworkAvailable(context)) {
            if (loadingDialog != null) {
                loadingDialog.show();
            }
            new Thread() {
                @Override
                public void run() {
                    Log.e("nowClickCardNo", selectedCardNo);
                    if (!"".equals(selectedCardNo)) {
                        fetchOrders(selectedCardNo, currentPage);
                    } else {
                        Log.e("nowClickCardNo", "");
                    }

                }
            }.start();
        } else {
            ToastUtil.show(context, "没有可用的网络，请检查！");
        }

    }
}

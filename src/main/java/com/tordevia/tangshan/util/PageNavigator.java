/*
 * Static helpers, one per target page, that each build an intent with the extras that page reads
 * and start it from the given context. None of them waits for a result. Data reaches the next page
 * only through these extras or through the bundles callers pass in.
 */
package com.tordevia.tangshan.util;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tordevia.tangshan.bean.Order;
import com.tordevia.tangshan.entity.PlaceItem;
import com.tordevia.tangshan.page.AirRecharge;
import com.tordevia.tangshan.page.AirRechargeCardNo;
import com.tordevia.tangshan.page.AirRechargeCardNoFill;
import com.tordevia.tangshan.page.AirRechargeCardNoFillYuePiao;
import com.tordevia.tangshan.page.AirRechargeCardNoForYuePiao;
import com.tordevia.tangshan.page.ChipRecharge;
import com.tordevia.tangshan.page.ConsumeDetail;
import com.tordevia.tangshan.page.FillPlaceActivity;
import com.tordevia.tangshan.page.FillPlaceMap;
import com.tordevia.tangshan.page.GetYuePiaoInfo;
import com.tordevia.tangshan.page.OrderDetail;
import com.tordevia.tangshan.page.SelectFillTypeActivity;
import com.tordevia.tangshan.page.TransactionRecords;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 页面跳转
 */
public class PageNavigator {

    // 刷卡读卡页，cardType 0：客票 1：月票
    public static void openCardTypePage(Context context, String cardType) {
        // The choice travels as a String extra under the key cardType, not as an int.
        context.startActivity(new Intent(context, AirRecharge.class).putExtra("cardType", cardType));
    }

    // 补登缴费：客票
    public static void openTicketFillPage(Context context) {
        context.startActivity(new Intent(context, AirRechargeCardNoFill.class));
    }

    // 补登缴费：月票，先查询月票信息
    public static void openMonthlyFillPage(Context context) {
        context.startActivity(new Intent(context, GetYuePiaoInfo.class));
    }

    /**
     * Every entry of the caller's bundle is forwarded unchanged as an extra.
     */
    public static void openMonthlyTicketPage(Context context, Bundle bundle) {
        context.startActivity(new Intent(context, AirRechargeCardNoFillYuePiao.class).putExtras(bundle));
    }

    // 手机不支持空中充值时去补登缴费
    public static void toMakeUpPayment(Context context) {
        // Opens the page where the user picks which kind of fill payment to make.
        context.startActivity(new Intent(context, SelectFillTypeActivity.class));
    }

    public static void toRecharge(Context context) {
        // Opens the card-number recharge page with no extras.
        context.startActivity(new Intent(context, AirRechargeCardNo.class));
    }

    public static void toMonthlyRecharge(Context context, Bundle bundle) {
        // Like openMonthlyTicketPage, this forwards the bundle's entries as extras.
        context.startActivity(new Intent(context, AirRechargeCardNoForYuePiao.class).putExtras(bundle));
    }

    // 支付完成后刷卡写卡
    public static void toRechargeResult(Context context, String from, String rechargeMoney, String cardType,
                                        String sDate, String eDate, String monthType) {
        // Six String extras are attached. from names the calling page, and the dates and month
        // type are passed on as given, null included.
        Intent intent = new Intent(context, ChipRecharge.class);
        intent.putExtra("from", from);
        intent.putExtra("rechargeMoney", rechargeMoney);
        intent.putExtra("cardType", cardType);
        intent.putExtra("sDate", sDate);
        intent.putExtra("eDate", eDate);
        intent.putExtra("monthType", monthType);
        context.startActivity(intent);
    }

    // 充值订单
    public static void openRechargeOrders(Context context, String from, String cardNo) {
        // from tells the orders page who opened it; TcpsMainActivity passes its own class name.
        context.startActivity(new Intent(context, TransactionRecords.class).putExtra("from", from)
                .putExtra("cardNo", cardNo));
    }

    public static void openOrderDetail(Context context, Order order) {
        // The order goes in as one extra, so Order must be Serializable or Parcelable for this to
        // compile.
        context.startActivity(new Intent(context, OrderDetail.class).putExtra("order", order));
    }

    public static void goConsumeDetail(Context context, Serializable consume) {
        // The detail object is attached as a Serializable extra.
        context.startActivity(new Intent(context, ConsumeDetail.class).putExtra("", consume));
    }

    public static void openMap(Context context, ArrayList<PlaceItem> places) {
        // The list goes in under the key place as a Serializable ArrayList, so every PlaceItem
        // must be serializable when the intent is delivered.
        context.startActivity(new Intent(context, FillPlaceMap.class).putExtra("place", places));
    }

    // 去补登网点
    public static void toSupplement(Context context) {
        // Opens the list of service places where card records can be filled in.
        context.startActivity(new Intent(context, FillPlaceActivity.class));
    }
}

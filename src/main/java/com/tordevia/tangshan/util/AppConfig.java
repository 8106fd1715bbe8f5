/*
 * Static global state for the recharge module, set at launch and then read and written by the
 * pages, plus helpers that reshape terminal and APDU data. The three helpers depend only on their
 * arguments and never read the static fields.
 */
package com.tordevia.tangshan.util;

import com.tordevia.cardpay.table.Apdus;
import com.tordevia.tangshan.bean.ReadCardBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 充值模块的全局参数，由 TcpsMainActivity 设置，各页面读写
 */
public class AppConfig {

    public static boolean debug = false;
    // 支付是否走正式环境
    public static boolean liveMode = true;

    public static String userId;
    public static String sessionId;
    public static String imei;
    public static String cityNo;
    public static String terminalId;

    // 当前充值的卡号、卡内余额（分）、卡类型
    public static String cardNo;
    public static String cardMoney;
    public static String cardType;

    // 支付方式 1：支付宝 3：微信
    public static String payType;
    public static String paySerialNo;
    // 当前订单号
    public static String orderNo;

    // 可选的充值金额，为空时使用默认金额
    public static List<String> rechargeAmounts;

    /**
     * 卡片操作所需的20位终端参数
     */
    public static String getChipKey(String terminalId) {
        // Pads with zeros on the left and keeps the last 20 characters. A 3-character id gets 17
        // leading zeros, a 25-character id loses its first 5 characters, and null counts as empty.
        String key = "00000000000000000000" + (terminalId == null ? "" : terminalId);
        return key.substring(key.length() - 20);
    }

    /**
     * 按出现顺序列出各应用的AID
     */
    public static ArrayList<String> getApplicationIds(ArrayList<ReadCardBean.APDUS> apdus) {
        ArrayList<String> ids = new ArrayList<String>();
        // Keeps the order of first occurrence. Duplicates are found with a linear contains, so the
        // cost grows with the square of the list size.
        for (ReadCardBean.APDUS apdu : apdus) {
            if (!ids.contains(apdu.getAID())) {
                ids.add(apdu.getAID());
            }
        }
        return ids;
    }

    /**
     * 取出一个应用的指令集
     */
    public static ArrayList<Apdus> getApdusForApplication(ArrayList<ReadCardBean.APDUS> apdus, String aid) {
        ArrayList<Apdus> list = new ArrayList<Apdus>();
        for (ReadCardBean.APDUS apdu : apdus) {
            // aid must not be null. Matching entries keep their input order, and each becomes a
            // new Apdus built from its command, type, flag and sequence.
            if (aid.equals(apdu.getAID())) {
                list.add(new Apdus(apdu.getAPDU(), apdu.getTYPE(), apdu.getFLAG(), apdu.getSEQ()));
            }
        }
        return list;
    }
}

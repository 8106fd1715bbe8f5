/*
 * Checks make-up payment of a monthly ticket for a typed card number. A first number one digit
 * short is refused with a toast. Once both fields hold the issued number, the monthly payment
 * screen opens, where the second price option and a span of two months are picked. After the user
 * declines to collect the card number, the server order must hold money 180, supply type 1 and
 * state 1.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.TextView;

import com.tordevia.tangshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubserver.CardServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class FillMonthlyPaymentTest {

    @Test
    public void typedCardNumberPaysMonthsFromTheServersPrices() {
        ModuleRun run = new ModuleRun();
        // Registers the number with the stub card server, so the info lookup for it can succeed.
        CardServer.issue("3150000000000000041");
        SelectFillTypeActivity type = run.click(run.home("u4"), R.id.fill_pay, SelectFillTypeActivity.class).get();
        GetYuePiaoInfo info = run.click(type, R.id.yue_piao, GetYuePiaoInfo.class).get();
        ((EditText) info.findViewById(R.id.et_cardNo)).setText("315000000000000004");
        info.findViewById(R.id.btn_getInfo).performClick();
        // An 18-digit first entry fails this check before the two fields are compared.
        run.toast("请确认首次输入的卡号是否正确");
        ((EditText) info.findViewById(R.id.et_cardNo)).setText("3150000000000000041");
        ((EditText) info.findViewById(R.id.et_cardNo_another)).setText("3150000000000000041");

        AirRechargeCardNoFillYuePiao pay = run.click(info, R.id.btn_getInfo, AirRechargeCardNoFillYuePiao.class).get();
        run.pick(pay, R.id.gv_money, 1);
        // Start and end months one apart in the same year; the total of 180 is then checked on the
        // server's order, not on the page.
        run.pickMonth(pay, R.id.tv_start_time, 2031, 0);
        run.pickMonth(pay, R.id.tv_end_time, 2031, 1);
        pay.findViewById(R.id.rl_weixin).performClick();
        pay.findViewById(R.id.btn_commit).performClick();
        run.answer("是否收藏卡号？", DialogInterface.BUTTON_NEGATIVE);
        OrderDetail detail = run.open(OrderDetail.class).get();

        String orderNo = ((TextView) detail.findViewById(R.id.od_orderNo)).getText().toString();
        assertEquals("180", CardServer.orders.get(orderNo).getString("ORDERMONEY"));
        assertEquals("1", CardServer.orders.get(orderNo).getString("SUPPLYTYPE"));
        assertEquals("1", CardServer.orders.get(orderNo).getString("ORDERSTATE"));
    }
}

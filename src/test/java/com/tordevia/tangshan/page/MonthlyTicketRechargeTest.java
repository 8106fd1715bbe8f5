/*
 * Drives a monthly-ticket recharge from the home page: card type, a first card tap, payment with a
 * rejected and then an accepted month range, and a second tap on the load page that writes the
 * months to the card. It then checks the server's order and the card's file.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.tordevia.cardpay.ContactlessCard;
import com.tordevia.cardpay.VirtualCard;
import com.tordevia.tangshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

import stubserver.CardServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MonthlyTicketRechargeTest {

    @Test
    public void tapPayForMonthsThenTapAgainWritesThem() {
        ModuleRun run = new ModuleRun();
        VirtualCard card = new VirtualCard("3150000000000000025", 500);
        SelectCardTypeActivity type = run.click(run.home("u2"), R.id.air_recharge, SelectCardTypeActivity.class).get();
        run.tap(run.click(type, R.id.yue_piao, AirRecharge.class), card);

        AirRechargeCardNoForYuePiao pay = run.open(AirRechargeCardNoForYuePiao.class).get();
        run.pick(pay, R.id.gv_money_recharge, 0);
        // DatePickerDialog months count from zero, so 2 is the third month and an end month of 0
        // comes before it, which makes the commit show the range toast; the later end month 4
        // passes.
        run.pickMonth(pay, R.id.start_time_Tv, 2031, 2);
        run.pickMonth(pay, R.id.end_time_Tv, 2031, 0);
        pay.findViewById(R.id.rl_weiXin).performClick();
        pay.findViewById(R.id.btn_airrecharge_commit).performClick();
        run.toast("截至月份需大于起始月份");
        run.pickMonth(pay, R.id.end_time_Tv, 2031, 4);

        ActivityController<ChipRecharge> load = run.click(pay, R.id.btn_airrecharge_commit, ChipRecharge.class);
        run.tap(load, card);
        OrderDetail detail = run.open(OrderDetail.class).get();

        String orderNo = ((TextView) detail.findViewById(R.id.od_orderNo)).getText().toString();
        assertEquals("180", CardServer.orders.get(orderNo).getString("ORDERMONEY"));
        assertEquals("2", CardServer.orders.get(orderNo).getString("ORDERSTATE"));
        // The file's first six bytes hold the start and end months picked above, each written as
        // the year followed by the one-based month.
        assertEquals("203103203105", ContactlessCard.toHex(card.file(0x17)).substring(0, 12));
    }
}

/*
 * Checks make-up payment of a ticket for a typed card number. Two differing numbers are refused
 * with a toast, while the same digits typed with spaces are accepted. After the second amount and
 * the payment option are picked, the user agrees to collect the card. The resulting order must be
 * in state "1" with money 50 and show the make-up type, and the server must list the card among
 * u3's collected cards.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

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
public class FillTicketPaymentTest {

    @Test
    public void typedCardNumberIsPaidCollectedAndShown() {
        ModuleRun run = new ModuleRun();
        // Registers the number with the stub card server, so the payment page can find it.
        CardServer.issue("3150000000000000033");
        SelectFillTypeActivity type = run.click(run.home("u3"), R.id.fill_pay, SelectFillTypeActivity.class).get();
        AirRechargeCardNoFill pay = run.click(type, R.id.ke_piao, AirRechargeCardNoFill.class).get();
        ((EditText) pay.findViewById(R.id.etAirrechargeCardno)).setText("3150000000000000033");
        ((EditText) pay.findViewById(R.id.etAirrechargeCardnoOther)).setText("3150000000000000034");
        run.pick(pay, R.id.gv_money, 1);
        pay.findViewById(R.id.rl_weixin).performClick();
        pay.findViewById(R.id.btn_airrecharge_commit).performClick();
        run.toast("两次输入的卡号不一致，请重新输入");
        ((EditText) pay.findViewById(R.id.etAirrechargeCardnoOther)).setText("3150 0000 0000 0000 033");
        pay.findViewById(R.id.btn_airrecharge_commit).performClick();

        // Positive answer to the collect question; the final assertion checks that it added the
        // card under u3.
        run.answer("是否收藏卡号？", DialogInterface.BUTTON_POSITIVE);
        OrderDetail detail = run.open(OrderDetail.class).get();

        String orderNo = ((TextView) detail.findViewById(R.id.od_orderNo)).getText().toString();
        assertEquals("1", CardServer.orders.get(orderNo).getString("ORDERSTATE"));
        assertEquals("50", CardServer.orders.get(orderNo).getString("ORDERMONEY"));
        assertEquals("补登缴费", ((TextView) detail.findViewById(R.id.od_orderType)).getText().toString());
        assertTrue(CardServer.collected.get("u3").containsKey("3150000000000000033"));
    }
}

/*
 * Places three unpaid WeChat orders for one user and card. A fourth commit is then refused with
 * the limit dialog, whose positive button opens the recharge orders page for that card.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.tordevia.tangshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubserver.CardServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class OrderLimitTest {

    @Test
    public void fourthUnpaidOrderSendsTheUserToTheOrders() {
        ModuleRun run = new ModuleRun();
        // With a pay result of -2 the stubbed WeChat payment does not complete, so each order
        // stays unpaid.
        WXAPIFactory.payResult = -2;
        CardServer.issue("3150000000000000116");
        SelectFillTypeActivity type = run.click(run.home("u10"), R.id.fill_pay, SelectFillTypeActivity.class).get();
        AirRechargeCardNoFill fill = run.click(type, R.id.ke_piao, AirRechargeCardNoFill.class).get();
        ((EditText) fill.findViewById(R.id.etAirrechargeCardno)).setText("3150000000000000116");
        ((EditText) fill.findViewById(R.id.etAirrechargeCardnoOther)).setText("3150000000000000116");
        run.pick(fill, R.id.gv_money, 0);
        fill.findViewById(R.id.rl_weixin).performClick();
        for (int orders = 1; orders <= 3; orders++) {
            fill.findViewById(R.id.btn_airrecharge_commit).performClick();
            // The lambda below can capture only an effectively final value, so the loop counter is
            // copied. Each round waits until the server holds exactly that many orders of u10 that
            // carry a third-party order number.
            final int placed = orders;
            run.until(() -> CardServer.orders.values().stream().filter(o -> "u10".equals(o.getString("USERID"))
                    && !o.getString("THIRDORDERNO").isEmpty()).count() == placed);
        }
        fill.findViewById(R.id.btn_airrecharge_commit).performClick();
        run.answer("下单次数达到上限，请到充值订单完成未完成订单！", DialogInterface.BUTTON_POSITIVE);
        TransactionRecords records = run.open(TransactionRecords.class).get();
        assertEquals("3150000000000000116", records.getIntent().getStringExtra("cardNo"));
    }
}

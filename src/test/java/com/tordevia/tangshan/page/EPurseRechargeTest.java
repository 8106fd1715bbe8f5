/*
 * Checks an air recharge of the electronic purse: read the card, pay, then tap the card again to
 * load the money. Tapping card …017, which holds 1000, shows its number and a balance of 10.00.
 * Committing before choosing a payment method is refused with a toast. On the load page a card
 * with a different number is refused, and the right card must then load the purse, leave the order
 * in state "2" and reach a balance of 4000.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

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
public class EPurseRechargeTest {

    @Test
    public void tapPayThenTapAgainLoadsThePurse() {
        ModuleRun run = new ModuleRun();
        VirtualCard card = new VirtualCard("3150000000000000017", 1000);
        TcpsMainActivity home = run.home("u1");
        SelectCardTypeActivity type = run.click(home, R.id.air_recharge, SelectCardTypeActivity.class).get();
        ActivityController<AirRecharge> read = run.click(type, R.id.ke_piao, AirRecharge.class);
        run.tap(read, card);

        AirRechargeCardNo pay = run.open(AirRechargeCardNo.class).get();
        assertEquals("3150000000000000017", ((TextView) pay.findViewById(R.id.tv_airrecharge_cardno)).getText());
        assertEquals("10.00", ((TextView) pay.findViewById(R.id.tv_airrecharge_balance)).getText().toString());
        // First amount in the grid; the order shows 30 and the balance rises from 1000 to 4000, a
        // rise of 3000 in hundredths.
        run.pick(pay, R.id.gv_money_recharge, 0);
        pay.findViewById(R.id.btn_airrecharge_commit).performClick();
        run.toast("请选择支付方式");
        pay.findViewById(R.id.rl_weixin).performClick();

        ActivityController<ChipRecharge> load = run.click(pay, R.id.btn_airrecharge_commit, ChipRecharge.class);
        // A card whose number differs from the order's must be refused, and the same load page
        // must then still accept the right card.
        run.tap(load, new VirtualCard("3150000000000000108", 0));
        run.toast("订单中的卡号与要充值的卡卡号不一致");
        run.tap(load, card);
        OrderDetail detail = run.open(OrderDetail.class).get();

        String orderNo = ((TextView) detail.findViewById(R.id.od_orderNo)).getText().toString();
        assertEquals("2", CardServer.orders.get(orderNo).getString("ORDERSTATE"));
        assertEquals("30", ((TextView) detail.findViewById(R.id.od_orderMoney)).getText().toString());
        assertEquals(4000, card.getBalance());
    }
}

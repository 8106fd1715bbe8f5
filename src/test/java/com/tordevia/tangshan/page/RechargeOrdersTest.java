/*
 * Leaves a WeChat recharge order unpaid, pays it from its detail page reached through the orders
 * list, then reopens it and loads it onto a tapped card. openOrder walks from home through the
 * orders list and its first group to the detail page. It runs twice because the second detail page
 * must show the paid state.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.tencent.mm.opensdk.openapi.WXAPIFactory;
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
public class RechargeOrdersTest {

    @Test
    public void unpaidOrderIsPaidFromItsDetailThenLoadedFromTheList() {
        ModuleRun run = new ModuleRun();
        VirtualCard card = new VirtualCard("3150000000000000058", 200);
        CardServer.issue("3150000000000000058");
        TcpsMainActivity home = run.home("u5");
        SelectFillTypeActivity type = run.click(home, R.id.fill_pay, SelectFillTypeActivity.class).get();
        AirRechargeCardNoFill fill = run.click(type, R.id.ke_piao, AirRechargeCardNoFill.class).get();
        ((EditText) fill.findViewById(R.id.etAirrechargeCardno)).setText("3150000000000000058");
        ((EditText) fill.findViewById(R.id.etAirrechargeCardnoOther)).setText("3150000000000000058");
        run.pick(fill, R.id.gv_money, 0);
        fill.findViewById(R.id.rl_weixin).performClick();
        // Set after the form is filled and before the commit, so this first payment fails and the
        // order is left unpaid with a third-party order number.
        WXAPIFactory.payResult = -2;
        fill.findViewById(R.id.btn_airrecharge_commit).performClick();
        run.until(() -> CardServer.orders.values().stream().anyMatch(o -> "u5".equals(o.getString("USERID"))
                && !o.getString("THIRDORDERNO").isEmpty()));

        OrderDetail unpaid = openOrder(run, home);
        WXAPIFactory.payResult = 0;
        // Resetting the pay result first lets this payment succeed. The ChipRecharge page it
        // starts is not used, because the order is reopened from the list.
        run.click(unpaid, R.id.pay_or_into, ChipRecharge.class);
        OrderDetail paid = openOrder(run, home);
        assertEquals("去充值", ((TextView) paid.findViewById(R.id.od_cancel)).getText().toString());
        ActivityController<ChipRecharge> load = run.click(paid, R.id.od_cancel, ChipRecharge.class);
        run.tap(load, card);
        run.open(OrderDetail.class);
        // The card was built with 200 and must read 3200 once the paid order is loaded.
        assertEquals(3200, card.getBalance());
    }

    /** Opens the user's only order from the orders list. */
    private static OrderDetail openOrder(ModuleRun run, TcpsMainActivity home) {
        TransactionRecords records = run.click(home, R.id.recharge_orders, TransactionRecords.class).get();
        ExpandableListView list = records.findViewById(R.id.recordsList);
        run.until(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        // The child at index 1 is clicked, so the wait needs more than one child, not just a
        // non-empty group.
        run.until(() -> list.getExpandableListAdapter().getChildrenCount(0) > 1);
        list.getExpandableListAdapter().getChildView(0, 1, false, null, list).findViewById(R.id.content).performClick();
        return run.open(OrderDetail.class).get();
    }
}

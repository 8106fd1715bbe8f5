package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ExpandableListView;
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
public class RechargeOrdersTest {

    @Test
    public void paidOrderFoundInTheListIsLoadedFromItsDetail() {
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
        fill.findViewById(R.id.btn_airrecharge_commit).performClick();
        run.answer("是否收藏卡号？", DialogInterface.BUTTON_NEGATIVE);
        run.open(OrderDetail.class);

        TransactionRecords records = run.click(home, R.id.recharge_orders, TransactionRecords.class).get();
        ExpandableListView list = records.findViewById(R.id.recordsList);
        run.until(() -> list.getExpandableListAdapter().getGroupCount() == 1);
        list.expandGroup(0);
        run.until(() -> list.getExpandableListAdapter().getChildrenCount(0) > 1);
        TextView row = (TextView) list.getExpandableListAdapter().getChildView(0, 1, false, null, list)
                .findViewById(R.id.order_orderState);
        assertEquals("已付款，待补登", row.getText().toString());
        ((android.view.View) row.getParent().getParent()).performClick();
        OrderDetail detail = run.open(OrderDetail.class).get();
        assertEquals("去充值", ((TextView) detail.findViewById(R.id.od_cancel)).getText().toString());

        ActivityController<ChipRecharge> load = run.click(detail, R.id.od_cancel, ChipRecharge.class);
        run.tap(load, card);
        run.open(OrderDetail.class);
        assertEquals(3200, card.getBalance());
    }
}

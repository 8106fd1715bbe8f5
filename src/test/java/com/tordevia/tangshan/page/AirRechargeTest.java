/*
 * Checks that a card that answers too slowly for air recharge sends the user to make-up payment. A
 * VirtualCard whose answers are delayed is tapped on the air recharge page. The test confirms the
 * unsupported-phone dialog, expects SelectFillTypeActivity to open, and checks that state "0" is
 * stored locally and sent to the card server under the device IMEI.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;

import com.tordevia.cardpay.VirtualCard;
import com.tordevia.tangshan.R;
import com.tordevia.tangshan.util.AppConfig;
import com.tordevia.tangshan.util.NfcStateStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;

import stubserver.CardServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class AirRechargeTest {

    @Test
    public void phoneTooSlowForTheCardIsRecordedAndSentToMakeUpPayment() {
        ModuleRun run = new ModuleRun();
        VirtualCard card = new VirtualCard("3150000000000000090", 1000);
        // Delay on each card answer, making the read slow enough to reach the phone-too-slow path.
        card.answerDelay = 450;
        SelectCardTypeActivity type = run.click(run.home("u9"), R.id.air_recharge, SelectCardTypeActivity.class).get();
        run.tap(run.click(type, R.id.ke_piao, AirRecharge.class), card);

        run.answer("您的手机暂不支持此卡的充值功能,请进行补登缴费。", DialogInterface.BUTTON_POSITIVE);
        run.open(SelectFillTypeActivity.class);
        assertEquals("0", NfcStateStore.getInstance(run.app).getState());
        assertEquals("0", CardServer.phones.get(String.valueOf(AppConfig.imei)));
    }
}

/*
 * Checks the card records page after a tap: card number, balance and one ride record with its
 * detail screen. The virtual card starts at 1000 and takes one ride of 200. The page must show
 * 8.00 and the record 2.00, so amounts are in hundredths. Clicking the record opens ConsumeDetail,
 * which shows the amount, the terminal number and the 14-digit ride time split into date and
 * clock, with two spaces between them.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;

import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.cardpay.VirtualCard;
import com.tordevia.tangshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.ConscryptMode;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CardRecordsActivityTest {

    @Test
    public void tapShowsCardNumberBalanceAndRecords() {
        ModuleRun run = new ModuleRun();
        VirtualCard card = new VirtualCard("3150000000000000082", 1000);
        // One ride of 200 on a balance of 1000; the page must then show 800 as "8.00".
        card.ride(200, "000000012345", "20261217083015");
        ActivityController<CardRecordsActivity> records = run.click(run.home("u7"), R.id.card_records, CardRecordsActivity.class);
        run.tap(records, card);
        ListView list = records.get().findViewById(R.id.lv_getconsume);
        // Records load asynchronously, so the test waits for the adapter before reading any field.
        run.until(() -> list.getAdapter() != null);

        assertEquals("3150000000000000082", ((TextView) records.get().findViewById(R.id.p1_cardid)).getText().toString());
        assertEquals("8.00", ((TextView) records.get().findViewById(R.id.p1_money)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        ConsumeDetail detail = run.open(ConsumeDetail.class).get();
        assertEquals("2.00", ((TextView) detail.findViewById(R.id.trans_money)).getText().toString());
        assertEquals("000000012345", ((TextView) detail.findViewById(R.id.trans_imei)).getText().toString());
        assertEquals("2026-12-17  08:30:15", ((TextView) detail.findViewById(R.id.trans_time)).getText().toString());
    }
}

/*
 * Checks the collected-cards list: a tap renames a card and a long press deletes it, and both
 * changes are saved to the stub card server. User u6 starts with two unnamed cards. Tapping the
 * first opens an edit dialog that refuses an empty name and then saves a nickname, which must
 * appear both in the server map and in the list row. A long press on the second card, once
 * confirmed, must remove it from the server and leave one row.
 */
package com.tordevia.tangshan.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Dialog;
import android.content.DialogInterface;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tordevia.tangshan.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowDialog;

import java.util.LinkedHashMap;
import java.util.Map;

import stubserver.CardServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class CollectActivityTest {

    @Test
    public void collectedCardsAreRenamedByTapAndDeletedByLongPress() {
        ModuleRun run = new ModuleRun();
        // LinkedHashMap keeps insertion order, which the list is expected to follow: row 0 is the
        // …066 card and row 1 the …074 card.
        Map<String, String> mine = new LinkedHashMap<>();
        mine.put("3150000000000000066", "");
        mine.put("3150000000000000074", "");
        CardServer.collected.put("u6", mine);
        CollectActivity page = run.click(run.home("u6"), R.id.collect_cards, CollectActivity.class).get();
        ListView list = page.findViewById(R.id.collect);
        run.until(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);

        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText name = edit.findViewById(R.id.et_content);
        // Saving with an empty field must set an error on the EditText instead of saving.
        edit.findViewById(R.id.btn_add).performClick();
        assertEquals("输入内容不能为空", name.getError().toString());
        name.setText("上班卡");
        edit.findViewById(R.id.btn_add).performClick();
        // Waits on the server map first, then on the redrawn row, since the list refreshes only
        // after the save completes.
        run.until(() -> "上班卡".equals(mine.get("3150000000000000066")));
        run.until(() -> "上班卡".equals(((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nick)).getText().toString()));
        assertEquals("上班卡", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.nick)).getText().toString());

        // Calls the long-click listener directly with position 1, the …074 card.
        list.getOnItemLongClickListener().onItemLongClick(list, list.getAdapter().getView(1, null, list), 1, 1);
        run.answer("", DialogInterface.BUTTON_POSITIVE);
        run.until(() -> list.getAdapter().getCount() == 1);
        assertFalse(mine.containsKey("3150000000000000074"));
        assertEquals(1, list.getAdapter().getCount());
    }
}

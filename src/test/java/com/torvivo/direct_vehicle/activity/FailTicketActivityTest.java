/*
 * Opens the failed-ticket list and checks that the refresh spinner is not showing, that it holds
 * nine items, and that clicking the first item's item_all view starts TicketDataActivity.
 */
package com.torvivo.direct_vehicle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;

import com.torvivo.direct_vehicle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FailTicketActivityTest {

    @Test
    public void listsTheTicketsWithoutASpinnerAndOpensOne() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FailTicketActivity.class);
        FailTicketActivity activity = Robolectric.buildActivity(FailTicketActivity.class, intent).setup().get();
        SwipeRefreshLayout swipe = activity.findViewById(R.id.swipe);
        RecyclerView list = activity.findViewById(R.id.recycler_view);
        // After setup the list is already filled, so the swipe layout must not be left refreshing.
        assertFalse(swipe.isRefreshing());
        assertEquals(9, list.getAdapter().getItemCount());

        // getChildAt(0) relies on the RecyclerView having laid out its first row during setup.
        list.getChildAt(0).findViewById(R.id.item_all).performClick();
        assertEquals(TicketDataActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }
}

/*
 * Checks that BuyTicketActivity's station list holds nine items, lays out all nine rows, and is
 * exactly nine rows tall.
 */
package com.torvivo.direct_vehicle.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.torvivo.direct_vehicle.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BuyTicketActivityTest {

    @Test
    public void showsNineStationRowsInANineRowList() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BuyTicketActivity.class);
        BuyTicketActivity activity = Robolectric.buildActivity(BuyTicketActivity.class, intent).setup().get();
        RecyclerView stations = activity.findViewById(R.id.recycler_week);
        float density = activity.getResources().getDisplayMetrics().density;
        assertEquals(9, stations.getAdapter().getItemCount());
        // A child count of nine means every row is laid out, not just those that fit on screen.
        assertEquals(9, stations.getChildCount());
        // Each row is 24 dp converted to pixels with rounding. At density 1.5, 24*1.5+0.5=36.5
        // truncates to 36, so nine rows give 324 pixels.
        assertEquals(9 * (int) (24 * density + 0.5f), stations.getHeight());
    }
}

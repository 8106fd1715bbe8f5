/*
 * Checks that the day page of the ticket-detail pager keeps a row list per selected day: the first
 * day shows a header plus eight rows, the second a header plus three, and going back to the first
 * restores its eight.
 */
package com.torvivo.direct_vehicle.fragment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;

import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.activity.DirectDataActivity;
import com.torvivo.direct_vehicle.view.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class DayFragmentTest {

    @Test
    public void eachDayKeepsItsOwnRows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectDataActivity.class);
        DirectDataActivity activity = Robolectric.buildActivity(DirectDataActivity.class, intent).setup().get();
        NoScrollViewPager pager = activity.findViewById(R.id.view_pager);
        // Page 0 of the pager is the day fragment; instantiateItem gives its instance so both of
        // its lists can be read.
        DayFragment day = (DayFragment) pager.getAdapter().instantiateItem(pager, 0);
        RecyclerView rows = day.getView().findViewById(R.id.recycler_view);
        RecyclerView days = day.getView().findViewById(R.id.recyclerView);
        // Idle the main looper so the extra page loaded when the end of the list shows has been
        // added before counting.
        shadowOf(Looper.getMainLooper()).idle();
        // the first day's 3 rows, then one page more (5) when the list end shows
        assertEquals(1 + 8, rows.getAdapter().getItemCount());

        days.getChildAt(1).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Picking the second day replaces the rows: one header plus three.
        assertEquals(1 + 3, rows.getAdapter().getItemCount());

        // Returning to the first day brings back all eight rows, extra page included, so each
        // day's rows are kept rather than loaded again from the first page.
        days.getChildAt(0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1 + 8, rows.getAdapter().getItemCount());
    }
}

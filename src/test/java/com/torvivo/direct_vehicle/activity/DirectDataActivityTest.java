/*
 * Exercises the ticket-detail activity. It gathers the pager title views from the indicator,
 * checks that there are three with the expected text on the second, and clicks that one to move
 * the view pager and swap the selected state. It then checks the weekly fragment's list (header
 * plus nine rows), the station list that unfolds from openStation and folds again when a station
 * is picked, and that the buy button starts TicketDataActivity.
 */
package com.torvivo.direct_vehicle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.fragment.WeekFragment;
import com.torvivo.direct_vehicle.view.DirectPagerTitleView;
import com.torvivo.direct_vehicle.view.NoScrollViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DirectDataActivityTest {

    @Test
    public void ticketKindTabsStationFoldAndBuy() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectDataActivity.class);
        DirectDataActivity activity = Robolectric.buildActivity(DirectDataActivity.class, intent).setup().get();
        NoScrollViewPager pager = activity.findViewById(R.id.view_pager);
        List<DirectPagerTitleView> titles = new ArrayList<>();
        // The title views are found by walking the indicator's view tree rather than by id, since
        // they are created in code.
        collectTitles(activity.findViewById(R.id.magic_indicator), titles);
        assertEquals(3, titles.size());
        assertEquals("周票", titles.get(1).getText());
        assertTrue(titles.get(0).isSelected());

        titles.get(1).performClick();
        // Idle the main looper so the page change and selection updates caused by the click have
        // run before asserting.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(1, pager.getCurrentItem());
        assertTrue(titles.get(1).isSelected());
        assertFalse(titles.get(0).isSelected());
        // instantiateItem hands back the fragment for page 1, giving access to its view and list.
        WeekFragment week = (WeekFragment) pager.getAdapter().instantiateItem(pager, 1);
        RecyclerView weeks = week.getView().findViewById(R.id.recycler_view);
        assertEquals(1 + 9, weeks.getAdapter().getItemCount());

        View openStation = activity.findViewById(R.id.openStation);
        RecyclerView stations = activity.findViewById(R.id.recycler_week);
        // Opening the station list hides the opener; clicking the first station folds the list and
        // shows the opener again.
        openStation.performClick();
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.GONE, openStation.getVisibility());
        assertEquals(View.VISIBLE, stations.getVisibility());
        stations.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, openStation.getVisibility());
        assertEquals(View.GONE, stations.getVisibility());

        activity.findViewById(R.id.buyTicket).performClick();
        assertEquals(TicketDataActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Depth-first walk that adds each DirectPagerTitleView in child order; it does not descend
     * into a title view, and views that are neither titles nor groups are skipped.
     */
    private static void collectTitles(View view, List<DirectPagerTitleView> titles) {
        if (view instanceof DirectPagerTitleView) {
            titles.add((DirectPagerTitleView) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTitles(((ViewGroup) view).getChildAt(i), titles);
            }
        }
    }
}

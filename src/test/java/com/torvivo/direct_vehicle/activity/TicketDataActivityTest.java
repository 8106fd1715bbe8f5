/*
 * Opens the ticket page and checks its status image, then opens the date dialog and checks the
 * number of days and the first row's text and background, and finally opens the rating dialog and
 * checks that setting a rating shows a toast with the value.
 */
package com.torvivo.direct_vehicle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.dialog.StarDialog;
import com.torvivo.direct_vehicle.dialog.TicketDateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TicketDataActivityTest {

    @Test
    public void dateDialogListsTheDaysAndStarDialogToastsTheRating() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketDataActivity.class);
        TicketDataActivity activity = Robolectric.buildActivity(TicketDataActivity.class, intent).setup().get();
        // The status image must already have a drawable after setup.
        assertNotNull(((ImageView) activity.findViewById(R.id.ticketStatus)).getDrawable());

        activity.findViewById(R.id.carTime).performClick();
        // getLatestDialog returns the most recently shown dialog, so it must be the date dialog
        // the carTime click just opened.
        Dialog dates = ShadowDialog.getLatestDialog();
        assertTrue(dates instanceof TicketDateDialog && dates.isShowing());
        RecyclerView days = dates.findViewById(R.id.dateRecycler);
        // 2019-8-4 to 2020-9-7, both included
        assertEquals(401, days.getAdapter().getItemCount());
        // Idle the main looper so the dialog's list has laid out its rows before getChildAt(0) is
        // read.
        shadowOf(Looper.getMainLooper()).idle();
        TextView first = days.getChildAt(0).findViewById(R.id.textDate);
        // The first row shows the start date followed by its weekday, and its background must be a
        // GradientDrawable filled with directMain.
        assertEquals("2019年8月4日      周日", first.getText().toString());
        assertEquals(activity.getResources().getColor(R.color.directMain),
                ((GradientDrawable) first.getBackground()).getColor().getDefaultColor());
        // Closing the date dialog leaves the rating dialog as the only one showing.
        dates.dismiss();

        activity.findViewById(R.id.appraisal).performClick();
        Dialog stars = ShadowDialog.getLatestDialog();
        assertTrue(stars instanceof StarDialog && stars.isShowing());
        ((RatingBar) stars.findViewById(R.id.rgb_ping)).setRating(4);
        assertEquals("评价了4.0星", ShadowToast.getTextOfLatestToast());
    }
}

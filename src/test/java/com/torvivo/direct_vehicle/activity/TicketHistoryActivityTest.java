/*
 * Opens the purchase-history activity and checks the text of its title view, reached by position
 * from the content frame.
 */
package com.torvivo.direct_vehicle.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class TicketHistoryActivityTest {

    @Test
    public void showsThePurchaseRecord() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TicketHistoryActivity.class);
        TicketHistoryActivity activity = Robolectric.buildActivity(TicketHistoryActivity.class, intent).setup().get();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // The title is the first child of the first view under the content root; a change to the
        // top of the page layout would make this cast or text check fail.
        TextView title = (TextView) ((ViewGroup) content.getChildAt(0)).getChildAt(0);
        assertEquals("购票记录", title.getText().toString());
    }
}

/*
 * Checks the seat tag grid of the order page: fifty tags, several can be selected by clicking,
 * selected tags are drawn in directWhite and the others in #222222, and clicking a selected tag
 * deselects only that one.
 */
package com.torvivo.direct_vehicle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Color;
import android.widget.TextView;

import com.torvivo.direct_vehicle.R;
import com.zhy.view.flowlayout.TagFlowLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class OrderDataActivityTest {

    @Test
    public void selectedSeatTagsAreMarkedFromTheLabel() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderDataActivity.class);
        OrderDataActivity activity = Robolectric.buildActivity(OrderDataActivity.class, intent).setup().get();
        TagFlowLayout tags = activity.findViewById(R.id.id_flowlayout);
        assertEquals(50, tags.getChildCount());

        // Tags are clicked out of order (5, then 2) to show that more than one can be selected and
        // that the result does not depend on click order.
        tags.getChildAt(5).performClick();
        tags.getChildAt(2).performClick();
        int white = activity.getResources().getColor(R.color.directWhite);
        for (int i = 0; i < tags.getChildCount(); i++) {
            TextView tag = (TextView) tags.getChildAt(i);
            // Only indices 2 and 5 should be selected; for example index 3 must be unselected and
            // drawn in #222222.
            boolean chosen = i == 2 || i == 5;
            assertEquals(chosen, tag.isSelected());
            assertEquals(chosen ? white : Color.parseColor("#222222"), tag.getCurrentTextColor());
        }
        // The text of tag 5 ends with its index, 5.
        assertEquals("座号座号5", ((TextView) tags.getChildAt(5)).getText().toString());

        // A second click on tag 5 deselects it, leaving tag 2 selected and still white.
        tags.getChildAt(5).performClick();
        assertFalse(tags.getChildAt(5).isSelected());
        assertTrue(tags.getChildAt(2).isSelected());
        assertEquals(white, ((TextView) tags.getChildAt(2)).getCurrentTextColor());
    }
}

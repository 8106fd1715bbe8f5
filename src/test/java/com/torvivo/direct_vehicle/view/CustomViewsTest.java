/*
 * Checks that two custom views size and draw themselves from their layout attributes. The hub's
 * radio button must scale its top compound drawable to a 22dp square rounded to whole pixels. The
 * first station row's line view must draw two circles of 3dp radius at its top and bottom edges
 * with a line between them, which is read back from the canvas's recorded draw calls.
 */
package com.torvivo.direct_vehicle.view;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.activity.BuyTicketActivity;
import com.torvivo.direct_vehicle.activity.DirectActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCanvas;

@RunWith(RobolectricTestRunner.class)
public class CustomViewsTest {

    @Test
    public void viewsDrawFromTheirLayoutAttributes() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectActivity.class);
        DirectActivity hub = Robolectric.buildActivity(DirectActivity.class, intent).setup().get();
        float density = hub.getResources().getDisplayMetrics().density;
        // getCompoundDrawables returns left, top, right, bottom, so index 1 is the top drawable.
        Drawable icon = ((TorvivoRadioButton) hub.findViewById(R.id.rb_home)).getCompoundDrawables()[1];
        // 22dp converted to pixels and rounded to nearest: at density 1.5 that is (int) (33 + 0.5)
        // = 33.
        assertEquals((int) (22 * density + 0.5f), icon.getBounds().width());
        assertEquals(icon.getBounds().width(), icon.getBounds().height());

        intent = new Intent(RuntimeEnvironment.getApplication(), BuyTicketActivity.class);
        BuyTicketActivity activity = Robolectric.buildActivity(BuyTicketActivity.class, intent).setup().get();
        RecyclerView stations = activity.findViewById(R.id.recycler_week);
        StationLineView line = (StationLineView) ((ViewGroup) stations.getChildAt(0)).getChildAt(0);
        // Draws into an offscreen bitmap the size of the laid-out view so ShadowCanvas records the
        // circles and the line.
        Canvas canvas = new Canvas(Bitmap.createBitmap(line.getWidth(), line.getHeight(), Bitmap.Config.ARGB_8888));
        line.draw(canvas);
        // station_item: circles of topSize/bottomSize 3dp at the ends, a line between them
        ShadowCanvas drawn = Shadow.extract(canvas);
        // 3dp in pixels, e.g. 4.5 at density 1.5; the top circle's centre is one radius below the
        // top and the bottom circle's one radius above the bottom edge.
        float size = 3 * density;
        ShadowCanvas.CirclePaintHistoryEvent top = drawn.getDrawnCircle(0);
        ShadowCanvas.CirclePaintHistoryEvent bottom = drawn.getDrawnCircle(1);
        assertEquals(size, top.radius, 0.01);
        assertEquals(size, top.centerY, 0.01);
        assertEquals(line.getHeight() - size, bottom.centerY, 0.01);
        ShadowCanvas.LinePaintHistoryEvent between = drawn.getDrawnLine(0);
        // The line runs from one diameter (2 * size) below the top to one diameter above the
        // bottom, where the circles end; at height 60 and size 4.5 it runs from 9 to 51.
        assertEquals(2 * size, between.startY, 0.01);
        assertEquals(line.getHeight() - 2 * size, between.stopY, 0.01);
    }
}

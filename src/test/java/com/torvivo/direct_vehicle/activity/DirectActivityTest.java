/*
 * Drives the through-train hub activity under Robolectric. It puts a small PNG on the local image
 * server, opens the activity, and checks that the line-list fragment is visible with a header plus
 * nine rows and that its header image is fetched and set. Then it clicks the tabs in turn,
 * checking the title text, which fragment is visible and which activity the top-right button
 * starts on each tab. The fragment helper finds an added fragment by class through the support
 * fragment manager.
 */
package com.torvivo.direct_vehicle.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvivo.direct_vehicle.R;
import com.torvivo.direct_vehicle.fragment.MyTicketController;
import com.torvivo.direct_vehicle.fragment.ThroughTrainsController;
import com.torvivo.direct_vehicle.fragment.TicketPurchaseRecordController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;

import javax.imageio.ImageIO;

import stubserver.ImageServer;

@RunWith(RobolectricTestRunner.class)
public class DirectActivityTest {

    /**
     * Image path the ad header is expected to request; the same key registers the PNG with
     * ImageServer and is looked up in its request log afterwards.
     */
    private static final String AD_PATH = "/sheji/20141219/zhongguofengdaodeliyizhanbanzhijing_3744115.jpg";

    @Test
    public void tabsSwitchAndTheLineListShowsItsAdHeader() throws Exception {
        // The server is started and the image registered before the activity is built, so the
        // header's request can be answered as soon as it is made.
        ImageServer.start();
        // An 8x4 RGB image encoded as PNG gives the loader a valid image to decode; its pixels are
        // never checked.
        BufferedImage image = new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(image, "png", png);
        ImageServer.images.put(AD_PATH, png.toByteArray());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DirectActivity.class);
        DirectActivity activity = Robolectric.buildActivity(DirectActivity.class, intent).setup().get();
        TextView title = activity.findViewById(R.id.title);
        TextView topRight = activity.findViewById(R.id.topRight);
        Fragment lines = fragment(activity, ThroughTrainsController.class);
        assertTrue(lines.isVisible());
        RecyclerView lineList = lines.getView().findViewById(R.id.recycler_view);
        // One header row plus nine line rows.
        assertEquals(1 + 9, lineList.getAdapter().getItemCount());

        ImageView ad = lines.getView().findViewById(R.id.advertisementIv);
        // The header image loads asynchronously, so poll up to 100 times with a 50 ms sleep (about
        // 5 s), idling the main looper each round, until a drawable is set.
        for (int i = 0; i < 100 && ad.getDrawable() == null; i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(ad.getDrawable());
        assertTrue(ImageServer.requests.contains(AD_PATH));

        // Switching to the ticket tab must hide the line fragment and show MyTicketController; on
        // this tab the top-right button opens FailTicketActivity.
        activity.findViewById(R.id.love_ranking).performClick();
        assertEquals("我的车票", title.getText().toString());
        assertFalse(lines.isVisible());
        assertTrue(fragment(activity, MyTicketController.class).isVisible());
        topRight.performClick();
        assertEquals(FailTicketActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // On the purchase-record tab the top-right button starts no activity, so the next started
        // activity is null.
        activity.findViewById(R.id.ticketPurchaseRecord).performClick();
        assertEquals("购票记录", title.getText().toString());
        assertTrue(fragment(activity, TicketPurchaseRecordController.class).isVisible());
        topRight.performClick();
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    /**
     * Returns the first added fragment that is an instance of type, or fails the test with an
     * AssertionError naming the class when none is added.
     */
    private static Fragment fragment(DirectActivity activity, Class<?> type) {
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        throw new AssertionError(type.getSimpleName() + " not added");
    }
}

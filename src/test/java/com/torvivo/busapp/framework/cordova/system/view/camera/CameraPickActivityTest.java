/*
 * Launches the camera pick screen in general mode under Robolectric, presses the shutter and
 * checks that the screen finishes with RESULT_OK and hands back the path of a photo file that
 * exists on disk.
 */
package com.torvivo.busapp.framework.cordova.system.view.camera;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.torvivo.busapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;

@RunWith(RobolectricTestRunner.class)
public class CameraPickActivityTest {

    @Test
    public void shutterAnswersThePhotoPath() throws Exception {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), CameraPickActivity.class);
        intent.putExtra("phone_tag", CameraPickActivity.TAG_CAMERA_GENERAL);
        CameraPickActivity activity = Robolectric.buildActivity(CameraPickActivity.class, intent).setup().get();
        // The two-second sleep lets work begun off the main thread during setup finish, and idle
        // then runs whatever that work posted to the main looper, so the shutter click finds a
        // ready screen.
        Thread.sleep(2000);
        shadowOf(getMainLooper()).idle();

        activity.findViewById(R.id.btn_shutter).performClick();

        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The paths come back as a string list extra named select_result, and only the first entry
        // is checked.
        ArrayList<String> paths = shadowOf(activity).getResultIntent().getStringArrayListExtra("select_result");
        assertTrue(new File(paths.get(0)).exists());
    }
}

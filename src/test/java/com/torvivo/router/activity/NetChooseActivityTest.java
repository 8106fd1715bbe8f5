/*
 * Checks the API picker: on start the label shows the current API, and each of the five buttons
 * stores its constant, which NetWorkConstant.getNetApi then returns, and shows the same value in
 * the label.
 */
package com.torvivo.router.activity;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import com.torvivo.app.NetConstant;
import com.torvivo.commom.R;
import com.torvivo.commom.http.network.NetWorkConstant;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NetChooseActivityTest {

    @Test
    public void eachButtonStoresItsApiAndShowsIt() {
        NetChooseActivity activity = Robolectric.buildActivity(NetChooseActivity.class).setup().get();
        TextView label = activity.findViewById(R.id.text_api);
        assertEquals("当前API是：https://city.example/city-api/", label.getText().toString());

        // buttons and apis are parallel arrays: the button at index i must store the API at index
        // i.
        int[] buttons = {R.id.btn_60_dev, R.id.btn_60_test, R.id.btn_112, R.id.btn_alpha, R.id.btn_beta};
        String[] apis = {NetConstant.NET_API_60_DEV, NetConstant.NET_API_60_TEST, NetConstant.NET_API_112,
                NetConstant.NET_API_ALPHA, NetConstant.NET_API_BETA};
        for (int i = 0; i < buttons.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Read back through getNetApi, so the click must store the value where that getter
            // reads it, not only update the label.
            assertEquals(apis[i], NetWorkConstant.getNetApi(activity));
            assertEquals("当前API是：" + apis[i], label.getText().toString());
        }
    }
}

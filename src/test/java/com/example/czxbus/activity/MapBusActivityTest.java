/*
 * Robolectric test of MapBusActivity against a local stub server. It seeds one line with two
 * stations and one bus, launches the activity for that line, then waits until the bus list has
 * been requested. It checks the title, the station range text and that the line request came
 * before the bus request.
 */
package com.example.czxbus.activity;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.JsonParser;
import com.torvivo.busapp.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ConscryptMode;

import stubserver.CzxBusServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class MapBusActivityTest {

    @Test
    public void showsTheLineThenPollsItsBuses() throws Exception {
        // The stub must run before the activity starts, since the activity may send requests as
        // soon as it is created.
        CzxBusServer.start();
        CzxBusServer.lines.add(JsonParser.parseString("{Line_Id:5, Line_Type:1, Line_Name:'5路',"
                + " Start_Station_Name:'火车站', End_Station_Name:'大学城', Start_Time:'06:00', End_Time:'21:00',"
                + " Ticket:2, Gps:'119.90,31.80;119.95,31.85;',"
                + " StationList:[{Station_Id:'s1', Station_Name:'火车站', Sort:1, LatLng:{latitude:31.80, longitude:119.90}},"
                + " {Station_Id:'s2', Station_Name:'大学城', Sort:2, LatLng:{latitude:31.85, longitude:119.95}}]}").getAsJsonObject());
        CzxBusServer.buses.add(JsonParser.parseString("{BusId:'b1', Line_Id:5, Line_Type:1, Direction:90, IsArrive:0,"
                + " LatLng:{latitude:31.82, longitude:119.92}}").getAsJsonObject());

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MapBusActivity.class);
        intent.putExtra("lineId", 5);
        intent.putExtra("lineDirection", 1);
        intent.putExtra("selectStation", "s2");
        MapBusActivity activity = Robolectric.buildActivity(MapBusActivity.class, intent).setup().get();
        TextView title = (TextView) activity.findViewById(R.id.tv_title_text);
        // Polls up to 200 times at 50 ms, about ten seconds, idling the main looper so callbacks
        // posted from background work run; it stops once a bus list request is logged.
        for (int i = 0; i < 200 && !CzxBusServer.requests.toString().contains("/Bus/GetList?"); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }

        assertEquals("5路", title.getText().toString());
        // The expected text joins the seeded start and end station names with an arrow.
        assertEquals("火车站 → 大学城", ((TextView) activity.findViewById(R.id.tv_station_from_to)).getText().toString());
        assertEquals("/CzBus/V3.0/Line/GetList?Line_Type=1&Line_Id=5", CzxBusServer.requests.get(0));
        assertEquals("/CzBus/V3.0/Bus/GetList?Line_Type=1&Line_Id=5", CzxBusServer.requests.get(1));
    }
}

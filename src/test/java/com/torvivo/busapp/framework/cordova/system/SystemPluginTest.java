/*
 * Exercises the system plug-in's calls end to end under Robolectric: device and network info,
 * brightness and screenshot flags, photo picking from camera and album, the city picker, OSS
 * upload and cache cleaning, the key-value store, browser and window pages, the bus line map
 * against stub servers, push listeners and the upgrade dialog. Calls that start a screen for a
 * result go through runStarted, which builds that screen, and returnResult, which hands its result
 * back to the page and idles the looper so the pending Call answers. substring(3) drops the "OK "
 * prefix before JSON parsing.
 */
package com.torvivo.busapp.framework.cordova.system;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.torvivo.busapp.framework.fragment.RunningPage.clickText;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.provider.MediaStore;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.alibaba.fastjson.JSONObject;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.MapActivity;
import com.torvivo.busapp.activity.SecondActivity;
import com.torvivo.busapp.framework.cordova.system.citypicker.CityPickerLoader;
import com.torvivo.busapp.framework.cordova.system.view.album.MultiImageSelectorActivity;
import com.torvivo.busapp.framework.cordova.system.view.camera.CameraActivity;
import com.torvivo.busapp.framework.cordova.system.view.dialog.WindowActivity;
import com.torvivo.busapp.framework.cordova.system.view.image.PhotoViewActivity;
import com.torvivo.busapp.framework.fragment.RunningPage;
import com.torvivo.busapp.framework.push.ReceivePushIntentService;
import com.torvivo.busapp.view.UpgradeDialog;
import com.igexin.sdk.message.GTTransmitMessage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.ConscryptMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import stubserver.BusApiServer;
import stubserver.BusLineServer;
import stubserver.OssServer;

@RunWith(RobolectricTestRunner.class)
@ConscryptMode(ConscryptMode.Mode.OFF)
public class SystemPluginTest {
    /**
     * The answer when a started screen finishes without a result, or when a choice sheet is
     * closed.
     */
    private static final String USER_CANCEL = "ERROR {\"code\":\"USER_CANCEL\",\"msg\":\"用户取消\"}";

    /** Runs the activity the plug-in started for a result, and hands its result to the page. */
    private static Activity runStarted(RunningPage app, Class<? extends Activity> type) {
        // Consumes the next started-for-result intent of the page activity and checks its target
        // class. setup then runs the new activity up to resumed.
        ShadowActivity.IntentForResult started = shadowOf(app.activity).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, started.intent).setup().get();
    }

    /**
     * The screen must already have called finish. Its own intent is passed as the request so the
     * page can match the result to the pending call, and the idle lets the plug-in's callback run.
     */
    private static void returnResult(RunningPage app, Activity finished) {
        ShadowActivity result = shadowOf(finished);
        assertTrue(finished.isFinishing());
        shadowOf(app.activity).receiveResult(finished.getIntent(), result.getResultCode(), result.getResultIntent());
        shadowOf(getMainLooper()).idle();
    }

    /** Takes a photo in the camera screen the plug-in started and keeps it. */
    private static void takePhotoInTheCamera(RunningPage app) {
        // The two clicks take a photo and then confirm it. The confirm has to finish the camera
        // screen, or returnResult's finishing check fails.
        Activity camera = runStarted(app, CameraActivity.class);
        camera.findViewById(R.id.ib_takephoto).performClick();
        camera.findViewById(R.id.ib_confirm).performClick();
        returnResult(app, camera);
    }

    @Test
    public void deviceAndAppInfo() throws Exception {
        RunningPage app = new RunningPage();
        // A fixed device id, which getDeviceInfo must echo under "imei".
        shadowOf((TelephonyManager) app.activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        // A connected Wi-Fi network is active, which getNetworkType answers as 1.
        shadowOf((ConnectivityManager) app.activity.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));

        JSONObject info = JSON.parseObject(app.exec("SystemPlugin", "getDeviceInfo").answer().substring(3));
        assertEquals("860000000000001", info.getString("imei"));
        assertEquals(Build.MODEL, info.getString("mobile"));
        assertEquals("OK " + Build.VERSION.RELEASE, app.exec("SystemPlugin", "getOSVersion").answer());
        assertEquals("OK 1", app.exec("SystemPlugin", "getNetworkType").answer());
        assertTrue(app.exec("SystemPlugin", "getAppVersionInfo").answer().contains("\"type\":\"β\""));
    }

    @Test
    public void screenBrightnessAndScreenshots() throws Exception {
        RunningPage app = new RunningPage();
        // A brightness of 128 reads back unchanged, and the auto-brightness flag likewise.
        app.exec("SystemPlugin", "setWindowsBrightness", 128);
        assertEquals("OK 128", app.exec("SystemPlugin", "getWindowsBrightness").answer());
        app.exec("SystemPlugin", "setAutoBrightness", true);
        assertEquals("OK true", app.exec("SystemPlugin", "isAutoBrightness").answer());

        // banScreenshots sets FLAG_SECURE on the page activity's window, and openScreenshots
        // clears it again.
        app.exec("SystemPlugin", "banScreenshots", "");
        assertTrue((app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE) != 0);
        app.exec("SystemPlugin", "openScreenshots");
        assertEquals(0, app.activity.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_SECURE);
    }

    @Test
    public void choosePhotoFromTheCamera() throws Exception {
        RunningPage app = new RunningPage();
        // The first argument is the number of photos allowed; the album test shows it arriving as
        // max_select_count. The latest dialog is the choice sheet, and its option is picked by
        // text.
        RunningPage.Call callback = app.exec("SystemPlugin", "doChoosePhoto", 1, 0, 0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "打开照相机");

        takePhotoInTheCamera(app);

        // The answer is a JSON array of local paths, and the first must exist on disk.
        String path = JSON.parseArray(callback.answer().substring(3)).getString(0);
        assertTrue(new File(path).exists());
    }

    /** The phone's pictures, as the media store lists them. */
    public static class Pictures extends ContentProvider {
        /**
         * Set by the test before the provider is registered. Static so the provider instance built
         * by Robolectric sees it.
         */
        static String path;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            cursor.addRow(new Object[]{path});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Reports JPEG for every uri. The write methods below change nothing and report
            // nothing changed.
            return "image/jpeg";
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Test
    public void choosePhotoFromTheAlbum() throws Exception {
        RunningPage app = new RunningPage();
        // The file itself is never written; the answer only echoes this path back.
        Pictures.path = new File(app.activity.getFilesDir(), "bus.jpg").getPath();
        Robolectric.setupContentProvider(Pictures.class, MediaStore.AUTHORITY);
        RunningPage.Call callback = app.exec("SystemPlugin", "doChoosePhoto", 3, 0, 0);
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "从手机相册获取");

        Activity album = runStarted(app, MultiImageSelectorActivity.class);
        // The count 3 from the call reaches the album screen as max_select_count.
        assertEquals(3, album.getIntent().getIntExtra("max_select_count", 0));
        ViewGroup content = (ViewGroup) ((ViewGroup) album.findViewById(android.R.id.content)).getChildAt(0);
        ((ListView) content.getChildAt(1)).performItemClick(null, 0, 0);
        // Pressing "完成" must finish the album screen with the selection as its result.
        clickText(album.getWindow().getDecorView(), "完成");
        returnResult(app, album);

        assertEquals("OK [\"" + Pictures.path + "\"]", callback.answer());
    }

    @Test
    public void closingThePhotoSheetIsAUserCancel() throws Exception {
        RunningPage app = new RunningPage();
        RunningPage.Call callback = app.exec("SystemPlugin", "doChoosePhoto", 1, 0, 0);
        // Closing the sheet through its cancel text answers at once, and no screen is started.
        clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "取消");
        assertEquals(USER_CANCEL, callback.answer());
    }

    @Test
    public void takePhotoByAreaAnswersThePhotoPath() throws Exception {
        RunningPage app = new RunningPage();
        // The answer is a JSON string literal, not an array, so it is parsed with String.class to
        // get the bare path.
        RunningPage.Call callback = app.exec("SystemPlugin", "takePhotoByArea", 640, 480);
        takePhotoInTheCamera(app);

        String path = JSON.parseObject(callback.answer().substring(3), String.class);
        assertTrue(new File(path).exists());

        // The paths reach the viewer as the VIEW_IMAGE_LIST extra. Finishing the viewer without a
        // result answers USER_CANCEL.
        RunningPage.Call view = app.exec("SystemPlugin", "viewImageList", "[\"" + path + "\"]");
        Activity viewer = runStarted(app, PhotoViewActivity.class);
        assertArrayEquals(new String[]{path}, viewer.getIntent().getStringArrayExtra("VIEW_IMAGE_LIST"));
        viewer.finish();
        returnResult(app, viewer);
        assertEquals(USER_CANCEL, view.answer());
    }

    @Test
    public void chooseCity() throws Exception {
        RunningPage app = new RunningPage();
        // The city list loads in the background, so this waits at most 100 × 50 ms = 5 s for it
        // before opening the picker.
        for (int i = 0; i < 100 && CityPickerLoader.getInstance().getAreaList().isEmpty(); i++) {
            Thread.sleep(50);
        }
        RunningPage.Call callback = app.exec("SystemPlugin", "doChooseCity", "");
        Dialog picker = ShadowDialog.getLatestDialog();
        // The wheels are the second child of the picker's root layout. Setting the third wheel to
        // 1 and confirming gives the province, city and area asserted below.
        ViewGroup wheels = (ViewGroup) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        ((NumberPicker) wheels.getChildAt(2)).setValue(1);
        clickText(picker.getWindow().getDecorView(), "确定");

        JSONObject address = JSON.parseObject(callback.answer().substring(3));
        assertEquals("浙江省", address.getString("province"));
        assertEquals("杭州市", address.getString("city"));
        assertEquals("西湖区", address.getString("area"));
    }

    @Test
    public void uploadFilesToOssAndCleanCache() throws Exception {
        RunningPage app = new RunningPage();
        // Both hosts are started because the upload may address the bucket as a subdomain of the
        // endpoint host or as a path prefix on it. The lookups below accept either form.
        OssServer.start("busapp.oss.example");
        OssServer.start("oss.example");
        File photo = new File(app.activity.getFilesDir(), "a.jpg");
        Files.write(photo.toPath(), "jpeg bytes".getBytes("UTF-8"));
        String req = "{\"endpoint\":\"http://oss.example\",\"bucket\":\"busapp\",\"ossFolder\":\"photos\","
                + "\"files\":[{\"filePath\":\"" + photo.getPath() + "\"}]}";

        RunningPage.Call callback = app.exec("SystemPlugin", "uploadFiles", req);

        // The answer lists the local paths that were uploaded, not the remote object names.
        assertEquals("OK [\"" + photo.getPath() + "\"]", callback.answer());
        byte[] stored = OssServer.object("busapp.oss.example", "/photos/a.jpg");
        if (stored == null) {
            stored = OssServer.object("oss.example", "/busapp/photos/a.jpg");
        }
        assertEquals("jpeg bytes", new String(stored, "UTF-8"));

        // cleanCache removes files from the external cache without waiting, so the loop polls up
        // to 100 × 20 ms = 2 s for this empty file to disappear.
        File cached = new File(app.activity.getExternalCacheDir(), "page.tmp");
        new FileOutputStream(cached).close();
        app.exec("SystemPlugin", "cleanCache");
        for (int i = 0; i < 100 && cached.exists(); i++) {
            Thread.sleep(20);
        }
        assertFalse(cached.exists());
    }

    @Test
    public void keyValueStore() throws Exception {
        RunningPage app = new RunningPage();
        app.exec("SystemPlugin", "setCache", "lastLine", "12");
        assertEquals("OK 12", app.exec("SystemPlugin", "getCache", "lastLine").answer());
        app.exec("SystemPlugin", "removeCache", "lastLine");
        // A removed key answers "OK " with an empty payload instead of an error.
        assertEquals("OK ", app.exec("SystemPlugin", "getCache", "lastLine").answer());
        app.exec("SystemPlugin", "setCache", "city", "海宁");
        // clearCache removes every key, including city set just before.
        app.exec("SystemPlugin", "clearCache");
        assertEquals("OK ", app.exec("SystemPlugin", "getCache", "city").answer());
    }

    @Test
    public void browserAndWindowUrl() throws Exception {
        RunningPage app = new RunningPage();
        app.exec("SystemPlugin", "openBrowser", "https://city.example/news.html");
        Intent browser = shadowOf(app.activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://city.example/news.html", browser.getDataString());

        // The xbapp link is mapped to the asset file loaded in WindowActivity. The cancel button
        // must finish that screen, so the call answers USER_CANCEL.
        RunningPage.Call callback = app.exec("SystemPlugin", "openWindowUrl", "xbapp://city-app/index.html", 0.8, 0.5);
        Activity window = runStarted(app, WindowActivity.class);
        WebView web = (WebView) window.findViewById(R.id.window_webView);
        assertEquals("file:///android_asset/www/city-app/index.html", shadowOf(web).getLastLoadedUrl());
        window.findViewById(R.id.window_cancel_btn).performClick();
        returnResult(app, window);
        assertEquals(USER_CANCEL, callback.answer());
    }

    @Test
    public void busLineMap() throws Exception {
        RunningPage app = new RunningPage();
        BusLineServer.start();
        BusLineServer.saveLine(12, 1, JSON.parseObject("{busName:'12', busStartStation:'火车站', busEndStation:'大学城',"
                + " busStartTime:'06:00:00', busEndTime:'21:30:00', price:200, segmentId:77, points:["
                + "{latitude:'30.50', longitude:'120.60', unifiedId:'s1', pointType:0, stationName:'火车站'},"
                + "{latitude:'30.51', longitude:'120.61', pointType:1},"
                + "{latitude:'30.52', longitude:'120.62', unifiedId:'s2', pointType:0, stationName:'大学城'}]}"));
        // Direction 2 swaps the terminals and has no points, which is all the direction switch
        // below needs.
        BusLineServer.saveLine(12, 2, JSON.parseObject("{busName:'12', busStartStation:'大学城', busEndStation:'火车站', points:[]}"));
        BusLineServer.saveBus(12, 1, "30.505", "120.605");

        app.exec("SystemPlugin", "openBusLineMap", 12, 1, "s2");
        Intent started = shadowOf(app.activity).getNextStartedActivity();
        MapActivity map = Robolectric.buildActivity(MapActivity.class, started).setup().get();
        TextView fromTo = (TextView) map.findViewById(R.id.tv_station_from_to);
        // Polls for up to 200 × 50 ms = 10 s, idling the looper each time, until the from/to text
        // is set and the line server has had at least two requests.
        for (int i = 0; i < 200 && (fromTo.getText().length() == 0 || BusLineServer.requests().size() < 2); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("12路", ((TextView) map.findViewById(R.id.tv_title_text)).getText().toString());
        assertEquals("火车站 → 大学城", fromTo.getText().toString());
        assertEquals("06:00", ((TextView) map.findViewById(R.id.station_start_time)).getText().toString());
        assertEquals("票价 2.00 元", ((TextView) map.findViewById(R.id.tv_ticket_price)).getText().toString());

        map.findViewById(R.id.btn_station_map_mistake).performClick();
        Intent correction = shadowOf(map).getNextStartedActivity();
        assertEquals(SecondActivity.class.getName(), correction.getComponent().getClassName());
        // The correction page receives the segment id 77 taken from the loaded line data.
        assertEquals("module=bus-app&page=correction&SEGMENT_ID=77&_tv=true", correction.getStringExtra("GOTO_URL"));

        map.findViewById(R.id.btn_station_map_change_direction).performClick();
        // Switching direction reloads line data in the background, so this polls until the swapped
        // terminals are shown.
        for (int i = 0; i < 200 && !"大学城 → 火车站".equals(fromTo.getText().toString()); i++) {
            Thread.sleep(50);
            shadowOf(getMainLooper()).idle();
        }
        assertEquals("大学城 → 火车站", fromTo.getText().toString());

        // my location: the map's GPS fix centres the map
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(30.6);
        fix.setLongitude(120.7);
        fix.setTime(System.currentTimeMillis());
        // The fix is delivered to the map activity's location manager and idled, so it is known
        // before the my-location button is pressed.
        shadowOf((LocationManager) map.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        shadowOf(getMainLooper()).idle();
        map.findViewById(R.id.tv_my_location).performClick();
        LatLng centre = ((MapView) map.findViewById(R.id.map_station)).getMap().getCameraPosition().target;
        assertEquals(30.6, centre.latitude, 1e-9);
        // The camera target must be that fix to within 1e-9 degrees.
        assertEquals(120.7, centre.longitude, 1e-9);
    }

    @Test
    public void pushListenerCallsThePageFunction() throws Exception {
        RunningPage app = new RunningPage();
        // Registers onBusArrive for tid 9001. The call never answers in a way the test checks, so
        // its handle is unused.
        RunningPage.Call ignored = app.exec("SystemPlugin", "registerPushListener", "9001", "onBusArrive");
        ReceivePushIntentService service = Robolectric.setupService(ReceivePushIntentService.class);
        byte[] payload = "{\"tid\":\"9001\",\"message\":\"12路即将到站\"}".getBytes("UTF-8");
        // The payload's tid matches the registered id, so the page's web view is told to run
        // JavaScript calling onBusArrive with the message.
        service.onReceiveMessageData(app.activity, new GTTransmitMessage("app", "task", "m1", payload, "com.haining.busapp", null));
        shadowOf(getMainLooper()).idle();

        WebView web = (WebView) app.page.getView().findViewById(R.id.page_webView);
        String js = shadowOf(web).getLastLoadedUrl();
        assertTrue(js, js.startsWith("javascript:") && js.contains("\"onBusArrive\"") && js.contains("\"12路即将到站\""));

        assertEquals("OK OK", app.exec("SystemPlugin", "unRegisterPushListener", "9001").answer());
        // After unregistering, the same payload loads nothing new, and the last loaded url is
        // unchanged.
        service.onReceiveMessageData(app.activity, new GTTransmitMessage("app", "task", "m2", payload, "com.haining.busapp", null));
        shadowOf(getMainLooper()).idle();
        assertEquals(js, shadowOf(web).getLastLoadedUrl());
    }

    @Test
    public void checkAppVersionShowsTheUpgradeNotes() throws Exception {
        RunningPage app = new RunningPage();
        BusApiServer.start();
        // The release notes are separated by "\r\n", and the dialog lists them as two items.
        BusApiServer.saveRelease("9.9.9", 0, "https://city.example/busapp.apk", "修复已知问题\r\n新增线路图");

        RunningPage.Call callback = app.exec("SystemPlugin", "checkAppVersion");
        // The call answers OK and also shows the upgrade dialog.
        assertEquals("OK OK", callback.answer());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof UpgradeDialog);
        RecyclerView notes = (RecyclerView) dialog.findViewById(R.id.rv_upgrade_msg);
        assertEquals(2, notes.getAdapter().getItemCount());

        dialog.findViewById(R.id.btn_update).performClick();
        Intent download = shadowOf(app.activity).getNextStartedActivity();
        // The update button opens the release's apk url as the intent data.
        assertEquals("https://city.example/busapp.apk", download.getDataString());
    }
}

package com.torvivo.busapp.framework.cordova.system;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;
import android.view.WindowManager;

import com.alibaba.fastjson.JSON;
import com.example.czxbus.activity.MapBusActivity;
import com.example.czxbus.activity.MapBusHelper;
import com.example.czxbus.activity.MapBusInterface;
import com.igexin.sdk.PushManager;
import com.torvivo.busapp.activity.MapActivity;
import com.torvivo.busapp.activity.SecondActivity;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.busapp.framework.cordova.EasySWCordovaPlugin;
import com.torvivo.busapp.framework.cordova.FailedResponse;
import com.torvivo.busapp.framework.cordova.system.beans.Address;
import com.torvivo.busapp.framework.cordova.system.beans.DeviceInfo;
import com.torvivo.busapp.framework.cordova.system.beans.FileUploadReq;
import com.torvivo.busapp.framework.cordova.system.citypicker.AddressPicker;
import com.torvivo.busapp.framework.cordova.system.view.dialog.WindowActivity;
import com.torvivo.busapp.framework.fragment.JavaScriptHandler;
import com.torvivo.busapp.framework.push.PushListener.IPushListener;
import com.torvivo.busapp.framework.push.PushMessage;
import com.torvivo.busapp.framework.push.ReceivePushIntentService;
import com.torvivo.busapp.framework.task.IOTask;
import com.torvivo.busapp.framework.task.RxScheduler;
import com.torvivo.router.utils.StringUtils;
import com.torvivo.busapp.utils.UpgradeUtil;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.LOG;

/**
 * Cordova plugin whose JavaScript actions are bound by name to the public methods below in
 * pluginInitialize. Requests that open another activity keep their callback in callbackMap under
 * the request code until onActivityResult answers it.
 */
public class SystemPlugin extends EasySWCordovaPlugin {
    public static final int REQ_VIEW_IMGAE_LIST = 4;
    public static final int REQ_TAKE_PHOTO_AREA = 3;
    public static final int REQ_CHOOSE_CITY = 2;
    public static final int REQ_CHOOSE_PHOTO = 1;
    public static final int REQ_OPEN_WINDOW_URL = 5;
    public static final String ACT_DEVICE_INFO = "getDeviceInfo";
    public static final String ACT_OS_VERSION = "getOSVersion";
    public static final String ACT_NETWORKTYPE = "getNetworkType";
    public static final String ACT_CLEAN_CACHE = "cleanCache";
    public static final String ACT_PUSH_CID = "getPushCID";
    public static final String ACT_IMPROVE_BRIGHTNESS = "improveBrightness";
    public static final String ACT_REST_BRIGHTNESS = "resetBrightness";
    public static final String ACT_SET_AUTO_BRIGHTNESS = "setAutoBrightness";
    public static final String ACT_SET_BRIGHTNESS = "setWindowsBrightness";
    public static final String ACT_GET_BRIGHTNESS = "getWindowsBrightness";
    public static final String ACT_IS_AUTO_BRIGHTNESS = "isAutoBrightness";
    public static final String ACT_PHOTO_CHOOSE = "doChoosePhoto";
    public static final String ACT_CITY_CHOOSE = "doChooseCity";
    public static final String ACT_UPLOAD_FILE = "uploadFiles";
    public static final String ACT_CLOSE_APP = "closeApp";
    public static final String ACT_REGISTER_PUSH = "registerPushListener";
    public static final String ACT_UNREGISTER_PUSH = "unRegisterPushListener";
    public static final String ACT_OPEN_BROWSER = "openBrowser";
    public static final String ACT_TAKE_PHOTO_AREA = "takePhotoByArea";
    public static final String ACT_IMAGELIST_VIEW = "viewImageList";
    public static final String ACT_OPEN_WINDOWURL = "openWindowUrl";
    public static final String ACT_SET_CACHE = "setCache";
    public static final String ACT_GET_CACHE = "getCache";
    public static final String ACT_REMOVE_CACHE = "removeCache";
    public static final String ACT_CLEAR_CACHE = "clearCache";
    public static final String ACT_GET_APP_VERSION = "getAppVersionInfo";
    public static final String ACT_CHECK_APP_VERSION = "checkAppVersion";
    public static final String ACT_OPEN_BUS_LINE_MAP = "openBusLineMap";
    public static final String ACT_BAN_SCREENSHOTS = "banScreenshots";
    public static final String ACT_OPEN_SCREENSHOTS = "openScreenshots";
    public static final String CAMERA_START_TAG = "CAMERA_START_TAG";
    /**
     * Holds at most one pending callback per request code. A new request with the same code
     * replaces the earlier, unanswered one.
     */
    Map<Integer,CallbackContext> callbackMap = new HashMap<Integer,CallbackContext>();
    ScreenBrightnessControl screenBrightness = null;
    IPushListener pushListener;
    ReceivePushIntentService mReceivePushIntentService;
    Map<String,String> pushCallback = new HashMap<String, String>();
    @Override
    public void pluginInitialize() {
        registerMethod(ACT_DEVICE_INFO, "getDeviceInfo");
        registerMethod(ACT_OS_VERSION, "getOSVersion");
        registerMethod(ACT_NETWORKTYPE, "getNetworkType");
        registerMethod(ACT_CLEAN_CACHE, "cleanCache");
        registerMethod(ACT_PUSH_CID, "getPushCID");
        registerMethod(ACT_IMPROVE_BRIGHTNESS, "improveBrightness");
        registerMethod(ACT_REST_BRIGHTNESS, "resetBrightness");
        registerMethod(ACT_SET_AUTO_BRIGHTNESS,"setAutoBrightness");
        // The action names here differ from the method names: "setWindowsBrightness" and
        // "getWindowsBrightness" bind to setWindowBrightness and getWindowBrightness. Renaming
        // either side breaks the binding.
        registerMethod(ACT_SET_BRIGHTNESS,"setWindowBrightness");
        registerMethod(ACT_GET_BRIGHTNESS,"getWindowBrightness");
        registerMethod(ACT_IS_AUTO_BRIGHTNESS,"isAutoBrightness");
        registerMethod(ACT_PHOTO_CHOOSE,"doChoosePhoto");
        registerMethod(ACT_CITY_CHOOSE,"doChooseCity");
        registerMethod(ACT_UPLOAD_FILE,"uploadFiles");
        registerMethod(ACT_TAKE_PHOTO_AREA,"takePhotoByArea");
        registerMethod(ACT_IMAGELIST_VIEW,"viewImageList");
        registerMethod(ACT_CLOSE_APP,"closeApp");
        registerMethod(ACT_REGISTER_PUSH,"registerPushListener");
        registerMethod(ACT_UNREGISTER_PUSH,"unRegisterPushListener");
        registerMethod(ACT_OPEN_BROWSER,"openBrowser");
        registerMethod(ACT_OPEN_WINDOWURL,"openWindowUrl");
        registerMethod(ACT_SET_CACHE,"setCache");
        registerMethod(ACT_GET_CACHE,"getCache");
        registerMethod(ACT_REMOVE_CACHE,"removeCache");
        registerMethod(ACT_CLEAR_CACHE,"clearCache");
        registerMethod(ACT_GET_APP_VERSION,"getAppVersionInfo");
        registerMethod(ACT_CHECK_APP_VERSION,"checkAppVersion");
        registerMethod(ACT_OPEN_BUS_LINE_MAP,"openBusLineMap");
        registerMethod(ACT_BAN_SCREENSHOTS,"banScreenshots");
        registerMethod(ACT_OPEN_SCREENSHOTS,"openScreenshots");
    }

    /**
     * 获取设备信息
     */
    public DeviceInfo getDeviceInfo(){
        DeviceInfo info = new DeviceInfo();
        info.setCid(getPushCID());
        info.setImei(getIMEI());
        info.setMobile(getMobileVersion());
        return info;
    }
    /** 设备imei **/
    public String getIMEI() {
        return DeviceControl.getIMEI(cordova.getActivity());
    }
    /** 手机型号 **/
    public String getMobileVersion() {
        return DeviceControl.getMobileVersion(cordova.getActivity());
    }
    /**
     * 获取网络类型
     */
    public int getNetworkType(){
        return  DeviceControl.getNetworkType(cordova.getActivity());
    }
    /**
     * 获取安卓版本号
     */
    public String getOSVersion (){
        return DeviceControl.getOSVersion();
    }

    /**
     * 清除缓存
     */
    public void cleanCache()
    {
        // File deletion runs on the Cordova thread pool, off the UI thread.
        cordova.getThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                File folder = cordova.getActivity().getExternalCacheDir();
                // Null when external storage is unavailable; nothing is deleted then.
                if (folder == null){
                    return;
                }
                File[] files = folder.listFiles();
                // Null when the folder cannot be listed.
                if (files == null){
                    return;
                }
                for (File file : files){
                    if (file.exists()){
                        // Only top-level entries are removed. File.delete fails on a non-empty
                        // directory, so such subfolders stay.
                        file.delete();
                    }
                }
            }
        });

    }

    /**
     * 选择相片
     * .前端需传入 最多选择的照片数量，
     */
    public void doChoosePhoto(int maxSelect,int maxWidth,int maxHeight,CallbackContext callbackContext){
        // Stored before launching the picker so onActivityResult can find it.
        callbackMap.put(REQ_CHOOSE_PHOTO,callbackContext);
        PhotoPicker pp =  new PhotoPicker();
        pp.doPhotoPick(cordova,this,REQ_CHOOSE_PHOTO,maxSelect,maxWidth,maxHeight,callbackContext);
    }

    /**
     * 选择城市
     * @param acode 默认城市
     */

    public void doChooseCity(final String acode, final CallbackContext callbackContext) {
        // The picker is created and shown on the UI thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AddressPicker pp =  new AddressPicker();
                pp.doAddressPick(SystemPlugin.this.cordova,
                        new AddressPicker.OnSureAddressListener() {
                            @Override
                            public void onSelceted(Address address) {

                                callbackContext.success(JSON.toJSONString(address));
                            }
                            @Override
                            public void onCanceled() {

                            }
                        });
            }
        });
    }


    @Override
    public void
    onActivityResult(int requestCode, int resultCode, Intent intent) {
        // Uses remove rather than get, so each stored callback is answered at most once. Unknown
        // codes, or codes with no stored callback, are ignored.
        CallbackContext callback = callbackMap.remove(requestCode);
        if(requestCode == REQ_CHOOSE_PHOTO && callback!=null){
            onSelectedPhoto(resultCode, intent,callback);
        }else if(requestCode == REQ_TAKE_PHOTO_AREA && callback!=null){
            onTakeAreaPhoto(resultCode, intent,callback);
        }else if(requestCode == REQ_VIEW_IMGAE_LIST && callback!=null){
            // The image viewer and the web window return no data, so any return is reported as a
            // user cancel, whatever the result code.
            callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
        }else if(requestCode == REQ_OPEN_WINDOW_URL && callback !=null){
            callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
        }
    }

    protected void onSelectedPhoto(int resultCode, Intent intent,CallbackContext callback){
        // Result codes other than OK and CANCELED leave the callback unanswered.
        if (resultCode == Activity.RESULT_OK) {
            List<String> result = intent.getStringArrayListExtra("select_result");
            LOG.d(TAG, "onSelectedPhoto:"+JSON.toJSONString(result));
            callback.success(JSON.toJSONString(result));
        }else if (resultCode == Activity.RESULT_CANCELED) {
            callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
        }
    }

    protected void onTakeAreaPhoto(int resultCode, Intent intent,CallbackContext callback){
        if (resultCode == Activity.RESULT_OK) {
            String result = intent.getStringExtra("take_area_photo_result");
            LOG.d(TAG, "onTakeAreaPhoto:"+JSON.toJSONString(result));
            callback.success(JSON.toJSONString(result));
        }else if (resultCode == Activity.RESULT_CANCELED) {
            callback.error(JSON.toJSONString(FailedResponse.USER_CANCEL_ERROR));
        }
    }

    /**
     * 任意区域拍照
     */
    public void takePhotoByArea(int width,int height,CallbackContext callbackContext){
        callbackMap.put(REQ_TAKE_PHOTO_AREA,callbackContext);
        PhotoPicker pp =  new PhotoPicker();
        pp.takePhotoByArea(cordova,this,callbackContext,REQ_TAKE_PHOTO_AREA,width,height,0);
    }
    /**
     * 显示图片列表
     * @param imageList
     */
    public void viewImageList(String[] imageList,CallbackContext callbackContext){
        callbackMap.put(REQ_VIEW_IMGAE_LIST,callbackContext);
        PhotoPicker pp =  new PhotoPicker();
        pp.viewImageList(cordova,this,REQ_VIEW_IMGAE_LIST,imageList);
    }
    /**
     * 增加亮度
     **/
    public void improveBrightness() {
        // Runs on an IO thread. ScreenBrightnessControl posts the actual window change to the UI
        // thread.
        RxScheduler.doOnIOThread(new IOTask<Object>() {
            @Override
            public void doOnIOThread() {
                Log.d("improveBrightness","improveBrightness");
                getScreenBrightnessControl().improveBrightness(cordova.getActivity());
            }
        });
    }

    /**
     * 重置亮度
     **/
    public void resetBrightness() {
        RxScheduler.doOnIOThread(new IOTask<Object>() {
            @Override
            public void doOnIOThread() {
                Log.d("resetBrightness","resetBrightness");
                getScreenBrightnessControl().resetBrightness(cordova.getActivity());
            }
        });
    }
    /**
     * 禁止截屏
     **/
    public void banScreenshots(String message) {
        // FLAG_SECURE also blocks screen recording and hides the window content in the recent-apps
        // view.
        cordova.getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /**
     * 打开截屏
     **/
    public void openScreenshots() {
        cordova.getActivity().getWindow().clearFlags(WindowManager.LayoutParams.FLAG_SECURE);
    }

    /** 启动/关闭 自动调节亮度 **/
    public void setAutoBrightness(boolean auto){
        getScreenBrightnessControl().setAutoBrightness(cordova.getActivity(),auto);
    }

    /** 设置当前window的亮度 **/
    public void setWindowBrightness(final int brightness){
        // Window attributes are changed on the UI thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                getScreenBrightnessControl().setWindowsBrightness(cordova.getActivity().getWindow(),brightness);
            }
        });
    }

    /** 获取当前window的亮度 **/
    public int getWindowBrightness(){
        // Runs on the caller's thread and only reads window attributes and system settings.
        return getScreenBrightnessControl().getWindowsBrightness(cordova.getActivity().getWindow());
    }

    /**
     * 获取系统亮度是否自动调节
     **/
    public boolean isAutoBrightness() {
        return getScreenBrightnessControl().isAutoBrightness(cordova.getActivity());
    }

    protected ScreenBrightnessControl getScreenBrightnessControl(){
        // One instance per plugin, so originalBrightness survives between improveBrightness and
        // resetBrightness calls.
        if(screenBrightness == null){
            screenBrightness = new ScreenBrightnessControl();
        }
        return screenBrightness;
    }
    /**
     * 获取个推cid
     */
    public String getPushCID()
    {
        LOG.d(TAG,"pushId"+PushManager.getInstance().getClientid(cordova.getActivity()));
        Log.w(TAG,"getPushCID "+PushManager.getInstance().getClientid(cordova.getActivity()));
        return PushManager.getInstance().getClientid(cordova.getActivity());
    }

    /** 注册推送,不同的业务注册不同的回调 **/
    public void registerPushListener(String tid,String callbackUrl,CallbackContext ccallback){
        // Keeps one callback URL per tid; registering the same tid again replaces the URL. Every
        // tid shares the single listener from getPushListener.
        pushCallback.put(tid,callbackUrl);
        ReceivePushIntentService.addPushListener(tid, getPushListener());
    }
    /**取消推送 **/
    public void unRegisterPushListener(String tid){
        pushCallback.remove(tid);
        ReceivePushIntentService.removePushListener(tid, getPushListener());
    }

    protected IPushListener getPushListener(){
        // Returns null while the hosting fragment is not a JavaScriptHandler. Once created, the
        // same listener is reused for every tid.
        if(pushListener == null && getJavaScriptHandler()!=null){
            pushListener = new IPushListener() {
                @Override
                public void onPushMessage(final PushMessage message, final String data) {
                    // Delivery hops to the UI thread before calling into the page.
                    cordova.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Looked up at delivery time, so a tid unregistered in the meantime
                            // yields a null URL.
                            String callbackUrl = pushCallback.get(message.getTid());
                            // Messages without a tid are dropped.
                            if(message.getTid()!=null){
                                // For tid 90101 the raw data is forwarded instead of the message
                                // text.
                                if(message.getTid().equalsIgnoreCase("90101")){
                                    getJavaScriptHandler().handleJavaScript(callbackUrl, data);
                                }else {
                                    getJavaScriptHandler().handleJavaScript(callbackUrl, message.getMessage());
                                }
                            }

                        }
                    });

                }
            };
        }
        return pushListener;
    }

    protected JavaScriptHandler getJavaScriptHandler(){
        if(getFragment()!=null&&getFragment() instanceof JavaScriptHandler){
            return (JavaScriptHandler)getFragment();
        }else {
            return null;
        }
    }

    /** 上传文件 **/
    public void uploadFiles(FileUploadReq req, final CallbackContext callback){
        AliOSSControl.uploadFile(cordova.getActivity(),req,callback);
    }

    public void closeApp(final CallbackContext callback){
            // Finishes the activity, then ends the process. The callback is never answered because
            // the process is gone.
            cordova.getActivity().finish();
            android.os.Process.killProcess(android.os.Process.myPid());
            System.exit(0);
    }

    public void openBrowser(String url, final CallbackContext callback) {
        // Empty or null URLs are ignored and no reply is sent. startActivity throws
        // ActivityNotFoundException if no app can open the URI.
        if (!StringUtils.isEmpty(url)){
            Intent intent = new Intent();
            intent.setAction("android.intent.action.VIEW");
            Uri content_url = Uri.parse(url);
            intent.setData(content_url);
            cordova.getActivity().startActivity(intent);
        }
    }

    public  void openWindowUrl(String url,double wscale,double hscale,final CallbackContext callback){
        if (!StringUtils.isEmpty(url)){
            // wscale and hscale are passed through unchanged as WINDOW_WIDTH and WINDOW_HEIGHT.
            // The callback is stored only when a window is actually opened.
            Intent intent = new Intent(cordova.getActivity(),WindowActivity.class);
            intent.putExtra("INTENT_WINDOW_URL",url);
            intent.putExtra("WINDOW_WIDTH",wscale);
            intent.putExtra("WINDOW_HEIGHT",hscale);
            callbackMap.put(REQ_OPEN_WINDOW_URL,callback);
            cordova.startActivityForResult(this, intent, REQ_OPEN_WINDOW_URL);
        }
    }
    public void setCache(String key ,String value,CallbackContext callback){
        MainSetting.setValue(cordova.getActivity(),key,value);
    }

    public String getCache(String key,CallbackContext callback){
        return MainSetting.getValue(cordova.getActivity(),key);
    }
    public void removeCache(String key,CallbackContext callback){
        MainSetting.removeKey(cordova.getActivity(),key);
    }
    public void clearCache(CallbackContext callback){
        MainSetting.clear(cordova.getActivity());
    }
    public String getAppVersionInfo(CallbackContext callback){
        Context context = cordova.getActivity();
        Map<String,String> map = new HashMap<>();
        try {
            PackageManager pm = cordova.getActivity().getPackageManager();
            PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
            String versionName = pi.versionName;
            int versionCode =pi.versionCode;
            map.put("version",versionName);
            map.put("build",String.valueOf(versionCode));
            // "type" is always "β".
            map.put("type","β");
        }catch (Exception e){
            // After reporting the error, the method still returns the map's JSON, which is "{}"
            // when getPackageInfo throws.
            callback.error("获取APP版本号失败");
        }
        return JSON.toJSONString(map);
    }
    public void checkAppVersion(final CallbackContext callback){
        // The upgrade check is started on the UI thread.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                UpgradeUtil.checkUpgrade(cordova.getActivity(),true,callback);
            }
        });

    }
    public void openBusLineMap(final int lineId, final int direction,final String unifiedId){
        // Activities are started from the UI thread, with line id, direction and station id passed
        // as extras.
        cordova.getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if("com.czx.axbapp".equals("com.haining.busapp")){
                    Intent intent = new Intent(cordova.getActivity(), MapBusActivity.class);
                    intent.putExtra("lineId", lineId);
                    intent.putExtra("lineDirection", direction);
                    intent.putExtra("selectStation", unifiedId);
                    cordova.getActivity().startActivity(intent);
                    MapBusHelper.getHelper().setClickListener(new MapBusInterface() {
                        @Override
                        public void mistakeFun(String segmentId, String segmentName) {
                            Intent intent = new Intent();
                            intent.putExtra("GOTO_URL", "module=bus-app&page=correction" +
                                    "&SEGMENT_ID=" + segmentId + "&SEGMENT_NAME=" + segmentName + "&needLogin=1&_tv=true");
                            intent.setClass(cordova.getActivity(), SecondActivity.class);
                            cordova.getActivity().startActivity(intent);
                        }
                    });
                }else{
                    Intent intent = new Intent(cordova.getActivity(), MapActivity.class);
                    intent.putExtra("lineId", lineId);
                    intent.putExtra("lineDirection", direction);
                    intent.putExtra("selectStation", unifiedId);
                    cordova.getActivity().startActivity(intent);
                }
            }
        });

    }
}

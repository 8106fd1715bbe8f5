/*
 * Checks a remote service for a newer app version and decides whether and how to show an
 * UpgradeDialog. checkUpgrade sends the installed versionName from getVersion in a request body,
 * runs the call on an IO thread and handles the reply on the main thread, where the dialogs are
 * touched. A manual check shows progress and result messages in one shared AlertDialog. An
 * automatic check stays silent unless an update is offered, and for the UPDATE_WAY 0 kind it shows
 * the dialog at most once per calendar day, using a date stored under "checkupgrade". closeApp
 * ends the process and is used by the dialog when UPDATE_WAY is 1.
 */
package com.torvivo.busapp.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.support.v7.app.AlertDialog;

import com.torvivo.busapp.R;
import com.torvivo.busapp.bean.AppUpgradeMsgBean;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.commom.http.network.NetworkService;
import com.torvivo.busapp.framework.network.RequestUtil;
import com.torvivo.busapp.view.UpgradeDialog;

import org.apache.cordova.CallbackContext;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.RequestBody;

public class UpgradeUtil {


    /**
     * Automatic check with no Cordova callback, so no progress, "latest version" or failure
     * message is shown.
     */
    public static void checkUpgrade(Context context){
        checkUpgrade(context,false,(CallbackContext)null);
    }
    /**
     * isManual turns on visible feedback. A non-null callbackContext is told success on both the
     * reply and the error path, so the JavaScript side learns only that the check finished, not
     * its outcome.
     */
    public static void checkUpgrade(Context context, boolean isManual,CallbackContext callbackContext){
        AlertDialog.Builder builder1=new AlertDialog.Builder(context,R.style.warning_dialog);
        // One AlertDialog serves as the progress, "latest version" and failure message. It is
        // built even for automatic checks so both consumers can dismiss it without checking
        // isManual.
        final AlertDialog pDialog = builder1.create();
        if(isManual){
            pDialog.setMessage("正在获取最新版本信息...");
            pDialog.show();
        }
        // Built up front but shown only when the reply offers an update. show() must come before
        // setUpgradeMsg, because the dialog binds its views in onCreate.
        final UpgradeDialog uDialog=new UpgradeDialog(context);
        Map<Object, Object> map= new HashMap<>();
        map.put("VERSION",getVersion(context));
        map.put("MOBILE_MODEL",1);
        final RequestBody requestBody=RequestUtil.getRequestBody(context,map);
        String baseUrl="https://api.example/city-api/";
        final CallbackContext callback=callbackContext;
        NetworkClient.getInstance().create(NetworkService.class, baseUrl)
                .checkAppUpgrade(requestBody, "hnx")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AppUpgradeMsgBean>() {
                    @Override
                    public void accept(AppUpgradeMsgBean bean) throws Exception {
                        if (callback!=null){
                            callback.success();
                        }
                        pDialog.dismiss();
                        // NEED_UPDATE 1 with UPDATE_WAY 1 shows the dialog on every check, manual
                        // or automatic; the dialog then ends the app on either button.
                        if (bean.getBODY().getNEED_UPDATE()==1&&bean.getBODY().getUPDATE_WAY()==1){
                            uDialog.show();
                            uDialog.setUpgradeMsg(bean);
                        }else if (bean.getBODY().getNEED_UPDATE()==1&&bean.getBODY().getUPDATE_WAY()==0){
                            if (isManual){
                                uDialog.show();
                                uDialog.setUpgradeMsg(bean);
                            }else {
                                // Automatic checks compare today's yyyy-MM-dd string with the
                                // stored one. If they are equal, nothing is shown; otherwise the
                                // dialog is shown and today is stored, so later automatic checks
                                // the same day stay silent.
                                SimpleDateFormat simpleDateFormat =new SimpleDateFormat("yyyy-MM-dd");
                                String currentTime=simpleDateFormat.format(new Date());
                                String lastTime=MainSetting.getValue(context,"checkupgrade");
                                if (!lastTime.equals(currentTime)) {
                                    uDialog.show();
                                    uDialog.setUpgradeMsg(bean);
                                    MainSetting.setValue(context,"checkupgrade",currentTime);
                                }
                            }
                        }else{
                            // Any reply without an offered update (NEED_UPDATE not 1, or an
                            // UPDATE_WAY other than 0 or 1) gives feedback only on manual checks.
                            if (isManual){
                                pDialog.setMessage("已是最新版本");
                                pDialog.show();
                                // Handler() binds to the current thread's looper, which is the
                                // main thread here because of observeOn; the message is dismissed
                                // after 1000 ms.
                                Handler handler=new Handler();
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        pDialog.dismiss();
                                    }
                                },1000);
                            }
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                         // A failed request also reports success to the callback, and only a
                         // manual check shows the failure message.
                         if (callback!=null){
                            callback.success();
                        }
                         pDialog.dismiss();
                         if (isManual){
                             pDialog.setMessage("获取版本信息失败");
                             pDialog.show();
                             Handler handler=new Handler();
                             handler.postDelayed(new Runnable() {
                                 @Override
                                 public void run() {
                                     pDialog.dismiss();
                                 }
                             },1000);
                         }
                    }
                });
    }
    /**
     * Returns the installed versionName, or "" when the package lookup throws.
     */
    public static String getVersion(Context context) {
        Map<String, String> map = new HashMap<String, String>();
        String version="";
        try {
            PackageManager manager = context.getPackageManager();
            PackageInfo info = manager.getPackageInfo(context.getPackageName(), 0);
            version = info.versionName;
            int build = info.versionCode;
            map.put("version", version);
            map.put("build", String.valueOf(build));
        }catch (Exception e){

        }
        return version;
    }


    /**
     * Ends the app by killing the current process, so no activity gets its normal shutdown
     * callbacks.
     */
    public static void closeApp(Context activity) {
        android.os.Process.killProcess(android.os.Process.myPid());   //获取PID
        System.exit(0);   //常规java、c#的标准退出法，返回值为0代表正常退出
    }
}

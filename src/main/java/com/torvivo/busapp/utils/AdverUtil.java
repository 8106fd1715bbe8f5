/*
 * Fetches splash-screen ads from the server and downloads each ad's image. Each image is cached as
 * a JPEG in the ddycache folder on external storage, and the ad is then stored in AdverDao with
 * PIC_URL replaced by the local file path. getAdFromServer drives that chain through
 * writeResponseBodyToDisk, getAdCacheDir and saveBitmap, and isAdImgExist and deleteCachedAdImg
 * then work on those local paths.
 */
package com.torvivo.busapp.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;

import com.torvivo.busapp.bean.SplashAdBean;
import com.torvivo.busapp.bean.SplashAdResponse;
import com.torvivo.busapp.db.AdverDao;
import com.torvivo.commom.http.network.NetworkClient;
import com.torvivo.commom.http.network.NetworkService;
import com.torvivo.busapp.framework.network.RequestUtil;
import com.torvivo.framework.log.PalLog;

import io.reactivex.Observable;
import io.reactivex.ObservableSource;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

public class AdverUtil {

    private static final String TAG = "AdverUtil";
    private static final String APP_PACKAGE = "com.jhx.busapp";

    /**
     * Holds the ad currently passing through the chain; doOnNext sets it, and the subscriber reads
     * it to attach the saved path before insertion.
     */
    private static SplashAdBean adBean;

    public static void getAdFromServer(final Context context) {
        // AdverDao.clearAd runs before the request is sent, so whatever it removes is gone even
        // when the request then fails.
        AdverDao.clearAd();
        Map<Object, Object> map = new HashMap<>();
        map.put("EN_NAME", "app_splash_screen_page");
        RequestBody requestBody = RequestUtil.getRequestBody(context, map);
        final NetworkService api = NetworkClient.getInstance().create(NetworkService.class, "https://api.busapp.example/city-api/");
        // Both the call and the later steps run on the io scheduler. An error at any step ends the
        // whole chain with only a log line, so ads after a failed download are not saved.
        api.getSplashAdInfo(requestBody, "hnx")
                .subscribeOn(Schedulers.io())
                .observeOn(Schedulers.io())
                .map(new Function<SplashAdResponse, List<SplashAdBean>>() {
                         @Override
                         public List<SplashAdBean> apply(SplashAdResponse splashAdResponse) throws Exception {
                             return splashAdResponse.getBODY().getLIST();
                         }
                     }
                )
                .flatMap(new Function<List<SplashAdBean>, ObservableSource<SplashAdBean>>() {
                    @Override
                    public ObservableSource<SplashAdBean> apply(List<SplashAdBean> splashAdBeans) throws Exception {
                        SplashAdBean[] adBean = new SplashAdBean[splashAdBeans.size()];
                        SplashAdBean[] adBeans = splashAdBeans.toArray(adBean);
                        return Observable.fromArray(adBeans);
                    }
                }).doOnNext(new Consumer<SplashAdBean>() {
            @Override
            public void accept(SplashAdBean splashAdBean) throws Exception {
                adBean = splashAdBean;
            }
        }).flatMap(new Function<SplashAdBean, ObservableSource<ResponseBody>>() {
            @Override
            public ObservableSource<ResponseBody> apply(SplashAdBean splashAdBean) throws Exception {
                return api.downloadAdImg(splashAdBean.getPIC_URL());
            }
        })
                .subscribe(new Consumer<ResponseBody>() {
                    @Override
                    public void accept(ResponseBody responseBody) throws Exception {
                        // PIC_URL is overwritten with the local path, or with an empty string when
                        // the body was not a decodable image, before the ad is inserted.
                        adBean.setPIC_URL(writeResponseBodyToDisk(context, responseBody, adBean.getPIC_URL()));
                        AdverDao.insertAd(adBean);
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        Log.d(TAG, "闪屏页广告请求失败");
                    }
                });
    }

    /**
     * Decodes the body as a bitmap and re-encodes it as a JPEG in the cache directory, named after
     * the last path segment of url: a url ending in /img/ad01.png gives a file named ad01.png.
     * Returns the file's absolute path, or an empty string when decoding gives null or an
     * IOException occurs.
     */
    public static String writeResponseBodyToDisk(Context context, ResponseBody body, String url) {

        String s = "";
        try {
            InputStream is = body.byteStream();
            Bitmap bitmap = BitmapFactory.decodeStream(is);
            is.close();
            if (bitmap != null) {
                String saveFileName = url.substring(url.lastIndexOf("/") + 1);
                File file = new File(getAdCacheDir(context), saveFileName);
                saveBitmap(file.getAbsolutePath(), bitmap);
                s = file.getAbsolutePath();
            }
        } catch (IOException e) {
        }

        return s;
    }

    /**
     * Returns the ddycache folder at the external storage root, creating it and any missing
     * parents first.
     */
    public static File getAdCacheDir(Context context) {
        File dir = new File(Environment.getExternalStorageDirectory(), "ddycache");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        PalLog.i(TAG, "MainApp getAdCacheDir:" + dir.getAbsolutePath());
        return dir;
    }

    /**
     * Writes the bitmap as a JPEG at quality 100, creating the file first if needed; an
     * IOException is only logged, and 0 is returned in every case.
     */
    public static int saveBitmap(String filepath, Bitmap bitmap) {
        File file = new File(filepath);

        // 保存图片
        FileOutputStream fileOutputStream = null;
        try {
            file.createNewFile();
            fileOutputStream = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            fileOutputStream.close();

        } catch (IOException e) {
            e.printStackTrace();
            Log.d(TAG, "保存图片时出错");
        }

        return 0;
    }

    /**
     * 考虑到sd卡是可拔插的设备
     */
    public static String getSDPath() {
        File sdDir = null;
        boolean sdCardExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);// 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory();// 获取根目录
            return sdDir.toString();
        } else {
            return "";
        }
    }

    /**
     * url is a file path, such as the local PIC_URL saved by getAdFromServer.
     */
    public static boolean isAdImgExist(String url) {
        File adsFile = new File(url);
        return adsFile.exists();
    }

    public static void deleteCachedAdImg(Context context, SplashAdBean adBean) {
        File cachedImgFile = new File(adBean.getPIC_URL());
        if (cachedImgFile.exists()) {
            cachedImgFile.delete();
        }
    }

    public static void deleteCachedAdImg(Context context, File cachedImgFile) {
        if (cachedImgFile.exists()) {
            cachedImgFile.delete();
        }
    }
}

/*
 * Sends content to one ShareSDK platform (QQ zone, QQ, WeChat moments or WeChat chat), opens the
 * one-key share screen, or fetches a platform's user info for login. Each share method fills a
 * Platform.ShareParams, calls getShareSDK so the static holder exists, looks up the platform by
 * name and attaches the caller's listener before calling share. Results therefore reach the caller
 * only through that PlatformActionListener, not through a return value. Apart from the lazily
 * created shareSDK field, the methods keep no state between calls.
 */
package com.torvivo.busapp.framework.cordova.thirdparty;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.torvivo.busapp.R;
import com.torvivo.busapp.framework.sharesdk.onekeyshare.OnekeyShare;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class ShareControl {
    /**
     * Created on the first getShareSDK call and never reset afterwards.
     */
    static ShareSDK shareSDK;

    /**
     * A null titleUrl or PicUrl leaves that parameter unset, so the share goes out with only a
     * title and text.
     */
    public static void shareQzone(String title, String content, String PicUrl, String titleUrl, final PlatformActionListener callback) {
        Platform.ShareParams sp = new Platform.ShareParams();
        //QQ空间分享
        sp.setTitle(title);
        sp.setText(content);
        if (titleUrl != null) {
            sp.setTitleUrl(titleUrl);
        }
        if (PicUrl != null) {
            sp.setImageUrl(PicUrl);
        }
        getShareSDK();
        Platform qzone = ShareSDK.getPlatform(QZone.NAME);
        // The listener has to be attached before share, otherwise the platform's result events
        // would have no receiver.
        qzone.setPlatformActionListener(callback);
        qzone.share(sp);
    }

    public static void shareQQ(String title, String content, String PicUrl, String titleUrl, final PlatformActionListener callback) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);
        if (titleUrl != null) {
            sp.setTitleUrl(titleUrl);
        }
        if (PicUrl != null) {
            sp.setImageUrl(PicUrl);
        }
        getShareSDK();
        Platform qq = ShareSDK.getPlatform(QQ.NAME);
        qq.setPlatformActionListener(callback);
        qq.share(sp);
    }

    public static void shareWXF(String title, String content, String PicUrl, String url, final PlatformActionListener callback) {
    }

    /**
     * Both WeChat variants send a webpage card: the share type is SHARE_WEBPAGE and the url is
     * always set, even when it is null. Only the image is optional.
     */
    public static void shareWXM(String title, String content, String PicUrl, String url, final PlatformActionListener callback) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);

        if (PicUrl != null) {
            sp.setImageUrl(PicUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);

        getShareSDK();
        Platform qq = ShareSDK.getPlatform(WechatMoments.NAME);
        qq.setPlatformActionListener(callback);
        qq.share(sp);
    }

    public static void shareWX(String title, String content, String PicUrl, String url, final PlatformActionListener callback) {
        Platform.ShareParams sp = new Platform.ShareParams();
        sp.setTitle(title);
        sp.setText(content);

        if (PicUrl != null) {
            sp.setImageUrl(PicUrl);
        }
        sp.setShareType(Platform.SHARE_WEBPAGE);
        sp.setUrl(url);

        getShareSDK();
        Platform wx = ShareSDK.getPlatform(Wechat.NAME);
        wx.setPlatformActionListener(callback); // 设置分享事件回调
        wx.share(sp);
    }

    /**
     * Uses the OnekeyShare GUI rather than a single platform. SSO is turned off for authorization.
     * The same url serves as both the link and the title link. When no picture URL is given, the
     * app icon is used instead.
     */
    public static void doOnekeyShare(Context context, String title, String content, String PicUrl, String url, final PlatformActionListener callback) {
        OnekeyShare oks = new OnekeyShare();
        oks.disableSSOWhenAuthorize();

        oks.setTitle(title);
        oks.setText("必不可少的生活方式");

        oks.setUrl(url);

        oks.setTitleUrl(url);


        // With no PicUrl, the icon resource is decoded and written as a PNG into the cache
        // directory. Its path is then handed to OnekeyShare. If any step throws, no image is set
        // and the share screen still opens.
        if (PicUrl == null) {
            Bitmap bmp = BitmapFactory.decodeResource(context.getResources(), R.mipmap.icon);
            // The file name is the current time in milliseconds, so each call writes a new file
            // instead of reusing one.
            File path = new File(context.getCacheDir() + File.separator + System.currentTimeMillis() + ".png");
            try {
                OutputStream os = new FileOutputStream(path);
                bmp.compress(Bitmap.CompressFormat.PNG, 100, os);
                os.close();
                oks.setImagePath(path.getPath());
            } catch (Exception ex) {

            }
        } else {
            oks.setImageUrl(PicUrl);
        }

        oks.setCallback(callback);

        // 启动分享GUI
        oks.show(context);
    }

    /**
     * showUser(null) asks the named platform for the authorized user's info. The result arrives in
     * the listener, where onComplete carries the user data map. The name must match a ShareSDK
     * platform name.
     */
    public static void login(String name, final PlatformActionListener callback) {
        Platform mPlatform = ShareSDK.getPlatform(name);

        mPlatform.setPlatformActionListener(callback);
        mPlatform.showUser(null);
    }

    public static ShareSDK getShareSDK() {
        if (shareSDK == null) {
            shareSDK = new ShareSDK();
        }
        return shareSDK;
    }

}

// Stand-in for Mob ShareSDK (cn.sharesdk.*), not served by any registry: only the members this app calls. A platform's
// client is valid when its app is installed; no share service answers here, so every share or login ends in onError,
// unless a test sets {@link #result}.
package cn.sharesdk.framework;

import android.content.pm.PackageManager;

import com.mob.MobSDK;

import java.util.HashMap;

public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final int ACTION_USER_INFOR = 8;
    public static final int ACTION_SHARE = 9;

    /** How a share or login ends: -1 error; a test may set 0 (complete) or 1 (cancel). */
    public static int result = -1;

    private final String name;
    private PlatformActionListener listener;

    public Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    public boolean isClientValid() {
        String pkg = name.startsWith("Wechat") ? "com.tencent.mm" : name.startsWith("Q") ? "com.tencent.mobileqq" : null;
        try {
            return pkg != null && MobSDK.getContext().getPackageManager().getPackageInfo(pkg, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void share(ShareParams params) {
        end(ACTION_SHARE, params);
    }

    public void showUser(String account) {
        HashMap<String, Object> user = new HashMap<>();
        user.put("platform", name);
        user.put("account", account);
        end(ACTION_USER_INFOR, user);
    }

    private void end(int action, HashMap<String, Object> res) {
        if (listener == null) {
            return;
        }
        if (result == 0) {
            listener.onComplete(this, action, res);
        } else if (result == 1) {
            listener.onCancel(this, action);
        } else {
            listener.onError(this, action, new IllegalStateException(name + " share service not reachable"));
        }
    }

    public static class ShareParams extends HashMap<String, Object> {
        public void setTitle(String title) {
            put("title", title);
        }

        public void setText(String text) {
            put("text", text);
        }

        public void setTitleUrl(String titleUrl) {
            put("titleUrl", titleUrl);
        }

        public void setImageUrl(String imageUrl) {
            put("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            put("url", url);
        }

        public void setShareType(int shareType) {
            put("shareType", shareType);
        }
    }
}

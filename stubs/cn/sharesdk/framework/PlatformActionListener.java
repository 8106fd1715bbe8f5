// Stand-in for Mob ShareSDK (cn.sharesdk.*), not served by any registry: only the members this app calls. No share client
// exists here, so every platform reports itself unavailable and every share or login ends in onError.
package cn.sharesdk.framework;

import java.util.HashMap;

public interface PlatformActionListener {
    void onComplete(Platform platform, int action, HashMap<String, Object> res);

    void onError(Platform platform, int action, Throwable t);

    void onCancel(Platform platform, int action);
}

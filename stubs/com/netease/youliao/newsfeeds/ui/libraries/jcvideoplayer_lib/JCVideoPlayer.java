// Stand-in for the NetEase news-feed SDK's video player (not served): no player is ever full
// screen here, so back is never taken by it.
package com.netease.youliao.newsfeeds.ui.libraries.jcvideoplayer_lib;

public class JCVideoPlayer {

    public static boolean backPress() {
        return false;
    }
}

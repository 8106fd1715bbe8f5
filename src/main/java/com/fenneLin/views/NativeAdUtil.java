package com.fenneLin.views;

import com.fenneLin.ads.NativeAdImpl;

/**
 * The app's entry to the native ads; NativeAdImpl does the work. The app calls init(context,
 * header) once on the main thread when it starts, before any requestAd: the ad servers are then
 * the entries of prefs ibkad_config/server_ips.
 */
public class NativeAdUtil extends NativeAdImpl {
    private static NativeAdUtil sInstance;

    public static synchronized NativeAdUtil getsInstance() {
        if (sInstance == null) {
            sInstance = new NativeAdUtil();
        }
        return sInstance;
    }

    public interface MNativeAdListener {
        public void onComplete(MNativeAdItem item);
    }

    public static class MNativeAdItem {
        private String adId;
        private String adPic;
        private String adTitle;
        private String adContent;
        private String adDesc;
        private int bannerType;

        public String getAdId() {
            return adId;
        }

        public void setAdId(String adId) {
            this.adId = adId;
        }

        public String getAdPic() {
            return adPic;
        }

        public void setAdPic(String adPic) {
            this.adPic = adPic;
        }

        public String getAdTitle() {
            return adTitle;
        }

        public void setAdTitle(String adTitle) {
            this.adTitle = adTitle;
        }

        public String getAdContent() {
            return adContent;
        }

        public void setAdContent(String adContent) {
            this.adContent = adContent;
        }

        public String getAdDesc() {
            return adDesc;
        }

        public void setAdDesc(String adDesc) {
            this.adDesc = adDesc;
        }

        public int getBannerType() {
            return bannerType;
        }

        public void setBannerType(int bannerType) {
            this.bannerType = bannerType;
        }
    }
}

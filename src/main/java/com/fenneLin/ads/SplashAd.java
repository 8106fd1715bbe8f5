/*
 * Loads one splash-screen ad and tells a listener whether it should be shown, with a fixed
 * deadline as a fallback. GetAds arms a main-thread timer, builds the request URL with a per-day
 * sequence number kept in SharedPreferences, and sends a GET with this object as callback. The
 * timer and onComplete both test and set loaded, so the listener hears the first outcome and a
 * late one is dropped. On success the parsed SplashAdItem is kept for getAdItem, and any nested
 * "ads" entries are passed to AdManager.addInner.
 */
package com.fenneLin.ads;

import android.content.SharedPreferences;

import com.fenneLin.net.HttpRequest;
import com.fenneLin.ads2.AdEndpoints;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashAd 
				implements com.fenneLin.net.RequestCallback {

    public interface SplashAdListener {
        public void onSplashAdLoadComplete(boolean shouldShow);
    }

    /**
     * An optimizer item that also carries the skip text and the display timeout in milliseconds
     * computed by onComplete.
     */
    public static class SplashAdItem extends com.fenneLin.views.AdOptimizer.MAdOptItem{
        public String getSkip() {
            return skipText;
        }

        public int getTimeOut() {
            return timeOutMs;
        }

        public void setSkip(String s) {
            skipText = s;
        }

        public void setTimeOut(int o) {
            timeOutMs = o;
        }

        private int timeOutMs;
        private String skipText;
    }

    public SplashAdItem getAdItem() {
        return adItem;
    }

    private String customHeader;
    private SplashAdListener listener;
    private SplashAdItem adItem;
    /**
     * Set by whichever finishes first, the timeout or onComplete. It is never reset, so each
     * SplashAd instance reports at most once.
     */
    public boolean loaded = false;
    public boolean started = false;
    private String channelCode;
    public static final int TIMEOUT_PADDING_MS = 20;
    public static final String SCREEN_AD_URL = AdEndpoints.getBaseUrl() + "/api/ad/ad/getScreenAd";
    public static final int DEFAULT_TIMEOUT_MS = 2160;
    public SplashAd(String customHeader, String channelCode, SplashAdListener l) {

        this.customHeader = customHeader;
        this.listener = l;
        this.loaded = false;
        this.started = false;

        this.channelCode = channelCode;
    }

    public void GetAds() {
        (new android.os.Handler(android.os.Looper.getMainLooper())).postDelayed(new Runnable() {
            @Override
            public void run() {
                if(!loaded)
                    if(listener != null) {
                        loaded = true;
                        listener.onSplashAdLoadComplete(false);
                    }
            }
        }, DEFAULT_TIMEOUT_MS);
        SharedPreferences sp = com.fenneLin.sdk.AdSdk.getSharedPreferences();
        // The sequence starts at 1 and is kept across launches on the same day.
        int showseq = sp.getInt("app_screen_seq", 1);
        long savetime = sp.getLong("app_screen_save_time", 0);
        // The first request on a new day (as judged by DeviceUtils.IsSameDay) resets the sequence
        // to 1 and records the current time as the new day's mark.
        if(!com.fenneLin.ad.DeviceUtils.IsSameDay(savetime)) {
            showseq = 1;
            sp.edit().putLong("app_screen_save_time", System.currentTimeMillis()).commit();
        }
        StringBuilder urlbuilder = new StringBuilder(SCREEN_AD_URL);
        urlbuilder.append("?seq=").append(showseq);
        urlbuilder.append("&ad_channal_code=").append(this.channelCode);
        urlbuilder.append("&fetchads=1");
        com.fenneLin.net.HttpRequest rq = new com.fenneLin.net.HttpRequest(0, urlbuilder.toString(), HttpRequest.HttpMethod.METHOD_GET, this);
        rq.setCustomHeader(this.customHeader);
        com.fenneLin.net.RequestManager.Instance().doMutiAsyncRequest(rq);
        // The stored value is incremented after sending. For example, the day's first call sends
        // seq=1 and stores 2, so the next call sends seq=2.
        sp.edit().putInt("app_screen_seq", ++showseq).commit();
    }

    @Override
    public void onUpdate(int iSession, int iType, int iProgress, Object oInfo) {

    }

    @Override
    public void onComplete(int iSession, int iErrorCode, Object oInfo, Object oAtt) {
        // This claims the single outcome before any check, so even an ignored or failed reply
        // stops the timer from reporting.
        if(loaded)
            return ;
        else
            loaded = true;

        if(iSession != 0)
            return;
        // Non-200 and blank bodies report false without creating an adItem.
        if(iErrorCode != 200) {
            if(listener != null)
                listener.onSplashAdLoadComplete(false);
            return;
        }
        String rs =(String) oInfo;
        if(com.fenneLin.ad.StringUtils2.isBlank(rs)) {
            if(listener != null)
                listener.onSplashAdLoadComplete(false);
            return ;
        }

        try {
            JSONObject retobj = new JSONObject(rs);
            // A new item replaces any earlier one. If parsing throws below, adItem can remain
            // partly filled.
            adItem = new SplashAdItem();

            JSONArray urlArr = retobj.optJSONArray("clickurl");
            if(null != urlArr && urlArr.length()>0) {
                String[] urlstr = new String[urlArr.length()];
                for(int j=0; j<urlArr.length(); j++) {
                    urlstr[j] = urlArr.getString(j);
                }
                adItem.setClickurl(urlstr);
            }

            adItem.setSkip(retobj.optString("skip"));
            urlArr = retobj.optJSONArray("showurl");
            if(null != urlArr && urlArr.length()>0) {
                String[] urlstr = new String[urlArr.length()];
                for(int j=0; j<urlArr.length(); j++) {
                    urlstr[j] = urlArr.getString(j);
                }
                adItem.setShowurl(urlstr);
            }

            adItem.setAdContent(retobj.optString("content"));

            int tim = retobj.optInt("timeOut");  // millseconds
            int timeout = DEFAULT_TIMEOUT_MS;
            // A positive timeOut is rounded up to the next multiple of 360 and 20 is added. For
            // example, 1000 gives mod 280 and 1000 + 80 + 20 = 1100. A zero or missing value keeps
            // 2160.
            if(tim > 0) {
                int mod = (tim % 360);
                timeout = tim + (360-mod) + 20;
            }

            adItem.setTimeOut(timeout);

            adItem.setAdTitle(retobj.optString("text_title", ""));
            adItem.setActiontype(retobj.optString("ad-hot-action-type", ""));
            adItem.setAd_pic(retobj.optString("ad_pic", ""));
            // This desc value is written after content, so when both are read the desc value is
            // the one kept.
            adItem.setAdContent(retobj.optString("desc",""));
            adItem.setActionParams(retobj.optString("ad-hot-action-param",""));
            adItem.setAd_rate(retobj.optInt("ad_rate"));
            // Without c_interval in the reply, the interval equals the computed display timeout.
            adItem.setC_interval(retobj.optLong("c_interval", adItem.getTimeOut()));

            JSONArray adsarray = retobj.optJSONArray("ads");
            if (null != adsarray && adsarray.length() > 0) {
                for (int i=0; i<adsarray.length(); ++i) {
                    com.fenneLin.views.AdOptimizer.MAdOptItem inner = new com.fenneLin.views.AdOptimizer.MAdOptItem();
                    JSONObject obj = adsarray.getJSONObject(i);
                    inner.setActionParams(obj.optString("ad-hot-action-param"));
                    inner.setActiontype(obj.optString("ad-hot-action-type"));
                    inner.setAd_pic(obj.optString("ad_pic"));

                    urlArr = obj.optJSONArray("showurl");
                    if (null != urlArr && urlArr.length() > 0) {
                        String[] urlstr = new String[urlArr.length()];
                        for (int j = 0; j < urlArr.length(); j++) {
                            urlstr[j] = urlArr.getString(j);
                        }
                        inner.setShowurl(urlstr);
                    }

                    urlArr = obj.optJSONArray("clickurl");
                    if (null != urlArr && urlArr.length() > 0) {
                        String[] urlstr = new String[urlArr.length()];
                        for (int j = 0; j < urlArr.length(); j++) {
                            urlstr[j] = urlArr.getString(j);
                        }
                        inner.setClickurl(urlstr);
                    }

                    inner.setAd_rate(obj.optDouble("ad_rate", 0));
                    // Nested entries get the same random default interval as native ads, from 3000
                    // up to but not including 8000 ms.
                    inner.setC_interval(obj.optLong("c_interval", (long) ((3 + 5 * Math.random()) * 1000)));

                    ((AdManager)com.fenneLin.views.AdOptimizer.getsInstance()).addInner(inner);
                }
            }

            // True is reported only after the whole reply, nested ads included, parsed without an
            // exception.
            if(listener != null)
                listener.onSplashAdLoadComplete(true);
        }catch (Exception e){
            // Any JSON error counts as a failed load. Since loaded is already true, the timer will
            // not report again.
            if(listener != null)
                listener.onSplashAdLoadComplete(false);
        }
    }
}

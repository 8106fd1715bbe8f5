/*
 * Fetches native ads over HTTP, parses the reply into one displayable item, and reports
 * impressions and clicks for it later. requestAd sends a GET request with this object as the
 * callback. The listener rides along with the request and is handed back in onComplete, which
 * parses the body with parseNativeAds. The first ad becomes the returned MNativeAdItem and its
 * MAdOptItem is stored in adItemCache under its id. All other ads go to the shared AdManager.
 * Afterwards show, click and release look that cached entry up by the same id, so they only act
 * between a successful load and release.
 */
package com.fenneLin.ads;

import android.app.Activity;
import android.content.Context;

import com.fenneLin.sdk.AdSdk;
import com.fenneLin.ads2.AdEndpoints;
import com.fenneLin.views.AdOptimizer.MAdOptItem;
import com.fenneLin.views.NativeAdUtil.MNativeAdItem;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

import static com.fenneLin.views.AdOptimizer.getsInstance;

public class NativeAdImpl
				implements com.fenneLin.net.RequestCallback 
{
    private static final String TAG = "NativeAdImpl";

    /**
     * Returns null unless resultCode is "0" and the "ads" array has at least one entry. Entries
     * after the first, and every "ext" entry, are only passed to AdManager.addInner.
     */
    private MNativeAdItem parseNativeAds(String data) {
		MNativeAdItem outputValue = null;
        try {
            MAdOptItem tItem;
            JSONObject retobj = new JSONObject(data);
            // optString gives "" for a missing key, so a reply without resultCode fails this check
            // and yields null.
            if ("0".equalsIgnoreCase(retobj.optString("resultCode"))) {

                JSONArray adsarray = retobj.optJSONArray("ads");
                if (adsarray != null && adsarray.length() > 0) {
                    for (int i=0; i<adsarray.length(); ++i) {
                        tItem = new MAdOptItem();
                        JSONObject obj = adsarray.getJSONObject(i);
                        tItem.setId(obj.optString("id"));
                        tItem.setActionParams(obj.optString("ad-hot-action-param"));
                        tItem.setActiontype(obj.optString("ad-hot-action-type"));
                        tItem.setAd_pic(obj.optString("ad_pic"));
                        JSONArray urlArr = obj.optJSONArray("showurl");
                        if (null != urlArr && urlArr.length()>0) {
                            String[] urlstr = new String[urlArr.length()];
                            for (int j = 0; j < urlArr.length(); j++) {
                                urlstr[j] = urlArr.getString(j);
                            }
                            tItem.setShowurl(urlstr);
                        }
                        urlArr = obj.optJSONArray("clickurl");
                        if (null != urlArr && urlArr.length()>0) {
                            String[] urlstr = new String[urlArr.length()];
                            for (int j = 0; j < urlArr.length(); j++) {
                                urlstr[j] = urlArr.getString(j);
                            }
                            tItem.setClickurl(urlstr);
                        }
                        tItem.setAd_rate(obj.optDouble("ad_rate", 0));
                        // When c_interval is absent, a random default of 3000 up to but not
                        // including 8000 ms is used. For example, Math.random() = 0.5 gives (3 +
                        // 2.5) * 1000 = 5500.
                        tItem.setC_interval(obj.optLong("c_interval", (long) ((3 + 5 * Math.random()) * 1000)));
                        // Only index 0 builds the returned item. Its optimizer record stays local
                        // to this class instead of going to AdManager.
                        if (0 == i) {
                            outputValue = new MNativeAdItem();
                            outputValue.setAdId(tItem.getId());
                            outputValue.setAdPic(tItem.getAd_pic());
                            outputValue.setAdTitle(obj.optString("text_title"));
                            outputValue.setAdContent(obj.optString("content"));
                            outputValue.setAdDesc(obj.optString("desc"));
                            String bannertype = obj.optString("bannerType");
                            // A missing or non-numeric bannerType throws here and is swallowed.
                            // Parsing goes on with the banner type left unset.
                            try {
                                outputValue.setBannerType(Integer.parseInt(bannertype));
                            } catch (Exception e1) {
                                e1.printStackTrace();
                            }

                            // The key is the ad's "id" string, or "" if the reply has none. A
                            // later load with the same id replaces the earlier entry.
                            adItemCache.put(outputValue.getAdId(), tItem);
                        } else {
                            ((AdManager)getsInstance()).addInner(tItem);
                        }
                    }
                }
                // "ext" entries are parsed like "ads" entries but never become the returned item.
                adsarray = retobj.optJSONArray("ext");
                if (null != adsarray && adsarray.length() > 0) {
                    for (int i=0; i<adsarray.length(); ++i) {
                        tItem = new MAdOptItem();
                        JSONObject obj = adsarray.getJSONObject(i);
                        tItem.setId(obj.optString("id"));
                        tItem.setActionParams(obj.optString("ad-hot-action-param"));
                        tItem.setActiontype(obj.optString("ad-hot-action-type"));
                        tItem.setAd_pic(obj.optString("ad_pic"));
                        JSONArray urlArr = obj.optJSONArray("showurl");
                        if (null != urlArr && urlArr.length() > 0) {
                            String[] urlstr = new String[urlArr.length()];
                            for (int j = 0; j < urlArr.length(); j++) {
                                urlstr[j] = urlArr.getString(j);
                            }
                            tItem.setShowurl(urlstr);
                        }
                        urlArr = obj.optJSONArray("clickurl");
                        if (null != urlArr && urlArr.length() > 0) {
                            String[] urlstr = new String[urlArr.length()];
                            for (int j = 0; j < urlArr.length(); j++) {
                                urlstr[j] = urlArr.getString(j);
                            }
                            tItem.setClickurl(urlstr);
                        }
                        tItem.setAd_rate(obj.optDouble("ad_rate", 0));
                        tItem.setC_interval(obj.optLong("c_interval", (long) ((3 + 5 * Math.random()) * 1000)));
                        ((AdManager)getsInstance()).addInner(tItem);
                    }
                }
            }
        } catch (Exception e) {
            // A failure partway through still returns whatever outputValue was built. So the first
            // ad can be delivered even if a later entry is malformed.
            e.printStackTrace();
        }
        return outputValue;
    }

    private String customHeader;
    /**
     * Holds only first-position ads from successful loads. Entries are removed only through
     * release.
     */
    private Map<String, MAdOptItem> adItemCache = new HashMap<>();
    /**
     * The session number 0 given here is the one onComplete checks for. The listener is passed as
     * the request's extra argument so that it comes back in the callback.
     */
    public void requestAd(String adChannalCode, com.fenneLin.views.NativeAdUtil.MNativeAdListener l) {
        StringBuilder sb = new StringBuilder(AdEndpoints.getBaseUrl());
        sb.append("/api/ad/ad/getNativeAd?ad_channal_code=").append(adChannalCode);
        com.fenneLin.net.HttpRequest request = new com.fenneLin.net.HttpRequest
            (0, sb.toString(), com.fenneLin.net.HttpRequest.HttpMethod.METHOD_GET, this, l);
        // customHeader is whatever init stored. If init has not run yet, null is passed.
        request.setCustomHeader(customHeader);
        com.fenneLin.net.RequestManager.Instance().doMutiAsyncRequest(request);
    }

    @Override
    public void onUpdate(int iSession, int iType, int iProgress, Object oInfo) {

    }

    @Override
    public void onComplete(int iSession, int iErrorCode, Object oInfo, Object oAtt) {
        // Callbacks for any session other than 0 are ignored, and then the listener is not called.
        if (iSession != 0) {
            return ;
        }
        // The listener is recovered from oAtt rather than from a field, so overlapping requests
        // each notify their own caller.
        com.fenneLin.views.NativeAdUtil.MNativeAdListener l = (com.fenneLin.views.NativeAdUtil.MNativeAdListener)oAtt;
        com.fenneLin.views.NativeAdUtil.MNativeAdItem ni = null;
        // Any status other than 200 still calls the listener, but with null.
        if (iErrorCode == 200) {
            ni = parseNativeAds((String)oInfo);
        }

        if (null != l) {
            l.onComplete(ni);
        }
    }

    /**
     * Call this before requestAd so that requests carry the header. It also starts
     * AdManager.optimize with the same header.
     */
    public void init(Context ctx, String customHeader) {
        AdSdk.init(ctx);
        this.customHeader = customHeader;
        ((AdManager)getsInstance()).optimize(customHeader, "");
    }

    /**
     * Does nothing for an id that was never loaded or was already released. Otherwise it reports
     * the click first, then opens the ad's action through GameWebView.
     */
    public void click(Activity ctx, String adId) {
        MAdOptItem item = adItemCache.get(adId);
        if (null != item) {
            ((AdManager)getsInstance()).clickReport(item);
            com.fenneLin.views.GameWebView.HandleAdClick(ctx,item.getActiontype(), item.getActionParams(),
                    false, null);
        }
    }

    public void show(String adId) {
        MAdOptItem item = adItemCache.get(adId);
        if (null != item) {
            // An impression is reported only when the ad came with a non-empty showurl array.
            // Otherwise showurl was never set.
            String[] showurls = item.getShowurl();
            if (null != showurls) {
                ((AdManager)getsInstance()).showReport(item);
            }
        }
    }

    public void release(String adId) {
        // After this, show and click for the id do nothing until a new load caches it again.
        adItemCache.remove(adId);
    }

}

/*
 * Fills the ad placeholders of a news list or a news detail page with ads from three producers:
 * gdt, inmobi and ytg. The two load methods scan the placeholders and start one request per
 * producer group. Each request's callback gets a shared one-element counter, the number of groups
 * and a start time. The ytg callback classes convert raw ads through the mappers here, write them
 * into the same news object, and deliver it once the counter reaches the total. A delayed
 * main-thread task delivers the object anyway after TIMEOUT_MS, and isTimeout lets late callbacks
 * drop their results.
 */
package com.netease.youliao.newsfeeds.ads;

import android.text.TextUtils;

import com.netease.youliao.newsfeeds.core.CoreManager;
import com.netease.youliao.newsfeeds.model.NNFAdInfo;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsDetails;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.model.inmobi.Ad;
import com.netease.youliao.newsfeeds.model.inmobi.App;
import com.netease.youliao.newsfeeds.model.inmobi.Device;
import com.netease.youliao.newsfeeds.model.inmobi.Ext;
import com.netease.youliao.newsfeeds.model.inmobi.Geo;
import com.netease.youliao.newsfeeds.model.inmobi.PubContent;
import com.netease.youliao.newsfeeds.model.ytg.YtgAd;
import com.netease.youliao.newsfeeds.model.ytg.YtgMonitor;
import com.netease.youliao.newsfeeds.model.ytg.YtgThumbnail;
import com.netease.youliao.newsfeeds.remote.reflect.NNFJsonUtils;
import com.netease.youliao.newsfeeds.remote.response.ResponseCallback;
import com.netease.youliao.newsfeeds.request.AdLocationBatchRequest;
import com.netease.youliao.newsfeeds.request.InmobiAdRequest;
import com.netease.youliao.newsfeeds.request.YtgAdRequest;
import com.netease.youliao.newsfeeds.utils.NNFLogUtil;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NewsAdLoader {

    protected static final String TAG = "NNFAdsLoadImp";
    /**
     * Deadline used by both the delayed fallback tasks and isTimeout; the ytg callbacks drop any
     * result arriving 10000 ms or more after a load started.
     */
    protected static final long TIMEOUT_MS = 10000;

    /**
     * Compared against the producer string of each ad placeholder, and written into
     * NNFAdInfo.producer by the mappers.
     */
    protected static final String PRODUCER_GDT = "gdt";
    protected static final String PRODUCER_INMOBI = "inmobi";
    protected static final String PRODUCER_YTG = "ytg";

    /**
     * Tells a list callback which array to fill: LIST_TYPE selects news.infos, BANNER_TYPE
     * news.banners.
     */
    protected static final int BANNER_TYPE = 0;
    protected static final int LIST_TYPE = 1;

    /**
     * Two-way lookup filled only by toGdtAdInfo. nativeRefs maps an NNFAdInfo's hashCode to its
     * gdt source, and adInfos maps the source's hashCode back to the NNFAdInfo. This class only
     * ever adds entries.
     */
    public static HashMap<Integer, NativeADDataRef> nativeRefs = new HashMap<Integer, NativeADDataRef>();
    public static HashMap<Integer, NNFAdInfo> adInfos = new HashMap<Integer, NNFAdInfo>();


    /**
     * Assembles an inmobi request from the app id, the placement id and device facts read from
     * CoreManager (location, user agent, make, model, OS name and version). ip is taken from the
     * ad placeholder and count is the number of ads wanted.
     */
    public static InmobiAdRequest buildInmobiRequest(String posId, String ip, int count) {
        App app = new App(CoreManager.getInstance().getAppId(), posId);
        double lat = CoreManager.getInstance().getLatitude();
        double lon = CoreManager.getInstance().getLongitude();
        Device device = new Device(new Geo(lat, lon, 0), "",
                ip, CoreManager.getInstance().getUserAgent(), CoreManager.getInstance().getDeviceMake(),
                CoreManager.getInstance().getDeviceModel(), CoreManager.getInstance().getOsName(),
                CoreManager.getInstance().getOsVersion());
        Ext ext = new Ext("json");
        return new InmobiAdRequest(app, device, ext, null, count);
    }


    /**
     * Maps a ytg ad to the common NNFAdInfo, or returns null for a null ad. An empty title falls
     * back to the description, so an ad with only desc "Spring sale" shows that text as both title
     * and desc.
     */
    public static NNFAdInfo toYtgAdInfo(YtgAd ad) {
        if (ad == null) return null;

        NNFAdInfo adInfo = new NNFAdInfo();
        adInfo.title = TextUtils.isEmpty(ad.getTitle()) ? ad.getDesc() : ad.getTitle();
        adInfo.desc = ad.getDesc();
        adInfo.isApp = false;
        adInfo.producer = PRODUCER_YTG;

        adInfo.type = String.valueOf(ad.getType());
        adInfo.landingURL = ad.getLandingUrl();

        String monitorJson = ad.getMonitorJson();
        if (!TextUtils.isEmpty(monitorJson)) {
            // monitorJson holds a JSON array. Only the first entry named ytg.inter is kept, and
            // ytgMonitors is left unset when nothing matches or parsing yields null.
            YtgMonitor[] monitors = NNFJsonUtils.fromJson(monitorJson, YtgMonitor[].class);
            int monitorSize = monitors == null ? 0 : monitors.length;
            for (int i = 0; i < monitorSize; i++) {
                YtgMonitor monitor = monitors[i];
                if ("ytg.inter".equals(monitor.getName())) {
                    adInfo.ytgMonitors = new YtgMonitor[]{monitor};
                    break;
                }
            }

        }

        String thumbnailsJson = ad.getThumbnailJson();
        if (!TextUtils.isEmpty(thumbnailsJson)) {
            // Only the first thumbnail is used, and its URL serves as both icon and image.
            YtgThumbnail[] thumbnails = NNFJsonUtils.fromJson(thumbnailsJson, YtgThumbnail[].class);
            if (thumbnails != null && thumbnails.length > 0) {
                YtgThumbnail thumbnail = thumbnails[0];
                adInfo.iconUrl = adInfo.imgUrl = thumbnail.getUrl();
                adInfo.imgSize = thumbnail.getImgSize();
                adInfo.videoUrl = thumbnail.getVideoUrl();
                adInfo.videoSize = thumbnail.getVideoSize();
            }
        }

        return adInfo;
    }

    /**
     * Returns null when the ad or its pub content is missing, because every field except isApp and
     * the tracking map comes from the pub content. A missing icon or screenshots leaves that URL
     * null.
     */
    public static NNFAdInfo toInmobiAdInfo(Ad ad) {
        if (ad == null || ad.getPubContent() == null) return null;

        PubContent pub = ad.getPubContent();

        NNFAdInfo adInfo = new NNFAdInfo();
        adInfo.title = pub.getTitle();
        adInfo.desc = pub.getDescription();
        adInfo.iconUrl = pub.getIcon() == null ? null : pub.getIcon().getUrl();
        adInfo.imgUrl = pub.getScreenshots() != null ? pub.getScreenshots().getUrl() : null;
        adInfo.isApp = ad.isApp();
        adInfo.producer = PRODUCER_INMOBI;

        adInfo.landingURL = pub.getLandingURL();
        adInfo.trackingMap = ad.getTrackingMap();

        return adInfo;
    }

    /**
     * Copies display and app-download fields from the gdt data ref, then registers the pair in
     * both static maps so later code can get from either object to the other by hash code.
     */
    public static NNFAdInfo toGdtAdInfo(NativeADDataRef ad) {
        if (ad == null) return null;

        NNFAdInfo adInfo = new NNFAdInfo();
        adInfo.title = ad.getTitle();
        adInfo.desc = ad.getDesc();
        adInfo.iconUrl = ad.getIconUrl();
        adInfo.imgUrl = ad.getImgUrl();
        adInfo.producer = PRODUCER_GDT;
        adInfo.isApp = ad.isAPP();
        adInfo.appStatus = ad.getAPPStatus();
        adInfo.progress = ad.getProgress();
        adInfo.downloadCount = ad.getDownloadCount();
        adInfo.appScore = ad.getAPPScore();
        adInfo.appPrice = ad.getAPPPrice();

        nativeRefs.put(adInfo.hashCode(), ad);
        adInfos.put(ad.hashCode(), adInfo);
        return adInfo;
    }

    /**
     * Collects the placeholders whose infoType is "ad" and starts at most one request for the
     * banner plus one per list producer. Each callback receives the index list of the slots it
     * must fill, in scan order.
     */
    public static void loadNewsListAds(NNFNews news, final ResponseCallback<NNFNews> callback) {
        final NNFNewsInfo[] newsInfos = news.infos;
        final List<Integer> gdtIndexes = new ArrayList<Integer>();
        final List<Integer> inmobiIndexes = new ArrayList<Integer>();
        final List<Integer> ytgIndexes = new ArrayList<Integer>();

        String gdtRequestId = "", gdtPosId = "";
        String inmobiRequestId = "", inmobiPosId = "", inmobiIp = "";
        String ytgRequestId = "", ytgPosId = "";

        final NNFNewsInfo[] newsBanners = news.banners;
        final List<Integer> bannerIndexes = new ArrayList<Integer>();
        String bannerRequestId = "", bannerPosId = "", bannerIp = "", bannerProducer = "";
        int bannerSize = newsBanners == null ? 0 : newsBanners.length;
        // Only the first ad banner is taken because the loop breaks, so newsBannerCount is 0 or 1
        // and that banner's producer alone picks the banner request.
        for (int j = 0; j < bannerSize; j++) {
            NNFNewsInfo banner = newsBanners[j];
            if (!"ad".equals(banner.infoType)) continue;
            bannerIndexes.add(j);
            bannerRequestId = banner.ad.mediumId;
            bannerPosId = banner.ad.adPlacementId;
            bannerIp = banner.ad.ip;
            bannerProducer = banner.ad.producer;

            NNFLogUtil.d(TAG, "头图广告@RequestId = " + bannerRequestId);
            NNFLogUtil.d(TAG, "头图广告@PosId = " + bannerPosId);
            NNFLogUtil.d(TAG, "头图广告@Ip = " + bannerIp);
            NNFLogUtil.d(TAG, "头图广告@Producer = " + bannerProducer);
            break;
        }

        int newsInfoSize = newsInfos == null ? 0 : newsInfos.length;
        // Every ad slot of a known producer is collected, but the ids are overwritten per slot, so
        // each group's request uses the ids of its last slot. Slots with any other producer are
        // skipped.
        for (int index = 0; index < newsInfoSize; ++index) {
            NNFNewsInfo newsInfo = newsInfos[index];
            if (!"ad".equals(newsInfo.infoType)) continue;
            if (PRODUCER_GDT.equals(newsInfo.ad.producer)) {
                gdtIndexes.add(index);

                gdtRequestId = newsInfo.ad.mediumId;
                gdtPosId = newsInfo.ad.adPlacementId;

                NNFLogUtil.d(TAG, "普通新闻广告Gdt@RequestId = " + gdtRequestId);
                NNFLogUtil.d(TAG, "普通新闻广告Gdt@PosId = " + gdtPosId);
            } else if (PRODUCER_INMOBI.equals(newsInfo.ad.producer)) {
                inmobiIndexes.add(index);

                inmobiRequestId = newsInfo.ad.mediumId;
                inmobiPosId = newsInfo.ad.adPlacementId;
                inmobiIp = newsInfo.ad.ip;

                NNFLogUtil.d(TAG, "普通新闻广告Inmobi@RequestId = " + inmobiRequestId);
                NNFLogUtil.d(TAG, "普通新闻广告Inmobi@PosId = " + inmobiPosId);
            } else if (PRODUCER_YTG.equals(newsInfo.ad.producer)) {
                ytgIndexes.add(index);

                ytgRequestId = newsInfo.ad.mediumId;
                ytgPosId = newsInfo.ad.adPlacementId;

                NNFLogUtil.d(TAG, "普通新闻广告易推广@RequestId = " + ytgRequestId);
            }
        }

        int newsBannerCount = bannerIndexes.size();
        final int gdtCount = gdtIndexes.size();
        final int inmobiCount = inmobiIndexes.size();
        final int ytgCount = ytgIndexes.size();

        // No ad anywhere: the news is delivered at once on the caller's thread and no timeout task
        // is scheduled.
        if (gdtCount + inmobiCount + ytgCount + newsBannerCount <= 0) {
            callback.onResponse(news);
            return;
        }

        // counter[0] counts finished ad sources; total is the number of sources requested
        final int[] counter = {0};
        // One unit per group with ads. With an ad banner, two gdt slots, no inmobi and one ytg
        // slot, total = 1 + 1 + 0 + 1 = 3, so three completions are needed.
        final int total = (newsBannerCount > 0 ? 1 : 0) + (gdtCount > 0 ? 1 : 0) + (inmobiCount > 0 ? 1 : 0) + (ytgCount > 0 ? 1 : 0);

        final long startTime = System.currentTimeMillis();
        // Fallback delivery after TIMEOUT_MS when not every group has finished. A banner whose
        // producer matches none of the three counts in total but starts no request, so that load
        // is left to this task.
        CoreManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (counter[0] < total) {
                    NNFLogUtil.e(TAG, "新闻列表广告请求超时啦");
                    callback.onResponse(news);
                }
            }
        }, TIMEOUT_MS);

        // The banner request asks for newsBannerCount ads using the banner's own ids. ytg banners
        // use YtgAdRequest, which takes no count, instead of the batch request used for list
        // slots.
        if (newsBannerCount > 0) {
            if (PRODUCER_GDT.equals(bannerProducer)) {
                NativeAD nativeADBanner = new NativeAD(CoreManager.getInstance().getContext(), bannerRequestId, bannerPosId,
                        new NewsListAdListener(BANNER_TYPE, counter, startTime, total, callback, news, bannerIndexes));
                nativeADBanner.loadAD(newsBannerCount);
            }else if (PRODUCER_INMOBI.equals(bannerProducer)) {
                buildInmobiRequest(bannerPosId, bannerIp, newsBannerCount).request(new InMobiNewsListCallback(BANNER_TYPE,
                        counter, startTime, total, callback, news, bannerIndexes));
            }else if (PRODUCER_YTG.equals(bannerProducer)) {
                YtgAdRequest ytgRequest = new YtgAdRequest(bannerRequestId, bannerPosId);
                ytgRequest.request(new NewsListAdCallback(BANNER_TYPE, counter, startTime, total, callback, news, bannerIndexes));
            }
        }

        // gdt is asked for exactly as many ads as there are gdt slots.
        if (gdtCount > 0) {
            NativeAD nativeAD = new NativeAD(CoreManager.getInstance().getContext(), gdtRequestId, gdtPosId,
                    new NewsListAdListener(LIST_TYPE, counter, startTime, total, callback, news, gdtIndexes));
            nativeAD.loadAD(gdtCount);
        }

        if (inmobiCount > 0) {
            buildInmobiRequest(inmobiPosId, inmobiIp, inmobiCount).request(
                    new InMobiNewsListCallback(LIST_TYPE, counter, startTime, total, callback, news, inmobiIndexes));
        }

        // ytg list slots use a batch request sized by ytgCount, and its callback fills the slots
        // in ytgIndexes order.
        if (ytgCount > 0) {
            AdLocationBatchRequest ytgLocationRequest = new AdLocationBatchRequest(ytgRequestId, ytgPosId, ytgCount);
            ytgLocationRequest.request(new NewsListAdCallback(LIST_TYPE, counter, startTime, total, callback, news, ytgIndexes));
        }
    }

    /**
     * Loads the single ad of a detail page; total is fixed at 1, so the first completing callback
     * delivers details. With no details or no placeholder ad, details return at once. With an
     * unmatched producer, no request starts and the timeout task delivers details after ten
     * seconds.
     */
    public static void loadNewsDetailAd(NNFNewsDetails details, final ResponseCallback<NNFNewsDetails> callback) {
        if (details == null || details.ad == null) {
            callback.onResponse(details);
            NNFLogUtil.v(TAG, "新闻正文不含广告");
            return;
        }
        String newsDetailRequestId = details.ad.mediumId;
        String newsDetailPosId = details.ad.adPlacementId;
        String newsDetailIp = details.ad.ip;
        final String newsDetailProducer = details.ad.producer;

        NNFLogUtil.d(TAG, "新闻正文广告@RequestId = " + newsDetailRequestId);
        NNFLogUtil.d(TAG, "新闻正文广告@PosId = " + newsDetailPosId);
        NNFLogUtil.d(TAG, "新闻正文广告@producer = " + newsDetailProducer);

        // A one-element array lets the timeout task and the callback object share one mutable
        // count.
        final int[] counter = {0};
        final NNFNewsDetails fDetails = details;
        final long startTime = System.currentTimeMillis();
        CoreManager.getInstance().getMainHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (counter[0] < 1) {
                    NNFLogUtil.e(TAG, "新闻正文广告请求超时啦");
                    callback.onResponse(fDetails);
                }
            }
        }, TIMEOUT_MS);

        boolean isGdtProducer = PRODUCER_GDT.equals(newsDetailProducer);
        boolean isInmobiProducer = PRODUCER_INMOBI.equals(newsDetailProducer);
        boolean isYtgProducer = PRODUCER_YTG.equals(newsDetailProducer);
        if (isGdtProducer) {
            NativeAD nativeADDetail = new NativeAD(CoreManager.getInstance().getContext(), newsDetailRequestId, newsDetailPosId,
                    new NewsDetailAdListener(counter, startTime, 1, callback, details));
            nativeADDetail.loadAD(1);
        } else if (isInmobiProducer) {
            buildInmobiRequest(newsDetailPosId, newsDetailIp, 1).request(
                    new InMobiNewsDetailCallback(counter, startTime, 1, callback, details));
        } else if(isYtgProducer){
            YtgAdRequest ytgRequest = new YtgAdRequest(newsDetailRequestId, newsDetailPosId);
            ytgRequest.request(new NewsDetailAdCallback(counter, startTime, 1, callback, details));
        }
    }

    /**
     * True once at least TIMEOUT_MS have passed. Started at 1000 and checked at 11000 gives 10000
     * >= 10000, so true, and the callbacks leave delivery to the fallback task.
     */
    public static boolean isTimeout(long startTime) {
        return System.currentTimeMillis() - startTime >= TIMEOUT_MS;
    }
}

/*
 * A POST request to api/v1/ad/ytg/batch on the ad base URL that asks for several ad slots at once;
 * the reply is parsed as AdBatchResponse. Device identifiers, network status and location are read
 * from NNFSDKContext when the request is built. The bssid is added only if the context allows
 * reporting it.
 */
package com.netease.youliao.newsfeeds.request;

import com.netease.youliao.newsfeeds.core.NNFSDKContext;
import com.netease.youliao.newsfeeds.core.SdkConstants;
import com.netease.youliao.newsfeeds.http.client.RequestMode;
import com.netease.youliao.newsfeeds.model.ad.AdBatchResponse;
import com.netease.youliao.newsfeeds.model.ad.AdLocation;

/**
  * @Description:  广告位批量获取
  */
public class AdLocationBatchRequest extends BaseRequest {

    public AdLocationBatchRequest(String appId, String advId, int batchSize){
        super(NNFSDKContext.getInstance().getAdBaseUrl());
        this.params.put("appId", appId);
        this.params.put("platform", SdkConstants.AD_PLATFORM);
        this.params.put("imei", NNFSDKContext.getInstance().getImei());
        this.params.put("androidId", NNFSDKContext.getInstance().getAndroidId());
        this.params.put("networkStatus", NNFSDKContext.getInstance().getNetworkStatus());
        String bssid = NNFSDKContext.getInstance().getBssid();
        // The bssid is always read, but it is added only when shouldReportBssid returns true.
        // Otherwise the key is left out.
        if(NNFSDKContext.getInstance().shouldReportBssid()){
            this.params.put("bssid", bssid);
        }

        this.params.put("la", NNFSDKContext.getInstance().getLatitude());
        this.params.put("lo", NNFSDKContext.getInstance().getLongitude());
        this.params.put("gpsTimestamp", NNFSDKContext.getInstance().getGpsTimestamp());

        // Creates batchSize identical slots for the same advId. For example, batchSize 3 produces
        // three AdLocation entries with that id, and 0 produces an empty array.
        AdLocation[] locations = new AdLocation[batchSize];
        for(int i = 0; i < batchSize; i++){
            locations[i] = new AdLocation(advId);
        }
        // The array is stored in params as it is.
        this.params.put("locations", locations);
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getApiPath() {
        return "api/v1/ad/ytg/batch";
    }

    @Override
    public Class getResponseClass() {
        return AdBatchResponse.class;
    }

    @Override
    protected RequestMode getRequestMode() {
        return RequestMode.DEFAULT;
    }

}

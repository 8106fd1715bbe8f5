/*
 * A POST request that reports an ad display to api/v1/dot/ytg on the ad base URL; the reply is
 * read as a plain String. The display time, platform, device model and the caller's identifiers go
 * into params.
 */
package com.netease.youliao.newsfeeds.request;

import com.netease.youliao.newsfeeds.core.NNFSDKContext;
import com.netease.youliao.newsfeeds.core.SdkConstants;
import com.netease.youliao.newsfeeds.http.client.RequestMode;

public class ShowReportRequest extends BaseRequest {

  /**
   * 广告展示上报请求
   * @param imei
   * @param androidId
   * @param mac
   * @param appName
   * @param netStatus
   * @param op
   * @param monitorId
   */
  public ShowReportRequest(String imei, String androidId, String mac, String appName, String netStatus, int op, String monitorId) {
    super(NNFSDKContext.getInstance().getAdBaseUrl());

    // The time is sent in whole seconds. Integer division truncates, so 12,999 ms becomes 12.
    this.params.put("showTime", System.currentTimeMillis() / 1000L);
    this.params.put("platform", SdkConstants.PLATFORM);
    this.params.put("imei", imei);
    this.params.put("androidId", androidId);
    this.params.put("mac", mac);
    this.params.put("appName", appName);
    this.params.put("model", SdkConstants.MODEL);
    this.params.put("netStatus", netStatus);
    this.params.put("op", op);
    // The monitorId argument is sent under the key monitorUrl.
    this.params.put("monitorUrl", monitorId);

  }

  @Override
  public String getMethod() {
    return "POST";
  }

  @Override
  public String getApiPath() {
    return "api/v1/dot/ytg";
  }

  @Override
  public Class getResponseClass() {
    return String.class;
  }

  @Override protected RequestMode getRequestMode() {
    return RequestMode.DEFAULT;
  }
}

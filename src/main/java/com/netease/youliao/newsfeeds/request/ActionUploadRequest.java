/*
 * A POST request that uploads a batch of user action records to api/v1/dataupload/action on the
 * data-upload base URL; the reply is parsed as NNFEventReturn. The appkey and the common
 * parameters go into params, and the actions array is added as a JSON string.
 */
package com.netease.youliao.newsfeeds.request;

import com.netease.youliao.newsfeeds.core.NNFSDKContext;
import com.netease.youliao.newsfeeds.http.client.RequestMode;
import com.netease.youliao.newsfeeds.model.NNFEventRecord;
import com.netease.youliao.newsfeeds.model.NNFEventReturn;
import com.netease.youliao.newsfeeds.remote.reflect.NNFJsonUtils;

/**
  * @Description:  用户行为数据上报请求
  */
public class ActionUploadRequest extends BaseRequest {

    /**
     * Kept as a public field only; this class does not add it to params.
     */
    public int type;

    /**
     * 通过用户行为构造请求
     * @param type
     * @param appkey  当前应用的 appKey
     * @param actions 当前上报的所有用户行为
     */
    public ActionUploadRequest(int type, String appkey, NNFEventRecord[] actions){
        super(NNFSDKContext.getInstance().getDataUploadBaseUrl());
        this.type = type;
        this.params.put("appkey", appkey);
        this.fillCommonParams(this.params);
        // The whole actions array becomes a single JSON-string parameter, not one parameter per
        // action.
        this.params.put("actions", NNFJsonUtils.toJson(actions));
    }

    @Override
    public String getMethod() {
        return "POST";
    }

    @Override
    public String getApiPath() {
        return "api/v1/dataupload/action";
    }

    @Override
    public Class getResponseClass() {
        return NNFEventReturn.class;
    }

    @Override
    protected RequestMode getRequestMode() {
        return RequestMode.DEFAULT;
    }
}

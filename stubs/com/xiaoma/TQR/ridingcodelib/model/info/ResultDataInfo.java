// Stand-in for the xiaoma riding-code SDK (not served): data the app's server is to sign, and the data it belongs to.
package com.xiaoma.TQR.ridingcodelib.model.info;

public class ResultDataInfo {
    private final String signParamData;
    private final String signBodyData;

    public ResultDataInfo(String signParamData, String signBodyData) {
        this.signParamData = signParamData;
        this.signBodyData = signBodyData;
    }

    public String getSignParamData() {
        return signParamData;
    }

    public String getSignBodyData() {
        return signBodyData;
    }
}

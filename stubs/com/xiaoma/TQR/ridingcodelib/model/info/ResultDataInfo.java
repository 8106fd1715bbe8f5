// Stand-in for the xiaoma TQR riding-code SDK: data to have signed by the server, and the data it stands for.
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

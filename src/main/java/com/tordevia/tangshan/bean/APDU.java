/*
 * Holds the APDUDATA, DATAFLAG and RETSW strings, and serves as OUTAPDU's list element type.
 */
package com.tordevia.tangshan.bean;

public class APDU {

    private String APDUDATA;
    private String DATAFLAG;
    private String RETSW;

    public String getAPDUDATA() {
        return APDUDATA;
    }

    public String getDATAFLAG() {
        return DATAFLAG;
    }

    public String getRETSW() {
        return RETSW;
    }
}

/*
 * Holds a LASTAPDU string and a list of top-level APDU entries.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

public class OUTAPDU {

    private String LASTAPDU;
    private List<APDU> APDU;

    public String getLASTAPDU() {
        return LASTAPDU;
    }

    public List<APDU> getAPDU() {
        return APDU;
    }
}

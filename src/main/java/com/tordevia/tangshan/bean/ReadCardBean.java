/*
 * Response holder with RETCODE, RETMSG and an APDUS list. Each APDUS entry holds the AID, APDU,
 * TYPE, FLAG and SEQ strings.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class ReadCardBean {

    private String RETCODE;
    private String RETMSG;
    private List<APDUS> APDUS;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public List<APDUS> getAPDUS() {
        return APDUS;
    }

    /**
     * SEQ is stored as text, so sorting entries by it needs parsing first; in text order "10"
     * comes before "9".
     */
    public static class APDUS {

        private String AID;
        private String APDU;
        private String TYPE;
        private String FLAG;
        private String SEQ;

        public String getAID() {
            return AID;
        }

        public String getAPDU() {
            return APDU;
        }

        public String getTYPE() {
            return TYPE;
        }

        public String getFLAG() {
            return FLAG;
        }

        public String getSEQ() {
            return SEQ;
        }
    }
}

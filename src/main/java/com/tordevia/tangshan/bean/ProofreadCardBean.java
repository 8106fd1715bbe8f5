/*
 * Response holder whose OUTAPDU key maps to the nested OutApdu class, not the top-level OUTAPDU
 * class. That nested object holds an APDU list.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class ProofreadCardBean {

    private String RETCODE;
    private String RETMSG;
    private OutApdu OUTAPDU;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public OutApdu getOUTAPDU() {
        return OUTAPDU;
    }

    public static class OutApdu {

        private List<APDU> APDU;

        public List<APDU> getAPDU() {
            return APDU;
        }

        /**
         * This nested APDU has only APDUDATA and DATAFLAG. Unlike the top-level APDU it has no
         * RETSW, and no LASTAPDU sits beside its list.
         */
        public static class APDU {

            private String APDUDATA;
            private String DATAFLAG;

            public String getAPDUDATA() {
                return APDUDATA;
            }

            public String getDATAFLAG() {
                return DATAFLAG;
            }
        }
    }
}

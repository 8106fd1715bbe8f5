/*
 * Holds a sign response: a result code, a message, and a body whose SDK_AUTH string is the value
 * callers need.
 */
package com.torvivo.wenman.api.bean;

public class WenManSignBean {

    /**
     * RSPCD : 0000
     * RSPMSG : succ
     * BODY : {"SDK_AUTH":"<SDK_AUTH>"}
     */

    private String RSPCD;
    private String RSPMSG;
    private BODYBean BODY;

    public String getRSPCD() {
        return RSPCD;
    }

    public void setRSPCD(String RSPCD) {
        this.RSPCD = RSPCD;
    }

    public String getRSPMSG() {
        return RSPMSG;
    }

    public void setRSPMSG(String RSPMSG) {
        this.RSPMSG = RSPMSG;
    }

    public BODYBean getBODY() {
        return BODY;
    }

    public void setBODY(BODYBean BODY) {
        this.BODY = BODY;
    }

    public static class BODYBean {
        /**
         * SDK_AUTH : <SDK_AUTH>
         */

        private String SDK_AUTH;

        /**
         * getSIGN and setSIGN read and write SDK_AUTH despite their names; WenManHelper passes
         * this value on as the SDK auth.
         */
        public String getSIGN() {
            return SDK_AUTH;
        }

        public void setSIGN(String SDK_AUTH) {
            this.SDK_AUTH = SDK_AUTH;
        }
    }
}

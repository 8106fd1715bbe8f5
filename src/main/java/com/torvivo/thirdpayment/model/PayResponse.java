/*
 * Holds a parsed reply: RSPCD as a status code, RSPMSG as its text, and BODY with ORDER_ID and
 * PAYMENT_STR. Its private fields are set only through the setters, so a JSON mapper relies on the
 * getter and setter pairs.
 */
package com.torvivo.thirdpayment.model;

public class PayResponse {

    /**
     * RSPCD : 0
     * RSPMSG : 下单成功
     */

    private String RSPCD;
    private String RSPMSG;
    /**
     * Stays null when the reply has no BODY, so callers must check it before reading ORDER_ID.
     */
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
         * ORDER_ID : ZF15672931594242
         */

        private String ORDER_ID;
        private String PAYMENT_STR;

        public String getORDER_ID() {
            return ORDER_ID;
        }

        public void setORDER_ID(String ORDER_ID) {
            this.ORDER_ID = ORDER_ID;
        }

        public String getPAYMENT_STR() {
            return PAYMENT_STR;
        }

        public void setPAYMENT_STR(String PAYMENT_STR) {
            this.PAYMENT_STR = PAYMENT_STR;
        }
    }
}

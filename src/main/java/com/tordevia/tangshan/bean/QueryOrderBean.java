/*
 * Response holder for an order query: RETCODE, RETMSG, an ORDERAllCOUNT string and an ORDER list.
 * Each nested entry carries seventeen uppercase String fields that mirror Order. With no setters,
 * every field is filled reflectively and stays null for keys the response omits.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class QueryOrderBean {

    private String RETCODE;
    private String RETMSG;
    /**
     * This mixed-case key name must stay exactly as spelled. The count is text, and nothing here
     * checks it against the size of the ORDER list.
     */
    private String ORDERAllCOUNT;
    /**
     * Null rather than empty when the key is absent, so callers that iterate over it need a null
     * check.
     */
    private List<ORDER> ORDER;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getORDERAllCOUNT() {
        return ORDERAllCOUNT;
    }

    public List<ORDER> getORDER() {
        return ORDER;
    }

    /**
     * Read-only entry type with one getter per key, matching Order's setters one to one in
     * camelCase.
     */
    public static class ORDER {

        private String CARDNO;
        private String CITYNO;
        private String FINISHTIME;
        private String ORDERMONEY;
        private String ORDERNO;
        private String ORDERSTATE;
        private String ORDERTIME;
        private String ORDERTYPE;
        private String PAYTIME;
        private String POUNDAGE;
        private String PAYTYPE;
        private String SUPPLYTYPE;
        private String THIRDORDERNO;
        private String SUPPLYTIME;
        /**
         * SDATE and EDATE are kept as text; this class does no date parsing.
         */
        private String SDATE;
        private String EDATE;
        private String MONTHMONEYTYPE;

        public String getCARDNO() {
            return CARDNO;
        }

        public String getCITYNO() {
            return CITYNO;
        }

        public String getFINISHTIME() {
            return FINISHTIME;
        }

        public String getORDERMONEY() {
            return ORDERMONEY;
        }

        public String getORDERNO() {
            return ORDERNO;
        }

        public String getORDERSTATE() {
            return ORDERSTATE;
        }

        public String getORDERTIME() {
            return ORDERTIME;
        }

        public String getORDERTYPE() {
            return ORDERTYPE;
        }

        public String getPAYTIME() {
            return PAYTIME;
        }

        public String getPOUNDAGE() {
            return POUNDAGE;
        }

        public String getPAYTYPE() {
            return PAYTYPE;
        }

        public String getSUPPLYTYPE() {
            return SUPPLYTYPE;
        }

        public String getTHIRDORDERNO() {
            return THIRDORDERNO;
        }

        public String getSUPPLYTIME() {
            return SUPPLYTIME;
        }

        public String getSDATE() {
            return SDATE;
        }

        public String getEDATE() {
            return EDATE;
        }

        public String getMONTHMONEYTYPE() {
            return MONTHMONEYTYPE;
        }
    }
}

/*
 * Response holder with RETCODE, RETMSG and a UNION list. Each list entry carries six strings:
 * APDUS, TNUM, TMONEY, TTYPE, TTER and TTIME. No setters exist, so these values can only be filled
 * reflectively.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class CardConsumeBean {

    private String RETCODE;
    private String RETMSG;
    private List<UNION> UNION;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public List<UNION> getUNION() {
        return UNION;
    }

    /**
     * This class is separate from AKeyTestBean.UNION despite sharing its name; the outer field's
     * List<UNION> resolves to this nested class.
     */
    public static class UNION {

        private String APDUS;
        private String TNUM;
        private String TMONEY;
        private String TTYPE;
        private String TTER;
        private String TTIME;

        public String getAPDUS() {
            return APDUS;
        }

        public String getTNUM() {
            return TNUM;
        }

        public String getTMONEY() {
            return TMONEY;
        }

        public String getTTYPE() {
            return TTYPE;
        }

        public String getTTER() {
            return TTER;
        }

        public String getTTIME() {
            return TTIME;
        }
    }
}

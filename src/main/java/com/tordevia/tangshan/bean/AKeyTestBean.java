/*
 * Response holder with RETCODE, RETMSG and a list of UNION entries. It has no setters or
 * constructors, so its private fields are filled reflectively and stay null for keys the response
 * lacks.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class AKeyTestBean {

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
     * Element type of the UNION list, holding four strings per entry.
     */
    public static class UNION {

        private String APDUSXYY;
        private String APDUSXF;
        private String TIME;
        private String TIMEOVERAPDUSXF;

        public String getAPDUSXYY() {
            return APDUSXYY;
        }

        public String getAPDUSXF() {
            return APDUSXF;
        }

        public String getTIME() {
            return TIME;
        }

        public String getTIMEOVERAPDUSXF() {
            return TIMEOVERAPDUSXF;
        }
    }
}

/*
 * Response holder with RETCODE, RETMSG, a COUNT string and a NOTICE list. No code here ties COUNT
 * to the size of the list.
 */
package com.tordevia.tangshan.bean;

import java.util.List;

/**
 * 服务器返回数据，字段名即 JSON 键名
 */
public class GetFillPlaceBean {

    private String RETCODE;
    private String RETMSG;
    private String COUNT;
    private List<NOTICE> NOTICE;

    public String getRETCODE() {
        return RETCODE;
    }

    public String getRETMSG() {
        return RETMSG;
    }

    public String getCOUNT() {
        return COUNT;
    }

    public List<NOTICE> getNOTICE() {
        return NOTICE;
    }

    /**
     * One NOTICE entry holds six strings: EQUIPMENTNO, ELOCAL, EQUIPSTATE, EJD, EWD and EADDRESS.
     * They are kept as raw text with no numeric parsing.
     */
    public static class NOTICE {

        private String EQUIPMENTNO;
        private String ELOCAL;
        private String EQUIPSTATE;
        private String EJD;
        private String EWD;
        private String EADDRESS;

        public String getEQUIPMENTNO() {
            return EQUIPMENTNO;
        }

        public String getELOCAL() {
            return ELOCAL;
        }

        public String getEQUIPSTATE() {
            return EQUIPSTATE;
        }

        public String getEJD() {
            return EJD;
        }

        public String getEWD() {
            return EWD;
        }

        public String getEADDRESS() {
            return EADDRESS;
        }
    }
}

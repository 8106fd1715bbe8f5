/*
 * Builds an order request for exactly one item. The constructor nests one STORE_SKU holding one
 * SKU inside STORE_SKU_LIST, and copies the order id into both THIRD_ORDER_ID and the store
 * entry's MEMO. Because it extends BaseBean, each instance also carries a fresh nonce and
 * timestamp. The constructor never sets COUPON, so it stays null unless setCOUPON is called.
 */
package com.torvivo.thirdpayment.model;

import android.support.annotation.NonNull;

import com.alibaba.fastjson.annotation.JSONField;

import java.util.ArrayList;
import java.util.List;

public class ThirdPayReq extends BaseBean {

    @JSONField
    @NonNull
    private String PAYMENT;
    @JSONField
    private String COUPON;
    @JSONField
    private String THIRD_ORDER_ID;

    @JSONField
    private double TOTAL_PRICE;

    @JSONField
    private List<STORE_SKU> STORE_SKU_LIST;

    /**
     * Example: new ThirdPayReq("A1", "S9", 12.5, "WXPAY") yields PAYMENT "WXPAY", THIRD_ORDER_ID
     * "A1" and TOTAL_PRICE 12.5. It also yields one store entry with MEMO "A1" and the default
     * STORE_ID, holding one SKU with SKU_ID "S9", SKU_NUM 1 and STYPE "0".
     */
    public ThirdPayReq(String orderid, String skuid, double price, String payment) {

        List<STORE_SKU> rootlist = new ArrayList<>();

        STORE_SKU store_sku = new STORE_SKU();

        store_sku.setMEMO(orderid);

        rootlist.add(store_sku);

        List<STORE_SKU.SKU> list = new ArrayList<>();

        STORE_SKU.SKU sku = new STORE_SKU.SKU();
        // The list holds a reference to sku, so setting SKU_ID after the add still shows in the
        // list.
        list.add(sku);

        sku.setSKU_ID(skuid);

        store_sku.setSKU_LIST(list);

        setSTORE_SKU_LIST(rootlist);

        setPAYMENT(payment);

        setTHIRD_ORDER_ID(orderid);
        setTOTAL_PRICE(price);
    }

    @NonNull
    public String getPAYMENT() {
        return PAYMENT;
    }

    //PAYMENT是支付方式
    public void setPAYMENT(@NonNull String PAYMENT) {
        this.PAYMENT = PAYMENT;
    }

    public String getCOUPON() {
        return COUPON;
    }

    public void setCOUPON(String COUPON) {
        this.COUPON = COUPON;
    }

    public double getTOTAL_PRICE() {
        return TOTAL_PRICE;
    }

    public void setTOTAL_PRICE(double TOTAL_PRICE) {
        this.TOTAL_PRICE = TOTAL_PRICE;
    }

    public String getTHIRD_ORDER_ID() {
        return THIRD_ORDER_ID;
    }

    public void setTHIRD_ORDER_ID(String THIRD_ORDER_ID) {
        this.THIRD_ORDER_ID = THIRD_ORDER_ID;
    }

    public List<STORE_SKU> getSTORE_SKU_LIST() {
        return STORE_SKU_LIST;
    }

    public void setSTORE_SKU_LIST(List<STORE_SKU> STORE_SKU_LIST) {
        this.STORE_SKU_LIST = STORE_SKU_LIST;
    }

    /**
     * Each new store entry starts with the fixed STORE_ID shown in the sample above unless
     * setSTORE_ID replaces it; MEMO and SKU_LIST stay null until set.
     */
    public static class STORE_SKU {
        /**
         * STORE_ID : jhxbus
         * SKU_LIST : [{"SKU_ID":"JHXB20161101221299","SKU_NUM":1,"STYPE":"0"}]
         * MEMO : string
         */

        private String STORE_ID = "jhxbus";
        private String MEMO;
        private List<SKU> SKU_LIST;

        public String getSTORE_ID() {
            return STORE_ID;
        }

        public void setSTORE_ID(String STORE_ID) {
            this.STORE_ID = STORE_ID;
        }

        public List<SKU> getSKU_LIST() {
            return SKU_LIST;
        }

        public void setSKU_LIST(List<SKU> SKU_LIST) {
            this.SKU_LIST = SKU_LIST;
        }

        public String getMEMO() {
            return MEMO;
        }

        public void setMEMO(String MEMO) {
            this.MEMO = MEMO;
        }

        public static class SKU {
            /**
             * SKU_ID : JHXB20161101221299
             * SKU_NUM : 1
             * STYPE : 0
             */

            private String SKU_ID;
            /**
             * These defaults give one unit and STYPE "0"; the constructor relies on them and sets
             * only SKU_ID.
             */
            private int SKU_NUM = 1;
            private String STYPE = "0";

            public String getSKU_ID() {
                return SKU_ID;
            }

            public void setSKU_ID(String SKU_ID) {
                this.SKU_ID = SKU_ID;
            }

            public int getSKU_NUM() {
                return SKU_NUM;
            }

            public void setSKU_NUM(int SKU_NUM) {
                this.SKU_NUM = SKU_NUM;
            }

            public String getSTYPE() {
                return STYPE;
            }

            public void setSTYPE(String STYPE) {
                this.STYPE = STYPE;
            }
        }
    }
}

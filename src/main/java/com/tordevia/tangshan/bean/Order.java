/*
 * Mutable, Serializable order record of seventeen String fields, each with a getter and a setter.
 * Its names mirror the uppercase keys of QueryOrderBean.ORDER in camelCase, so one can be copied
 * into the other field by field. Every value, including money, poundage and times, stays a String.
 */
package com.tordevia.tangshan.bean;

import java.io.Serializable;

/**
 * Serialization works because every field is a String.
 */
public class Order implements Serializable {

    /**
     * None of the setters checks its input; each one stores null or any text exactly as given.
     */
    private String cardNo;
    private String cityNo;
    private String finishTime;
    /**
     * orderMoney and poundage are text, so any arithmetic needs the caller to parse them first. A
     * field that was never set is null.
     */
    private String orderMoney;
    private String orderNo;
    private String orderState;
    private String orderTime;
    private String orderType;
    private String payTime;
    private String poundage;
    private String payType;
    private String supplyType;
    private String thirdOrderNo;
    private String supplyTime;
    private String sDate;
    private String eDate;
    private String monthMoneyType;

    public String getCardNo() {
        return cardNo;
    }

    public void setCardNo(String cardNo) {
        this.cardNo = cardNo;
    }

    public String getCityNo() {
        return cityNo;
    }

    public void setCityNo(String cityNo) {
        this.cityNo = cityNo;
    }

    public String getFinishTime() {
        return finishTime;
    }

    public void setFinishTime(String finishTime) {
        this.finishTime = finishTime;
    }

    public String getOrderMoney() {
        return orderMoney;
    }

    public void setOrderMoney(String orderMoney) {
        this.orderMoney = orderMoney;
    }

    public String getOrderNo() {
        return orderNo;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderState() {
        return orderState;
    }

    public void setOrderState(String orderState) {
        this.orderState = orderState;
    }

    public String getOrderTime() {
        return orderTime;
    }

    public void setOrderTime(String orderTime) {
        this.orderTime = orderTime;
    }

    public String getOrderType() {
        return orderType;
    }

    public void setOrderType(String orderType) {
        this.orderType = orderType;
    }

    public String getPayTime() {
        return payTime;
    }

    public void setPayTime(String payTime) {
        this.payTime = payTime;
    }

    public String getPoundage() {
        return poundage;
    }

    public void setPoundage(String poundage) {
        this.poundage = poundage;
    }

    public String getPayType() {
        return payType;
    }

    public void setPayType(String payType) {
        this.payType = payType;
    }

    public String getSupplyType() {
        return supplyType;
    }

    public void setSupplyType(String supplyType) {
        this.supplyType = supplyType;
    }

    public String getThirdOrderNo() {
        return thirdOrderNo;
    }

    public void setThirdOrderNo(String thirdOrderNo) {
        this.thirdOrderNo = thirdOrderNo;
    }

    public String getSupplyTime() {
        return supplyTime;
    }

    public void setSupplyTime(String supplyTime) {
        this.supplyTime = supplyTime;
    }

    /**
     * Under JavaBeans decapitalization, getSDate names the property SDate, not sDate, because its
     * first two letters are uppercase. Tools that bind by property name see SDate.
     */
    public String getSDate() {
        return sDate;
    }

    public void setSDate(String sDate) {
        this.sDate = sDate;
    }

    /**
     * The same rule as for getSDate applies, so the property reads as EDate.
     */
    public String getEDate() {
        return eDate;
    }

    public void setEDate(String eDate) {
        this.eDate = eDate;
    }

    public String getMonthMoneyType() {
        return monthMoneyType;
    }

    public void setMonthMoneyType(String monthMoneyType) {
        this.monthMoneyType = monthMoneyType;
    }
}

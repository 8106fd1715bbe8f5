/*
 * Fixed once built: the constructor sets money, state and monthType, and no setters exist to
 * change them.
 */
package com.tordevia.tangshan.bean;

/**
 * 充值金额选项
 */
public class Money {

    private String money;
    private String state;
    private String monthType;

    public Money(String money, String state, String monthType) {
        this.money = money;
        this.state = state;
        this.monthType = monthType;
    }

    public String getMoney() {
        return money;
    }

    public String getMonthType() {
        return monthType;
    }
}

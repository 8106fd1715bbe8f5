/*
 * Turns a hexadecimal card amount into a Double count of cents, so "01F4" gives 500.0.
 */
package com.tordevia.tangshan.util;

/**
 * 卡片记录中的金额字段（十六进制，单位分）
 */
public class AmountParser {

    public Double toAmount(String hex) {
        return Double.valueOf(Long.parseLong(hex, 16));
    }
}

/*
 * Maps a card number to a city code by checking its leading digits against a fixed table,
 * returning the first match.
 */
package com.tordevia.tangshan.util;

/**
 * 由卡号取城市代码
 */
public class CardNoUtils {

    // 卡号前4位 -> 城市代码
    private static final String[][] CITIES = {{"3150", "0315"}};

    public static String getCityNo(String cardNo) {
        for (String[] city : CITIES) {
            if (cardNo.startsWith(city[0])) {
                return city[1];
            }
        }
        // A number that matches no row, for example one starting with 3160, gives an empty string.
        // A null cardNo throws.
        return "";
    }
}

/*
 * Prints callback results to standard output. error prints only the message, while success also
 * counts calls and prints the milliseconds since construction and the average per success; for
 * example, 900 ms over 3 calls gives 300.0.
 */
package com.torvivo.busapp.utils;

import java.util.Date;

public class CallbackContext {
    private long start = new Date().getTime();
    private long end;
    private int count;

    public void error(String s){
        System.out.println("CallbackContext.error==="+s);
    }
    public void success(String s){
        count++;
        System.out.println("CallbackContext.success==="+s);
        end = new Date().getTime();
        System.out.println("CallbackContext.success====time=="+(end - start));
        System.out.println("CallbackContext.success====平均time=="+((float)(end - start) / count));
        System.out.println("CallbackContext.success====cout=="+count);

    }
}

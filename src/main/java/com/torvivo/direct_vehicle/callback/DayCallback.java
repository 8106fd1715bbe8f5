/*
 * Callback that receives a chosen day as a String through sel.
 */
package com.torvivo.direct_vehicle.callback;

public interface DayCallback {
    void sel(String day);
}

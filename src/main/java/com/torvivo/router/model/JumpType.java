/*
 * Enumerates the four ways a route can move between pages.
 */
package com.torvivo.router.model;

import com.torvivo.router.RouteConstant;

public enum JumpType {
    OPEN,
    POP,
    HOME,
    GOBACK;

    /**
     * Null or any unrecognised option yields OPEN, the same result as "open" itself.
     */
    public static JumpType getOrderType(String option) {
        if (null != option) {
            switch (option) {
                case RouteConstant.LOADING_GO_HOME:
                    return HOME;
                case RouteConstant.LOADING_GO_BACK:
                    return GOBACK;
                case RouteConstant.LOADING_POP:
                    return POP;
                case RouteConstant.LOADING_OPEN:
                    return OPEN;
            }
        }
        return OPEN;
    }
}

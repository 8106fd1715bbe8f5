/*
 * Holds the string keys shared across the router. These are the query parameter names a route URL
 * may carry to configure the opened page, the option values that choose a jump type, the bundle
 * key under which the raw URL is kept, and a fixed login route. PageManager uses the list below to
 * tell routing keys apart from callback arguments.
 */
package com.torvivo.router;

import java.util.Arrays;
import java.util.List;

public class RouteConstant {

    public static final String OPTION = "option";

    /**
     * Extras key from which XbRoute.navigation reads the raw URL for back and home jumps.
     */
    public static final String PARSE_URL = "origin_url";


    public static final String URL_LOGIN = "xbapp://pop/city-app/login.html?_tv=false&_rv=false&_im=true";

    public static final String URL_TITLE_CONTENT = "_title";


    public static final String TILTE = "_t";
    public static final String TITLE_COLOR = "_tc";

    public static final String BACKGROUND_COLOR = "_bc";

    public static final String LEFT_MENU = "_lm";

    public static final String RIGHT_MENU = "_rm";

    public static final String TOOLBER_VISIBLE = "_tv";

    public static final String REFRESH_VISIBLE = "_rv";

    public static final String BACK_BUTTON_VISIBLE = "_bbv";

    public static final String ADD_BACK_STACK = "_abs";

    public static final String BACK_INCLODE_SEFT = "_in";

    public static final String BACK_OPEN = "_op";

    public static final String PROGRESS_BAR = "_pb";

    /**
     * Values of the option parameter; JumpType.getOrderType maps each one to a single enum
     * constant.
     */
    public static final String LOADING_OPEN = "open";
    public static final String LOADING_POP = "pop";
    public static final String LOADING_GO_HOME = "home";
    public static final String LOADING_GO_BACK = "goback";

    /**
     * Unlike TAB_SEL_INDEX, this key is absent from the list below, so PageManager.goHome receives
     * it as a callback argument and reads the tab index from it.
     */
    public static final String TAB_SELECT_INDEX = "select";

    public static final String TAB_SEL_INDEX = "_sel";

    /**
     * Neither this key nor KNBW appears in the list below, so both reach the onBack handler as
     * arguments.
     */
    public static final String CAN_GO_BACK = "_cgb";

    public static final String KNBW = "_knbw";


    public static final String BACK_BUTTON_COLOR = "_bbc";

    public static final String MENU_BUTTON_COLOR = "_mbc";

    public static final String TOOL_BAR_SHARE = "_ns";


    // Routing keys that are not passed back as callback arguments
    public static final List<String> array = Arrays.asList(RouteConstant.TILTE,
            RouteConstant.TITLE_COLOR,
            RouteConstant.BACKGROUND_COLOR,
            RouteConstant.LEFT_MENU,
            RouteConstant.RIGHT_MENU,
            RouteConstant.TOOLBER_VISIBLE,
            RouteConstant.REFRESH_VISIBLE,
            RouteConstant.BACK_BUTTON_VISIBLE,
            RouteConstant.ADD_BACK_STACK,
            RouteConstant.BACK_INCLODE_SEFT,
            RouteConstant.PROGRESS_BAR,
            RouteConstant.BACK_OPEN,
            RouteConstant.BACK_BUTTON_COLOR,
            RouteConstant.MENU_BUTTON_COLOR,
            RouteConstant.TAB_SEL_INDEX, RouteConstant.URL_TITLE_CONTENT, RouteConstant.TOOL_BAR_SHARE);
}

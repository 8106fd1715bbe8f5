/*
 * Applies settings carried as query parameters in a page URL onto a PageLayout. mergePageLayout
 * reads only parameters whose names start with "_" and looks up each name's position in array.
 * That position selects one of the INDEX_ cases, which writes into the toolbar, web view, tabhost
 * or menubar part of the layout, creating the part if it is missing. The order of names in array
 * must therefore stay in step with the INDEX_ constants. Unknown names, and the two recognised
 * names whose cases do nothing, leave the layout unchanged.
 */
package com.torvivo.busapp.framework.fragment.layout;

import android.net.Uri;
import android.util.Log;

import com.torvivo.router.utils.StringUtils;
import com.torvivo.commom.view.toolbar.MenubarLayout;
import com.torvivo.commom.view.toolbar.PageLayout;
import com.torvivo.commom.view.toolbar.TabhostLayout;
import com.torvivo.commom.view.toolbar.ToolbarLayout;
import com.torvivo.commom.view.toolbar.WebViewLayout;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * layout 解析参数类
 */
public class URLParmeter {
    //配置参数
    public static final String TOOLBER_VISIBLE = "_tv";
    public static final String REFRESH_VISIBLE = "_rv";
    public static final String TILTE = "_t";
    public static final String TITLE_COLOR = "_tc";
    public static final String BACKGROUND_COLOR = "_bc";
    public static final String LEFT_MENU = "_lm";
    public static final String RIGHT_MENU = "_rm";
    public static final String BACK_BUTTON_VISIBLE = "_bbv";
    public static final String ADD_BACK_STACK = "_abs";
    public static final String BACK_INCLODE_SEFT = "_in";
    public static final String PROGRESS_BAR = "_pb";
    public static final String BACK_OPEN = "_op";
    public static final String BACK_BUTTON_COLOR = "_bbc";
    public static final String MENU_BUTTON_COLOR = "_mbc";
    public static final String MENUBAR_TITLE_TEXT_COLOR = "_mttc";
    public static final String MENUBAR_TITLE_TEXT = "_mtt";
    public static final String TAB_SELECT_INDEX = "select";
    /**
     * "_title" sets the menubar title through INDEX_MENU_TITLE_INDEX; the toolbar title comes from
     * "_t".
     */
    public static final String URL_TITLE_CONTENT = "_title";
    public static final String TAB_SEL_INDEX = "_sel";
    public static final String TOOL_BAR_SHARE = "_ns";
    private static final String TAG="URLParmeter";
    //索引信息
    public static final int INDEX_TITLE = 0;
    public static final int INDEX_TITLE_COLOR = 1;
    public static final int INDEX_BACKGROUND_COLOR = 2;
    public static final int INDEX_LEFT_MENU = 3;
    public static final int INDEX_RIGHT_MENU = 4;
    public static final int INDEX_TOOLBER_VISIBLE = 5;
    public static final int INDEX_REFRESH_VISIBLE = 6;
    public static final int INDEX_BACK_BUTTON_VISIBLE = 7;
    public static final int INDEX_ADD_BACK_STACK = 8;
    public static final int INDEX_BACK_INCLODE_SEFT = 9;
    public static final int INDEX_PROGRESS_BAR = 10;
    public static final int INDEX_BACK_OPEN = 11;
    public static final int INDEX_BACK_BUTTON_COLOR = 12;
    public static final int INDEX_MENU_BUTTON_COLOR = 13;
    public static final int INDEX_TAB_SEL_INDEX = 14;
    public static final int INDEX_MENU_TITLE_INDEX = 15;
    /**
     * Each INDEX_ value is the position of its key in array below. For example "_bbv" is eighth,
     * at index 7, which is INDEX_BACK_BUTTON_VISIBLE. Reordering either side sends values to the
     * wrong setter.
     */
    public static final int INDEX_TOOL_BAR_SHARE = 16;
    //参数名称列表
    public static final List<String> array = Arrays.asList(
            TILTE,
            TITLE_COLOR,
            BACKGROUND_COLOR,
            LEFT_MENU,
            RIGHT_MENU,
            TOOLBER_VISIBLE,
            REFRESH_VISIBLE,
            BACK_BUTTON_VISIBLE,
            ADD_BACK_STACK,
            BACK_INCLODE_SEFT,
            PROGRESS_BAR,
            BACK_OPEN,
            BACK_BUTTON_COLOR,
            MENU_BUTTON_COLOR,
            TAB_SEL_INDEX,
            URL_TITLE_CONTENT,
            TOOL_BAR_SHARE
    );

    /**
     * Never returns null. A null layout is replaced with a new one, which is filled and returned,
     * even when parsing fails partway.
     */
    public static PageLayout mergePageLayout(Uri uri, PageLayout layout) {
        if (layout == null) {
            layout = new PageLayout();
        }
        try {
            // One try wraps the whole loop. An exception such as a non-numeric "_sel" therefore
            // skips the remaining keys, but settings already applied stay and the layout is still
            // returned.
            Set<String> keys = uri.getQueryParameterNames();
            for (String key : keys) {
                // Only underscore names are read; the rest are passed over.
                if (key.startsWith("_")) {
                    if (layout == null) {
                        layout = new PageLayout();
                    }
                    String value = uri.getQueryParameter(key);
                    Log.d(TAG,"value:"+value);
                    try {
                        // URLDecoder turns %xx escapes and '+' in the value into characters. The
                        // one-argument fallback uses the platform's default charset.
                        value = URLDecoder.decode(value, "utf-8");
                    } catch (UnsupportedEncodingException e) {
                        value=URLDecoder.decode(value);
                    }
                    // A name missing from array gives -1 and falls through to the empty default.
                    int index = array.indexOf(key);
                    switch (index) {
                        case INDEX_TITLE:
                            getToolbar(layout).setTitle(value);
                            break;
                        case INDEX_TITLE_COLOR:
                            getToolbar(layout).setTitleColor(value);
                            break;
                        case INDEX_BACKGROUND_COLOR:
                            getToolbar(layout).setBackgroundColor(value);
                            break;
                        case INDEX_LEFT_MENU:
                            getToolbar(layout).setLeftbtn(value);
                            break;
                        case INDEX_RIGHT_MENU:
                            addMenuItem(getToolbar(layout), value);
                            break;
                        case INDEX_TOOLBER_VISIBLE:
                            // Boolean.parseBoolean gives true only for "true" in any letter case;
                            // "1", "yes" or an empty value count as false.
                            getToolbar(layout).setVisible(Boolean.parseBoolean(value));
                            break;
                        case INDEX_REFRESH_VISIBLE:
                            getWebViewLayout(layout).setRefresh(Boolean.parseBoolean(value));
                            break;
                        case INDEX_BACK_BUTTON_VISIBLE:
                            getToolbar(layout).setBackVisible(Boolean.parseBoolean(value));
                            break;
                        case INDEX_ADD_BACK_STACK:
                            layout.setAddToBackStack(Boolean.parseBoolean(value));
                            break;
                        case INDEX_PROGRESS_BAR:
                            getToolbar(layout).setProgressBar(Boolean.parseBoolean(value));
                            break;
                        case INDEX_BACK_BUTTON_COLOR:
                            getToolbar(layout).setBackColor(value);
                            break;
                        case INDEX_MENU_BUTTON_COLOR:
                            getToolbar(layout).setMenuColor(value);
                            break;
                        case INDEX_TAB_SEL_INDEX:
                            // An empty "_sel" selects tab 0, and a non-number throws
                            // NumberFormatException, caught below. TopTabFragment reads this index
                            // to choose its first tab.
                            int idx = 0;
                            if (!StringUtils.isEmpty(value)) {
                                idx = Integer.parseInt(value);
                            }
                            getTabhost(layout).setSelectIndex(idx);
                            break;
                        case INDEX_MENU_TITLE_INDEX:
                            getMenubar(layout).setTitle(value);
                            break;
                        case INDEX_TOOL_BAR_SHARE:
                            // "_ns=true" replaces the whole toolbar menu with a single share icon
                            // item of id 105. Like "_rm", it overwrites rather than adds, so of
                            // the two, the one processed later wins.
                            if(Boolean.parseBoolean(value)){
                                ToolbarLayout.MenuItem menuItem = getToolbar(layout).createMenuItem(105,null,"share.png");
                                ToolbarLayout.MenuItem[] items=new ToolbarLayout.MenuItem[]{menuItem};
                                getToolbar(layout).setMenuItems(items);
                            }
                            break;
                        // "_op" and "_in" are recognised but change nothing.
                        case INDEX_BACK_OPEN:
                            break;
                        case INDEX_BACK_INCLODE_SEFT:
                            break;

                        default:
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return layout;
    }

    /**
     * A value ending in ".png" or ".jpg" becomes an icon item named without the extension, so
     * "add.png" gives "add"; any other value becomes a text item. The item gets id 0 and replaces
     * all existing menu items.
     */
    protected static void addMenuItem(ToolbarLayout toolbar, String menuValue) {
        ToolbarLayout.MenuItem menuItem;
        if (menuValue.endsWith(".png") || menuValue.endsWith(".jpg")) {
            String imageName = menuValue.substring(0, menuValue.length() - 4);
            menuItem = toolbar.createMenuItem(0, null, imageName);
        } else {
            menuItem = toolbar.createMenuItem(0, menuValue, null);
        }
        toolbar.setMenuItems(new ToolbarLayout.MenuItem[]{menuItem});
    }

    /**
     * These getters create and attach the part when the layout lacks it, so callers can set fields
     * without null checks and the new part stays in the layout. Only the "_title" case reaches
     * this one.
     */
    protected static MenubarLayout getMenubar(PageLayout pageLayout) {
        MenubarLayout layout;
        if (pageLayout.getMenubar() == null) {
            layout = new MenubarLayout();
            pageLayout.setMenubar(layout);
        } else
            layout = pageLayout.getMenubar();
        return layout;
    }

    /**
     * Most cases in mergePageLayout go through here; the first toolbar setting on a layout without
     * a toolbar creates it.
     */
    protected static ToolbarLayout getToolbar(PageLayout pageLayout) {
        ToolbarLayout layout;
        if (pageLayout.getToolbar() == null) {
            layout = new ToolbarLayout();
            pageLayout.setToolbar(layout);
        } else
            layout = pageLayout.getToolbar();
        return layout;
    }

    /**
     * Only the "_sel" case creates a tabhost.
     */
    protected static TabhostLayout getTabhost(PageLayout pageLayout) {
        TabhostLayout layout;
        if (pageLayout.getTabhost() == null) {
            layout = new TabhostLayout();
            pageLayout.setTabhost(layout);
        } else
            layout = pageLayout.getTabhost();
        return layout;
    }

    /**
     * Only the "_rv" case reaches this.
     */
    protected static WebViewLayout getWebViewLayout(PageLayout pageLayout) {
        WebViewLayout layout;
        if (pageLayout.getWebView() == null) {
            layout = new WebViewLayout();
            pageLayout.setWebView(layout);
        } else
            layout = pageLayout.getWebView();
        return layout;
    }
}

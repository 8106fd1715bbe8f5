/*
 * Builds or fills a PageLayout from the query parameters of a page URI, so a link can configure
 * the page's toolbar, menubar, tab host and web view. mergePageLayout first moves any
 * '&'-separated parameters found after a '#' into the main part of the URI. It then switches the
 * toolbar and progress bar on by default and maps each recognised underscore-prefixed name to a
 * setting through that name's position in array. The get* helpers create each sub-layout on first
 * use and attach it to the PageLayout, so repeated settings land on one shared object.
 */
package com.torvivo.commom.view.toolbar;

import android.net.Uri;
import android.util.Log;

import com.torvivo.router.utils.StringUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * The keys are the names mergePageLayout looks for, but it acts only on names that start with "_"
 * and appear in array, so URL, TAB_SELECT_INDEX and MENUBAR_TITLE_TEXT are not read by that
 * parser.
 */
public class URLParmeter {
	public static final String URL = "url";
	public static final String TILTE = "_t";// String,标题
	public static final String TITLE_COLOR = "_tc";// String,标题颜色
	public static final String BACKGROUND_COLOR = "_bc";// String,页面背景颜色
	public static final String LEFT_MENU = "_lm";// String,左菜单
	public static final String RIGHT_MENU = "_rm";// String,右菜单
	public static final String TOOLBER_VISIBLE = "_tv";// boolean,标题条是否显示
	public static final String REFRESH_VISIBLE = "_rv";// boolean,刷新按钮是否显示
	public static final String BACK_BUTTON_VISIBLE = "_bbv";// boolean,后退按钮是否显示
	public static final String ADD_BACK_STACK = "_abs";// boolean,页面是否加入返回栈
	public static final String BACK_INCLODE_SEFT = "_in";
	public static final String PROGRESS_BAR = "_pb";// boolean,进度条
	public static final String BACK_OPEN = "_op";
	public static final String BACK_BUTTON_COLOR = "_bbc";// String,后退键颜色
	public static final String MENU_BUTTON_COLOR = "_mbc";// String,菜单键颜色
	public static final String TAB_SEL_INDEX = "_sel";//int,选中页面
	public static final String MENUBAR_TITLE_TEXT = "_mtt";// menubar标题
	public static final String MENUBAR_TITLE_TEXT_COLOR = "_mttc";// menubar标题字体的颜色
	public static final String TOOL_BAR_SHARE = "_ns";//是否显示分享按钮
	public static final String TAB_SELECT_INDEX = "select";



	/**
	 * This key sits at position 15 of array, so "_title" is the parameter that sets the menubar
	 * title through INDEX_MENU_TITLE_INDEX.
	 */
	public static final String URL_TITLE_CONTENT = "_title";
	private static final String TAG = "URLParmeter";

	/**
	 * Each INDEX_* value must equal the zero-based position of its key in array, because
	 * mergePageLayout switches on array.indexOf(name); for example "_tv" is at position 5,
	 * matching INDEX_TOOLBER_VISIBLE. A new key has to be appended to array and given the next
	 * number, 17.
	 */
	public static final int INDEX_TOOLBER_VISIBLE = 5;
	public static final int INDEX_TITLE = 0;
	public static final int INDEX_TITLE_COLOR = 1;
	public static final int INDEX_BACK_BUTTON_VISIBLE = 7;
	public static final int INDEX_BACK_OPEN = 11;
	public static final int INDEX_REFRESH_VISIBLE = 6;
	public static final int INDEX_RIGHT_MENU = 4;
	public static final int INDEX_LEFT_MENU = 3;
	public static final int INDEX_BACKGROUND_COLOR = 2;
	public static final int INDEX_ADD_BACK_STACK = 8;
	public static final int INDEX_BACK_INCLODE_SEFT = 9;
	public static final int INDEX_PROGRESS_BAR = 10;
	public static final int INDEX_BACK_BUTTON_COLOR = 12;
	public static final int INDEX_MENU_BUTTON_COLOR = 13;
	public static final int INDEX_TAB_SEL_INDEX = 14;
	public static final int INDEX_MENU_TITLE_INDEX = 15;
	public static final int INDEX_TOOL_BAR_SHARE = 16;

	// 参数名在列表中的位置即对应的 INDEX_* 值
	public static final List<String> array = Arrays.asList(TILTE, TITLE_COLOR,
			BACKGROUND_COLOR, LEFT_MENU, RIGHT_MENU, TOOLBER_VISIBLE,
			REFRESH_VISIBLE, BACK_BUTTON_VISIBLE, ADD_BACK_STACK,
			BACK_INCLODE_SEFT, PROGRESS_BAR, BACK_OPEN, BACK_BUTTON_COLOR,
			MENU_BUTTON_COLOR, TAB_SEL_INDEX, URL_TITLE_CONTENT, TOOL_BAR_SHARE);

	/**
	 * Returns the given layout, or a new one when layout is null, with the URI's settings applied.
	 * Any exception, such as a null uri or a non-numeric "_sel", is printed, the remaining
	 * parameters are skipped, and the layout as filled so far is returned.
	 */
	public static PageLayout mergePageLayout(Uri uri, PageLayout layout) {

		try {
			String path = null;
			if (layout == null)
				layout = new PageLayout();

			// Example: "a/b?x=1#frag&_t=Hi" splits into "a/b?x=1" and "frag&_t=Hi", and the text
			// from the first '&' ("&_t=Hi") is appended to give "a/b?x=1&_t=Hi". With no '&' after
			// the '#' the fragment is dropped, and only the first two pieces of the split are
			// read.
			if (uri.toString().contains("#")) {
				String[] itemes = uri.toString().split("#");
				String params = "";
				if (itemes[1].contains("&")) {
					int index = itemes[1].indexOf("&");
					params = itemes[1].substring(index);
					path = itemes[0] + params;
				} else {
					path = itemes[0];
				}

				uri = Uri.parse(path);
			}
			Set<String> names = uri.getQueryParameterNames();

			//默认开启标题栏
				getToolbar(layout).setVisible(true);
			//默认显示进度条
				getToolbar(layout).setProgressBar(true);

			// The defaults above are set before any parameter is read, so "_tv=false" or
			// "_pb=false" can still turn them off. A URI without query parameters leaves the
			// layout with just those defaults.
			if (names != null && !names.isEmpty()){
			for (String name : names) {
				if (name.startsWith("_")) {
					if (layout == null)
						layout = new PageLayout();
					String value = null;

					String tem = uri.getQueryParameter(name);
					Log.d(TAG, "value:" + tem);
					try {
						// URLDecoder also turns '+' into a space; the one-argument decode is the
						// fallback if the UTF-8 charset name is rejected.
						value = java.net.URLDecoder.decode(tem, "utf-8");
					} catch (UnsupportedEncodingException e) {
						value = java.net.URLDecoder.decode(tem);
					}
					// A name missing from array gives -1, which matches no case, so unknown "_"
					// parameters are ignored; "_in" and "_op" are matched but change nothing.
					switch (array.indexOf(name)) {
					case INDEX_TITLE:// 标题标签
						getToolbar(layout).setTitle(value);
						break;
					case INDEX_TITLE_COLOR:// 标题标签颜色
						getToolbar(layout).setTitleColor(value);
						break;
					case INDEX_REFRESH_VISIBLE:// 是否显示刷新
						// Boolean.parseBoolean gives true only for "true" in any letter case, so
						// every other value, including an empty one, sets false; the same holds
						// for each boolean key below.
						getWebViewLayout(layout).setRefresh(
								Boolean.parseBoolean(value));
						break;
					case INDEX_BACKGROUND_COLOR:// 背景色
						getToolbar(layout).setBackgroundColor(value);
						break;
					case INDEX_LEFT_MENU:// 左菜单
						getToolbar(layout).setLeftbtn(value);
						break;
					case INDEX_RIGHT_MENU:// 右菜单
						// "_rm" and "_ns" each replace the toolbar's whole menu array, so when
						// both are present whichever is handled later wins.
						addMenuItem(getToolbar(layout), value);
						break;
					case INDEX_TOOLBER_VISIBLE:// 是否显示标题条
						getToolbar(layout).setVisible(
								Boolean.parseBoolean(value));
						break;
					case INDEX_BACK_BUTTON_VISIBLE:// 是否显示后退按钮
						getToolbar(layout).setBackVisible(
								Boolean.parseBoolean(value));
						break;
					case INDEX_ADD_BACK_STACK:// 是否加入Backstack
						layout.setAddToBackStack(Boolean.parseBoolean(value));
						break;
					case INDEX_BACK_INCLODE_SEFT:
						break;
					case INDEX_PROGRESS_BAR:// 是否显示进度条
						getToolbar(layout).setProgressBar(
								Boolean.parseBoolean(value));
						break;
					case INDEX_BACK_OPEN:
						break;
					case INDEX_BACK_BUTTON_COLOR:
						getToolbar(layout).setBackColor(value);

						break;
					case INDEX_MENU_BUTTON_COLOR:
						getToolbar(layout).setMenuColor(value);

						break;
					case INDEX_TAB_SEL_INDEX:
						// An empty "_sel" selects tab 0; a non-numeric one throws out of the loop
						// to the outer catch.
						int index = 0;
						if (!StringUtils.isEmpty(value)) {
							index = Integer.parseInt(value);

						}
						getTabhost(layout).setSelectIndex(index);
						break;

					case INDEX_MENU_TITLE_INDEX:
                        getMenubar(layout).setTitle(value);
						break;
					case INDEX_TOOL_BAR_SHARE://分享
						if(Boolean.parseBoolean(value)){
							// A true "_ns" installs a single menu item with id 105 and icon
							// "share.png"; false leaves the menu as it is.
							ToolbarLayout.MenuItem menuItem = getToolbar(layout).createMenuItem(105, null, "share.png");
							getToolbar(layout).setMenuItems(new ToolbarLayout.MenuItem[]{menuItem});
						}
						break;
					}



				}
			}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		return layout;

	}

	/**
	 * Treats value as an icon name when CommomResourceHelper resolves it to a drawable id other
	 * than -1, and otherwise as the item's text; either way the toolbar ends up with one menu item
	 * with id 0.
	 */
	protected static void addMenuItem(ToolbarLayout layout, String value) {
		if (CommomResourceHelper.getInstance(null).getDrawableId(value) != -1)
			layout.setMenuItems(new ToolbarLayout.MenuItem[] { layout
					.createMenuItem(0, null, value) });
		else
			layout.setMenuItems(new ToolbarLayout.MenuItem[] { layout
					.createMenuItem(0, value, null) });
	}

	/**
	 * Returns the page's menubar, creating and attaching an empty one on the first call so later
	 * settings reach the same instance.
	 */
	protected static MenubarLayout getMenubar(PageLayout layout) {
		if (layout.getMenubar() == null) {
			MenubarLayout menubar = new MenubarLayout();
			layout.setMenubar(menubar);
			return menubar;
		}
		return layout.getMenubar();
	}

	/**
	 * Same lazy pattern for the toolbar, which every toolbar-related key goes through.
	 */
	protected static ToolbarLayout getToolbar(PageLayout layout) {
		if (layout.getToolbar() == null) {
			ToolbarLayout toolbar = new ToolbarLayout();
			layout.setToolbar(toolbar);
			return toolbar;
		}
		return layout.getToolbar();
	}

	/**
	 * Same lazy pattern for the tab host, which only "_sel" uses.
	 */
	protected static TabhostLayout getTabhost(PageLayout layout) {
		if (layout.getTabhost() == null) {
			TabhostLayout tabhost = new TabhostLayout();
			layout.setTabhost(tabhost);
			return tabhost;
		}

		return layout.getTabhost();
	}

	/**
	 * Same lazy pattern for the web view layout, which only "_rv" uses.
	 */
	protected static WebViewLayout getWebViewLayout(PageLayout layout) {
		if (layout.getWebView() == null) {
			WebViewLayout webview = new WebViewLayout();
			layout.setWebView(webview);
			return webview;
		}

		return layout.getWebView();
	}

}

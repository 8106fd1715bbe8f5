/*
 * Hosts one web page in a Cordova web view, with a configurable title bar, a bottom menu bar,
 * pull-to-refresh and one-tap sharing. The PageLayout passed to setPageLayout decides whether
 * refresh, the progress bar, the back button and the menu bar are used. If that call comes before
 * the view exists, loadUrl only records the URL, and onCreateView loads it once the web view is
 * built. When a page finishes, onPageFinished lets images load and records the title, URL and
 * image used for sharing. Toolbar, menu-bar and pull-to-refresh events are passed to the page's
 * JavaScript through handleJavaScript.
 */
package com.torvivo.busapp.framework.fragment;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebBackForwardList;
import android.webkit.WebHistoryItem;
import android.webkit.WebSettings;
import android.widget.ProgressBar;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;

import com.blog.www.guideview.view.GuideView;
import com.scwang.smartrefresh.layout.api.RefreshLayout;
import com.scwang.smartrefresh.layout.listener.OnRefreshListener;
import com.torvivo.busapp.R;
import com.torvivo.busapp.activity.SecondActivity;
import com.torvivo.busapp.framework.EasySWActivity;
import com.torvivo.busapp.framework.EasySWApp;
import com.torvivo.commom.user.MainSetting;
import com.torvivo.busapp.framework.cordova.thirdparty.ShareControl;
import com.torvivo.commom.view.toolbar.MenubarLayout;
import com.torvivo.commom.view.toolbar.PageLayout;
import com.torvivo.commom.view.toolbar.ToolbarLayout;
import com.torvivo.commom.view.toolbar.URLParmeter;
import com.torvivo.busapp.framework.js.JsCallBack;
import com.torvivo.busapp.framework.js.ScriptInterface;
import com.torvivo.router.utils.StringUtils;
import com.torvivo.busapp.framework.widget.CustomMenuBar;
import com.torvivo.commom.view.toolbar.CustomTitleBar;
import com.torvivo.busapp.framework.widget.CustomWebView;
import com.torvivo.commom.view.toolbar.MenuEvent;
import com.torvivo.busapp.framework.widget.SmartRefreshLayout;

import java.util.HashMap;

import org.apache.cordova.CordovaWebView;
import org.apache.cordova.CordovaWebViewImpl;
import org.apache.cordova.engine.SystemWebViewEngine;

/**
 * Simple com.torvivo.busapp.framework.fragment.Fragment
 * Just load url by webview
 */
public class SimplePageFragment extends CordovaFragment implements LayoutFragment, View.OnClickListener, MenuEvent, CustomMenuBar.MenuBarEvent, CustomWebView.OnScrollChangedCallback {
    /**
     * Tag value that onClick checks to tell a "reload original URL" click from a back-button
     * click.
     */
    private final static String WEBVIEW_TAG = "WEBVIEW_TAG";
    View rootView;
    CustomWebView webview;
    CustomTitleBar mToolbar;
    private CustomMenuBar mMenuBar;
    SmartRefreshLayout smartRefreshLayout;
    PageLayout pageLayout;
    /**
     * Set only in initRefresh, and only when the page layout asks for it; it turns on
     * pull-to-refresh and stops loadUrl from starting the toolbar progress bar.
     */
    private boolean isrefresh = false;
    private boolean isshowProgress = false;
    /**
     * When true, setUserVisibleHint pauses and resumes this page by hand.
     */
    private boolean visibleHintFlag = false;//pause on not displayed
    /**
     * Cleared by onStop, so the next onResume skips one menu-bar refresh and sets it back;
     * TabFragment.onStart sets it to true for the current tab.
     */
    private boolean mTabHomeRefreshFlag = true;//refresh menu
    private boolean mHomeMenubar = false;
    private boolean mFirstPageFlag = false;//first page of tabhost
    /**
     * Stays false from the start of loadUrl until onPageFinished; while false, onOptionClickEvent
     * ignores every menu click.
     */
    private boolean isFinished = false;//page finished loading
    private String shareImage = null;
    private String shareUrl = null;
    private String shareTitle = null;

    /**
     * Guards against a second share starting before the first has been handed off; popShare sets
     * it back to true.
     */
    public boolean share = true;
    private ScriptInterface scriptInterface;

    /**
     * The view is built only once: if rootView already exists, the fragment returns it as it is.
     * initRefresh runs first because it creates rootView and webview, which initLayout and
     * makeWebView both read. A URL recorded earlier by loadUrl is loaded only after initCordova
     * has run.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        if (rootView == null) {
            initRefresh(inflater, container);
            initCordova(getActivity());
            initLayout();
            if (launchUrl != null) {
                loadUrl(launchUrl);
            }
            initPtrFrame();
            setResumeFlag(true);
        }

        return rootView;
    }

    /**
     * Hide keyboard
     */
    protected void hideSoftInput() {
        // Does nothing when the fragment is detached, or when the content container has no window
        // token (it is not attached yet). In those cases there is no window whose keyboard could
        // be closed.
        if (getActivity() != null) {
            View v = getActivity().findViewById(R.id.fl_content);
            if (v != null && v.getWindowToken() != null) {
                InputMethodManager manager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                boolean isOpen = manager.isActive();
                if (isOpen) {
                    manager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
    }

    /**
     * for tabhost home page
     */
    public void setHomeFlag() {
        // Marks the first tab of TabFragment; onResume then skips the toolbar refresh for this
        // page.
        mHomeMenubar = true;
    }

    /**
     * makeWebView blocks network images, and they are unblocked here, so images load only after
     * the page itself has finished. Mixed content is relaxed only above API 21. The title bar
     * shows the page title only if the current history item has a non-empty title that is not
     * itself a URL. The title and URL are saved as the share data, and the script interface then
     * hooks image clicks and asks for the view rectangle.
     */
    @Override
    public void onPageFinished() {
        WebSettings settings = webview.getSettings();
        if (android.os.Build.VERSION.SDK_INT > 21) {
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        settings.setBlockNetworkImage(false);
        if (!settings.getLoadsImagesAutomatically()) {
            settings.setLoadsImagesAutomatically(true);
        }
        if (mToolbar != null) {
            WebBackForwardList copyBackForwardList = webview.copyBackForwardList();
            WebHistoryItem currentItem = copyBackForwardList.getCurrentItem();
            if (currentItem != null) {
                String title = currentItem.getTitle();
                Log.d(TAG, " webview title:" + webview.getTitle());
                if (!StringUtils.isEmpty(title) && !StringUtils.isUrl(title)) {
                    mToolbar.setTitleText(webview.getTitle());
                }
            }
            mToolbar.finish();
        }
        isFinished = true;
        shareTitle = webview.getTitle();
        shareUrl = webview.getUrl();
        scriptInterface.addImageClickListner(webview);
        scriptInterface.getViewRect(webview);
    }

    /**
     * Reads the refresh setting from pageLayout, so pull-to-refresh is on only if setPageLayout
     * ran before the view was created. It registers the JavaScript bridge as "imagelistner". The
     * bridge's callbacks save the clicked image URL for sharing and show the guide overlay.
     */
    private void initRefresh(LayoutInflater inflater, ViewGroup container) {
        if (pageLayout != null && pageLayout.getWebView() != null && pageLayout.getWebView().isRefresh()) {
            isrefresh = true;
        }

        rootView = inflater.inflate(R.layout.fragment_page, container, false);
        webview = rootView.findViewById(R.id.page_webView);
        scriptInterface = new ScriptInterface(getActivity(), new JsCallBack() {
            @Override
            public void getImageUrl(String imageUrl) {
                shareImage = imageUrl;
            }

            @Override
            public void showGuideView(String rectInfo) {
                MainSetting.setGuideViewOpenFirst(getActivity(), false);
                GuideView guideView = new GuideView(getActivity(), rectInfo);
                guideView.setOnOpenClickListener(new GuideView.OnOpenClickListener() {
                    @Override
                    public void openClick() {
                        // Sends the fixed guide link to the fragment manager as a path, taken from
                        // the text after the host. Here the host is "pop" and it starts at index
                        // 8, so the path is "/city-app/login.html?guidetoopensmartcard=true".
                        FragmentManager fragmentManager = ((EasySWApp) (getActivity().getApplication())).getFragmentManager();
                        String url = "xbapp://pop/city-app/login.html?guidetoopensmartcard=true";
                        Uri uri = Uri.parse(url);
                        String method = uri.getHost();
                        int index = url.indexOf(method);
                        String path = url.substring((index + method.length()));
                        fragmentManager.open(path);
                    }
                });
                guideView.showGuideView();
            }
        });
        webview.addJavascriptInterface(scriptInterface, "imagelistner");

        mMenuBar = rootView.findViewById(R.id.menubar_layout);
        if (pageLayout != null) {
            mMenuBar.setActivity(getActivity());
            mMenuBar.setMenubarLayout(pageLayout.getMenubar());
        }
        smartRefreshLayout = rootView.findViewById(R.id.ptrFrame);
        // The menu bar listens to scrolling only when the layout marks it visible and gives it a
        // positive height; otherwise onScroll is never wired up.
        if (pageLayout != null && pageLayout.getMenubar() != null) {
            MenubarLayout menubarlayout = pageLayout.getMenubar();
            if (menubarlayout.isVisible() && menubarlayout.getHeight() > 0) {
                mMenuBar.setMenubarEvent(this);
                webview.setOnScrollChangedCallback(this);
            }
        }
        if (isrefresh) {
            smartRefreshLayout.setEnableRefresh(true);
        } else {
            smartRefreshLayout.setEnableRefresh(false);
        }

        // Returning false leaves the long-click unconsumed, so the web view's default long-press
        // handling still runs.
        webview.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                return false;
            }
        });

    }

    /**
     * Asks the activity to close on back only when the layout has a toolbar whose back button is
     * hidden. With no layout, no toolbar, or a visible back button, the flag is cleared.
     */
    private void setBackFunction() {
        if (getActivity() != null) {
            if (pageLayout != null) {
                ToolbarLayout tl = pageLayout.getToolbar();
                if (tl != null) {
                    if (!tl.isBackVisible()) {
                        ((EasySWActivity) getActivity()).setCloseBackflag(true);
                    } else {
                        ((EasySWActivity) getActivity()).setCloseBackflag(false);
                    }
                } else {
                    ((EasySWActivity) getActivity()).setCloseBackflag(false);
                }
            } else {
                ((EasySWActivity) getActivity()).setCloseBackflag(false);
            }
        }
    }

    /**
     * A pull gesture sends "onRefresh" to the page script. The page is expected to end the spinner
     * later through onRefreshComplete.
     */
    private void initPtrFrame() {
        if (smartRefreshLayout != null && isrefresh) {
            smartRefreshLayout.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh(RefreshLayout refreshlayout) {
                    handleJavaScript("onRefresh", null);
                }
            });
        }
    }

    /**
     * Called again by reloadOriginalUrl after the layout is merged, so it must be safe to repeat.
     * isshowProgress changes only when a layout is present: with no toolbar section it is false,
     * otherwise it follows the toolbar's progress-bar option.
     */
    protected void initLayout() {
        mToolbar = rootView.findViewById(R.id.toolbar);
        if (mToolbar != null) {

            initToolbar(mToolbar, pageLayout);
            if (pageLayout != null) {
                if (pageLayout.getToolbar() == null) {
                    isshowProgress = false;
                } else {
                    isshowProgress = pageLayout.getToolbar().isProgressBar();
                }
            }
            mToolbar.setProgressBar((ProgressBar) rootView.findViewById(R.id.title_progress));
        }
        mToolbar.setActivity(getActivity());
        mToolbar.setLeftClickListener(this);
    }

    protected void initToolbar(CustomTitleBar toolbar, PageLayout pageLayout) {
        toolbar.setPageLayout(pageLayout);
        toolbar.setMenuEvent(this);
    }

    /**
     * Wraps the inflated CustomWebView in a Cordova system engine and blocks network images until
     * onPageFinished unblocks them.
     */
    @Override
    protected CordovaWebView makeWebView(Activity activity) {
        webview.getSettings().setBlockNetworkImage(true);
        return (new CordovaWebViewImpl(new SystemWebViewEngine(webview)));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Options-menu items go to the same handler as toolbar options, with an empty icon id and
        // the item title.
        onOptionClickEvent(item.getItemId(), "", item.getTitle().toString());
        return super.onOptionsItemSelected(item);
    }

    public void setVisibleHintFlag(boolean flag) {
        this.visibleHintFlag = flag;
    }

    public boolean isFirstPageFlag() {
        return mFirstPageFlag;
    }

    /**
     * A first tab page never closes the activity on back. Any other page uses the rule in
     * setBackFunction.
     */
    public void setFirstPageFlag(boolean firstPageFlag) {
        this.mFirstPageFlag = firstPageFlag;
        if (!this.mFirstPageFlag) {
            setBackFunction();
        } else {
            if (getActivity() != null) {
                ((EasySWActivity) getActivity()).setCloseBackflag(false);
            }
        }
    }

    /**
     * Ends both the pull-to-refresh animation and the toolbar progress bar.
     */
    public void onRefreshComplete() {
        if (smartRefreshLayout != null) {
            smartRefreshLayout.complete();
        }
        if (mToolbar != null) {
            mToolbar.finish();
        }
    }

    /**
     * Before the Cordova view exists (appView is null), the URL is only stored in launchUrl for
     * onCreateView to load. Otherwise it resets text zoom to 100 percent, loads the URL, and
     * starts the toolbar progress bar. The progress bar starts only on pages without
     * pull-to-refresh whose layout asks for it.
     */
    @Override
    public void loadUrl(String url) {
        isFinished = false;
        if (appView == null) {
            launchUrl = url;
        } else {
            webview.getSettings().setTextZoom(100);
            super.loadUrl(url);
            if (!isrefresh && isshowProgress) {
                mToolbar.start();
            }
        }
    }

    /**
     * Redoes the toolbar, the menu bar and the back-close flag each time the page becomes active.
     * These are shared with the activity and may have been changed by another page.
     */
    @Override
    public void onResume() {
        super.onResume();
        Log.w(TAG, "Fragment onResume " + launchUrl + " ishide:" + this.isHidden());
        if (!mHomeMenubar) {
            if (mToolbar != null) {
                mToolbar.refresh();
            }
        }

        if (mTabHomeRefreshFlag) {
            if (mMenuBar != null) {
                mMenuBar.refresh();
            }
        } else {
            mTabHomeRefreshFlag = true;
        }
        if (!mFirstPageFlag) {
            setBackFunction();
        } else {
            if (getActivity() != null) {
                ((EasySWActivity) getActivity()).setCloseBackflag(false);
            }
        }
    }

    public void setTabHomeRefreshFlag(boolean tabHomeRefreshFlag) {
        this.mTabHomeRefreshFlag = tabHomeRefreshFlag;
    }

    /**
     * Clearing the flag here makes the first onResume after a stop skip the menu-bar refresh,
     * unless TabFragment sets it again.
     */
    @Override
    public void onStop() {
        super.onStop();
        this.mTabHomeRefreshFlag = false;
    }

    /**
     * Stores the layout and at once loads its URL. If the view is not built yet, the URL is
     * deferred through loadUrl.
     */
    @Override
    public void setPageLayout(PageLayout pageLayout) {
        this.pageLayout = pageLayout;
        this.loadUrl(pageLayout.getWebView().getUrl());
    }

    @Override
    public Fragment getFragment() {
        return this;
    }

    /**
     * A view tagged WEBVIEW_TAG reloads the layout's original URL. Any other click acts as back:
     * it pops the fragment stack if it can. Otherwise it finishes the SecondActivity, or, in the
     * main activity, opens "/layout_tab.json" and clears the stack.
     */
    @Override
    public void onClick(View v) {
        if (WEBVIEW_TAG.equals(v.getTag())) {
            if (webview != null && (pageLayout.getWebView() != null && !StringUtils.isEmpty(pageLayout.getWebView().getOriginalUrl()))) {
                webview.loadUrl(pageLayout.getWebView().getOriginalUrl());
            }
        } else if (getActivity() instanceof SecondActivity) {
            FragmentManager fragmentManager = ((SecondActivity) (getActivity())).getFragManager();
            if (fragmentManager.canGoBack()) {
                fragmentManager.goBack();
            } else {
                getActivity().finish();
            }
        } else {
            FragmentManager fragmentManager = ((EasySWApp) (getActivity().getApplication())).getFragmentManager();
            if (fragmentManager.canGoBack()) {
                fragmentManager.goBack();
            } else {
                fragmentManager.open("/layout_tab.json");
                fragmentManager.stack.clear();
            }
        }
    }

    /**
     * Clicks are ignored until the page has finished loading. Id 105 is share; every other id is
     * sent to the page as "onMenuSelect" with the id as a string. Share runs only if no share is
     * in flight and a title and URL were saved; otherwise it shows a toast and re-arms the guard.
     */
    @Override
    public void onOptionClickEvent(int id, String iconid, String obj) {
        if (isFinished) {
            if (id == 105) {
                if (share) {
                    share = false;
                    if (this.shareTitle != null && this.shareUrl != null) {
                        popShare();
                    } else {
                        Toast.makeText(getContext(), "操作繁忙，稍后重试", Toast.LENGTH_SHORT).show();
                        share = true;
                    }
                }
            } else {
                this.handleJavaScript("onMenuSelect", "" + id);
            }
        }
    }

    /**
     * Starts the one-key share on the UI thread, using the page title as both title and text, plus
     * the saved image and URL. The guard is re-armed as soon as the share has been started, not
     * when the callbacks arrive.
     */
    private void popShare() {
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                ShareControl.doOnekeyShare(getActivity(), shareTitle, shareTitle, shareImage, shareUrl, new PlatformActionListener() {
                    @Override
                    public void onComplete(Platform platform, int i, HashMap<String, Object> hashMap) {
                        Toast.makeText(getActivity(), "分享成功", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onError(Platform platform, int i, Throwable throwable) {
                        Toast.makeText(getActivity(), "分享失败", Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onCancel(Platform platform, int i) {

                    }
                });
                share = true;
            }
        });
    }

    @Override
    public void refreshMenu() {
    }

    /**
     * Acts only when visibleHintFlag is set and the web view exists; it then pauses or resumes the
     * page to match whether the user can see it.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (this.visibleHintFlag) {
            if (isVisibleToUser) {
                if (webview != null) {
                    setResumeFlag(true);
                    onResume();
                }
            } else {
                if (webview != null) {
                    setResumeFlag(false);
                    onPause();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        hideSoftInput();
    }

    /**
     * Falls back to launchUrl when there is no layout or no web view setting. Otherwise it takes
     * the original URL and merges that URI's parameters into the layout. It rebuilds the toolbar
     * from the merged layout and then reloads.
     */
    public void reloadOriginalUrl() {
        String url = launchUrl;
        if (pageLayout != null && pageLayout.getWebView() != null) {
            url = pageLayout.getWebView().getOriginalUrl();
            Uri uri = Uri.parse(url);
            this.pageLayout = URLParmeter.mergePageLayout(uri, pageLayout);
            initLayout();
        }
        this.loadUrl(url);
    }

    /**
     * Hiding pauses the page. Showing it again refreshes the toolbar first, then resumes it.
     */
    @Override
    public void onHiddenChanged(boolean hidd) {
        if (hidd) {
            setResumeFlag(false);
            onPause();
        } else {
            if (mToolbar != null) {
                mToolbar.refresh();
            }
            setResumeFlag(true);
            onResume();
        }
    }

    @Override
    public void onScroll(int dx, int dy) {
        showMenuBar();
    }

    /**
     * Shows the menu bar once the page has scrolled past the layout's threshold and hides it above
     * that. For example, with a threshold of 200, a scrollY of 250 shows it and 120 hides it.
     */
    private void showMenuBar() {
        if (pageLayout != null && pageLayout.getMenubar() != null) {
            MenubarLayout menubarlayout = pageLayout.getMenubar();
            if (menubarlayout.isVisible() && menubarlayout.getHeight() > 0) {
                Log.w(TAG, " scrollY:" + webview.getScrollY() + " menuheight:" + menubarlayout.getHeight());
                if (webview.getScrollY() >= menubarlayout.getSheight()) {
                    mMenuBar.show();
                } else {
                    mMenuBar.hide();
                }
            }
        }
    }

    /**
     * Menu-bar clicks reach the page as "onMenubarSelect" with the id as text; for example, id 3
     * is sent as "3".
     */
    @Override
    public void onMenubarOptionClickEvent(int id, String icon, String obj) {
        Log.w(TAG, "onMenubarOptionClickEvent:" + id);
        this.handleJavaScript("onMenubarSelect", "" + id);
    }
}

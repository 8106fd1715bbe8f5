/*
 * The ad manager behind AdOptimizer's singleton. It collects ad items in a synchronized list and
 * sends one GET with no callback for each show or click URL of an item through RequestManager,
 * adding the header value last stored by optimize.
 */
package com.fenneLin.ads;

import com.fenneLin.net.HttpRequest;
import com.fenneLin.net.RequestManager;
import com.fenneLin.views.AdOptimizer;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the ads that the user is not shown, and reports shown and clicked ads to their URLs.
 */
public class AdManager extends AdOptimizer {
    private final List<MAdOptItem> innerItems = new ArrayList<>();
    private String customHeader;

    public synchronized void addInner(MAdOptItem item) {
        innerItems.add(item);
    }

    public void optimize(String customHeader, String s) {
        // Reports sent after this call carry the new header.
        this.customHeader = customHeader;
    }

    public void clickReport(MAdOptItem item) {
        report(item.getClickurl());
    }

    public void showReport(MAdOptItem item) {
        report(item.getShowurl());
    }

    private void report(String[] urls) {
        // A null URL array sends nothing.
        if (urls == null) {
            return;
        }
        for (String url : urls) {
            // Session 1 and no callback, so each response is discarded.
            HttpRequest request = new HttpRequest(1, url, null);
            // The header is null until optimize runs, and RequestManager then sends no
            // customHeader.
            request.setCustomHeader(customHeader);
            RequestManager.Instance().doMutiAsyncRequest(request);
        }
    }
}

/*
 * Ordered list of open pages, each holding its url, a unique tag and its fragment; the last entry
 * is the top. Pushing always appends. Every pop method removes entries from the top and always
 * keeps at least the bottom entry. Lookups by url ignore the query string and return the topmost
 * match.
 */
package com.torvivo.busapp.framework.fragment;

import android.support.v4.app.Fragment;

import java.util.ArrayList;
import java.util.List;

/**
 * 页面栈: 与 FragmentManager 的返回栈同步, 每一项的 tag 同时是 fragment 的 tag 和返回栈名称.
 * 栈底(首页)不会被弹出.
 */
public class FragmentStack {

    private final List<Entry> entries = new ArrayList<>();
    private int count = 0;

    private static class Entry {
        String url;
        String tag;
        Fragment fragment;
    }

    public String pushFragment(String url, Fragment fragment) {
        Entry entry = new Entry();
        entry.url = url;
        // The counter keeps tags unique even for repeated urls; for example, pushing a.html twice
        // gives 0:a.html and then 1:a.html.
        entry.tag = (count++) + ":" + url;
        entry.fragment = fragment;
        entries.add(entry);
        return entry.tag;
    }

    public Fragment peekFragment() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1).fragment;
    }

    public String peekTag() {
        return entries.isEmpty() ? null : entries.get(entries.size() - 1).tag;
    }

    public boolean popFragment() {
        if (entries.size() <= 1) {
            return false;
        }
        entries.remove(entries.size() - 1);
        return true;
    }

    /**
     * 弹出 url 所在页面之上的页面, includeSelf 时连同该页面; 栈中没有该页面时不变
     */
    public boolean popFragment(String url, boolean includeSelf) {
        int index = indexOf(url);
        if (index < 0) {
            return false;
        }
        // With includeSelf the matched entry is removed as well, unless it is the bottom one, so a
        // match at index 0 still keeps one entry. Example: with five entries and a match at index
        // 2, two entries remain with includeSelf and three without it.
        int keep = includeSelf ? Math.max(index, 1) : index + 1;
        while (entries.size() > keep) {
            entries.remove(entries.size() - 1);
        }
        return true;
    }

    public void clear() {
        while (entries.size() > 1) {
            entries.remove(entries.size() - 1);
        }
    }

    public int size() {
        return entries.size();
    }

    public String getFragmentTag(String url) {
        int index = indexOf(url);
        return index < 0 ? null : entries.get(index).tag;
    }

    private int indexOf(String url) {
        String path = pathOf(url);
        for (int i = entries.size() - 1; i >= 0; i--) {
            if (pathOf(entries.get(i).url).equals(path)) {
                return i;
            }
        }
        return -1;
    }

    private static String pathOf(String url) {
        int pos = url.indexOf('?');
        return pos < 0 ? url : url.substring(0, pos);
    }
}

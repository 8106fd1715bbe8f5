/*
 * Shows one page of the default news channel as a plain list of titles. onCreateView builds the
 * list and sends a single request. Each returned item is reported as an exposure, stored in infos
 * and has its title added to the adapter, so list positions match infos indexes. A tap reports a
 * click and opens an activity chosen by the item's type.
 */
package com.torvivo.busapp.framework.netease;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.netease.youliao.newsfeeds.core.NNewsFeedsSDK;
import com.netease.youliao.newsfeeds.model.NNFNews;
import com.netease.youliao.newsfeeds.model.NNFNewsInfo;
import com.netease.youliao.newsfeeds.remote.response.NNFHttpRequestListener;
import com.netease.youliao.newsfeeds.report.NNFTracker;
import com.netease.youliao.newsfeeds.ui.core.details.DefaultMoreVideosActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 资讯页(路由 /newsfeeds): 新闻列表, 点击打开详情
 */
public class NewsListFragment extends Fragment {
    // 默认频道
    public static final String CHANNEL_ID = "0";
    /**
     * Number of items asked for in the single load.
     */
    private static final int PAGE_SIZE = 20;

    /**
     * Holds items in the same order as the adapter's titles; a tap indexes into this list by its
     * list position.
     */
    private final List<NNFNewsInfo> infos = new ArrayList<>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView listView = new ListView(getContext());
        adapter = new ArrayAdapter<>(getContext(), android.R.layout.simple_list_item_1, new ArrayList<String>());
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                openDetail(infos.get(position));
            }
        });
        loadNews();
        return listView;
    }

    private void loadNews() {
        NNewsFeedsSDK.getInstance().loadNewsList(CHANNEL_ID, PAGE_SIZE, 0, new NNFHttpRequestListener<NNFNews>() {
            @Override
            public void onHttpSuccessResponse(NNFNews result) {
                // Responses that arrive after the fragment is detached, or that carry no items,
                // are ignored, so no detached context or adapter is touched.
                if (!isAdded() || result.infos == null) {
                    return;
                }
                for (NNFNewsInfo info : result.infos) {
                    //上报新闻列表展示。
                    NNFTracker.getInstance().trackNewsExposure(info);
                    infos.add(info);
                    adapter.add(info.title);
                }
            }

            @Override
            public void onHttpErrorResponse(int code, String message) {
                if (isAdded()) {
                    // On failure a short toast appears, only while the fragment is attached;
                    // nothing is retried.
                    Toast.makeText(getContext(), "获取新闻信息失败", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private void openDetail(NNFNewsInfo info) {
        //上报新闻点击。
        NNFTracker.getInstance().trackNewsClick(info);
        // Types other than article, picset and video are ignored after the click has been
        // reported.
        if ("article".equals(info.infoType)) {
            SimpleArticleActivity.start(getContext(), info);
        } else if ("picset".equals(info.infoType)) {
            SimplePicSetGalleryActivity.start(getContext(), info);
        } else if ("video".equals(info.infoType)) {
            DefaultMoreVideosActivity.start(getContext(), info);
        }
    }
}

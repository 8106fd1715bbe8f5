// Stand-in for the NetEase news-feed SDK's news list answer (the SDK core is not served).
package com.netease.youliao.newsfeeds.model;

public class NNFNews {
    public NNFNewsInfo[] infos;
}

// Stand-in for the NetEase news-feed SDK's news item (the SDK core is not served): the fields the app reads and shows.
package com.netease.youliao.newsfeeds.model;

import java.io.Serializable;

public class NNFNewsInfo implements Serializable {
    public String infoId;
    /** "article", "picset" or "video". */
    public String infoType;
    public String title;
    public String source;
}

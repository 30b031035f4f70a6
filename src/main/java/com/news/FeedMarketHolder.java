package com.news;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one market feed row (R.layout.feed_layout_market), kept in the row's tag.
 */
public class FeedMarketHolder {
    public ImageView bizIconRound;
    public ImageView feedImage;
    public ImageView whiteImage;
    public ImageView bizIconTriangle;
    public ImageView likeIcon;
    public View separatorLine;
    public TextView feedHeader;
    public TextView feedTimeLeft;
    public TextView categoryName;
    public TextView feedLikes;
}

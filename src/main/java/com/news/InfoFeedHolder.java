package com.news;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * The views of one info feed row (R.layout.feed_layout_info), kept in the row's tag.
 */
public class InfoFeedHolder {
    public ImageView likeIcon;
    public ImageView shareIcon;
    public TextView feedHeader;
    public TextView feedBody;
    public TextView feedLikes;
}

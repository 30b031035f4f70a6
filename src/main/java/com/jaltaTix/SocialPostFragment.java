/*
 * Shows one social-network post, passed as a string map under the "post_data" argument.
 * onCreateView sets up the image loader, reads the map, creates the video web client and calls
 * showPost. showPost fills in the header, the HTML body, the link, the elapsed time, the avatar,
 * the per-network counters and any photo or video, then hides the progress dialog. onPause pauses
 * the web views and undoes the collapsed app bar, and onDetach restores the top bar list.
 */
package com.jaltaTix;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.biz.dataManagement.BizDataUtils;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.Date;
import java.util.HashMap;

public class SocialPostFragment extends BizFragment {
    /**
     * Attached to the post's web view only for inline non-YouTube videos; autoPlay is set to true
     * first.
     */
    BizWebViewClient   videoClient;
    /**
     * Each key showPost reads must be present: a missing key returns null, and the following trim
     * or equals call throws. The keys are type, caption, description, message, name, story, link,
     * network, created_time, fromid, likesCount, selfTweet, selfLike, tweetCount, rateimg,
     * mediaUrlString, status_type and videoSource.
     */
    HashMap<String, String> postData;

    @SuppressLint("SetJavaScriptEnabled")
    private void showPost() {

        String type=postData.get("type");
        ImageView postBigImage = (ImageView) rootView.findViewById(R.id.postBigImage);
        TextView postBigHeader =(TextView)rootView.findViewById(R.id.postBigHeader);
        mainWebView = (WebView) rootView.findViewById(R.id.webViewPost);

        // The web view and big image start hidden and empty, so that only the media matching the
        // post type is shown later.
        mainWebView.setVisibility(View.GONE);

        postBigImage.setVisibility(View.GONE);
        postBigImage.setImageDrawable(null);

        // The body joins caption, description and message in that order, with <br> between them
        // and empty parts skipped. For example, caption "Hi", an empty description and message
        // "Sale" give "Hi<br>Sale".
        String postText="";
        if(!postData.get("caption").trim().equals("")) {
            postText = String.format("%s%s", postText,postData.get("caption").trim());
        }
        if(!postData.get("description").trim().equals("")) {
            postText = String.format("%s%s%s",postText , (postText.equals("")?"":"<br>"), postData.get("description").trim());
        }
        if(!postData.get("message").trim().equals("")) {
            postText = String.format("%s%s%s",postText ,(postText.equals("")?"":"<br>"), postData.get("message").trim());
        }


        // Android N and later need the flag form of fromHtml; older versions only have the
        // one-argument form.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            postBigHeader.setText(Html.fromHtml(postText.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""), Html.FROM_HTML_MODE_LEGACY));
        } else {
            //noinspection deprecation
            postBigHeader.setText(Html.fromHtml(postText.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"")));
        }
        postBigHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));


        String postHdr="";

        // The header defaults to the name with \' and \" unescaped. A non-empty story, unescaped
        // the same way, replaces it.
        String postName=postData.get("name").trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");
        postHdr=String.format("%s",postName);

        if(!postData.get("story").trim().equals("")){
            String _postHdr = postData.get("story").trim();
            _postHdr=String.format("%s",_postHdr.replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
            postHdr=_postHdr;
        }
        TextView postHeader =(TextView)rootView.findViewById(R.id.postHeader);
        postHeader.setText(postHdr);
        postHeader.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView postLink =(TextView) rootView.findViewById(R.id.postLink);
        // && binds tighter than ||, so the link is shown for any post of type "link", or for a
        // twitter or yelp post whose link is not empty.
        if( postData.get("type").trim().equals("link") || postData.get("link").trim().equals("")==false && (postData.get("network").equals("twitter") || postData.get("network").equals("yelp"))){
            postLink.setText(postData.get("link").trim());
            postLink.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor()));
            postLink.setPaintFlags(postLink.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);
            // The URL is stored in the view's tag, and the click handler reads it back from there.
            postLink.setTag(postData.get("link").trim());
            postLink.setVisibility(View.VISIBLE);

            postLink.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    String sLink=v.getTag().toString();
                    if(sLink!=null){
                        if((sLink.startsWith("http://"))||(sLink.startsWith("https://"))){
                        }
                        else {
                            sLink = String.format("http://%s",sLink);
                        }
                        Intent i = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(sLink));
                        activity.startActivity(i);
                    }
                }
            });
        }else{
            postLink.setText("");
            postLink.setVisibility(View.GONE);
        }

        LinearLayout vSaparetor2=(LinearLayout) rootView.findViewById(R.id.vSaparetor2);
        LinearLayout vSaparetor1=(LinearLayout) rootView.findViewById(R.id.vSaparetor1);
        vSaparetor2.setBackgroundColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        vSaparetor1.setBackgroundColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        TextView postTime=(TextView)rootView.findViewById(R.id.postTime);
        postTime.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        Date date = new Date();
        // created_time holds seconds and is converted to milliseconds to compare with the current
        // time; for example, 120 becomes 120000. A non-numeric value throws NumberFormatException.
        if(!postData.get("created_time").equals("")) {
            postTime.setText(AppUtils.formatElapsedTime(Long.valueOf((Long.valueOf(postData.get("created_time")) * 1000)), Long.valueOf(date.getTime())));
        }

        ImageView postIcon =(ImageView) rootView.findViewById(R.id.postIcon);
        // For facebook, fromid fills in the Graph picture URL. Any other network uses fromid
        // itself as the image address. The avatar is loaded at 26 by 26, and is skipped if fromid
        // is empty.
        if(!postData.get("fromid").trim().equals("")) {
            switch (postData.get("network")) {
                case "facebook":
                    this.imageLoader.loadSized(String.format("https://graph.facebook.com/%s/picture", postData.get("fromid")), this.activity, postIcon, 26, 26);
                    break;
                default:
                    this.imageLoader.loadSized(postData.get("fromid"),this.activity, postIcon, 26, 26);
            }

        }

        TextView fbLikes =(TextView)rootView.findViewById(R.id.fbLikes);
        fbLikes.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));
        TextView tweetLikes =(TextView)rootView.findViewById(R.id.tweetLikes);
        tweetLikes.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()));

        // A network not listed here leaves both counters with their layout text.
        switch (postData.get("network")) {
            case "facebook":
                fbLikes.setText(String.format("%s Likes",postData.get("likesCount")));
                break;
            case "twitter":
                // For twitter the retweet count is shown, in the highlight colour when selfTweet
                // is "yes". The likes label is still filled and coloured from selfLike but stays
                // hidden.
                tweetLikes.setVisibility(View.VISIBLE);
                int tweetColor = AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor());
                if (postData.get("selfTweet").equals("yes")) {
                    tweetColor = Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor());
                }
                int fbColor = AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getFontColor()); //fbcolor

                if (postData.get("selfLike").equals("yes")) {
                    fbColor = Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getHighlightColor());
                }

                fbLikes.setVisibility(View.GONE);
                fbLikes.setText(String.format("%s Likes",postData.get("likesCount")));
                fbLikes.setTextColor(fbColor);

                tweetLikes.setText(String.format("%s Retweets ",postData.get("tweetCount")));
                tweetLikes.setTextColor(tweetColor);
                break;

            case "instagram":
                fbLikes.setText(String.format("%s Likes",postData.get("likesCount")));
                break;
            case "googleplus":
                fbLikes.setText(String.format("%s Likes",postData.get("likesCount")));
                break;
            case "yelp":
                // For yelp, the rating image from rateimg is loaded at 166 by 30 next to the likes
                // count.
                ImageView yelpLikeImg=(ImageView)rootView.findViewById(R.id.yelpLikeImg);
                yelpLikeImg.setVisibility(View.VISIBLE);
                this.imageLoader.loadSized(postData.get("rateimg"),this.activity, yelpLikeImg, 166, 30);
                fbLikes.setText(String.format("%s Likes",postData.get("likesCount")));
                break;
        }

        // Only "photo" and "video" posts add media. A photo needs a non-empty mediaUrlString. A
        // video needs status_type "added_video" and a non-empty videoSource.
        switch (type) {
            case "photo":
                if (!postData.get("mediaUrlString").trim().equals("")) {
                    postBigImage.setVisibility(View.VISIBLE);
                    this.imageLoader.loadInto(postData.get("mediaUrlString").trim(),this.activity, postBigImage);
                }
                break;
            case "video":
                if (postData.get("status_type").trim().equals("added_video")) {

                    if (!postData.get("videoSource").trim().equals("")) {

                        mainWebView.setVisibility(View.VISIBLE);

                        WebChromeClient wvcClient = new WebChromeClient();
                        mainWebView.setWebChromeClient(wvcClient);

                        videoClient.autoPlay=true;
                        mainWebView.setWebViewClient(videoClient);
                        WebSettings webSettings = mainWebView.getSettings();
                        webSettings.setJavaScriptEnabled(true);

                        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);

                        // A YouTube source opens outside the app. The vnd.youtube: intent is used
                        // when some activity can handle it, otherwise the watch page on the web.
                        // If starting the activity fails, the menu_label_77 toast appears.
                        if (postData.get("videoSource").toLowerCase().contains("youtube")) {
                            String videoId = AppUtils.extractYoutubeId(postData.get("videoSource").trim());
                            try {
                                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId));
                                if (activity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY).size() == 0)
                                    intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=" + videoId));
                                else intent.putExtra("VIDEO_ID", videoId);
                                activity.startActivity(intent);
                            } catch (Exception ex) {
                                AppUtils.showToastDialog(this.activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), activity.getResources().getString(R.string.menu_label_77), "error", Toast.LENGTH_SHORT, true);
                            }
                        } else {
                            // the source is escaped so it cannot break out of the src attribute
                            String html = String.format("<body style=\"background-color: #000000;\">" +
                                            "<video controls autoplay name=\"media\" style=\"width:100%%; background-color: #000000;\"><source src=\"%s\" type=\"video/mp4\"></video></body>",
                                    TextUtils.htmlEncode(postData.get("videoSource").trim()));
                            // Any other source plays inline in an HTML5 video element, loaded with
                            // a null base URL.
                            mainWebView.loadDataWithBaseURL(null, html, "text/html", "UTF-8", null);
                        }
                    }
                }
                break;
            default:
                break;
        }
        ((BizBaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * imageLoader, postData and videoClient must all be set before showPost runs, since
     * it uses all three.
     */
    @Override public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.layout_social_post, container, false);
        this.activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        this.imageLoader = new ImageManager(this.activity);
        this.readArguments();
        // The arguments bundle must hold a serialised HashMap under "post_data", or the cast
        // fails.
        postData=(HashMap<String, String>) getArguments().getSerializable("post_data");
        this.applyBackgroundTheme(false);
        // Collapses the app bar while the post is shown; onPause expands it again.
        this.collapseAppBarDefault();

        this.videoClient =new BizWebViewClient();
        this.showPost();
        return rootView;
    }

    @Override
    public void onDetach() {
        // The top bar list is restored before the fragment leaves its activity.
        showTopBarList();
        super.onDetach();
    }

    @Override
    public void onPause() {
        // Each web view is null-checked before onPause, since this fragment never sets
        // promoWebView and sets mainWebView only in showPost.
        if(this.mainWebView!=null){
            this.mainWebView.onPause();
        }
        if(this.promoWebView!=null){
            this.promoWebView.onPause();
        }
        this.expandAppBarDefault();
        super.onPause();
    }


    @Override public void onResume() {

        super.onResume();
        // Each resume shows the bar with the back button.
        this.showBackButtonBar();

    }

    /**
     * Only delegates to the superclass.
     */
    @Override public void onStop() {
        super.onStop();
    }
}

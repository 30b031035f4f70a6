/*
 * Builds themed preview views for admin-edited content elements. It opens an edit form for one
 * element, writes the edited values back into both the element object and its preview, and sends
 * element changes to a remote admin API. createElementViewByType dispatches on the element type
 * string to a builder. Most builders tag their text and image views with field ids such as md_desc
 * or md_info, and each builder tags the root view with the element data. showElementsPopup fills
 * FormBuilder's static field list and container; validateAndSave later walks that list, finds the
 * popup view tagged with each field id and copies the value into the element. Requests go through
 * ApiRequestTask with numeric action codes, and onResponse passes every reply to the
 * ElementCallback after handling the video thumbnail reply itself.
 */
package app.forms;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.PaintDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.net.Uri;
import android.os.Build;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.viewpager.widget.ViewPager;

import app.adapters.GalleryPagerAdapter;
import app.config.DeviceInfo;

import com.lormeDex.MyApp;
import com.biz.dataManagement.AppItem;
import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.ComboOption;
import com.biz.dataManagement.FormField;
import com.biz.dataManagement.PTBizLevelData;
import com.jaltaTix.Slider;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.ImageManager;

import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A single instance is the response listener for all of its own requests, so replies for every
 * action code arrive in onResponse on this object. The edit flow needs a fixed order:
 * showElementsPopup must run before validateAndSave, because it sets elementsWrapper.
 * validateAndSave then stores the popup that the location, slider and thumbnail steps read.
 */
public class AdminElementRenderer implements ApiRequestTask.ResponseListener {
    /**
     * Host activity, used for resources, toasts, image loading and starting the slider. The hide
     * and delete requests cast it to MyApp, so those calls require that activity type.
     */
    private Activity activity;
    private ElementCallback callback;
    public AppItem themeCache;
    /**
     * Form container found in showElementsPopup. It stays null until that method runs, and
     * setElementField and updateSliderPictures search it for md_pic views.
     */
    private LinearLayout elementsWrapper;
    /**
     * Popup whose tag is the element being edited. It is set at the start of validateAndSave and
     * read afterwards by updateLocationAddress, updateSliderPictures and the thumbnail reply in
     * onResponse.
     */
    private View popupView;
    /**
     * Source of the theme colors, theme name and business id that every builder and most request
     * URLs read.
     */
    private AppItem themeSettings;

    /**
     * Constructor.
     *
     * @param activityContext The current activityContext.
     */

    public AdminElementRenderer(Activity activityContext, AppItem passedThemeCache, ElementCallback passedCallback) {
        this.callback = passedCallback;
        this.activity = activityContext;
        // Color.parseColor throws IllegalArgumentException for a malformed string, so every color
        // in these settings must parse, or any builder that reads it fails.
        this.themeSettings = passedThemeCache;
    }

    private View buildAudioElement(PTBizLevelData content) {
        // Inflated with the application context, as every builder here is. Theme colors are then
        // applied in code over whatever the layout defines.
        View myParagrapgh = View.inflate(PaptapApplication.getAppContext(), R.layout.element_audio, null);
        final ImageManager img = new ImageManager(this.activity);
        LinearLayout fileContainer = (LinearLayout) myParagrapgh.findViewById(R.id.fileContainer);
        LinearLayout htmlContainer = (LinearLayout) myParagrapgh.findViewById(R.id.htmlContainer);
        RelativeLayout audioBorders = (RelativeLayout) myParagrapgh.findViewById(R.id.audioBorders);
        fileContainer.setBackgroundColor(Color.parseColor(this.themeSettings.getBackgroundColor()));
        audioBorders.setBackgroundColor(Color.parseColor(this.themeSettings.getBackgroundColor()));

        // Only the file player part is shown; the HTML container stays hidden for every element
        // this builder makes.
        fileContainer.setVisibility(View.VISIBLE);
        htmlContainer.setVisibility(View.GONE);


        final ImageView buttonPlay = (ImageView) myParagrapgh.findViewById(R.id.buttonPlay);
        ImageView buttonStopPlay = (ImageView) myParagrapgh.findViewById(R.id.buttonStopPlay);
        TextView textSongName = (TextView) myParagrapgh.findViewById(R.id.textSongName);
        // The md_desc tag lets validateAndSave find this label by field id and replace its text
        // with the edited description.
        textSongName.setTag("md_desc");
        textSongName.setText(content.getDescription());
        textSongName.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));


        // The gradient is created in resize so it spans the drawable's real height. The top stop
        // is the button color adjusted by manipulateColor with factor 0.9, the middle is the
        // button color and the bottom is the background color. Null positions space the three
        // stops evenly, so a height of 120 puts them at 0, 60 and 120.
        ShapeDrawable.ShaderFactory sf = new ShapeDrawable.ShaderFactory() {
            @Override
            public Shader resize(int width, int height) {
                LinearGradient lg = new LinearGradient(0, 0, 0, height, new int[]{AppUtils.manipulateColor(Color.parseColor(themeSettings.getButtonColor()), .9f), Color.parseColor(themeSettings.getButtonColor()), Color.parseColor(themeSettings.getBackgroundColor())}, null, Shader.TileMode.REPEAT);
                return lg;
            }
        };

        // Three stacked oval backgrounds form the play button: the gradient ring, an outline
        // tinted with the adjusted background color, and a center in the plain background color.
        // SRC_ATOP tints only the oval's own pixels.
        PaintDrawable p3 = new PaintDrawable();
        p3.setShape(new OvalShape());
        p3.setShaderFactory(sf);
        LinearLayout playBackGround = (LinearLayout) myParagrapgh.findViewById(R.id.playBackGround);
        AppUtils.setViewBackground(playBackGround, p3);

        LinearLayout playConture = (LinearLayout) myParagrapgh.findViewById(R.id.playConture);

        PaintDrawable p4 = new PaintDrawable();
        p4.setShape(new OvalShape());
        int color1 = AppUtils.manipulateColor(Color.parseColor(this.themeSettings.getBackgroundColor()), .9f);
        p4.setColorFilter(color1, PorterDuff.Mode.SRC_ATOP);

        AppUtils.setViewBackground(playConture, p4);


        LinearLayout playCenter = (LinearLayout) myParagrapgh.findViewById(R.id.playCenter);

        PaintDrawable p3B = new PaintDrawable();
        p3B.setShape(new OvalShape());
        p3B.setColorFilter(Color.parseColor(this.themeSettings.getBackgroundColor()), PorterDuff.Mode.SRC_ATOP);
        AppUtils.setViewBackground(playCenter, p3B);

        // Play and pause icons come from the theme's template folder under the themeUrl config
        // value. They are colored with the text color and sized 36 by 36, with the key
        // theme/<name> passed as the fourth argument.
        img.loadSvg(
                String.format("%s/templates/%s/audio_play.svg", AppUtils.getConfigValue("themeUrl", this.activity), this.themeSettings.getThemeName()),
                "audio_play.svg",
                buttonPlay,
                String.format("theme/%s", this.themeSettings.getThemeName()),
                this.themeSettings.getTextColor(),
                36,
                36
        );
        img.loadSvg(
                String.format("%s/templates/%s/audio_pause.svg", AppUtils.getConfigValue("themeUrl", this.activity), this.themeSettings.getThemeName()),
                "audio_pause.svg",
                buttonStopPlay,
                String.format("theme/%s", this.themeSettings.getThemeName()),
                this.themeSettings.getTextColor(),
                36,
                36
        );


        // The element data on the root view is what validateAndSave later reads back from the
        // popup with getTag.
        myParagrapgh.setTag(content);

        return myParagrapgh;
    }

    private View buildLargeTextElement(PTBizLevelData content) {

        View myParagrapgh = View.inflate(PaptapApplication.getAppContext(), R.layout.element_large_text, null);

        // The heart button is shown only for elements with empty extra data in module 3; every
        // other case keeps the layout's default visibility.
        if (content.getExtraData().isEmpty() && content.getModId() == 3) {
            myParagrapgh.findViewById(R.id.heartButtonInner).setVisibility(View.VISIBLE);
        }
        TextView headerText = (TextView) myParagrapgh.findViewById(R.id.headerText);
        headerText.setTag("md_info");
        TextView descriptionText = (TextView) myParagrapgh.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_desc");

        // setBreakStrategy exists from API 23. A value of 0 is the simple strategy, which fills
        // each line greedily instead of balancing line breaks.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            headerText.setBreakStrategy(0);
            descriptionText.setBreakStrategy(0);
        }

        headerText.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));
        // Empty or null info hides the header instead of leaving a blank line. The description
        // below follows the same rule with its own value.
        if (!AppUtils.isNullOrEmpty(content.getInfo())) {
            headerText.setText(content.getInfo());
        } else headerText.setVisibility(View.GONE);

        descriptionText.setTextColor(Color.parseColor(this.themeSettings.getTextColor()));
        if (!AppUtils.isNullOrEmpty(content.getDescription())) {
            descriptionText.setText(content.getDescription());
        } else descriptionText.setVisibility(View.GONE);


        myParagrapgh.setTag(content);

        return myParagrapgh;
    }

    private View buildLocationElement(PTBizLevelData content) {
        View element = View.inflate(PaptapApplication.getAppContext(), R.layout.element_location, null);
        ImageManager img = new ImageManager(this.activity);

        // The stored address is unescaped after trimming. The first regex matches a backslash
        // followed by a single quote, so O\'Neil becomes O'Neil; the second does the same for a
        // double quote. A null info throws here before any view is filled.
        String locationAddress = content.getInfo().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\"");

        TextView headerText = (TextView) element.findViewById(R.id.headerText);
        headerText.setTag("md_desc");
        TextView headerText2 = (TextView) element.findViewById(R.id.locationAddress);
        TextView descriptionText = (TextView) element.findViewById(R.id.descriptionText);

        LinearLayout iconStroke = (LinearLayout) element.findViewById(R.id.iconStroke);

        ImageView elementIcon = (ImageView) element.findViewById(R.id.elementIcon);

        img.loadSvg(
                String.format("%s/templates/%s/map.svg", AppUtils.getConfigValue("themeUrl", this.activity), this.themeSettings.getThemeName()),
                "map.svg",
                elementIcon,
                String.format("theme/%s", this.themeSettings.getThemeName()),
                this.themeSettings.getTitleColor(),
                36,
                36
        );

        // The layout must supply a GradientDrawable as the icon frame background, or this cast
        // fails. The frame gets a 6 pixel outline in the title color and a transparent fill.
        GradientDrawable linkStroke = (GradientDrawable) iconStroke.getBackground();
        linkStroke.setStroke(6, Color.parseColor(this.themeSettings.getTitleColor()));
        linkStroke.setColor(ContextCompat.getColor(this.activity, R.color.transparent));


        headerText.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));
        if (!AppUtils.isNullOrEmpty(content.getDescription())) {
            headerText.setText(content.getDescription());
        } else headerText.setVisibility(View.GONE);

        headerText2.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));
        if (!AppUtils.isNullOrEmpty(locationAddress)) {
            headerText2.setText(locationAddress);
        } else headerText2.setVisibility(View.GONE);

        // The bottom line is a fixed localized label. It is underlined by OR-ing
        // UNDERLINE_TEXT_FLAG into the current paint flags, so flags already set stay on.
        descriptionText.setText(activity.getResources().getString(R.string.menu_label_388));
        descriptionText.setTextColor(Color.parseColor(this.themeSettings.getTextColor()));
        descriptionText.setPaintFlags(descriptionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        element.setTag(content);

        return element;
    }

    private View buildParagraphElement(PTBizLevelData content) {
        View paragraph = View.inflate(PaptapApplication.getAppContext(), R.layout.element_paragraph, null);
        TextView headerText = (TextView) paragraph.findViewById(R.id.headerText);
        headerText.setTag("md_desc");
        TextView descriptionText = (TextView) paragraph.findViewById(R.id.descriptionText);
        // The header carries md_desc and the body md_info, so an edited description replaces the
        // header text and edited info replaces the body.
        descriptionText.setTag("md_info");
        headerText.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));

        // The header is hidden only when both the description and the title resource name are
        // empty. Otherwise a non-empty resource name wins over the description and is resolved by
        // name to a string id in the app package.
        if (AppUtils.isNullOrEmpty(content.getDescription()) && AppUtils.isNullOrEmpty(content.getTitleResName())) {
            headerText.setVisibility(View.GONE);
        } else {
            if (!content.getTitleResName().equals("")) {
                headerText.setText(PaptapApplication.getAppContext().getResources().getIdentifier(content.getTitleResName(),
                        "string", PaptapApplication.getAppContext().getPackageName()));
            } else headerText.setText(content.getDescription());
        }

        // Both lines use the title color; the body is hidden when info is empty.
        descriptionText.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));
        if (!AppUtils.isNullOrEmpty(content.getInfo())) {
            descriptionText.setText(content.getInfo());
        } else descriptionText.setVisibility(View.GONE);

        paragraph.setTag(content);

        return paragraph;
    }

    private View buildPdfElement(PTBizLevelData content) {
        View pdf = View.inflate(PaptapApplication.getAppContext(), R.layout.element_pdf, null);
        TextView headerText = (TextView) pdf.findViewById(R.id.headerText);
        // The header shows the element name under md_head. The second line always starts as a
        // fixed label, and its md_pdf tag lets validateAndSave overwrite it when a text field with
        // that id exists.
        headerText.setTag("md_head");
        TextView descriptionText = (TextView) pdf.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_pdf");

        headerText.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));
        headerText.setText(content.getName());

        descriptionText.setText(activity.getResources().getString(R.string.menu_label_137));
        descriptionText.setTextColor(Color.parseColor(this.themeSettings.getTextColor()));

        pdf.setTag(content);

        return pdf;
    }

    private View buildPhoneElement(PTBizLevelData content) {
        // Phone and web link elements share the element_link layout and differ only in the icon
        // file, call.svg here versus link.svg in buildWebLinkElement.
        View element = View.inflate(PaptapApplication.getAppContext(), R.layout.element_link, null);
        ImageManager img = new ImageManager(this.activity);

        TextView headerText = (TextView) element.findViewById(R.id.headerText);
        headerText.setTag("md_desc");
        TextView descriptionText = (TextView) element.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_info");

        LinearLayout iconStroke = (LinearLayout) element.findViewById(R.id.iconStroke);

        ImageView elementIcon = (ImageView) element.findViewById(R.id.elementIcon);

        img.loadSvg(
                String.format("%s/templates/%s/call.svg", AppUtils.getConfigValue("themeUrl", this.activity), this.themeSettings.getThemeName()),
                "call.svg",
                elementIcon,
                String.format("theme/%s", this.themeSettings.getThemeName()),
                this.themeSettings.getTitleColor(),
                36,
                36
        );

        GradientDrawable linkStroke = (GradientDrawable) iconStroke.getBackground();
        linkStroke.setStroke(6, Color.parseColor(this.themeSettings.getTitleColor()));
        linkStroke.setColor(ContextCompat.getColor(this.activity, R.color.transparent));


        headerText.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));
        if (!AppUtils.isNullOrEmpty(content.getDescription())) {
            headerText.setText(content.getDescription());
        } else headerText.setVisibility(View.GONE);

        // The number line is underlined in text color and hidden when info is empty.
        descriptionText.setTextColor(Color.parseColor(this.themeSettings.getTextColor()));
        descriptionText.setPaintFlags(descriptionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (!AppUtils.isNullOrEmpty(content.getInfo())) {
            descriptionText.setText(content.getInfo());
        } else descriptionText.setVisibility(View.GONE);

        element.setTag(content);

        return element;
    }

    private View buildQuoteElement(PTBizLevelData content) {
        View element = View.inflate(PaptapApplication.getAppContext(), R.layout.element_quote, null);
        ImageManager img = new ImageManager(this.activity);

        TextView descriptionText = (TextView) element.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_info");
        TextView nameText = (TextView) element.findViewById(R.id.nameText);
        nameText.setTag("md_desc");
        TextView titleText = (TextView) element.findViewById(R.id.titleText);
        titleText.setTag("md_head");

        ImageView leftQuote = (ImageView) element.findViewById(R.id.leftQuote);
        ImageView rightQuote = (ImageView) element.findViewById(R.id.rightQuote);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            descriptionText.setBreakStrategy(0);
            descriptionText.setBreakStrategy(0);
        }

        // The quote body uses Color.parseColor, while the name and title lines pass the same title
        // color through AppUtils.parseThemeColor.
        descriptionText.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));
        if (!AppUtils.isNullOrEmpty(content.getInfo())) {
            descriptionText.setText(content.getInfo());
        } else descriptionText.setVisibility(View.GONE);

        nameText.setTextColor(AppUtils.parseThemeColor(this.themeSettings.getTitleColor()));
        if (!AppUtils.isNullOrEmpty(content.getDescription())) {
            nameText.setText(content.getDescription());
        } else nameText.setVisibility(View.GONE);

        titleText.setTextColor(AppUtils.parseThemeColor(this.themeSettings.getTitleColor()));
        if (!AppUtils.isNullOrEmpty(content.getName())) {
            titleText.setText(content.getName());
        } else titleText.setVisibility(View.GONE);

        // Quote marks are loaded at 50 by 50, larger than the 36 by 36 icons of the other
        // elements, and both are colored with the title color.
        img.loadSvg(
                String.format("%s/templates/%s/quote_left.svg", AppUtils.getConfigValue("themeUrl", this.activity), this.themeSettings.getThemeName()),
                "quote_left.svg",
                leftQuote,
                String.format("theme/%s", this.themeSettings.getThemeName()),
                this.themeSettings.getTitleColor(),
                50,
                50
        );

        img.loadSvg(
                String.format("%s/templates/%s/quote_right.svg", AppUtils.getConfigValue("themeUrl", this.activity), this.themeSettings.getThemeName()),
                "quote_right.svg",
                rightQuote,
                String.format("theme/%s", this.themeSettings.getThemeName()),
                this.themeSettings.getTitleColor(),
                50,
                50
        );

        element.setTag(content);

        return element;
    }

    private View buildSliderElement(PTBizLevelData content) {

        View myParagrapgh = View.inflate(PaptapApplication.getAppContext(), R.layout.element_slider, null);

        ViewPager pager = (ViewPager) myParagrapgh.findViewById(R.id.pager);

        // The touch listener gets both this renderer and the element's root view.
        pager.setOnTouchListener(new ElementTouchListener(this, myParagrapgh));

        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT. The height is then fixed to 55 percent of
        // the screen width, so a 1080 pixel wide screen gives 594.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-1, -2);
        Double calcHeight = DeviceInfo.screenWidth * 0.55;
        layoutParams.height = calcHeight.intValue();

        pager.setPageMargin(30);
        JSONObject allLogos = content.getLevelImages();
        JSONArray imageUrls = new JSONArray();


        // Keys are read as "2" up to the number of entries, so key "1" is never shown in the
        // slider. With keys 1 to 4 the loop reads 2, 3 and 4. Empty entries are skipped, and a
        // missing key throws inside the try, is printed, and the loop goes on.
        for (int i = 2; i <= allLogos.length(); i++) {
            try {
                if (!AppUtils.isNullOrEmpty(allLogos.getString(String.valueOf(i)))) {
                    imageUrls.put(allLogos.getString(String.valueOf(i)));
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // The adapter receives the filtered URL array; updateSliderPictures later replaces its
        // items and refreshes it.
        GalleryPagerAdapter adapter = new GalleryPagerAdapter(activity, imageUrls, R.layout.featuread_category_item, "");
        pager.setAdapter(adapter);
        pager.setLayoutParams(layoutParams);
        // With a 30 pixel page margin and child clipping off, page content may draw outside its
        // own bounds.
        pager.setClipChildren(false);


        CirclePageIndicator indicator = (CirclePageIndicator) myParagrapgh.findViewById(R.id.indicator);
        // The current page dot uses the text color. Other dots and outlines use the title color
        // passed through colorWithAlpha with "40".
        indicator.setFillColor(Color.parseColor(this.themeSettings.getTextColor()));
        indicator.setPageColor(AppUtils.colorWithAlpha(this.themeSettings.getTitleColor(), "40"));
        indicator.setStrokeColor(AppUtils.colorWithAlpha(this.themeSettings.getTitleColor(), "40"));
        indicator.setViewPager(pager);


        myParagrapgh.setTag(content);

        return myParagrapgh;
    }

    private View buildVideoElement(PTBizLevelData content) {
        View element = View.inflate(PaptapApplication.getAppContext(), R.layout.element_video, null);
        ImageManager img = new ImageManager(this.activity);

        TextView headerText = (TextView) element.findViewById(R.id.headerText);
        headerText.setTag("md_desc");
        headerText.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));

        if (!AppUtils.isNullOrEmpty(content.getDescription())) {
            headerText.setText(content.getDescription());
        } else headerText.setVisibility(View.GONE);

        RelativeLayout videoOverlay = (RelativeLayout) element.findViewById(R.id.videoContainer);
        // The overlay behind the thumbnail uses the title color, and the surrounding element uses
        // the background color.
        videoOverlay.setBackgroundColor(AppUtils.parseThemeColor(this.themeSettings.getTitleColor()));

        LinearLayout videoElement = (LinearLayout) element.findViewById(R.id.videoElement);
        videoElement.setBackgroundColor(Color.parseColor(this.themeSettings.getBackgroundColor()));

        ImageView thumbImg = (ImageView) element.findViewById(R.id.thumbImg);
        ImageView shareVideo = (ImageView) element.findViewById(R.id.shareVideo);

        // The share icon URL uses the theme name from themeSettings, but the fourth argument takes
        // it from BizDataUtils.bizObject, so both objects must be set before this runs.
        img.loadSvg(
                String.format("%s/templates/%s/share.svg", AppUtils.getConfigValue("themeUrl", this.activity), this.themeSettings.getThemeName()),
                "share.svg",
                shareVideo,
                String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()),
                this.themeSettings.getTextColor(),
                36,
                36
        );


        try {
            // The thumbnail URL is image key "1", and the cache file name is the part after the
            // last slash, so .../thumbs/abc.jpg gives abc.jpg. A URL with no slash is used whole
            // because lastIndexOf returns -1. The image is stored under bizImages/<bizId> at 320
            // by 177 with a placeholder.
            String imageName = content.getLevelImages().get("1").toString();
            imageName = imageName.substring(imageName.lastIndexOf('/') + 1, imageName.length());
            img.loadCachedImage(
                    content.getLevelImages().get("1").toString(),
                    activity,
                    thumbImg,
                    String.format("bizImages/%s", content.getBizId()),
                    320,
                    177,
                    imageName,
                    true,
                    R.drawable.gallery_placeholder
            );

        } catch (Exception e) {
            // A missing key lands here, and Log.e is skipped when the exception has no message.
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }


        element.setTag(content);

        return element;
    }

    private View buildWebLinkElement(PTBizLevelData content) {
        View element = View.inflate(PaptapApplication.getAppContext(), R.layout.element_link, null);
        ImageManager img = new ImageManager(this.activity);

        TextView headerText = (TextView) element.findViewById(R.id.headerText);
        headerText.setTag("md_desc");
        TextView descriptionText = (TextView) element.findViewById(R.id.descriptionText);
        descriptionText.setTag("md_info");

        LinearLayout iconStroke = (LinearLayout) element.findViewById(R.id.iconStroke);

        ImageView elementIcon = (ImageView) element.findViewById(R.id.elementIcon);

        // Same structure as the phone element; only link.svg and the element's data differ.
        img.loadSvg(
                String.format("%s/templates/%s/link.svg", AppUtils.getConfigValue("themeUrl", this.activity), this.themeSettings.getThemeName()),
                "link.svg",
                elementIcon,
                String.format("theme/%s", this.themeSettings.getThemeName()),
                this.themeSettings.getTitleColor(),
                36,
                36
        );

        GradientDrawable linkStroke = (GradientDrawable) iconStroke.getBackground();
        linkStroke.setStroke(6, Color.parseColor(this.themeSettings.getTitleColor()));
        linkStroke.setColor(ContextCompat.getColor(this.activity, R.color.transparent));


        headerText.setTextColor(Color.parseColor(this.themeSettings.getTitleColor()));
        if (!AppUtils.isNullOrEmpty(content.getDescription())) {
            headerText.setText(content.getDescription());
        } else headerText.setVisibility(View.GONE);

        descriptionText.setTextColor(Color.parseColor(this.themeSettings.getTextColor()));
        descriptionText.setPaintFlags(descriptionText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);

        if (!AppUtils.isNullOrEmpty(content.getInfo())) {
            descriptionText.setText(content.getInfo());
        } else descriptionText.setVisibility(View.GONE);

        element.setTag(content);

        return element;
    }

    /**
     * Requests the levels under parentId with action 301. The modId query value is the bizId
     * argument, while bizid comes from the theme settings. Without a network only an error toast
     * is shown and no callback follows.
     */
    public void fetchBizLevels(int bizId, int parentId) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            new ApiRequestTask(301, this, PaptapApplication.getAppContext()).execute(
                    String.format("%s/api/app_admin.php?action=%s&modId=%s&parentId=%s&bizid=%s",
                            AppUtils.getConfigValue("paptapUrl", PaptapApplication.getAppContext()),
                            "getBizLevels",
                            bizId,
                            parentId,
                            this.themeSettings.getBizId()
                    ), null
            );
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    /**
     * Builds the non-preview view, so image elements also get the click handler that opens the
     * slider.
     */
    public View createElementView(PTBizLevelData content) {
        return this.createElementViewByType(content, false);
    }

    /**
     * Posts one element as action 306. The body is elementToJson flattened into a query string,
     * and the offline path only shows a toast.
     */
    public void sendElementEdit(PTBizLevelData content) {
        String resultContent = "";
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            resultContent = DeviceInfo.toQueryString(elementToJson(content), true);
            new ApiRequestTask(306, this, PaptapApplication.getAppContext()).execute(
                    String.format("%s/api/app_admin.php?action=%s&bizid=%s",
                            AppUtils.getConfigValue("paptapUrl", PaptapApplication.getAppContext()),
                            "editElement",
                            this.themeSettings.getBizId()
                    ), null, resultContent
            );
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }

    }

    /**
     * Every md_info field must mention vimeo, youtube or youtu.be, compared in lower case. A
     * matching field starts a thumbnail request with action 30, whose reply reaches onResponse
     * after this method has already returned true. The first non-matching field shows an error
     * toast and returns false at once, and with no md_info field the result is true.
     */
    private boolean validateVideoUrls() {
        for (int i = 0; i < FormBuilder.formFields.size(); i++) {
            FormField currentField = FormBuilder.formFields.get(i);
            if (currentField.getFieldId().equals("md_info")) {
                if (currentField.getValue().toLowerCase().contains("vimeo") || currentField.getValue().toLowerCase().contains("youtube") ||
                        currentField.getValue().toLowerCase().contains("youtu.be")) {
                    // Uri.encode percent-encodes the video URL so its own ? and & characters do
                    // not split this query.
                    new ApiRequestTask(30, this, PaptapApplication.getAppContext()).execute(
                            String.format("%s/api/app_admin.php?action=%s&url=%s",
                                    AppUtils.getConfigValue("paptapUrl", PaptapApplication.getAppContext()),
                                    "getVideoThumbnail",
                                    Uri.encode(currentField.getValue())
                            ), null
                    );
                } else {
                    AppUtils.showToastMessage(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                            activity.getResources().getString(R.string.wrong_video_url),
                            "error", false
                    );
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * The element array is nested as a JSON string under elements, with mod_id, level and parent
     * beside it. The whole object is then flattened by DeviceInfo.toQueryString. If building
     * fails, the empty content string is still posted.
     */
    public void saveLevelElements(ArrayList<PTBizLevelData> content, int bizId, int bizLevel, int bizParent) {
        String resultContent = "";
        JSONArray elementsArray = new JSONArray();
        for (PTBizLevelData item : content) {
            elementsArray.put(elementToJson(item));
        }

        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("mod_id", bizId);
            jsonData.put("level", bizLevel);
            jsonData.put("parent", bizParent);
            jsonData.put("elements", elementsArray.toString());
            resultContent = DeviceInfo.toQueryString(jsonData, true);
        } catch (Exception e) {
        }
        postBizLevels(bizId, resultContent);
    }

    /**
     * Action 304 sends content as the request body, with modId taken from bizId and bizid from the
     * theme settings.
     */
    public void postBizLevels(int bizId, String content) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            new ApiRequestTask(304, this, PaptapApplication.getAppContext()).execute(
                    String.format("%s/api/app_admin.php?action=%s&modId=%s&bizid=%s",
                            AppUtils.getConfigValue("paptapUrl", PaptapApplication.getAppContext()),
                            "saveBizLevels",
                            bizId,
                            this.themeSettings.getBizId()
                    ), null, content
            );
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    private View buildImageFreeElement(PTBizLevelData content, boolean isPreview) {

        View myParagrapgh = View.inflate(PaptapApplication.getAppContext(), R.layout.element_image, null);

        final ImageManager img = new ImageManager(this.activity);
        ImageView imageFile = (ImageView) myParagrapgh.findViewById(R.id.imageFile);

        try {
            JSONObject allImages = content.getLevelImages();
            // A value starting with http is treated as a full URL: ImageManager loads it, the view
            // tag remembers it, and no click handler is added. Any other value is a file name
            // under the server's bizImages path, hashed by getHashedImagePath and loaded with
            // Picasso.
            if (allImages.getString("1").startsWith("http")) {
                imageFile.setTag(allImages.getString("1"));
                img.loadImage(
                        allImages.getString("1"),
                        activity,
                        imageFile
                );
            } else {
                String hashImagePath = String.format("%s/bizImages/%s",
                        AppUtils.getConfigValue("paptapUrl", activity),
                        allImages.getString("1")
                );

                hashImagePath = AppUtils.getHashedImagePath(hashImagePath, allImages.getString("1"));

                // This effectively final copy is what the click lambda captures.
                final String hashImagePath_ = hashImagePath;

                Picasso.with(activity).load(hashImagePath).into(imageFile);


                // Previews get no click handler. Otherwise a tap opens the slider activity with
                // this single image at position 0.
                if (!isPreview) {
                    imageFile.setOnClickListener(v -> {
                        Intent i = new Intent(activity, Slider.class);
                        i.putExtra("galleryImages", new String[]{hashImagePath_});
                        i.putExtra("galleryPosition", 0);
                        activity.startActivity(i);
                    });
                }
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        myParagrapgh.setTag(content);

        return myParagrapgh;
    }

    public View createElementViewByType(PTBizLevelData content, boolean isPreview) {
        // Image, product_image and coupon_image share one builder, and only the two image builders
        // use isPreview. Any unlisted type returns null, so callers must check for null before
        // adding the view.
        switch (content.getElementType()) {
            case "Image":
            case "product_image":
            case "coupon_image":
                return this.buildImageElement(content, isPreview);
            case "Image_Free":
                return this.buildImageFreeElement(content, isPreview);
            case "Paragraph":
                return this.buildParagraphElement(content);
            case "Video":
                return this.buildVideoElement(content);
            case "large_text":
                return this.buildLargeTextElement(content);
            case "quote":
                return this.buildQuoteElement(content);
            case "Phone":
                return this.buildPhoneElement(content);
            case "Web_Link":
                return this.buildWebLinkElement(content);
            case "PDF":
                return this.buildPdfElement(content);
            case "Map":
                return this.buildLocationElement(content);
            case "Audio":
                return this.buildAudioElement(content);
            case "Slider":
                return this.buildSliderElement(content);
            default:
                return null;
        }
    }

    /**
     * Each text field has its double quotes backslash-escaped and is then URL-encoded as UTF-8, so
     * say "hi" becomes say+%5C%22hi%5C%22. Element 30 stores its alternate info under md_info in
     * place of info.
     */
    public JSONObject elementToJson(PTBizLevelData defaultElementData) {
        JSONObject jsonData = new JSONObject();
        try {
            jsonData.put("md_type", defaultElementData.getElementType());
            jsonData.put("md_row_id", defaultElementData.getId());
            jsonData.put("md_biz_id", defaultElementData.getBizId());
            jsonData.put("md_mod_id", defaultElementData.getModId());
            jsonData.put("md_level_no", defaultElementData.getLevelNo());
            jsonData.put("md_parent", defaultElementData.getParentId());
            jsonData.put("md_icon", defaultElementData.getIcon());
            jsonData.put("md_head", URLEncoder.encode(defaultElementData.getName().replace("\"", "\\\""), "utf-8"));
            jsonData.put("md_desc", URLEncoder.encode(defaultElementData.getDescription().replace("\"", "\\\""), "utf-8"));
            // Element number 30 is the only case that swaps the source of md_info.
            if (defaultElementData.getElement() == 30) {
                jsonData.put("md_info", URLEncoder.encode(defaultElementData.getAlternateInfo().replace("\"", "\\\""), "utf-8"));
            } else {
                jsonData.put("md_info", URLEncoder.encode(defaultElementData.getInfo().replace("\"", "\\\""), "utf-8"));
            }
            jsonData.put("md_info1", URLEncoder.encode(defaultElementData.getInfo1().replace("\"", "\\\""), "utf-8"));
            jsonData.put("md_info2", URLEncoder.encode(defaultElementData.getInfo2().replace("\"", "\\\""), "utf-8"));
            jsonData.put("md_info3", URLEncoder.encode(defaultElementData.getInfo3().replace("\"", "\\\""), "utf-8"));
            jsonData.put("md_info4", URLEncoder.encode(defaultElementData.getInfo4().replace("\"", "\\\""), "utf-8"));
            jsonData.put("md_info5", URLEncoder.encode(defaultElementData.getInfo5().replace("\"", "\\\""), "utf-8"));
            // Images, element number and content are put in as they are, without escaping or
            // encoding.
            jsonData.put("biz_level_img", defaultElementData.getLevelImages());
            jsonData.put("md_element", defaultElementData.getElement());
            jsonData.put("md_content", defaultElementData.getContent());
        } catch (Exception e) {
            // Any exception, for example a null text getter, stops filling at that key, and the
            // partly built object is still returned.
            e.printStackTrace();
        }
        return jsonData;
    }

    public void showElementsPopup(PTBizLevelData currentContent) {

        LinearLayout container = (LinearLayout) this.activity.findViewById(R.id.popupData);

        LayoutInflater inflater = LayoutInflater.from(this.activity);
        // The popup form is inflated with attachToRoot true, so it is added to popupData at once.
        inflater.inflate(R.layout.admin_popup_elements, container, true);

        this.elementsWrapper = (LinearLayout) container.findViewById(R.id.elementsWrapper);
        // FormBuilder works through static fields, so the container and width set here are shared
        // with every later FormBuilder call.
        FormBuilder.formContainer = this.elementsWrapper;

        ArrayList versionInfo = AppUtils.getScreenDimensions(this.activity);
        FrameLayout.LayoutParams elemsMargins = (FrameLayout.LayoutParams) elementsWrapper.getLayoutParams();
        // dataVersion is the first value from getScreenDimensions minus the left margin counted
        // twice, once for each side, for example 1080 - 2*24 = 1032.
        FormBuilder.dataVersion = (int) versionInfo.get(0) - (elemsMargins.leftMargin * 2);

        // buildElementFields fills FormBuilder.formFields for this element, and hiddenFieldTags is
        // cleared only after that.
        FormBuilder.buildElementFields(currentContent);

        FormBuilder.hiddenFieldTags.clear();

        for (int i = 0; i < FormBuilder.formFields.size(); i++) {

            FormField currentField = FormBuilder.formFields.get(i);
            // Each field names its layout. getIdentifier returns 0 for an unknown name, so such a
            // field gets no view but stays in formFields, where validateAndSave still copies its
            // value.
            int resId = this.activity.getResources().getIdentifier(currentField.getLayoutName(), "layout", this.activity.getPackageName());
            if (resId > 0) {
                View template = this.activity.getLayoutInflater().inflate(resId, null);
                View output = FormBuilder.createView(template, currentField, this.activity);
                elementsWrapper.addView(output);
            }

        }

    }

    /**
     * Joins the non-empty country and info1 to info5 fields in form order. The separator after
     * md_info3 is a space and after the others a comma. For info1 "Main St 5", info3 "Springfield"
     * and info4 "12345" the result is "Main St 5, Springfield 12345". It always returns true.
     */
    private boolean updateLocationAddress() {
        String address = "";
        String separator = "";
        for (int i = 0; i < FormBuilder.formFields.size(); i++) {
            FormField currentField = FormBuilder.formFields.get(i);
            if ((currentField.getFieldId().equals("md_country") ||
                    currentField.getFieldId().equals("md_info1") ||
                    currentField.getFieldId().equals("md_info2") ||
                    currentField.getFieldId().equals("md_info3") ||
                    currentField.getFieldId().equals("md_info4") ||
                    currentField.getFieldId().equals("md_info5")) && !currentField.getValue().isEmpty()) {
                address = String.format("%s%s%s", address, separator, currentField.getValue());
                separator = (currentField.getFieldId().equals("md_info3")) ? " " : ", ";
            }
        }
        ((TextView) popupView.findViewById(R.id.locationAddress)).setText(address);
        return true;
    }

    public boolean validateAndSave(View popup) {
        this.popupView = popup;
        PTBizLevelData currentContent = (PTBizLevelData) this.popupView.getTag();
        // findTaggedView returns -1 to -4 for the input errors handled below, each shown as a
        // toast that makes this method return false. Any other response goes on to the
        // type-specific check.
        String response = FormBuilder.findTaggedView(this.elementsWrapper, "");

        switch (response) {
            case "-1":
                AppUtils.showToastMessage(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        activity.getResources().getString(R.string.fill_required_fields), "error", false
                );
                break;
            case "-2":
                AppUtils.showToastMessage(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        activity.getResources().getString(R.string.wrong_mail_format), "error", false
                );
                break;
            case "-3":
                AppUtils.showToastMessage(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        activity.getResources().getString(R.string.menu_label_254), "error", false
                );
                break;
            case "-4":
                AppUtils.showToastMessage(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                        activity.getResources().getString(R.string.wrong_url), "error", false
                );
                break;
            default:
                boolean isValid = true;

                // Only Video can fail this check. Map and Slider refresh the preview and always
                // return true, and other types skip the check.
                switch (currentContent.getElementType()) {
                    case "Video":
                        isValid = this.validateVideoUrls();
                        break;
                    case "Map":
                        isValid = this.updateLocationAddress();
                        break;
                    case "Slider":
                        isValid = this.updateSliderPictures();
                        break;
                }

                if (isValid) {
                    // Each field's value is pushed to the popup view carrying the same tag and
                    // then into the element object, so the preview and the data match.
                    for (int i = 0; i < FormBuilder.formFields.size(); i++) {
                        FormField currentField = FormBuilder.formFields.get(i);
                        View inputControl = this.popupView.findViewWithTag(currentField.getFieldId());

                        if (inputControl != null) {
                            switch (currentField.getType()) {
                                // Text fields copy their value and hide the view when the value is
                                // empty.
                                case "text":
                                case "bigtext":
                                    ((TextView) inputControl).setText(currentField.getValue());
                                    if (currentField.getValue().isEmpty()) {
                                        inputControl.setVisibility(View.GONE);
                                    } else inputControl.setVisibility(View.VISIBLE);
                                    break;
                                case "image":
                                    // Image fields reuse the picked drawable; without one the
                                    // preview keeps its current image.
                                    if (currentField.getImageView() != null) {
                                        ((ImageView) inputControl).setImageDrawable(currentField.getImageView().getDrawable());
                                    }
                                    break;
                                case "pdf":
                                    // For pdf fields the first combo option's value is stored as
                                    // md_desc, before the field's own value is stored under its id
                                    // below.
                                    if (currentField.getOptions() != null)
                                        setElementField(currentContent, "md_desc", ((ComboOption) currentField.getOptions().get(0)).getValue());
                                    break;
                            }
                        }

                        // Fields with an empty id are shown in the preview but not written to the
                        // element.
                        if (!currentField.getFieldId().isEmpty()) {
                            setElementField(currentContent, currentField.getFieldId(), currentField.getValue());
                        }
                    }

                    // Marks success so the final comparison returns true.
                    response = "1";
                }
                break;
        }
        return response.equals("1") ? true : false;
    }

    private View buildImageElement(PTBizLevelData content, boolean isPreview) {

        View myParagrapgh = View.inflate(PaptapApplication.getAppContext(), R.layout.element_image, null);

        final ImageManager img = new ImageManager(this.activity);
        ImageView imageFile = (ImageView) myParagrapgh.findViewById(R.id.imageFile);
        // The md_pic tag lets validateAndSave set the chosen image drawable on this view.
        imageFile.setTag("md_pic");

        try {
            JSONObject allImages = content.getLevelImages();
            // With server images on, key "1" is a file name resolved as in buildImageFreeElement.
            // Otherwise only module ids 26 and 6 load a scaled 300 by 188 image into a benefits
            // folder, and other modules leave the view empty.
            if (AppUtils.useServerImages()) {
                String hashImagePath = String.format("%s/bizImages/%s",
                        AppUtils.getConfigValue("paptapUrl", activity),
                        allImages.getString("1")
                );
                hashImagePath = AppUtils.getHashedImagePath(hashImagePath, allImages.getString("1"));
                final String hashImagePath_ = hashImagePath;
                Picasso.with(activity).load(hashImagePath).into(imageFile);

                if (!isPreview) {
                    imageFile.setOnClickListener(v -> {
                        Intent i = new Intent(activity, Slider.class);
                        i.putExtra("galleryImages", new String[]{hashImagePath_});
                        i.putExtra("galleryPosition", 0);
                        activity.startActivity(i);
                    });
                }
            } else {
                if (content.getModId() == 26 || content.getModId() == 6) {
                    img.loadScaledImage(
                            allImages.getString("1"),
                            activity,
                            imageFile,
                            String.format("bizImages/benefits/%s", BizDataUtils.bizObject.getBizId()),
                            300,
                            188,
                            false
                    );
                }
            }

        } catch (Exception e) {
            if (e.getMessage() != null) {
                Log.e("error", e.getMessage());
            }
        }

        myParagrapgh.setTag(content);

        return myParagrapgh;
    }

    /**
     * Rebuilds the slider adapter's URLs from every non-empty md_pic field in form order, so
     * popupView must hold a pager whose adapter is a GalleryPagerAdapter. The tag looked up is
     * built from the list index plus one, so the field at index 0 must be md_pic1. A non-null tag
     * on the parent layout is used in place of the field value.
     */
    private boolean updateSliderPictures() {
        ViewPager pager = ((ViewPager) this.popupView.findViewById(R.id.pager));

        GalleryPagerAdapter adapter = (GalleryPagerAdapter) pager.getAdapter();

        JSONArray updatedUrls = new JSONArray();
        for (int k = 0; k < FormBuilder.formFields.size(); k++) {

            FormField currentField = FormBuilder.formFields.get(k);

            if (currentField.getFieldId().contains("md_pic") && !currentField.getValue().isEmpty()) {
                int tagKey = k + 1;
                String realTag = String.format("md_pic%s", tagKey);
                if(((LinearLayout) this.elementsWrapper.findViewWithTag(realTag).getParent()).getTag() != null){
                    updatedUrls.put(((LinearLayout) this.elementsWrapper.findViewWithTag(realTag).getParent()).getTag());
                }else {
                    updatedUrls.put(currentField.getValue());
                }
            }
        }

        // The adapter's list is replaced as a whole, then refresh redraws the pages.
        adapter.items = updatedUrls;

        adapter.refresh();

        return true;

    }

    /**
     * Maps field ids to element setters, and unknown ids are ignored. Text keys need a String
     * value because of the casts. md_pdf and md_pic write image key "1", and md_picN writes key
     * N+1, so md_pic1 goes to "2" and md_pic10 to "11". For pictures, a non-null tag on the parent
     * layout wins over value.
     */
    private void setElementField(PTBizLevelData content, String key, Object value) {
        // Image changes are made in place on the element's level images object.
        JSONObject allImages = content.getLevelImages();
        switch (key) {
            case "md_head":
                content.setHead((String) value);
                break;
            case "md_desc":
                content.setDesc((String) value);
                break;
            case "md_info":
                content.setInfo((String) value);
                break;
            case "md_info1":
                content.setInfo1((String) value);
                break;
            case "md_info2":
                content.setInfo2((String) value);
                break;
            case "md_info3":
                content.setInfo3((String) value);
                break;
            case "md_info4":
                content.setInfo4((String) value);
                break;
            case "md_info5":
                content.setInfo5((String) value);
                break;
            case "md_country":
                content.setCountry((String) value);
                break;
            case "md_pdf":
                try {
                    allImages.put("1", value);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic").getParent()).getTag() != null) {
                        allImages.put("1", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic").getParent()).getTag());
                    } else {
                        allImages.put("1", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic1":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic1").getParent()).getTag() != null) {
                        allImages.put("2", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic1").getParent()).getTag());
                    } else {
                        allImages.put("2", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic2":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic2").getParent()).getTag() != null) {
                        allImages.put("3", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic2").getParent()).getTag());
                    } else {
                        allImages.put("3", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic3":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic3").getParent()).getTag() != null) {
                        allImages.put("4", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic3").getParent()).getTag());
                    } else {
                        allImages.put("4", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic4":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic4").getParent()).getTag() != null) {
                        allImages.put("5", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic4").getParent()).getTag());
                    } else {
                        allImages.put("5", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic5":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic5").getParent()).getTag() != null) {
                        allImages.put("6", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic5").getParent()).getTag());
                    } else {
                        allImages.put("6", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic6":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic6").getParent()).getTag() != null) {
                        allImages.put("7", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic6").getParent()).getTag());
                    } else {
                        allImages.put("7", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic7":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic7").getParent()).getTag() != null) {
                        allImages.put("8", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic7").getParent()).getTag());
                    } else {
                        allImages.put("8", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic8":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic8").getParent()).getTag() != null) {
                        allImages.put("9", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic8").getParent()).getTag());
                    } else {
                        allImages.put("9", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic9":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic9").getParent()).getTag() != null) {
                        allImages.put("10", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic9").getParent()).getTag());
                    } else {
                        allImages.put("10", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            case "md_pic10":
                try {
                    if (((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic10").getParent()).getTag() != null) {
                        allImages.put("11", ((LinearLayout) this.elementsWrapper.findViewWithTag("md_pic10").getParent()).getTag());
                    } else {
                        allImages.put("11", value);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
        }
    }

    /**
     * Action 302 moves the element row to the state toStete. The business id comes from the
     * activity's dataManager, and the progress indicator is shown before the request starts.
     */
    public void hideElement(int rowId, int moduleId, String toStete) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) this.activity).showProgress("");
            new ApiRequestTask(302, this, PaptapApplication.getAppContext()).execute(
                    String.format("%s/api/app_admin.php?action=%s&bizid=%s&rowid=%s&tostate=%s&modid=%s",
                            AppUtils.getConfigValue("paptapUrl", PaptapApplication.getAppContext()),
                            "hideElement",
                            ((MyApp) activity).dataManager.getBizId(),
                            rowId,
                            toStete,
                            moduleId
                    ), null
            );
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }

    }

    @Override
    public void onResponse(int action, String results) {

        // Action 30 is the thumbnail reply started by validateVideoUrls. A non-empty result is
        // stored as image key "1" of the element in popupView and loaded into its thumbImg.
        if (action == 30 && !results.isEmpty()) {
            ImageView thumbBox = (ImageView) this.popupView.findViewById(R.id.thumbImg);
            PTBizLevelData currentCOntent = (PTBizLevelData) this.popupView.getTag();
            try {
                currentCOntent.getLevelImages().put("1", results);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            Picasso.with(this.activity).load(results).into(thumbBox);
        }

        // Every action, 30 included, then goes to the callback with the raw result string.
        this.callback.onElementResult(action, results);

    }

    /**
     * Action 303; the adminType argument is sent as the rowid value, and the business id comes
     * from the activity's dataManager.
     */
    public void deleteElement(int adminType, int modId) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) this.activity).showProgress("");
            new ApiRequestTask(303, this, PaptapApplication.getAppContext()).execute(
                    String.format("%s/api/app_admin.php?action=%s&bizid=%s&rowid=%s&modid=%s",
                            AppUtils.getConfigValue("paptapUrl", PaptapApplication.getAppContext()),
                            "deleteElement",
                            ((MyApp) activity).dataManager.getBizId(),
                            adminType,
                            modId
                    ), null
            );
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }

    }

    /**
     * Action 305; adminTypes is inserted as given into rowids, so the caller supplies the list
     * already formatted.
     */
    public void deleteMultiElements(String adminTypes, int modId) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            ((MyApp) this.activity).showProgress("");
            new ApiRequestTask(305, this, PaptapApplication.getAppContext()).execute(
                    String.format("%s/api/app_admin.php?action=%s&bizid=%s&rowids=%s&modid=%s",
                            AppUtils.getConfigValue("paptapUrl", PaptapApplication.getAppContext()),
                            "deleteMultiElement",
                            ((MyApp) activity).dataManager.getBizId(),
                            adminTypes,
                            modId
                    ), null
            );
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }

    }

    /**
     * Receives the action code and the raw response string for every request this renderer makes.
     */
    public interface ElementCallback {
        void onElementResult(int bizType, Object tag);
    }

}

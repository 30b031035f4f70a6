/*
 * Shows the customer's documents as a list of themed cards. It loads the stored list and, when
 * online, fetches a fresh list from the server if the stored one is empty, a refresh is flagged or
 * the screen was opened from a push. Server replies arrive either directly in onResponse or
 * through the socket handler, which forwards successful replies to onResponse on the UI thread.
 * Request code 1006 replaces the list and redraws it, and 88 records a finished file download.
 * Each card's click handler acts by document type, and selectedIndex and selectedDocument carry
 * the tapped card from the click to the download reply.
 */
package com.jaltaTix;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.DatabaseUtils;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;

import app.forms.CustomerApi;
import app.forms.DocumentService;
import app.forms.LoyaltyStore;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTDocumentObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ActivityHelper;
import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.FileDownloadTask;
import devTools.ImageManager;
import devTools.SocketManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the listener for API replies, for file downloads and for socket messages, so every
 * network result for this tab ends up in onResponse.
 */
public class DocumentsTabFragment extends BizFragment implements ApiRequestTask.ResponseListener, FileDownloadTask.ResponseListener, SocketManager.MessageHandler {
    ImageManager imageLoader3;
    /**
     * Cards store their position in this list as a view tag, so a click reads whichever list is
     * current at the time of the click.
     */
    ArrayList<PTDocumentObject> documents = new ArrayList<>();
    /**
     * When true at view creation, a server fetch is forced even if a stored list exists; it is
     * cleared as soon as the request is sent.
     */
    public boolean refreshRequired;
    /**
     * Only checked for null before a user-sent card shows the customer's avatar; the avatar itself
     * is read again from the customer object.
     */
    String userAvatarUrl;
    LinearLayout contentLayout;
    /**
     * Stays -1 until a card is tapped; the download reply for request 88 writes the local path
     * into the document at this position.
     */
    int selectedIndex = -1;
    /**
     * Its type decides how openDownloadedFile opens a finished download.
     */
    PTDocumentObject selectedDocument = new PTDocumentObject();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        rootView = inflater.inflate(R.layout.tab_documents, container, false);
        // The activity is taken from the inflated view's context, and the later helpers and theme
        // lookups use it.
        activity = (Activity) rootView.getContext();
        this.inflater = inflater;
        new ActivityHelper(activity);
        imageLoader3 = new ImageManager(activity);
        applyBackgroundTheme(false);
        if (AppUtils.isOnline()) {
            readArguments();
            documents = DocumentService.loadDocuments();
            // Example: a stored list of three documents is still refetched when fromPush is "1",
            // which readArguments is expected to have filled in.
            if (documents.size() == 0 || refreshRequired || (fromPush != null && fromPush.equals("1"))) {
                requestDocuments();
                // Cleared here so the flag only forces the next server request and not every later
                // rebuild.
                refreshRequired = false;
            } else {
                showDocuments();
            }
        }else {
            // Offline, the stored list is always shown, and an empty list produces the empty-state
            // message.
            documents = DocumentService.loadDocuments();
            showDocuments();
        }
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void onPause() {
        super.onPause();
        // The floating add button belongs to the activity and would otherwise stay visible over
        // other tabs.
        Objects.requireNonNull(getActivity()).findViewById(R.id.floatingButton).setVisibility(View.GONE);
        ScrollView scrollView = rootView.findViewById(com.stripe.android.R.id.scrollView);
        // Pairs with addScrollListener in showDocuments, so the listener is only attached while
        // this tab is active.
        removeScrollListener(scrollView);
    }

    @Override
    public void onResume() {
        super.onResume();
        // The add button needs the network, so it only comes back on resume when online.
        if (AppUtils.isOnline()) {
            getActivity().findViewById(R.id.floatingButton).setVisibility(View.VISIBLE);
        }
        // A requestCode of 1 on the host activity triggers one rebuild of the cards from the
        // in-memory list; resetting it to 0 keeps later resumes from rebuilding again.
        if(  ((BizBaseActivity)getActivity()).requestCode == 1){
            if (contentLayout != null) {
                // Existing cards are removed first because showDocuments only appends views.
                contentLayout.removeAllViews();
            }
            showDocuments();
            ((BizBaseActivity)getActivity()).requestCode =  0;
        }
    }

    /**
     * Shows the floating button and either the empty-state view or one card per document, then
     * hides the progress dialog that the caller may have shown.
     */
    private void showDocuments() {
        contentLayout = (LinearLayout) rootView.findViewById(R.id.tabDocumentsContent);
        ScrollView scrollView = rootView.findViewById(com.stripe.android.R.id.scrollView);
        addScrollListener(scrollView);
        // Covers a null list left by a failed parse by reloading the stored documents.
        if (documents == null) {
            documents = DocumentService.loadDocuments();
        }
        ImageView fbButton = getActivity().findViewById(R.id.floatingButtonIcon);
        // The add icon is an SVG from the theme's template folder, cached under the theme name and
        // tinted with a text color chosen to contrast with the theme's button color, at 50 by 50.
        imageLoader3.loadSvgCached(String.format("%s/templates/%s/adddoc.svg", AppUtils.getStringPreference("themeUrl", activity), BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), "adddoc.svg", fbButton, String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()), AppUtils.getTextColorForBackground(BizDataUtils.bizObject.getThemeObject().getTarget().getButtonColor()), 50, 50);
        fbButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Network is checked again at tap time, since the button may have been shown while
                // online.
                if (!AppUtils.isNetworkAvailable(activity)) {
                    AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.menu_label_230), "error");
                    return;
                }
                // With no customer stored for this business, the menu is opened instead of the add
                // screen.
                if(!CustomerApi.existsCustomer(BizDataUtils.bizObject.getBizId())){
                    ((BizBaseActivity) getActivity()).openMenu();
                }else{
                ((BizBaseActivity)getActivity()).requestCode = 0;
                // Opens module 12 in the Add_Document view of the pop-up activity, marked as
                // coming from the personal zone.
                Bundle bundle = new Bundle();
                bundle.putString("ms_view_type", "Add_Document");
                bundle.putString("modID", "12");
                bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                bundle.putString("biz_num_mod", bizNum);
                bundle.putString("biz_mod_mod_name", getResources().getString(R.string.send_file));
                bundle.putBoolean("fromPersonalZone", true);
                ((PersonalZonePopUpActivity)getActivity()).openScreen(bundle, false, true, true);}}
        });
        if (AppUtils.isOnline()) {
            getActivity().findViewById(R.id.floatingButton).setVisibility(View.VISIBLE);
        }else
        {
            getActivity().findViewById(R.id.floatingButton).setVisibility(View.GONE);
        }
        // If no customer object is available, the exception is swallowed and userAvatarUrl keeps
        // its previous value.
        try {
            userAvatarUrl = BizDataUtils.customerObject.getAvatarUrl();
        }catch (Exception ignored){}
        if(documents.size() == 0) {
            View emptyLayout = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_empty_layout), null);
            TextView emptyMessage = emptyLayout.findViewById(R.id.textEmptyMessage);
            emptyMessage.setText(getResources().getString(R.string.no_documents));
            emptyMessage.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
            contentLayout.addView(emptyLayout);
        }else {
            for (int i = 0; i < documents.size(); i++) {
                // Passing -1 appends each card, so cards appear in list order.
                addDocumentView(i, -1);
            }
        }
        ((BizBaseActivity) getActivity()).hideProgressDialog();
    }

    /**
     * Builds the card for documents[i] and inserts it into contentLayout at position index, or
     * appends it when index is -1.
     */
    private void addDocumentView(int i, int index) {
        View documentLayout = activity.getLayoutInflater().inflate(getResources().getLayout(R.layout.personal_zone_document_layout), null);
        TextView documentTitle = documentLayout.findViewById(R.id.txtTitle);
        TextView documentFileTitle = documentLayout.findViewById(R.id.txtFileName);
        TextView documentDate = documentLayout.findViewById(R.id.txtReceived);
        ImageView documenType = documentLayout.findViewById(com.stripe.android.R.id.icon);
        ImageView documentAdminImage = documentLayout.findViewById(R.id.adminImage);
        ImageView documentUserImage = documentLayout.findViewById(R.id.userImage);
        ImageView docStatus = documentLayout.findViewById(R.id.docStatus);
        CardView documentCard = documentLayout.findViewById(R.id.card_view);
        documentCard.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCardColor()));
        // The tag holds the list position, because the click handler below runs later and cannot
        // use i directly.
        documentCard.setTag(i);
        documentCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (AppUtils.isOnline()) {
                    // The tag is read from the clicked view, so each card acts on the document at
                    // its own position in the current list.
                    int index = (int) view.getTag();
                    selectedDocument = documents.get(index);
                    selectedIndex = index;
                    // The file name is the text after the last '/'; for a URL ending in
                    // "/files/report%202.pdf" it is "report%202.pdf", and for a URL with no '/' it
                    // is the whole URL.
                    String fileName = documents.get(index).getUrl().substring(documents.get(index).getUrl().lastIndexOf('/') + 1, documents.get(index).getUrl().length());
                    switch (documents.get(index).getType()) {
                        case "pdf":
                        case "doc":
                        case "exl":
                            // Downloadable types need storage permission before anything is
                            // written to the downloads directory.
                            int permissionCheck = ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                            if (permissionCheck == PackageManager.PERMISSION_GRANTED) {
                                String targetPath = String.format("%s/%s", AppUtils.getDownloadsDirectory(), fileName);
                                // A download runs when no local path is stored or the file is not
                                // found at the target path; otherwise the stored path is opened
                                // directly.
                                if (documents.get(index).getLocalPath().equals("") || !AppUtils.isCachedImage(targetPath)) {
                                    if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                                        try {

                                            ((BizBaseActivity) getActivity()).showProgressDialog(getResources().getString(R.string.downloading));
                                            // Request code 88 matches the download branch of
                                            // onResponse; the task gets the source URL and the
                                            // target path.
                                            new FileDownloadTask(88, DocumentsTabFragment.this, PaptapApplication.getAppContext()).execute(new String[]{documents.get(index).getUrl(), targetPath});
                                        }catch (Exception e){
                                            ((BizBaseActivity) getActivity()).hideProgressDialog();
                                        }
                                    } else {
                                        AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                                    }
                                } else {
                                    openDownloadedFile(documents.get(index).getLocalPath());
                                }
                            } else {
                                // After asking for permission the download is not started in this
                                // tap, so the user has to tap the card again once permission is
                                // granted.
                                requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 3);
                                Toast.makeText(getActivity(), getResources().getString(R.string.no_permission), Toast.LENGTH_LONG).show();
                            }
                            break;
                        // Info documents open module 12 at level 2, with the document's row id as
                        // the parent and its own view type.
                        case "info":
                            if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                                bundle.putString("biz_num_mod", "1");
                                bundle.putString("modID", "12");
                                bundle.putString("biz_mod_mod_name", documents.get(index).getTitle());
                                bundle.putString("ms_level_no", "2");
                                bundle.putString("md_parent", documents.get(index).getRowId());
                                bundle.putString("ms_view_type", documents.get(index).getViewType());
                                bundle.putString("fromMenu", "0");
                                bundle.putString("row_id", "0");
                                bundle.putBoolean("fromPersonalZone", true);
                                ((PersonalZonePopUpActivity)getActivity()).openScreen(bundle, false, true, true);
                            } else {
                                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                            }
                            break;
                        // Images open in the slider as a one-image gallery starting at position 0.
                        case "img":
                            if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                                String[] urlPaths = {documents.get(index).getUrl()};
                                Intent intent = new Intent(activity, Slider.class);
                                intent.putExtra("galleryImages", urlPaths);
                                intent.putExtra("galleryPosition", 0);
                                startActivityForResult(intent, 1);
                            } else {
                                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                            }
                            break;
                        // Forms open module 32 with the document's row id and form data id, so the
                        // filled form is shown.
                        case "form":
                            if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
                                Bundle bundle = new Bundle();
                                bundle.putString("biz_id", BizDataUtils.bizObject.getBizId());
                                bundle.putString("biz_num_mod", "1");
                                bundle.putString("modID", "32");
                                bundle.putString("biz_mod_mod_name", documents.get(index).getTitle());
                                bundle.putString("ms_view_type", documents.get(index).getViewType());
                                bundle.putString("fromMenu", "0");
                                bundle.putString("row_id", documents.get(index).getRowId());
                                bundle.putString("form_data_id", documents.get(index).getFormDataId());
                                bundle.putBoolean("fromPersonalZone", true);
                                ((PersonalZonePopUpActivity)getActivity()).openScreen(bundle, false, true, true);
                            } else {
                                AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                            }
                            break;
                        default:
                            // Any other type, including unknown ones, hands the URL to whichever
                            // app handles ACTION_VIEW.
                            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(documents.get(index).getUrl()));
                            startActivity(browserIntent);
                    }
                } else {
                    AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.no_internet), "error");
                }
            }
        });
        String fileName = documents.get(i).getUrl().substring(documents.get(i).getUrl().lastIndexOf('/') + 1, documents.get(i).getUrl().length());
        // Stays 0 for an unmatched type or a missing drawable name, because getIdentifier returns
        // 0 when nothing is found.
        int drawableResourceId = 0;
        switch (documents.get(i).getType()) {
            case "pdf":
                drawableResourceId = this.getResources().getIdentifier("pdf_file", "drawable", getActivity().getPackageName());
                break;
            case "exl":
                drawableResourceId = this.getResources().getIdentifier("xls_file", "drawable", getActivity().getPackageName());
                break;
            case "doc":
                drawableResourceId = this.getResources().getIdentifier("doc_file", "drawable", getActivity().getPackageName());
                break;
            case "form":
                drawableResourceId = this.getResources().getIdentifier("form_file", "drawable", getActivity().getPackageName());
                break;
            case "img":
                drawableResourceId = this.getResources().getIdentifier("img_file", "drawable", getActivity().getPackageName());
                break;
            case "info":
                drawableResourceId = this.getResources().getIdentifier("info_file", "drawable", getActivity().getPackageName());
                break;
        }
        // With no icon found, the layout's default background is kept.
        if (drawableResourceId != 0) {
            documenType.setBackgroundResource(drawableResourceId);
        }
        documentTitle.setText(documents.get(i).getTitle());
        documentTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // Only "%20" is turned back into a space; other percent escapes stay as they are in the
        // shown name.
        documentFileTitle.setText(fileName.replace("%20", " "));
        documentFileTitle.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryTextColor()));
        String dateLabel;
        // The date shown follows a fixed precedence: received first, then sent, then created.
        // Example: an empty received date with a set sent date gives "Sent: date, time".
        if(!documents.get(i).getReceivedDate().equals("")){
            // Received documents get a fully opaque status tint, while sent and created ones use
            // the text color at 0.4 alpha.
            AppUtils.setImageTint(docStatus, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getSecondaryTextColor()));
            dateLabel = String.format("%s: %s, %s", getResources().getString(R.string.received), AppUtils.formatDateTimeForDisplay(documents.get(i).getReceivedDate()), AppUtils.formatTimeOfDay(documents.get(i).getReceivedDate()));
        }else if(!documents.get(i).getSentDate().equals("")){
            AppUtils.setImageTintAlpha(docStatus, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), 0.4f);
            dateLabel = String.format("%s: %s, %s", getResources().getString(R.string.sent), AppUtils.formatDateTimeForDisplay(documents.get(i).getSentDate()), AppUtils.formatTimeOfDay(documents.get(i).getSentDate()));
        }else {
            docStatus.setImageResource(R.drawable.created);
            AppUtils.setImageTintAlpha(docStatus, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()), 0.4f);
            dateLabel = String.format("%s: %s, %s", getResources().getString(R.string.created), AppUtils.formatDateTimeForDisplay(documents.get(i).getCreatedDate()), AppUtils.formatTimeOfDay(documents.get(i).getCreatedDate()));
        }
        documentDate.setText(dateLabel);
        documentDate.setTextColor(AppUtils.toTranslucentColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
        // A card is only attached when contentLayout has been looked up, which showDocuments does
        // before adding any cards.
        if (contentLayout != null) {
            if (index != -1) {
                contentLayout.addView(documentLayout, index);
            } else {
                contentLayout.addView(documentLayout);
            }
        }
        // User-sent cards show the customer avatar and hide the admin image; other senders show
        // the business logo and hide both the status icon and the user avatar wrapper.
        if (documents.get(i).getSenderType().equals("user")) {
            if(userAvatarUrl != null){
                imageLoader3.displayRotated(BizDataUtils.customerObject.getAvatarUrl(), activity, documentUserImage, String.format("customers/%s", BizDataUtils.bizObject.getBizId()), 30, 30, R.drawable.avatar);
                // Built-in avatars from the avatar asset path are tinted with the theme text
                // color, while a custom photo has its color filter cleared.
                if(BizDataUtils.customerObject.getAvatarUrl().contains("bbassets/avatars/avatar_")) {
                    AppUtils.setImageTint(documentUserImage, Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getTextColor()));
                }else{
                    documentUserImage.setColorFilter(null);
                }
            }
            documentAdminImage.setVisibility(View.GONE);
        }else{
            docStatus.setVisibility(View.GONE);
            imageLoader3.displayRotated(BizDataUtils.bizObject.getLogoUrl(), activity, documentAdminImage, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 30, 30, R.drawable.avatar);
            View containerListUser = (View) documentLayout.findViewById(R.id.userImageWrapper);
            containerListUser.setVisibility(View.GONE);
        }
    }

    private void requestDocuments() {
        // Clears the page title while the list is being fetched.
        setPageTitle("");
        HashMap<String, String> params = new HashMap<>();
        // All three last-seen ids are sent as "0".
        params.put("lastmessageid", "0");
        params.put("lastpushid", "0");
        params.put("lastreminderid", "0");
        // Request code 1006 matches the list branch of onResponse, and the class name is passed as
        // the caller tag along with whether the socket is connected.
        LoyaltyStore.fetchPersonalZone(this, "documents", params, 1006, PaptapApplication.socketConnected, DocumentsTabFragment.class.getSimpleName());
    }

    /**
     * Opens a downloaded file by its local path using the selected document's type, or shows a
     * communication error when the path is null or empty.
     */
    private void openDownloadedFile(String entry) {
        if (entry != null && !entry.isEmpty()) {
            DocumentService.openDocument(entry, selectedDocument.getType(), getActivity());
        } else {
            AppUtils.showToast(getActivity(), (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
        }
    }

    @Override
    public void onResponse(int requestCode, String data) {
        // 88: a file download finished, data holds the local path
        if (requestCode == 88) {
            String downloadResult;
            // A null result becomes "", so the stored path is empty and the next tap on the card
            // downloads the file again.
            if (data != null) {
                downloadResult = data;
            } else {
                downloadResult = "";
            }
            // The path is kept on the stored document in ObjectBox, where the list is read from.
            documents.get(selectedIndex).setLocalPath(downloadResult);
            // Runs before hideProgressDialog and the open call, so the path is kept even if
            // opening the file fails.
            PaptapApplication.getBoxStore().boxFor(PTDocumentObject.class).put(documents.get(selectedIndex));
            ((BizBaseActivity) getActivity()).hideProgressDialog();
            openDownloadedFile(downloadResult);
        }
        // 1006: the document list came back from the server
        if (requestCode == 1006) {
            try {
                JSONObject obj = new JSONObject(data);
                JSONObject responseData = obj.getJSONObject("responseData");
                // The new list replaces the old one before showDocuments appends cards for it.
                documents = DocumentService.parseDocuments(responseData.getJSONArray("documents"), null);
                showDocuments();
                // The bottom panel is hidden whether parsing succeeds or fails.
                hideBottomPanel();
            } catch (JSONException e) {
                e.printStackTrace();
                hideBottomPanel();
            }
        }
    }
    @Override
    public void handle(JSONObject obj) {
        try {
            // Only messages of type "serverRequest" are handled; any other type is ignored without
            // a message.
            String type = obj.getString("type");
            if (type.equals("serverRequest")) {
                JSONObject serverData = obj.getJSONObject("server_data");
                // On responseCode 1, the caller's requestCode and the raw server_data string are
                // passed to onResponse on the UI thread, where the 1006 branch parses the string
                // and reads responseData.
                if (serverData.getInt("responseCode") == 1) {activity.runOnUiThread(() -> {
                            try {
                                onResponse(obj.getJSONObject("caller").getInt("requestCode"), obj.getString("server_data"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        });
                } else {
                    // Any other response code only shows a communication error, and the progress
                    // dialog is left as it is.
                    activity.runOnUiThread(() -> AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error"));
                }
            }
        } catch (JSONException e) {
            // A message with missing or malformed keys shows an error, hides the progress dialog
            // and triggers a back press; any exception thrown by these steps is swallowed.
            activity.runOnUiThread(() -> {
                AppUtils.showToast(activity, (ViewGroup) rootView.findViewById(R.id.custom_toast_layout_id), getResources().getString(R.string.comunication_error), "error");
                try {
                    ((BizBaseActivity) getActivity()).hideProgressDialog();
                    ((BizBaseActivity) getActivity()).handleBackPress(true);
                } catch (Exception ignored) {
                }
            });
            e.printStackTrace();
        }
    }
}

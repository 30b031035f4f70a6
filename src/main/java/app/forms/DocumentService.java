/*
 * Keeps the locally stored PTDocumentObject set in ObjectBox, filled from server JSON, and each
 * parse replaces the whole stored set. It also turns a picked file Uri into a path, an extension
 * and a name, reads a file as base64, and opens a local file in a viewer app. sendFile uploads
 * base64 data for the current business, and its response passes through onResponse to the
 * ResultListener. When offline, sendFile only shows a toast.
 */
package app.forms;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.CursorLoader;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Base64;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTDocumentObject;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.ApiRequestTask;
import devTools.AppUtils;

import io.objectbox.Box;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DocumentService implements ApiRequestTask.ResponseListener {

    public interface ResultListener {
        void onResult(int code, Object data);
    }

    /**
     * Used only for the offline toast in sendFile.
     */
    private Activity activity;
    private ResultListener listener;

    public DocumentService(Activity activity, ResultListener listener) {
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Loads all documents that are already in the local DB.
     *
     * @return The documents from the local DB.
     */
    public static ArrayList<PTDocumentObject> loadDocuments() {

        // getAll's list is returned as is when it is an ArrayList; any other List implementation
        // yields a new empty list rather than a copy.
        List<PTDocumentObject> allDocuments = PaptapApplication.getBoxStore()
                .boxFor(PTDocumentObject.class).getAll();

        if (allDocuments instanceof ArrayList)
            return (ArrayList<PTDocumentObject>) allDocuments;
        else
            return new ArrayList<PTDocumentObject>();
    }

    public static String getPathFromUri(Uri uri) {

        String filePath = null;
        // Asks the content resolver for the MediaStore DATA column, which holds a file system path
        // for media uris.
        String[] proj = {MediaStore.Images.Media.DATA};

        CursorLoader cursorLoader = new CursorLoader(PaptapApplication.getAppContext(), uri,
                proj, null, null, null);

        // loadInBackground runs the query on the calling thread and returns when it finishes; a
        // null cursor gives null.
        Cursor cursor = cursorLoader.loadInBackground();

        if (cursor != null) {

            try {
                int column_index = cursor
                        .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);

                // Only the first row is read, and the finally block closes the cursor both on
                // return and on any exception.
                cursor.moveToFirst();
                filePath = cursor.getString(column_index);
                return filePath;
            } finally {
                cursor.close();
            }
        } else {

            return null;
        }
    }


    public static String[] parseUriParts(Uri uri) {

        String[] fileDetails = new String[3]; // file path, extension & name
        String filePath = uri.getPath();

        // The MediaStore lookup is tried instead when the uri path is empty, or when the separator
        // character is missing or sits only at index 0. A null or still unusable result, or any
        // exception from the lookup, gives null.
        if (filePath.isEmpty() || filePath.lastIndexOf(46) <= 0) {

            try {
                filePath = DocumentService.getPathFromUri(uri);

                if (filePath.isEmpty() || filePath.lastIndexOf(46) <= 0)
                    return null;
            } catch (Exception ex) {
                return null;
            }
        }

        fileDetails[0] = filePath;
        // Extension and name are lower-cased, while the path in index 0 keeps its case. The name
        // is the text after the last '/', or the whole path when there is no '/'.
        fileDetails[1] = filePath.substring(filePath.lastIndexOf(46) + 1, filePath.length()).toLowerCase();
        fileDetails[2] = filePath.substring(filePath.lastIndexOf('/') + 1, filePath.length()).toLowerCase();

        return fileDetails;
    }

    public static String encodeToBase64(String filePath, Uri uri) {

        InputStream inputStream = null;
        // "0" is returned when opening the input throws. null is returned when reading it fails
        // or when neither a path nor a content uri is given. When both are given, the path wins.
        String base64 = "0";
        try {

            // A uri is opened only when its scheme is "content". A uri with no scheme makes equals
            // throw, which the outer catch absorbs, and the method returns "0".
            if (filePath != null)
                inputStream = new FileInputStream(filePath);
            else if (uri != null && uri.getScheme().equals("content"))
                inputStream = PaptapApplication.getAppContext().getContentResolver().openInputStream(uri);
            else
                return null;

            // The whole file is gathered in memory in 8 KB chunks before encoding, so memory use
            // grows with the file size.
            byte[] buffer = new byte[8192];

            int bytesRead;
            ByteArrayOutputStream output = new ByteArrayOutputStream();

            // A read error discards the bytes read so far, and null is returned.
            try {
                while ((bytesRead = inputStream.read(buffer)) != -1) {
                    output.write(buffer, 0, bytesRead);
                }

            } catch (Exception exInside) {
                exInside.printStackTrace();
                return null;
            }

            // Base64.DEFAULT wraps the output with line breaks, which sendFile then URL-encodes
            // along with the rest.
            base64 = Base64.encodeToString(output.toByteArray(), Base64.DEFAULT);

        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            // The stream is closed on every path, including the early null return after a read
            // error.
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (Exception exClose) {
                    exClose.printStackTrace();
                }
            }
        }
        return base64;
    }

    public static PTDocumentObject parseDocument(JSONObject jDoc) {

        // Fields are read in order and a missing key ends the parse. Since bizId is set last, any
        // failure also leaves bizId unset.
        PTDocumentObject newDoc = new PTDocumentObject();

        try {

            newDoc.setRecordId(jDoc.getString("recordID"));
            newDoc.setAddDate(jDoc.getString("add_date"));
            newDoc.setSendDate(jDoc.getString("send_date"));
            newDoc.setReceiveDate(jDoc.getString("receive_date"));
            newDoc.setType(jDoc.getString("type"));
            newDoc.setTitle(jDoc.getString("title"));
            newDoc.setUploadedBy(jDoc.getString("uploaded_by"));
            newDoc.setFormId(jDoc.getString("form_id"));

            newDoc.setExternalId(jDoc.getString("external_id"));
            newDoc.setNextView(jDoc.getString("md_next_view"));
            newDoc.setUrl(jDoc.getString("url"));
            newDoc.setBizId(BizDataUtils.bizObject.getBizId());
        } catch (JSONException ex) {
            ex.printStackTrace();
        }

        return newDoc;
    }


    /**
     * Parses the documents json array.
     * <p>
     * The parsed documents are saved as well, asynchronously if an executor is specified.
     *
     * @param jDocs    The documents json array.
     * @param executor The executor saving the documents.
     *                 <p>
     *                 If it is null, the new documents are saved synchronously.
     * @return The parsed documents.
     */
    public static ArrayList<PTDocumentObject> parseDocuments(JSONArray jDocs, ExecutorService executor) {

        ArrayList<PTDocumentObject> parsedDocuments = new ArrayList<>();

        // Each element has its own try, so an element that is not an object is skipped and the
        // loop goes on.
        for (int i = 0, n = jDocs.length(); i < n; i++) {

            try {
                JSONObject jMsg = jDocs.getJSONObject(i);
                parsedDocuments.add(DocumentService.parseDocument(jMsg));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Persisting the parsed documents.
        if (executor != null) {
            // The submitted task saves the same list instance that is returned, so any changes a
            // caller makes to it before the task runs are what gets stored.
            executor.submit(() -> DocumentService.saveDocuments(parsedDocuments));
        } else {
            DocumentService.saveDocuments(parsedDocuments);
        }

        return parsedDocuments;
    }

    public static void saveDocuments(ArrayList<PTDocumentObject> parsedDocuments) {

        // removeAll runs before put, so the store ends up holding exactly the given documents; an
        // empty list clears it.
        Box<PTDocumentObject> documentBox = PaptapApplication.getBoxStore().boxFor(PTDocumentObject.class);
        documentBox.removeAll(); // clearing current documents.

        documentBox.put(parsedDocuments);
    }

    public static void openDocument(String docPath, String ext, Activity activity) {

        try {

            File docFile = new File(docPath);
            // The authority is the package name plus ".provider" and must match a FileProvider
            // declared for the app. Otherwise getUriForFile throws IllegalArgumentException, which
            // is not caught here.
            Uri docUri = FileProvider.getUriForFile(activity, activity.getApplicationContext().getPackageName() + ".provider", docFile);
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // Extensions are compared case-sensitively, and values from parseUriParts are already
            // lower-case. Unknown extensions get the uri with no MIME type.
            switch (ext) {
                case "pdf":
                    intent.setDataAndType(docUri, "application/pdf");
                    break;
                case "doc":
                    intent.setDataAndType(docUri, "application/msword");
                    break;
                case "exl":
                case "xls":
                    intent.setDataAndType(docUri, "application/vnd.ms-excel");
                    break;
                default:
                    intent.setData(docUri);
                    break;
            }

            // FLAG_GRANT_READ_URI_PERMISSION lets the viewer app read the content uri.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            // When no app handles the typed intent, the raw path is tried as a plain VIEW uri. If
            // that also fails, the error is only printed.
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(docPath)));
            } catch (ActivityNotFoundException exFallback) {
                exFallback.printStackTrace();
            }
        }
    }

    // Uploads a base64 encoded file.
    public void sendFile(String base64,
                         String fileName,
                         String docCategory) {
        if (AppUtils.isNetworkAvailable(PaptapApplication.getAppContext())) {
            // The base64 text, the name and the category are URL-encoded into a form string passed
            // as the third task argument. The business id goes both into the query and in as the
            // second argument.
            String optionalParams = String.format("fileData=%s&fileName=%s&title=%s",
                    Uri.encode(base64),
                    Uri.encode(fileName),
                    Uri.encode(docCategory));

            String url = String.format("%s/api%s/customer/sendFile?bizid=%s",
                    AppUtils.getStringPreference("paptapUrl", PaptapApplication.getAppContext()),
                    AppUtils.getAppPreference("apiVer"),
                    BizDataUtils.bizObject.getBizId());
            // Request code 87 is the code the ResultListener sees for this upload.
            new ApiRequestTask(87, this, PaptapApplication.getAppContext())
                    .execute(url, BizDataUtils.bizObject.getBizId(), optionalParams);
        } else {
            AppUtils.showToast(activity, (ViewGroup) activity.findViewById(R.id.custom_toast_layout_id),
                    activity.getResources().getString(R.string.no_internet), "error");
        }
    }

    @Override
    public void onResponse(int requestCode, String data) {
        // Forwards the raw response string without parsing it.
        listener.onResult(requestCode, data);
    }
}

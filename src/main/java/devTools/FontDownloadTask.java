package devTools;

import android.content.Context;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;

import com.global.PaptapApplication;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

/**
 * Downloads theme fonts that are not on disk yet into the app's fonts folder and hands the
 * loaded typefaces to the listener, in the order of the names. execute(fontNames, caller): the
 * second list names the screen that asked; for the splash screen, the theme's text and header
 * font names are recorded once both are on disk. A font that cannot be fetched is left out.
 */
public class FontDownloadTask extends AsyncTask<ArrayList<String>, Void, ArrayList<Typeface>> {

    public interface FontListener {
        void onFontsLoaded(ArrayList<Typeface> fonts);
    }

    private final FontListener listener;

    public FontDownloadTask(FontListener listener) {
        this.listener = listener;
    }

    @Override
    protected ArrayList<Typeface> doInBackground(ArrayList<String>... params) {
        ArrayList<Typeface> fonts = new ArrayList<>();
        File fontsDir = new File(PaptapApplication.getAppContext().getDir("PapTap", Context.MODE_PRIVATE), "fonts");
        if (!fontsDir.exists()) {
            fontsDir.mkdirs();
        }
        for (String fontName : params[0]) {
            File font = new File(fontsDir, fontName);
            try {
                if (!font.exists()) {
                    download(String.format("%s/fonts/%s", AppUtils.getAppPreference("themeUrl"), fontName), font);
                }
                fonts.add(Typeface.createFromFile(font));
            } catch (Exception e) {
                Log.e("FontDownloadTask", String.format("%s: %s", fontName, e.getMessage()));
                font.delete();
            }
        }
        if (params.length > 1 && params[1].contains("Splash") && fonts.size() == params[0].size()) {
            AppUtils.savePreference("font_text", params[0].get(0));
            AppUtils.savePreference("font_header", params[0].get(1));
        }
        return fonts;
    }

    @Override
    protected void onPostExecute(ArrayList<Typeface> fonts) {
        listener.onFontsLoaded(fonts);
    }

    private static void download(String url, File target) throws Exception {
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try (InputStream in = conn.getInputStream(); FileOutputStream out = new FileOutputStream(target)) {
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            conn.disconnect();
        }
    }
}

package devTools;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;

import com.biz.dataManagement.PTBizLevelData;

import app.forms.BizLoader;

import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Plays YouTube videos in the YouTube app, or in the browser when it is not installed.
 *
 * loadLevels plays the first YouTube video among the child levels of one level: the fields name
 * the business, the module, the child level number and the parent level.
 */
public class VideoLauncher implements ApiRequestTask.ResponseListener {

    private static final int LEVELS_REQUEST = 301;

    public String bizId;
    public String modId;
    public String levelNo;
    public String parentLevelId;

    private Activity activity;

    public void play(Activity activity, String url) {
        String videoId = AppUtils.extractYoutubeId(url);
        if (!videoId.isEmpty()) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)));
                return;
            } catch (ActivityNotFoundException e) {
                // no YouTube app: the browser plays it
            }
        }
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    public void loadLevels(Activity activity) {
        this.activity = activity;
        BizLoader.requestLevelData(this, bizId, modId, levelNo, parentLevelId, false, VideoLauncher.class.getSimpleName(), LEVELS_REQUEST);
    }

    @Override
    public void onResponse(int requestCode, String response) {
        if (requestCode != LEVELS_REQUEST) {
            return;
        }
        try {
            ArrayList<PTBizLevelData> levels = BizLoader.parseLevelRows(new JSONObject(response).getJSONObject("responseData"), false, "", levelNo, "");
            for (PTBizLevelData level : levels) {
                if (level.getLink() != null && level.getLink().toLowerCase().contains("youtube")) {
                    play(activity, level.getLink());
                    return;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

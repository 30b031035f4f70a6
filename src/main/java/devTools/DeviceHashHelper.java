package devTools;

import android.content.Context;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.util.Base64;
import android.util.Log;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's hashes for SMS verification: for each signing certificate, the first 11 Base64
 * characters of SHA-256 over "<package name> <certificate>". The server puts this hash in its
 * verification text messages so the SMS retriever hands them to this app.
 */
public class DeviceHashHelper {

    private static final int HASH_BYTES = 9;
    private static final int HASH_CHARS = 11;

    private final Context context;

    public DeviceHashHelper(Context context) {
        this.context = context;
    }

    public List<String> getHashes() {
        List<String> hashes = new ArrayList<>();
        try {
            String packageName = context.getPackageName();
            Signature[] signatures = context.getPackageManager()
                    .getPackageInfo(packageName, PackageManager.GET_SIGNATURES).signatures;
            if (signatures != null) {
                for (Signature signature : signatures) {
                    String appInfo = packageName + " " + signature.toCharsString();
                    MessageDigest digest = MessageDigest.getInstance("SHA-256");
                    digest.update(appInfo.getBytes(StandardCharsets.UTF_8));
                    byte[] truncated = new byte[HASH_BYTES];
                    System.arraycopy(digest.digest(), 0, truncated, 0, HASH_BYTES);
                    String hash = Base64.encodeToString(truncated, Base64.NO_PADDING | Base64.NO_WRAP);
                    hashes.add(hash.substring(0, HASH_CHARS));
                }
            }
        } catch (Exception e) {
            Log.e("DeviceHashHelper", String.valueOf(e.getMessage()));
        }
        return hashes;
    }
}

package host;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.time.Duration;
import java.util.Collections;
import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import backend.BackendServer;

/**
 * The host's part for tests and the start command: starts the backend stand-in on the port the app's setting names
 * (@string/paptap_domain), sets the manifest meta-data that picks the route, starts activities as Android does, lets
 * the main looper and the app's background work run, and follows the activity the app starts next.
 */
public final class AppHost {

    /** The port @string/paptap_domain names; -Dbackend.port when a copy of the project is pointed at another one. */
    public static final int PORT = Integer.getInteger("backend.port", 8765);

    private AppHost() {
    }

    /** Starts the backend stand-in once, or puts it back to its seed. */
    public static void startBackend() throws IOException {
        if (BackendServer.port() != PORT) {
            BackendServer.start(PORT);
        } else {
            BackendServer.reset();
        }
    }

    /**
     * Sets the manifest meta-data the program routes by (user_id, pack), and what an installed package has that
     * Robolectric's lacks: a signing certificate. Outside addresses are routed to a closed local port, so nothing
     * leaves this machine.
     */
    public static void setRoute(int userId, int pack) {
        Application app = RuntimeEnvironment.getApplication();
        PackageInfo info = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName());
        info.applicationInfo.metaData.putInt("user_id", userId);
        info.applicationInfo.metaData.putInt("pack", pack);
        info.signatures = new Signature[] {new Signature("0123456789abcdef")};
        if (FirebaseApp.getApps(app).isEmpty()) {
            // what the merged manifest's FirebaseInitProvider does when the process starts
            FirebaseApp.initializeApp(app);
        }
        ProxySelector.setDefault(new ProxySelector() {
            @Override
            public List<Proxy> select(URI uri) {
                String host = uri.getHost();
                if ("127.0.0.1".equals(host) || "localhost".equals(host)) {
                    return Collections.singletonList(Proxy.NO_PROXY);
                }
                return Collections.singletonList(new Proxy(Proxy.Type.HTTP, new InetSocketAddress("127.0.0.1", 9)));
            }

            @Override
            public void connectFailed(URI uri, SocketAddress address, IOException e) {
            }
        });
    }

    /** Runs the main looper, its clock moving on, and lets background threads post back, for about the given time. */
    public static void settle(long millis) {
        long end = System.currentTimeMillis() + millis;
        do {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        } while (System.currentTimeMillis() < end);
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T launch(Class<T> activityClass, Intent intent) {
        return Robolectric.buildActivity(activityClass, intent).setup().get();
    }

    /** Waits up to timeout for the activity to start another one, then starts that one and returns it (or null). */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from, long timeoutMillis) throws ClassNotFoundException {
        long end = System.currentTimeMillis() + timeoutMillis;
        Intent next = null;
        while (next == null && System.currentTimeMillis() < end) {
            settle(100);
            next = shadowOf(from).getNextStartedActivity();
        }
        if (next == null || next.getComponent() == null) {
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity activity = launch(cls, next);
        settle(300);
        return activity;
    }

    /** The texts the screen shows, in view order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), out);
            }
        }
    }

    /** Draws the activity's window into a PNG file. */
    public static void screenshot(Activity activity, File png) throws IOException {
        View root = activity.getWindow().getDecorView();
        // A full layout pass at the window's (else the display's) size first: the tree may hold views never laid out.
        android.util.DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int w = root.getWidth() > 0 ? root.getWidth() : dm.widthPixels;
        int h = root.getHeight() > 0 ? root.getHeight() : dm.heightPixels;
        root.requestLayout();
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}

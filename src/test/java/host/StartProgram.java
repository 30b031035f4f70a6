package host;

import android.app.Activity;
import android.content.Intent;

import com.global.SplashScreen;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;

/**
 * The program's start under Robolectric, its host (README: "Start the program"): starts the backend stand-in, then
 * SplashScreen as Android's launcher does, and follows each activity the app starts next. For each screen reached it
 * prints the class and the texts shown and writes a screenshot to target/start/screen-N.png.
 * The route is the manifest meta-data, set from -Droute.user_id (default 407674, the seed's business) and
 * -Droute.pack (default 0); -Droute.customer names a registered customer of the business (the seed's is 2001): a new device
 * (none) goes to onboarding or client registration, a registered one on to the business's LayoutN. Not a test: surefire runs it only when named with -Dtest=StartProgram.
 */
@RunWith(HostRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram {

    @Test
    public void start() throws Exception {
        AppHost.startBackend();
        AppHost.setRoute(Integer.getInteger("route.user_id", 407674), Integer.getInteger("route.pack", 0));
        // a device's Android id, which Robolectric's lacks (a new device on the pack route is registered by it)
        android.provider.Settings.Secure.putString(org.robolectric.RuntimeEnvironment.getApplication().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID, "device-start");
        String customer = System.getProperty("route.customer", "");
        if (!customer.isEmpty()) {
            // a registered device: the customer id its registration left stored (the seed's is 2001)
            devTools.AppUtils.savePreference("customer_server_id", customer, org.robolectric.RuntimeEnvironment.getApplication());
        }
        Activity screen = AppHost.launch(SplashScreen.class, new Intent(Intent.ACTION_MAIN));
        int n = 0;
        show(screen, n);
        for (Activity next = AppHost.follow(screen, 20000); next != null && n < 5; next = AppHost.follow(screen, 20000)) {
            screen = next;
            show(screen, ++n);
        }
    }

    private static void show(Activity screen, int n) throws Exception {
        File png = new File("target/start/screen-" + n + ".png");
        AppHost.screenshot(screen, png);
        System.out.println("screen " + n + ": " + screen.getClass().getName() + " -> " + png);
        for (String text : AppHost.texts(screen)) {
            System.out.println("  " + text);
        }
    }
}

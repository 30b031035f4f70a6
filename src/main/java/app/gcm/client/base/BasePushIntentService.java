package app.gcm.client.base;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

/**
 * The legacy GCM client's base service: the GCM broadcasts are delivered to it as intents, and it
 * hands each one, on its worker thread, to the callback it stands for: a message
 * (c2dm RECEIVE) to onMessage; a registration result (c2dm REGISTRATION) to onRegistered,
 * onUnregistered or onError. The current registration id is kept so that onUnregistered gets it.
 */
public abstract class BasePushIntentService extends IntentService {

    public static final String ACTION_RECEIVE = "com.google.android.c2dm.intent.RECEIVE";
    public static final String ACTION_REGISTRATION = "com.google.android.c2dm.intent.REGISTRATION";
    private static final String PREFS_NAME = "gcm";
    private static final String KEY_REGISTRATION_ID = "regId";

    public BasePushIntentService() {
        super("BasePushIntentService");
    }

    protected abstract void onMessage(Context context, Intent intent);

    protected abstract void onError(Context context, String errorId);

    protected abstract void onRegistered(Context context, String registrationId);

    protected abstract void onUnregistered(Context context, String registrationId);

    /** The GCM sender (project) ids this app registers with. */
    protected abstract String[] getSenderIds(Context context);

    @Override
    protected final void onHandleIntent(Intent intent) {
        Context context = getApplicationContext();
        String action = intent.getAction();
        if (ACTION_RECEIVE.equals(action)) {
            onMessage(context, intent);
        } else if (ACTION_REGISTRATION.equals(action)) {
            String registrationId = intent.getStringExtra("registration_id");
            String error = intent.getStringExtra("error");
            String unregistered = intent.getStringExtra("unregistered");
            SharedPreferences prefs = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
            if (registrationId != null) {
                prefs.edit().putString(KEY_REGISTRATION_ID, registrationId).apply();
                onRegistered(context, registrationId);
            } else if (unregistered != null) {
                // The broadcast names only the package; the id being dropped is the stored one.
                String oldRegistrationId = prefs.getString(KEY_REGISTRATION_ID, "");
                prefs.edit().remove(KEY_REGISTRATION_ID).apply();
                onUnregistered(context, oldRegistrationId);
            } else if (error != null) {
                onError(context, error);
            }
        }
    }
}

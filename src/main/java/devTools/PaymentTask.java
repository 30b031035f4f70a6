/*
 * Runs one card-storing request off the main thread and reports its outcome back on the main
 * thread. execute hands the blocking request to a worker thread, turns the reply or any exception
 * into either a stored method or an error text, and then posts a single listener call to the main
 * looper.
 */
package devTools;

import android.os.Handler;
import android.os.Looper;

import com.zooz.api.external.requests.AddPaymentMethod;
import com.zooz.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.zooz.common.client.ecomm.beans.server.response.ZoozServerResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Stores a card with the payment service: execute(addPaymentMethod). On the main thread the
 * listener receives the request code with the stored method, or request code 0 with the
 * service's error text when the card was not accepted.
 */
public class PaymentTask {

    public interface PaymentListener {
        void onPaymentMethodResult(int requestCode, String message, AddPaymentMethodResponse response);
    }

    /**
     * Static, so every PaymentTask shares this one thread: requests run one at a time in
     * submission order, and a slow request delays the ones behind it.
     */
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private final int requestCode;
    private final PaymentListener listener;

    public PaymentTask(int requestCode, PaymentListener listener) {
        this.requestCode = requestCode;
        this.listener = listener;
    }

    public void execute(final AddPaymentMethod request) {
        // Bound to the main looper, so execute may be called from any thread and the listener
        // still runs on the main thread.
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                String error = null;
                AddPaymentMethodResponse stored = null;
                try {
                    ZoozServerResponse<AddPaymentMethodResponse> response = request.execute();
                    // A status of 0 is the only case that yields the stored method; any other
                    // status takes the service's error description instead.
                    if (response.getResponseStatus() == 0) {
                        stored = response.getResponseObject();
                    } else {
                        error = response.getErrorDescription();
                    }
                } catch (Exception e) {
                    // String.valueOf turns a null exception message into the text "null", so after
                    // an exception the message is never null and the failure branch is taken.
                    error = String.valueOf(e.getMessage());
                }
                final String message = error;
                final AddPaymentMethodResponse result = stored;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The caller's request code is passed only on success; on failure it is
                        // replaced by 0.
                        if (message == null) {
                            listener.onPaymentMethodResult(requestCode, null, result);
                        } else {
                            listener.onPaymentMethodResult(0, message, null);
                        }
                    }
                });
            }
        });
    }
}

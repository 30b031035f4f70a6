package devTools;

import android.os.Handler;
import android.os.Looper;

import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.zooz.api.external.requests.AddPaymentMethod;
import com.zooz.common.client.ecomm.beans.responses.AddPaymentMethodResponse;
import com.zooz.common.client.ecomm.beans.responses.ZoozResponseObject;
import com.zooz.common.client.ecomm.beans.server.response.ZoozServerResponse;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Sends one JSON command (openPayment, sale, authorizePayment, commitPayment, ...) to the Zooz
 * payment API for the current business. The reply body reaches the listener's onResponse with
 * the request code, or request code 0 when the service could not be reached.
 */
public class ZoozPaymentTask {

    /**
     * Result of storing a card through PaymentResultTask.
     */
    public interface ZoozCallback {
        void onSuccess2(ZoozServerResponse<? extends ZoozResponseObject> response);

        void onError(String message);
    }

    private static final String ZOOZ_API_URL = "https://app.zooz.com/mobile/ZooZPaymentAPI";

    private final ApiRequestTask.ResponseListener listener;
    private final int requestCode;

    public ZoozPaymentTask(ApiRequestTask.ResponseListener listener, int requestCode) {
        this.listener = listener;
        this.requestCode = requestCode;
    }

    public void execute(String jsonCommand) {
        new ApiRequestTask(requestCode, listener, PaptapApplication.getAppContext()).execute(ZOOZ_API_URL, null, jsonCommand,
                PaptapApplication.getAppContext().getPackageName(), BizDataUtils.bizObject.getBizZoozAppKey());
    }

    /**
     * Stores a card with the payment service; the callback gets the stored method on the main
     * thread, or the service's error text when the card was not accepted.
     */
    public static class PaymentResultTask {

        private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

        private final ZoozCallback callback;

        public PaymentResultTask(ZoozCallback callback) {
            this.callback = callback;
        }

        public void execute(final AddPaymentMethod request) {
            final Handler mainHandler = new Handler(Looper.getMainLooper());
            EXECUTOR.execute(new Runnable() {
                @Override
                public void run() {
                    ZoozServerResponse<AddPaymentMethodResponse> response = null;
                    String error;
                    try {
                        response = request.execute();
                        error = response.getResponseStatus() == 0 ? null : response.getErrorDescription();
                    } catch (Exception e) {
                        error = String.valueOf(e.getMessage());
                    }
                    final ZoozServerResponse<AddPaymentMethodResponse> result = response;
                    final String message = error;
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (message == null) {
                                callback.onSuccess2(result);
                            } else {
                                callback.onError(message);
                            }
                        }
                    });
                }
            });
        }
    }
}

package devTools;

/**
 * Holds the reply callback type the composer implements: a reply of ApiRequestTask, received
 * under ApiRequestTask.ResponseListener's onResponse.
 */
public class RequestHelper {

    public interface ResponseListener extends ApiRequestTask.ResponseListener {
    }
}

package devTools;

/**
 * Holds the reply callback type some fragments implement: a reply of ApiRequestTask, received
 * under ApiRequestTask.ResponseListener's onResponse.
 */
public class ApiTask {

    public interface ApiCallback extends ApiRequestTask.ResponseListener {
    }
}

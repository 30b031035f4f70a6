/*
 * Keeps one static WebSocket client for the app and routes each incoming JSON message by its
 * "type". Data types are parsed and saved through the app's form and data classes, and chat
 * messages refresh any registered ChatFragment or raise a notification. serverRequest replies go
 * to the handler registered under the caller's name, and any other type goes to the active
 * handler. Components register a MessageHandler by name, and the latest BizBaseActivity to
 * register becomes the active one. connect opens the client, whose onOpen sends a handshake
 * identifying customer and device; the request helpers use the socket when open and an HTTP task
 * otherwise.
 */
package devTools;

import androidx.fragment.app.Fragment;

import app.config.DeviceInfo;
import app.forms.BookingRequests;
import app.forms.CustomerApi;
import app.forms.DocumentService;
import app.forms.FavoriteManager;
import app.forms.LoyaltyStore;
import app.forms.PushHelper;
import app.forms.ShopAdminApi;

import com.biz.dataManagement.BBCustomerObject;
import com.biz.dataManagement.BizDataUtils;
import com.jaltaTix.BizBaseActivity;
import com.jaltaTix.ChatFragment;
import com.global.PaptapApplication;

import org.java_websocket.client.WebSocketClient;
import org.java_websocket.handshake.ServerHandshake;

import java.net.URI;
import java.net.URISyntaxException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SocketManager {

    /**
     * Replaced on every connect and read by callbacks running on the WebSocket client's own
     * thread; volatile makes the newest client visible there, and onOpen compares itself against
     * it.
     */
    private static volatile WebSocketClient socket;
    /**
     * Maps component name to handler and is created on first registration. A second registration
     * under the same name replaces the first. onMessage locks SocketManager.class around it, the
     * same lock the static synchronized methods hold.
     */
    private static androidx.collection.ArrayMap<String, MessageHandler> handlers;
    /**
     * Created eagerly, so getInstance and the static helpers that read instance directly share one
     * object.
     */
    private static SocketManager instance = new SocketManager();

    /**
     * Told true when a connection opens and false on a socket error, in each case only when it is
     * non-null.
     */
    private static StatusCallback statusListener = null;

    private SocketManager() {
        statusListener = null;
    }

    /**
     * False until the first registration creates the map.
     */
    public static synchronized boolean hasHandler(String componentName) {
        if (handlers == null) {
            return false;
        }
        return handlers.containsKey(componentName);
    }

    /**
     * Only a BizBaseActivity handler becomes activeHandler, so registering a fragment leaves the
     * current active handler in place.
     */
    public static synchronized void registerHandler(String componentName, MessageHandler handler) {
        if (handlers == null) {
            handlers = new androidx.collection.ArrayMap<>();
        }
        handlers.put(componentName, handler);
        if (handler instanceof BizBaseActivity) {
            activeHandler = handler;
        }
    }

    /**
     * Removing the active handler leaves activeHandler null until another BizBaseActivity
     * registers; no other handler is promoted.
     */
    public static synchronized void unregisterHandler(String componentName) {
        if (handlers != null) {
            MessageHandler handler = handlers.remove(componentName);
            if (handler == activeHandler){
                activeHandler = null;
            }
        }
    }

    /**
     * Receives every message type the switch in onMessage doesn't name, and chat notifications
     * when no ChatFragment is registered.
     */
    private static MessageHandler activeHandler;

    /**
     * Sends {"type":"forgetMe","data":""} only while connected, otherwise drops it; send errors
     * are printed. A "forgot" message makes onMessage send the handshake again.
     */
    public static synchronized void sendForgetMe(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "forgetMe");
            jsonObject.put("data", "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try{
            if(instance.isOpen()){
                instance.send(jsonObject);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public static synchronized SocketManager getInstance() {
        if (instance == null) {
            instance = new SocketManager();
        }
        return instance;
    }

    /**
     * False before the first connect and after the current client closes.
     */
    public boolean isOpen() {
        return socket != null && socket.isOpen();
    }

    /**
     * Any exception, including one from having no socket yet, is swallowed; the closed client
     * stays in socket, and isOpen turns false once it closes.
     */
    public synchronized void disconnect() {
        try {
            socket.close();
        } catch (Exception e) {
        }
    }

    /**
     * Sends "<customer id>_<Android id>", taking temp_customer_server_id when it is set and
     * customer_server_id otherwise; e.g. ids 42 and abc give "42_abc". onMessage calls it on a
     * "forgot" message.
     */
    public static synchronized void sendHandShake(){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("type", "handShake");
            String customer_id;
            if(AppUtils.getAppPreference("temp_customer_server_id").isEmpty()){
                customer_id = AppUtils.getAppPreference("customer_server_id");
            }else{
                customer_id = AppUtils.getAppPreference("temp_customer_server_id");
            }
            jsonObject.put("data", String.format("%s_%s", customer_id, DeviceInfo.getAndroidId()));
        } catch (JSONException e) {
            e.printStackTrace();
        }
        socket.send(jsonObject.toString());
    }

    /**
     * The handler is registered before anything can fail, so a bad webSocketUrl leaves it
     * registered but returns with the old socket untouched.
     */
    public synchronized void connect(String componentName, MessageHandler handler) {
        registerHandler(componentName, handler);
        if (handler instanceof BizBaseActivity) {
            activeHandler = handler;
        }
        URI uri;
        try {
            uri = new URI(AppUtils.getAppPreference("webSocketUrl"));
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }

        // Each call replaces the static socket with a new one. The previous one is closed; one
        // still connecting (close() does nothing then) closes itself when it opens.
        if (socket != null) {
            socket.close();
        }
        socket = new WebSocketClient(uri) {
            @Override
            public void onOpen(ServerHandshake handshake) {
                if (this != socket) {
                    close();
                    return;
                }
                // The listener is told before the handshake is sent.
                if (statusListener != null) {
                    statusListener.onStatusChanged(true);
                }
                // Builds the same payload as sendHandShake.
                JSONObject jsonObject = new JSONObject();
                try {
                    jsonObject.put("type", "handShake");
                    String customer_id;
                    if(AppUtils.getAppPreference("temp_customer_server_id").isEmpty()){
                        customer_id = AppUtils.getAppPreference("customer_server_id");
                    }else{
                        customer_id = AppUtils.getAppPreference("temp_customer_server_id");
                    }
                    jsonObject.put("data", String.format("%s_%s", customer_id, DeviceInfo.getAndroidId()));
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Sent on this client rather than the static field, so it goes over the connection
                // that just opened.
                this.send(jsonObject.toString());
            }

            @Override
            public void onMessage(String message) {
                String msg = "onMessage " + message;
                JSONObject jsonObject = new JSONObject();
                try {
                    // An unparseable message leaves an empty object; its missing "type" makes
                    // getString throw into the catch below, so the message is dropped.
                    jsonObject = new JSONObject(message);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                try {
                    // Any exception in a branch, such as a missing field, is printed and the
                    // message ignored.
                    switch (jsonObject.getString("type")) {
                        case "forgot":
                            sendHandShake();
                            break;
                        case "clientDefaultPaymentData": // default payment source
                            // Here "data" carries a JSON-encoded string that is parsed a second
                            // time, while clientWishlistData, clientDocumentsData and
                            // clientFriendsData read it as an array directly.
                            JSONObject data = new JSONObject(jsonObject.getString("data"));
                            BizDataUtils.customerObject.getPaymentInfo().setTarget(ShopAdminApi.parsePaymentSource(data));
                            break;
                        case "clientWishlistData":
                            JSONArray wishListArray = jsonObject.getJSONArray("data");
                            FavoriteManager.saveWishlist(wishListArray);
                            break;
                        case "clientBookingData":
                            JSONObject bookingJson = new JSONObject(jsonObject.getString("data"));
                            // Only the "featured" array of the booking payload is saved.
                            BookingRequests.saveMeetings(bookingJson.getJSONArray("featured"));
                            break;
                        case "clientPushData":
                            JSONObject pushJson = new JSONObject(jsonObject.getString("data"));
                            PushHelper.parsePushNotifications(BizDataUtils.bizObject.getBizId(), pushJson.getJSONArray("featured"));
                            break;
                        case "clientBenefitsData":
                            JSONArray benefits = new JSONArray(jsonObject.getString("data"));
                            LoyaltyStore.saveLoyaltyObjects(BizDataUtils.bizObject.getBizId(), benefits);
                            break;
                        case "clientPointsHistoryData":
                            // Points history messages stop here and are not passed to
                            // activeHandler.
                            break;
                        case "clientOrdersData":
                            ShopAdminApi.saveOrders(new JSONArray(jsonObject.getString("data")));
                            break;
                        case "clientRequestsData":
                            ShopAdminApi.saveOrdersFromJson(new JSONArray(jsonObject.getString("data")), true);
                            break;
                        case "clientDocumentsData":
                            DocumentService.parseDocuments((jsonObject.getJSONArray("data")), null);
                            break;
                        case "clientFriendsData":
                            CustomerApi.parseFriends(BizDataUtils.bizObject.getBizId(), jsonObject.getJSONArray("data"));
                            break;
                        case "clientSubscriptionsData":
                            // Integer.valueOf needs a numeric business id; otherwise the
                            // NumberFormatException lands in the catch below.
                            LoyaltyStore.saveSubscriptions(new JSONArray(jsonObject.getString("data")), Integer.valueOf(BizDataUtils.bizObject.getBizId()));
                            break;
                        case "clientPunchpassesData":
                            LoyaltyStore.savePunchPasses(new JSONArray(jsonObject.getString("data")),  Integer.valueOf(BizDataUtils.bizObject.getBizId()));
                            break;
                        case "clientBadgesData":
                            JSONObject json = jsonObject.getJSONObject("data");
                            BizDataUtils.customerObject.setBadges(CustomerApi.parseBadges(json));
                            // The customer object is stored again after its badges change.
                            PaptapApplication.getDataStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                            break;
                        case "clientMembershipData":
                            JSONObject membership = jsonObject.getJSONObject("data");
                            BizDataUtils.customerObject.getMembershipInfo().setTarget(CustomerApi.parseMembership(membership));
                            PaptapApplication.getDataStore().boxFor(BBCustomerObject.class).put(BizDataUtils.customerObject);
                            break;
                        case "chat_message":
                            boolean isChatInArray = false;
                            synchronized (SocketManager.class) {
                                // The walk doesn't stop at the first ChatFragment, and the lock
                                // keeps registration changes from other threads out while it runs.
                                for(int i = 0; i < handlers.size(); i++){
                                    String key = handlers.keyAt(i);
                                    MessageHandler registeredHandler = handlers.get(key);
                                    if(registeredHandler instanceof ChatFragment){
                                        // fetch chat history
                                        ((ChatFragment) registeredHandler).fetchHistory();
                                        isChatInArray = true;
                                    }
                                }
                            }
                            // A notification appears only when no ChatFragment is registered and
                            // the active handler is a BizBaseActivity; its text is
                            // data.chat_message.
                            if((!isChatInArray) && activeHandler instanceof BizBaseActivity){
                                ((BizBaseActivity) activeHandler).showNotification((jsonObject.getJSONObject("data")).getString("chat_message"));
                            }
                            break;
                        case "serverRequest":
                            // Replies are routed by caller.callerName, the componentId given to
                            // requestData. Without a caller, or with no handler under that name,
                            // the reply is dropped.
                            if(jsonObject.has("caller")){
                                String callerComponent = jsonObject.getJSONObject("caller").getString("callerName");
                                MessageHandler handler;
                                synchronized (SocketManager.class) {
                                    handler = handlers.get(callerComponent);
                                }
                                dispatch(jsonObject, handler);
                            }
                            break;
                        default:
                            // Any other type goes to the active handler, or nowhere when it is
                            // null.
                            dispatch(jsonObject, activeHandler);
                            break;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            // Called on the client's thread, so handle runs off the main thread.
            private void dispatch(JSONObject message, MessageHandler handler) {
                if (handler != null) {
                    if (handler instanceof Fragment) {
                        // a detached fragment gets no messages
                        if (((Fragment) handler).getActivity() != null) {
                            handler.handle(message);
                        }
                    } else {
                        handler.handle(message);
                    }
                }
            }

            // Unlike onError(Exception), this does not notify the status listener.
            @Override
            public void onClose(int code, String reason, boolean remote) {
                // Only the shared socketConnected flag is cleared; handlers stay registered and no
                // reconnect is started.
                String msg = "Closed " + reason;
                PaptapApplication.socketConnected = false;
            }

            @Override
            public void onError(Exception e) {
                String msg = "Error " + e.getMessage();
                if (statusListener != null) {
                    statusListener.onStatusChanged(false);
                }
                PaptapApplication.socketConnected = false;
            }
        };

        // connect returns without waiting; onOpen or onError reports the outcome later.
        socket.connect();
    }

    /**
     * Doesn't check the connection; sendForgetMe, requestData and requestDataWithBody check isOpen
     * first.
     */
    public void send(JSONObject message){
        socket.send(message.toString());
    }

    /**
     * Receives connection status changes.
     */
    public interface StatusCallback {
        abstract void onStatusChanged(boolean available);
    }

    /**
     * Implemented by registered components; handle gets the whole parsed message, type included.
     */
    public interface MessageHandler {
        public void handle(JSONObject message);
    }

    /**
     * Over an open socket the reply comes back through onMessage to the handler registered as
     * componentId, with requestCode in caller; responder is used only on the HTTP path.
     */
    public static void requestData(String url, String componentId, int requestCode, ApiRequestTask.ResponseListener responder, String token) {
        if (instance.isOpen()){
            try {
                JSONObject messageObject = new JSONObject();
                messageObject.put("type", "serverRequest");
                JSONObject dataObject = new JSONObject();
                JSONObject caller = new JSONObject();
                caller.put("callerName", componentId);
                caller.put("requestCode", requestCode);
                dataObject.put("caller", caller);
                // Strips the base URL so the server gets a relative path: with paptapUrl P,
                // "P/items?bizid=5" becomes "items?bizid=5", which then gets "&" plus the device
                // parameters.
                url = url.replace(AppUtils.getAppPreference("paptapUrl") + "/", "");
                String params = DeviceInfo.buildParamsForBiz(token, PaptapApplication.getAppContext());
                dataObject.put("url", url + "&" + params);
                messageObject.put("data", dataObject);
                instance.send(messageObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // Falls back to a direct HTTP request with the full url and token when no socket is
            // open.
            new ApiRequestTask(requestCode, responder, PaptapApplication.getAppContext()).execute(new String[]{url, token});
        }
    }

    /**
     * Sends the same socket message as requestData plus the body as a JSON string under data.data;
     * here the device parameters are joined with "?" rather than "&".
     */
    public static void requestDataWithBody(String url, String componentId, int requestCode, ApiRequestTask.ResponseListener responder, String token, JSONObject body) {
        if (instance.isOpen()){
            try {
                JSONObject messageObject = new JSONObject();
                messageObject.put("type", "serverRequest");
                JSONObject dataObject = new JSONObject();
                JSONObject caller = new JSONObject();
                caller.put("callerName", componentId);
                caller.put("requestCode", requestCode);
                dataObject.put("caller", caller);
                url = url.replace(AppUtils.getAppPreference("paptapUrl") + "/", "");
                String params = DeviceInfo.buildParamsForBiz(token, PaptapApplication.getAppContext());
                dataObject.put("url", url + "?" + params);
                dataObject.put("data", body.toString());
                messageObject.put("data", dataObject);
                instance.send(messageObject);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            // the url already carries bizid
            if (url.contains("bizid")){
                // This edits the caller's JSONObject, which stays without bizid afterwards.
                body.remove("bizid");
            }
            // The HTTP path form-encodes body and passes it as the third task argument.
            String postString = DeviceInfo.toQueryString(body);
            new ApiRequestTask(requestCode, responder, PaptapApplication.getAppContext()).execute(new String[]{url, token, postString});
        }
    }

    /**
     * The same request as requestDataWithBody, under the name BookingRequests calls.
     */
    public static void requestDataWithParams(String url, String componentId, int requestCode, ApiRequestTask.ResponseListener responder, String token, JSONObject params) {
        requestDataWithBody(url, componentId, requestCode, responder, token, params);
    }
}

package app.forms;

import com.biz.dataManagement.MessagesData;
import com.biz.dataManagement.MessagesDataInfo;
import com.global.PaptapApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import devTools.ApiRequestTask;
import devTools.AppUtils;
import devTools.SocketManager;
import io.objectbox.Box;

/**
 * The customer's chat with the business (ChatFragment, MessageAdapter): the chat requests
 * (662 fetch, 663 send) and the messages kept on the device in ObjectBox (MessagesData), per
 * business and customer, oldest first.
 */
public class CustomerListFragment {

    /** Messages a chat page shows; ChatFragment adds the "load more" row when totalCount is larger. */
    public static long pageSize = 20;
    /** Stored messages of the customer, counted by the last loadStoredMessages. */
    public static long totalCount;
    /** Hash of the stored messages the chat screen drew last. */
    public static String lastChatHash = "";
    /** How many of the newest stored messages MessageAdapter shows; "load more" raises it by 20. */
    public static long messagesLimit = 20;
    /** Stored messages of the customer, counted by the last getMessages. */
    public static long messagesTotal;

    /**
     * Asks for the customer's messages after messageId (newer) or before it (older history),
     * reply under request code 662. markRead marks the stored messages as read.
     */
    public static void fetchChatMessages(ApiRequestTask.ResponseListener listener, String messageId, String bizId, String custId,
                                         boolean newer, boolean markRead, boolean useSocket, String caller) {
        String url = String.format("%s/api%s/customer/getChatMessages?bizid=%s&custid=%s&%s=%s",
                AppUtils.getSetting("paptapUrl"), AppUtils.getSetting("apiVer"), bizId, custId,
                newer ? "lastid" : "firstid", messageId);
        if (markRead) {
            Box<MessagesData> box = messageBox();
            List<MessagesData> stored = queryMessages(bizId, custId);
            for (MessagesData message : stored) {
                message.setRead(true);
            }
            box.put(stored);
        }
        if (useSocket) {
            SocketManager.requestData(url, caller, 662, listener, bizId);
        } else {
            new ApiRequestTask(662, listener, PaptapApplication.getAppContext()).execute(url, bizId);
        }
    }

    /**
     * Sends one message (already URL-encoded) from the customer; the reply, under request code 663,
     * holds the customer's messages after the newest stored one.
     */
    public static void sendChatMessage(ApiRequestTask.ResponseListener listener, String bizId, String custId, String message,
                                       boolean newer, boolean markRead, boolean useSocket, String caller) {
        String url = String.format("%s/api%s/customer/sendChatMessage?bizid=%s&custid=%s&message=%s&lastid=%s",
                AppUtils.getSetting("paptapUrl"), AppUtils.getSetting("apiVer"), bizId, custId, message,
                newer ? latestNotificationId(bizId, custId) : "0");
        if (markRead) {
            List<MessagesData> stored = queryMessages(bizId, custId);
            for (MessagesData item : stored) {
                item.setRead(true);
            }
            messageBox().put(stored);
        }
        if (useSocket) {
            SocketManager.requestData(url, caller, 663, listener, bizId);
        } else {
            new ApiRequestTask(663, listener, PaptapApplication.getAppContext()).execute(url, bizId);
        }
    }

    /**
     * Stores the rows of a chat reply (msg_id, cust_id, direction, msg_text, msg_time), replacing a
     * stored message with the same id.
     */
    public static void saveChatMessages(String bizId, JSONArray rows, String custId) {
        ArrayList<MessagesData> messages = new ArrayList<>();
        for (int i = 0; i < rows.length(); i++) {
            try {
                JSONObject row = rows.getJSONObject(i);
                String time = row.optString("msg_time", row.optString("date", ""));
                messages.add(new MessagesData(row.getLong("msg_id"), bizId, custId, parseTime(time),
                        row.optString("direction", "0"), row.optString("msg_text", row.optString("message", "")),
                        time, row.optString("msg_image", ""), row.optString("direction", "0").equals("1"),
                        row.optString("cust_pic", "")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        messageBox().put(messages);
    }

    /** All stored messages of the customer, oldest first; sets totalCount. */
    public static List<MessagesData> loadStoredMessages(String bizId, String custId) {
        List<MessagesData> messages = queryMessages(bizId, custId);
        totalCount = messages.size();
        return messages;
    }

    /** The newest messagesLimit stored messages of the customer, oldest first; sets messagesTotal. */
    public static List<MessagesData> getMessages(String bizId, String custId) {
        List<MessagesData> messages = queryMessages(bizId, custId);
        messagesTotal = messages.size();
        int from = (int) Math.max(0, messages.size() - messagesLimit);
        return new ArrayList<>(messages.subList(from, messages.size()));
    }

    /** The "load more" row: id -99, empty text. */
    public static MessagesData getLoadMoreItem(String custId) {
        MessagesData item = new MessagesData();
        item.setId(-99L);
        item.setMessage("");
        item.setFlipped("0");
        item.setDate("");
        item.setRead(false);
        item.setCustomerId(custId);
        return item;
    }

    /**
     * A hash of the stored messages of the customer (count and newest id), which changes when a
     * message is stored. reset also forgets lastChatHash, so the next poll redraws.
     */
    public static String getChatHash(String bizId, String custId, boolean reset) {
        if (reset) {
            lastChatHash = "";
        }
        List<MessagesData> messages = queryMessages(bizId, custId);
        long newest = messages.isEmpty() ? 0 : messages.get(messages.size() - 1).getId();
        return messages.size() + "_" + newest;
    }

    /** Id of the oldest stored message of the customer, "0" when none. */
    public static String getFirstMessageId(String bizId, String custId) {
        List<MessagesData> messages = queryMessages(bizId, custId);
        return messages.isEmpty() ? "0" : String.valueOf(messages.get(0).getId());
    }

    /** Id of the newest stored message of the customer, "0" when none. */
    public static String latestNotificationId(String bizId, String custId) {
        List<MessagesData> messages = queryMessages(bizId, custId);
        return messages.isEmpty() ? "0" : String.valueOf(messages.get(messages.size() - 1).getId());
    }

    private static Box<MessagesData> messageBox() {
        return PaptapApplication.getBoxStore().boxFor(MessagesData.class);
    }

    private static List<MessagesData> queryMessages(String bizId, String custId) {
        return messageBox().query()
                .equal(MessagesDataInfo.bizIdProperty, bizId)
                .equal(MessagesDataInfo.messageCustIDProperty, custId)
                .order(MessagesDataInfo.messageIDProperty)
                .build().find();
    }

    private static long parseTime(String time) {
        try {
            java.text.SimpleDateFormat format = new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.US);
            format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
            return format.parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }
}

package app.forms;

import com.biz.dataManagement.MessagesData;
import com.biz.dataManagement.MessagesDataInfo;
import com.global.PaptapApplication;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

import io.objectbox.Box;

/**
 * The owner's side of a chat with one customer (com.lormeDex.ChatFragment): the chat rows the
 * admin API returns (chat_data) kept on the device in ObjectBox (MessagesData), and the message
 * rows the chat list shows.
 */
public class ChatManager {

    /** Messages the list shows at first: the newest ones. */
    private static final int PAGE_SIZE = 20;

    /** Stored messages of the customer, counted by the last getMessages. */
    public static long totalCount;
    /** Messages the last getMessages returned. */
    public static long loadedCount;

    /** Stores chat_data rows (msg_id, cust_id, direction, msg_text, msg_time) of the business. */
    public static void saveMessages(String bizId, JSONArray chatData) {
        ArrayList<MessagesData> messages = new ArrayList<>();
        for (int i = 0; i < chatData.length(); i++) {
            try {
                JSONObject row = chatData.getJSONObject(i);
                String time = row.optString("msg_time", row.optString("date", ""));
                messages.add(new MessagesData(row.getLong("msg_id"), bizId, row.getString("cust_id"), toSeconds(time),
                        row.optString("direction", "0"), row.optString("msg_text", row.optString("message", "")),
                        time, row.optString("msg_image", ""), false, row.optString("cust_pic", "")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        PaptapApplication.getBoxStore().boxFor(MessagesData.class).put(messages);
    }

    /** The newest stored messages of the customer, oldest first; sets totalCount and loadedCount. */
    public static List<MessagesData> getMessages(String bizId, String custId) {
        List<MessagesData> messages = query(bizId, custId);
        totalCount = messages.size();
        List<MessagesData> page = new ArrayList<>(messages.subList(Math.max(0, messages.size() - PAGE_SIZE), messages.size()));
        loadedCount = page.size();
        return page;
    }

    /** Id of the newest stored message of the customer, "0" when none. */
    public static String getLastMessageId(String bizId, String custId) {
        List<MessagesData> messages = query(bizId, custId);
        return messages.isEmpty() ? "0" : String.valueOf(messages.get(messages.size() - 1).getId());
    }

    /** The placeholder row (id -99) shown first when older messages are not loaded. */
    public static MessagesData createEmptyMessage(String custId) {
        MessagesData message = new MessagesData();
        message.setId(-99L);
        message.setMessage("");
        message.setFlipped("0");
        message.setDate("");
        message.setRead(false);
        message.setCustomerId(custId);
        return message;
    }

    /**
     * A message typed on this device, shown before the server has it: id 0, the current UTC time,
     * direction as given. The store keeps no sender name, so senderName is not kept on the row.
     */
    public static MessagesData createMessage(String text, String custId, String direction, String senderName) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        MessagesData message = new MessagesData();
        message.setId(0L);
        message.setMessage(text);
        message.setFlipped(direction);
        message.setDate(format.format(new Date()));
        message.setRead(true);
        message.setCustomerId(custId);
        return message;
    }

    private static List<MessagesData> query(String bizId, String custId) {
        Box<MessagesData> box = PaptapApplication.getBoxStore().boxFor(MessagesData.class);
        return box.query()
                .equal(MessagesDataInfo.bizIdProperty, bizId)
                .equal(MessagesDataInfo.messageCustIDProperty, custId)
                .order(MessagesDataInfo.messageIDProperty)
                .build().find();
    }

    private static long toSeconds(String time) {
        try {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            return format.parse(time).getTime() / 1000;
        } catch (Exception e) {
            return 0;
        }
    }
}

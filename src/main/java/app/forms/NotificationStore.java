package app.forms;

import com.biz.dataManagement.BizDataUtils;

/**
 * The customer's unread notifications, as the "notifications" badge counts them: pushes raise it
 * (LoyaltyStore.incrementBadge) and opening the notifications zeroes it.
 */
public class NotificationStore {

    /**
     * The "notifications" badge of the current customer. Needs a loaded customer whose badge holds
     * a number; the caller catches the failure otherwise.
     */
    public static int getUnreadCount() {
        return Integer.parseInt(BizDataUtils.customerObject.getBadges().get("notifications"));
    }
}

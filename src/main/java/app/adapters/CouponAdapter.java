/*
 * Shows a list of coupons as cards and lets the user edit, delete or hide each one through a
 * per-row popup menu. Binding fills each card and attaches click listeners that carry the coupon
 * and its row position. A menu choice sends a request through CouponService with the adapter as
 * its result listener. The adapter first records the chosen coupon, row, overlay view and menu
 * item in shared fields, and onResult reads those fields back when the answer arrives. Request 3
 * is a delete and request 2 toggles visibility; onResult ignores any other id.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.lormeDex.MyApp;
import com.biz.dataManagement.PTCouponObject;
import com.paptap.pt407674.R;

import app.forms.CouponService;
import devTools.AppUtils;
import devTools.ImageManager;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The selected* fields are shared by every row, so only one pending request at a time can be
 * tracked. A second menu action before the first answer arrives overwrites what onResult will act
 * on.
 */
@SuppressLint({"ParserError", "ParserError"})
public class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> implements CouponService.ResultListener {

    // The constructor replaces this list with the caller's list itself, so a successful delete
    // removes the coupon from the caller's list too.
    private ArrayList<PTCouponObject> coupons = new ArrayList();
    Activity activity;
    private int layoutId;
    private final CouponActionListener listener;
    // Together with the next three fields, this must describe the target row before a request 2 or
    // 3 answer arrives, because onResult reads nothing else to know which row changed.
    PTCouponObject selectedCoupon;
    int selectedPosition;
    // Reassigned on every onCreateViewHolder call; it is only kept as a field, and binding never
    // reads it.
    LayoutInflater inflater;
    // The row's invisibleLayout overlay, whose visibility onResult flips after a successful
    // hide/show request.
    View selectedCouponView;
    // The popup's first item; onResult retitles it so an open menu matches the new state.
    MenuItem visibilityMenuItem;
    private ImageManager imageLoader;

    // The action is the row position on a row click (status "edit"), -1 after a delete succeeds
    // (status ""), or -2 when the server rejects a request or its answer cannot be read (status is
    // the server's message, or "comunication_error").
    public interface CouponActionListener {
        void onCouponAction(PTCouponObject item, int action, String status);
    }

    public CouponAdapter(Activity activity, ArrayList<PTCouponObject> data, int layoutId, CouponActionListener listener) {
        this.activity = activity;
        this.coupons = data;
        this.layoutId = layoutId;
        this.listener = listener;
        // One image loader per adapter, shared by all rows for their thumbnails.
        imageLoader = new ImageManager(this.activity);
    }


    @Override
    public int getItemCount() {
        return coupons.size();
    }

    @Override
    public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(this.activity);
        View itemView = inflater.inflate(layoutId, parent, false);
        return new CouponViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(CouponViewHolder holder, int position) {
        // No range check: the position comes from RecyclerView, which stays in range only while
        // getItemCount matches the list.
        PTCouponObject item = coupons.get(position);
        holder.bind(item, listener, position);
    }

    // The response must be non-null and parse as JSON with "code", and with "message" on failure.
    // A JSONException is printed and reported to the listener with action -2, since the loader is
    // already hidden.
    @Override
    public void onResult(int requestId, Object response) {
        //delete
        if (requestId == 3) {
            ((MyApp) activity).dismissProgress();
            try {
                JSONObject res = new JSONObject(response.toString());
                if (res.getString("code").equals("1")) {
                    // The row is removed only after the server answers code "1".
                    // notifyDataSetChanged then rebinds every row, so the positions captured in
                    // click listeners are refreshed. For example, deleting row 2 of 5 shifts old
                    // rows 3 and 4 to 2 and 3, and their listeners get the new numbers.
                    coupons.remove(selectedPosition);
                    notifyDataSetChanged();
                    listener.onCouponAction(selectedCoupon, -1, "");
                } else {
                    listener.onCouponAction(selectedCoupon, -2, res.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onCouponAction(selectedCoupon, -2, "comunication_error");
            }
        }

        // visible/invisible
        if (requestId == 2) {
            ((MyApp) activity).dismissProgress();
            try {
                JSONObject res = new JSONObject(response.toString());
                if (res.getString("code").equals("1")) {
                    // The local flag is flipped only on server success, and the branch below reads
                    // the flipped value. Example: a visible coupon becomes invisible, so the else
                    // branch shows the overlay and retitles the item to "set visible".
                    coupons.get(selectedPosition).setVisible(!coupons.get(selectedPosition).isVisible());
                    if(coupons.get(selectedPosition).isVisible()) {
                        selectedCouponView.setVisibility(View.GONE);
                        visibilityMenuItem.setTitle(activity.getResources().getString(R.string.set_invisible));
                    } else {
                        selectedCouponView.setVisibility(View.VISIBLE);
                        visibilityMenuItem.setTitle(activity.getResources().getString(R.string.set_visible));
                    }
                    // Unlike delete, a successful toggle sends nothing to the listener; it only
                    // updates the row and the menu title.
                    notifyDataSetChanged();

                } else {
                    listener.onCouponAction(selectedCoupon, -2, res.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onCouponAction(selectedCoupon, -2, "comunication_error");
            }
        }

    }

    // findViewById returns null for ids missing from the inflated layout. bind relies on this: a
    // layout with couponHeader gets only the title, and any other layout gets the full card.
    class CouponViewHolder extends RecyclerView.ViewHolder {
        TextView header;
        TextView description;
        TextView type;
        TextView expiredLabel;
        TextView price;
        ImageView couponImage;
        TextView overlayText;
        ImageView optionsButton;
        ImageView invisibleIcon;
        ImageView expiredIcon;
        ImageView editIcon;
        LinearLayout invisibleLayout;
        View rootView;


        CouponViewHolder(View v) {
            super(v);
            rootView = v;
            header = (TextView) v.findViewById(R.id.couponHeader);
            description = (TextView) v.findViewById(R.id.couponDescription);
            type = (TextView) v.findViewById(R.id.couponType);
            expiredLabel = (TextView) v.findViewById(R.id.couponExpired);
            price = (TextView) v.findViewById(R.id.couponPrice);
            overlayText = (TextView) v.findViewById(R.id.overlayText);
            couponImage = (ImageView) v.findViewById(R.id.couponImage);
            optionsButton = (ImageView) v.findViewById(R.id.textViewOptions);
            invisibleIcon = (ImageView) v.findViewById(R.id.invisibleIcon);
            expiredIcon = (ImageView) v.findViewById(R.id.expiredIcon);
            editIcon = (ImageView) v.findViewById(R.id.ic_pencil);
            invisibleLayout = (LinearLayout) v.findViewById(R.id.invisibleLayout);
        }

        /**
         * Called on every rebind, including recycled views, so each branch below sets visibility
         * explicitly rather than relying on the view's previous state.
         */
        void bind(final PTCouponObject coupon, final CouponActionListener listener, final int position) {

            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position is the one captured at bind time, which is why row removal must
                    // be followed by a rebind.
                    listener.onCouponAction(coupon, position, "edit");
                }
            });

            try {
                // Any exception here, including a null URL or a loader failure, is caught and
                // logged only when it has a message. In that case the placeholder is not set, so
                // the view keeps its current image.
                if (!coupon.getImageUrl().isEmpty()) {
                    couponImage.setTag(coupon.getImageUrl());
                    // Asks the loader for a 150 by 100 image of the coupon's URL, shown in
                    // couponImage.
                    imageLoader.loadSized(
                            coupon.getImageUrl(),
                            activity,
                            couponImage, 150, 100);
                } else {
                    couponImage.setImageResource(R.drawable.gallery_placeholder);
                }
            } catch (Exception e) {
                if (e.getMessage() != null) Log.e("error", e.getMessage());
            }

            if (header != null) {
                this.header.setText(coupon.getTitle());
            } else {
                // In the full-card layout the title goes into description, and the card also shows
                // type, expiry date, price, overlays and the options menu.
                this.description.setText(coupon.getTitle());
                type.setText(coupon.getType());

                // A midnight time is appended to the date-only expiration value so it can go
                // through the date-time display formatter. The result is prefixed with the
                // localized "expiration" label.
                String date = String.format("%s %s", activity.getResources().getString(R.string.expiration), AppUtils.formatDateTimeForDisplay(String.format("%s 00:00:00", coupon.getExpirationDate())));
                expiredLabel.setText(date);
                expiredLabel.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));

                // The price line is hidden when the price string is exactly "0" or the coupon id
                // is "0". Other values show the label, currency symbol and display price.
                if (coupon.getPrice().equals("0") || coupon.getCouponId().equals("0")) {
                    price.setVisibility(View.GONE);
                } else {
                    price.setVisibility(View.VISIBLE);
                    price.setText(String.format("%s: %s%s", activity.getResources().getString(R.string.menu_label_241), coupon.getCurrencySymbol(), coupon.getDisplayPrice()));
                    price.setTextColor(ContextCompat.getColor(activity, R.color.adminBlack));
                }

                AppUtils.setImageTint(invisibleIcon, ContextCompat.getColor(activity, R.color.adminPink));
                AppUtils.setImageTint(expiredIcon, ContextCompat.getColor(activity, R.color.adminPink));

                // Expiry takes precedence over visibility: an expired coupon always shows the
                // expired overlay, whatever its visible flag. In the visible branch only the
                // overlay layout is hidden, and its icons are left as they are, since they cannot
                // be seen.
                if (coupon.isExpired()) {
                    invisibleLayout.setVisibility(View.VISIBLE);
                    expiredIcon.setVisibility(View.VISIBLE);
                    invisibleIcon.setVisibility(View.GONE);
                    overlayText.setText(activity.getResources().getString(R.string.menu_label_122));
                } else {
                    if (coupon.isVisible()) {
                        invisibleLayout.setVisibility(View.GONE);
                    } else {
                        expiredIcon.setVisibility(View.GONE);
                        invisibleIcon.setVisibility(View.VISIBLE);
                        overlayText.setText(activity.getResources().getString(R.string.invisible));
                        invisibleLayout.setVisibility(View.VISIBLE);
                    }
                }
                // Only the full-card layout gets an options menu; header-only rows respond just to
                // the row click.
                this.optionsButton.setOnClickListener(new CouponOptionsClickListener(this, coupon, position));

                AppUtils.setImageTint(editIcon, ContextCompat.getColor(activity, R.color.adminBlueDark));
            }
        }


        /**
         * Holds the holder, coupon and bind-time position of one row so that the menu it opens
         * acts on that row.
         */
        class CouponOptionsClickListener implements View.OnClickListener {


            /**


             * Lets the delete confirmation, outside this class, reach the adapter.


             */


            final CouponAdapter adapter() {


                return CouponAdapter.this;


            }


            final CouponViewHolder viewHolder;
            final PTCouponObject coupon;
            final int position;

            CouponOptionsClickListener(CouponViewHolder holder, PTCouponObject coupon, int position) {
                this.viewHolder = holder;
                this.coupon = coupon;
                this.position = position;
            }

            @Override
            public void onClick(View view) {
                // A new popup is built on each click, anchored to the row's options button at the
                // end edge.
                androidx.appcompat.widget.PopupMenu popup = new androidx.appcompat.widget.PopupMenu(activity, viewHolder.optionsButton, Gravity.END);
                popup.inflate(R.menu.coupon_actions);

                // Item 0 is taken to be the visibility toggle, the same item that menuVisible
                // later stores as visibilityMenuItem. Its title is reset from the coupon's current
                // flag every time the menu opens.
                if (coupon.isVisible()) {
                    popup.getMenu().getItem(0).setTitle(activity.getResources().getString(R.string.set_invisible));
                } else {
                    popup.getMenu().getItem(0).setTitle(activity.getResources().getString(R.string.set_visible));
                }

                // The clicked view is passed on so the paid-coupon toast can look up its layout
                // from it.
                popup.setOnMenuItemClickListener(new CouponMenuItemListener(this, popup, view));

                // Show the menu through a helper so that item icons are displayed
                androidx.appcompat.view.menu.MenuPopupHelper menuHelper = new androidx.appcompat.view.menu.MenuPopupHelper(activity,
                        (androidx.appcompat.view.menu.MenuBuilder) popup.getMenu(),
                        viewHolder.optionsButton);
                menuHelper.setForceShowIcon(true);
                menuHelper.setGravity(Gravity.END);
                menuHelper.show();
            }

            /**
             * Turns a menu choice into either a delete confirmation or a visibility request for
             * the row captured by optionsListener.
             */
            class CouponMenuItemListener implements androidx.appcompat.widget.PopupMenu.OnMenuItemClickListener {

                final CouponOptionsClickListener optionsListener;
                final androidx.appcompat.widget.PopupMenu popupMenu;
                final View view;

                CouponMenuItemListener(CouponOptionsClickListener listener, androidx.appcompat.widget.PopupMenu popupMenu, View view) {
                    this.optionsListener = listener;
                    this.popupMenu = popupMenu;
                    this.view = view;

                }

                @Override
                public boolean onMenuItemClick(MenuItem item) {
                    // A fresh service is made per click, with the adapter as its listener, so
                    // every answer comes back to onResult.
                    CouponService couponService = new CouponService(activity, CouponAdapter.this);
                    switch (item.getItemId()) {
                        case R.id.menuDelete:
                            // Paid coupons never reach the delete dialog; only an error toast is
                            // shown and no request is sent.
                            if(optionsListener.coupon.isPaid()) {
                                AppUtils.showToast(
                                        activity,
                                        (ViewGroup) view.findViewById(R.id.custom_toast_layout_id),
                                        activity.getResources().getString(R.string.cant_delete_paid_coupon),
                                        "error", false);

                            } else {
                                // Only the positive button acts. It hands this listener to the
                                // confirmation handler, while the negative button closes the
                                // dialog without a request.
                                new AlertDialog.Builder(activity)
                                        .setTitle(activity.getResources().getString(R.string.delete_coupon))
                                        .setMessage(activity.getResources().getString(R.string.confirm_delete_coupon))
                                        .setIcon(android.R.drawable.ic_dialog_alert)
                                        .setPositiveButton(android.R.string.yes, new CouponDeleteConfirmListener(this))
                                        .setNegativeButton(android.R.string.no, null).show();
                            }
                            break;
                        case R.id.menuVisible:
                            // The row's state is captured before the progress loader is shown and
                            // the request is sent, because onResult reads only these fields.
                            selectedCoupon = optionsListener.coupon;
                            selectedPosition = optionsListener.position;
                            selectedCouponView = this.optionsListener.viewHolder.invisibleLayout;
                            visibilityMenuItem = popupMenu.getMenu().getItem(0);
                            ((MyApp) activity).showProgress("");
                            // The state requested is the opposite of the current flag: "0" to hide
                            // a visible coupon, "1" to show a hidden one.
                            String state = optionsListener.coupon.isVisible() ? "0" : "1";
                            couponService.hideCoupon(optionsListener.coupon.getCouponId(), state);
                            break;
                    }
                    return false;
                }
            }
        }

    }
}

/*
 * Binds a list of content items into draggable rows, picking one row layout for the whole adapter
 * from a single view type and filling each row by casting the item to the concrete class that type
 * implies. Each constructor picks one of three interaction modes from the kind of listener it
 * receives: action buttons with animated removal, an on/off switch per row, or a click on the
 * whole row. Clicks are routed through each ItemHolder back to that listener. The holder reads
 * data and positions from view tags set during binding. For animated removal, the removal index is
 * shared between the disconnect click and the animation listener, so the row is only taken out of
 * the list once the animation ends.
 */
package app.adapters;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Paint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.animation.Animation;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.biz.dataManagement.BizMenuItem;
import com.biz.dataManagement.CartItem;
import com.biz.dataManagement.ContentHeader;
import com.biz.dataManagement.CouponData;
import com.biz.dataManagement.MeetingContent;
import com.biz.dataManagement.ProductData;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.woxthebox.draglistview.DragItemAdapter;

import devTools.AppUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;

/**
 * The adapter reads rows from its own items field for counting, binding and ids, while the list is
 * also handed to the base class through setItemList; the constructors pass the same list reference
 * to both.
 */
public class SelectorListAdapter extends DragItemAdapter<ContentHeader, SelectorListAdapter.ItemHolder> {
    private OnItemActionListener actionListener;
    private Animation.AnimationListener animationListener;
    private OnSwitchToggleListener switchListener;
    private OnContentClickListener contentListener;
    /**
     * Set by a disconnect click, then read by the animation listener when the removal animation
     * ends, so it always holds the index of the most recently disconnected row.
     */
    private int removePosition;
    private int mode; // 1: action mode, 2: switch mode, 3: content click mode
    private int viewType;
    private String currencySymbol;
    /**
     * Row width in pixels for this adapter's view type, taken from getWidthForType; used to work
     * out the length passed to onDisconnect.
     */
    private int itemWidth;
    ArrayList<ContentHeader> items;
    LayoutInflater inflater;

    /**
     * Converted once per adapter from dp to device pixels; bindData uses these for the image size
     * and its margins.
     */
    public final int marginStart = AppUtils.dpToPx(16);
    public final int imageWidth =  AppUtils.dpToPx(69);
    public final int imageHeight =  AppUtils.dpToPx(47);
    public final int topMarginSmall = AppUtils.dpToPx(10);
    public boolean checkable = false;

    /**
     * Switch mode (2): each row shows a toggle whose clicks are reported to the given listener. No
     * animation listener is created, so removal animation is only available if
     * setAnimateRemoval(true) is called later.
     */
    public SelectorListAdapter(ArrayList<ContentHeader> list, LayoutInflater inflater, int viewType, String currencySymbol, OnSwitchToggleListener listener) {
        this.items = list;
        this.viewType = viewType;
        this.inflater = inflater;
        setItemList(list);
        this.mode = 2;
        this.itemWidth = getWidthForType(viewType);
        this.currencySymbol = currencySymbol;
        this.switchListener = listener;
    }

    /**
     * Action mode (1): rows show action and disconnect buttons. The animation listener built here
     * finishes a disconnect by removing the row once the caller's animation ends.
     */
    public SelectorListAdapter(ArrayList<ContentHeader> list, LayoutInflater inflater, int viewType, String currencySymbol, OnItemActionListener listener) {
        this.items = list;
        this.viewType = viewType;
        this.inflater = inflater;
        setItemList(list);
        this.mode = 1;
        this.actionListener = listener;
        this.itemWidth = getWidthForType(viewType);
        this.currencySymbol = currencySymbol;
        // Handed to the listener's onDisconnect so that whoever runs the removal animation decides
        // when the data actually changes; start and repeat events are ignored.
        animationListener = new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Removes the index recorded by the last disconnect click from the list given to
                // this constructor, then redraws every row because all later positions have
                // shifted.
                list.remove(removePosition);
                SelectorListAdapter.this.notifyDataSetChanged();
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        };
    }

    /**
     * Content-click mode (3): the whole row is clickable and reports its item; no switch, drag
     * handle or disconnect button is shown.
     */
    public SelectorListAdapter(ArrayList<ContentHeader> list, LayoutInflater inflater, int viewType, String currencySymbol, OnContentClickListener listener) {
        this.items = list;
        this.viewType = viewType;
        this.inflater = inflater;
        setItemList(list);
        this.mode = 3;
        this.itemWidth = getWidthForType(viewType);
        this.currencySymbol = currencySymbol;
        this.contentListener = listener;
    }

    /**
     * Holds the views of one row. Which optional views are looked up depends on the item type, so
     * fields for other types stay null, and bindData only touches the fields its type's branch
     * found.
     */
    public class ItemHolder extends DragItemAdapter.ViewHolder implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
        TextView title;
        int itemType;
        TextView description;
        TextView additionalInfo;
        TextView additionalInfo2;
        TextView disconnectBtn;
        SwitchCompat connectSwitch;
        ConstraintLayout contentWrapper;
        LinearLayout separateLine;
        ImageView levelIcon;
        ImageView withIcon;
        ImageView dragImage;
        ViewStub expirationStub;
        TextView withName, actionBtn;
        // class
        TextView durationLabel;
        TextView priceText;
        // service
        TextView notes;
        // selection marker
        ConstraintLayout productSelected;
        /**
         * Captured from the inflated layout before any binding, so a recycled row that was painted
         * red for a discounted price can be put back to its original colours.
         */
        ColorStateList defaultInfoColors;

        ItemHolder(View itemView, int itemType) {
            // Registers dragImage as the drag handle and passes false so that a long press does
            // not start a drag; rows are moved only from the handle.
            super(itemView, R.id.dragImage, false);
            contentWrapper = itemView.findViewById(R.id.contentWrapper);

            // The holder is stored on its root view so a click deep inside the row can climb back
            // to the holder, as the disconnect branch of onClick does.
            itemView.setTag(this);
            // The separator is only looked up outside action mode, matching bindData, which only
            // makes it visible outside mode 1.
            if (mode != 1) {
                separateLine = itemView.findViewById(R.id.seperateLine);
            }
            title = itemView.findViewById(R.id.listTitle);
            description = itemView.findViewById(R.id.listDescription);
            levelIcon = itemView.findViewById(R.id.levelIcon);
            disconnectBtn = itemView.findViewById(R.id.disconnectBtn);
            this.itemType = itemType;
            additionalInfo = itemView.findViewById(R.id.itemAdditionalInfo);
            defaultInfoColors = additionalInfo != null ? additionalInfo.getTextColors() : null;
            additionalInfo2 = itemView.findViewById(R.id.itemAdditionalInfo2);
            connectSwitch = itemView.findViewById(R.id.connectSwitch);
            dragImage = itemView.findViewById(R.id.dragImage);
            // Types 1 to 3 share the product layout with an expiration stub. Type 4 is the class
            // layout with duration and price, and types 5 to 7 use the service layout with a
            // person, notes and a selection marker. Type 10 and others find only the common views
            // above.
            switch (itemType){
                case 1:
                case 2:
                case 3:
                    expirationStub = itemView.findViewById(R.id.stub_expiration);
                    break;
                case 4:
                    actionBtn = itemView.findViewById(R.id.actionBtn);
                    withName = itemView.findViewById(R.id.withName);
                    durationLabel = itemView.findViewById(R.id.durationLabel);
                    TextView withLabel = itemView.findViewById(R.id.withLabel);
                    priceText = itemView.findViewById(R.id.priceText);
                    break;
                case 5:
                case 6:
                case 7:
                    withName = itemView.findViewById(R.id.withName);
                    actionBtn = itemView.findViewById(R.id.actionBtn);
                    withIcon = itemView.findViewById(R.id.withIcon);
                    notes = itemView.findViewById(R.id.notes);
                    productSelected = itemView.findViewById(R.id.product_selected);
                    break;
                default:
                    break;
            }
        }

        /**
         * Fills one row from an item: first the title, description and image, then image geometry
         * and the mode-specific controls, then type-specific fields. Everything a recycled row may
         * carry over (visibility, text colour, strike-through) is set explicitly in the branches
         * that use it.
         */
        public void bindData(final ContentHeader list, final int position) {
            title.setText(list.getTitle());
            if (description != null) {
                description.setText(list.getDescription());
            }

            // Checked in this order, so a string containing both "http" and "file" is loaded as a
            // remote URL. Anything else is treated as a local path. A picked picture shows over the item's own.
            String image = list.getImagePath() != null ? list.getImagePath() : list.getImage();
            if (image.contains("http")) {
                RequestCreator request = Picasso.with(PaptapApplication.getAppContext()).load(AppUtils.resolveImageUrl(image));
                // Every image source is scaled to the same fixed pixel box, so rows line up
                // whatever the source size; one of imagePath or image must be non-null, or the
                // contains call throws.
                request.resize(imageWidth, imageHeight);
                request.into(levelIcon);
            } else if (image.contains("file")) {
                RequestCreator request = Picasso.with(PaptapApplication.getAppContext()).load(image);
                request.resize(imageWidth, imageHeight);
                request.into(levelIcon);
            } else {
                RequestCreator request = Picasso.with(PaptapApplication.getAppContext()).load(new File(image));
                request.resize(imageWidth, imageHeight);
                request.into(levelIcon);
            }

            // Edits the existing layout params in place instead of replacing them, which requires
            // levelIcon's parent to be a ConstraintLayout and contentWrapper's parent a
            // LinearLayout; the class layout (type 4) and action mode keep the sizes from XML.
            if (mode != 1 && itemType != 4) {
                ((ConstraintLayout.LayoutParams) levelIcon.getLayoutParams()).leftMargin = marginStart;
                ((ConstraintLayout.LayoutParams) levelIcon.getLayoutParams()).height = imageHeight;
                ((ConstraintLayout.LayoutParams) levelIcon.getLayoutParams()).width = imageWidth;
                // Type 6 rows drop the wrapper's bottom margin and use the smaller 10dp top margin
                // for the image; all other types use 16dp on both left and top.
                if (itemType == 6) {
                    ((LinearLayout.LayoutParams) contentWrapper.getLayoutParams()).bottomMargin = 0;
                    ((ConstraintLayout.LayoutParams) levelIcon.getLayoutParams()).topMargin = topMarginSmall;
                } else {
                    ((ConstraintLayout.LayoutParams) levelIcon.getLayoutParams()).topMargin = marginStart;
                }
            }

            // The position is kept in the button's tag so that onClick can record which index to
            // remove without asking the adapter.
            if (mode == 1) {
                disconnectBtn.setOnClickListener(this);
                disconnectBtn.setTag(position);
            } else {
                if (actionBtn != null) {
                    actionBtn.setVisibility(View.GONE);
                }
                disconnectBtn.setVisibility(View.GONE);
                dragImage.setVisibility(View.GONE);
                // Resource id 0 clears the background, leaving plain rows outside action mode.
                contentWrapper.setBackgroundResource(0);
                // In content mode the tag holds the item itself, not its position, so the click
                // listener receives the object directly.
                if (mode == 3) {
                    contentWrapper.setOnClickListener(this);
                    contentWrapper.setTag(list);
                } else {
                    connectSwitch.setVisibility(View.VISIBLE);
                    // The switch reports through a click listener rather than onCheckedChanged, so
                    // setting the state here while binding does not fire a toggle event.
                    connectSwitch.setChecked(list.isSelected());
                    connectSwitch.setOnClickListener(this);
                    // onClick reads this position back to fetch the item from items and pass both
                    // to the switch listener.
                    connectSwitch.setTag(position);
                }
                if (itemType != 5) {
                    separateLine.setVisibility(View.VISIBLE);
                }
            }

            switch (itemType) {
                case 1:
                    break;
                case 2:
                    // Type 2 items must be CouponData; the cast throws ClassCastException for any
                    // other content class.
                    CouponData coupon = (CouponData) list;
                    if (coupon.hasExpiration()) {
                        // Making a ViewStub visible inflates its layout the first time; after that
                        // the call only toggles the inflated view.
                        expirationStub.setVisibility(View.VISIBLE);
                    } else {
                        expirationStub.setVisibility(View.GONE);
                    }
                    description.setVisibility(View.VISIBLE);
                    description.setTextSize(14);
                    additionalInfo.setVisibility(View.INVISIBLE);
                    additionalInfo2.setVisibility(View.VISIBLE);
                    additionalInfo2.setTextSize(12);
                    StringBuilder stringBuilder = new StringBuilder();
                    stringBuilder.append(coupon.getAdditionalInfo());
                    stringBuilder.append(" ");
                    stringBuilder.append(PaptapApplication.getAppContext().getString(R.string.menu_label_289));
                    additionalInfo2.setText(stringBuilder.toString());
                    break;
                case 3:
                    BizMenuItem store = (BizMenuItem) list;
                    description.setVisibility(View.VISIBLE);
                    additionalInfo.setVisibility(View.VISIBLE);
                    // Locale.US keeps the count in ASCII digits whatever the device language is.
                    additionalInfo.setText(String.format(Locale.US, "%d", store.getCount()));
                    additionalInfo2.setVisibility(View.GONE);
                    break;
                case 10: {
                    ProductData product = (ProductData) list;
                    if (description != null) {
                        description.setVisibility(View.GONE);
                    }
                    additionalInfo.setVisibility(View.VISIBLE);
                    String price = product.getPrice();
                    String discountedPrice = product.getRegularPrice();
                    // Price and regular price are compared as strings, so "10" and "10.00" count
                    // as different and show the discounted style; equal strings show a single
                    // price.
                    if (!price.equals(discountedPrice)) {
                        additionalInfo2.setVisibility(View.VISIBLE);
                        additionalInfo.setText((currencySymbol + price));
                        additionalInfo.setTextColor(PaptapApplication.getAppContext().getResources().getColor(R.color.red));
                        additionalInfo2.setText(currencySymbol + discountedPrice);
                        // This replaces all paint flags with strike-through alone, which is why
                        // the equal-price branch clears only that one bit instead of resetting the
                        // flags.
                        additionalInfo2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        additionalInfo.setText((currencySymbol + price));
                        // Restores the colours captured in the constructor, undoing the red a
                        // recycled row may still show.
                        additionalInfo.setTextColor(defaultInfoColors);
                        additionalInfo2.setVisibility(View.GONE);
                        // Masking with the complement clears strike-through while keeping any
                        // other flags set on the view.
                        additionalInfo2.setPaintFlags(additionalInfo2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    break;
                }
                case 4:
                    CartItem cartItem = (CartItem) list;
                    if (mode == 1) {
                        Context context = PaptapApplication.getAppContext();
                        // Three labels matched by index to the colon-separated parts of the
                        // duration string, so the string must have at most three parts.
                        String[] durations = new String[]{context.getString(R.string.menu_label_381), context.getString(R.string.menu_label_446),
                                context.getString(R.string.menu_label_447)};
                        String string = cartItem.getDuration();
                        // Each non-zero part is written as value, space, label, with a comma after
                        // every part but the last. For example, "0:2:30" gives "2 L1,30 L2" and
                        // "1:0:0" gives "1 L0," before trimming.
                        String[] tokens = string.split(":");
                        final StringBuilder durationText = new StringBuilder();
                        int length = tokens.length;
                        for (int i = 0; i < length; i++) {
                            // Parts are compared as text, so only exactly "0" is skipped; "00"
                            // would still be printed.
                            if (tokens[i].equals("0")) {
                                continue;
                            }
                            durationText.append(tokens[i]);
                            durationText.append(" ");
                            durationText.append(durations[i]);
                            if (i != length - 1) {
                                durationText.append(",");
                            }
                        }
                        int textLength = durationText.length();
                        // Needed when the last parts are zero: the comma added after the final
                        // printed part is then left dangling, so "1 L0," becomes "1 L0". An
                        // all-zero duration yields an empty string.
                        if (textLength > 0 && durationText.charAt(textLength - 1) == ',') {
                            durationText.setLength(textLength - 1);
                        }
                        // The formatted text is written back to the cart item, so binding changes
                        // the model as well as the view.
                        cartItem.setDurationText(durationText.toString());
                        description.setText(cartItem.getDurationText());
                        additionalInfo2.setText(cartItem.getStatus());
                    } else {
                        durationLabel.setVisibility(View.GONE);
                        description.setVisibility(View.GONE);
                        connectSwitch.setVisibility(View.VISIBLE);
                        additionalInfo.setText(PaptapApplication.getAppContext().getResources().getString(R.string.future_dates));
                        // Outside action mode the second info field shows how many dates the item
                        // has, as a plain number.
                        additionalInfo2.setText((cartItem.getDates().size() + ""));
                    }
                    // A price of exactly zero shows a string resource instead of the currency
                    // amount; any other value is shown as symbol followed by the number.
                    if (cartItem.getPrice() == 0) {
                        priceText.setText(PaptapApplication.getAppContext().getResources().getString(R.string.menu_label_270));
                    } else {
                        priceText.setText((currencySymbol + cartItem.getPrice()));
                    }
                    withName.setText(list.getDescription());
                    actionBtn.setTag(list);
                    actionBtn.setOnClickListener(this);
                    break;
                case 5: {
                    MeetingContent meetingContent = (MeetingContent) list;

                    // Compares with the four-letter text "null", not with a Java null reference;
                    // any other value is resolved as an image URL, and otherwise the bundled
                    // avatar drawable is shown.
                    if (!meetingContent.getWithImage().equals("null")) {
                        Picasso.with(PaptapApplication.getAppContext())
                                .load(AppUtils.resolveImageUrl(meetingContent.getWithImage()))
                                .into(withIcon);
                    } else {
                        Picasso.with(PaptapApplication.getAppContext())
                                .load(R.drawable.avatar)
                                .into(withIcon);
                    }

                    withName.setText(meetingContent.getWithName());
                    // A zero price shows the same string resource that type 4 uses for zero; any
                    // other price is prefixed with the currency symbol.
                    if (meetingContent.getPrice() != 0) {
                        additionalInfo.setText((currencySymbol + meetingContent.getPrice()));
                    } else {
                        additionalInfo.setText(PaptapApplication.getAppContext().getString(R.string.menu_label_270));
                    }
                    notes.setVisibility(View.GONE);
                    actionBtn.setTag(list);
                    actionBtn.setOnClickListener(this);
                    break;
                }
                case 6:
                    withIcon.setVisibility(View.GONE);
                    withName.setVisibility(View.GONE);
                    ProductData productData2 = (ProductData) list;
                    // The selection marker is only updated in content mode; in other modes it
                    // keeps whatever state the layout or an earlier binding left.
                    if (mode == 3) {
                        if (list.isSelected()) {
                            productSelected.setVisibility(View.VISIBLE);

                        } else {
                            productSelected.setVisibility(View.GONE);

                        }
                    }
                    additionalInfo.setVisibility(View.VISIBLE);
                    String price2 = productData2.getPrice();
                    String discountedPrice2 = productData2.getRegularPrice();
                    if (!price2.equals(discountedPrice2)) {
                        additionalInfo2.setVisibility(View.VISIBLE);
                        additionalInfo.setText((currencySymbol + price2));
                        additionalInfo.setTextColor(PaptapApplication.getAppContext().getResources().getColor(R.color.red));
                        additionalInfo2.setText(currencySymbol + discountedPrice2);
                        additionalInfo2.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG);
                    } else {
                        additionalInfo.setText((currencySymbol + price2));
                        additionalInfo.setTextColor(defaultInfoColors);
                        additionalInfo2.setVisibility(View.GONE);
                        additionalInfo2.setPaintFlags(additionalInfo2.getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
                    }
                    // Notes are only set visible in action mode and are not hidden otherwise, so
                    // rows keep the notes visibility defined by the layout.
                    if (mode == 1) {
                        notes.setVisibility(View.VISIBLE);
                        notes.setText(productData2.getNotes());
                    }
                    actionBtn.setTag(list);
                    actionBtn.setOnClickListener(this);
                    break;
                case 7: {
                    // Type 7 shares the service layout with type 6, which hides these views, so
                    // they are set visible explicitly here.
                    withIcon.setVisibility(View.VISIBLE);
                    withName.setVisibility(View.VISIBLE);
                    notes.setVisibility(View.VISIBLE);
                    MeetingContent meetingContent = (MeetingContent) list;

                    if (!meetingContent.getWithImage().equals("null")) {
                        Picasso.with(PaptapApplication.getAppContext())
                                .load(AppUtils.resolveImageUrl(meetingContent.getWithImage()))
                                .into(withIcon);
                    } else {
                        Picasso.with(PaptapApplication.getAppContext())
                                .load(R.drawable.avatar)
                                .into(withIcon);
                    }

                    withName.setText(meetingContent.getWithName());
                    if (meetingContent.getPrice() != 0) {
                        additionalInfo.setText((currencySymbol + meetingContent.getPrice()));
                    } else {
                        additionalInfo.setText(PaptapApplication.getAppContext().getString(R.string.menu_label_270));
                    }
                    notes.setText(meetingContent.getNotes());
                    actionBtn.setTag(list);
                    actionBtn.setOnClickListener(this);
                    break;
                }
            }
        }

        /**
         * Routes clicks by view id to the listener for the current mode; each listener used here
         * is the one the constructor stored, and the others stay null.
         */
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.actionBtn:
                    if (actionListener != null) {
                        // Class rows report the button's parent view together with its on-screen
                        // coordinates, filled into a two-element array by getLocationOnScreen.
                        if (itemType == 4) {
                            View wrapper = ((View) v.getParent());
                            int[] location = new int[2];
                            wrapper.getLocationOnScreen(location);
                            actionListener.onAction(((View) v.getParent()), (ContentHeader) v.getTag(), itemType, location);
                        } else if (itemType == 6) {
                            actionListener.onAction(v, (ContentHeader) v.getTag(), itemType, null);
                        } else if (itemType == 5 || itemType == 7) {
                            // Service and meeting rows pass the item's position from
                            // getPositionForItem, wrapped as a one-element array in the same
                            // modifier parameter.
                            actionListener.onAction(v, (ContentHeader) v.getTag(), itemType, new int[]{getPositionForItem((ContentHeader) v.getTag())});
                        }
                    }
                    break;
                case R.id.disconnectBtn:
                    // Climbs two levels from the button to the row root, whose tag is the
                    // ItemHolder set in the constructor.
                    View topView = (View) v.getParent().getParent();
                    ((ItemHolder) topView.getTag()).setIsRecyclable(false);
                    // Stops the row being reused while it animates out, and records the index that
                    // the animation listener will remove when the animation ends.
                    removePosition = (int) v.getTag();
                    // The length passed on is the row width times the number of rows that will
                    // remain. For example, type 4 with five rows gives 194dp in pixels times 4.
                    actionListener.onDisconnect(topView, getItemWidth() * (items.size() - 1), itemType, animationListener);
                    break;
                case R.id.contentWrapper:
                    // Receives the item stored in the wrapper's tag, not a position, so it stays
                    // correct even if positions shift after binding.
                    contentListener.onContentClick((ContentHeader) v.getTag());
                    break;
                case R.id.connectSwitch:
                    // The click fires after the switch has toggled, so isChecked is the new state
                    // that the user just chose.
                    int position = (int) v.getTag();
                    switchListener.onSwitchToggled(items.get(position), position, ((SwitchCompat) v).isChecked());
                    break;
            }
        }

        /**
         * Returning true consumes the long click, so a long press on a row starts neither a drag
         * nor any other handler.
         */
        @Override
        public boolean onItemLongClicked(View view) {
            return true;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

        }
    }

    @Override
    public ItemHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        switch (viewType) {
            case 1:
            case 2:
            case 3:
            case 10:
                view = inflater.inflate(R.layout.list_selector_product, parent, false);
                break;
            case 4:
                view = inflater.inflate(R.layout.list_selector_class, parent, false);
                break;
            case 5:
            case 7:
                view = inflater.inflate(R.layout.list_selector_service, parent, false);
                break;
            case 6:
                view = inflater.inflate(R.layout.list_selector_service, parent, false);
                break;
            default:
                view = inflater.inflate(R.layout.list_selector_default, parent, false);
                break;
        }
        return new ItemHolder(view, viewType);
    }

    @Override
    public void onBindViewHolder(ItemHolder holder, int position) {
        // The base class does its own binding first; the row's content is then filled from items
        // at the same position.
        super.onBindViewHolder(holder, position);
        ContentHeader item = items.get(position);
        holder.bindData(item, position);
    }

    @Override
    public long getUniqueItemId(int position) {
        // The unique id is the item's id parsed as a decimal integer, so every id must be numeric;
        // otherwise Integer.valueOf throws NumberFormatException.
        return Integer.valueOf(items.get(position).getId());
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Every position returns the type given at construction, so one adapter never mixes
        // layouts or holder kinds.
        return viewType;
    }

    /**
     * Inserts the new item and then removes the one it pushed along; for example, replaceItem(X,
     * 1) on [A, B, C] gives [A, X, B, C] and then [A, X, C]. Nothing is redrawn until the caller
     * notifies the adapter.
     */
    public void replaceItem(ContentHeader item, int position) {
        items.add(position, item);
        items.remove(position + 1);
    }

    public interface OnItemActionListener {
        void onAction(View view, ContentHeader item, int type, int[] modifier);

        void onDisconnect(View view, int len, int type, Animation.AnimationListener listener);
    }

    public interface OnSwitchToggleListener {
        void onSwitchToggled(ContentHeader item, int position, boolean isChecked);
    }

    public interface OnContentClickListener {
        void onContentClick(ContentHeader item);
    }

    /**
     * When enabled, installs a listener that removes the recorded index from items once the
     * animation ends; when disabled, any listener already set is kept. In both cases the current
     * list is handed to the base class again and every row is redrawn.
     */
    public void setAnimateRemoval(boolean enabled) {
        if (enabled) {
            animationListener = new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    items.remove(removePosition);
                    SelectorListAdapter.this.notifyDataSetChanged();
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            };
        }
        // Re-registers items with the base class, so the drag code and this adapter read the same
        // list before the full refresh.
        setItemList(items);
        this.notifyDataSetChanged();
    }

    /**
     * Fixed row widths in dp per view type, converted to pixels, with 120dp for unknown types.
     * Only the length passed to onDisconnect depends on them.
     */
    public int getWidthForType(int viewType) {
        switch (viewType) {
            case 1:
                return AppUtils.dpToPx(130);
            case 2:
                return AppUtils.dpToPx(140);
            case 3:
                return AppUtils.dpToPx(135);
            case 4:
                return AppUtils.dpToPx(194);
            case 5:
                return AppUtils.dpToPx(139);
            case 6:
                return AppUtils.dpToPx(138);
            case 7:
                return AppUtils.dpToPx(166);
            default:
                return AppUtils.dpToPx(120);
        }
    }

    /**
     * Swaps only the list that this class reads for counts, binding, ids and animated removal, and
     * does not trigger a redraw.
     */
    public void setItems(ArrayList<ContentHeader> items) {
        this.items = items;
    }

    /**
     * Width in pixels computed once from the constructor's view type, so it does not follow later
     * changes to the list.
     */
    public int getItemWidth() {
        return itemWidth;
    }
}

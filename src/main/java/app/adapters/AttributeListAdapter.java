/*
 * Shows product attributes in a RecyclerView, one row per ProductAttribute with its 1-based index,
 * its name and its comma-joined values, and turns row taps and an options popup into listener
 * actions. Tapping a row or choosing edit calls onAttributeAction with "editAttribute". Choosing
 * delete records the attribute and its position in adapter fields, then asks for confirmation in a
 * dialog whose yes button is an AttributeDeleteListener holding this adapter. When a ShopAdminApi
 * result with action 6 reaches onResult2, those recorded fields decide which row is removed, so
 * the delete must start from the popup before that result arrives.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.view.menu.MenuBuilder;
import androidx.appcompat.view.menu.MenuPopupHelper;
import androidx.appcompat.widget.PopupMenu;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.ShopAdminApi;

import com.lormeDex.MyApp;
import com.biz.dataManagement.ProductAttribute;
import com.biz.dataManagement.ValueObject;
import com.paptap.pt407674.R;
import devTools.AppUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

@SuppressLint({"ParserError", "ParserError"})
public class AttributeListAdapter extends RecyclerView.Adapter<AttributeListAdapter.AttributeViewHolder> implements ShopAdminApi.Callback{

    Activity activity;
    // The constructor replaces this empty list with the caller's list reference, so removals in
    // onResult2 also change the caller's list.
    private ArrayList<ProductAttribute> attributes = new ArrayList<>();
    LayoutInflater inflater;
    // Every row inflates this layout, which must contain the attrIndex, attributeName, values and
    // textViewOptions ids that the holder looks up.
    private int layoutResId;
    private final AttributeActionListener listener;

    public AttributeListAdapter(Activity activity, ArrayList<ProductAttribute> attributes, int layoutResId, final AttributeActionListener listener){
        this.activity = activity;
        this.attributes = attributes;
        this.layoutResId = layoutResId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return attributes.size();
    }


    @Override
    public AttributeViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        inflater = LayoutInflater.from(activity);
        View view = inflater.inflate(layoutResId, parent, false);
        return new AttributeViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AttributeViewHolder holder, int position) {
        // The holder gets the position at bind time and captures it in its click handlers, so
        // actions report that index until the row is bound again.
        ProductAttribute attribute = attributes.get(position);
        holder.bind(attribute, listener, position);
    }

    class AttributeViewHolder extends RecyclerView.ViewHolder {
        TextView indexView;
        TextView nameView;
        TextView valuesView;
        View rootView;
        ImageView optionsView;

        AttributeViewHolder(View itemView) {

            super(itemView);
            indexView = itemView.findViewById(R.id.attrIndex);
            nameView = itemView.findViewById(R.id.attributeName);
            valuesView = itemView.findViewById(R.id.values);
            rootView = itemView;
            optionsView = itemView.findViewById(R.id.textViewOptions);

        }

        /**
         * Fills the row and installs both click handlers; the attribute and position are captured
         * by the anonymous listeners, so each action reports this bind's values.
         */
        void bind(final ProductAttribute attribute, final AttributeActionListener listener, final int position){

            // Shows the index 1-based with a trailing dot, e.g. position 0 becomes "1.".
            indexView.setText(String.format("%s.", position + 1));
            nameView.setText(String.format("%s:", AppUtils.unescapeQuotes(attribute.getName())));

            valuesView.setText("");

            // Collects each ValueObject's value string in order and hands the list to
            // AppUtils.joinWithSeparator with a comma.
            List<String> values = new LinkedList<>();
            for(ValueObject valueObject : attribute.getValues()){
                values.add(valueObject.getValue());
            }

            valuesView.setText(AppUtils.joinWithSeparator(values, ","));

            AppUtils.setImageTint(optionsView,
                    ContextCompat.getColor(activity, R.color.adminBlueDark));
            optionsView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A new popup is built on every tap, anchored to the options icon at the end
                    // side.
                    PopupMenu popup = new PopupMenu(activity, optionsView, Gravity.END);
                    //Inflating the Popup using xml file
                    popup.inflate(R.menu.attributes_actions);
                    popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                        @Override
                        public boolean onMenuItemClick(MenuItem menuItem) {
                            switch (menuItem.getItemId()){
                                case R.id.menuEdit:{
                                    // Edit hands the attribute and its bind-time position to the
                                    // listener right away, with no confirmation.
                                    selectedAttribute = attribute;
                                    listener.onAttributeAction(selectedAttribute, position, "editAttribute");
                                    break;
                                }
                                case R.id.menuDelete:{
                                    // Delete stores the attribute and position before the dialog
                                    // opens, because onResult2 reads these fields later to remove
                                    // the row and report it.
                                    selectedAttribute = attribute;
                                    selectedPosition = position;

                                    AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(
                                            activity);

                                    alertDialogBuilder.setTitle(activity.getResources().getString(R.string.delete_attribute));

                                    // The yes button passes the work to AttributeDeleteListener
                                    // with this adapter; no closes the dialog and leaves the list
                                    // as it is.
                                    alertDialogBuilder.setMessage(activity.getResources().getString(R.string.confirm_delete_attribute))
                                            .setIcon(android.R.drawable.ic_dialog_alert)
                                            .setPositiveButton(android.R.string.yes, new AttributeDeleteListener(AttributeListAdapter.this))
                                            .setNegativeButton(android.R.string.no, null)
                                            .show();

                                    break;
                                }
                            }
                            // Returning false reports the item as not consumed by this listener.
                            return false;
                        }
                    });
                    // MenuPopupHelper wraps the popup's menu, cast to MenuBuilder, and is what
                    // shows it, with icons forced visible and end gravity; PopupMenu.show() is not
                    // called here.
                    MenuPopupHelper menuHelper = new MenuPopupHelper(activity,
                            (MenuBuilder) popup.getMenu(), optionsView);
                    menuHelper.setForceShowIcon(true);
                    menuHelper.setGravity(Gravity.END);
                    menuHelper.show();
                }
            });

            // A tap anywhere on the row acts like choosing edit.
            rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onAttributeAction(attribute, position, "editAttribute");

                }
            });
        }

    }

    // The action is "editAttribute" for row taps and the edit item, or "deleted" from onResult2.
    public interface AttributeActionListener {

        public void onAttributeAction(ProductAttribute productAttribute, int position, String action);
    }

    // Set when delete is chosen in a row's popup and read by onResult2; until then they are null
    // and 0.
    ProductAttribute selectedAttribute;
    int selectedPosition;




    @Override
    public void onResult2(int action, Object obj) {
        // Only action 6 is handled and other results are ignored. The activity must be a MyApp, or
        // the cast throws ClassCastException.
        if (action == 6) {
            ((MyApp)activity).dismissProgress();
            // Removes the row at the stored position, then redraws all rows so their indexes are
            // renumbered; the listener gets the removed attribute with position 0.
            attributes.remove(selectedPosition);
            notifyDataSetChanged();
            listener.onAttributeAction(selectedAttribute, 0, "deleted");
        }

    }

}

/*
 * Binds a list of products into RecyclerView rows showing a name, a thumbnail and an active
 * switch. onCreateViewHolder inflates the caller's layout, and each ProductViewHolder.bind call
 * fills the row and installs fresh listeners for that product. Toggling the switch recolors it
 * using the appManagerColor setting and writes the new active flag straight into the product
 * objects. Taps and long presses are passed to the two listener interfaces given to the
 * constructor.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SwitchCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.PTProductObject;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.ImageManager;

@SuppressLint({"ParserError", "ParserError"})
public class ProductAdapter extends RecyclerView.Adapter<ProductAdapter.ProductViewHolder> {

    // Holds the caller's list itself; the switch handler mutates entries in place and reads them
    // by index.
    private ArrayList<PTProductObject> products = new ArrayList<>();
    private Activity activity;
    private int layoutId;
    public ImageManager iconLoader;

    public interface ProductClickListener {
       public void onProductClick(PTProductObject selectedItem);
    }

    public interface ProductLongClickListener {
        public void onProductLongClick(PTProductObject selectedItem);
    }


    private final ProductClickListener clickListener;
    private final ProductLongClickListener longClickListener;

    public ProductAdapter( Activity _activity, ArrayList<PTProductObject> _products, int _layoutId,final ProductClickListener onProductClickListener, final ProductLongClickListener onProductLongClickListener ) {

        activity = _activity;
        products = _products;
        layoutId = _layoutId;
        clickListener = onProductClickListener;
        longClickListener = onProductLongClickListener;

        iconLoader = new ImageManager(activity);

    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    @Override
    public void onBindViewHolder( final ProductViewHolder holder, final int position) {

        holder.bind(products.get(position), clickListener, longClickListener, position);

    }

    @Override
    public ProductViewHolder onCreateViewHolder( ViewGroup parent, int viewType ) {
        // Inflated against the parent without attaching, so the RecyclerView adds the view itself
        // while layout params still resolve against parent.
        View itemView = LayoutInflater.from(activity).inflate(layoutId, parent, false);

        return new ProductViewHolder(itemView);

    }

    // Non-static so bind can use the enclosing adapter's activity, iconLoader and products.
    class ProductViewHolder extends RecyclerView.ViewHolder {

        TextView nameText;
        ImageView image;
        SwitchCompat activeSwitch;

        public ProductViewHolder(View itemView) {
            super(itemView);

            nameText = (TextView) itemView.findViewById(R.id.txtName);
            image = (ImageView) itemView.findViewById(R.id.imgButton);
            activeSwitch = (SwitchCompat) itemView.findViewById(R.id.isActive);

        }

        void bind(final PTProductObject product,
        final ProductClickListener itemClickListener, final ProductLongClickListener itemLongClickListener,
        final int position) {

            nameText.setText(AppUtils.cleanText(product.getName()));

            // An empty image URL sets the gallery placeholder, which also replaces any thumbnail
            // left from a recycled row.
            if (!product.getImageUrl().isEmpty()) {

                iconLoader.loadThumbnail(product.getImageUrl(), activity, image, 150, 100);
            } else {
                image.setImageResource(R.drawable.gallery_placeholder);
            }


            // The checked state is set before this binding's listener is attached, so on a
            // recycled holder the previous listener fires; it only recolors the switch, matching
            // this block.
            if (product.isActive()) {
                activeSwitch.setChecked(true);
                activeSwitch.getThumbDrawable().setColorFilter(AppUtils.adjustColor(Color.parseColor(AppUtils.getStringSetting("appManagerColor")), 0.10f), PorterDuff.Mode.MULTIPLY);
                activeSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getStringSetting("appManagerColor")), PorterDuff.Mode.MULTIPLY);

            } else {
                activeSwitch.setChecked(false);
                activeSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                activeSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
            }

            activeSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                    if (isChecked) {
                        activeSwitch.getThumbDrawable().setColorFilter(AppUtils.adjustColor(Color.parseColor(AppUtils.getStringSetting("appManagerColor")), 0.10f), PorterDuff.Mode.MULTIPLY);
                        activeSwitch.getTrackDrawable().setColorFilter(Color.parseColor(AppUtils.getStringSetting("appManagerColor")), PorterDuff.Mode.MULTIPLY);
                    }
                    else {
                        activeSwitch.getThumbDrawable().setColorFilter(Color.parseColor("#f1f1f1"), PorterDuff.Mode.MULTIPLY);
                        activeSwitch.getTrackDrawable().setColorFilter(Color.parseColor("#b9b8b8"), PorterDuff.Mode.MULTIPLY);
                    }

                }
            });

            // The position tag lets the click handler find the product index when tapped.
            activeSwitch.setTag(position);
            activeSwitch.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {


                    int index = (int) v.getTag();

                    PTProductObject temp = products.get(index);
                    SwitchCompat toggleButton = (SwitchCompat) v;

                    // Both the list entry at the tagged index and the product captured at bind
                    // time are updated; they are the same object unless the list changed after
                    // binding.
                    temp.setActive(toggleButton.isChecked());
                    product.setActive(toggleButton.isChecked());

                }
            });


            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {

                    itemClickListener.onProductClick(product);

                }
            });

            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {

                    itemLongClickListener.onProductLongClick(product);
                    // Returning false leaves the long press unconsumed, so the click listener may
                    // also run on release.
                    return false;

                }
            });
        }
    }

}

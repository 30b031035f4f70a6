/*
 * Shows categories in a RecyclerView, binding each row's name, product count and active state, and
 * turns row taps, the options button and the status icon into actions. Tapping the status icon
 * stores the category, its position, its icon and its row layout in adapter fields, shows progress
 * and asks ShopAdminApi to switch the status. onResult2 later reads those same fields to update
 * that row. Results reach the owner through CategoryActionListener: the row's own position for a
 * tap, -1 after a removal, and -2 with a message on failure. The options popup's listeners reach
 * back to the adapter through the holder's adapter field.
 */
package app.adapters;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import app.forms.ShopAdminApi;
import com.lormeDex.MyApp;
import com.biz.dataManagement.Category;
import com.paptap.pt407674.R;
import devTools.AppUtils;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint({"ParserError", "ParserError"})
public class CategoryAdapter  extends RecyclerView.Adapter<CategoryAdapter.CategoryViewHolder> implements ShopAdminApi.Callback {

    // Used as inflation context and resource source, and cast to MyApp for progress display, so it
    // must be a MyApp instance or those casts throw ClassCastException.
    Activity activity;

    // The constructor replaces this with the caller's own list object, so removals in onResult2
    // also change the caller's list.
    private ArrayList<Category> categories = new ArrayList<Category>();
    private int layoutResId;
    private final CategoryActionListener listener;

    // Selection state read by onResult2 for both result tags. The status-icon tap sets these four
    // fields, and only the latest tap is kept.
    Category selectedCategory;
    int selectedPosition;
    // Adapter-level copies of the tapped row's icon and layout, so the reply can restyle that row
    // without rebinding it.
    private ImageView statusIcon;
    private LinearLayout container;

    public CategoryAdapter(Activity activity, ArrayList<Category> cgs, int layoutResourceId, CategoryActionListener listener) {
        this.activity = activity;
        this.categories = cgs;
        this.layoutResId = layoutResourceId;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return categories.size();
    }

    @Override
    public CategoryAdapter.CategoryViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(layoutResId, parent, false);
        return new CategoryAdapter.CategoryViewHolder(view);
    }

    @Override
    public void onBindViewHolder(CategoryAdapter.CategoryViewHolder holder, int position) {
        final Category category = categories.get(position);
        // The position is captured in the row's click listeners. The notifyDataSetChanged call
        // after a removal rebinds rows so they pick up the shifted positions.
        holder.bind(category, listener, position);
    }

    @Override
    public void onResult2(int callbackTag, Object responde) {
        // Tag 10: on code "1" the entry at selectedPosition is removed and the owner gets position
        // -1. Any other code sends -2 with the server's message.
        if (callbackTag == 10) {
            ((MyApp) activity).dismissProgress();
            try {
                // A body that is not JSON, or that lacks "code" or "message", lands in the catch,
                // which reports -2 with "comunication_error".
                JSONObject response = new JSONObject(responde.toString());
                String code = response.getString("code");
                if (code.equals("1")) {
                    categories.remove(selectedPosition);
                    notifyDataSetChanged();
                    listener.onCategoryAction(selectedCategory, -1, "");
                } else {
                    listener.onCategoryAction(selectedCategory, -2, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onCategoryAction(selectedCategory, -2, "comunication_error");
            }
        }
        // Tag 9 flips the selected category's state. Example: an active category was sent "off".
        // On code "1" isActive() is still true, so the icon becomes ic_no_active with the border
        // tint, the row fades to 0.3 alpha and the model is set inactive. No callback follows a
        // success, only -2 on failure.
        if (callbackTag == 9) {
            ((MyApp) activity).dismissProgress();
            try {
                JSONObject response = new JSONObject(responde.toString());
                String code = response.getString("code");
                if (code.equals("1")) {
                    if (selectedCategory.isActive()) {
                        statusIcon.setImageResource(R.drawable.ic_no_active);
                        AppUtils.setImageTint(statusIcon, ContextCompat.getColor(activity, R.color.adminFormBorder));
                        container.setAlpha((float) (0.3));
                        selectedCategory.setActive(false);
                    } else {
                        statusIcon.setImageResource(R.drawable.ic_active);
                        AppUtils.setImageTint(statusIcon, ContextCompat.getColor(activity, R.color.adminBlueDark));
                        container.setAlpha((float) (1));
                        selectedCategory.setActive(true);
                    }
                } else {
                    listener.onCategoryAction(selectedCategory, -2, response.getString("message"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                listener.onCategoryAction(selectedCategory, -2, "comunication_error");
            }
        }
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {

        /**
         * Exposes the outer adapter so the menu click and menu item listeners can reach its
         * activity.
         */
        final CategoryAdapter adapter = CategoryAdapter.this;

        TextView nameText;
        TextView positionText;
        ImageView optionsButton;
        ImageView imageButton;
        ImageView statusIcon;
        LinearLayout contentLayout;


        CategoryViewHolder(View view) {
            super(view);
            nameText = (TextView) view.findViewById(R.id.txtName);
            positionText = (TextView) view.findViewById(R.id.txtPosition);
            optionsButton = (ImageView) view.findViewById(R.id.textViewOptions);
            statusIcon = (ImageView) view.findViewById(R.id.ic_active);
            imageButton = (ImageView) view.findViewById(R.id.imgButton);
            contentLayout = (LinearLayout) view.findViewById(R.id.contentLayout);
        }

        void bind(Category category, CategoryAdapter.CategoryActionListener listener, int position) {
            // Active rows get ic_active with the dark blue tint at full opacity. Inactive rows get
            // ic_no_active with the border colour at 0.3 alpha, the same styling onResult2 applies
            // after a toggle.
            if (category.isActive()) {
                statusIcon.setImageResource(R.drawable.ic_active);
                AppUtils.setImageTint(statusIcon, ContextCompat.getColor(activity, R.color.adminBlueDark));
                contentLayout.setAlpha((float) (1));
            } else {
                statusIcon.setImageResource(R.drawable.ic_no_active);
                AppUtils.setImageTint(statusIcon, ContextCompat.getColor(activity, R.color.adminFormBorder));
                contentLayout.setAlpha((float) (0.3));
            }
            nameText.setText(AppUtils.unescapeQuotes(category.getName().trim()));
            // Example: a product count of 5 gives "5 " followed by the products string in lower
            // case.
            positionText.setText(String.format("%s %s", category.getProductCount(), activity.getResources().getString(R.string.products).toLowerCase()));
            contentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onCategoryAction(category, position, "");
                }
            });
            // The image button is hidden on every bind.
            imageButton.setVisibility(View.GONE);
            optionsButton.setOnClickListener(new CategoryMenuClickListener(this, category, position));
            statusIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Marks this row as the target of the pending request. When the reply arrives,
                    // onResult2 uses these four fields, not the holder.
                    selectedCategory = category;
                    selectedPosition = position;
                    CategoryAdapter.this.statusIcon = CategoryViewHolder.this.statusIcon;
                    container = contentLayout;
                    ((MyApp) activity).showProgress("");
                    // Sends the opposite of the current state: "off" for an active category, "on"
                    // otherwise. The adapter itself receives the reply in onResult2.
                    new ShopAdminApi(activity, CategoryAdapter.this).setCategoryStatus(category.getId(), category.isActive() ? "off" : "on");
                }
            });
        }
    }

    // position is the row index for a row tap, -1 after a confirmed removal and -2 for a failure.
    // action carries the server message or "comunication_error" on -2 and is empty otherwise.
    public interface CategoryActionListener {
        public void onCategoryAction(Category category, int position, String action);
    }
}

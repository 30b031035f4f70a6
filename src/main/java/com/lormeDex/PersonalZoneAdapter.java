/*
 * Binds personal-zone entries to rows of a RecyclerView. Each row shows an icon, a label and an
 * optional counter. The icon file is picked from the entry's module type. Theme colours and the
 * theme URL come from the shared BizDataUtils.bizObject and preferences. Counter values come from
 * BizDataUtils.customerObject, keyed by module type. Each row stores its position in its tag, and
 * the adapter's onClick uses that tag to pass the item and position to the OnModuleClickListener.
 */
package com.lormeDex;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizPersonalZoneObject;
import com.biz.dataManagement.BizDataUtils;
import com.global.PaptapApplication;
import com.paptap.pt407674.R;

import devTools.AppUtils;
import devTools.ImageManager;

import java.util.List;

public class PersonalZoneAdapter extends RecyclerView.Adapter<PersonalZoneAdapter.ModuleViewHolder> implements View.OnClickListener {

  /**
   * Indexed directly by adapter position in both onBindViewHolder and onClick.
   */
  private List<BizPersonalZoneObject> items;
  private LayoutInflater inflater;
  private Activity activity;
  private ImageManager toolkit;
  private OnModuleClickListener listener;

  public interface OnModuleClickListener {
    void onItemClick(BizPersonalZoneObject item, int position);
  }
  /**
   * The ImageManager is built once here and reused for every row's SVG load.
   */
  public PersonalZoneAdapter(List<BizPersonalZoneObject> items, Activity activity, OnModuleClickListener listener) {
    this.items = items;
    this.inflater = activity.getLayoutInflater();
    this.activity = activity;
    this.toolkit = new ImageManager(activity);
    this.listener = listener;
  }

  @Override
  public int getItemCount() {
    return items.size();
  }

  @Override
  public void onClick(View v) {
    // The tag is reset on every bind, so a recycled row always reports the position it was last
    // bound to.
    int position = (int) v.getTag();
    listener.onItemClick(items.get(position), position);
  }

  @Override
  public void onBindViewHolder(ModuleViewHolder holder, int position) {
    holder.bind(items.get(position), position);
  }

  @Override
  public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
    View v = this.inflater.inflate(R.layout.personal_zone_layout_item, parent, false);
    return new ModuleViewHolder(v);
  }


  public class ModuleViewHolder extends RecyclerView.ViewHolder {

    ImageView icon;
    TextView badge;
    TextView activeCount;
    TextView label;

    public ModuleViewHolder(View v) {
      super(v);
      this.icon = v.findViewById(R.id.moduleImage);
      this.badge = v.findViewById(R.id.num_txt);
      this.activeCount = v.findViewById(R.id.activeNumber);
      this.label = v.findViewById(R.id.moduleLabel);
    }

    public void bind(BizPersonalZoneObject item, int position) {
      // A module type that is not listed leaves iconImage empty. It then takes the SVG branch with
      // an empty file name.
      String iconImage = "";
      String module = item.getModuleType();
      switch (module) {
        case "punchpass":
          iconImage = "mod11.svg";
          break;
        case "membership":
          iconImage = "mod14.svg";
          break;
        case "notifications":
          iconImage = "bell";
          break;
        case "subscriptions":
          iconImage = "mod10.svg";
          break;
        case "requests":
          iconImage = "mod8.svg";
          break;
        case "orders":
          iconImage = "mod9.svg";
          break;
        case "documents":
          iconImage = "mod12.svg";
          break;
        case "benefits":
          iconImage = "benefit.svg";
          break;
        case "invitefriends":
          iconImage = "infite_friend.svg";
          break;
        case "appointments":
          iconImage = "mod17.svg";
          break;
        case "wishlist":
          iconImage = "mod33.svg";
          break;
      }
      itemView.setTag(position);
      // Every row's click goes to the adapter's own onClick, which reads the position back from
      // the tag set just above.
      itemView.setOnClickListener(PersonalZoneAdapter.this::onClick);

      // "bell" is a marker rather than a file. Notifications use the bundled drawable, tinted with
      // the theme icon colour, instead of a downloaded SVG.
      if (!iconImage.equals("bell")) {
        String imgUrl = String.format("%s/templates/%s/%s",
                AppUtils.getStringPreference("themeUrl", activity),
                BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName(), iconImage);

        // The file name and a "theme/<themeName>" folder go along with the URL, together with the
        // theme icon colour.
        toolkit.loadSvgCached(
                imgUrl,
                iconImage,
                this.icon,
                String.format("theme/%s", BizDataUtils.bizObject.getThemeObject().getTarget().getThemeName()),
                BizDataUtils.bizObject.getThemeObject().getTarget().getIconColor(),50,50);
      } else {
        this.icon.setImageResource(R.drawable.ic_notifications);
        AppUtils.setImageTint(this.icon,Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getIconColor()));

      }


      // Color.parseColor throws IllegalArgumentException on text it cannot parse. The theme colour
      // strings must therefore be valid colour values such as "#RRGGBB".
      this.icon.getBackground().setColorFilter(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getIconBackgroundColor()), PorterDuff.Mode.SRC_ATOP);


      this.label.setText(item.getLabel());
      this.label.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getLabelColor()));

      this.activeCount.setBackgroundColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCounterBackgroundColor()));
      this.activeCount.setTextColor(Color.parseColor(BizDataUtils.bizObject.getThemeObject().getTarget().getCounterTextColor()));

      // Subscriptions and punchpass show an "N active" text; every other module shows the raw
      // count as a badge. A count of "0" hides both views. With no count for the module,
      // both views are hidden as well.
      String num = (String) BizDataUtils.customerObject.getCounters().get(module);
      if ((null != num) && (!item.getModuleType().equals("subscriptions") && !item.getModuleType().equals("punchpass"))) {
        if (!num.equals("0")) {
          this.badge.setText(num);
          this.badge.setVisibility(View.VISIBLE);
        } else this.badge.setVisibility(View.INVISIBLE);
        this.activeCount.setVisibility(View.INVISIBLE);
      } else if ((item.getModuleType().equals("subscriptions") || item.getModuleType().equals("punchpass")) && null != num) {
        if (!num.equals("0")) {
          String activeNum = PaptapApplication.getAppContext().getString(R.string.number_active);
          // The "#number#" token in the number_active string is replaced by the count. For a count
          // of "3", the text carries 3 in that place.
          String numberOfActive = activeNum.replace("#number#", num);
          this.activeCount.setText(numberOfActive);
          this.badge.setVisibility(View.INVISIBLE);
          this.activeCount.setVisibility(View.VISIBLE);
        } else {
          this.badge.setVisibility(View.INVISIBLE);
          this.activeCount.setVisibility(View.INVISIBLE);
        }
      } else {
        this.badge.setVisibility(View.INVISIBLE);
        this.activeCount.setVisibility(View.INVISIBLE);
      }
    }
  }

}

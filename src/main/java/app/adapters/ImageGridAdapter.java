package app.adapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizLevelData;
import com.paptap.pt407674.R;

import java.util.List;

import devTools.AppUtils;
import devTools.ImageManager;

/**
 * Grid of level images. An icon is a full URL or a file under <paptapUrl>/bizImages. A tap hands
 * the level to the click listener, a long press to the select listener.
 */
public class ImageGridAdapter extends RecyclerView.Adapter<ImageGridAdapter.ImageViewHolder> {

    public interface ItemClickListener {
        void onItemClick(PTBizLevelData item);
    }

    public interface ItemSelectListener {
        void onItemSelected(PTBizLevelData item);
    }

    private final Activity activity;
    private final List<PTBizLevelData> items;
    private final int layoutId;
    private final ItemClickListener clickListener;
    private final ItemSelectListener selectListener;
    private final ImageManager imageLoader;

    public ImageGridAdapter(Activity activity, List<PTBizLevelData> items, int layoutId, ItemClickListener clickListener, ItemSelectListener selectListener) {
        this.activity = activity;
        this.items = items;
        this.layoutId = layoutId;
        this.clickListener = clickListener;
        this.selectListener = selectListener;
        this.imageLoader = new ImageManager(activity);
    }

    static class ImageViewHolder extends RecyclerView.ViewHolder {
        ImageView image;

        ImageViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.gridImage);
        }
    }

    @Override
    public ImageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ImageViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ImageViewHolder holder, int position) {
        final PTBizLevelData item = items.get(position);
        String icon = item.getIcon();
        String url = AppUtils.resolveUrl(String.format("%s/bizImages/%s", AppUtils.getStringPreference("paptapUrl", activity), icon), icon);
        imageLoader.displayForced(url, activity, holder.image, String.format("bizImages/%s", BizDataUtils.bizObject.getBizId()), 200, 200, false);

        holder.itemView.setOnClickListener(v -> clickListener.onItemClick(item));
        holder.itemView.setOnLongClickListener(v -> {
            selectListener.onItemSelected(item);
            return true;
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

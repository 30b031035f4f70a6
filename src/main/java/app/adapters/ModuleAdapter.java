package app.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.biz.dataManagement.BizDataUtils;
import com.biz.dataManagement.PTBizModData;
import com.biz.dataManagement.PTBizThemeObject;
import com.paptap.pt407674.R;

import java.util.ArrayList;

import devTools.AppUtils;
import devTools.ImageManager;

/**
 * Module cards for a RecyclerView. Each card shows the module icon (the theme's mod<id>.svg) and
 * its name in the theme text color; a tap hands the module to the listener.
 */
public class ModuleAdapter extends RecyclerView.Adapter<ModuleAdapter.ModuleViewHolder> {

    public interface OnModuleClickListener {
        void onModuleSelected(PTBizModData module);
    }

    private final Activity activity;
    private final ArrayList<PTBizModData> modules;
    private final int layoutId;
    private final OnModuleClickListener listener;
    private final ImageManager imageLoader;

    public ModuleAdapter(Activity activity, ArrayList<PTBizModData> modules, int layoutId, OnModuleClickListener listener) {
        this.activity = activity;
        this.modules = modules;
        this.layoutId = layoutId;
        this.listener = listener;
        this.imageLoader = new ImageManager(activity);
    }

    static class ModuleViewHolder extends RecyclerView.ViewHolder {
        ImageView icon;
        TextView name;

        ModuleViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.moduleIcon);
            name = itemView.findViewById(R.id.moduleName);
        }
    }

    @Override
    public ModuleViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false);
        return new ModuleViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ModuleViewHolder holder, int position) {
        final PTBizModData module = modules.get(position);
        PTBizThemeObject theme = BizDataUtils.bizObject.getThemeObject().getTarget();

        holder.name.setText(module.getName().trim().replaceAll("\\\\'", "'").replaceAll("\\\\\"", "\""));
        holder.name.setTextColor(Color.parseColor(theme.getTextColor()));

        String themeName = theme.getThemeName();
        String fileName = String.format("mod%s.svg", module.getKey());
        String url = String.format("%s/templates/%s/%s", AppUtils.getStringPreference("themeUrl", activity), themeName, fileName);
        imageLoader.loadSvgCached(url, fileName, holder.icon, String.format("theme/%s", themeName), theme.getTextColor(), 40, 40);

        holder.itemView.setOnClickListener(v -> listener.onModuleSelected(module));
    }

    @Override
    public int getItemCount() {
        return modules.size();
    }
}

package com.talriro.general.libsUi.chinesesort;

import android.support.v7.widget.RecyclerView;

import com.talriro.general.item.WePrayUserItem;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Base of the sorted people lists: holds the items (the callers' own objects, not copies) and
 * leaves rows and headers to the subclass.
 */
public abstract class CityListAdapter<VH extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<VH> {

    private final ArrayList<WePrayUserItem> items = new ArrayList<>();

    public void clear() {
        items.clear();
        notifyDataSetChanged();
    }

    public void addAll(Collection<WePrayUserItem> collection) {
        items.addAll(collection);
        notifyDataSetChanged();
    }

    public WePrayUserItem getItem(int position) {
        return items.get(position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}

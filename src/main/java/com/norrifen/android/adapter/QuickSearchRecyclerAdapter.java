/*
 * Shows search results as cinema rows in a RecyclerView and reports a tapped cinema through
 * Callback. setItems either replaces or extends the backing list and then redraws everything.
 * Every row uses the same cinema layout, and only Cinema entries are filled in.
 */
package com.norrifen.android.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.android.R;
import com.norrifen.commonlib.model.Cinema;
import com.norrifen.commonlib.model.search.BaseSearchData;

import java.util.ArrayList;
import java.util.List;

public class QuickSearchRecyclerAdapter extends RecyclerView.Adapter<QuickSearchRecyclerAdapter.ViewHolder> {

    private List<BaseSearchData> items = new ArrayList<>();

    private Callback callback;

    public QuickSearchRecyclerAdapter(Callback callback) {
        this.callback = callback;
    }

    public void setItems(List<BaseSearchData> data, boolean clean) {
        // With clean false, the new data is appended after the current items.
        if (clean) {
            items.clear();
        }
        items.addAll(data);
        notifyDataSetChanged();
    }

	@Override
    public QuickSearchRecyclerAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_item_cinema, parent, false);
        ViewHolder holder = new ViewHolder(v);
        // The holder is also stored as the item view's tag.
        holder.itemView.setTag(holder);
        return holder;
    }

    @Override
    public void onBindViewHolder(QuickSearchRecyclerAdapter.ViewHolder holder, int pos) {
        // Entries that are not Cinema are skipped, so this call does not fill their row.
        if (items.get(pos) instanceof Cinema) {
        final Cinema item = (Cinema) items.get(pos);
        if (item != null) {
            holder.titleSi.setText(item.getTitleSi());
                ImageLoader.getInstance().displayImage(item.getImage().getSmall(), holder.logo);
            // A new listener is set on each bind, so a click reports the item that the row
            // currently shows.
            holder.root.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    callback.onSearchResultClick(item);
                }
            });
        }
	}
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
    
	/**
	 * root is the child with id root inside the inflated view, not the item view itself, and it is
	 * the view that receives click listeners.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {
		public final View root;
		public final TextView titleSi;
		public final ImageView logo;

        public ViewHolder(View root) {
            super(root);
            this.root = root.findViewById(R.id.root);
            this.titleSi = (TextView) root.findViewById(R.id.title_si);
            this.logo = (ImageView) root.findViewById(R.id.img_logo);
        }
    }

    public interface Callback {
        void onSearchResultClick(Cinema event);
    }

}

/*
 * Stand-in for MaterialLeanBack's LineAdapter (com.github.florent37.materialleanback.line), from an
 * outside library that no registry serves. Written from its callers (MaterialLeanBack's caller and the
 * repo's CellRecyclerView).
 * The adapter of MaterialLeanBack's vertical list: one row per line of the MaterialLeanBack.Adapter. The
 * first and last lines are empty placeholders; a line between is a LineViewHolder (view type -2002) or,
 * when isCustomView(line - 1), the Adapter's own custom holder.
 */
package com.github.florent37.materialleanback.line;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.florent37.materialleanback.MaterialLeanBack;

public class LineAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int VIEW_TYPE_LINE = -2002;
    private static final int VIEW_TYPE_PLACEHOLDER = -2001;

    private final MaterialLeanBack.Adapter mAdapter;

    public LineAdapter(MaterialLeanBack.Adapter adapter) {
        mAdapter = adapter;
    }

    public MaterialLeanBack.Adapter getMaterialLeanBackAdapter() {
        return mAdapter;
    }

    @Override
    public int getItemCount() {
        return mAdapter.getLineCount();
    }

    /** Line rows are -2002; a custom line's type is its row number, so its holder is made for that row. */
    @Override
    public int getItemViewType(int position) {
        if (position == 0 || position == getItemCount() - 1) {
            return VIEW_TYPE_PLACEHOLDER;
        }
        return mAdapter.isCustomView(position - 1) ? position : VIEW_TYPE_LINE;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Context context = parent.getContext();
        if (viewType == VIEW_TYPE_PLACEHOLDER) {
            return new RecyclerView.ViewHolder(new View(context)) { };
        }
        if (viewType != VIEW_TYPE_LINE) {
            return mAdapter.getCustomViewForRow(parent, viewType);
        }
        LinearLayout line = new LinearLayout(context);
        line.setOrientation(LinearLayout.VERTICAL);
        line.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                RecyclerView.LayoutParams.WRAP_CONTENT));
        TextView title = new TextView(context);
        line.addView(title);
        RecyclerView cells = new RecyclerView(context);
        cells.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        line.addView(cells, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        return new LineViewHolder(line, title, cells, mAdapter);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof LineViewHolder) {
            ((LineViewHolder) holder).bind(position);
        } else if (getItemViewType(position) != VIEW_TYPE_PLACEHOLDER) {
            mAdapter.onBindCustomView(holder, position);
        }
    }
}

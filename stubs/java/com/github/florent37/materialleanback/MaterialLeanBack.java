/*
 * Stand-in for MaterialLeanBack (com.github.florent37.materialleanback), an outside library that no
 * registry serves; the repo holds its CellRecyclerView. Written from its callers (CatchUpWeekFragment,
 * CatchUpWeekAdapter); it has only the members they use.
 * A vertical CellRecyclerView with one row per line of the Adapter (the first and last are empty
 * placeholders): a line row (LineViewHolder) holds
 * the line's title and a horizontal RecyclerView of the line's cells, each cell a CardView around the
 * Adapter's own ViewHolder; a custom row holds the Adapter's custom view for that line.
 */
package com.github.florent37.materialleanback;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.florent37.materialleanback.line.LineAdapter;
import com.github.florent37.materialleanback.line.LineViewHolder;

import java.util.ArrayList;
import java.util.List;

public class MaterialLeanBack extends FrameLayout {

    private final CellRecyclerView mRecyclerView;

    public MaterialLeanBack(Context context) {
        this(context, null);
    }

    public MaterialLeanBack(Context context, AttributeSet attrs) {
        super(context, attrs);
        mRecyclerView = new CellRecyclerView(context);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(context));
        addView(mRecyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(Adapter adapter) {
        adapter.mLineAdapter = new LineAdapter(adapter);
        mRecyclerView.setAdapter(adapter.mLineAdapter);
    }

    /** The line rows now laid out, top to bottom. */
    public List<LineViewHolder> getVisibleLineViewHolders() {
        List<LineViewHolder> holders = new ArrayList<>();
        for (int i = 0; i < mRecyclerView.getChildCount(); i++) {
            RecyclerView.ViewHolder holder = mRecyclerView.getChildViewHolder(mRecyclerView.getChildAt(i));
            if (holder instanceof LineViewHolder) {
                holders.add((LineViewHolder) holder);
            }
        }
        return holders;
    }

    /** The cells' RecyclerView of the given line, or null when that line is not laid out. */
    public RecyclerView getRecyclerView(int row) {
        for (LineViewHolder holder : getVisibleLineViewHolders()) {
            if (holder.getRow() == row) {
                return holder.getRecyclerView();
            }
        }
        return null;
    }

    /** A cell's view; row is the line it is bound in. */
    public static class ViewHolder {
        public final View itemView;
        public int row;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    /** Tells the lines, their cells and their titles, and makes and binds the cells' views. */
    public abstract static class Adapter<VH extends ViewHolder> {

        private LineAdapter mLineAdapter;

        public abstract int getLineCount();

        public abstract int getCellsCount(int row);

        /** parent is the cell's CardView; row is the line the cell is made for. */
        public abstract VH onCreateViewHolder(ViewGroup parent, int row);

        public abstract void onBindViewHolder(VH viewHolder, int position);

        /** Asked for every line row, never for the placeholder lines. */
        public abstract String getTitleForRow(int row);

        /** A custom line shows getCustomViewForRow's view instead of a title and cells. */
        public boolean isCustomView(int row) {
            return false;
        }

        public RecyclerView.ViewHolder getCustomViewForRow(ViewGroup parent, int row) {
            return null;
        }

        public void onBindCustomView(RecyclerView.ViewHolder viewHolder, int row) {
        }

        /** A line's cells' RecyclerView came on screen. */
        public void childRowAttached(RecyclerView recyclerView, int row) {
        }

        /** A line's cells' RecyclerView went off screen. */
        public void childRowDetached(RecyclerView recyclerView, int row) {
        }

        /** Rebinds every line and cell. */
        public void notifyDataSetChanged() {
            if (mLineAdapter != null) {
                mLineAdapter.notifyDataSetChanged();
            }
        }
    }
}

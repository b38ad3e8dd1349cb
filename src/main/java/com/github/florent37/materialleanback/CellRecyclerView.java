/*
 * Tells the lean-back adapter when a nested row list enters or leaves the window, so that adapter
 * can track each row's inner RecyclerView. The attach and detach overrides check that the adapter
 * is a LineAdapter. They resolve the child's adapter position and, for line rows only, take the
 * inner list from its LineViewHolder. Both pass that inner list and position to the lean-back
 * adapter.
 */
package com.github.florent37.materialleanback;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.github.florent37.materialleanback.line.LineAdapter;
import com.github.florent37.materialleanback.line.LineViewHolder;

public class CellRecyclerView extends RecyclerView {

    public CellRecyclerView(Context context) {
        super(context);
    }

    public CellRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CellRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        // With any other adapter type, attaching a child does only the default RecyclerView work.
        if(getAdapter() instanceof LineAdapter)
            onLineAttached(child, (LineAdapter) getAdapter());
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);
        // The adapter is read again here, so a swapped adapter decides whether detach
        // notifications go out.
        if(getAdapter() instanceof LineAdapter)
            onLineDetached(child, (LineAdapter) getAdapter());
    }

    /**
     * Returns null when the row's view type is not the line type or its holder is not a
     * LineViewHolder; both callers then send no notification.
     */
    private RecyclerView getRecyclerViewForRow(int position, View child, LineAdapter adapter) {
        RecyclerView recyclerView = null;
        // -2002 is the view type of a line row
        if (adapter.getItemViewType(position) == -2002) {
            RecyclerView.ViewHolder viewHolder = getChildViewHolder(child);
            if (viewHolder instanceof LineViewHolder) {
                return ((LineViewHolder)viewHolder).getRecyclerView();
            }
        }
        return recyclerView;
    }

    private void onLineAttached(View child, LineAdapter adapter) {
        // The adapter position, not the layout index, identifies the row to the lean-back adapter;
        // RecyclerView may report NO_POSITION while updates are pending.
        int childPositionForItem = getChildAdapterPosition(child);
        RecyclerView recyclerView = getRecyclerViewForRow(childPositionForItem, child, adapter);
        if (recyclerView != null) {
            adapter.getMaterialLeanBackAdapter().childRowAttached(recyclerView, childPositionForItem);
        }
    }

    private void onLineDetached(View child, LineAdapter adapter) {
        // Same lookup as on attach, so one row gets matching attach and detach calls with the same
        // inner list.
        int childPositionForItem = getChildAdapterPosition(child);
        RecyclerView recyclerView = getRecyclerViewForRow(childPositionForItem, child, adapter);
        if (recyclerView != null) {
            adapter.getMaterialLeanBackAdapter().childRowDetached(recyclerView, childPositionForItem);
        }
    }
}

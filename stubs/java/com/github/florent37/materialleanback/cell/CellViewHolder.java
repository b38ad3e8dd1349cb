/*
 * Stand-in for MaterialLeanBack's CellViewHolder (com.github.florent37.materialleanback.cell), from an
 * outside library that no registry serves. Written from its caller (CatchUpWeekFragment).
 * The holder of one cell in a line's RecyclerView: its view is a CardView around the view of the
 * MaterialLeanBack.Adapter's own ViewHolder.
 */
package com.github.florent37.materialleanback.cell;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;

import com.github.florent37.materialleanback.MaterialLeanBack;

public class CellViewHolder extends RecyclerView.ViewHolder {

    private final MaterialLeanBack.ViewHolder mViewHolder;

    public CellViewHolder(CardView cardView, MaterialLeanBack.ViewHolder viewHolder) {
        super(cardView);
        mViewHolder = viewHolder;
    }

    public MaterialLeanBack.ViewHolder getViewHolder() {
        return mViewHolder;
    }
}

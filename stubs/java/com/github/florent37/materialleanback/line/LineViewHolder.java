/*
 * Stand-in for MaterialLeanBack's LineViewHolder (com.github.florent37.materialleanback.line), from an
 * outside library that no registry serves. Written from its callers (CatchUpWeekFragment and the repo's
 * CellRecyclerView).
 * One line row: the line's title above a horizontal RecyclerView of the line's cells, which come from
 * the MaterialLeanBack.Adapter.
 */
package com.github.florent37.materialleanback.line;

import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.github.florent37.materialleanback.MaterialLeanBack;
import com.github.florent37.materialleanback.cell.CellViewHolder;

public class LineViewHolder extends RecyclerView.ViewHolder {

    private final TextView mTitle;
    private final RecyclerView mRecyclerView;
    private final MaterialLeanBack.Adapter mAdapter;
    private int mRow;

    @SuppressWarnings("unchecked")
    private final RecyclerView.Adapter<CellViewHolder> mCellAdapter = new RecyclerView.Adapter<CellViewHolder>() {
        @Override
        public int getItemCount() {
            return mAdapter.getCellsCount(mRow);
        }

        @Override
        public CellViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            CardView cardView = new CardView(parent.getContext());
            cardView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            MaterialLeanBack.ViewHolder viewHolder = mAdapter.onCreateViewHolder(cardView, mRow);
            cardView.addView(viewHolder.itemView);
            return new CellViewHolder(cardView, viewHolder);
        }

        @Override
        public void onBindViewHolder(CellViewHolder holder, int position) {
            MaterialLeanBack.ViewHolder viewHolder = holder.getViewHolder();
            viewHolder.row = mRow;
            mAdapter.onBindViewHolder(viewHolder, position);
        }
    };

    public LineViewHolder(View itemView, TextView title, RecyclerView recyclerView, MaterialLeanBack.Adapter adapter) {
        super(itemView);
        mTitle = title;
        mRecyclerView = recyclerView;
        mAdapter = adapter;
        mRecyclerView.setAdapter(mCellAdapter);
    }

    /** Shows the given line: its title and its cells. */
    void bind(int row) {
        mRow = row;
        mTitle.setText(mAdapter.getTitleForRow(row));
        mCellAdapter.notifyDataSetChanged();
    }

    public int getRow() {
        return mRow;
    }

    public RecyclerView getRecyclerView() {
        return mRecyclerView;
    }
}

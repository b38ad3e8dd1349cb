/*
 * Feeds a MaterialLeanBack view with catch-up TV programs: each day is a CatchUp in mItems, and
 * each line position maps to a day by pos / 2, with odd positions used as separator lines. Per-day
 * hour-window filters are built with updateRowFilters, then chosen with setFilter; they dim cells
 * outside the window and scroll each line to its first matching program. A scroll state saved when
 * a line detaches takes precedence over that filter scroll. Cell actions go to an
 * ItemActionListener, and expand and collapse flip the model's expanded flag before running the
 * holder's animation. Only the first day's line shows a live progress bar.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.os.Parcelable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.github.florent37.materialleanback.MaterialLeanBack;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.Period;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.animation.Animation;
import com.norrifen.tvlib.animation.TvExpandAnimation;
import com.norrifen.tvlib.model.CatchUp;
import com.norrifen.tvlib.model.ModelWrapper;
import com.norrifen.tvlib.widget.RecommendationBaseViewHolder;
import com.norrifen.tvlib.widget.RecommendationTvViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CatchUpWeekAdapter extends MaterialLeanBack.Adapter<CatchUpWeekAdapter.CatchUpHolderContainer> {

    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("HH:mm");
    /**
     * Remainder that marks separator lines in isCustomView: every odd line position.
     */
    private static final int PLACEHOLDER = 1;
    private static final int INVALID_PROGRESS = -1;

    private final List<CatchUp> mItems;
    private final int mExpandAnimationDuration;
    private ItemActionListener mItemActionListener;
    /**
     * Saved layout-manager state keyed by line position, not by real row; it is filled on detach
     * and emptied only by clearUserRowPositions.
     */
    private Map<Integer, Parcelable> mUserPositions = new HashMap<>();
    /**
     * Filters for each day, indexed by real row like mItems; null until the first updateRowFilters
     * and again after clearCatchUps.
     */
    private List<Row> mRows;
    /**
     * Index into each Row's filter list, or FILTER_POSITION_NONE when no filter is active.
     */
    private int mFilterPos = Filter.FILTER_POSITION_NONE;

    public void setItemActionListener(ItemActionListener itemActionListener) {
        mItemActionListener = itemActionListener;
    }

    /**
     * Sorted insert that keeps mItems in the order findIndex defines; it does not build filters
     * for the new day.
     */
    public void addCatchUp(CatchUp catchUp) {
        int index = findIndex(catchUp, mItems);

        mItems.add(index, catchUp);
    }

    public int getNumberOfCatchUps() {
        return mItems.size();
    }

    public void clearCatchUps() {
        mItems.clear();
        mRows = null;
    }

    public static class CatchUpHolderContainer extends MaterialLeanBack.ViewHolder {
        private final RecommendationTvViewHolder mHolder;

        public CatchUpHolderContainer(View view, RecommendationTvViewHolder holder) {
            super(view);
            mHolder = holder;
        }

        public RecommendationTvViewHolder getHolder() {
            return mHolder;
        }
    }

    /**
     * Row is a line position, converted to a day index before the cell lookup.
     */
    public ModelWrapper<Epg> getItem(int row, int position) {
        int idx = getRealRow(row);
        CatchUp catchUp = mItems.get(idx);

        return catchUp.get(position);
    }

    public CatchUpWeekAdapter(List<CatchUp> items, Context context) {
        mItems = items;
        mExpandAnimationDuration = context.getResources().getInteger(R.integer.expand_animation_duration);
    }

    @Override
    public CatchUpHolderContainer onCreateViewHolder(ViewGroup parent, int pos) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_recommendation_tv_item, parent, false);
        adjustView(view);

        TvExpandAnimation expand = new TvExpandAnimation(true);
        TvExpandAnimation collapse = new TvExpandAnimation(false);

        RecommendationTvViewHolder holder = new RecommendationTvViewHolder(view, expand, collapse, true);
        holder.disableDecoration();

        return new CatchUpHolderContainer(view, holder);
    }

    @Override
    public void onBindViewHolder(CatchUpHolderContainer holderContainer, int position) {
        final RecommendationTvViewHolder holder = holderContainer.getHolder();

        // The library stores the line position on the holder; halving it gives the day in mItems.
        final int row = holderContainer.row;
        final int idx = getRealRow(row);
        CatchUp catchUp = mItems.get(idx);

        // A cell index greater than the day's size binds nothing and leaves the holder showing its
        // previous content.
        if (catchUp.size() < position) {
            return;
        }

        ModelWrapper<Epg> modelWrapper = catchUp.get(position);
        Epg epg = modelWrapper.getModel();

        boolean todayCatchUp = isTodayCatchup(idx);
        bindTvViewHolder(epg, todayCatchUp, holder);

        // Dimming applies only while a filter is active; then every cell outside the filter's
        // first-to-last range is dimmed, which needs mRows already built for this day.
        if (mFilterPos != Filter.FILTER_POSITION_NONE && !keepItemHighlighted(idx, position)) {
            holder.dim(true);
        } else {
            holder.dim(false);
        }

        if (modelWrapper.isExpanded()) {
            holder.expanded();
        } else {
            holder.collapsed();
        }

        // The callbacks call mItemActionListener directly, so it has to be set before the user
        // interacts with any cell.
        holder.setItemActionListener(new RecommendationBaseViewHolder.ItemActionListener() {
            @Override
            public void onClick() {
                mItemActionListener.onItemClicked(row, position);
            }

            @Override
            public void onExpand() {
                // Expand is forwarded only when the model is collapsed, and collapse only when it
                // is expanded, so repeated key events are not reported twice.
                if (modelWrapper.isExpanded()) {
                    return;
                }

                mItemActionListener.onItemExpand(row, position);
            }

            @Override
            public void onCollapse() {
                if (!modelWrapper.isExpanded()) {
                    return;
                }

                mItemActionListener.onItemCollapse(row, position);
            }

            @Override
            public void onRelated() {
                mItemActionListener.onItemRelatedClicked(row, position);
            }

            @Override
            public void onPlay() {
                mItemActionListener.onItemPlay(row, position);
            }
        });
    }

    /**
     * Looks up the day's Row by real row index, then the active filter inside it.
     */
    private boolean keepItemHighlighted(int adapterRow, int position) {
        Row row = mRows.get(adapterRow);
        if (row != null) {
            if (row.filters.get(mFilterPos).isInRange(position)) {
                return true;
            }
        }

        return false;
    }

    /**
     * The expanded flag is set before the animation, so a rebind during the animation already
     * shows the expanded state; the click is reported once the animation finishes.
     */
    public void expand(final RecommendationTvViewHolder holder, final int row, final int pos) {
        ModelWrapper<Epg> modelWrapper = getItem(row, pos);
        modelWrapper.setExpanded(true);

        holder.expand(mExpandAnimationDuration, new Animation.Listener() {
            @Override
            public void onStart() {

            }

            @Override
            public void onFinish() {
                mItemActionListener.onItemClicked(row, pos);
            }
        });
    }

    /**
     * The model is marked collapsed even when no holder is visible, so a later bind shows it
     * collapsed. With animate set, the click is reported when the collapse animation starts.
     */
    public void collapse(final RecommendationTvViewHolder holder, final int row, final int pos, final boolean animate) {
        ModelWrapper<Epg> modelWrapper = getItem(row, pos);
        modelWrapper.setExpanded(false);

        if (holder == null)
            return;

        holder.collapse(mExpandAnimationDuration, new Animation.Listener() {
            @Override
            public void onStart() {
                if (animate) {
                    mItemActionListener.onItemClicked(row, pos);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    private void bindTvViewHolder(Epg epg, boolean todayCatchUp, RecommendationTvViewHolder holder) {
        holder.mTitle.setText(epg.getTitle());
        holder.mHours.setText(formatHours(epg.getmFromUTC(), epg.getmEndUTC()));
        holder.mDescription.setText(epg.getmDescription());
        ImageLoader.getInstance().displayImage(epg.getmImgHttp(), holder.mCoverImage);

        // Only the first item (today) can show the progress bar; other rows disable it.
        if (todayCatchUp) {
            // play progress bar
            DateTime currentTime = new DateTime(DateTimeZone.UTC);
            DateTime programFrom = Utils.createDateFromSeconds(epg.getmFromUTC());
            DateTime programTo = Utils.createDateFromSeconds(epg.getmEndUTC());

            int progress = getProgress(currentTime, programFrom, programTo);
            if (progress != INVALID_PROGRESS) {
                holder.showProgressBar(progress);
            } else {
                holder.disableProgressBar();
            }
        } else {
            holder.disableProgressBar();
        }
    }

    @Override
    public boolean isCustomView(int row) {
        // With PLACEHOLDER 1, positions 1, 3, 5 and so on are separators from getCustomViewForRow.
        return row % 2 == PLACEHOLDER;
    }

    @Override
    public void onBindCustomView(RecyclerView.ViewHolder custom, int row) {
        super.onBindCustomView(custom, row);
    }

    @Override
    public void childRowAttached(RecyclerView childRv, int pos) {
        // A line the user scrolled before gets its saved state back. Otherwise, with a filter
        // active, it jumps to the filter's scroll position. Any position beyond the child
        // adapter's count, including the Integer.MAX_VALUE marker for a window after all programs,
        // is clamped to the last item.
        if (mUserPositions.containsKey(pos)) {
            Parcelable state = mUserPositions.get(pos);
            childRv.getLayoutManager().onRestoreInstanceState(state);
        } else if (mFilterPos != Filter.FILTER_POSITION_NONE) {
            int scrollPosition = getScrollPositionForRow(getRealRow(pos));

            scrollPosition = isOutOfAdapterScope(childRv, scrollPosition) ?
                    childRv.getAdapter().getItemCount() - 1 :
                    scrollPosition;

            ((LinearLayoutManager) childRv.getLayoutManager()).scrollToPositionWithOffset(scrollPosition, 0);
        }
    }

    private boolean isOutOfAdapterScope(RecyclerView recyclerView, int scrollPosition) {
        // True only when the position is strictly greater than the item count; a missing view or
        // adapter counts as in scope.
        return recyclerView != null && recyclerView.getAdapter() != null &&
                recyclerView.getAdapter().getItemCount() < scrollPosition;
    }


    @Override
    public void childRowDetached(RecyclerView rv, int row) {
        // Saved on every detach, so once a line has been seen its own scroll always wins over
        // filter scrolling until clearUserRowPositions.
        mUserPositions.put(row, rv.getLayoutManager().onSaveInstanceState());
    }

    @Override
    public RecyclerView.ViewHolder getCustomViewForRow(ViewGroup parent, int pos) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_catchup_separator, parent, false);
        return new CatchUpSeparatorHolder(view);
    }

    @Override
    public int getLineCount() {
        // add two: first for LIVE cathup; second is placeholder for start and
        // second for the end.
        return mItems.size() * 2 + 2;
    }

    @Override
    public int getCellsCount(int pos) {
        int lastIdx = mItems.size() * 2;

        if (pos == 0 || pos == lastIdx) {
            return 0;
        }

        int row = getRealRow(pos);

        if (!mItems.isEmpty()) {
            return mItems.get(row).size();
        }

        return 0;
    }

    @Override
    public String getTitleForRow(int pos) {
        // Same pos / 2 mapping as the cells, so the title and the cells of one line come from the
        // same day.
        int row = getRealRow(pos);
        CatchUp catchUp = mItems.get(row);

        return catchUp.getName();
    }

    /**
     * Returns the index of the first element the new day compares greater than, so the list stays
     * in descending compareTo order. A day equal to an existing one goes after it, and a day
     * smaller than all goes to the end.
     */
    private int findIndex(CatchUp catchUp, List<CatchUp> items) {
        int index = 0;
        for (; index < items.size(); index++) {
            if (catchUp.compareTo(items.get(index)) > 0) {
                return index;
            }
        }

        return index;
    }

    private void adjustView(View view) {
        ((FrameLayout.LayoutParams) view.getLayoutParams()).topMargin = 0;
    }

    public int getRealRow(int pos) {
        return pos / 2;
    }

    // 20:00 - 21:00
    private String formatHours(long from, long to) {

        // Seconds are turned into millis-based times, then shown in the device's default zone, not
        // in UTC.
        DateTimeZone timeZone = DateTimeZone.getDefault();
        DateTime programFrom = Utils.createDateFromSeconds(from).withZone(timeZone);
        DateTime programTo = Utils.createDateFromSeconds(to).withZone(timeZone);

        return String.format("%s - %s",
                programFrom.toString(DATE_FORMATTER),
                programTo.toString(DATE_FORMATTER));
    }

    /**
     * @param current - current date time
     * @param from - program start date time
     * @param to - program end date time
     * @return - progress percents for program
     */

    private int getProgress(DateTime current, DateTime from, DateTime to) {
        return getProgress(current.getMillis(), from.getMillis(), to.getMillis());
    }

    /**
     * @param current - current time (millis)
     * @param from - program start time (millis)
     * @param to - program end time (millis)
     * @return - progress percents for program
     */

    private int getProgress(long current, long from, long to) {
        // Times outside the program return INVALID_PROGRESS. The multiplication by 100 comes
        // before the division, so from 0, to 3600000 and current 900000 give 90000000 / 3600000 =
        // 25 rather than 0.
        if (current < from || current > to) {
            return INVALID_PROGRESS;
        }

        long total = to - from;
        long progress = current - from;
        return (int) (100 * progress / total);
    }

    public void clearUserRowPositions() {
        mUserPositions.clear();
    }

    public void updateRowFilters(CatchUp catchUp, int filterCount, int filterHours) {
        // A new Row is built on each call and inserted, not replaced, so a day must be passed only
        // once per build.
        Row row = new Row();
        List<Filter> rowFilters = calculateRowFilters(catchUp, filterCount, filterHours);
        row.filters = rowFilters;
        if (mRows == null) {
            mRows = new ArrayList<>();
        }

        // mRows is indexed by real row, so the row goes where addCatchUp put the day in mItems;
        // setFilter with a real position needs every row built.
        mRows.add(mItems.indexOf(catchUp), row);
    }

    public void setFilter(int pos) {
        // Rebinds every line so dimming and scrolling follow the new filter; FILTER_POSITION_NONE
        // turns both off.
        mFilterPos = pos;
        notifyDataSetChanged();
    }

    private List<Filter> calculateRowFilters(CatchUp catchUp, int filterCount, int filterHours) {
        List<Filter> rowFilters = new ArrayList<>();

        // Filter i covers hours i*filterHours to (i+1)*filterHours from today's midnight in the
        // default zone; for example, filterHours 6 and filterCount 4 give 00-06, 06-12, 12-18 and
        // 18-24.
        for (int loop = 0; loop < filterCount; loop++) {
            DateTime fromDate = createDate(loop * filterHours);
            DateTime toDate = createDate((loop + 1) * filterHours);

            ArrayList<ModelWrapper<Epg>> filteredOut = new ArrayList<>();
            List<Integer> filtered = catchUp.filter(new EpgHourPredicate(fromDate, toDate), filteredOut);

            Filter filter = new Filter();

            int scrollPosition = 0;
            // Matching programs set the scroll to the first match, and the highlight range runs
            // from the first match to the last.
            if (filtered.size() > 0) {
                scrollPosition = filtered.get(0);
                filter.setFirstItem(filtered.get(0));
                filter.setLastItem(filtered.get(filtered.size() - 1));

            } else if (catchUp.size() > 0) {
               // With no match, the window is compared with the span from the first program's
               // start to the last program's start, moved onto the window's date. The result is
               // Integer.MAX_VALUE when the window lies after that span, Integer.MIN_VALUE when it
               // lies before, and 0 for a gap inside it. The two markers make isInRange false for
               // every cell.
               Period rowPeriodShifted = new Period(fromDate, toDate);

                int catchUpSize =catchUp.size();
                Period line = createPeriodWithShiftedDate(catchUp.get(0).getModel(),
                        catchUp.get(catchUpSize - 1).getModel(), fromDate);

                if (rowPeriodShifted.isAfter(line)) {
                    scrollPosition = Integer.MAX_VALUE;
                } else if (rowPeriodShifted.isBefore(line)) {
                    scrollPosition = Integer.MIN_VALUE;
                }
            }

            filter.setScrollPosition(scrollPosition);

            rowFilters.add(filter);
        }

        return rowFilters;
    }

    private DateTime createDate(int hours) {
        // Hours past 24 roll into days, so 30 gives tomorrow at 06:00 in the default zone, and 24
        // gives tomorrow's midnight.
        int days = hours / 24;
        hours = hours % 24;
        return new DateTime()
                .withZone(DateTimeZone.getDefault())
                .plusDays(days)
                .withTime(hours, 0, 0, 0);
    }

    private Period createPeriodWithShiftedDate(Epg from, Epg to, DateTime shiftedDate) {
        // EPG times are in seconds and are multiplied by 1000 for millis; the end of the span is
        // the last program's start, not its end.
        long realStart = from.getmFromUTC() * 1000L;
        long realEnd = to.getmFromUTC() * 1000L;

        return new Period(realStart, realEnd, DateTimeZone.getDefault())
                .generateNewWithShiftedDate(shiftedDate);
    }

    private boolean isTodayCatchup(int idx) {
        return idx == 0;
    }

    public int getScrollPositionForRow(int row) {
        // FILTER_POSITION_NONE (-1) is returned when no filter is active; otherwise mRows must
        // hold this real row.
        int position = Filter.FILTER_POSITION_NONE;
        if (mFilterPos != Filter.FILTER_POSITION_NONE) {
            position = mRows.get(row).filters.get(mFilterPos).getScrollPosition();
        }

        return position;
    }

    /**
     * Matches a program by time of day: its period is moved onto the window's date before the
     * touchesOther test, so programs from any day compare against the same hour window.
     */
    public class EpgHourPredicate implements Predicate<Epg> {
        private final Period mPeriod;

        public EpgHourPredicate(DateTime from, DateTime to) {
            mPeriod = new Period(from, to);
        }

        @Override
        public boolean test(Epg epg) {
            Period epgPeriod = epg.generateEpgPeriod();
            Period epgPeriodShifted = epgPeriod.generateNewWithShiftedDate(mPeriod);

            return epgPeriodShifted.touchesOther(mPeriod);
        }
    }

    private static class CatchUpSeparatorHolder extends RecyclerView.ViewHolder {
        public CatchUpSeparatorHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemActionListener {
        void onItemClicked(int rowIndex, int cellIndex);
        void onItemExpand(int rowIndex, int cellIndex);
        void onItemCollapse(int rowIndex, int cellIndex);
        void onItemRelatedClicked(int rowIndex, int cellIndex);
        void onItemPlay(int row, int pos);
    }

    public static class Filter {

        /**
         * Value of mFilterPos and of getScrollPositionForRow while no filter is selected.
         */
        public static final int FILTER_POSITION_NONE = -1;

        private int mScrollPosition;
        private int mFirstItem;
        private int mLastItem;

        public void setFirstItem(int firstItem) {
            mFirstItem = firstItem;
        }

        public void setLastItem(int lastItem) {
            mLastItem = lastItem;
        }

        public void setScrollPosition(int scrollPosition) {
            mScrollPosition = scrollPosition;
        }

        public int getScrollPosition() {
            return mScrollPosition;
        }

        /**
         * The Integer.MIN_VALUE and Integer.MAX_VALUE scroll markers mean no program matched the
         * window, so no cell is in range; otherwise the range from first to last is inclusive at
         * both ends.
         */
        public boolean isInRange(int itemPosition) {
            return (mScrollPosition > Integer.MIN_VALUE && mScrollPosition < Integer.MAX_VALUE) &&
                    mFirstItem <= itemPosition && mLastItem >= itemPosition;
        }
    }

    /**
     * Holds one Filter per filter index, in the order calculateRowFilters produced them, so
     * mFilterPos selects the same window on every day.
     */
    public static class Row {
        public List<Filter> filters;
    }
}

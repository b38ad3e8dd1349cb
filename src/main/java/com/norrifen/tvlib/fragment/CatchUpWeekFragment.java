/*
 * Shows one channel's catch-up programmes as horizontal rows, one row per day, reaching back as
 * far as both the user's and the channel's catch-up length allow. onResume clears the adapter and
 * starts one EPG request per day through the communication service, and updateContent turns each
 * day's stored programmes into CatchUp rows for the adapter. A timeline button filters the rows
 * and starts a chain that scrolls the visible rows one after another, with a progress indicator
 * shown until the last row is idle. An expanded item widens its row by a description width, and
 * mLastPosition records where, so the scroll arithmetic can allow for it.
 */
package com.norrifen.tvlib.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.github.florent37.materialleanback.MaterialLeanBack;
import com.github.florent37.materialleanback.cell.CellViewHolder;
import com.github.florent37.materialleanback.line.LineViewHolder;
import com.google.inject.Inject;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.analytics.AnalyticEvents;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.fragment.ProgressFragment;
import com.norrifen.commonlib.logic.EpgFullLogic;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.util.IntentBuilder;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.activity.TvExoPlayerActivity;
import com.norrifen.tvlib.adapter.CatchUpWeekAdapter;
import com.norrifen.tvlib.interfaces.RelatedListener;
import com.norrifen.tvlib.model.CatchUp;
import com.norrifen.tvlib.service.TvCommunicationService;
import com.norrifen.tvlib.widget.RecommendationTvViewHolder;
import com.norrifen.tvlib.widget.TimelineWidget;

import java.util.ArrayList;
import java.util.List;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class CatchUpWeekFragment extends ProgressFragment {

    private static final DateTimeFormatter DATE_FORMATTER = DateTimeFormat.forPattern("dd.MM.yyyy");

    /**
     * Passed to updateRowFilters with the timeline's interval count for every row added.
     */
    private static final int TIMELINE_INTERVAL = 3;
    /**
     * Day offsets count days back from today; getCatchUpName matches these two to pick the special
     * labels.
     */
    private static final int YESTERDAY_OFFSET = 1;
    private static final int TODAY_OFFSET = 0;

    private static final int SCROLL_ANIMATION_DELAY_MILLIS = 500;

    private ImageView mChannelLogo;
    private Channel mCurrentChannel;

    private ImageButton mClose;
    private TimelineWidget mTimelineWidget;

    private MaterialLeanBack mGridView;

    private String mToday;
    private String mYesterday;
    private String[] mDaysOfWeek;

    private int mRowExtendedWidth;
    /**
     * Row and column of the expanded item, or null when none is expanded. Set by expandItem,
     * cleared by collapseItem, and read when collapsing before a new expand and when correcting
     * scroll deltas.
     */
    private Pair<Integer, Integer> mLastPosition;

    private CatchUpWeekAdapter mAdapter;
    // catchup length in hours
    private int mHours;
    /**
     * Whole days between the start of the catch-up window and now, so downloadEpgList sends mDays
     * + 1 requests.
     */
    private int mDays;
    private int mRowItemMargin;
    private int mRowItemWidth;
    /**
     * Runs the posted scrolls; scrollGrid drops all pending ones before starting a new chain so
     * two chains never overlap.
     */
    private final Handler mHandler = new Handler();

    @Inject
    AnalyticsUtils mAnalyticsUtils;

    /**
     * Both values go into the arguments: the channel is read in onCreate, and the Epg later by
     * playItem to spot the programme already playing.
     */
    public static CatchUpWeekFragment getInstance(Channel channel, Epg epg) {
        Bundle args = new Bundle();
        args.putSerializable(Channel.BUNDLE, channel);
        args.putSerializable(Epg.BUNDLE, epg);

        CatchUpWeekFragment fragment = new CatchUpWeekFragment();
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mCurrentChannel = (Channel) getArguments().getSerializable(Channel.BUNDLE);
        }

        // A saved channel replaces the argument one, matching what onSaveInstanceState writes.
        if (savedInstanceState != null) {
            mCurrentChannel = (Channel) savedInstanceState.getSerializable(Channel.BUNDLE);
        }

        mToday = getString(R.string.today);
        mYesterday = getString(R.string.frag_catch_yesterday_label);
        mDaysOfWeek = getResources().getStringArray(R.array.days_of_week);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Emptying the rows first means each resume rebuilds them from fresh requests. mAdapter
        // must already exist, which onCreateContentView guarantees.
        mAdapter.clearCatchUps();
        // The window is the smaller of the two limits; with 168 hours for the user and 72 for the
        // channel, 72 hours are shown. Zero or less shows the empty content and sends no request.
        mHours = Math.min(TvinApp.getUserData().getCatchupLengthInHours(), mCurrentChannel.getCatchupLengthInHours());

        if (mHours > 0) {
            setContentShown(false);
            downloadEpgList(DateTime.now().minusHours(mHours));
        } else {
            setContentShown(true);
        }
    }

    @Override
    public View onCreateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.frag_catchup_week, container, false);

        mRowItemMargin = (int) getResources().getDimension(R.dimen.recommendation_item_horizontal_margin);
        mRowItemWidth = (int) getResources().getDimension(R.dimen.recommendation_tv_item_width);
        mRowExtendedWidth = (int) getResources().getDimension(R.dimen.recommendation_tv_description_container_width);

        mChannelLogo = (ImageView) rootView.findViewById(R.id.channel_logo);
        ImageLoader.getInstance().displayImage(mCurrentChannel.getThumbLargeUrl(), mChannelLogo);

        mClose = (ImageButton) rootView.findViewById(R.id.recommendations_close);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FragmentActivity activity;
                // The activity may be gone or finishing when the click arrives; back is pressed
                // only on a live one.
                if ((activity = CatchUpWeekFragment.this.getActivity()) == null || activity.isFinishing()) {
                    return;
                }
                activity.onBackPressed();
            }
        });

        mTimelineWidget = (TimelineWidget) rootView.findViewById(R.id.timeline_group);

        mTimelineWidget.setOnButtonCheckListener(new TimelineWidget.OnButtonCheck() {

            @Override
            public void checked(int position) {
                // Timeline buttons are tagged with their position, so the checked button's text is
                // found by tag and sent as the analytics value.
                String buttonDescription = ((Button) mTimelineWidget.findViewWithTag(position)).getText().toString();
                if (mAnalyticsUtils != null) {
                    mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                            .setScreenName("Catchup screen")
                            .setEventName("Catchup - Change timeline")
                            .addParam(AnalyticEvents.Params.TIMELINE_VALUE, buttonDescription)
                            .build()
                    );
                }
                // Remembered row positions are dropped before the new filter is set, so the
                // following scroll chain uses the filter's positions for every visible row.
                mAdapter.clearUserRowPositions();
                mAdapter.setFilter(position);
                scrollGrid();
            }

            @Override
            public void unchecked() {
                // Unchecking resets the filter with -1 and starts no scroll, so rows stay where
                // they are.
                mAdapter.setFilter(-1);
            }
        });

        // The adapter starts empty; updateEpgList appends the rows as day results are read.
        mAdapter = createAdapter(new ArrayList<CatchUp>());
        mGridView = (MaterialLeanBack) rootView.findViewById(R.id.grid_view);
        mGridView.setAdapter(mAdapter);

        return rootView;
    }

    private void scrollGrid() {
        // Progress stays visible until the chain in scrollToPositionWithPixels(List, int) finishes
        // the last visible row.
        showProgress(true);
        mHandler.removeCallbacksAndMessages(null);
        scrollToPositionWithPixels(mGridView.getVisibleLineViewHolders(), 0);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable(Channel.BUNDLE, mCurrentChannel);
    }

    @Override
    public void updateContent(Intent intent) {
        // The date extra is a day offset such as the 0, -1, -2 that downloadEpg sends; its
        // absolute value is the number of days back.
        final int paramDate = intent.getIntExtra(EpgFullLogic.EXTRA_PARAM_DATE, 0);
        final int days = Math.abs(paramDate);

        final DateTime now = DateTime.now();
        // For days = 2 the window runs from the start of two days ago to the start of yesterday;
        // for days = 0 it runs from the start of today to now.
        DateTime from = now.minusDays(days).withTimeAtStartOfDay();
        DateTime to = days == 0 ? now : now.minusDays(days - 1).withTimeAtStartOfDay();

        // The start is clamped to the catch-up window. At 10:00 with mHours = 30 and days = 1,
        // from moves from yesterday 00:00 to yesterday 04:00.
        if (from.isBefore(now.minusHours(mHours))) {
            from = now.minusHours(mHours);
        }
        updateEpgList(from, to);
        setContentShown(true);
        // scroll the first visible row to its last item
        mGridView.post(new Runnable() {
            @Override
            public void run() {
                // The visible lines exist only after layout, hence the post. Integer.MAX_VALUE is
                // clamped by calculateProperTargetPosition to the row's last index.
                List<LineViewHolder> lineViewHolders = mGridView.getVisibleLineViewHolders();
                if (!lineViewHolders.isEmpty()) {
                    scrollToPositionWithPixels(lineViewHolders.get(0), Integer.MAX_VALUE, 0, null);
                }
            }
        });
    }

    private CatchUpWeekAdapter createAdapter(List<CatchUp> catchUpList) {
        final CatchUpWeekAdapter adapter = new CatchUpWeekAdapter(catchUpList, getActivity());
        adapter.setItemActionListener(new CatchUpWeekAdapter.ItemActionListener() {

            @Override
            public void onItemClicked(int row, int position) {
                moveToItem(row, position);
            }

            @Override
            public void onItemRelatedClicked(int row, int position) {
                Epg epg = mAdapter.getItem(row, position).getModel();
                // Related titles are only forwarded when the host activity implements
                // RelatedListener; otherwise the click is ignored.
                if (!(getActivity() instanceof RelatedListener)) {
                    return;
                }
                if (mAnalyticsUtils != null) {
                    mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                            .setScreenName("Catchup screen")
                            .setEventName("Catchup - Show similar")
                            .addParam(AnalyticEvents.Params.ID, epg.getId())
                            .addParam(AnalyticEvents.Params.SHOW_NAME, epg.getTitle())
                            .build()
                    );
                }
                ((RelatedListener) getActivity()).onRelatedClicked(epg.getId(), epg.getTitle(), false);
            }

            @Override
            public void onItemPlay(int row, int position) {
                // The row is scrolled to the item before playback starts.
                moveToItem(row, position);
                playItem(row, position);
            }

            @Override
            public void onItemExpand(int row, int position) {
                // Only one item is expanded at a time: the previous one is collapsed without
                // animation before the new one expands.
                if (mLastPosition != null) {
                    collapseItem(mLastPosition.first, mLastPosition.second, false);
                }
                expandItem(row, position);
            }

            @Override
            public void onItemCollapse(int row, int position) {
                collapseItem(row, position, true);
            }

            private void playItem(int row, int position) {
                Epg epg = mAdapter.getItem(row, position).getModel();
                // The programme passed to getInstance; playEpg compares it with the chosen one.
                Epg currentEpg = (Epg) getArguments().getSerializable(Epg.BUNDLE);
                playEpg(epg, currentEpg);
                if (epg != null && mAnalyticsUtils != null) {
                    mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                            .setScreenName("Catchup screen")
                            .setEventName("Catchup - Play item")
                            .addParam(AnalyticEvents.Params.ID, epg.getId())
                            .addParam(AnalyticEvents.Params.SHOW_NAME, epg.getTitle())
                            .build()
                    );
                }
            }

            private void expandItem(int row, int position) {
                RecyclerView recyclerView = mGridView.getRecyclerView(row);
                // The holder is null when the item is not laid out; it is still passed to
                // adapter.expand, and the position is recorded either way.
                RecommendationTvViewHolder holder = findHolder(recyclerView, position);
                Epg epg = mAdapter.getItem(row, position).getModel();

                if (epg != null && mAnalyticsUtils != null) {
                    mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder()
                            .setScreenName("Catchup screen")
                            .setEventName("Catchup - Show description")
                            .addParam(AnalyticEvents.Params.ID, epg.getId())
                            .addParam(AnalyticEvents.Params.SHOW_NAME, epg.getTitle())
                            .build()
                    );
                }
                adapter.expand(holder, row, position);
                mLastPosition = new Pair<>(row, position);
            }

            private void collapseItem(int row, int position, boolean smooth) {
                RecyclerView recyclerView = mGridView.getRecyclerView(row);
                RecommendationTvViewHolder holder = findHolder(recyclerView, position);
                adapter.collapse(holder, row, position, smooth);
                // Cleared whether or not a holder was found, so scroll correction stops assuming a
                // widened item.
                mLastPosition = null;
            }

            // Returns null as soon as any lookup step fails: no recycler for the row, the item not
            // bound at that adapter position, or no container in the cell.
            private RecommendationTvViewHolder findHolder(RecyclerView recyclerView, int position) {
                if (recyclerView == null) {
                    return null;
                }
                CellViewHolder cellViewHolder = (CellViewHolder) recyclerView.findViewHolderForAdapterPosition(position);
                if (cellViewHolder == null) {
                    return null;
                }
                CatchUpWeekAdapter.CatchUpHolderContainer holderContainer = (CatchUpWeekAdapter.CatchUpHolderContainer) cellViewHolder.getViewHolder();
                if (holderContainer == null) {
                    return null;
                }
                return holderContainer.getHolder();
            }

        });
        return adapter;
    }

    @Override
    public String updateHeaderTitle() {
        return null;
    }

    private void downloadEpgList(DateTime timeFrom) {
        // With mHours = 72 at 10:00 the start is three days earlier at 10:00, giving mDays = 3 and
        // requests for offsets 0, -1, -2 and -3.
        mDays = Days.daysBetween(timeFrom.toLocalDateTime(), DateTime.now().toLocalDateTime()).getDays();
        for (int i = 0; i <= mDays; i++) {
            downloadEpg(mCurrentChannel, -i);
        }
    }

    private void downloadEpg(Channel channel, int day) {
        // Requests need an attached activity to start the service; they are dropped otherwise.
        if ((channel == null) || (getActivity() == null) || !isAdded()) {
            return;
        }

        Intent intent = IntentBuilder.buildCommunicationServiceIntent(
                CatchUpWeekFragment.this,
                "TVIN_INCOMING_ACTION_FULL_EPGS",
                CatchUpWeekFragment.class.getCanonicalName(),
                TvCommunicationService.class);
        // Each request names the channel by core id and the day as a non-positive offset, 0 being
        // today.
        intent.putExtra(EpgFullLogic.EXTRA_PARAM_COREID, mCurrentChannel.getCoreIdExt());
        intent.putExtra(EpgFullLogic.EXTRA_PARAM_DATE, day);
        getActivity().startService(intent);
    }

    // *********************************************** Create data content for adapter ***********************************************

    private synchronized void updateEpgList(DateTime from, DateTime to) {
        // Reads the stored programmes for the window, builds one empty row per day, fills them,
        // then appends each row and its timeline filters to the adapter.
        List<Epg> epgs = getDataModel().getEpgForChannelAndTimeframe(mCurrentChannel.getCoreIdExt(), from, to, false);
        List<CatchUp> catchUpList = createCatchupList(from, to);
        fillCatchupList(catchUpList, epgs, from);

        for (CatchUp catchUp : catchUpList) {
            mAdapter.addCatchUp(catchUp);
            mAdapter.updateRowFilters(catchUp, mTimelineWidget.getIntervalsCount(), TIMELINE_INTERVAL);
        }
        // Setting the adapter again makes the grid bind the rows just appended.
        mGridView.setAdapter(mAdapter);
    }

    private List<CatchUp> createCatchupList(DateTime from, DateTime to) {
        List<CatchUp> catchups = new ArrayList<>();

        DateTime now = DateTime.now();
        // At least one row is built: a today window from 00:00 to now gives 0 days, raised to 1. A
        // two-days-back window to the start of yesterday gives 1.
        int daysBetween = Days.daysBetween(from.withTimeAtStartOfDay(), to.withTimeAtStartOfDay()).getDays();
        if (daysBetween == 0) {
            daysBetween++;
        }

        // Days from the window's start day to today, used as the first row's offset; two days back
        // gives 2, so that row is named for that day.
        int offset = Days.daysBetween(from.withTimeAtStartOfDay(), now.withTimeAtStartOfDay()).getDays();

        for (int i = 0; i < daysBetween; i++) {
            int day = i + offset;
            catchups.add(new CatchUp(day, getCatchUpName(day), new ArrayList<Epg>()));
        }

        return catchups;
    }

    private void fillCatchupList(List<CatchUp> catchUpList, List<Epg> epgs, DateTime from) {
        for (Epg epg : epgs) {
            // The start time is in seconds and is turned into milliseconds for DateTime.
            DateTime epgTime = new DateTime(epg.getmFromUTC() * 1000L);
            // The row index is the distance in days from the window's start day; a programme on
            // the start day goes into row 0. Programmes past the last row are dropped.
            int daysBetween = Days.daysBetween(epgTime.withTimeAtStartOfDay(), from.withTimeAtStartOfDay()).getDays();
            daysBetween = Math.abs(daysBetween);
            if (daysBetween < catchUpList.size()) {
                catchUpList.get(daysBetween).addEpg(epg);
            }
        }
    }

    private String getCatchUpName(int dayOffset) {
        // The row's date is dayOffset days back from now; the sign of the offset is ignored.
        DateTime now = new DateTime().minusDays(Math.abs(dayOffset));
        String result;
        switch (dayOffset) {
            case TODAY_OFFSET:
                result = mToday;
                break;
            case YESTERDAY_OFFSET:
                result = mYesterday;
                break;
            default:
                // Joda numbers Monday as 1 and Sunday as 7, so subtracting one gives indexes 0 to
                // 6 into the days_of_week array.
                int dayOfWeek = now.getDayOfWeek();
                result = mDaysOfWeek[dayOfWeek - 1];
        }

        // The label is followed by the date in dd.MM.yyyy form.
        return String.format("%s %s", result, now.toString(DATE_FORMATTER));
    }

    private void moveToItem(int row, int column) {
        List<LineViewHolder> lineViewHolders = mGridView.getVisibleLineViewHolders();
        // Only a visible line with the matching row is scrolled. No listener is passed, so no
        // chain follows.
        for (LineViewHolder lineViewHolder : lineViewHolders) {
            if (lineViewHolder.getRow() != row) {
                continue;
            }
            scrollToPositionWithPixels(lineViewHolder, column, 0, null);
        }
    }

    private void playEpg(Epg epg, Epg currentEpg) {
        // Choosing the programme already playing just goes back; any other programme opens the
        // player with this channel and the chosen programme.
        if (currentEpg != null && currentEpg.equals(epg)) {
            getActivity().onBackPressed();
        } else {
            Intent intent = new Intent(getActivity(), TvExoPlayerActivity.class);
            intent.putExtra(Channel.BUNDLE, mCurrentChannel);
            intent.putExtra(Epg.BUNDLE, epg);
            startActivity(intent);
        }
    }

    /**
     * Works out a pixel delta from the first visible child's adapter position and its left edge.
     * When that child is not a CardView, for example when the row has no cards, the listener hears
     * idle at once so a running chain moves on.
     */
    private void scrollToPositionWithPixels(final LineViewHolder lineViewHolder, int number, final int index, final RecyclerView.OnScrollListener listener) {
        final RecyclerView lineRecycler = lineViewHolder.getRecyclerView();
        final View firstChildView = lineRecycler.getChildAt(0);
        if (!(firstChildView instanceof CardView)) {
            if (listener != null) {
                listener.onScrollStateChanged(lineRecycler, RecyclerView.SCROLL_STATE_IDLE);
            }
            return;
        }
        int currentPosition = lineRecycler.getChildLayoutPosition(firstChildView);
        int firstVisibleItemOffset = firstChildView.getLeft();
        int itemPadding = firstChildView.getPaddingLeft();

        int properTargetPosition = calculateProperTargetPosition(lineRecycler, number);
        // For example, width 200, margin 8 and padding 4 give 224 pixels per item.
        int fullItemWidth = calculateSingleItemWidth(mRowItemWidth, mRowItemMargin, itemPadding);

        int delta = calculateScrollDelta(fullItemWidth, currentPosition, firstVisibleItemOffset, properTargetPosition);
        // The description-width correction applies only to the row that holds the expanded item.
        if (mLastPosition != null && lineViewHolder.getRow() == mLastPosition.first) {
            delta += correctScrollWithDescriptionWidth(currentPosition, properTargetPosition, mLastPosition, mRowExtendedWidth);
        }

        // A zero delta produces no scroll and so no idle event, so the listener is called directly
        // to keep the chain going.
        if (delta == 0) {
            if (listener != null) {
                listener.onScrollStateChanged(lineRecycler, RecyclerView.SCROLL_STATE_IDLE);
            }
        } else {
            final int finalDelta = delta;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        // The listener is added before the scroll starts so it receives the idle
                        // state at the end.
                        lineRecycler.addOnScrollListener(listener);
                    }
                    lineRecycler.smoothScrollBy(finalDelta, 0);
                }
            });
        }
    }

    /**
     * Scrolls visible row index, and that row's idle event starts row index + 1. Progress is
     * hidden after the last row, or at once when index is past the list, including an empty list.
     */
    private void scrollToPositionWithPixels(final List<LineViewHolder> lineViewHolders, final int index) {
        if (index >= lineViewHolders.size()) {
            showProgress(false);
            return;
        }

        final LineViewHolder lineViewHolder = lineViewHolders.get(index);
        // The visible line's row is mapped to the adapter's row before asking the adapter which
        // item to scroll to.
        int realRow = mAdapter.getRealRow(lineViewHolder.getRow());
        int number = mAdapter.getScrollPositionForRow(realRow);
        scrollToPositionWithPixels(lineViewHolder, number, index, new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    boolean isLast = index == lineViewHolders.size() - 1;
                    if (isLast) {
                        showProgress(false);
                    } else {
                        scrollToPositionWithPixels(lineViewHolders, index + 1);
                    }
                    // The listener removes itself so later scrolls of this row do not advance the
                    // chain again.
                    recyclerView.removeOnScrollListener(this);
                }
                super.onScrollStateChanged(recyclerView, newState);
            }
        });
    }

    private int calculateScrollDelta(int fullItemWidth, int currentPosition, int firstVisibleItemOffset, int properTargetPosition) {
        // With 224-pixel items, first visible position 3 with its left edge at -50, and target 6,
        // the delta is 224 * 3 - 50 = 622 pixels.
        return fullItemWidth * (properTargetPosition - currentPosition) + firstVisibleItemOffset;
    }

    private int correctScrollWithDescriptionWidth(int currentPosition, int properTargetPosition, Pair<Integer, Integer> lastPosition, int descriptionWidth) {
        int delta = 0;
        // An expanded item between the current and target positions adds its extra width when
        // scrolling forward and takes it off going back. Expanded 4, current 2, target 6 gives
        // +width; current 6, target 2 gives -width.
        if (lastPosition.second >= currentPosition && lastPosition.second < properTargetPosition) {
            delta = descriptionWidth;
        } else if (lastPosition.second >= properTargetPosition && lastPosition.second < currentPosition) {
            delta = -descriptionWidth;
        }
        return delta;
    }

    private int calculateSingleItemWidth(int rowItemWidth, int rowItemMargin, int itemPadding) {
        // Item width plus margin and padding on both sides.
        return rowItemWidth + 2 * rowItemMargin + 2 * itemPadding;
    }

    private int calculateProperTargetPosition(RecyclerView recyclerView, int targetPosition) {
        int lastPosition;
        // Targets past the end clamp to the last index: with 10 items, Integer.MAX_VALUE becomes
        // 9. An empty row gives -1.
        lastPosition = recyclerView.getAdapter().getItemCount() - 1;
        return targetPosition > lastPosition ? lastPosition : targetPosition;
    }
}

/*
 * A vertical scroll view that lays out items in rows of equal height. It snaps the scroll to whole
 * rows and enlarges the row nearest the centre by shrinking its padding. Rows can be built only
 * after onSizeChanged has measured the view and set the row height. Views passed to addViews
 * earlier are stored and loaded then. Two CountDownTimers delay work: m_Timer snaps and reports
 * the row after scrolling settles, and m_TimerPositioner scrolls to a chosen index. Item tags, the
 * three parallel item lists and m_ItemIndexLastPlayed must all use the same index.
 */
package com.norrifen.commonlib.carousel;

import android.content.Context;
import android.content.res.Configuration;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.norrifen.commolib.R;
import com.norrifen.commonlib.util.Utils;

import java.util.ArrayList;

public class ZoomedCarousel extends ScrollView {

    private static final String TAG = "SiOL/ZoomedCarousel";
    private static final int SCALE_FACTOR = 6;
    private final FrameLayout.LayoutParams m_ImageLayout;
    private LinearLayout m_Container;
    private ArrayList<ImageView> m_Items;
    private ArrayList<LinearLayout> m_ItemsFramesInner;
    private ArrayList<FrameLayout> m_ItemsFramesOuter;
    /**
     * Last vertical scroll offset, read by m_Timer to pick the row to snap to.
     */
    private int m_LastY;
    private boolean m_Measured;
    /**
     * Set on touch release so the first snap after a drag does not report the row; the snap's own
     * scroll then reports it once it settles.
     */
    private boolean m_SupressEvent;
    /**
     * Starts as CANCEL so scrolls made by code before any touch do not start the snap timer.
     */
    private int m_LastMotionAction;
    /**
     * Scroll offset of the last item minus 4 pixels; beyond it, the snap always reports the row.
     */
    private int m_BottomTriggeringMarker;
    private int ITEM_HEIGHT;
    private int ITEM_PADDING_H;
    private int ITEM_PADDING_V;
    private int MAX_ITEMS;
    private int MAX_SIDE_ITEMS;
    private int m_ItemIndexLastPlayed;
    /**
     * Last row reported through onScrollStopped, so the same row is not reported twice in a row.
     */
    private int m_ItemIndexLastStopped;
    private ZoomScrollChangedListener m_Listener;
    private PlayerType mPlayerType = null;
    private ArrayList<ViewCollection> m_ItemsAboutToLoad;

    /**
     * -1 means no explicit target, which makes m_TimerPositioner fall back to the initial index.
     */
    private int m_ItemIndexToMove, m_ItemIndexInitial;


    public ZoomedCarousel(Context context, PlayerType playerType, ZoomScrollChangedListener listener) {
        super(context);
        m_ItemIndexLastStopped = -1;
        m_ItemIndexLastPlayed = -1;
        m_ItemIndexToMove = -1;
        m_ImageLayout = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);

        mPlayerType = playerType;
        m_LastMotionAction = MotionEvent.ACTION_CANCEL;
        LayoutInflater vi = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        vi.inflate(R.layout.view_carousel_container, this);
        m_Container = (LinearLayout) findViewById(R.id.CarouselContainer);

        m_Listener = listener;

        setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        setVerticalFadingEdgeEnabled(false);
        setVerticalScrollBarEnabled(false);
    }

    public void setCurrentIndex(int index) {
        // Repeating the current index or passing -1 does nothing, so no listener call and no
        // redraw happen.
        if (m_ItemIndexLastPlayed != index && index != -1) {
            moveToIndex(index);
            setBorderAt(index);
            m_ItemIndexLastPlayed = index;
        }
    }

    private int getCurrentPlayedIndex() {
        return m_ItemIndexLastPlayed;
    }

    /**
     * Returns the new index, or -1 when already on the last item, without wrapping round.
     */
    public int setNexItem() {
        if (getCurrentPlayedIndex() + 1 < getItemSize()) {
            setCurrentIndex(getCurrentPlayedIndex() + 1);
            return getCurrentPlayedIndex();
        } else
            return -1;
    }

    public int setPrevItem() {
        if (getCurrentPlayedIndex() - 1 >= 0) {
            setCurrentIndex(getCurrentPlayedIndex() - 1);
            return getCurrentPlayedIndex();
        } else
            return -1;
    }

    public void setItemWithIndex(int index) {
        setCurrentIndex(index);
    }

    private int getItemSize() {
        if (m_Items == null)
            return 0;
        return m_Items.size();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {

        // Scroll offset i*ITEM_HEIGHT centres item i, because MAX_SIDE_ITEMS empty rows pad the
        // top. Example: t=530 and ITEM_HEIGHT=200 give position 3, so items 1 to 5 are resized.
        int position = Math.round(t / ((float) ITEM_HEIGHT));
        int lowerMargin = position - MAX_SIDE_ITEMS;
        int higherMargin = position + MAX_SIDE_ITEMS;
        for (int i = lowerMargin; i <= higherMargin; i++) {
            zoomOnItem(i, t, false);
        }
        m_LastY = t;
        // During a fling after release, every scroll step restarts the 333 ms timer, so the snap
        // runs only once scrolling has been still that long.
        if (m_LastMotionAction == MotionEvent.ACTION_UP) {
            m_Timer.cancel();
            m_Timer.start();
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        m_LastMotionAction = ev.getAction();
        // Stops a pending snap so it does not move the list while the finger is on it.
        if (m_LastMotionAction == MotionEvent.ACTION_MOVE || m_LastMotionAction == MotionEvent.ACTION_DOWN) {
            m_Timer.cancel();
            m_Listener.inCarousselTouch();
        }
        if (m_LastMotionAction == MotionEvent.ACTION_UP) {
            m_SupressEvent = true;
            m_Timer.cancel();
            m_Timer.start();
        }
        return super.onTouchEvent(ev);
    }

    public void addViews(ArrayList<ViewCollection> list, int startIndex) {
        // Recorded before loading because loadItems ends by calling moveToIndexInitial with this
        // index.
        m_ItemIndexLastPlayed = startIndex;
        m_ItemIndexInitial = startIndex;
        m_ItemIndexToMove = -1;
        if (m_Measured)
            loadItems(list);
        else
            m_ItemsAboutToLoad = list;
    }

    public int getItemWidth() {
        if (m_Measured == false) {
            throw new IllegalArgumentException("Carousel is not ready");
        }
        // Example: ITEM_HEIGHT=200 gives padding 43 and width 100+86=186.
        return ITEM_HEIGHT / 2 + 2 * ITEM_PADDING_H;
    }

    public int getItemWidthZoomed() {
        if (m_Measured == false) {
            throw new IllegalArgumentException("Carousel is not ready");
        }

        // Example: ITEM_HEIGHT=200 gives 2*(200+86)=572 for MATCHES and 1.5*286=429 for other
        // types.
        double coef = mPlayerType == PlayerType.MATCHES ? 2 : 1.5;
        return (int) (coef * (ITEM_HEIGHT + 2 * ITEM_PADDING_H));
    }

    public void moveToIndex(int index) {
        // The scroll happens when m_TimerPositioner finishes, 100 ms later, and that also reports
        // the row through notifyObserver.
        m_ItemIndexToMove = index;
        m_TimerPositioner.start();
    }

    public void moveToIndexInitial(int index) {
        if (index > -1) {
            m_ItemIndexInitial = index;
            m_ItemIndexLastPlayed = index;
            // Clears any pending target so the positioner takes its initial-index branch.
            m_ItemIndexToMove = -1;
            if (m_Measured) {
                setBorderAt(index);
                m_TimerPositioner.start();
            }
            return;
        }
    }

    public void setBorderAt(int index) {
        if (m_ItemsFramesInner == null) {
            return;
        }
        // Only real items are in this list, with no padding rows, so the index matches item tags.
        for (int i = 0; i < m_ItemsFramesInner.size(); ++i) {
            CarouselImageHolder item = (CarouselImageHolder) m_ItemsFramesInner.get(i);
            item.setBorderDrawing(false);
        }

        ((CarouselImageHolder) m_ItemsFramesInner.get(index)).setBorderDrawing(true);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        if (m_Measured == false) {
            // Runs only on the first size change; later resizes keep the first row height.
            m_Measured = true;
            MAX_ITEMS = getBestItemsCount(h);
            // Example: h=1000 with 5 rows gives ITEM_HEIGHT 200, vertical padding 33 and
            // horizontal padding 43.
            ITEM_HEIGHT = Math.round(h / ((float) MAX_ITEMS));
            ITEM_PADDING_V = ITEM_HEIGHT / SCALE_FACTOR;
            ITEM_PADDING_H = ITEM_HEIGHT / SCALE_FACTOR + 10;

            // Null makes loadItems use any list stored by addViews before measurement.
            loadItems(null);
            m_Listener.onCarouselReady(ITEM_HEIGHT);
        }
    }

    private void notifyObserver(int index) {

        for (int i = index - MAX_SIDE_ITEMS; i <= index + MAX_SIDE_ITEMS; i++) {
            // Override is true so rows near the ends are resized even outside the scroll bounds
            // checked by zoomOnItem.
            zoomOnItem(i, index * ITEM_HEIGHT, true);
        }

        if (m_ItemIndexLastStopped != index) {
            m_ItemIndexLastStopped = index;
            m_Listener.onScrollStopped(index);
        }
    }

    private void zoomOnItem(int index, int scrollY, boolean overrideCondition) {
        if (m_Items == null) {
            return;
        }
        if (index < 0 || index >= m_Items.size()) {
            return;
        }
        if (!overrideCondition && (scrollY < 0 || scrollY > m_BottomTriggeringMarker)) {
            return;
        }

        // Padding shrinks as the row nears the centre. Example: ITEM_HEIGHT 200 and distance 100
        // give padding 16, distance 0 gives 0 (largest), and a distance of ITEM_HEIGHT or more
        // restores the resting padding of 33.
        int distance = Math.abs(index * ITEM_HEIGHT - scrollY);
        distance = distance > ITEM_HEIGHT ? ITEM_HEIGHT : distance;
        int vp = distance / SCALE_FACTOR;

        LinearLayout inner = m_ItemsFramesInner.get(index);
        FrameLayout outer = m_ItemsFramesOuter.get(index);
        inner.setPadding(ITEM_PADDING_H, vp, ITEM_PADDING_H, vp);
        outer.setPadding(0, vp, 0, vp);
    }

    private void addChildView(View vLeft, View vRight, View text, View alertPoint) {
        if (!m_Measured) {
            throw new IllegalArgumentException("Carousel is not ready");
        }

        ImageView leftView = null;
        ImageView rightView = null;

        // Only these two types get a row; any other left view is skipped without error.
        if (vLeft instanceof ChannelImageView) {
            leftView = (ChannelImageView) vLeft;
            rightView = (ChannelImageView) vRight;
        } else if (vLeft instanceof TextImageView) {
            leftView = (TextImageView) vLeft;
            rightView = (TextImageView) vRight;
        }

        if (vLeft instanceof ChannelImageView || vLeft instanceof TextImageView) {
            leftView.setAdjustViewBounds(true);
            leftView.setLayoutParams(m_ImageLayout);
            leftView.setPadding(0, 2, 0, 2); // hardcode for now


            if (mPlayerType == PlayerType.MATCHES) {
                if (rightView != null) {
                    rightView.setAdjustViewBounds(true);
                    rightView.setLayoutParams(m_ImageLayout);
                    rightView.setPadding(0, 2, 0, 2); // hardcode for now
                }
            }


            LinearLayout innerContainer = new LinearLayout(getContext());
            innerContainer.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
            innerContainer.setOrientation(LinearLayout.HORIZONTAL);

            // With text, the text view and image share one frame, with the image added last so it
            // draws above the text.
            if (text != null) {
                FrameLayout layoutLeft = new FrameLayout(getContext());
                layoutLeft.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.MATCH_PARENT));
                layoutLeft.addView((TextView) text);

                layoutLeft.addView(leftView);

                innerContainer.addView(layoutLeft);
            }

            if (text == null) {
                innerContainer.addView(leftView);
            }

            if (mPlayerType == PlayerType.MATCHES) {
                if (rightView != null) {
                    innerContainer.addView(rightView);
                }
            }

            CarouselImageHolder carouselItem = new CarouselImageHolder(
                    getContext());
            carouselItem
                    .setBackgroundResource(R.drawable.filled_black_button);
            carouselItem.setPadding(ITEM_PADDING_H, ITEM_PADDING_V,
                    ITEM_PADDING_H, ITEM_PADDING_V);
            carouselItem.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.WRAP_CONTENT,
                    FrameLayout.LayoutParams.MATCH_PARENT));
            carouselItem.setOnClickListener(m_OnClickImageListener);
            // The tag is the count of rows so far, which is this row's index in m_Items and in
            // both frame lists; onClick reads it back.
            carouselItem.setTag(m_ItemsFramesInner.size());


            FrameLayout carouselItemOuterContainer = new FrameLayout(
                    getContext());

            carouselItemOuterContainer
                    .setPadding(0, ITEM_PADDING_V, 0, ITEM_PADDING_V);
            // The fixed outer height keeps every row at ITEM_HEIGHT, so scroll offsets map
            // straight to indices.
            carouselItemOuterContainer.setLayoutParams(new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, ITEM_HEIGHT));

            carouselItem.addView(innerContainer);

            carouselItemOuterContainer.addView(carouselItem);
            if (alertPoint != null)
                carouselItemOuterContainer.addView(alertPoint);
            m_Container.addView(carouselItemOuterContainer);
            // The three lists grow together, so one index addresses the same row in each.
            m_Items.add(leftView);
            m_ItemsFramesInner.add(carouselItem);
            m_ItemsFramesOuter.add(carouselItemOuterContainer);
        }


    }

    public void performClickOnItem(int index) {
        CarouselImageHolder imgH = (CarouselImageHolder) m_ItemsFramesInner.get(index);
        imgH.performClick();
    }

    private void loadItems(ArrayList<ViewCollection> list) {
        ArrayList<ViewCollection> temp = list;
        if (temp == null) {
            temp = m_ItemsAboutToLoad;
        }
        // A null or empty list keeps the current rows and index untouched.
        if (temp == null || temp.size() <= 0) {
            return;
        }
        // Example: 5 visible rows give 2 padding rows on each side, so the first and last items
        // can reach the centre.
        MAX_SIDE_ITEMS = MAX_ITEMS / 2;
        m_Container.removeAllViews();
        m_Items = new ArrayList<ImageView>(temp.size());
        m_ItemsFramesInner = new ArrayList<LinearLayout>(temp.size());
        m_ItemsFramesOuter = new ArrayList<FrameLayout>(temp.size());

        for (int i = 0; i < MAX_SIDE_ITEMS; ++i) {
            addEmptyItem();
        }

        for (ViewCollection o : temp) {
            addChildView(o.viewLeft, o.viewRight, o.viewLeftText,
                    o.viewNotification);
        }

        for (int i = 0; i < MAX_SIDE_ITEMS; ++i) {
            addEmptyItem();
        }

        // Example: 10 items at height 200 give 1796.
        m_BottomTriggeringMarker = (temp.size() - 1) * ITEM_HEIGHT - 4;
        moveToIndexInitial(m_ItemIndexLastPlayed);

    }

    private void addEmptyItem() {
        if (m_Measured == false) {
            throw new IllegalArgumentException("Carousel is not ready");
        }
        FrameLayout emptyItem = new FrameLayout(getContext());
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, ITEM_HEIGHT);

        emptyItem.setLayoutParams(params);
        m_Container.addView(emptyItem);
    }


    /**
     * Stays true until a non-empty list has been loaded, since only that creates m_Items.
     */
    public boolean isCarusealEmpty() {
        if (m_Items == null)
            return true;
        return false;
    }

    /**
     * Large screens get 7 rows, small screens 3, and all others 5.
     */
    private int getBestItemsCount(int h) {

        if (Utils.isLargeScreen(getContext()))
            return 7;

        int screenSize = (getContext().getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK);

        switch (screenSize) {
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                return 3;


            default:
                return 5;
        }
    }

    private final View.OnClickListener m_OnClickImageListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            LinearLayout linlay = (LinearLayout) v;
            int lastClickedIndex = (Integer) linlay.getTag();

            // Tapping the current item does nothing; the move and border change happen only if the
            // listener's onTVPlay returns true.
            if (m_ItemIndexLastPlayed != lastClickedIndex) {
                if (m_Listener.onTVPlay(lastClickedIndex)) {
                    moveToIndex(lastClickedIndex);
                    setBorderAt(lastClickedIndex);

                    m_ItemIndexLastPlayed = lastClickedIndex;
                }
            }

        }
    };

    /**
     * The tick interval is longer than the 333 ms total, so only onFinish does any work.
     */
    private final CountDownTimer m_Timer = new CountDownTimer(333, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            int indexLast = m_LastY / ITEM_HEIGHT;
            int lastModulo = m_LastY % ITEM_HEIGHT;
            // Rounds to the nearest row. Example: m_LastY=530 and ITEM_HEIGHT=200 give indexLast 2
            // and remainder 130, so the list snaps to row 3 at 600.
            int indexNext = lastModulo >= ITEM_HEIGHT / 2 ? indexLast + 1
                    : indexLast;
            smoothScrollTo(0, indexNext * ITEM_HEIGHT);

            // at the list edges always notify the snapped index; elsewhere only
            // when the event is not suppressed by a touch release
            if (m_LastY == 0 || m_LastY >= m_BottomTriggeringMarker) {
                notifyObserver(indexNext);
            } else {
                if (!m_SupressEvent) {
                    notifyObserver(indexLast);
                }
            }
            // Cleared here so the next pass, started by the snap scroll itself while the last
            // action is still UP, reports the settled row.
            m_SupressEvent = false;
        }
    };

    /**
     * Fires once after 100 ms, and the 5000 ms tick interval means no tick comes first.
     */
    private final CountDownTimer m_TimerPositioner = new CountDownTimer(100, 5000L) {
        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            if (m_ItemIndexToMove > -1) {
                smoothScrollTo(0, m_ItemIndexToMove * ITEM_HEIGHT);
                notifyObserver(m_ItemIndexToMove);
            } else {
                // The scroll is already at 0, so scrolling there would not change the offset or
                // trigger onScrollChanged; item 0 is zoomed directly instead.
                if (m_ItemIndexInitial == 0) {
                    zoomOnItem(0, 0, true);
                } else {
                    smoothScrollTo(0, m_ItemIndexInitial * ITEM_HEIGHT);
                }

            }
        }
    };
}

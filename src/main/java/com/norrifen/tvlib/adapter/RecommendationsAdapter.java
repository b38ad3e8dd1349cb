/*
 * Binds VOD and EPG recommendations to a RecyclerView, choosing the layout and holder by the
 * type's ordinal. Items are wrapped in ModelWrapper, which carries an expanded flag;
 * onBindViewHolder restores the expanded or collapsed look from it and routes holder events to the
 * outer ItemActionListener with the bound position. The onExpand and onCollapse callbacks only
 * forward the request to the listener, while the flag change and the animation happen when expand
 * or collapse is called. A listener must be set before any event fires, since the callbacks call
 * it without a null check.
 */
package com.norrifen.tvlib.adapter;

import android.content.Context;
import android.content.res.Resources;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.tvlib.R;
import com.norrifen.tvlib.animation.Animation;
import com.norrifen.tvlib.animation.TvExpandAnimation;
import com.norrifen.tvlib.animation.VodExpandAnimation;
import com.norrifen.tvlib.model.ModelWrapper;
import com.norrifen.tvlib.model.Recommendation;
import com.norrifen.tvlib.model.Vod;
import com.norrifen.tvlib.widget.RecommendationBaseViewHolder;
import com.norrifen.tvlib.widget.RecommendationTvViewHolder;
import com.norrifen.tvlib.widget.RecommendationVodViewHolder;

import java.util.List;

public class RecommendationsAdapter extends
    RecyclerView.Adapter<RecommendationsAdapter.RecommendationHolderContainer> {

  /**
   * Receives positions captured at bind time; onItemClicked also fires after an expand animation
   * finishes, and at the start of a collapse when animate is true.
   */
  public interface ItemActionListener {

    void onItemClicked(int position);
    void onItemExpand(int position);
    void onItemCollapse(int position);
    void onItemPlayed(int position);
    void onItemRelatedClicked(int itemPosition);
  }

  /**
   * Wrapped once in the constructor; the adapter has no method that adds or removes items.
   */
  private final List<ModelWrapper<Recommendation>> mItems;
  private final int mExpandAnimationDuration;
  private final boolean mShowSimilar;
  private final Context mContext;

  private ItemActionListener mItemActionListener;

  public RecommendationsAdapter(List<Recommendation> items, Context context, boolean showSimilar) {
    mContext = context;
    mItems = ModelWrapper.wrap(items);
    mShowSimilar = showSimilar;
    // Read once from resources and used for both the expand and the collapse animation.
    mExpandAnimationDuration = context.getResources().getInteger(R.integer.expand_animation_duration);
  }

  public void setItemActionListener(ItemActionListener itemActionListener) {
    mItemActionListener = itemActionListener;
  }

  public ModelWrapper<Recommendation> getItem(int position) {
    // Gives a descriptive exception, e.g. position 3 with 3 items fails because the last index is
    // 2.
    if (position < 0 || position > mItems.size() - 1) {
      throw new IndexOutOfBoundsException("There is no item at index=" + position);
    }
    return mItems.get(position);
  }

  @Override
  public RecommendationHolderContainer onCreateViewHolder(ViewGroup parent, int viewType) {
    // View types are Recommendation.Type ordinals, matching getItemViewType; any other value
    // throws below.
    if (viewType == Recommendation.Type.VOD.ordinal()) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.view_recommendation_vod_item, parent, false);
      // Each holder gets its own pair of animation objects, the true one passed first and the
      // false one second.
      VodExpandAnimation expandAnimation = new VodExpandAnimation(true);
      VodExpandAnimation collapseAnimation = new VodExpandAnimation(false);

      RecommendationBaseViewHolder holder = new RecommendationVodViewHolder(view, expandAnimation, collapseAnimation);
      return new RecommendationHolderContainer(view, holder);
    } else if (viewType == Recommendation.Type.EPG.ordinal()) {
      View view = LayoutInflater.from(parent.getContext())
          .inflate(R.layout.view_recommendation_tv_item, parent, false);
      TvExpandAnimation expandAnimation = new TvExpandAnimation(true);
      TvExpandAnimation collapseAnimation = new TvExpandAnimation(false);

      // Only the EPG holder receives mShowSimilar.
      RecommendationBaseViewHolder holder = new RecommendationTvViewHolder(
          view, expandAnimation, collapseAnimation, mShowSimilar);
     return new RecommendationHolderContainer(view, holder);
    } else {
      throw new IllegalArgumentException("Recommendation type not supported: " + viewType);
    }
  }

  @Override
  public void onBindViewHolder(final RecommendationHolderContainer container,
      final int position) {
    final ModelWrapper<Recommendation> item = mItems.get(position);
    final RecommendationBaseViewHolder holder = container.getHolder();

    // Any holder that isn't the VOD kind is cast to the TV kind, which holds because
    // onCreateViewHolder builds only these two.
    if (holder instanceof RecommendationVodViewHolder) {
      bindVodViewHolder(item.getModel(), (RecommendationVodViewHolder) holder);
    } else {
      bindTvViewHolder(item.getModel(), (RecommendationTvViewHolder) holder);
    }

    // Applied on every bind so a recycled holder doesn't keep the expanded or collapsed look of
    // the item it showed before.
    if (item.isExpanded()) {
      holder.expanded();
    } else {
      holder.collapsed();
    }

    // A new listener is attached on each bind; it captures this bind's position and item.
    holder.setItemActionListener(new RecommendationBaseViewHolder.ItemActionListener() {
      @Override
      public void onClick() {
        mItemActionListener.onItemClicked(position);
      }

      @Override
      public void onRelated() {
        mItemActionListener.onItemRelatedClicked(position);
      }

      @Override
      public void onExpand() {
        // Drops an expand request for an item that is already expanded; onCollapse likewise drops
        // one for a collapsed item.
        if (item.isExpanded()) return;

        mItemActionListener.onItemExpand(position);
      }

      @Override
      public void onCollapse() {
        if (!item.isExpanded()) return;

        mItemActionListener.onItemCollapse(position);
      }

      @Override
      public void onPlay() {
        mItemActionListener.onItemPlayed(position);
      }
    });
  }

  @Override
  public int getItemViewType(int position) {
    Recommendation item = mItems.get(position).getModel();
    return item.getType().ordinal();
  }

  @Override
  public int getItemCount() {
    return mItems.size();
  }

  /**
   * Sets the flag before starting the animation and reports onItemClicked once it finishes; an
   * invalid position throws from getItem before anything changes.
   */
  public void expand(final RecommendationBaseViewHolder holder, final int position) {
    ModelWrapper<Recommendation> item = getItem(position);
    item.setExpanded(true);

    holder.expand(mExpandAnimationDuration, new Animation.Listener() {
      @Override
      public void onStart() {
      }

      @Override
      public void onFinish() {
        mItemActionListener.onItemClicked(position);
      }
    });
  }

  public void collapse(final RecommendationBaseViewHolder holder, final int position,
      final boolean animate) {

    ModelWrapper<Recommendation> item = getItem(position);
    item.setExpanded(false);

    // With a null holder only the flag changes; the next bind of that position shows it collapsed.
    if (holder == null) {
      return;
    }

    holder.collapse(mExpandAnimationDuration, new Animation.Listener() {
      @Override
      public void onStart() {
        // animate=false still runs holder.collapse with the same duration; it only suppresses the
        // onItemClicked report.
        if (animate) {
          mItemActionListener.onItemClicked(position);
        }
      }

      @Override
      public void onFinish() {
      }
    });
  }

  private void bindVodViewHolder(Recommendation item, RecommendationVodViewHolder holder) {
    Resources res = mContext.getResources();
    Vod vod = item.getVod();
    // The price is formatted once and reused for the price field and the buy button text.
    String priceTag = String.format(res.getString(R.string.recommendation_vod_price), vod.getPrice());

    ImageLoader.getInstance().displayImage(vod.getImage().getSmall(), holder.mCoverImage);
    holder.mTitle.setText(vod.getTitle());
    holder.mOriginalTitle.setText(vod.getTitleOriginal());
    holder.mGenre.setText(vod.getGenre());
    holder.mProductionDate.setText(String.valueOf(vod.getYear()));
    holder.mPlaybackTime.setText(vod.getPlaybackTime());
    holder.mDirector.setText(Utils.listToString(vod.getDirector(), ", "));
    holder.mActor.setText(Utils.listToString(vod.getCasting(), ", "));
    holder.mPrice.setText(priceTag);
    holder.mDescription.setText(vod.getDescription());
    holder.mBuyButton.setText(buildButtonText(res, priceTag));
  }

  private void bindTvViewHolder(Recommendation item, RecommendationTvViewHolder holder) {
    // Shows only the first entry of the channel's guide list, which must hold at least one entry
    // or get(0) throws.
    Epg program = item.getChannel().getEpgList().get(0);

    if (item.shouldDisplayLogo()) {
      holder.showDecoration(item.getChannel().getThumbLargeUrl());
    } else {
      holder.hideDecoration();
    }

    ImageLoader.getInstance().displayImage(program.getImg(), holder.mCoverImage);
    holder.mTitle.setText(program.getTitle());
    holder.mDescription.setText(program.getmDescription());
    holder.mHours.setText(program.getHours());
  }

  private String buildButtonText(Resources res, String priceTag) {
    // Builds two lines: the buy label, then the price label followed by the formatted price.
    return res.getString(R.string.recommendation_vod_buy_label) + "\n" +
        res.getString(R.string.recommendation_vod_price_label) + " " + priceTag;
  }

  /**
   * RecyclerView-facing holder that carries the row view and the recommendation holder that does
   * the binding, so VOD and TV holders share one adapter holder type.
   */
  public static class RecommendationHolderContainer extends RecyclerView.ViewHolder {

    private final RecommendationBaseViewHolder mHolder;

    public RecommendationHolderContainer(View view, RecommendationBaseViewHolder holder) {
      super(view);
      mHolder = holder;
    }

    public RecommendationBaseViewHolder getHolder() {
      return mHolder;
    }
  }
}

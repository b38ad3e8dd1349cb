/*
 * Drives the player's on-screen display: it binds the controls of an inflated layout, sends their
 * clicks as integer button codes to a PlayerControllerActionListener, and shows or hides the
 * layout on timers. The constructor fills the view fields in inflateView before setListeners uses
 * them. It then sizes the volume bar, picks progress bar or VOD seek bar visibility from the
 * PlayerType and the VOD flag, binds the volume seekbar to the music stream, and starts hidden.
 * For non-VOD types it creates a ZoomedCarousel with this object as its ZoomScrollChangedListener
 * and passes the carousel's callbacks on to the action listener. Volume state is shared between
 * the seekbar, the system AudioManager and the static AudioHelper fields.
 */
package com.norrifen.commonlib.player;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.os.Build;
import android.os.CountDownTimer;
import android.support.v7.app.MediaRouteButton;
import android.text.Html;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.norrifen.commolib.R;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.carousel.ChannelImageView;
import com.norrifen.commonlib.carousel.PlayerType;
import com.norrifen.commonlib.carousel.TextImageView;
import com.norrifen.commonlib.carousel.ViewCollection;
import com.norrifen.commonlib.carousel.ZoomScrollChangedListener;
import com.norrifen.commonlib.carousel.ZoomedCarousel;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.googlebox.Items;
import com.norrifen.commonlib.model.ucl.Match;
import com.norrifen.commonlib.util.Utils;
import com.norrifen.commonlib.widget.SimpleGestureFilter;
import com.norrifen.commonlib.widget.VODSeekBar;

import java.util.ArrayList;
import java.util.List;

/**
 * Controller for player view.
 * Set listeners on front controls (play, exit, carousel layout)
 */
public class PlayerViewController implements ZoomScrollChangedListener {

    /**
     * Cast to Activity in the constructor and in hideNavBar, so the context passed in must be an
     * Activity.
     */
    private Context mContext;
    private ImageButton mButtonExit;
    private View mButtonPrevChannel;
    private LinearLayout mButtonPause;
    private FrameLayout mCarouselLayout;
    private ImageView mBigPlay;
    private TextView mTextViewProgrammeName;
    private TextView mTextViewHours;
    private ImageView mImagePlayPause;
    private FrameLayout mButtonShowEPGDetails;
    private ImageView mImgSmallChannelLogo;
    private ImageView mImgSmallChannelLogo2;
    private ProgressBar mProgressBarNowOnTVOLoading;
    private VODSeekBar mSeekBarVOD;
    private ProgressBar mProgressBarProgram;
    private PlayerControllerActionListener mPlayerControllerActionListener;
    private LinearLayout mLinearVolumeControl;
    private SeekBar mSeekBarVolume;
    private AudioManager mAudioManager;
    private ImageView mImgVolume;
    private LinearLayout mLinearBottomOSD;
    private FrameLayout mProgresslayout;
    private TextView mLogosSeparator;
    private boolean isVOD;
    private ImageView mImgPrevLiveMatchLogo;
    private View mBtnCatchUp;
    private PlayerType mPlayerType;
    private ImageButton mButtonRecommendations;
    private FrameLayout mFragmentContainer;
    private ImageView mBtnReloadVod;
    private SelectableViewGroup mSelectableViewGroup;
    private TextView mTextVodTime;
    private TextView mTextVodDuration;
    private RelativeLayout mBottomBarInfo;
    private TextView mCatchupDurationText;
    private ImageView mImgPrevLiveMatchLogo2;
    private ImageView mImgReloadDivider;
    private ImageView mImgReload;
    private View mSeparator1;
    private View mSeparator2;
    private View mSeparator3;
    /**
     * Last carousel position reported by onScrollStopped; the programme details click passes it to
     * the listener, so it stays 0 until the first scroll stops.
     */
    private int mLastNowOnTvIndex;
    private ZoomedCarousel mZoomedCarousel;
    private MediaRouteButton mMediaRouteDialog;
    /**
     * Auto-hide timer for the on-screen display: it runs 7 seconds with a tick each second, and
     * resetOSDTimer restarts it on user activity, so the display hides 7 seconds after the last
     * interaction.
     */
    private CountDownTimer mTimerToShowController = new CountDownTimer(7000, 1000) {
        public void onTick(long millisUntilFinished) {
            // Each one-second tick lets the listener refresh the VOD seek bar time while the
            // display is up.
            mPlayerControllerActionListener.onUpdateSeekBarVODTimer();
        }

        public void onFinish() {
            hideControllView();
        }
    };
    /**
     * Volume sync timer: every 300 ms for 20 seconds after showControllView it copies the music
     * stream volume into the seekbar, picking up changes made outside this seekbar.
     */
    private CountDownTimer mTimetToUpdateVolumeControl = new CountDownTimer(20000, 300) {
        public void onTick(long millisUntilFinished) {
            // Ticks while the layout is hidden are skipped; isShown also requires every ancestor
            // to be visible.
            if (isOSDShown())
                updateVolumeSeekBar();
        }

        public void onFinish() {
        }
    };

    /**
     * Intended visibility, set by show and hide; the system UI listener re-shows the display only
     * when this is true. hideControllView leaves it unchanged, so an auto-hide does not block a
     * later re-show.
     */
    private boolean mControllerVisible;
    private View mMainLayout;

    /**
     * Order matters here: mSelectableViewGroup must exist before inflateView adds views to it, and
     * inflateView must fill the view fields before setListeners and setBottomBarInfoMargins use
     * them.
     */
    public PlayerViewController(Context context, PlayerType type, View mainLayout
            , PlayerControllerActionListener listener, int orientation, boolean isVodMode) {
        mContext = context;
        mPlayerType = type;
        mMainLayout = mainLayout;
        mPlayerControllerActionListener = listener;
        mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        mSelectableViewGroup = new SelectableViewGroup();
        inflateView(mainLayout);
        setListeners();
        // Small screens reserve no right-hand space and all others reserve 200 pixels, which
        // setBottomBarInfoMargins subtracts from the screen width.
        int reservedRightSpace = 0;
        if ((mContext.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            reservedRightSpace = 0;
        } else {
            reservedRightSpace = 200;
        }
        setBottomBarInfoMargins(reservedRightSpace);
        // The visibility rules below apply in order, so later checks override earlier ones. For
        // example, CHANNELS with isVodMode true ends with both the seek bar and the programme bar
        // visible, because the CHANNELS check re-shows the bar that the isVodMode check hid. VOD
        // gets no carousel, so carousel methods that check for null return -1 or do nothing.
        if (type != PlayerType.VOD) {
            mZoomedCarousel = new ZoomedCarousel(mContext, type, this);
            mProgressBarProgram.setVisibility(View.GONE);
            mSeekBarVOD.setVisibility(View.GONE);
        } else {
            mProgressBarProgram.setVisibility(View.GONE);
            mSeekBarVOD.setVisibility(View.VISIBLE);
        }
        if (isVodMode) {
            mProgressBarProgram.setVisibility(View.GONE);
            mSeekBarVOD.setVisibility(View.VISIBLE);
        }
        if (type == PlayerType.CHANNELS) {
            mProgressBarProgram.setVisibility(View.VISIBLE);
        }
        if (type == PlayerType.GOGGLEBOX) {
            mProgressBarProgram.setVisibility(View.GONE);
        }
        if (type == PlayerType.MASTERCLASS) {
            mProgressBarProgram.setVisibility(View.GONE);

        }
        // DKINO still gets a carousel because it is not VOD, but it shows the seek bar without its
        // time cloud.
        if (type == PlayerType.DKINO) {
            mProgressBarProgram.setVisibility(View.GONE);
            mSeekBarVOD.setVisibility(View.VISIBLE);
            mSeekBarVOD.hideTimeCloud();
        }
        // Set before hideControllView, which does not clear it, so the system UI listener may show
        // the display again when the system UI visibility becomes 0.
        mControllerVisible = true;
        setViewParameters();
        // Binds the volume seekbar's maximum and progress to the music stream and initialises
        // AudioHelper.
        initSeekBar(mSeekBarVolume, AudioManager.STREAM_MUSIC);
        hideControllView();

        //Listener for fullscreenMode
        if (mContext != null) {
            ((Activity) mContext).getWindow().getDecorView()
                    .setOnSystemUiVisibilityChangeListener
                            (new View.OnSystemUiVisibilityChangeListener() {
                                @Override
                                public void onSystemUiVisibilityChange(int visibility) {
                                    // Visibility 0 means no system UI flags are set; the display
                                    // is shown only if show, not hide, was the last call. Any
                                    // other state hides the layout and fragment container and
                                    // cancels both timers, without notifying the listener.
                                    if (visibility == 0 && mControllerVisible) {
                                        showControllView();
                                    } else {
                                        if (mMainLayout != null) {
                                            if (mFragmentContainer != null) {
                                                mTimetToUpdateVolumeControl.cancel();
                                                mTimerToShowController.cancel();
                                                mMainLayout.setVisibility(View.GONE);
                                                mFragmentContainer.setVisibility(View.GONE);
                                            }
                                        }
                                    }
                                }
                            });
        }

    }

    /**
     * Looks up every control in the given root by id. Controls that other methods guard with null
     * checks may be absent from a layout; the rest are expected to exist.
     */
    private void inflateView(View rootView) {
        mButtonPrevChannel = rootView.findViewById(R.id.btn_prev_channel);
        mImgSmallChannelLogo = (ImageView) rootView.findViewById(R.id.img_channel_logo);
        mImgSmallChannelLogo2 = (ImageView) rootView.findViewById(R.id.img_channel_logo2);
        mButtonExit = (ImageButton) rootView.findViewById(R.id.button_back);
        mButtonPause = (LinearLayout) rootView.findViewById(R.id.button_pause);
        mBottomBarInfo = (RelativeLayout) rootView.findViewById(R.id.bottom_info_bar);
        mCarouselLayout = (FrameLayout) rootView.findViewById(R.id.layout_scroll);
        mBigPlay = (ImageView) rootView.findViewById(R.id.button_play);
        mTextViewProgrammeName = (TextView) rootView.findViewById(R.id.text_programme);
        mTextViewHours = (TextView) rootView.findViewById(R.id.text_hours);
        mImagePlayPause = (ImageView) rootView.findViewById(R.id.image_play_pause);
        mButtonShowEPGDetails = (FrameLayout) rootView.findViewById(R.id.button_show_epg_details);
        mProgressBarNowOnTVOLoading = (ProgressBar) rootView.findViewById(R.id.progress_now_on_tv_loading);
        mSeekBarVOD = (VODSeekBar) rootView.findViewById(R.id.sekk_bar_vod);
        mProgressBarProgram = (ProgressBar) rootView.findViewById(R.id.progress_bar_player_program);
        mLinearVolumeControl = (LinearLayout) rootView.findViewById(R.id.linear_volume_control);
        // The volume seekbar is looked up inside the volume control container, so that container
        // must exist in the layout.
        mSeekBarVolume = (SeekBar) mLinearVolumeControl.findViewById(R.id.seek_bar_volume);
        mLinearBottomOSD = (LinearLayout) rootView.findViewById(R.id.bottom_osd);
        mProgresslayout = (FrameLayout) rootView.findViewById(R.id.progres_layout);
        mImgVolume = (ImageView) rootView.findViewById(R.id.ic_volume);
        mLogosSeparator = (TextView) rootView.findViewById(R.id.logos_separator);
        mImgPrevLiveMatchLogo = (ImageView) rootView.findViewById(R.id.img_live_match_logo);
        mImgPrevLiveMatchLogo2 = (ImageView) rootView.findViewById(R.id.img_live_match_logo2);
        mBtnCatchUp = rootView.findViewById(R.id.button_catchup);
        mCatchupDurationText = (TextView) rootView.findViewById(R.id.catchup_duration_text);
        mButtonRecommendations = (ImageButton) rootView.findViewById(R.id.button_recommendations);
        mFragmentContainer = (FrameLayout) rootView.findViewById(R.id.layout_fragment);
        mBtnReloadVod = (ImageView) rootView.findViewById(R.id.button_reload);
        mImgReloadDivider = (ImageView) rootView.findViewById(R.id.img_small_replay_divider);
        mImgReload = (ImageView) rootView.findViewById(R.id.img_small_replay);
        mSeparator1 = rootView.findViewById(R.id.view_separator_top);
        mSeparator2 = rootView.findViewById(R.id.view_separator_top_2);
        mSeparator3 = rootView.findViewById(R.id.view_separator_top_3);
        mMediaRouteDialog = (MediaRouteButton) rootView.findViewById(R.id.media_route_button);
        if (mMediaRouteDialog != null)
            mMediaRouteDialog.setEnabled(true);
        //Initialize SelectableViewGroup
        mSelectableViewGroup.add(mButtonPrevChannel);
        // Only views added here take part in selection; SelectableViewGroup.select ignores any
        // other view.
        mSelectableViewGroup.add(mBtnCatchUp);
        mTextVodTime = (TextView) rootView.findViewById(R.id.text_vod_time);
        mTextVodDuration = (TextView) rootView.findViewById(R.id.text_vod_duration);

    }

    /**
     * Attaches click and touch handlers to the controls found by inflateView; the EPG button is
     * looked up from mMainLayout and is not kept in a field.
     */
    private void setListeners() {
        if (mButtonPrevChannel != null)
            mButtonPrevChannel.setOnClickListener(mOnPrevChannelListener);
        mButtonExit.setOnClickListener(mOnExitClickListener);
        mButtonPause.setOnClickListener(mOnPauseClickListener);
        mBigPlay.setOnClickListener(mOnPlayClickListener);
        mButtonShowEPGDetails.setOnClickListener(mOnShowProgrammeDetailsCliclListener);
        // Touches on the progress area only restart the auto-hide timer and are not consumed.
        mProgresslayout.setOnTouchListener(mOnProgressLayoutTouchListener);
        // The VOD seek bar reports seeking directly to the action listener, not through this
        // class.
        mSeekBarVOD.setPlayerListener(mPlayerControllerActionListener);
        if (mBtnReloadVod != null)
            mBtnReloadVod.setOnClickListener(mOnVODReloadClickListener);
        if (mImgReload != null)
            mImgReload.setOnClickListener(mOnVODReloadClickListener);
        mSeekBarVolume.setOnSeekBarChangeListener(mOnVolumeSeekbarChangeListener);
        if (mImgVolume != null)
            mImgVolume.setOnClickListener(mOnVolumeClickListener);
        if (mBtnCatchUp != null)
            mBtnCatchUp.setOnClickListener(mOnCacthUpClickListener);
        if (mButtonRecommendations != null) {
            mButtonRecommendations.setOnClickListener(mOnRecommendationClickListener);
        }
        View buttonEpg = mMainLayout.findViewById(R.id.button_epg);
        if (buttonEpg != null)
            buttonEpg.setOnClickListener(mOnEPGClickListener);
    }

    /**
     * Marks the display as unwanted before hiding it, so the system UI listener will not re-show
     * it.
     */
    public void hide() {
        mControllerVisible = false;
        hideControllView();
    }

    /**
     * Marks the display as wanted so the system UI listener may re-show it later.
     */
    public void show() {
        mControllerVisible = true;
        showControllView();
    }

    public void setReloadVodVisibility(boolean visible) {
        if (mBtnReloadVod != null)
            mBtnReloadVod.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Set the volume seekbar to a fraction of its maximum.
     *
     * @param level volume fraction, multiplied by the seekbar maximum
     */
    public void setVolumeSeekBarProgress(double level) {
        // For example, level 0.5 with a maximum of 15 gives progress 7, since the product is
        // truncated. The resulting progress change runs the seekbar's change listener.
        mSeekBarVolume.setProgress((int) (level * mSeekBarVolume.getMax()));
    }

    public ZoomedCarousel getZoomedCarousel() {
        return mZoomedCarousel;
    }

    /**
     * Both step methods return the index the carousel chose, or -1 when no carousel exists, as for
     * VOD players.
     */
    public int setNextChannel() {
        return mZoomedCarousel != null ? mZoomedCarousel.setNexItem() : -1;
    }

    public int setPrevChannel() {
        return mZoomedCarousel != null ? mZoomedCarousel.setPrevItem() : -1;
    }

    public void setChannelWithIndex(int index) {
        if (mZoomedCarousel != null)
            mZoomedCarousel.setItemWithIndex(index);
    }

    public void setVodTimeText(String text) {
        // Empty or null text is ignored and the previous value stays on screen.
        if (mTextVodTime != null && !TextUtils.isEmpty(text))
            mTextVodTime.setText(text);
    }

    public void setVodDurationText(String text) {
        if (mTextVodDuration != null && !TextUtils.isEmpty(text))
            mTextVodDuration.setText(text);
    }

    public VODSeekBar getVODSeekbar() {
        return mSeekBarVOD;
    }

    public void setProgramName(String name) {
        mTextViewProgrammeName.setText(name);
    }

    /**
     * Set Time frame of the program
     *
     * @param hourFrom start hour
     * @param hourTo   end hour
     */
    public void setProgramHours(String hourFrom, String hourTo) {
        // Nothing happens without a context. When either hour is null the text is cleared.
        // Otherwise both hours fill the player_time_frame resource, which is parsed as HTML, and
        // an ArrayIndexOutOfBoundsException while formatting is logged instead of thrown.
        if (mContext != null) {
            if (hourFrom != null && hourTo != null) {
                try {
                    String result = String.format(mContext.getResources().getString(R.string.player_time_frame), hourFrom, hourTo);
                    mTextViewHours.setText(Html.fromHtml(result));
                } catch (ArrayIndexOutOfBoundsException e) {
                    Log.e(PlayerViewController.class.getSimpleName(), e.toString());
                }
            } else {
                mTextViewHours.setText("");
            }
        }
    }

    /**
     * Strips the display down for the DKINO player: no catch-up button, carousel, hours,
     * previous-channel button, separators or channel logo.
     */
    public void setDkinoView() {
        setButtonCatchUpVisibility(false);
        setCarouselVisibility(false);
        hideProgramHours();
        hidePrevChannel();
        hideSeparator();
        hideChannelLogo();
    }

    public void hideProgramHours() {
        if (mTextViewHours != null)
            mTextViewHours.setVisibility(View.GONE);

    }

    public void setMatchHours(String time, boolean forceSet) {
        // An empty or null time is written only when forceSet is true, so callers can clear the
        // text on purpose while ordinary empty updates keep the last value.
        if (!TextUtils.isEmpty(time) || forceSet) {
            mTextViewHours.setText(time);
        }
    }

    /**
     * Set the bitmap for the small image in the front controller.
     *
     * @param url URL of the logo
     */
    public void setSmallImageLogo(String url) {
        if (mImgSmallChannelLogo != null) {
            // An empty URL clears the image instead of loading one, so the old logo does not
            // remain.
            if (!TextUtils.isEmpty(url))
                ImageLoader.getInstance().displayImage(url, mImgSmallChannelLogo);
            else
                mImgSmallChannelLogo.setImageBitmap(null);
        }
    }

    public void setSmallImageLogos(String logoUrl1, String logoUrl2) {
        // Team names are passed as null to the four-argument form.
        setSmallImageLogos(logoUrl1, null, logoUrl2, null);
    }


    public void setSmallImageLogos(String logoUrl1, String team1Name, String logoUrl2, String team2Name) {
        if (mImgSmallChannelLogo != null) {
            mImgSmallChannelLogo.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(logoUrl1, mImgSmallChannelLogo);
        }
        if (mImgSmallChannelLogo2 != null) {
            mImgSmallChannelLogo2.setVisibility(View.VISIBLE);
            ImageLoader.getInstance().displayImage(logoUrl2, mImgSmallChannelLogo2);
        }
        // The separator text is hidden only when both URLs are null; with one null URL the team
        // text is still shown. Both logo views are made visible before this check.
        if (logoUrl1 == null && logoUrl2 == null) {
            mLogosSeparator.setVisibility(View.GONE);
        } else {
            String text = mContext.getString(R.string.player_match_teams, team1Name, team2Name);
            mLogosSeparator.setVisibility(View.VISIBLE);
            mLogosSeparator.setText(text);

        }
    }

    public void hideChannelLogo() {
        if (mImgSmallChannelLogo != null)
            mImgSmallChannelLogo.setVisibility(View.GONE);
    }

    public void hidePrevChannel() {
        if (mButtonPrevChannel != null)
            mButtonPrevChannel.setVisibility(View.GONE);
    }

    /**
     * Set visibility for the big play control and the matching play/pause icon.
     *
     * @param isShow whether the play control is shown
     */
    public void setButtonPlayVisibity(boolean isShow) {
        // Showing the big play control switches the small icon to play, and hiding it switches the
        // icon to pause, so the two always show the same state.
        if (mContext != null) {
            mBigPlay.setVisibility(isShow ? View.VISIBLE : View.GONE);
            mImagePlayPause.setImageResource(isShow ? R.drawable.ic_player_play : R.drawable.ic_player_pause);
        }
    }

    public boolean isPauseShown() {
        // isShown is true only if the view and all its ancestors are visible, so this returns
        // false whenever the whole display is hidden.
        return mBigPlay.isShown();
    }

    public void setProgressBar(int sec) {
        mProgressBarProgram.setProgress(sec);
    }

    public void initSeekBar(final SeekBar seekBar, final int stream) {
        // Without an AudioManager the seekbar keeps its defaults and AudioHelper keeps its -1
        // values.
        if (mAudioManager == null) return;
        seekBar.setMax(mAudioManager.getStreamMaxVolume(stream));
        // AUDIO_MAX_VALUE becomes the stream maximum, which setAudioVolumeChange uses as its upper
        // limit.
        AudioHelper.init(mAudioManager.getStreamMaxVolume(stream));
        seekBar.setProgress(mAudioManager.getStreamVolume(stream));
        // This listener fires for user drags and for setProgress calls alike, so each later
        // programmatic progress change on this seekbar also writes the music stream volume.
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBarInterval, int progress, boolean b) {
                // Any volume change keeps the display up for another 7 seconds.
                resetOSDTimer();
                setVolumeIcon(mAudioManager.getStreamVolume(stream) == 0);
                mPlayerControllerActionListener.onSeekBarPositionUpdate(progress);
                // The sound-and-vibrate flag is removed so that changing the volume stays silent.
                mAudioManager.setStreamVolume(stream, progress, AudioManager.FLAG_REMOVE_SOUND_AND_VIBRATE);
                // The maximum is passed along so the listener can turn progress into a fraction.
                if (mPlayerControllerActionListener != null)
                    mPlayerControllerActionListener.onVolumeChange(progress, seekBarInterval.getMax());
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });
    }

    public void setVolumeIcon(boolean muted) {
        if (mImgVolume != null)
            mImgVolume.setImageResource(muted ? R.drawable.ic_disable_volume : R.drawable.ic_volume);
    }

    /**
     * Update the seekbar according to the volume change
     *
     * @param progressChangeDelta number of volume steps to add to the current progress
     */
    public void setAudioVolumeChange(int progressChangeDelta) {
        // The new value is clamped to 0..AUDIO_MAX_VALUE, which initSeekBar sets. For example,
        // progress 14 plus delta 3 with maximum 15 gives 15, and progress 2 minus 5 gives 0.
        // setProgress is skipped when nothing changed, and any result above 0 also clears the
        // stream mute.
        if (mSeekBarVolume != null) {
            // Shows the display first so the user sees the bar move.
            showControllView();
            int currentProgress = mSeekBarVolume.getProgress();
            int progress = progressChangeDelta + currentProgress;
            if (progress < 0) {
                progress = 0;
            }
            if (progress > AudioHelper.AUDIO_MAX_VALUE) {
                progress = AudioHelper.AUDIO_MAX_VALUE;
            }
            if (progress != currentProgress) {
                mSeekBarVolume.setProgress(progress);
            }
            if (progress > 0) {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
            }
        }
    }

    /**
     * Restarts the volume sync timer, starts the auto-hide countdown, syncs the seekbar once right
     * away and reports the display as visible.
     */
    public void showControllView() {
        mTimetToUpdateVolumeControl.cancel();
        mTimetToUpdateVolumeControl.start();
        mTimerToShowController.start();
        updateVolumeSeekBar();
        if (!mMainLayout.isShown())
            mMainLayout.setVisibility(View.VISIBLE);
        if (mPlayerControllerActionListener != null) {
            mPlayerControllerActionListener.onOSDVisibilityChange(true);
        }
    }

    /**
     * Same as showControllView, except that it sets the layout visible without checking; the
     * argument is not read.
     */
    public void showControllView(int i) {
        mTimetToUpdateVolumeControl.cancel();
        mTimetToUpdateVolumeControl.start();
        mTimerToShowController.start();
        updateVolumeSeekBar();
        mMainLayout.setVisibility(View.VISIBLE);
        if (mPlayerControllerActionListener != null) {
            mPlayerControllerActionListener.onOSDVisibilityChange(true);
        }
    }

    /**
     * Stops both timers, hides the layout and any fragment container, requests fullscreen again
     * and reports the display as hidden; mControllerVisible is not changed.
     */
    public void hideControllView() {
        mTimetToUpdateVolumeControl.cancel();
        mTimerToShowController.cancel();
        mMainLayout.setVisibility(View.GONE);
        if (mFragmentContainer != null)
            mFragmentContainer.setVisibility(View.GONE);
        hideNavBar();
        if (mPlayerControllerActionListener != null) {
            mPlayerControllerActionListener.onOSDVisibilityChange(false);
        }
    }

    public void hideSeparator() {
        if (mSeparator1 != null)
            mSeparator1.setVisibility(View.GONE);
        if (mSeparator2 != null)
            mSeparator2.setVisibility(View.GONE);
        if (mSeparator3 != null)
            mSeparator3.setVisibility(View.GONE);
    }

    private void hideNavBar() {
        if (mContext == null) return;
        // Requests fullscreen with the navigation bar hidden in sticky immersive mode.
        if (Build.VERSION.SDK_INT >= 14) {
            ((Activity) mContext).getWindow().getDecorView()
                    .setSystemUiVisibility(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                            View.SYSTEM_UI_FLAG_FULLSCREEN |
                            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }

    private void setViewParameters() {
    }

    /**
     * The width is the screen width minus the reserved space. The volume bar takes a quarter of
     * that, fixed at 110 on small screens and at least 180 otherwise. For example, 1280 - 200 =
     * 1080 gives 270, while 800 - 200 = 600 gives 150, which is raised to 180. The volume
     * control's parent must be a LinearLayout for these params to apply.
     */
    private void setBottomBarInfoMargins(int reservedSpace) {
        int totalWidth = mContext.getResources().getDisplayMetrics().widthPixels - reservedSpace;
        RelativeLayout.LayoutParams infoBarParams = new RelativeLayout.LayoutParams(totalWidth, RelativeLayout.LayoutParams.WRAP_CONTENT);
        infoBarParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, -1);
        infoBarParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT, -1);

        int volumeBarWidth = (int) (totalWidth * 0.25);

        if ((mContext.getResources().getConfiguration().screenLayout &
                Configuration.SCREENLAYOUT_SIZE_MASK) == Configuration.SCREENLAYOUT_SIZE_SMALL) {
            volumeBarWidth = 110;
        } else if (volumeBarWidth < 180) {
            volumeBarWidth = 180;
        }

        LinearLayout.LayoutParams volumeParams = new LinearLayout.LayoutParams(volumeBarWidth, LinearLayout.LayoutParams.WRAP_CONTENT);
        mLinearVolumeControl.setLayoutParams(volumeParams);
    }

    @Override
    public void onScrollStopped(int pos) {
        // Stored so a later programme details click refers to the item the carousel settled on.
        mLastNowOnTvIndex = pos;
        mPlayerControllerActionListener.onScrollStopped(pos);
    }

    @Override
    public boolean onTVPlay(int pos) {
        // The carousel receives the listener's answer on whether the station at that position may
        // play.
        return mPlayerControllerActionListener.onTVStationPlay(pos);
    }

    @Override
    public void inCarousselTouch() {
        // A touch in the carousel counts as activity and keeps the display up.
        resetOSDTimer();
        mPlayerControllerActionListener.inTVCarousselTouch();

    }

    @Override
    public void onCarouselReady(int channelPos) {
        // Sizes the carousel container to one zoomed item width and full height.
        int itemWidth = mZoomedCarousel.getItemWidthZoomed();
        LinearLayout.LayoutParams mCarouselLayoutParams = new LinearLayout.LayoutParams(itemWidth, LinearLayout.LayoutParams.MATCH_PARENT);
        mCarouselLayout.setLayoutParams(mCarouselLayoutParams);
    }

    /**
     * Resets the programme bar, hours, title and selection state.
     */
    public void clearOSDprogramInfo() {
        mProgressBarProgram.setProgress(0);
        mTextViewHours.setText("");
        mTextViewProgrammeName.setText("");
        mSelectableViewGroup.reset();
    }

    /**
     * Builds one ViewCollection per data item for the carousel. The element type must match
     * mPlayerType: Channel for CHANNELS, Match for MATCHES, Items for GOGGLEBOX and MASTERCLASS;
     * the unchecked casts fail when an element is read otherwise. Other player types get an empty
     * list, and null data gives null. Synchronized on this controller.
     */
    private synchronized ArrayList<ViewCollection> adddElementsToZoomedCarousel(List<?> data) {
        if (data == null) return null;
        ArrayList<ViewCollection> viewCollectionList = new ArrayList<>();
        switch (mPlayerType) {
            case CHANNELS:
                List<Channel> channels = (List<Channel>) data;
                for (Channel ch : channels) {
                    ChannelImageView imageView = new ChannelImageView(mContext);
                    TextView channelName = new TextView(mContext);
                    // Each channel name sits in a centred label 60 pixels wide, with text size 8
                    // in unit 2 (scaled pixels), and is linked to the logo view through
                    // setTangledTextView.
                    FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(60, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    channelName.setLayoutParams(textParams);
                    channelName.setTextSize(2, 8.0f);
                    channelName.setText(ch.getName());
                    imageView.setTangledTextView(channelName);
                    imageView.resetVisibility();
                    ImageLoader.getInstance().displayImage(ch.getThumbLargeUrl(), imageView);
                    // Channels with catch-up get a fourth view: a padded badge pinned top-left.
                    if (ch.isCatchupAvailable()) {
                        ImageView imgCatchup = new ImageView(mContext);
                        imgCatchup.setImageResource(R.drawable.catch_up_icon);
                        imgCatchup.setScaleType(ImageView.ScaleType.FIT_START);
                        imgCatchup.setPadding(4, 4, 4, 4);
                        imgCatchup.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.LEFT));
                        viewCollectionList.add(new ViewCollection(imageView, null, channelName, imgCatchup));
                    } else {
                        viewCollectionList.add(new ViewCollection(imageView, null, channelName));
                    }
                }
                break;
            case MATCHES:
                List<Match> matches = (List<Match>) data;
                for (Match m : matches) {
                    ChannelImageView imageHome = new ChannelImageView(mContext);
                    ChannelImageView imageGuest = new ChannelImageView(mContext);
                    // Extra-large devices load the larger team thumbnails.
                    ImageLoader.getInstance().displayImage(TvinApp.isXLarge() ? m.getHomeTeam().getThumbXLarge() : m.getHomeTeam().getThumbLarge(), imageHome);
                    ImageLoader.getInstance().displayImage(TvinApp.isXLarge() ? m.getGuestTeam().getThumbXLarge() : m.getGuestTeam().getThumbLarge(), imageGuest);
                    viewCollectionList.add(new ViewCollection(imageHome, imageGuest));
                }
                break;
            case GOGGLEBOX:
                List<Items> goggleBoxItems = (List<Items>) data;
                for (Items item : goggleBoxItems) {
                    TextImageView imageView = new TextImageView(mContext);
                    TextView tvGooleBoxTitle = new TextView(mContext);
                    int width = 150;
                    FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.MATCH_PARENT, Gravity.CENTER);
                    tvGooleBoxTitle.setLayoutParams(textParams);

                    // Titles use size 13 in landscape and 9 otherwise.
                    tvGooleBoxTitle.setTextSize(2, TvinApp.isLandscape() ? 13 : 9);

                    tvGooleBoxTitle.setText(item.getTitle());
                    imageView.setTangledTextView(tvGooleBoxTitle);
                    imageView.resetVisibility();
                    // Items show a placeholder logo; no image is loaded for them.
                    imageView.setImageResource(R.drawable.channel_logo_empty);
                    viewCollectionList.add(new ViewCollection(imageView, null, tvGooleBoxTitle));
                }
                break;
            case MASTERCLASS:
                List<Items> items = (List<Items>) data;
                for (Items mItem : items) {
                    TextImageView imageView = new TextImageView(mContext);
                    TextView title = new TextView(mContext);
                    int width = 150;
                    // Unlike GOGGLEBOX titles, MASTERCLASS titles wrap their height and get 4
                    // pixels of bottom padding.
                    FrameLayout.LayoutParams textParams = new FrameLayout.LayoutParams(width, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER);
                    title.setLayoutParams(textParams);

                    title.setTextSize(2, TvinApp.isLandscape() ? 13 : 9);
                    title.setText(mItem.getTitle());
                    title.setPadding(0,0,0,4);
                    imageView.setTangledTextView(title);
                    imageView.resetVisibility();
                    imageView.setImageResource(R.drawable.channel_logo_empty);
                    viewCollectionList.add(new ViewCollection(imageView, null, title));
                }
                break;
        }
        return viewCollectionList;
    }

    public boolean isOSDShown() {
        return mMainLayout.isShown();
    }

    /**
     * Restarts the 7-second countdown from the full time.
     */
    public void resetOSDTimer() {
        mTimerToShowController.cancel();
        mTimerToShowController.start();
    }

    /**
     * Returns the new state: true when it has just shown the display.
     */
    public boolean changeOSDVisibility() {
        if (isOSDShown()) {
            hideControllView();
            return false;
        } else {
            showControllView();
            return true;
        }
    }

    /**
     * Clears the music stream's mute flag, then copies the stream volume into the seekbar. The
     * icon ends muted only when the volume is 0.
     */
    public void updateVolumeSeekBar() {
        if (mSeekBarVolume != null) {
            if (mAudioManager != null) {
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                setVolumeIcon(false);
                mSeekBarVolume.setProgress(mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
                setVolumeIcon(mSeekBarVolume.getProgress() == 0);
            }
        }
    }

    public void unMute() {
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        // Also shows the system volume UI.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 8, AudioManager.FLAG_SHOW_UI);
    }

    public void unMuteHalf() {
        mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
        // For example, a maximum of 15 gives 7, since integer division truncates.
        mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, mAudioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC) / 2, AudioManager.FLAG_SHOW_UI);
    }

    /**
     * Switches between the programme progress bar for live content and the VOD seek bar with
     * reload icon and divider; in VOD style the time graph button is moved back to the start.
     */
    public void updatePlayerStyle(boolean isVOD) {
        this.isVOD = isVOD;
        mProgressBarProgram.setVisibility(isVOD ? View.GONE : View.VISIBLE);
        mSeekBarVOD.setVisibility(isVOD ? View.VISIBLE : View.GONE);
        if (isVOD) {
            getVODSeekbar().getTimeGraphLayout().updateBtnPositionByCurrentTime(0, 0);
        }
        if (mImgReload != null)
            mImgReload.setVisibility(isVOD ? View.VISIBLE : View.GONE);
        if (mImgReloadDivider != null)
            mImgReloadDivider.setVisibility(isVOD ? View.VISIBLE : View.GONE);

    }

    public boolean isVODStyle() {
        return isVOD;
    }

    public void setProgramBarProgress(final int progress) {
        // Returns silently when the layout has no programme bar.
        if (mProgressBarProgram == null) {
            return;
        }
        mProgressBarProgram.setProgress(progress);
        mProgressBarProgram.invalidate();
    }

    public void addAllChannelsIconToCarousel(List<?> channels) {
        // Requires a carousel, so this works only for non-VOD player types. The built views are
        // added with position 0, then the container is cleared and given the carousel itself.
        mZoomedCarousel.addViews(adddElementsToZoomedCarousel(channels), 0);
        mCarouselLayout.removeAllViews();
        mCarouselLayout.addView(mZoomedCarousel);
    }

    public void addViewToCarouselLayout(View view) {
        mCarouselLayout.addView(view);
        mCarouselLayout.invalidate();
    }

    /**
     * Returns true when a touch at ypos falls outside the bottom controls: always when the bottom
     * display is hidden, otherwise only above its top edge. For example, with the bar's top at
     * 900, y 850 returns true and y 950 returns false.
     */
    public boolean isProperTouchArea(int ypos) {
        if (mLinearBottomOSD.isShown()) {
            int yTouchArea = mLinearBottomOSD.getTop();
            // read the top again when the first read gave no position
            if (mLinearBottomOSD != null && yTouchArea <= 0) {
                yTouchArea = mLinearBottomOSD.getTop();
            }
            if (ypos < yTouchArea) {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

    public void setCarouselVisibility(boolean visibile) {
        if (mCarouselLayout != null)
            mCarouselLayout.setVisibility(visibile ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Set logo on the previous channel button.
     *
     * @param url URL of the logo
     */
    public void setPrevChannelLogo(String url) {
        if (mButtonPrevChannel != null) {
            // The logo view is inside the previous-channel button; if it is absent the URL is
            // ignored.
            ImageView imgChLogo = (ImageView) mButtonPrevChannel.findViewById(R.id.channel_logo);
            if (imgChLogo != null)
                ImageLoader.getInstance().displayImage(url, imgChLogo);
        }
    }

    public void setCatchupDuration(int days) {
        // Days are converted to hours through Utils and shown with the catchup_duration string.
        int hours = Utils.daysToHours(days);
        if (mCatchupDurationText != null) {
            mCatchupDurationText.setText(mContext.getResources().getString(R.string.catchup_duration, hours));
        }
    }

    public void setPrevLiveMatchLogo(String url, String url2) {
        if (mImgPrevLiveMatchLogo != null && mImgPrevLiveMatchLogo2 != null) {
            // Both logos share one parent container, which is hidden only when both URLs are
            // empty; with a single URL the other image view is given the empty or null one.
            if (TextUtils.isEmpty(url) && TextUtils.isEmpty(url2)) {
                ((ViewGroup) mImgPrevLiveMatchLogo.getParent()).setVisibility(View.GONE);
            } else {
                ((ViewGroup) mImgPrevLiveMatchLogo.getParent()).setVisibility(View.VISIBLE);
                ImageLoader.getInstance().displayImage(url, mImgPrevLiveMatchLogo);
                ImageLoader.getInstance().displayImage(url2, mImgPrevLiveMatchLogo2);

            }
        }
    }

    public MediaRouteButton getMediaRouteButton() {
        return mMediaRouteDialog;
    }

    public FrameLayout getFragmentContainer() {
        return mFragmentContainer;
    }

    public void toggleMute(boolean setMute) {
        if (mAudioManager != null && mSeekBarVolume != null) {
            if (setMute) {
                // Muting saves the current progress so that unmuting can restore it, then sets the
                // volume to 0 and mutes the stream, both with flag value 4.
                AudioHelper.LAST_VOLUME_LEVEL = mSeekBarVolume.getProgress();
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 4);
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, true);
                mSeekBarVolume.setProgress(0);
                setVolumeIcon(true);
            } else {
                // Unmuting restores AudioHelper.LAST_VOLUME_LEVEL, which is -1 until a mute has
                // stored a level.
                mAudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, AudioHelper.LAST_VOLUME_LEVEL, 4);
                mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, false);
                mSeekBarVolume.setProgress(AudioHelper.LAST_VOLUME_LEVEL);
                setVolumeIcon(false);

            }
        }
    }

    /**
     * Toggles on the seekbar position, while the icon and mute flag follow the stream volume.
     * Trace: with progress 6 and stream 6, level 6 is saved, the stream is muted and progress
     * becomes 0; the next call sees progress 0 and stream volume 0, unmutes and sets progress back
     * to 6.
     */
    public void toggleMute() {
        if (mAudioManager != null && mSeekBarVolume != null) {
            int currStreamVol = mAudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            // Only a non-zero progress is saved, so the level from before a mute survives repeated
            // toggles.
            if (mSeekBarVolume.getProgress() != 0) {
                AudioHelper.LAST_VOLUME_LEVEL = mSeekBarVolume.getProgress();
            }
            setVolumeIcon(currStreamVol != 0);
            mAudioManager.setStreamMute(AudioManager.STREAM_MUSIC, currStreamVol != 0);
            if (mSeekBarVolume.getProgress() != 0) {
                mSeekBarVolume.setProgress(0);
            } else {
                mSeekBarVolume.setProgress(AudioHelper.LAST_VOLUME_LEVEL);
            }
            setVolumeIcon(mSeekBarVolume.getProgress() == 0);
        }
    }

    public void setButtonCatchUpVisibility(boolean show) {
        if (mBtnCatchUp != null)
            mBtnCatchUp.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    public boolean isEPGListShown() {
        return false;
    }

    public boolean isEventLayoutShown() {
        return false;
    }

    public void tooglePushEventsList() {
    }

//CONTROLLER PRESETS
    private View.OnClickListener mOnEPGClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // The button's drawable level records the toggle: level 0 hides the carousel and moves
            // to level 1, and level 1 shows it and returns to 0. The clicked view must be an
            // ImageButton.
            Drawable drawable = ((ImageButton) view).getDrawable();
            if (drawable != null && mPlayerControllerActionListener != null) {
                int btnStage = drawable.getLevel();
                mCarouselLayout.setVisibility(btnStage == 0 ? View.INVISIBLE : View.VISIBLE);
                drawable.setLevel(btnStage == 0 ? 1 : 0);
                mPlayerControllerActionListener.onButtonClick(BUTTON_EPG);
                mSelectableViewGroup.select(view, true);
            }
        }
    };

    /**
     * Codes passed to PlayerControllerActionListener.onButtonClick to say which control fired.
     */
    public static final int BUTTON_NONE = 0;
    public static final int BUTTON_EPG = 1;
    public static final int BUTTON_EXIT = 2;
    public static final int BUTTON_PREV_CHANNEL = 3;
    public static final int BUTTON_PAUSE = 4;
    public static final int BUTTON_PLAY = 5;
    public static final int ITEM_ON_LIST = 6;
    public static final int EPG_SHOW = 7;
    public static final int SEEK_BAR_MOVE = 8;
    public static final int BUTTON_EVENT = 9;
    public static final int BUTTON_CATCHUP = 10;
    public static final int BLANK_CLICK = 11;
    public static final int BUTTON_RELOAD_VOD = 12;
    public static final int BUTTON_RECOMMENDATIONS = 13;

    private View.OnClickListener mOnCacthUpClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // Selecting with false makes catch-up the last selected view without toggling its own
            // state, and clears the previously selected view.
            mPlayerControllerActionListener.onButtonClick(BUTTON_CATCHUP);
            mSelectableViewGroup.select(view, false);
        }
    };

    private View.OnClickListener mOnPrevChannelListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mPlayerControllerActionListener.onButtonClick(BUTTON_PREV_CHANNEL);
            mSelectableViewGroup.select(view, false);
        }
    };

    private View.OnClickListener mOnRecommendationClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View view) {
            mPlayerControllerActionListener.onButtonClick(BUTTON_RECOMMENDATIONS);
            mSelectableViewGroup.select(view, false);
        }
    };

    private View.OnClickListener mOnExitClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            mPlayerControllerActionListener.onButtonClick(BUTTON_EXIT);
        }
    };

    private View.OnClickListener mOnPauseClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetOSDTimer();
            // The small pause button acts as play whenever the big play control is on screen, that
            // is while playback is paused.
            if (isPauseShown()) {
                mPlayerControllerActionListener.onButtonClick(BUTTON_PLAY);
            } else {
                mPlayerControllerActionListener.onButtonClick(BUTTON_PAUSE);
            }
        }
    };

    private View.OnClickListener mOnPlayClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetOSDTimer();
            mPlayerControllerActionListener.onButtonClick(BUTTON_PLAY);
        }
    };

    private View.OnClickListener mOnShowProgrammeDetailsCliclListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetOSDTimer();
            // Details open only when no now-on-TV load is running and the hours text is not empty,
            // so some programme info is loaded.
            if (!mProgressBarNowOnTVOLoading.isShown() && (!mTextViewHours.getText().equals(""))) {
                mPlayerControllerActionListener.onProgramDetailsClick(mLastNowOnTvIndex);
            }
        }
    };

    private View.OnClickListener mOnVODReloadClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            resetOSDTimer();
            // Only the big reload button hides itself; the small reload icon stays visible.
            if (view.getId() == R.id.button_reload) {
                view.setVisibility(View.GONE);
            }
            mPlayerControllerActionListener.onButtonClick(BUTTON_RELOAD_VOD);

        }
    };

    private View.OnTouchListener mOnTouchZoomListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            return false;
        }
    };

    private View.OnTouchListener mOnProgressLayoutTouchListener = new View.OnTouchListener() {

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            // Returns false so the touch still reaches the views inside the progress layout.
            resetOSDTimer();
            return false;
        }
    };

    public View.OnClickListener mOnVolumeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Zero progress counts as muted, so a click unmutes; any other progress mutes.
            boolean setMute = mSeekBarVolume.getProgress() == 0;
            toggleMute(!setMute);
        }
    };

    private SeekBar.OnSeekBarChangeListener mOnVolumeSeekbarChangeListener = new SeekBar.OnSeekBarChangeListener() {
        @Override
        public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
            boolean muted = (i == 0);
            setVolumeIcon(muted);
        }

        @Override
        public void onStartTrackingTouch(SeekBar seekBar) {
        }

        @Override
        public void onStopTrackingTouch(SeekBar seekBar) {
        }
    };
    /**
     * Tracks selection among the registered views so that only the last one selected keeps its
     * selected state; unregistered views are ignored.
     */
    private class SelectableViewGroup {
        private List<View> mViewList;
        private View mLastSelectedView;

        public SelectableViewGroup() {
            mViewList = new ArrayList<>();
        }

        /**
         * With select true the view's own selected state is flipped; with false it is left as is.
         * Either way a different previously selected view is cleared and this view becomes the
         * last one. For example, selecting catch-up after previous-channel clears
         * previous-channel.
         */
        public void select(View view, boolean select) {
            if (!mViewList.contains(view)) return;
            if (select) view.setSelected(!view.isSelected());
            if (mLastSelectedView != null && mLastSelectedView != view)
                mLastSelectedView.setSelected(false);

            mLastSelectedView = view;
        }

        /**
         * Clears only the last selected view; the registered views stay registered.
         */
        public void reset() {
            if (mLastSelectedView != null) {
                mLastSelectedView.setSelected(false);
                mLastSelectedView = null;
            }
        }

        public void add(View view) {
            mViewList.add(view);
        }

        public void remove(View view) {
            mViewList.remove(view);
        }
    }
    /**
     * Volume values shared as static fields by all instances; init runs from initSeekBar.
     */
    public static class AudioHelper {
        public static int AUDIO_MAX_VALUE = -1;
        /**
         * Level restored by toggleMute; -1 until a mute stores one.
         */
        public static int LAST_VOLUME_LEVEL = -1;
        public static int PIXEL_VALUE_RANGE = -1;

        /**
         * Sets the maximum level and the pixel distance per volume step: the gesture height span
         * from SimpleGestureFilter divided by the maximum, truncated, minus 5. For example, a span
         * of 600 with maximum 15 gives 40 - 5 = 35.
         */
        public static void init(int maxLevel) {
            AUDIO_MAX_VALUE = maxLevel;
            //calculates pixel range for volume progress change.
            PIXEL_VALUE_RANGE = (int) ((SimpleGestureFilter.MAX_HEIGHT_EVENT_VALUE - SimpleGestureFilter.MIN_HEIGHT_EVENT_VALUE) / AUDIO_MAX_VALUE);
            PIXEL_VALUE_RANGE -= 5;
        }
    }
}

/*
 * Shows the splash logo while an authentication service checks the session, then moves on to
 * language selection or the main screen. onCreate starts the check by sending the session-check
 * action to that service, and onTvinIntent handles the reply, choosing the next screen from a flag
 * in the default shared preferences. Both exit paths pass on the value from ChargeService.show(),
 * the deep link that launched this activity and an event looked up by id, then finish this
 * activity. onPause releases the sport subscription field.
 */
package com.norrifen.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;

import com.google.inject.Inject;
import com.google.inject.name.Named;
import com.norrifen.android.R;
import com.norrifen.android.service.ChargeService;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.model.ucl.Vod;
import com.norrifen.commonlib.service.SportLogic;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

import rx.Subscription;

public class SplashActivity extends TvinActivity {

    @Inject
    @Named("football")
    private SportLogic mFootballLogic;

    @Inject
    @Named("basketball")
    private SportLogic mBasketballLogic;

    private Subscription mSportSubscription;

    @Inject
    private ChargeService mChargeService;

    /**
     * Key in the default shared preferences. A missing entry reads as false, which sends the user
     * to language selection.
     */
    public static final String SHARED_PREFS_LANG_SHOWN = "languageShown";
    /**
     * Each key is the canonical class name with the suffix appended directly, e.g.
     * "com.norrifen.android.activity.SplashActivityEXTRA_PARAM_EVENT_ID". This keeps them apart
     * from plain extra names.
     */
    public static final String EXTRA_PARAM_EVENT_ID = SplashActivity.class.getCanonicalName() + "EXTRA_PARAM_EVENT_ID";
    /**
     * Key for the value returned by ChargeService.show(), which both exit paths attach to the next
     * screen's intent.
     */
    public static final String CHARGE_PARAM_ID = SplashActivity.class.getCanonicalName() + "CHARGE_PARAM_ID";
    public static final String DEEPLINK_PARAM_ID = SplashActivity.class.getCanonicalName() + "DEEPLINK_PARAM_ID";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ALog.setLevel(ALog.Level.NONE);
        mChargeService.launch();
        setContentView(R.layout.act_splash);
        // The layout must be set before startLogoAnimation looks up img_splash; otherwise
        // findViewById returns null and the fade is skipped.
        hideNavBar();
        startLogoAnimation();
        getDataModel().deleteOldEpg();
        startSessionChecking();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onPause() {
        super.onPause();
        // Unsubscribing and then clearing the field lets later pauses skip the call.
        if (mSportSubscription != null) {
            mSportSubscription.unsubscribe();
            mSportSubscription = null;
        }
    }

    @Override
    protected boolean allowMenuSwipeGesture() {
        return false;
    }

    @Override
    public void onMenuOpenWithInterval(long timeInterval) {
    }

    @Override
    public void onMenuItemClick(int position) {
    }

    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public void onTvinIntent(Intent intent) {
        // Once the session check reports back, continue to language selection or the main screen
        if (TextUtils.equals(intent.getStringExtra("sender_action"), "TVIN_INCOMING_ACTION_SESSION_CHEK")) {
            // Defaults to false, so a first launch with no stored value goes to the language
            // screen.
            final boolean languageIsShown = PreferenceManager.getDefaultSharedPreferences(this).getBoolean(SHARED_PREFS_LANG_SHOWN, false);
            if (!languageIsShown) {
                startLanguageSelectionActivity();
            }
            else {
                startContainerActivity();
            }
        }
    }

    /**
     * The action string sent here must match, character for character, the sender_action value
     * compared in onTvinIntent, since that match is what starts navigation.
     */
    private void startSessionChecking () {
        startService(IntentBuilder.buildAuthenticationServiceIntent(this, "TVIN_INCOMING_ACTION_SESSION_CHEK"));
    }

    private void startLogoAnimation() {
        // Fades the logo from fully transparent to opaque over 2000 ms. setFillAfter keeps it
        // opaque when the animation ends instead of letting it snap back to transparent.
        AlphaAnimation animation1 = new AlphaAnimation(0f, 1.0f);
        animation1.setDuration(2000);
        animation1.setFillAfter(true);
        final ImageView imgSplash = (ImageView) findViewById(R.id.img_splash);
        if (imgSplash != null) {
            imgSplash.startAnimation(animation1);
        }
    }

    private void startContainerActivity() {
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra(CHARGE_PARAM_ID, mChargeService.show());
        // CLEAR_TOP removes any activities above an existing ContainerActivity in the task, and
        // the finish call below takes the splash off the back stack.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (getIntent() != null) {
            Uri deepLinkUri = getIntent().getData();

            if (deepLinkUri != null) {
                ALog.d("deepLinkUri=%s", deepLinkUri.toString());
                intent.putExtra(DEEPLINK_PARAM_ID, deepLinkUri.toString());
            }

            // The incoming event extra is an id string, while the outgoing extra under the same
            // key is the resolved Vod. An empty id, or an id with no matching Vod, leaves the
            // extra out.
            String eventId = getIntent().getStringExtra(EXTRA_PARAM_EVENT_ID);
            if (!TextUtils.isEmpty(eventId)) {
                Vod event = getDataModel().getVodWithId(getApplicationContext(), eventId);
                if (event != null) {
                    intent.putExtra(EXTRA_PARAM_EVENT_ID, event);
                }
            }
        }
        startActivity(intent);
        finish();
    }

    /**
     * Forwards the same values as startContainerActivity, but also sets the deep link as the
     * intent data, because LanguageActivity reads the link from getData and not from the extra.
     */
    private void startLanguageSelectionActivity () {
        Intent intent = new Intent(this, LanguageActivity.class);
        intent.putExtra(CHARGE_PARAM_ID, mChargeService.show());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (getIntent() != null) {
            Uri deepLinkUri = getIntent().getData();

            if (deepLinkUri != null) {
                ALog.d("deepLinkUri=%s", deepLinkUri.toString());
                intent.putExtra(DEEPLINK_PARAM_ID, deepLinkUri.toString());
                intent.setData(deepLinkUri); // LanguageActivity forwards the link it gets as data
            }

            String eventId = getIntent().getStringExtra(EXTRA_PARAM_EVENT_ID);
            if (!TextUtils.isEmpty(eventId)) {
                Vod event = getDataModel().getVodWithId(getApplicationContext(), eventId);
                if (event != null) {
                    intent.putExtra(EXTRA_PARAM_EVENT_ID, event);
                }
            }
        }
        startActivity(intent);
        finish();
    }

    private void hideNavBar() {
        // SYSTEM_UI_FLAG_HIDE_NAVIGATION exists from API 14; older devices keep the navigation bar
        // visible.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
            View decorView = getWindow().getDecorView();
            int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            decorView.setSystemUiVisibility(uiOptions);
        }
    }
}

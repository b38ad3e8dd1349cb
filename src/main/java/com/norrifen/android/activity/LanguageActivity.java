package com.norrifen.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.google.inject.Inject;
import com.norrifen.android.R;
import com.norrifen.android.service.ChargeService;
import com.norrifen.commonlib.activity.TvinActivity;
import com.norrifen.commonlib.model.ucl.Vod;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.widget.HeaderWidget;
import com.norrifen.commonlib.widget.general.AnimationButton;
import com.norrifen.commonlib.widget.general.EventNotificationView;

import java.io.Serializable;

/**
 * Screen that SplashActivity opens while the languageShown preference is false.
 * startContainerActivity moves on to the main screen and finishes this one.
 */
public class LanguageActivity extends TvinActivity {

    @Inject
    private ChargeService mChargeService;

    private HeaderWidget mHeaderWidget;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Logging is switched off before anything else runs, as in SplashActivity.
        ALog.setLevel(ALog.Level.NONE);
        mChargeService.launch();
        setContentView(R.layout.act_language);

        // Hide the header controls on the language selection screen
        mHeaderWidget = (HeaderWidget) findViewById(R.id.header_view);
        // Each header control is null-checked because the header layout may not contain it. A
        // missing control is skipped.
        final AnimationButton backBtn = (AnimationButton) mHeaderWidget.findViewById(R.id.act_container_back);
        if (backBtn != null) {
            backBtn.setVisibility(View.GONE);
        }
        final AnimationButton searchBtn = (AnimationButton) mHeaderWidget.findViewById(R.id.act_container_search);
        if (searchBtn != null) {
            searchBtn.setVisibility(View.GONE);
        }

        final AnimationButton addFavBtn = (AnimationButton) mHeaderWidget.findViewById(R.id.act_container_add_fav);
        if (addFavBtn != null) {
            addFavBtn.setVisibility(View.GONE);
        }

        final View menuBtn = mHeaderWidget.findViewById(R.id.act_container_menu);
        if (menuBtn != null) {
            menuBtn.setVisibility(View.GONE);
        }

        final EventNotificationView notificationView = (EventNotificationView) mHeaderWidget.findViewById(R.id.act_container_notify);
        if (notificationView != null) {
            notificationView.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onPause() {
        super.onPause();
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

    /**
     * Back is swallowed, so the back key never leaves this screen.
     */
    @Override
    public void onBackPressed() {
        // Do nothing
    }

    @Override
    public void onTvinIntent(Intent intent) {
    }

    /**
     * Builds the main-screen intent from this activity's own intent. The deep link is forwarded
     * only when it arrives as the intent's data. The event is forwarded when it arrives as a Vod
     * extra, or when its id arrives as a String extra and resolves to a Vod.
     */
    public void startContainerActivity() {
        Intent intent = new Intent(this, ContainerActivity.class);
        intent.putExtra(SplashActivity.CHARGE_PARAM_ID, mChargeService.show());
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        if (getIntent() != null) {
            Uri deepLinkUri = getIntent().getData();

            if (deepLinkUri != null) {
                ALog.d("deepLinkUri=%s", deepLinkUri.toString());
                intent.putExtra(SplashActivity.DEEPLINK_PARAM_ID, deepLinkUri.toString());
            }

            // The incoming extra is either a resolved Vod or an id string. The outgoing extra under
            // the same key is the Vod, and it is left out when no Vod is available.
            Serializable event = getIntent().getSerializableExtra(SplashActivity.EXTRA_PARAM_EVENT_ID);
            if (event instanceof String && !TextUtils.isEmpty((String) event)) {
                event = getDataModel().getVodWithId(getApplicationContext(), (String) event);
            }
            if (event instanceof Vod) {
                intent.putExtra(SplashActivity.EXTRA_PARAM_EVENT_ID, event);
            }
        }
        startActivity(intent);
        // Finishing removes this screen, so back from the main screen does not return here.
        finish();
    }
}

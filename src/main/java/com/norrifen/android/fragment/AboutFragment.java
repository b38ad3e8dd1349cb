/*
 * About screen inside the home pager. Two tappable layouts open provider web pages through
 * openUrl, which also sends an About analytics event, and a list shows related apps. onCreateView
 * asks the communication service for the related apps, and the answer later arrives in
 * updateContent, which builds the list adapter from the data model. Header buttons are set on view
 * creation, on resume and when the page becomes visible.
 */
package com.norrifen.android.fragment;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.inject.Inject;
import com.norrifen.android.R;
import com.norrifen.android.adapter.AboutListAdapter;
import com.norrifen.android.adapter.AboutListTabletAdapter;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.analytics.AnalyticEvents;
import com.norrifen.commonlib.analytics.AnalyticsEvent;
import com.norrifen.commonlib.analytics.AnalyticsUtils;
import com.norrifen.commonlib.fragment.TvinFragment;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.IntentBuilder;

public class AboutFragment extends TvinFragment {

    public static final String TAG = "AboutFragment";
    
    @Inject
    AnalyticsUtils mAnalyticsUtils;

    private ListView mRelatedList;

    @Override
    public void onCreate(Bundle savedInstanceState) {

	super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {

	super.onResume();
	setHeaderButtonsVisibility();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View v = inflater.inflate(R.layout.frag_about_new, container, false);
        setHeaderButtonsVisibility();

        // This layout is null-checked because it may be absent from the inflated view; the layout
        // below is used without a check.
        final View digitalBLayout = v.findViewById(R.id.aboutIpkoLayout);
        if (digitalBLayout != null) {
            digitalBLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    openUrl("https://www.provider-one.example", "providerone");
                }
            });
        }
        // openUrl is final and package-visible, so this listener class in the same package can
        // call it.
        v.findViewById(R.id.aboutDigitalbLayout).setOnClickListener(new DigitalbClickListener(this));

        // The related apps come back as NEW_DATA_RELATED_APP through the home container, which hands
        // them to updateContent.
        mRelatedList = (ListView) v.findViewById(R.id.about_related_list);
        getActivity().startService(IntentBuilder.buildCommunicationServiceIntent(this, "TVIN_INCOMING_ACTION_RELATED_APP", HomeContainerFragment.class.getCanonicalName()));

        return v;
    }


    /**
     * Null or empty url does nothing. The url is opened through a VIEW intent. If startActivity
     * throws ActivityNotFoundException, the analytics event is skipped and only a log entry is
     * written.
     */
    final void openUrl(final String url, final String appName) {

        if (!TextUtils.isEmpty(url)) {
            try {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                if (mAnalyticsUtils != null) {
                    // The event carries the app name that the caller passed in.
                    mAnalyticsUtils.sendEvent(new AnalyticsEvent.AnalyticsEventBuilder().setScreenName("About").setEventName("About - Apps selected").
                            addParam(AnalyticEvents.Params.APP_NAME, appName).
                            build());
                }
            } catch (final ActivityNotFoundException e) {
                ALog.e("No activity to handle this action", e);
            }
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {

    	super.setUserVisibleHint(isVisibleToUser);
    	if (isVisibleToUser) {
    		setHeaderButtonsVisibility();
	    }
    }
    
    /**
     * Sets the five header button states: the first gone, the second and fifth visible, the third
     * and fourth invisible. Any Throwable from the base call is logged instead of thrown.
     */
    private void setHeaderButtonsVisibility() {

    	try	{
    		setHeaderButtonsVisibility(View.GONE, View.VISIBLE, View.INVISIBLE, View.INVISIBLE, View.VISIBLE);
		} catch(Throwable t) {
			Log.e(TAG, t.getMessage());
		}
    }

    @Override
    public String updateHeaderTitle() {
    	return null;
    }
    
    @Override
    public void updateContent(Intent intent) {
        // Shows the related apps stored by RelatedAppLogic, two per row on large screens.
        if (mRelatedList != null && getActivity() != null) {
            // A new adapter is built on each update; the last argument is 2 in landscape and 1
            // otherwise.
            mRelatedList.setAdapter(TvinApp.isLandscape() ? new AboutListTabletAdapter(getActivity(), getDataModel().getAllRelatedApp(), 2)
                    : new AboutListAdapter(getActivity(), getDataModel().getAllRelatedApp(), 1));
        }
    }
}

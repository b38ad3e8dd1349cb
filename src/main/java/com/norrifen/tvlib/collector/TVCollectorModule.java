/*
 * Builds a TV collector event from the sticky current and previous playback events on the event
 * bus. The event carries the current channel id, the previous channel id, the EPG id, the device
 * id, the time since the previous event, the action and the event type. A fresh TVCollectorEvent
 * builder is installed in the shared manager, filled, and then the result is read back from it.
 */
package com.norrifen.tvlib.collector;

import android.content.Context;
import android.provider.Settings;

import com.google.inject.Inject;
import com.google.inject.Singleton;
import com.norrifen.commonlib.collector.CollectorEvent;
import com.norrifen.commonlib.collector.CollectorModule;
import com.norrifen.commonlib.event.EventBusWrapper;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.tvlib.event.TVCollectorEvent;
import com.norrifen.tvlib.event.TVCollectorEventManager;
import com.norrifen.tvlib.event.TVEvents.TVCurrentEvent;
import com.norrifen.tvlib.event.TVEvents.TVEventObject;
import com.norrifen.tvlib.event.TVEvents.TVPrevEvent;

@Singleton
public class TVCollectorModule extends CollectorModule {

    @Inject
    Context mContext;
    @Inject
    EventBusWrapper mEventBusWrapper;
    @Inject
    TVCollectorEventManager mTVCollectorEventManager;


    @Override
    public CollectorEvent getCollectorEvent() {
        // The current event, its data and its channel are used without null checks, so a current
        // sticky event must already have been posted. The previous event and the EPG may be absent
        // and become null ids.
        final TVCurrentEvent current = mEventBusWrapper.getStickyEvent(TVCurrentEvent.class);
        final TVPrevEvent prev = mEventBusWrapper.getStickyEvent(TVPrevEvent.class);

        final TVEventObject currentEO = current.getData();
        final Channel c = (Channel) currentEO.getFirst();
        final Epg e = (Epg) currentEO.getSecond();

        Channel cPrev = null;

        if(prev != null && prev.hasData()) {
            TVEventObject object = prev.getData();
            cPrev = (Channel) object.getFirst();
        }


        // build must run before getCollectorEvent, which only returns what the builder holds.
        mTVCollectorEventManager.setBuilder(new TVCollectorEvent());
        mTVCollectorEventManager.build(
                c.getId(),
                cPrev != null ? cPrev.getId() : null,
                e != null ? e.getId() : null,
                getDeviceId(),
                current.getDurationFromLastEvent(prev),
                current.getAction(),
                currentEO.getType().getType());


        return mTVCollectorEventManager.getCollectorEvent();
    }

    /**
     * The secure ANDROID_ID setting serves as the device id.
     */
    private String getDeviceId(){
        return Settings.Secure.getString(mContext.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}

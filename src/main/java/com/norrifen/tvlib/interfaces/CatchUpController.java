/*
 * Contract for showing, hiding and checking a catch-up overlay for a channel's programme.
 */
package com.norrifen.tvlib.interfaces;

import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Epg;

public interface CatchUpController {
    void addFragment(Channel channel, Epg epg);

    boolean removeFragment();

    boolean isShowing();
}

package com.norrifen.commonlib.interfaces;

import com.norrifen.commonlib.model.Channel;

/**
 * Listen for clicks on specific channels.
 */
public interface OnChannelClickListener {
    /**
     * Called with the Channel instance that was clicked.
     */
    public void onChannelClicked(Channel channel);
}

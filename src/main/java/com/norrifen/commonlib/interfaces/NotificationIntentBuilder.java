package com.norrifen.commonlib.interfaces;

import android.content.Intent;

/**
 * Implementers supply the Intent started when a notification action is clicked.
 */
public interface NotificationIntentBuilder {
    /**
     * Build the intent to be used after notification action click.
     *
     * @return Intent
     */
    public Intent buildIntent();

}

/*
 * Defines the action strings that TvCommunicationService compares with equals to choose a logic
 * class; each value is the shared prefix joined to the constant's own name.
 */
package com.norrifen.tvlib.service;

public final class TvIntentActions {

    //
    // prefix for all action types
    //
    private static final String TVIN_ACTION_PREFIX = "TVIN_";

    /**
     * Worked example: the prefix "TVIN_" joined to "INCOMING_ACTION_CHANNELS" gives
     * "TVIN_INCOMING_ACTION_CHANNELS", which is the exact string a sender must set as the intent
     * action.
     */
    public final static String INCOMING_ACTION_CHANNELS = TVIN_ACTION_PREFIX + "INCOMING_ACTION_CHANNELS";
    public final static String INCOMING_ACTION_FAV_CHANNELS = TVIN_ACTION_PREFIX + "INCOMING_ACTION_FAV_CHANNELS";
    public final static String INCOMING_ACTION_ADD_FAV_CHANNELS = TVIN_ACTION_PREFIX + "INCOMING_ACTION_ADD_FAV_CHANNELS";
    public final static String INCOMING_ACTION_DELETE_FAV_CHANNELS = TVIN_ACTION_PREFIX + "INCOMING_ACTION_DELETE_FAV_CHANNELS";
    public final static String INCOMING_ACTION_USERINFO = TVIN_ACTION_PREFIX + "INCOMING_ACTION_USERINFO";
    public final static String INCOMING_ACTION_EPGS = TVIN_ACTION_PREFIX + "INCOMING_ACTION_EPGS";
    public final static String INCOMING_ACTION_FULL_EPGS = TVIN_ACTION_PREFIX + "INCOMING_ACTION_FULL_EPGS";
    public final static String INCOMING_ACTION_REMINDERS_SET = TVIN_ACTION_PREFIX + "INCOMING_ACTION_REMINDERS_SET";
    public final static String INCOMING_ACTION_REMINDERS_GET = TVIN_ACTION_PREFIX + "INCOMING_ACTION_REMINDERS_GET";
    public final static String INCOMING_ACTION_REMINDERS_REMOVE = TVIN_ACTION_PREFIX + "INCOMING_ACTION_REMINDERS_REMOVE";
    public final static String INCOMING_ACTION_RECORDINGS_GET = TVIN_ACTION_PREFIX + "INCOMING_ACTION_RECORDINGS_GET";
    public final static String INCOMING_ACTION_RECORDINGS_REMOVE = TVIN_ACTION_PREFIX + "INCOMING_ACTION_RECORDINGS_REMOVE";
    public final static String INCOMING_ACTION_REC_REM_COUNT = TVIN_ACTION_PREFIX + "INCOMING_ACTION_REC_REM_COUNT";
    public final static String INCOMING_ACTION_RECORDINGS_SET = TVIN_ACTION_PREFIX + "INCOMING_ACTION_RECORDINGS_SET";
    /**
     * The values must stay distinct, because the service tests them in a chain of equals calls and
     * acts only on the first match.
     */
    public final static String INCOMING_ACTION_NOW_PLAYING = TVIN_ACTION_PREFIX + "INCOMING_ACTION_NOW_PLAYING";
}

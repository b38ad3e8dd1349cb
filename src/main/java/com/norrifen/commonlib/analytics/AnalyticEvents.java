/*
 * String constants for analytics: lowercase helper values, screen names, and event names, many of
 * the form "Area - Action", grouped by area. The nested Params enum names the parameter keys an
 * event can carry. Each Params constant's toString yields its key text, and getIndex gives its
 * one-based position in declaration order.
 */
package com.norrifen.commonlib.analytics;

public class AnalyticEvents {
    /* Helpers */
    public static final String VALUE_AVAILABLE = "available";
    /**
     * Helper values are lowercase words, unlike the capitalized screen and event names below.
     */
    public static final String VALUE_LIVE = "live";
    public static final String VALUE_FAV = "favorites";
    public static final String VALUE_ALL = "all";

    /* Screen names */
    public static final String SCREEN_NAME_HOME = "Home";
    public static final String SCREEN_NAME_TV_GUIDE = "TV Guide";
    public static final String SCREEN_NAME_LIVE_TV = "LiveTV";
    public static final String SCREEN_NAME_LIVE_TV_PLAYER = "LiveTV Player";
    public static final String SCREEN_NAME_CATCHUP = "Catchup screen";
    public static final String SCREEN_NAME_SIMILAR = "Similar screen";
    public static final String SCREEN_NAME_RECOMMENDATIONS = "Recommendation screen";
    public static final String SCREEN_NAME_REMINDER = "Reminder";
    public static final String SCREEN_NAME_ABOUT = "About";
    public static final String SCREEN_NAME_LOGOUT = "Login";
    public static final String SCREEN_NAME_MENU = "Menu";

    /* Home Events */
    public static final String HOME_TAB_SWITCH = "Home - Tab switch";
    /**
     * Each Home event is the label "Home" followed by " - " and the action.
     */
    public static final String HOME_TV_GUIDE = "Home - TV Guide";
    public static final String HOME_LIVE_TV = "Home - Live TV";
    public static final String HOME_VOD = "Home - VOD";
    public static final String HOME_PROMO_CONTENT = "Home - Watch Promo Content";

    /* TV Guide */
    public static final String TV_GUIDE_DETAILS = "TVguide - Channel details";
    /**
     * TV Guide events use the prefix "TVguide" with no space, which differs from
     * SCREEN_NAME_TV_GUIDE ("TV Guide").
     */
    public static final String TV_GUIDE_PLAY_CHANNEL_FROM_LIST = "TVguide - Play channel from list";
    public static final String TV_GUIDE_SELECT_CHANNEL = "TVguide - Select channel";
    public static final String TV_GUIDE_SELECT_GENRE = "TVguide - Select genre";
    public static final String TV_GUIDE_ADD_FAV = "TVguide - Add Favorite channel";
    public static final String TV_GUIDE_DELETE_FAV = "TVguide - Delete Favorite channel";
    public static final String TV_GUIDE_VIEW_SWITCH = "TVguide - View switch";

    /* TV Show events */
    public static final String TV_SHOW_PLAY_CHANNEL = "TVguide (details) - Play channel";
    /**
     * These events share the "TVguide (details) - " prefix rather than a prefix of their own.
     */
    public static final String TV_SHOW_DESCRIPTION = "TVguide (details) - TVshow detail";
    public static final String TV_SHOW_REMINDER = "TVguide (details) - TVshow reminder";
    public static final String TV_SHOW_REMINDER_CONFIRMATION = "TVguide (details) - TVshow reminder confirmation";

    /* Live TV Events */
    public static final String LIVE_TV_ADD_FAV = "LiveTV - Add Favorite channel";
    /**
     * Live TV events use the prefix "LiveTV", matching SCREEN_NAME_LIVE_TV, whereas HOME_LIVE_TV
     * and MENU_LIVE_TV spell it "Live TV".
     */
    public static final String LIVE_TV_DELETE_FAV = "LiveTV - Delete Favorite channel";
    public static final String LIVE_TV_VIEW_SWITCH = "LiveTV - View switch";
    public static final String LIVE_TV_WATCH_CHANNEL = "LiveTV - Watch Channel";

    /* Player Events */
    public static final String LIVE_TV_PLAYER_SHOW_DESCRIPTION = "Player - Show description";
    public static final String LIVE_TV_PLAYER_CATCHUP_VIEW = "Player - Catchup view";
    /**
     * Unlike the other player events, the two gesture names carry no "Player - " prefix.
     */
    public static final String LIVE_TV_PLAYER_CHANNEL_GESTURE = "Channel gesture";
    public static final String LIVE_TV_PLAYER_VOLUME_GESTURE = "Volume gesture";
    public static final String LIVE_TV_PLAYER_CHANGE_CHANNEL_FROM_CAROUSEL = "Player - Change channel from Carousel";
    public static final String LIVE_TV_PLAYER_PREVIOUS_WATCH_CHANNEL = "Player - Watch previous channel";

    /* Catchup */
    public static final String CATCHUP_DESCRIPTION = "Catchup - Show description";
    /**
     * Catchup events start with "Catchup - ", while the screen name is "Catchup screen".
     */
    public static final String CATCHUP_CHANGE_TIMELINE = "Catchup - Change timeline";
    public static final String CATCHUP_SHOW_SIMILAR = "Catchup - Show similar";
    public static final String CATCHUP_PLAY = "Catchup - Play item";

    /* Reminder */
    public static final String REMINDER_TAB_SWITCH = "Reminder - Tab switch";
    public static final String REMINDER_DELETE = "Reminder - Delete";
    /**
     * TAB_REMINDER is a lowercase value like the helpers, not an event name.
     */
    public static final String TAB_REMINDER = "reminder";

    /* About Events */
    public static final String ABOUT_APPS_SELECTED = "About - Apps selected";

    /* Login Events */
    public static final String LOGIN_LOGOUT = "Prijava - Account logout";
    /**
     * Both login events share one prefix word, which MENU_LOGOUT also contains.
     */
    public static final String LOGIN_ACCOUNT_CHANGE = "Prijava - Account change";

    /* Common events */
    public static final String SHOW_MENU = "Show menu";
    /**
     * Common events carry no area prefix.
     */
    public static final String BACK_BUTTON = "Back button";
    public static final String APPLINK = "App Link Handled";

    /* MENU */
    public static final String MENU_TV_GUIDE = "Menu - TV Guide";
    /**
     * Menu events are "Menu - " followed by a label.
     */
    public static final String MENU_LIVE_TV = "Menu - Live TV";
    public static final String MENU_REMINDER = "Menu - Reminder";
    public static final String MENU_ABOUT = "Menu - About";
    public static final String MENU_LOGOUT = "Menu - Prijava/Odjava";

    /* Params view names */
    public enum Params {
        /**
         * Each key is lowerCamelCase except ID, whose key is "Id".
         */
        SHOW_NAME("showName"),
        SOURCE_VIEW("sourceView"),
        CHANNEL_NAME("channelName"),
        VIEW_NAME("viewName"),
        ID("Id"),
        CATEGORY_NAME("categoryName"),
        TIMELINE_VALUE("timelineValue"),
        ROUND_NAME("roundName"),
        GAME_NAME("gameName"),
        GENRE_NAME("genreName"),
        TAB_NAME("tabName"),
        FILE_EXTENSION("fileExtension"),
        VALUE("value"),
        APP_NAME("appName"),
        /**
         * The trailing comma before the semicolon is legal Java and adds no constant.
         */
        LINK("link"),;

        private final String mValue;

        private Params(String value) {
            mValue = value;
        }

        /**
         * Returns the key, not the constant name, so String.valueOf and concatenation give
         * "showName" for SHOW_NAME; AnalyticsEvent.toString prints map keys this way too.
         */
        @Override
        public String toString() {
            return mValue;
        }

        /**
         * One-based: SHOW_NAME gives 1 and LINK gives 15, so the indexes shift if constants are
         * inserted or reordered.
         */
        public int getIndex() {
            return ordinal() + 1;
        }
    }
}

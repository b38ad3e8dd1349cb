package com.norrifen.commonlib.model;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppLinkTool {
    public static final String DATE_FORMAT = "dd.MM.yyyy";
    public static final int PARAM_RAW = 1;
    public static final int PARAM_1 = 2;
    public static final int PARAM_2 = 3;
    public static final int PARAM_3 = 4;
    public static final int PARAM_4 = 5;
    
    public enum AppLink {
        HTTP("^(http://.*)$"),
        STREAMCHANS("^(app|tvin)://streamchans$"),
        CLOUD("^(app|tvin)://cloud$"),
        CLOUD_FILES("^(app|tvin)://cloud/files$"),
        GBX("^(app|tvin)://gbx$"),
        MASTERCLASS("^(app|tvin)://mclass$"),
        PLAYER_TV("^(app|tvin)://player/tv/(\\w+)$"), //1:channelID
        PLAYER_VOD("^(app|tvin)://player/tv/vod/(\\w+)/([0-9\\.]+)/(\\d+)$"), //1:channelID 2:startDate 3:startTime
        PLAYER_FOOTBALL("^(app|tvin)://player/(SNL|snl|PL|pl|football)/(\\d+)/([0-9\\.]+)/(\\d+)$"),
        PLAYER_BASKETBALL("^(app|tvin)://player/(ABA|aba|basketball|basketball/ABA)/(\\d+)/([0-9\\.]+)/(\\d+)$"),
        EPG("^(app|tvin)://epg$"),
        EPG_CHANNEL("^(app|tvin)://epg/(\\w+)$"), //1:channelID
        EPG_DATE("^(app|tvin)://epg/(\\w+)/([0-9\\.]+)$"), //1:channelID 2:date
        EPG_SHOW("^(app|tvin)://epg/(\\w+)/([0-9\\.]+)/(\\w+)$"), //1:channelID 2:startDate 3:showID
        EPG_SEARCH("^(app|tvin)://epg/(\\w+)/([0-9\\.]+)/([a-zA-Z0-9-]+)$"), //1:channelID 2:date 3:coreIDex
        DKINO_SEARCH("^(app|tvin)://kino/(.*)/(.*)"), //1:channelID 2:coreIDex
        FOOTBALL("^(app|tvin)://football/(SNL|snl|PL|pl)$"), // football main page
        FOOTBALL_ROUND("^(app|tvin)://football/(SNL|snl|PL|pl)/(\\d+)$"), // football round page -> 3: round ID
        FOOTBALL_MATCH("^(app|tvin)://football/(SNL|snl|PL|pl)/(\\d+)/([0-9\\.]+)/(\\d+)$"), // football match page -> 3: round ID, 4: date, 5: match ID
        BASKETBALL("^(app|tvin)://basketball/(ABA|aba)$"), // basketball main page
        BASKETBALL_ROUND("^(app|tvin)://basketball/(ABA|aba)/(\\d+)$"), // basketball round page -> 3: round ID
        BASKETBALL_MATCH("^(app|tvin)://basketball/(ABA|aba)/(\\d+)/([0-9\\.]+)/(\\d+)$"), // basketball match page -> 3: round ID, 4: date, 5: match ID
        REMINDERS("^(app|tvin)://reminders$"),
        RECORDINGS("^(app|tvin)://recording$"),
        UNKNOWN("");
        
        private final Pattern mPattern;
        /**
         * Enum constants are singletons, so this holds the most recent apply() result for every
         * caller. getParam, getCount and toString require an apply() that returned true first.
         */
        private Matcher mMatcher; 
        
        AppLink(String pattern) {
            mPattern = Pattern.compile(pattern);
        }
        
        public boolean apply(String input) {
            mMatcher = mPattern.matcher(input);
            return mMatcher.matches();
        }
        
        public String getParam(int param_num) {
            // An index above the group count gives null instead of an exception. HTTP has one
            // group, the whole link (PARAM_RAW).
            if(param_num > getCount()) {
                return null;
            } else {
                return mMatcher.group(param_num);
            }
        }
        
        public int getCount() {
            return mMatcher.groupCount();
        }

		@Override
		public String toString() {
			return String.format("%s: 1=%s 2=%s 3=%s 4=%s", name(), 
					getParam(PARAM_1), getParam(PARAM_2), 
					getParam(PARAM_3), getParam(PARAM_4));
		}
    }
    
    public AppLink filter(String link) {
        // Patterns are tried in declaration order and the first match wins. EPG_SHOW matches any
        // \w last segment before EPG_SEARCH is tried, so EPG_SEARCH is reached only when that
        // segment contains '-'.
        for(AppLink al:AppLink.values()) {
            if(al.apply(link)) {
                return al;
            }
        }
        // Fallback when no pattern matches the link.
        return AppLink.UNKNOWN;
    }
}

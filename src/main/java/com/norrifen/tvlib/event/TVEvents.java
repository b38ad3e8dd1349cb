/*
 * Action names and event classes for TV playback. The current and previous events each carry a
 * TVEventObject that pairs a channel with an EPG entry and a BaseEvent type, together with an
 * action and a time in milliseconds.
 */
package com.norrifen.tvlib.event;

import com.norrifen.commonlib.event.BaseEvent;

public final class TVEvents {

	public static final String ACTION_PLAY = "play";
	public static final String ACTION_PAUSE = "pause";
    public static final String ACTION_REPLAY = "replay";
	public static final String ACTION_STOP = "stop";

	public static final class TVCurrentEvent extends BaseEvent<TVEventObject> {

		private static final long serialVersionUID = 198715391852408898L;

		public TVCurrentEvent(TVEventObject data, String action, long timeMillis) {
			super(data, action, timeMillis);
		}

	}

	public static final class TVPrevEvent extends BaseEvent<TVEventObject> {

		private static final long serialVersionUID = 6749125085726871440L;

		public TVPrevEvent(TVEventObject data, String action, long timeMillis) {
			super(data, action, timeMillis);
		}

	}

	/**
	 * Channel and Epg are type parameters that shadow the model classes of the same names. Unless
	 * the generics are given, first and second are plain Objects, which is why callers cast them.
	 */
	public static final class TVEventObject<Channel, Epg> extends  BaseEvent.BaseEventObject {

		private Channel first;
		private Epg second;

		public TVEventObject(final Channel first, final Epg second, BaseEvent.Type type) {
			super(type);

			this.first = first;
			this.second = second;
		}

		public Epg getSecond() {
			return second;
		}

		public Channel getFirst() {
			return first;
		}
	}
}

/*
 * Reminder for a guide entry that adds title, channel and image details to the fields inherited
 * from BaseReminder. Instances come either from the public no-argument constructor, with the
 * fields then set directly, or from Builder. Builder's chained setters collect the values, and
 * build() passes the builder to the private constructor, which copies them across.
 */
package com.norrifen.commonlib.model;

import java.io.Serializable;
import java.util.Collection;

public class EpgReminder extends BaseReminder implements Serializable {

	public static final String BUNDLE_NAME = "EpgReminder";

	private static final long serialVersionUID = 5058505952084361398L;

	public String title;
	public String channelName;
	public String coreIdExt;
	public String bkdid;
	public String thumbURL;

	/**
	 * Leaves every field at its Java default (null, 0, false).
	 */
	public EpgReminder() {
	}

	/**
	 * Copies references, not contents. The boxIds collection and the Epg object are shared with
	 * the builder, so two reminders built from one builder share them.
	 */
	private EpgReminder(Builder builder) {
		this.id = builder.id;
		this.eventTimestamp = builder.eventTimestamp;
		this.beforeTime = builder.beforeTime;
		this.fromWeb = builder.fromWeb;
		this.mobileNumber = builder.mobileNumber;
		this.emailAddress = builder.emailAddress;
		this.boxIds = builder.boxIds;
		this.epg = builder.epg;
		this.isLocal = builder.isLocal;
		this.title = builder.title;
		this.channelName = builder.channelName;
		this.coreIdExt = builder.coreIdExt;
		this.bkdid = builder.bkdid;
		this.thumbURL = builder.thumbURL;
	}

	/**
	 * Fields left unset keep their Java defaults, so build() never fails for missing values; for
	 * example, a reminder built with only id has beforeTime 0 and a null epg.
	 */
	public static class Builder {

		private long eventTimestamp;
		private String id;
		private int beforeTime;
		private boolean fromWeb;
		private String mobileNumber;
		private String emailAddress;
		private Collection<String> boxIds;
		private Epg epg;
		private boolean isLocal;
		private String title;
		private String channelName;
		private String coreIdExt;
		private String bkdid;
		private String thumbURL;
        
        public Builder id(String id) {
            this.id = id;
            return this;
        }
        
        public Builder coreIdExt(String coreIdExt) {
            this.coreIdExt = coreIdExt;
            return this;
        }

		public Builder eventTimestamp(long eventTimestamp) {
			this.eventTimestamp = eventTimestamp;
			return this;
		}

		public Builder beforeTime(int beforeTime) {
			this.beforeTime = beforeTime;
			return this;
		}

		public Builder fromWeb(boolean fromWeb) {
			this.fromWeb = fromWeb;
			return this;
		}

		public Builder mobileNumber(String mobileNumber) {
			this.mobileNumber = mobileNumber;
			return this;
		}

		public Builder emailAddress(String emailAddress) {
			this.emailAddress = emailAddress;
			return this;
		}

		public Builder title(String title) {
			this.title = title;
			return this;
		}

		public Builder channelName(String channelName) {
			this.channelName = channelName;
			return this;
		}

		public Builder boxCollection(Collection<String> boxIds) {
			this.boxIds = boxIds;
			return this;
		}

		public Builder epg(Epg epg) {
			this.epg = epg;
			return this;
		}

		/**
		 * Named like a setter, but it returns the builder for chaining like every other method
		 * here.
		 */
		public Builder setLocal(boolean isLocal) {
			this.isLocal = isLocal;
			return this;
		}

		public EpgReminder build() {
			return new EpgReminder(this);
		}
	}

}

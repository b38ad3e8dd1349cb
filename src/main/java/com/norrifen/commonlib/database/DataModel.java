/*
 * Keeps the app's local SQLite data through ORMLite. It stores related apps, covers, boxes,
 * channels and favourites, guide (Epg) entries with their reminders and recordings, sport rounds,
 * days, matches, events, players, standings and vods, rented items and search items. The helper
 * creates every table on first open and drops and recreates them all when the version changes. The
 * constructor fetches one DAO per table, and the public methods share those DAOs until close()
 * nulls them. Reminder and recording writes also flag the linked Epg row, and channel listings
 * join the favourites table with channels and attach now/next Epg entries for the current UTC
 * second.
 */
package com.norrifen.commonlib.database;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.PreparedQuery;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;
import com.norrifen.commonlib.TvinApp;
import com.norrifen.commonlib.model.Channel;
import com.norrifen.commonlib.model.Cover;
import com.norrifen.commonlib.model.Epg;
import com.norrifen.commonlib.model.EpgRecording;
import com.norrifen.commonlib.model.EpgReminder;
import com.norrifen.commonlib.model.FavChannel;
import com.norrifen.commonlib.model.RelatedApp;
import com.norrifen.commonlib.model.SearchItem;
import com.norrifen.commonlib.model.UserInfo;
import com.norrifen.commonlib.model.UserInfo.Box;
import com.norrifen.commonlib.model.dkino.RentedItem;
import com.norrifen.commonlib.model.response.CurrentRoundResponse;
import com.norrifen.commonlib.model.response.StandingsResponse;
import com.norrifen.commonlib.model.ucl.CompositeKey;
import com.norrifen.commonlib.model.ucl.Day;
import com.norrifen.commonlib.model.ucl.Event;
import com.norrifen.commonlib.model.ucl.Group;
import com.norrifen.commonlib.model.ucl.Match;
import com.norrifen.commonlib.model.ucl.Player;
import com.norrifen.commonlib.model.ucl.Round;
import com.norrifen.commonlib.model.ucl.RoundVod;
import com.norrifen.commonlib.model.ucl.SportType;
import com.norrifen.commonlib.model.ucl.Standing;
import com.norrifen.commonlib.model.ucl.Team;
import com.norrifen.commonlib.model.ucl.Vod;
import com.norrifen.commonlib.util.ALog;
import com.norrifen.commonlib.util.Utils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.Callable;

import org.joda.time.DateTime;

public class DataModel extends OrmLiteSqliteOpenHelper {

	/**
	 * Any change to this number makes the framework call onUpgrade, which drops every table, so
	 * all stored rows are lost on that update.
	 */
	private static final int DATABASE_VERSION = 23;
	/**
	 * Name of the SQLite database file opened by the helper.
	 */
	private static final String DATABASE_NAME = "TViNDb";
	private RuntimeExceptionDao<RelatedApp, Integer> relatedAppDAO = null;
	private RuntimeExceptionDao<Cover, Integer> coverDAO = null;
	private RuntimeExceptionDao<Box, String> boxDAO = null;
	private RuntimeExceptionDao<Channel, String> channelDAO = null;
	private RuntimeExceptionDao<FavChannel, String> favchannelDAO = null;
	private RuntimeExceptionDao<Epg, String> epgDAO = null;
	private RuntimeExceptionDao<EpgReminder, Integer> epgReminderDAO = null;
	private RuntimeExceptionDao<EpgRecording, String> epgRecordingDAO = null;
	private RuntimeExceptionDao<Team, String> teamDAO = null;
	private RuntimeExceptionDao<Round, String> roundDAO = null;
	private RuntimeExceptionDao<Day, String> dayDAO;
	private RuntimeExceptionDao<Match, String> matchDAO;
	private RuntimeExceptionDao<Event, String> eventDAO;
	private RuntimeExceptionDao<Player, Integer> playerDAO;
	private RuntimeExceptionDao<Standing, Integer> standingsDAO;
	private RuntimeExceptionDao<Vod, String> vodDAO;
	private RuntimeExceptionDao<CurrentRoundResponse, Integer> currentRoundDAO;
	private RuntimeExceptionDao<RoundVod, Integer> dayVodDAO;
	private RuntimeExceptionDao<RentedItem, Integer> rentedAppDAO;
	private RuntimeExceptionDao<SearchItem, String> searchDAO;

	/**
	 * Each DAO is fetched once here and reused by every method, so no method may run after
	 * close(), which sets them all to null.
	 */
	public DataModel(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		relatedAppDAO = getRuntimeExceptionDao(RelatedApp.class);
		coverDAO = getRuntimeExceptionDao(Cover.class);
		boxDAO = getRuntimeExceptionDao(UserInfo.Box.class);
		channelDAO = getRuntimeExceptionDao(Channel.class);
		favchannelDAO = getRuntimeExceptionDao(FavChannel.class);
		epgDAO = getRuntimeExceptionDao(Epg.class);
		epgReminderDAO = getRuntimeExceptionDao(EpgReminder.class);
		epgRecordingDAO = getRuntimeExceptionDao(EpgRecording.class);
		teamDAO = getRuntimeExceptionDao(Team.class);
		roundDAO = getRuntimeExceptionDao(Round.class);
		dayDAO = getRuntimeExceptionDao(Day.class);
		matchDAO = getRuntimeExceptionDao(Match.class);
		eventDAO = getRuntimeExceptionDao(Event.class);
		playerDAO = getRuntimeExceptionDao(Player.class);
		standingsDAO = getRuntimeExceptionDao(Standing.class);
		vodDAO = getRuntimeExceptionDao(Vod.class);
		currentRoundDAO = getRuntimeExceptionDao(CurrentRoundResponse.class);
		dayVodDAO = getRuntimeExceptionDao(RoundVod.class);
		rentedAppDAO = getRuntimeExceptionDao(RentedItem.class);
		searchDAO = getRuntimeExceptionDao(SearchItem.class);
	}

	@Override
	public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
		// The Android SQLException is rethrown so that table creation fails visibly, while the
		// JDBC java.sql.SQLException thrown by TableUtils is only logged.
		try {
			createEmptyDataBaseIfNeeded(connectionSource);
		} catch (SQLException e) {
			ALog.e(e.getMessage());
			throw new RuntimeException(e);
		} catch (java.sql.SQLException e) {
			ALog.e(e.getMessage());
		}
	}
	
	  /**
	   * Each call creates its table only when it is absent, so running this on an existing
	   * database keeps the stored rows.
	   */
	  private void createEmptyDataBaseIfNeeded(ConnectionSource connectionSource) throws java.sql.SQLException{
		  TableUtils.createTableIfNotExists(connectionSource, RelatedApp.class);
		  TableUtils.createTableIfNotExists(connectionSource, Cover.class);
		  TableUtils.createTableIfNotExists(connectionSource, Box.class);
		  TableUtils.createTableIfNotExists(connectionSource, Channel.class);
		  TableUtils.createTableIfNotExists(connectionSource, FavChannel.class);
		  TableUtils.createTableIfNotExists(connectionSource, Epg.class);
		  TableUtils.createTableIfNotExists(connectionSource, EpgReminder.class);
		  TableUtils.createTableIfNotExists(connectionSource, EpgRecording.class);
		  TableUtils.createTableIfNotExists(connectionSource, Team.class);
		  TableUtils.createTableIfNotExists(connectionSource, Round.class);
		  TableUtils.createTableIfNotExists(connectionSource, Day.class);
		  TableUtils.createTableIfNotExists(connectionSource, Match.class);
		  TableUtils.createTableIfNotExists(connectionSource, Event.class);
		  TableUtils.createTableIfNotExists(connectionSource, Player.class);
		  TableUtils.createTableIfNotExists(connectionSource, Standing.class);
		  TableUtils.createTableIfNotExists(connectionSource, Vod.class);
		  TableUtils.createTableIfNotExists(connectionSource, CurrentRoundResponse.class);
		  TableUtils.createTableIfNotExists(connectionSource, RoundVod.class);
		  TableUtils.createTableIfNotExists(connectionSource, RentedItem.class);
		  TableUtils.createTableIfNotExists(connectionSource, SearchItem.class);
	  }

	@Override
	public void close() {
		// The helper is closed first and the DAO references are dropped afterwards, so any later
		// call on this object fails with a NullPointerException.
		super.close();
		relatedAppDAO = null;
		coverDAO = null;
		boxDAO = null;
		channelDAO = null;
		favchannelDAO = null;
		epgDAO = null;
		epgReminderDAO = null;
		epgRecordingDAO = null;
		teamDAO = null;
		roundDAO = null;
		dayDAO = null;
		matchDAO = null;
		eventDAO = null;
		playerDAO = null;
		standingsDAO = null;
		vodDAO = null;
		currentRoundDAO = null;
		dayVodDAO = null;
		rentedAppDAO=null;
		searchDAO=null;
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
		// The true flag makes each drop ignore errors, and onCreate then rebuilds empty tables, so
		// an upgrade from any old version to any new one discards all data rather than migrating
		// it.
		try {
			TableUtils.dropTable(connectionSource, RelatedApp.class, true);
			TableUtils.dropTable(connectionSource, Cover.class, true);
			TableUtils.dropTable(connectionSource, Box.class, true);
			TableUtils.dropTable(connectionSource, Channel.class, true);
			TableUtils.dropTable(connectionSource, FavChannel.class, true);
			TableUtils.dropTable(connectionSource, Epg.class, true);
			TableUtils.dropTable(connectionSource, EpgReminder.class, true);
			TableUtils.dropTable(connectionSource, EpgRecording.class, true);
			TableUtils.dropTable(connectionSource, Team.class, true);
			TableUtils.dropTable(connectionSource, Round.class, true);
			TableUtils.dropTable(connectionSource, Day.class, true);
			TableUtils.dropTable(connectionSource, Match.class, true);
			TableUtils.dropTable(connectionSource, Event.class, true);
			TableUtils.dropTable(connectionSource, Player.class, true);
			TableUtils.dropTable(connectionSource, Standing.class, true);
			TableUtils.dropTable(connectionSource, Vod.class, true);
			TableUtils.dropTable(connectionSource, CurrentRoundResponse.class, true);
			TableUtils.dropTable(connectionSource, RoundVod.class, true);
			TableUtils.dropTable(connectionSource, RentedItem.class, true);
			TableUtils.dropTable(connectionSource, SearchItem.class, true);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		// Runs even when a drop threw, because createTableIfNotExists skips tables that are still
		// present.
		onCreate(db, connectionSource);
	}

	/**
	 * Replaces the whole table: a null list leaves the old rows, while an empty list clears them
	 * and inserts nothing.
	 */
	public void addRelatedApp(List<RelatedApp> appList) {
		if (appList == null) {
			return;
		}

		try {
			DeleteBuilder<RelatedApp, Integer> db = null;

			db = relatedAppDAO.deleteBuilder();
			// Errors from the RuntimeExceptionDao calls arrive as RuntimeException and are not
			// caught by the SQLException handler below, which only sees failures from prepare().
			relatedAppDAO.delete(db.prepare());

			for (RelatedApp app : appList) {
				this.relatedAppDAO.create(app);
			}
		} catch (java.sql.SQLException e) {
			ALog.e("ERROR during insetring RELATED APP into DATABASE");
		}

	}

	public List<RelatedApp> getAllRelatedApp() {
		return relatedAppDAO.queryForAll();
	}

	public List<RelatedApp> getAllRelatedAppForDeviceType(String s) {

		// Matches rows whose "devideType" column equals the argument exactly.
		return relatedAppDAO.queryForEq("devideType", s);
	}


	/**
	 * Same replace-all pattern as addRelatedApp: the old covers are deleted first, then each list
	 * entry is inserted with create.
	 */
	public void addCoverList(List<Cover> coverList) {
		if (coverList == null) {
			return;
		}
		try {
			DeleteBuilder<Cover, Integer> db = null;

			db = coverDAO.deleteBuilder();
			coverDAO.delete(db.prepare());

			for (Cover cover : coverList) {
				this.coverDAO.create(cover);
			}
		} catch (java.sql.SQLException e) {
			ALog.e("ERROR during insetring RELATED APP into DATABASE");
		}
	}

	public List<Cover> getAllCovers() {
		return coverDAO.queryForAll();
	}

	/**
	 * Keeps the existing rows and stores the list position as the stream ordinal.
	 */
	public void addChannels(final List<Channel> channels, final boolean forceUpdate) {
		addChannels(channels, forceUpdate, false);
	}

	/**
	 * All inserts run in one transaction so the ordinals of a batch are written together. The list
	 * index becomes the row's ordinal: with [A, B, C] and fromEpg false, A, B and C get
	 * streamchans ordinal 0, 1 and 2.
	 */
	public void addChannels(final List<Channel> channels, final boolean forceUpdate, final boolean fromEpg) {
		if (channels == null) {
			return;
		}
		try {
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					// The inner catch swallows SQL errors, so the callable returns normally and
					// the rows written so far are committed.
					try {
						// With forceUpdate every stored channel is deleted first, so channels
						// missing from the list disappear and no old row is merged in below.
						if (forceUpdate) {
							DeleteBuilder<Channel, String> db = null;
							db = channelDAO.deleteBuilder();
							channelDAO.delete(db.prepare());
						}
						for (int i = 0; i < channels.size(); i++) {
							Channel newChannel = channels.get(i);
							final Channel oldChannel = channelDAO.queryForId(newChannel.getId());
							// When the id is already stored, the stored object replaces the
							// incoming one, so only the genre case and the ordinal change on an
							// existing channel; the other fields of the new data are not written.
							if (oldChannel != null) {
								newChannel = oldChannel;
							}
							String channelGenre = newChannel.getGenre();
							// Genres are stored upper-cased in the device locale, which keeps
							// getChannelCategories' DISTINCT from listing one genre under two
							// spellings.
							if (channelGenre != null && !channelGenre.isEmpty()) {
								channelGenre = channelGenre.toUpperCase(Locale.getDefault());
								newChannel.setGenre(channelGenre);
							}
							if (fromEpg) {
								newChannel.setEpgOrdinal(i);
							} else {
								newChannel.setStreamchansOrdinal(i);
							}
							channelDAO.createOrUpdate(newChannel);
						}
					} catch (java.sql.SQLException e) {
						ALog.e("ERROR during insetring CHANNELS into DATABASE");
					}
					return null;
				}
			});

		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	public Channel getChannelById(String chid) {
		return channelDAO.queryForId(chid);
	}

	/**
	 * Returns the first channel whose bkdid equals the argument, or null when nothing matches or
	 * the query fails.
	 */
	public Channel getChannelByBkdid(String bkid) {
		QueryBuilder<Channel, String> qb = channelDAO.queryBuilder();
		try {
			qb.where().eq("bkdid", bkid);
			PreparedQuery<Channel> preparedQuery = qb.prepare();
			return channelDAO.queryForFirst(preparedQuery);
		} catch (java.sql.SQLException e) {
			ALog.e("Exception during query for channel with bkdid", e);
		}
		return null;
	}

	public List<Channel> getAllChannels() {
		return channelDAO.queryForAll();
	}

	/**
	 * Channels that can be streamed: true only if bkid != null
	 */
	public List<Channel> getAllStreamableChannels() {
		QueryBuilder<Channel, String> qb = channelDAO.queryBuilder();
		try {
			// Filters on the "bkdid" column; if the query cannot be prepared, an empty immutable
			// list is returned.
			PreparedQuery<Channel> preparedQuery = qb.where().isNotNull("bkdid").prepare();
			return channelDAO.query(preparedQuery);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}

	/**
	 * Inserts only when no box with the same id exists, so a second call with changed fields keeps
	 * the first stored box.
	 */
	public void addBox(Box box) {
		if (box == null) {
			return;
		}
		boxDAO.createIfNotExists(box);
	}

	public Box getBox(String boxId) {

		return boxDAO.queryForId(boxId);
	}

	/**
	 * A null or empty list does nothing; each reminder goes through the single-reminder path so
	 * its Epg flag is set too.
	 */
	public void addEpgReminders(List<EpgReminder> reminders) {
		if (reminders == null || reminders.isEmpty()) {
			return;
		}

		for (EpgReminder reminder : reminders) {
			addOrUpdateEpgReminder(reminder);
		}
	}

	public void addOrUpdateEpgReminder(EpgReminder reminder) {
		if (reminder == null) {
			return;
		}
		// Looks up by the "id" column, which is separate from the integer key used by
		// getEpgReminder(int) and deleteById.
		List<EpgReminder> remList = epgReminderDAO.queryForEq("id", reminder.getId());
		if (remList == null || remList.isEmpty()) {
			epgReminderDAO.create(reminder);
		} else {
			//update reminders - we suppose that reminders with
			//different key (6h 24h ) are different reminders
			EpgReminder oldRem = remList.get(0);
			// An existing reminder is updated only when its beforeTime matches. With a different
			// beforeTime the stored row is left as it is and the new reminder is not saved.
			if (oldRem.beforeTime == reminder.beforeTime) {

				oldRem.mobileNumber = reminder.mobileNumber;
				oldRem.boxIds = reminder.boxIds;
				oldRem.emailAddress = reminder.emailAddress;

				epgReminderDAO.update(oldRem);
			}
		}

		// The linked Epg is marked whether or not the reminder row changed. If it is already
		// stored, only its has_reminder column is set, keeping its other stored values; otherwise
		// the passed Epg is flagged and inserted.
		if (reminder.epg != null) {
			if (epgDAO.idExists(reminder.epg.getId())) {
				UpdateBuilder<Epg, String> db = null;
				try {
					db = epgDAO.updateBuilder();

					db.updateColumnValue("has_reminder", true);
					db.where().eq("id", reminder.epg.getId());
					db.update();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			} else {
				reminder.epg.setReminder(true);
				epgDAO.createOrUpdate(reminder.epg);
			}

		}
	}

	public List<EpgReminder> getAllEpgReminders() {
		return epgReminderDAO.queryForAll();
	}

	/**
	 * Looks up by the integer primary key.
	 */
	public EpgReminder getEpgReminder(int remindId) {
		return epgReminderDAO.queryForId(remindId);
	}

	/**
	 * Returns the first reminder whose "id" column matches, or null when none does.
	 */
	public EpgReminder getEpgReminder(String id) {
		List<EpgReminder> remList = epgReminderDAO.queryForEq("id", id);
		if (remList != null && !remList.isEmpty()) {
			return remList.get(0);
		}
		return null;
	}

	public boolean existEpgReminder(int remindId) {
		return epgReminderDAO.idExists(remindId);
	}

	/**
	 * Clears the reminder flag on the linked Epg before removing the row, so guide listings stop
	 * showing it. createOrUpdate writes the Epg object held by the reminder, which also re-creates
	 * the Epg row if it is gone.
	 */
	public void deleteEpgReminder(int remindId) {
		EpgReminder rem = epgReminderDAO.queryForId(remindId);
		if (rem != null && rem.epg != null) {
			rem.epg.setReminder(false);
			epgDAO.createOrUpdate(rem.epg);
		}
		epgReminderDAO.deleteById(remindId);
	}

	/**
	 * Same flag clearing as deleteEpgReminder, applied to every stored reminder one by one using
	 * its integer key.
	 */
	public void deleteAllReminders() {
		List<EpgReminder> remindList = epgReminderDAO.queryForAll();
		for (EpgReminder rem : remindList) {
			if (rem.epg != null) {
				rem.epg.setReminder(false);
				epgDAO.createOrUpdate(rem.epg);
			}
			epgReminderDAO.deleteById(rem.getKey());
		}
	}
	/**
	 * Deletes guide entries one row at a time by id; the reminder and recording tables are not
	 * touched.
	 */
	public void deleteAllEpgs(){
		List<Epg> allEpgs = epgDAO.queryForAll();
		for (Epg epg : allEpgs) {
			epgDAO.deleteById(epg.getId());
		}
	}
	/**
	 * Local reminders are kept but lose their email, phone and box targets. Non-local reminders
	 * with a linked Epg are deleted after their Epg flag is cleared; non-local reminders with no
	 * Epg stay in the table.
	 */
	public void deleteOldNonLocalReminders() {
		List<EpgReminder> remindList = epgReminderDAO.queryForAll();
		for (EpgReminder rem : remindList) {
			if (rem.isLocal) {
				rem.emailAddress = null;
				rem.mobileNumber = null;
				rem.boxIds = null;
				epgReminderDAO.update(rem);
			} else {
				if (rem.epg != null) {
					rem.epg.setReminder(false);
					epgDAO.update(rem.epg);

					epgReminderDAO.delete(rem);
				}

			}
		}
	}

	/**
	 * Counts in memory over all rows, using isOnlyLocal() on each reminder.
	 */
	public int getLocalRemindersCount() {
		int localCount = 0;
		List<EpgReminder> allRemList = epgReminderDAO.queryForAll();
		for (EpgReminder reminder : allRemList) {
			if (reminder.isOnlyLocal()) {
				localCount++;
			}
		}
		return localCount;
	}

	/**
	 * Only a null list returns early; each recording is stored and its Epg flagged by
	 * addOrUpdateEpgRecording.
	 */
	public void addEpgRecordings(List<EpgRecording> recordings) {
		if (recordings == null) {
			return;
		}

		for (EpgRecording recording : recordings) {
			addOrUpdateEpgRecording(recording);
		}
	}

	/**
	 * Returns false for null; otherwise returns whether the createOrUpdate status reports a
	 * created or updated row.
	 */
	public boolean addOrUpdateEpgRecording(EpgRecording recording) {
		if (recording == null) {
			return false;
		}
		Dao.CreateOrUpdateStatus status = epgRecordingDAO.createOrUpdate(recording);

		// Mirrors the reminder logic: a stored Epg gets only its has_recording column set, and a
		// new one is flagged and inserted.
		if (recording.epg != null) {
			if (epgDAO.idExists(recording.epg.getId())) {
				UpdateBuilder<Epg, String> db = null;
				try {
					db = epgDAO.updateBuilder();

					db.updateColumnValue("has_recording", true);
					db.where().eq("id", recording.epg.getId());
					db.update();
				} catch (java.sql.SQLException e) {
					e.printStackTrace();
				}
			} else {
				recording.epg.setRecording(true);
				epgDAO.createOrUpdate(recording.epg);
			}

		}
		return status.isCreated() || status.isUpdated();
	}

	/**
	 * Clears the recording flag on the linked Epg before deleting the recording row by its id.
	 */
	public void deleteEpgRecording(String recordId) {
		EpgRecording rem = epgRecordingDAO.queryForId(recordId);
		if (rem != null && rem.epg != null) {
			rem.epg.setRecording(false);
			epgDAO.createOrUpdate(rem.epg);
		}
		epgRecordingDAO.deleteById(recordId);
	}

	/**
	 * Loads every recording, clears each linked Epg's flag, then deletes the recording by its id
	 * field.
	 */
	public void deleteAllRecordings() {
		List<EpgRecording> recordList = epgRecordingDAO.queryForAll();
		for (EpgRecording rec : recordList) {
			if (rec.epg != null) {
				rec.epg.setRecording(false);
				epgDAO.createOrUpdate(rec.epg);
			}
			epgRecordingDAO.deleteById(rec.id);
		}
	}

	public List<EpgRecording> getAllEpgRecordings() {
		return epgRecordingDAO.queryForAll();
	}

	/**
	 * Replaces the favourites table with the given ids. createIfNotExists skips repeats, so ["a",
	 * "a", "b"] stores two rows.
	 */
	public void addFavChannelsCollection(List<String> favChannels) {
		if (favChannels == null) {
			return;
		}

		try {
			DeleteBuilder<FavChannel, String> db = null;

			db = favchannelDAO.deleteBuilder();
			favchannelDAO.delete(db.prepare());


			for (String channel : favChannels) {
				this.favchannelDAO.createIfNotExists(new FavChannel(channel));
			}
		} catch (java.sql.SQLException e) {
			ALog.e("ERROR during insetring CHANNELS into DATABASE");
		}

	}

	/**
	 * Adding a channel that is already a favourite leaves the table unchanged.
	 */
	public void addFavChannel(Channel channel) throws java.sql.SQLException {
		if (channel == null) {
			return;
		}

		this.favchannelDAO.createIfNotExists(new FavChannel(channel.getId()));

	}

	/**
	 * Deletes by the id of a FavChannel built from the channel id, so no stored object needs to be
	 * loaded first.
	 */
	public void deleteFavChannel(Channel channel) throws java.sql.SQLException {
		if (channel == null) {
			return;
		}

		favchannelDAO.delete(new FavChannel(channel.getId()));

	}

	/**
	 * Uses TableUtils.clearTable, so SQL errors are caught and logged here instead of surfacing as
	 * RuntimeException.
	 */
	public void deleteAllFavChannels() {

		try {
			TableUtils.clearTable(getConnectionSource(), FavChannel.class);
		} catch (java.sql.SQLException e) {
			ALog.e("Error during clearing fav table", e);
		}
	}

	/**
	 * Returns favourite channels whether or not they have guide entries.
	 */
	public List<Channel> getAllFavChannels(boolean onlyBkdId) {
		return getAllFavChannels(onlyBkdId, false);
	}

	/**
	 * Collects the favourite ids first and then selects channels whose id is in that list,
	 * optionally limited to those with a bkdid. Each result gets its now/next Epg list attached;
	 * withEpgOnly drops channels whose list is empty.
	 */
	public List<Channel> getAllFavChannels(boolean onlyBkdId, boolean withEpgOnly) {

		List<FavChannel> favChannels = favchannelDAO.queryForAll();
		List<String> chIdsList = new ArrayList<String>();
		for (FavChannel channelId : favChannels) {
			chIdsList.add(channelId.getId());
		}
		List<Channel> result;
		try {
			QueryBuilder<Channel, String> qb = channelDAO.queryBuilder();
			Where<Channel, String> where = qb.where();

			// Adds the bkdid condition to the Where that the AND branch below continues.
			if (onlyBkdId) {
				where.isNotNull("bkdid");
			}




			if (onlyBkdId) {
				PreparedQuery<Channel> preparedQuery = where.and().in("id", chIdsList).prepare();
				result = channelDAO.query(preparedQuery);
			} else {
				// Calling qb.where() again starts a new condition, so this branch filters on the
				// id list alone.
				PreparedQuery<Channel> preparedQuery = qb.where().in("id", chIdsList).prepare();
				result = channelDAO.query(preparedQuery);
			}
			// getTimeInMillis is epoch-based whatever the zone, so dividing by 1000 gives the
			// current UTC second compared against end_utc.
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

			long time = calendar.getTimeInMillis() / (long)1000;


			List<Channel> channelsFinal = new ArrayList<Channel>();
			for (Channel channel : result) {
				List<Epg> epgList = getEpgNowNextByChannelId(channel.getId(), time);
				channel.setEpgList(epgList);
				if (!withEpgOnly) {
					channelsFinal.add(channel);
				} else if(!epgList.isEmpty()){
					channelsFinal.add(channel);
					}
			}


			return channelsFinal;
		} catch (java.sql.SQLException e) {
			ALog.e("ERROR during insetring CHANNELS into DATABASE : %s", e.getMessage());
			return Collections.emptyList();
		}

	}

	public List<Channel> getAllNonFavChannels(boolean onlyBkdId) {
		return getAllNonFavChannels(onlyBkdId, false);
	}

	/**
	 * Mirror of getAllFavChannels with notIn, returning channels that are not favourites. It
	 * applies the same bkdid filter, now/next Epg attachment and withEpgOnly rule.
	 */
	public List<Channel> getAllNonFavChannels(boolean onlyBkdId, boolean withEpgOnly) {

		List<FavChannel> favChannels = favchannelDAO.queryForAll();
		List<String> chIdsList = new ArrayList<String>();
		for (FavChannel channelId : favChannels) {
			chIdsList.add(channelId.getId());
		}
		List<Channel> result;
		try {
			QueryBuilder<Channel, String> qb = channelDAO.queryBuilder();
			Where<Channel, String> where = qb.where();

			if (onlyBkdId) {
				where.isNotNull("bkdid");
			}

			if (onlyBkdId) {
				PreparedQuery<Channel> preparedQuery = where.and().notIn("id", chIdsList).prepare();
				result = channelDAO.query(preparedQuery);
			} else {
				PreparedQuery<Channel> preparedQuery = qb.where().notIn("id", chIdsList).prepare();
				result = channelDAO.query(preparedQuery);
			}
			Calendar calendar = Calendar.getInstance(TimeZone.getTimeZone("GMT"));

			// Current epoch second, passed to each now/next lookup below.
			long time = calendar.getTimeInMillis()/1000;
			List<Channel> channelsFinal = new ArrayList<Channel>();
			Log.d("DataModel", "channel list size" + result.size());
			for (Channel channel : result) {
				Log.d("DataModel", "time " + time);
				List<Epg> epgList = getEpgNowNextByChannelId(channel.getId(), time);
				channel.setEpgList(epgList);
				Log.d("DataModel", "channel " + channel.getId() + " epg size " + epgList.size());
				if (withEpgOnly && epgList.isEmpty()) {
					continue;
				}
				Log.d("DataModel", "adding to list " + channel.getId() + " epg size " + epgList.size());
				channelsFinal.add(channel);
			}

			return channelsFinal;
		} catch (java.sql.SQLException e) {
			ALog.e("ERROR during insetring CHANNELS into DATABASE : %s", e.getMessage());
			return Collections.emptyList();
		}

	}

	public Epg getEpgById(String id) {
		return epgDAO.queryForId(id);
	}

	/**
	 * Returns at most two entries, the current and the next program, or an empty list when the
	 * query fails.
	 */
	public List<Epg> getEpgNowNextByChannelId(String channelId, long utcNow) {
		List<Epg> epgList = null;
		QueryBuilder<Epg, String> qb = epgDAO.queryBuilder();
		qb.limit((long) 2);
		qb.orderBy("from_utc", true);
		Where<Epg, String> where = qb.where();
		// Keeps entries that have not ended yet on this channel. Example: at utcNow 1000 with
		// programs 500–900, 900–1100 and 1100–1300, the last two are returned in start order.
		try {
			where.gt("end_utc", utcNow);
			where.and();
			where.eq("epg_id", channelId);

			PreparedQuery<Epg> query = qb.prepare();
			epgList = epgDAO.query(query);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return epgList == null ? Collections.<Epg>emptyList() : epgList;
	}

	/**
	 * @return currently online epg or null
	 */
	public Epg getCurrentEpgByChannelId(String channelId) {
		// Current epoch second in UTC, used against end_utc.
		long utcNow = GregorianCalendar.getInstance(TimeZone.getTimeZone("UTC")).getTimeInMillis() / 1000;

		QueryBuilder<Epg, String> qb = epgDAO.queryBuilder();

		qb.orderBy("from_utc", true);
		Where<Epg, String> where = qb.where();
		// Picks the earliest-starting entry on the channel whose end_utc lies after now.
		try {
			where.gt("end_utc", utcNow);
			where.and();
			where.eq("epg_id", channelId);
			PreparedQuery<Epg> preparedQuery = where.prepare();
			return epgDAO.queryForFirst(preparedQuery);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return null;
	}

	/***
	 * Delete old epg (> 4days)
	 */
	public void deleteOldEpg() {
		// Cutoff is four days before now in seconds; entries that started earlier are deleted
		// whatever their reminder or recording flags.
		Calendar cal = Calendar.getInstance();
		cal.add(Calendar.DAY_OF_YEAR, -4);
		DeleteBuilder<Epg, String> db = epgDAO.deleteBuilder();
		try {
			db.where().lt("from_utc", cal.getTimeInMillis() / 1000);
			epgDAO.delete(db.prepare());
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Returns the entries of the same channel that end between this entry's start and the next UTC
	 * midnight, both bounds inclusive, ordered by start.
	 */
	public List<Epg> getOlderEpgsFromDay(Epg epg) {
		QueryBuilder<Epg, String> qb = epgDAO.queryBuilder();

		qb.orderBy("from_utc", true);
		Where<Epg, String> where = qb.where();
		try {
			Calendar calendar = GregorianCalendar.getInstance();
			calendar.setTimeInMillis(epg.getmFromUTC() * 1000L);

			// Multiplying by 1000 and then dividing by 1000 returns the same start second.
			long utcNextDay = calendar.getTimeInMillis() / 1000;
			long numberOfDays = utcNextDay / 60 / 60 / 24;
			// Rounds down to the UTC day and adds one day. Example: a start of 90000 s gives day 1
			// and an end bound of 172800, the following UTC midnight.
			long utcTomorrow = 60 * 60 * 24 + numberOfDays * 60 * 60 * 24;

			PreparedQuery<Epg> query = where.eq("epg_id", epg.getEpgId()).and().ge("end_utc", epg.getmFromUTC())
					.and().le("end_utc", utcTomorrow).prepare();
			return epgDAO.query(query);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}



	/**
	 * @param includeAllFuture if true then epg with current progress is included
	 */
	public List<Epg> getEpgForChannelAndTimeframe(String channelId, DateTime epgStartTime, DateTime epgEndTime, boolean includeAllFuture) {
		QueryBuilder<Epg, String> qb = epgDAO.queryBuilder();

		try {

			// All times are epoch seconds; the query compares them with the "from" and "end"
			// columns.
			long currentTime = DateTime.now().getMillis() / 1000;
			long startTime = epgStartTime.getMillis() / 1000;
			long endTime = epgEndTime.getMillis() / 1000;

			qb.orderBy("from_utc", true);
			// Entries of the channel that start in the half-open range from start up to, but not
			// including, end.
			Where<Epg, String> where = qb.where();
			where.eq("epg_id", channelId).and().ge("from", startTime).and().lt("from", endTime);
			// Without includeAllFuture, only entries whose end is already in the past are kept.
			if (!includeAllFuture) {
				where.and().lt("end", currentTime);
			}
			PreparedQuery<Epg> query = where.prepare();
			return epgDAO.query(query);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}

	/**
	 * day is an offset from today: 0 returns today's entries and 1 returns tomorrow's, using local
	 * midnights from Joda's default zone.
	 */
	public List<Epg> getFullEpgForChannelAndDay(String channelId, int day) {
		QueryBuilder<Epg, String> qb = epgDAO.queryBuilder();

		try {
			qb.orderBy("from_utc", true);
			Where<Epg, String> where = qb.where();
			// Start and end are consecutive local midnights, and the query keeps entries whose
			// "from" lies in the half-open range between them.
			long startTime = DateTime.now().plusDays(day).withTimeAtStartOfDay().getMillis() / 1000;
			long endTime = DateTime.now().plusDays(day + 1).withTimeAtStartOfDay().getMillis() / 1000;

			where.eq("epg_id", channelId).and().ge("from", startTime).and().lt("from", endTime);
			PreparedQuery<Epg> query = where.prepare();
			return epgDAO.query(query);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}

	/**
	 * Inserts only unknown ids, so stored entries keep their values, including reminder and
	 * recording flags set earlier.
	 */
	public void addEpgs(List<Epg> epgList) {
		if (epgList == null) {
			return;
		}
		for (Epg epg : epgList) {
			epgDAO.createIfNotExists(epg);
		}
	}

	public List<String> getChannelCategories() {
		List<String> categoryList = new ArrayList<String>();

		// Raw SQL reads the "channels" table directly, and the first column of each row holds the
		// genre; null and empty genres are skipped.
		for (String[] arr : channelDAO.queryRaw("SELECT DISTINCT genre FROM channels")) {
			if (arr[0] != null && arr[0].length() > 0) {
				categoryList.add(arr[0]);
			}
		}
		return categoryList;

	}

	/**
	 * Inserts all teams in one transaction; teams whose id is already stored are not updated.
	 */
	public void addTeams(final List<Team> teams) {
		if (teams == null) {
			return;
		}
		try {
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
				@Override
				public Void call() throws Exception {
					for (Team t : teams) {
						teamDAO.createIfNotExists(t);
					}
					return null;
				}
			});
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
	}

	/**
	 * The composite key's string form is the stored id, the same form used by getGroupStandings.
	 */
	public Team getTemWithId(CompositeKey teamId) {
		return teamDAO.queryForId(teamId.toString());
	}

	/**
	 * Keeps one row per sport type: the existing row for that sport is deleted before the new one
	 * is created.
	 */
	public void addCurrentRoundInfo(CurrentRoundResponse info) {
		if (info == null) {
			return;
		}
		SportType sportType = info.getSportType();
		DeleteBuilder<CurrentRoundResponse, Integer> db = currentRoundDAO.deleteBuilder();
		try {
			db.where().eq("sport_type", sportType);
			currentRoundDAO.delete(db.prepare());
			currentRoundDAO.create(info);
		} catch (java.sql.SQLException e) {
			ALog.e("Error while adding round info!", e);
		}

	}

	/**
	 * Returns the first row for the sport type, or null when none exists or the query fails.
	 */
	public CurrentRoundResponse getCurrentRoundInfo(SportType sportType) {
		QueryBuilder<CurrentRoundResponse, Integer> qb = currentRoundDAO.queryBuilder();
		try {
			qb.where().eq("sport_type", sportType);

			return currentRoundDAO.queryForFirst(qb.prepare());
		} catch (java.sql.SQLException e) {
			ALog.e("Error while getting round info!", e);
		}
		return null;
	}

	public Round getCurrentRound(SportType sportType) {
		// The stored current-round row supplies the round id, and a missing row yields null before
		// any round query.
		CurrentRoundResponse roundInfo = getCurrentRoundInfo(sportType);
		if (roundInfo == null) {
			return null;
		}

		QueryBuilder<Round, String> qb = roundDAO.queryBuilder();
		try {
			// The stored round is found by its roundId and sport type.
			qb.where().eq("roundId", roundInfo.getRoundId()).and().eq("sport_type", new SelectArg(sportType));

			return roundDAO.queryForFirst(qb.prepare());
		} catch (java.sql.SQLException e) {
			ALog.e("Error while getting current round!", e);
		}
		return null;
	}

	/**
	 * Reloads the day's fields from its stored row; a null day is ignored.
	 */
	public void refreshDayObject(Day day) {
		if (day != null) {
			dayDAO.refresh(day);
		}
	}

	/**
	 * Rounds with an empty round id are skipped. Each day is linked to its round before insert so
	 * its foreign key is set, and rows that already exist are not updated.
	 */
	public void addRounds(final List<Round> rounds) {
		if (rounds == null) {
			return;
		}
		try {
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {
					for (Round round : rounds) {
						if (TextUtils.isEmpty(round.getRoundId())) {
							continue;
						}
						roundDAO.createIfNotExists(round);
						for (Day day : round.getDaysCollection()) {
							day.setRound(round);
							dayDAO.createIfNotExists(day);
						}
					}
					return null;
				}
			});
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}


	}

	/**
	 * Stores one round and its whole tree in a single transaction: vods, days, matches, events and
	 * players. Any exception thrown inside rolls the transaction back and is then printed.
	 */
	public void addRound(final Round round) {
		if (round == null) {
			return;
		}
		try {
			TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {

				@Override
				public Void call() throws Exception {

					// Only a missing round is inserted, while its vods below are always deleted
					// and re-inserted for this round key.
					roundDAO.createIfNotExists(round);

					//clear old and replace with new
					DeleteBuilder<RoundVod, Integer> db = dayVodDAO.deleteBuilder();
					db.where().eq("round_id", round.getKey());
					dayVodDAO.delete(db.prepare());

					for (RoundVod rv : round.getCollectionRoundVods()) {
						// The ADSL level collection is flattened into one string with '|' as
						// separator before the vod is stored.
						String ADSLs = Utils.listToString(rv.getADSLLevelCollection(), '|');

						rv.setRound(round);
						rv.setADSLLevels(ADSLs);
						dayVodDAO.createIfNotExists(rv);
					}

					// Days and events are inserted only when absent, while matches use
					// createOrUpdate, so match fields are refreshed on every call.
					for (Day day : round.getDaysCollection()) {
						day.setRound(round);

						dayDAO.createIfNotExists(day);

						for (Group group:day.getGroupList()) {


							for (Match match : group.getMatchCollection()) {
								match.setDay(day);
                                String groupName=group.getName();
                                // The group label is shortened by removing "skupina" and all
                                // spaces, so "skupina A" becomes "A".
                                if(!TextUtils.isEmpty(groupName)){
                                    match.setGroupName(groupName.replaceAll("skupina","").replaceAll(" ",""));

                                }
								matchDAO.createOrUpdate(match);

								for (Event event : match.getMatchInfo().getmEventList()) {
									event.setMatch(match);
									// VOD details are derived before the event is saved, so that
									// the row stores them.
									event.updateVODDetails();
									eventDAO.createIfNotExists(event);
								}
								// Replaces this match's players; an SQLException from it aborts
								// the surrounding transaction.
								addPlayers(match.getMatchInfo().getPlayersMap(), match);
							}
						}
					}
					return null;
				}
			});
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}


	}

	/**
	 * A null map keeps the old players. Otherwise every player of the match is deleted first, and
	 * then each team's collection is stored under its map key as the team id.
	 */
	public void addPlayers(Map<String, Collection<Player>> teamPlayers, Match match) throws java.sql.SQLException {
		if (teamPlayers == null) {
			return;
		}
		DeleteBuilder<Player, Integer> playerDeleteBuilder = playerDAO.deleteBuilder();
		//clear all previous players of this match
		playerDeleteBuilder.where().eq("match_s_id", match.getKey());
		playerDAO.delete(playerDeleteBuilder.prepare());

		for (Map.Entry<String, Collection<Player>> entry : teamPlayers.entrySet()) {
			addPlayersCollection(entry.getKey(), entry.getValue(), match);
		}
	}

	/**
	 * Skipped for an empty team id or a null collection; each player is tagged with the team, the
	 * match key and the match object before createOrUpdate.
	 */
	public void addPlayersCollection(String teamId, Collection<Player> players, Match match) {
		if (TextUtils.isEmpty(teamId) || players == null) {
			return;
		}
		for (Player p : players) {
			p.setmTeamId(teamId);
			p.setMatchId(match.getKey());
			p.setmMatch(match);
			playerDAO.createOrUpdate(p);
		}
	}

	/**
	 * Returns the rows in query order, not reversed.
	 */
	public List<Round> getAllRounds(SportType sportType) {
		return getAllRounds(sportType, false);
	}

	/**
	 * Filters by sport type with no ordering clause; reverse flips the returned list in place.
	 */
	public List<Round> getAllRounds(SportType sportType, boolean reverse) {
		QueryBuilder<Round, String> qb = roundDAO.queryBuilder();
		try {
			qb.where().eq("sport_type", sportType);
			List<Round> list = roundDAO.query(qb.prepare());
			if (reverse) {
				Collections.reverse(list);
			}
			return list;
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();

	}

	public Round getRoundWithId(CompositeKey roundId) {
		return roundDAO.queryForId(roundId.toString());
	}

	/**
	 * The loaded match has its team data filled via updateTeams; null is returned when the id is
	 * not stored.
	 */
	public Match getMatchWithId(Context context, CompositeKey id) {
		Match match = matchDAO.queryForId(id.toString());
		if (match != null) {
			match.updateTeams(context);
		}
		return match;
	}

	/**
	 * @param onlyWithStream if true then match is returned only if it has stream available
	 */
	public List<Match> getMatchesForRound(Context context, CompositeKey roundId, boolean onlyWithStream) {
		// An invalid key or unknown round gives an empty list. Matches are gathered day by day, in
		// the order of each collection.
		List<Match> matches = new ArrayList<>();
		if (!roundId.isValid()) {
			return matches;
		}
		Round round = getRoundWithId(roundId);
		if (round != null) {
			Object[] days = round.getDays().toArray();
			if (days != null) {
				for (Object o : days) {
					Object[] dayMatches = ((Day) o).getMatchCollection().toArray();
					for (Object m : dayMatches) {
						Match match = (Match) m;
						// A match passes when streams are not required or when its HLS link is
						// non-empty.
						if (!onlyWithStream || !TextUtils.isEmpty(match.getmHLSLink())) {
							match.updateTeams(context);
							matches.add(match);
						}
					}
				}
			}
		}
		return matches;
	}

	public List<Event> getEventsForMatch(CompositeKey matchId) {
		QueryBuilder<Event, String> qb = eventDAO.queryBuilder();
		try {
			// Events are matched on the match key's string form in the "match_id" column.
			PreparedQuery<Event> preparedQuery = qb.where().eq("match_id", matchId.toString()).prepare();
			return eventDAO.query(preparedQuery);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}

	public void addGroupStandigs(List<StandingsResponse> standings, SportType sportType) {
		if (standings == null) {
			return;
		}
		try {
			// Rows are filtered with a SelectArg, so the sport type is bound as a statement
			// argument.
			DeleteBuilder<Standing, Integer> db = standingsDAO.deleteBuilder();
			// Clears the standings of this sport type only. A null list keeps the old rows.
			db.where().eq("sport_type", new SelectArg(sportType));
			standingsDAO.delete(db.prepare());
			for (StandingsResponse response : standings) {
				//every standing gets the group name of its response
				for (Standing st : response.getStandigsList()) {
					// The group name comes from the response's round name.
					st.setGroupName(response.getRoundName());
					standingsDAO.create(st);
				}
			}
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the sport's standings, each with its Team looked up by a composite key built from
	 * its team id and sport type; on query failure it returns an empty list.
	 */
	public List<Standing> getGroupStandings(SportType sportType) {
		QueryBuilder<Standing, Integer> qb = standingsDAO.queryBuilder();
		List<Standing> standings = Collections.emptyList();
		try {
			qb.where().eq("sport_type", sportType);
			standings = standingsDAO.query(qb.prepare());
		} catch (java.sql.SQLException e) {
			ALog.e("Exception during query for current round", e);
		}
		for (Standing s : standings) {
			s.setTeam(teamDAO.queryForId(new CompositeKey(s.getTeamId(), s.getSportType()).toString()));
		}
		return standings;
	}

	/**
	 * ADSL levels are computed before the insert-or-update, so the stored row carries them.
	 */
	public void addVod(Vod vod) {
		vod.calculateADSLLevels();
		vodDAO.createOrUpdate(vod);
	}

	public void addVod(final List<Vod> eventList) {
		// A null list counts as size 0.
		int size;
		if (eventList != null) {
			size = eventList.size();
		} else {
			size = 0;
		}

		// The stored notification count is lowered to the new list size and saved, but never
		// raised. Example: a stored 5 with 3 vods becomes 3, and a stored 2 stays 2.
		if (size < TvinApp.getUserPreferences().getmEventNotification()) {
			TvinApp.getUserPreferences().setmEventNotification(size);
			TvinApp.getAppAbstraction().saveUserModel();
		}


		DeleteBuilder<Vod, String> db = vodDAO.deleteBuilder();

		try {
			// Every vod row is deleted before the new ones are inserted, and the delete runs
			// outside the insert transaction.
			vodDAO.delete(db.prepare());
			try {
				TransactionManager.callInTransaction(getConnectionSource(), new Callable<Void>() {
					@Override
					public Void call() throws Exception {
						for (Vod vod : eventList) {
							addVod(vod);
						}
						return null;
					}
				});
			} catch (java.sql.SQLException e) {
				e.printStackTrace();
			}
		} catch (java.sql.SQLException e1) {
			e1.printStackTrace();
		}

	}

	/**
	 * Loads all vods and fills team data on each through updateTeams.
	 */
	public List<Vod> getVodEvents(Context context) {
		List<Vod> events = vodDAO.queryForAll();
		for (Vod vod : events) {
			vod.updateTeams(context);
		}
		return events;
	}

	/**
	 * A null context or empty id returns null without querying.
	 */
	public Vod getVodWithId(Context context, String id) {
		if (context == null || TextUtils.isEmpty(id)) {
			return null;
		}
		Vod vod = vodDAO.queryForId(id);
		if (vod != null) {
			vod.updateTeams(context);
		}
		return vod;
	}

	/**
	 * Replace-all like the other list writers: a null list keeps the old rows, and an empty list
	 * clears them.
	 */
	public void addRentedItem(List<RentedItem> rentedList) {
		if (rentedList == null) {
			return;
		}
		try {
			DeleteBuilder<RentedItem, Integer> db = null;

			db = rentedAppDAO.deleteBuilder();
			rentedAppDAO.delete(db.prepare());

			for (RentedItem item : rentedList) {
				this.rentedAppDAO.create(item);
			}
		} catch (java.sql.SQLException e) {
			Log.e("DataModel", "ERROR during insetring RENTED ITEM into DATABASE. " );
		}
	}

	public List<RentedItem> getAllRentedItems() {
		return rentedAppDAO.queryForAll();
	}

	/**
	 * Only the playbackTime column of rows whose id matches is written; if no row matches, nothing
	 * changes.
	 */
	public void updateRentedItemPlaybackTime(String id, int time) {
		Log.d("dkinoplayeractivity", "updateRentedItemPlaybackTime time " + time);
		UpdateBuilder<RentedItem, Integer> db = rentedAppDAO.updateBuilder();
		try {
			db.updateColumnValue("playbackTime", time);
			db.where().eq("id", id);
			db.update();
			Log.d("dkinoplayeractivity", "update finished");
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
			Log.d("dkinoplayeractivity", "SQLException e" + e.getMessage());
		}
	}

	/**
	 * ms is the fallback. Example: an unknown id with ms 0 returns 0, while a stored item returns
	 * its own playback time.
	 */
	public int getRentedItemPlaybackTime(String id, int ms) {
		QueryBuilder<RentedItem, Integer> qb = rentedAppDAO.queryBuilder();
		try {
			qb.where().eq("id", id);

			RentedItem item = rentedAppDAO.queryForFirst(qb.prepare());
			if(item!=null){
				return item.getPlaybackTime();
			}

		} catch (java.sql.SQLException e) {
			Log.e("error", "Exception during query for getRentedItemPlaybackTime with rentedId");
		}
		return ms;
	}

	/**
	 * Inserts or replaces the item by its id.
	 */
	public void insertSearchItem(SearchItem item){
		searchDAO.createOrUpdate(item);
	}
	public List<SearchItem> getSearchItemsWithFilter(String filter){
		QueryBuilder<SearchItem, String> qb = searchDAO.queryBuilder();
		try {
			// The filter is wrapped in % wildcards and bound through a SelectArg, so "foo" matches
			// an id such as "seafood"; % or _ inside the filter still act as wildcards.
			PreparedQuery<SearchItem> preparedQuery = qb.where().like("id", new SelectArg("%" + filter + "%")).prepare();
			return searchDAO.query(preparedQuery);
		} catch (java.sql.SQLException e) {
			e.printStackTrace();
		}
		return Collections.emptyList();
	}
}

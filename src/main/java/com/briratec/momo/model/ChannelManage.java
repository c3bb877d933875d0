/*
 * Keeps the user's channel lists as rows of SQLHelper's channel table, and holds static default
 * lists built once when the class loads. Reads filter by channel name and selected = 1 and come
 * back in insertion order by row id. A saved list is replaced by deleting its channel, then saving
 * the new items.
 */
package com.briratec.momo.model;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The saved channel (tab) lists, kept in the channel table of SQLHelper, and the default lists the
 * screens fall back to. Each saved item goes under its own channel name: "main" for the home
 * columns, "game" for the game tabs, "information" for the news labels, "wallpaper" and
 * "wallpaper_others" for the wallpaper tags.
 */
public class ChannelManage implements ChannelDaoInface {

	/** The home columns; the first one is the home page itself and cannot be removed. */
	public static List<ChannelItem> defaultMainChannel = new ArrayList<ChannelItem>();
	/** The home columns that can still be added. */
	public static List<ChannelItem> defaultMainNotAddChannel = new ArrayList<ChannelItem>();
	/** The game tabs of this app's own channel. */
	public static List<ChannelItem> defaultMomoChannels = new ArrayList<ChannelItem>();
	/** The game tabs of any other channel. */
	public static List<ChannelItem> defaultOtherChannels = new ArrayList<ChannelItem>();
	/** The news labels. */
	public static List<LabelModel> defaultPostModels = new ArrayList<LabelModel>();

	static {
		// orderId picks the home page kind: 1 home, 2 classify, 3 rank, 4 gift, 5 news,
		// 6 strategy, 7 opening times, 8 appointments, 9 new games.
		defaultMainChannel.add(new ChannelItem(1, "system", "首页", 1, 1, null, "main"));
		// Ids 1 to 5 here and 6 to 9 in the not-added list never overlap. Added items carry
		// selected 1 and not-added ones 0.
		defaultMainChannel.add(new ChannelItem(2, "", "新游", 9, 1, null, "main"));
		defaultMainChannel.add(new ChannelItem(3, "", "礼包", 4, 1, null, "main"));
		defaultMainChannel.add(new ChannelItem(4, "", "分类", 2, 1, null, "main"));
		defaultMainChannel.add(new ChannelItem(5, "", "资讯", 5, 1, null, "main"));
		// Saved with selected 0, such items are stored but never returned by getUserChannel.
		defaultMainNotAddChannel.add(new ChannelItem(6, "", "开服", 7, 0, null, "main"));
		defaultMainNotAddChannel.add(new ChannelItem(7, "", "排行", 3, 0, null, "main"));
		defaultMainNotAddChannel.add(new ChannelItem(8, "", "攻略", 6, 0, null, "main"));
		defaultMainNotAddChannel.add(new ChannelItem(9, "", "预约", 8, 0, null, "main"));
		// name is the game type asked from the server, nickname the tab's label.
		defaultMomoChannels.add(new ChannelItem(1, "精品", "精品", 1, 1, null, "game"));
		defaultMomoChannels.add(new ChannelItem(2, "最新", "最新", 2, 1, null, "game"));
		defaultMomoChannels.add(new ChannelItem(3, "中文", "中文", 3, 1, null, "game"));
		defaultMomoChannels.add(new ChannelItem(4, "日本", "日本", 4, 1, null, "game"));
		defaultOtherChannels.add(new ChannelItem(1, "精品", "精品", 1, 1, null, "game"));
		defaultOtherChannels.add(new ChannelItem(2, "最新", "最新", 2, 1, null, "game"));
		defaultOtherChannels.add(new ChannelItem(3, "中文", "中文", 3, 1, null, "game"));
		// name is the news type asked from the server, nickname the label.
		defaultPostModels.add(label("ceping,cncp", "评测"));
		defaultPostModels.add(label("chaoliu,2ch", "潮流"));
	}

	/** The first wallpaper tag: the newest wallpapers (WallpagerNewListFragment.WALLPAGER_NEW). */
	private static final String TAG_WALL_NEW = "最新";

	/**
	 * Every read and write goes through this helper's database.
	 */
	private final SQLHelper helper;

	private ChannelManage(SQLHelper helper) {
		this.helper = helper;
	}

	/**
	 * Returns a new manager on each call. All of them share the helper's database.
	 */
	public static ChannelManage getManage(SQLHelper helper) {
		return new ChannelManage(helper);
	}

	private static LabelModel label(String name, String nickname) {
		LabelModel model = new LabelModel();
		model.setName(name);
		model.setNickname(nickname);
		return model;
	}

	/** The user's channels of that list, in the order they were saved; empty when none. */
	public List<ChannelItem> getUserChannel(String channel) {
		return getChannels(channel);
	}

	/** Saves the items at the end of their lists. */
	public void saveUserChannel(List<ChannelItem> userList) {
		for (ChannelItem item : userList) {
			addCache(item);
		}
	}

	/** Removes every saved item of that list. */
	public void deleteWhereChannel(String channel) {
		// Removes the rows whatever their selected value.
		deleteCache(SQLHelper.CHANNEL + "=?", new String[] { channel });
	}

	/** The saved news labels; empty when none. */
	public List<LabelModel> getTagInfor() {
		// Rebuilds each label from a saved row's name and nickname; only rows with selected 1
		// count.
		List<LabelModel> list = new ArrayList<LabelModel>();
		for (ChannelItem item : getChannels("information")) {
			list.add(label(item.getName(), item.getNickname()));
		}
		return list;
	}

	/** The saved wallpaper tags, or only the newest-wallpapers tag when none are saved. */
	public List<TagWallpaper> getTagWall() {
		List<TagWallpaper> list = new ArrayList<TagWallpaper>();
		for (ChannelItem item : getChannels("wallpaper")) {
			TagWallpaper tag = new TagWallpaper();
			tag.setName(item.getName());
			list.add(tag);
		}
		// With no saved tags the list still has the newest tag, so callers never get an empty
		// list.
		if (list.isEmpty()) {
			TagWallpaper tag = new TagWallpaper();
			tag.setName(TAG_WALL_NEW);
			list.add(tag);
		}
		return list;
	}

	/** The names of the saved further wallpaper tags; empty when none. */
	public List<String> getTagWallOthers() {
		List<String> list = new ArrayList<String>();
		for (ChannelItem item : getChannels("wallpaper_others")) {
			list.add(item.getName());
		}
		return list;
	}

	private ArrayList<ChannelItem> getChannels(String channel) {
		ArrayList<ChannelItem> list = new ArrayList<ChannelItem>();
		// Both arguments bind as strings, so selected matches "1".
		for (Map<String, String> row : listCache(SQLHelper.CHANNEL + "=? AND " + SQLHelper.SELECTED + "=?",
				new String[] { channel, "1" })) {
			// The integer columns are parsed back. addCache writes them from ints; a null value
			// here would make parseInt throw.
			list.add(new ChannelItem(Integer.parseInt(row.get(SQLHelper.ID)), row.get(SQLHelper.NICKNAME),
					row.get(SQLHelper.NAME), Integer.parseInt(row.get(SQLHelper.ORDERID)),
					Integer.parseInt(row.get(SQLHelper.SELECTED)), row.get(SQLHelper.CONTENT),
					row.get(SQLHelper.CHANNEL)));
		}
		return list;
	}

	@Override
	public boolean addCache(ChannelItem item) {
		ContentValues values = new ContentValues();
		values.put(SQLHelper.ID, item.getId());
		values.put(SQLHelper.NICKNAME, item.getNickname());
		values.put(SQLHelper.NAME, item.getName());
		values.put(SQLHelper.ORDERID, item.getOrderId());
		values.put(SQLHelper.SELECTED, item.getSelected());
		values.put(SQLHelper.CONTENT, item.getContent());
		values.put(SQLHelper.CHANNEL, item.getChannel());
		// SQLiteDatabase.insert returns -1 on failure, which becomes false.
		return helper.getWritableDatabase().insert(SQLHelper.TABLE_CHANNEL, null, values) != -1;
	}

	@Override
	public boolean deleteCache(String whereClause, String[] whereArgs) {
		// Returns false when no row matched.
		return helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, whereClause, whereArgs) > 0;
	}

	@Override
	public boolean updateCache(ContentValues values, String whereClause, String[] whereArgs) {
		return helper.getWritableDatabase().update(SQLHelper.TABLE_CHANNEL, values, whereClause,
				whereArgs) > 0;
	}

	@Override
	public Map<String, String> viewCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> rows = listCache(selection, selectionArgs);
		// Returns the first row or an empty map, never null.
		return rows.isEmpty() ? new HashMap<String, String>() : rows.get(0);
	}

	@Override
	public List<Map<String, String>> listCache(String selection, String[] selectionArgs) {
		List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		SQLiteDatabase db = helper.getReadableDatabase();
		// A null column list reads every column. Ordering by ROW_ID returns rows in the order they
		// were saved.
		Cursor cursor = db.query(SQLHelper.TABLE_CHANNEL, null, selection, selectionArgs, null, null,
				SQLHelper.ROW_ID);
		try {
			while (cursor.moveToNext()) {
				Map<String, String> row = new HashMap<String, String>();
				for (int i = 0; i < cursor.getColumnCount(); i++) {
					// Every value is read as a string, so integer columns come back as their
					// digits.
					row.put(cursor.getColumnName(i), cursor.getString(i));
				}
				rows.add(row);
			}
		} finally {
			cursor.close();
		}
		return rows;
	}

	@Override
	public void clearFeedTable() {
		// Deletes every row of every list, not just one channel.
		helper.getWritableDatabase().delete(SQLHelper.TABLE_CHANNEL, null, null);
	}
}

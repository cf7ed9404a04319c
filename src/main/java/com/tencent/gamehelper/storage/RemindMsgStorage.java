/*
 * Stores remind messages in a holder-based singleton and adds queries and bulk read-marking on top
 * of the generic Storage base. Read-marking builds raw UPDATE statements that move f_read from 0
 * to 1 for one game id and runs them with execSQL on the current database. The varargs form
 * resolves the current game on a background thread and narrows the update by remind type through
 * getExecSql. No change event ids are returned.
 */
package com.tencent.gamehelper.storage;

import android.text.TextUtils;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.DBItem;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.RemindMsg;

import java.util.List;

public class RemindMsgStorage extends Storage<RemindMsg> {
	
	/**
	 * The nested holder class is initialized on the first call to getInstance, which gives lazy,
	 * thread-safe creation without locking.
	 */
	private static class Instanciate {
		private static RemindMsgStorage instance = new RemindMsgStorage();
	}
	
	private RemindMsgStorage() {
	}
	
	public static RemindMsgStorage getInstance() {
		return Instanciate.instance;
	}
	
	@Override
	public RemindMsg getNewItem() {
		return new RemindMsg();
	}

	@Override
	public DBItem.DBInfo getDBInfo() {
		return RemindMsg.dbInfo;
	}

	@Override
	public EventId getAddEventId() {
		return null;
	}

	@Override
	public EventId getMODEventId() {
		return null;
	}

	@Override
	public EventId getDELEventId() {
		return null;
	}
	
	public List<RemindMsg> search(String group, String remindType, int read, int gameId) {
		return this.getSelectItemList("f_group = ? AND f_remindType = ? AND f_read = ? AND f_gameId = ?", new String[]{group + "", remindType + "", read + "", gameId + ""});
	}

	public void markAllRemindMsgRead(int gameId) {
		String sql = "update " + RemindMsg.dbInfo.tableName + " set f_read = 1 where f_read = 0 and f_gameId = " + gameId;
		StorageManager.getInstance().getCurDb().execSQL(sql);
	}

	public void markAppointRemindMsgRead(int gameId){
		// Unlike markAllRemindMsgRead, this leaves the six listed remind types unread.
		String sql = "update " + RemindMsg.dbInfo.tableName + " set f_read = 1 where f_read = 0 and f_gameId = " + gameId + " and f_remindType != 'addFriend' and f_remindType != 'moBeLike' " +
				"and f_remindType != 'commentBeLike' and f_remindType != 'moBeComment' and f_remindType != 'moBeReply' and f_remindType != 'beAt' ";

		StorageManager.getInstance().getCurDb().execSQL(sql);
	}

	public void markAllRemindTypeMsgRead(final String ... remindTypes) {
		ThreadPool.runInBackground(new Runnable() {
			@Override
			public void run() {
				int gameId;
				GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
				if (item != null) {
					gameId = item.f_gameId;
				} else {
					// With no current game, 0 is used as the game id, so only rows stored with
					// f_gameId 0 are marked.
					gameId = 0;
				}
				markAllRemindTypeMsgRead(gameId, remindTypes);
			}
		});
	}

	public void markAllRemindTypeMsgRead(int gameId, String ... remindTypes) {
		String execSql = getExecSql(remindTypes);
		// A null or empty type list yields no filter, and the method returns instead of marking
		// every unread message of the game.
		if (TextUtils.isEmpty(execSql)) {
			return;
		}
		String sql = "update " + RemindMsg.dbInfo.tableName + " set f_read = 1 where f_read = 0 and f_gameId = " + gameId + execSql;
		StorageManager.getInstance().getCurDb().execSQL(sql);
	}

	public boolean isRemindMsgExist(long svrId) {
		List<RemindMsg> remids = getSelectItemList("f_svrId = ?", new String[]{svrId + ""});
		if (remids != null && remids.size() > 0) {
			return true;
		}
		return false;
	}

	public RemindMsg getRemindMsgBySvrId(long svrId) {
		List<RemindMsg> remids = getSelectItemList("f_svrId = ?", new String[]{svrId + ""});
		if (remids != null && remids.size() > 0) {
			return remids.get(0);
		}
		return null;
	}

	private String getExecSql(String ... remindTypes){
		if (remindTypes == null || remindTypes.length == 0){
			return null;
		}

		// One type x gives " and f_remindType = 'x'"; types a and b give " and (f_remindType = 'a'
		// OR f_remindType = 'b')". The parentheses keep the OR from escaping the f_read and
		// f_gameId conditions.
		if (remindTypes.length == 1){
			return " and f_remindType = '" + escapeSqlLiteral(remindTypes[0]) + "'";
		}

		StringBuilder builder = new StringBuilder();
		builder.append(" and (");
		for (int i = 0; i < remindTypes.length; i++){
			builder.append("f_remindType = '");
			builder.append(escapeSqlLiteral(remindTypes[i]));
			builder.append("'");
			if (i != remindTypes.length -1){
				builder.append(" OR ");
			}
		}
		builder.append(")");
		return builder.toString();
	}

	// Doubles single quotes so a value cannot end the SQL string literal.
	private static String escapeSqlLiteral(String value) {
		// String.valueOf turns a null element into the text null, so it is matched as that string
		// rather than throwing.
		return String.valueOf(value).replace("'", "''");
	}
}

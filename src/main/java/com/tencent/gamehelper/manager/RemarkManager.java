/*
 * Looks up the remark text stored for a user id or a role id, and deletes remark rows for lists of
 * ids. Lookups take the first matching row, and an empty remark always counts as missing and falls
 * back to a default. getRemark prefers the user remark and consults the role remark only when that
 * is empty.
 */
package com.tencent.gamehelper.manager;

import android.text.TextUtils;

import com.tencent.gamehelper.model.RoleRemarkItem;
import com.tencent.gamehelper.model.UserRemarkItem;
import com.tencent.gamehelper.storage.RoleRemarkStorage;
import com.tencent.gamehelper.storage.UserRemarkStorage;

import java.util.ArrayList;
import java.util.List;

public class RemarkManager {

	private static volatile RemarkManager sInstance;

	public static RemarkManager getInstance() {
		if (sInstance == null) {
			synchronized (RemarkManager.class) {
				if (sInstance == null) {
					sInstance = new RemarkManager();
				}
			}
		}
		return sInstance;
	}
	
	public List<RoleRemarkItem> getAllRoleRemarkItem() {
		return RoleRemarkStorage.getInstance().getAllItem();
	}
	
	public List<UserRemarkItem> getAllUserRemarkItem() {
		return UserRemarkStorage.getInstance().getAllItem();
	}
	
	/**
	 * Returns the first stored match, or null when storage returns null or no rows.
	 */
	public RoleRemarkItem getRoleItemByRoleId(long roleId) {
		List<RoleRemarkItem> roleRemarkItemList = RoleRemarkStorage.getInstance().getRemarkItems(roleId);
		if (roleRemarkItemList != null && roleRemarkItemList.size() > 0) {
			return roleRemarkItemList.get(0);
		} else {
			return null;
		}
	}
	
	public UserRemarkItem getUserItemByUserId(long userId) {
		List<UserRemarkItem> userRemarkItemList = UserRemarkStorage.getInstance().getRemarkItems(userId);
		if (userRemarkItemList != null && userRemarkItemList.size() > 0) {
			return userRemarkItemList.get(0);
		} else {
			return null;
		}
	}
	
	/**
	 * Looks up each id one at a time and deletes all found items in one delList call; ids without
	 * a remark are skipped, and nothing is deleted when none match.
	 */
	public void delRoleItemList(List<Long> roleIds) {
		List<RoleRemarkItem> roleRemarks = new ArrayList<RoleRemarkItem>();
		for (Long roleId : roleIds) {
			RoleRemarkItem item = getRoleItemByRoleId(roleId);
			if (item != null) {
				roleRemarks.add(item);
			}
		}
		if (roleRemarks.size() > 0) {
			RoleRemarkStorage.getInstance().delList(roleRemarks);
		}
	}
	
	public void delUserItemList(List<Long> userIds) {
		List<UserRemarkItem> userRemarks = new ArrayList<UserRemarkItem>();
		for (Long userId : userIds) {
			UserRemarkItem item = getUserItemByUserId(userId);
			if (item != null) {
				userRemarks.add(item);
			}
		}
		if (userRemarks.size() > 0) {
			UserRemarkStorage.getInstance().delList(userRemarks);
		}
	}


	public String getRemarkByRoleId(long roleId) {
		return getRemarkByRoleId(roleId, "");
	}
	
	/**
	 * A userId of 0 returns "" without a storage lookup.
	 */
	public String getRemarkByUserId(long userId) {
		if (userId == 0) {
			return "";
		}
		return getRemarkByUserId(userId, "");
	}
	public String getRemarkByRoleItem(RoleRemarkItem item) {
		return getRemarkByRoleItem(item, "");
	}
	public String getRemarkByUserItem(UserRemarkItem item) {
		return getRemarkByUserItem(item, "");
	}
	

	/**
	 * Both a null item and an empty f_remark yield defValue; this user variant is static, while
	 * the role variant is an instance method.
	 */
	public static String getRemarkByUserItem(UserRemarkItem item, String defValue) {
		String remark = item != null ? item.f_remark : defValue;
		if (TextUtils.isEmpty(remark)) {
			remark = defValue;
		}
		return remark;
	}
	
	public String getRemarkByRoleId(long roleId, String defValue) {
		RoleRemarkItem item = this.getRoleItemByRoleId(roleId);
		return this.getRemarkByRoleItem(item, defValue);
	}
	public String getRemarkByRoleItem(RoleRemarkItem item, String defValue) {
		String remark = item != null ? item.f_remark : defValue;
		if (TextUtils.isEmpty(remark)) {
			remark = defValue;
		}
		return remark;
	}

	public String getRemarkByUserId(long userId, String defValue) {
		UserRemarkItem item = this.getUserItemByUserId(userId);
		return RemarkManager.getRemarkByUserItem(item, defValue);
	}
	
	public String getRemark(long userId, long roleId) {
		return getRemark(userId, roleId, "");
	}
	
	/**
	 * The user remark wins when userId is positive; the role remark is used only when that is
	 * empty and roleId is positive. For example, userId 5 with no remark and roleId 7 with remark
	 * "A" gives "A". With neither id positive, the result is defValue.
	 */
	public String getRemark(long userId, long roleId, String defValue) {
		String remark = "";
		if (userId > 0) {
			remark = getRemarkByUserId(userId);
			if (TextUtils.isEmpty(remark)) {
				remark = roleId > 0 ? getRemarkByRoleId(roleId, defValue) : defValue;
			}
		} else if (roleId > 0) {
			remark = getRemarkByRoleId(roleId, defValue);
		} else {
			remark = defValue;
		}
		
		return remark;
	}
}

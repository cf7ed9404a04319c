/*
 * A comment message record that can be built from a server JSON object and stored as a database
 * row. parseCommentMsg copies JSON keys into the public f_ fields, several of them under different
 * names. The static dbInfo and CREATE_TABLE describe the table, and the row-id methods map to the
 * f_id primary key.
 */
package com.tencent.gamehelper.ui.information.comment;

import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.model.DBFieldAnnotation;
import com.tencent.gamehelper.model.DBItem;

import java.io.Serializable;

import org.json.JSONObject;

public class CommentMsg extends DBItem implements Serializable {
	/**
	 * A fixed serialVersionUID keeps Java serialization of this class stable when fields change.
	 */
	private static final long serialVersionUID = -7447177324255822329L;

	public String f_commentId; //评论Id
	public String f_roleName; //评论者称号
	public String f_roleDesc; //角色描述
	public String f_areaName;//评论作者所在区
	public String f_serverName;	//评论作者所在服
	public String f_roleIcon; //评论者头像

	public String f_vipTips; //vip描述

	public String f_roleLevel; //等级
	public String f_roleJob; //职业
	public String f_border; //头像边框
	public int f_sex ; //性别
	public int f_vest; //马甲
	public String f_userLevel; //用户等级
	public String f_nickNameColor; //昵称颜色
	public String f_content; //评论内容
	public long f_commentTime; //评论时间
	public String f_thumbnail; //右侧资讯图
	public String f_title; //资讯标题
	public String f_author; //资讯自带作者
	public String f_nickname; //作者称号
	public String f_userIcon; //用户头像
	public int f_jumpType; //跳转类型
	public String f_releaseTime; //原资讯发布时间
	public long f_iInfoId; //原资讯InfoId
	public long f_roleId; //评论roleId
	public long f_userId; //评论userId
	public int f_online; //是否在线

	/**
	 * The primary key. parseCommentMsg never sets it, so it stays 0 until setRowId assigns the row
	 * id.
	 */
	@DBFieldAnnotation(primaryKey = 1, defValue = "")
	public long f_id = 0L;


	/**
	 * Returns null for a null object. Otherwise the result is always built, because the org.json
	 * opt methods do not throw: a missing string gives "" and a missing int gives 0. f_roleIcon
	 * and f_id are not filled here.
	 */
	public static CommentMsg parseCommentMsg(JSONObject jsonObject) {
		if (jsonObject == null) {
			return null;
		}
		CommentMsg mItem = new CommentMsg();
		mItem.f_commentId = jsonObject.optString("commentId");
		// Several JSON keys differ from the field names: "message" fills f_content, "avatar" fills
		// f_userIcon, "v" fills f_vipTips, "color" fills f_nickNameColor, "level" fills
		// f_roleLevel and "sImageAbbrAddrMiddle" fills f_thumbnail.
		mItem.f_content = jsonObject.optString("message");
		mItem.f_commentTime = StringUtil.getJsonLongOrZero(jsonObject,"time");
		mItem.f_nickname = jsonObject.optString("nickname");
		mItem.f_userIcon = jsonObject.optString("avatar");
		mItem.f_userId = StringUtil.getJsonLongOrZero(jsonObject, "userId");
		mItem.f_roleId = StringUtil.getJsonLongOrZero(jsonObject, "roleId");

		mItem.f_roleName = jsonObject.optString("roleName");
		mItem.f_roleDesc = jsonObject.optString("roleDesc");
		mItem.f_vipTips = jsonObject.optString("v");
		mItem.f_border = jsonObject.optString("border");
		mItem.f_vest = jsonObject.optInt("vest");
		mItem.f_userLevel = jsonObject.optString("userLevel");
		mItem.f_nickNameColor = jsonObject.optString("color");

		mItem.f_roleLevel = jsonObject.optString("level");
		mItem.f_areaName = jsonObject.optString("areaName");
		mItem.f_serverName = jsonObject.optString("serverName");
		mItem.f_roleJob = jsonObject.optString("roleJob");

		mItem.f_iInfoId = StringUtil.getJsonLongOrZero(jsonObject, "iInfoId");
		mItem.f_releaseTime = jsonObject.optString("releaseTime");
		mItem.f_title = jsonObject.optString("title");
		mItem.f_author = jsonObject.optString("author");
		mItem.f_sex = jsonObject.optInt("sex");
		mItem.f_thumbnail = jsonObject.optString("sImageAbbrAddrMiddle");
		mItem.f_online = jsonObject.optInt("online");
		mItem.f_jumpType = jsonObject.optInt("jumpType");
		return mItem;
	}

	public static DBItem.DBInfo dbInfo = DBItem.initAutoDBInfo(CommentMsg.class);

	/**
	 * Static fields initialize in textual order, so dbInfo is already set when this is computed.
	 * Moving this line above dbInfo would pass it null.
	 */
	public static String CREATE_TABLE = DBItem.getCreateSql(dbInfo);

	@Override
	public DBInfo getDBInfo() {
		return dbInfo;
	}

	@Override
	public long getRowId() {
		return f_id;
	}

	@Override
	public void setRowId(long rowidValue) {
		f_id = rowidValue;
	}
}

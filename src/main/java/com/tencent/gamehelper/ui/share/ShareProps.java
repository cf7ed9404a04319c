/*
 * Describes one share request: the channels to offer and the content to send. One of four setters
 * stamps a TYPE_ constant into type and fills only the fields that kind of share uses, so fields
 * it does not touch keep earlier values or null. As a Parcelable it can travel inside an Intent,
 * and writeToParcel and CREATOR must handle the fields in exactly the same order.
 */
package com.tencent.gamehelper.ui.share;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Collections;

/**
 * 分享对象
 */
public class ShareProps implements Parcelable {
	/**
	 * Channel codes go into channels. ShareToFriendsActivity also reads SHARE_CHANNEL_FRIENDS and
	 * SHARE_CHANNEL_GROUP as a share type that narrows its contact list.
	 */
	public static final int SHARE_CHANNEL_WX = 1;   //    微信好友
	public static final int SHARE_CHANNEL_WXQUAN = 2;  //微信朋友圈
	public static final int SHARE_CHANNEL_QQ = 3;  // QQ好友
	public static final int SHARE_CHANNEL_QZONE = 4;  //QQ空间
	public static final int SHARE_CHANNEL_CONTACT = 5;  //站内联系人
	public static final int SHARE_CHANNEL_FRIENDS = 6;  //站内好友
	public static final int SHARE_CHANNEL_GROUP = 7;	//站内群
	public static final int SHARE_CHANNEL_MOMENT = 8;   //游戏圈
	public static final int SHARE_CHANNEL_OPEN_BLACK_GROUP = 9; //打开群

	/**
	 * Values for type, telling the receiver which of the fields below carry the content.
	 */
	public static final int TYPE_WEB_SHARE = 1;
	public static final int TYPE_IMG_SHARE = 2;
	public static final int TYPE_IMG_LIST_SHARE = 3;
	public static final int TYPE_BITMAP_SHARE = 4;
	public int[] channels;
	public String title;
	public String summary;
	public String targetUrl;
	public ArrayList<String> imgs;
	public ArrayList<Bitmap> bitmaps;
	public Bundle bundle;
	public int type;

	/**
	 * 网页分享
	 * @param channels
	 * @param title
	 * @param summary
	 * @param targetUrl
	 * @param imgs
	 * @param bundle
	 */
	public void webShare(int[] channels, String title, String summary, String targetUrl, ArrayList<String> imgs,
			Bundle bundle) {
		type = TYPE_WEB_SHARE;
		this.channels = channels;
		this.imgs = imgs;
		this.title = title;
		this.summary = summary;
		this.targetUrl = targetUrl;
		this.bundle = bundle;
	}

	/**
	 * 分享的图片
	 * @param channels
	 * @param img
	 * @param bundle
	 */
	public void imageShare(int[] channels, String img, Bundle bundle) {
		type = TYPE_IMG_SHARE;
		this.bundle = bundle;
		// A fresh one-element list replaces any list left by an earlier call, so only this image
		// is sent.
		this.imgs = new ArrayList<String>();
		this.imgs.add(img);
		this.channels = channels;
	}

	/**
	 * 分享的图片列表.
	 * @param channels
	 * @param imgs
	 * @param bundle
	 */
	public void imageListShare(int[] channels, ArrayList<String> imgs, Bundle bundle) {
		type = TYPE_IMG_LIST_SHARE;
		this.bundle = bundle;
		this.imgs = new ArrayList<String>();
		// Copies the caller's list, so later edits to it do not change this request; a null list
		// throws here.
		this.imgs.addAll(imgs);
		this.channels = channels;
	}

	/**
	 * 分享bitmap的图片列表.
	 * @param channels
	 * @param bundle
	 * @param imgs
	 */
	public void bitmapShare(int[] channels, Bundle bundle, Bitmap... imgs) {
		type = TYPE_BITMAP_SHARE;
		this.bundle = bundle;
		// An explicit null array leaves bitmaps as it was; calling with no bitmaps at all yields
		// an empty list.
		if (imgs != null) {
			this.bitmaps = new ArrayList<Bitmap>();
			Collections.addAll(this.bitmaps, imgs);
		}
		this.channels = channels;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ShareProps> CREATOR = new Creator<ShareProps>() {

		@Override
		public ShareProps[] newArray(int size) {
			return new ShareProps[size];
		}

		@Override
		public ShareProps createFromParcel(Parcel source) {
			ShareProps props = new ShareProps();
			// Read order mirrors writeToParcel: int array, string list, three strings, bundle,
			// type, then bitmaps. Shifting one field misreads every later one.
			props.channels = source.createIntArray();
			props.imgs = source.createStringArrayList();
			props.title = source.readString();
			props.summary = source.readString();
			props.targetUrl = source.readString();
			props.bundle = source.readBundle();
			props.type = source.readInt();
			props.bitmaps = source.createTypedArrayList(Bitmap.CREATOR);
			return props;
		}

	};

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeIntArray(channels);
		dest.writeStringList(imgs);
		dest.writeString(title);
		dest.writeString(summary);
		dest.writeString(targetUrl);
		dest.writeBundle(bundle);
		dest.writeInt(type);
		// Bitmaps go last as a typed list, so a null list comes back as null.
		dest.writeTypedList(bitmaps);
	}
}

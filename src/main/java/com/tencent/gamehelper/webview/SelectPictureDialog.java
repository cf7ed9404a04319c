/*
 * Bottom-anchored dialog with three buttons: take a photo, pick an image from the gallery, or
 * cancel. Each choice launches a system intent. The result goes to a Fragment when
 * setHandleActivityResultFragment was called with true and a non-null fragment. Otherwise it goes
 * to the hosting Activity, so the constructor context must then be an Activity. The camera route
 * first asks for permission, then creates a timestamped file in the camera directory and keeps its
 * absolute path in mPicUri, which the caller reads back with getTakePictureUri when the result
 * arrives.
 */
package com.tencent.gamehelper.webview;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;

import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;

import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutRes;
import com.tencent.gamehelper.StyleRes;
import com.tencent.gamehelper.utils.FileUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 从相册选择和拍照弹出框
 */
@SuppressLint("InflateParams")
public class SelectPictureDialog extends Dialog {

	/**
	 * Request codes used when the result goes to the Activity; REQUEST_WEBVIEW and
	 * REQUEST_WEBVIEW_JS are values passed to setHandleActivityResultFragment to choose between
	 * the 100x codes below.
	 */
	public static final int REQUEST_TAKE_PICTURE = 1;

	public static final int REQUEST_PICK_PICTURE = 2;

	public static final int REQUEST_WEBVIEW = 3;

	public static final int REQUEST_WEBVIEW_JS = 4;

	/**
	 * Codes used on the fragment route; which take/pick pair applies depends only on whether
	 * mRequestCode equals REQUEST_WEBVIEW.
	 */
	public static final int REQUEST_WEBVIEW_TAKE_PITURE = 1001;

	public static final int REQUEST_WEBVIEW_PICK_PITURE = 1002;

	public static final int REQUEST_JS_TAKE_PITURE = 1003;

	public static final int REQUEST_JS_PICK_PITURE = 1004;

	private View.OnClickListener mOnClickListener = new View.OnClickListener() {

		@Override
		public void onClick(View view) {

			int id = view.getId();

			if (id == IdRes.btnTakePicture) {
				// The permission request, and therefore the camera, only runs when the result
				// fragment is a BaseFragment; in any other setup this tap just dismisses the
				// dialog.
				if (mHandleActivityResultFragment instanceof BaseFragment) {
					GameHelperPermissionHelper.requestCameraPermission(
							mHandleActivityResultFragment.getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
						@Override
						public void onGranted() {
							// 权限已允许，可以执行操作
							onCameraPermissionGot();
						}

						// A denial needs no handling here because the dialog has already been
						// dismissed.
						@Override
						public void onDeny(boolean shouldShowDialog) {
						}
					});
				}
				// Dismissed right away, before the permission callback fires, so takePicture may
				// run after the dialog is closed; it relies only on fields, not on the dialog's
				// views.
				dismiss();
			} else if (id == IdRes.btnSelectPicture) {
				selectPicture();
				dismiss();
			} else if (id == IdRes.btnCancel) {
				cancel();
			}
		}
	};

	private boolean isHandleByFragment;

	private Fragment mHandleActivityResultFragment;

	/**
	 * Holds an absolute file path, not a content URI, or null when no capture directory was
	 * available.
	 */
	private String mPicUri;

	private Context mContext;

	/**
	 * Chooses between the WEBVIEW and JS request codes on the fragment route; see selectPicture
	 * and takePicture.
	 */
	private int mRequestCode;

	public SelectPictureDialog(Context context) {
		super(context, StyleRes.dialogTheme);
		WindowManager.LayoutParams p = new WindowManager.LayoutParams(WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.WRAP_CONTENT);
		p.gravity = Gravity.BOTTOM;
		setContentView(LayoutInflater.from(context).inflate(LayoutRes.selectPictureDialog, null), p);
		mContext = context;
		initView();
		// The window attributes are set again so the dialog spans the full display width and stays
		// at the bottom; the params passed to setContentView only apply to the content view.
		android.view.WindowManager.LayoutParams mParams = getWindow().getAttributes();
		mParams.width = context.getResources().getDisplayMetrics().widthPixels;
		mParams.gravity = Gravity.BOTTOM;
		getWindow().setAttributes(mParams);
	}

	/**
	 * 获取app保存拍照图片的路径
	 */
	@SuppressLint("NewApi")
	private String getCaptureDir() {
		String dir;
		boolean canUse = true;
		// Storage counts as unusable only when it is both unmounted and removable; an unmounted
		// non-removable volume still yields the directory.
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			if (Environment.isExternalStorageRemovable()) {
				canUse = false;
			}
		}
		if (canUse) {
			dir = com.tencent.common.util.DirManager.getGameCameraDir();
		} else {
			return null;
		}
		File file = new File(dir);
		if (!file.exists()) {
			// mkdirs also creates missing parent folders, so the camera app can write straight
			// into this directory.
			file.mkdirs();
		}
		return dir;
	}

	/**
	 * 拍照使用的uri
	 */
	@SuppressLint("SimpleDateFormat")
	private Uri getCapturedUri() {
		String path = null;
		if (getCaptureDir() == null) {
			mPicUri = null;
			return null;
		} else {
			//SimpleDateFormat时间格式化，
			path = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()) + ".jpg";
			File file = DirManager.getGameCameraFile(path);
			// The camera app receives a FileProvider content URI, while mPicUri keeps the plain
			// path for reading the file after the result arrives.
			Uri uri = FileProvider.getUriForFile(mContext, FileUtil.getFileProviderAuthority(mContext), file);
			mPicUri = file.getAbsolutePath();
			return uri;
		}
	}

	/**
	 * 初始化View
	 */
	private void initView() {
		findViewById(IdRes.btnTakePicture).setOnClickListener(mOnClickListener);
		findViewById(IdRes.btnSelectPicture).setOnClickListener(mOnClickListener);
		findViewById(IdRes.btnCancel).setOnClickListener(mOnClickListener);
	}

	/**
	 * 选择本地图片
	 */
	private void selectPicture() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

		// Both the flag and a non-null fragment are needed for the fragment route; otherwise
		// mContext is cast to Activity.
		if (isHandleByFragment && mHandleActivityResultFragment != null) {
			int requestCode;
			// Any mRequestCode other than REQUEST_WEBVIEW, including REQUEST_WEBVIEW_JS, maps to
			// the JS code.
			if (mRequestCode == REQUEST_WEBVIEW) {
				requestCode = REQUEST_WEBVIEW_PICK_PITURE;
			} else {
				requestCode = REQUEST_JS_PICK_PITURE;
			}
			mHandleActivityResultFragment.startActivityForResult(intent, requestCode);
		} else {
			((Activity) mContext).startActivityForResult(intent, REQUEST_PICK_PICTURE);
		}
	}

	/**
	 * 拍照
	 */
	private void takePicture() {
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		//getCapturedUri 得到调用相机的URI
		Uri uri = getCapturedUri();
		// When no capture directory exists, nothing is launched and mPicUri has already been set
		// to null.
		if (uri != null) {
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			//如果返回的是null， 表示该设备没有相机（相机功能不可用）
			if (intent.resolveActivity(mContext.getPackageManager()) != null) {
				if (isHandleByFragment && mHandleActivityResultFragment != null) {
					int requestCode;
					if (mRequestCode == REQUEST_WEBVIEW) {
						requestCode = REQUEST_WEBVIEW_TAKE_PITURE;
					} else {
						requestCode = REQUEST_JS_TAKE_PITURE;
					}
					mHandleActivityResultFragment.startActivityForResult(intent, requestCode);
				} else {
					((Activity) mContext).startActivityForResult(intent, REQUEST_TAKE_PICTURE);
				}
			}
		}
	}

	/**
	 * 拍照获取的图片路径
	 */
	public String getTakePictureUri() {
		// Only getCapturedUri changes this value, so it holds the path from the latest camera
		// launch attempt, or null before any attempt.
		return mPicUri;
	}

	public void onCameraPermissionGot() {
		takePicture();
	}

	/**
	 * Must be called before a button is tapped for results to reach the fragment; any requestCode
	 * other than REQUEST_WEBVIEW is treated as the JS case.
	 */
	public void setHandleActivityResultFragment(boolean isHandleByFragment, Fragment fragment, int requestCode) {
		mHandleActivityResultFragment = fragment;
		this.isHandleByFragment = isHandleByFragment;
		mRequestCode = requestCode;
	}
}

/*
 * Hosts a ShareDialog in a translucent, fullscreen activity whose lifetime follows the dialog.
 * startShareWithTitle packs orientation, ShareProps and title into the intent; onCreate calls
 * init, which applies the orientation, builds the dialog and fills it according to
 * ShareProps.type. onNewIntent refreshes the existing dialog without rebuilding it.
 */
package com.tencent.gamehelper.ui.share;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.WindowManager;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.view.ShareDialog;

/**
 * 分享页
 */
public class ShareActivity extends TranslucentBaseActivity {

	/**
	 * Stays null when the intent carried no ShareProps, which also makes onNewIntent ignore later
	 * intents.
	 */
	private ShareDialog shareDialog;

	private void init() {
		Intent intent = getIntent();
		if (intent.hasExtra("SCREEN_ORIENTATION")) {
			int ori = intent.getIntExtra("SCREEN_ORIENTATION", ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			// Any other orientation, such as sensor or reverse landscape, is coerced to portrait.
			if (ori != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE && ori != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
				ori = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
			}
			if (getRequestedOrientation() != ori) {
				setRequestedOrientation(ori);
			}
		}

		if (intent.hasExtra("SHARE_PROPERTIES")) {
			ShareProps sp = intent.getParcelableExtra("SHARE_PROPERTIES");
			// A present but unreadable extra shows no dialog at all.
			if (sp == null) {
				return;
			}
			String title = intent.getStringExtra("SHARE_TITLE");
			if (TextUtils.isEmpty(title)) {
				shareDialog = new ShareDialog(this);
			} else {
				shareDialog = new ShareDialog(this, -1L, title);
			}
			// Both dismiss and cancel finish the activity, so closing the dialog always closes the
			// page.
			shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
				@Override
				public void onDismiss(DialogInterface dialog) {
					finish();
				}
			});
			shareDialog.setOnCancelListener(this::onDialogCancel);
			// Types 2 and 3 share one path; an unknown type shows the dialog with no parameters
			// set.
			switch (sp.type) {
			case 1: // 网页
				shareDialog.setWebShareParams(sp.channels, sp.title, sp.summary, sp.targetUrl, sp.imgs, sp.bundle);
				break;
			case 2: // 图片
			case 3:
				shareDialog.setImageShareParams(sp.channels, sp.imgs, sp.bundle);
				break;
			case 4: // Bitmap
				shareDialog.setBitmapShareParams(sp.channels, sp.bitmaps, sp.bundle);
				break;
			}
			shareDialog.show();
		}
	}

	private void onDialogCancel(DialogInterface dialogInterface) {
		finish();
	}

	@Override
	public void finish() {
		super.finish();
		// Matches the fade used on entry in onCreate.
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getSupportActionBar() != null) {
			getSupportActionBar().hide();
		}
		overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		init();
	}

	@Override
	protected void onDestroy() {
		// Dismissed here if still showing when the activity is destroyed.
		if (shareDialog != null && shareDialog.isShowing()) {
			shareDialog.dismiss();
		}
		super.onDestroy();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ShareProps sp = intent.getParcelableExtra("SHARE_PROPERTIES");
		if (sp == null || shareDialog == null) {
			return;
		}
		switch (sp.type) {
			case 1: // 网页
				shareDialog.setWebShareParams(sp.channels, sp.title, sp.summary, sp.targetUrl, sp.imgs, sp.bundle);
				break;
			case 2: // 图片
			case 3:
				shareDialog.setImageShareParams(sp.channels, sp.imgs, sp.bundle);
				break;
			case 4: // Bitmap
				shareDialog.setBitmapShareParams(sp.channels, sp.bitmaps, sp.bundle);
				break;
		}
	}

	/**
	 * Empty title selects the untitled dialog, and the launch is never single-top.
	 */
	public static void startShare(Context context, ShareProps sp, int screenOri) {
		startShareWithTitle(context, "", sp, screenOri, false);
	}

	public static void startShareWithTitle(Context context, String title, ShareProps sp, int screenOri, boolean singleTop) {
		if (context == null || sp == null) {
			return;
		}
		Intent intent = new Intent(context, ShareActivity.class);
		intent.putExtra("SCREEN_ORIENTATION", screenOri);
		intent.putExtra("SHARE_PROPERTIES", sp);
		intent.putExtra("SHARE_TITLE", title);
		// Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		if (singleTop) {
			intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
		}
		context.startActivity(intent);
	}
}

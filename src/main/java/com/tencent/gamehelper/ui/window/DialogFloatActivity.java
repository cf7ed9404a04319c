/*
 * Shows a headerless single-button dialog holding the DIALOG_TEXT extra over a translucent
 * activity. The activity finishes when the dialog is cancelled, dismissed or acknowledged.
 */
package com.tencent.gamehelper.ui.window;

import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.dialog.CustomDialogFragment;

public class DialogFloatActivity extends TranslucentBaseActivity {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if(getSupportActionBar() != null){
			getSupportActionBar().hide();
		}
		Intent intent = getIntent();
		String message = intent.getStringExtra("DIALOG_TEXT");
		final CustomDialogFragment dialog = new CustomDialogFragment();
		dialog.setActionListener(new CustomDialogFragment.DialogActionListener() {
			@Override
			public void onCancel() {
				finish();
			}

			@Override
			public void onDismiss() {
				finish();
			}
		});
		dialog.setHeaderVisibility(View.GONE);
		dialog.setMessage(message);
		dialog.setSingleButton(true);
		SpannableString ss = new SpannableString("知道了");
		ForegroundColorSpan span = new ForegroundColorSpan(0xFFF95A08);
		// The colour span covers the whole label, from index 0 to its length.
		ss.setSpan(span, 0, ss.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
		dialog.setCancelText(ss);
		dialog.setCancelClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				dialog.dismiss();
				// finish is called directly after dismiss, so the button ends the activity without
				// relying on the onDismiss callback.
				finish();
			}
		});
		dialog.show(getSupportFragmentManager(),"dialog_float_activity");
	}
}

/*
 * Hosts the appeal screen. It sets the title, adds an AppealFragment only on a fresh start, and
 * plays the close animations when finishing.
 */
package com.tencent.gamehelper.feedback;

import android.os.Bundle;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.settings.AttrIds;
import com.tencent.gamehelper.settings.ViewIds;

public class AppealActivity extends BaseActivity {
	
	@Override
	public void finish() {
		super.finish();
		overridePendingTransition(AttrIds.closeEnterAnim, AttrIds.closeExitAnim);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTitle("申诉");
		// After a restore the fragment manager re-creates the fragment itself, so adding another
		// would stack a duplicate.
		if (savedInstanceState == null) {
			AppealFragment subFragment = new AppealFragment();
			getSupportFragmentManager().beginTransaction().add(ViewIds.fragmentContainer, subFragment).commitAllowingStateLoss();
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}

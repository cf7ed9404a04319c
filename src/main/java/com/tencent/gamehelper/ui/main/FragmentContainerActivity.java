/*
 * Hosts any fragment class in a generic activity. startFragment packs the class, title and the
 * caller's arguments into one intent. onCreate then creates that class by name, gives it all
 * intent extras as its arguments and adds it to fragment_container.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.modulebasecommon.ViewIds;

/**
 * 把Fragment显示到Activity中的Activity
 */
public class FragmentContainerActivity extends BaseActivity {

    public static final void startFragment(Context context, String title, Class fragment, Bundle args, int requestCode) {
        Intent intent = new Intent(context, FragmentContainerActivity.class);
        intent.putExtra("fragment", fragment);
        intent.putExtra("title", title);
        // The args are merged into the same extras after fragment and title are added. A key named
        // fragment or title in args therefore overwrites them, and the fragment's arguments also
        // carry those two keys.
        intent.putExtras(args);
        // The request code is used only when the caller is an Activity; any other context gets a
        // plain start with no result.
        if (context instanceof  Activity) {
            ((Activity)context).startActivityForResult(intent, requestCode);
        } else {
            context.startActivity(intent);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        setTitle(intent.getStringExtra("title"));
        if (savedInstanceState != null) return;
        // The fragment class is recovered from the Serializable extra and created by name through
        // its no-arg constructor.
        Fragment fragment = Fragment.instantiate(this, ((Class)intent.getSerializableExtra("fragment")).getName());
        fragment.setArguments(intent.getExtras());
        getSupportFragmentManager().beginTransaction().add(ViewIds.fragment_container, fragment).commitAllowingStateLoss();
    }
}

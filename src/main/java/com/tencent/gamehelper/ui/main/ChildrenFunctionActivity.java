/*
 * Lists a group of home-page functions passed in the intent. key_function carries a JSON array,
 * and each element is turned into a HomePageFunction and handed to a HomePageAdapter on the list
 * view; key_webview_title becomes the screen title. If the array cannot be parsed, the activity
 * finishes at once.
 */
package com.tencent.gamehelper.ui.main;

import android.os.Bundle;
import android.util.Log;
import android.widget.ListView;

import com.tencent.bible.utils.BibleUtils;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.ui.adapter.HomePageAdapter;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class ChildrenFunctionActivity extends BaseActivity {

    private ListView listView;
    private HomePageAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ResLayouts.activity_children_function);

        listView = (ListView) findViewById(IdRes.list_view);

        String children = getIntent().getStringExtra("key_function");
        String webViewTitle = getIntent().getStringExtra("key_webview_title");

        JSONArray array = null;
        try {
            array = new JSONArray(children);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The raw menu JSON is logged only in debug builds.
        if (BibleUtils.isDebugMode(AppContextHolder.getContext())) {
            Log.d("ChildrenFunction", "menus:"+children);
        }

        // Parsing failed, so nothing can be shown and the screen closes before any title or
        // adapter is set.
        if (array == null) {
            finish();
            return;
        }

        setTitle(webViewTitle);
        List<HomePageFunction> list = new ArrayList<HomePageFunction>();
        String json; 
        // Each element is read as a string and parsed on its own; a bad element is skipped and the
        // rest are still shown.
        for (int i=0;i<array.length();i++) {
            try {
                json = array.getString(i);
                HomePageFunction homePageFunction = new HomePageFunction(json);
                list.add(homePageFunction);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        adapter = new HomePageAdapter(this);
        listView.setAdapter(adapter);
        adapter.setFunctions(list);
    }

    @Override
    protected void onDestroy() {
        // the adapter is not created when onCreate finished early
        if (adapter != null) {
            // Clearing the adapter's list lets it drop its references to the parsed functions.
            adapter.setFunctions(null);
        }
        super.onDestroy();
    }
}

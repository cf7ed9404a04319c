/*
 * Shows a game's zone groups on the left and the servers of the chosen group on the right, so the
 * user can check server status. onCreate reads the intent, binds the two lists and sends one
 * server-list request. The response callback fills both lists on the UI thread. After that, taps
 * on a group swap the server adapter. The server ids passed in by the caller go to
 * AreaInfo.parseAreaList together with the response data.
 */
package com.tencent.gamehelper.ui.zone;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResLayouts;
import com.tencent.gamehelper.entity.AreaInfo;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GameServerScene;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.EventDispatcher;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.ui.adapter.CategoryAdapter;
import com.tencent.gamehelper.ui.adapter.GroupListAdapter;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Both adapters are rebuilt from each response or tap rather than updated in place, so the fields
 * always point at what the lists currently show.
 */
public class ZoneSelectActivity extends BaseActivity{
	
	protected GroupListAdapter groupAdapter;
	protected CategoryAdapter serverAdapter;
	private ListView groupListView;
	private ListView serverListView;
	private GameItem currentGame;
	private int gameId;
	
	private int[] zoneServerIds;
	
	/**
	 * Index of the group whose servers are shown; it is reset to 0 whenever a new list arrives.
	 */
	private int selectedIndex = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(ResLayouts.activityZoneSelect);
		// Extras must be read before loadZoneList, because the request id comes from gameId and
		// currentGame.
		readIntentExtras();
		initViews();
		loadZoneList();
	}

	private void readIntentExtras() {
		Intent intent = getIntent();
		currentGame = AccountMgr.getInstance().getCurrentGameInfo();
		// gameId is only read when the server-id extra is present; otherwise it stays 0, which
		// loadZoneList treats as "use the current game's id".
		if(intent != null && intent.hasExtra("zone_server_ids")){
			zoneServerIds = intent.getIntArrayExtra("zone_server_ids");
			gameId = intent.getIntExtra("game_ID", -1);
		}
		// Game 1008 has sub games: use the id of the current sub game instead
		if(1008 == gameId) {
			GameItem fakeGameItem = AccountMgr.getInstance().getCurrentSubGame();
			if (fakeGameItem != null) {
				gameId = fakeGameItem.f_gameId;
			}
		}
	}
	
	private void initViews() {
		setTitle("查看区服状态");
		groupListView = (ListView) findViewById(IdRes.zoneList);
		serverListView = (ListView) findViewById(IdRes.serverList);
		groupListView.setOnItemClickListener(groupClickListener);
	}
	
	private void loadZoneList() {
		// With no current game nothing is requested and both lists stay empty.
		if(currentGame == null) return;
		showProgress("加载中……");
		// A gameId of 0 falls back to the current game, e.g. no extras and a current game of 23
		// sends a request for 23.
		BaseNetScene scene = new GameServerScene((gameId == 0?currentGame.f_gameId:gameId));
		scene.setCallback(new SceneResultListener() {
			@Override
			public void onNetEnd(final int resultType, final int errCode, String errMsg, final JSONObject responseObj, Object reqData) {
				
				// The network callback may arrive off the main thread, and the list views may only
				// be touched on the UI thread.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						// The progress dialog is dismissed before the result is checked, so it
						// also closes on failure, where the lists are left as they were.
						hideProgress();
						if(resultType == 0 && errCode == 0) {
							JSONArray data = responseObj.optJSONArray("data");
							if (data!=null) {
								List areaList = AreaInfo.parseAreaList(data, zoneServerIds);
								if (areaList != null) {
									groupAdapter = new GroupListAdapter(ZoneSelectActivity.this, areaList);
									groupListView.setAdapter(groupAdapter);
									groupListView.setSelection(0);
									// The first group is shown by default. If it has no servers,
									// the group list is restyled to stand alone instead.
									AreaInfo area = (AreaInfo) areaList.get(0);
									if (area != null) {
										selectedIndex = 0;
										if (area.servers != null) {
											serverAdapter = new CategoryAdapter(ZoneSelectActivity.this, area.servers);
											serverListView.setAdapter(serverAdapter);
										} else {
											resetGroupListLayout();
										}
									}
								}
							}
						}
					}
				});
			}
		});
		EventDispatcher.getInstance().sendWithPriority(scene);
	}

	/**
	 * Gives the group list a background and an equal margin on all four sides, plus horizontal
	 * padding of the same size. It then removes the server list from the layout so the group list
	 * takes the freed width.
	 */
	private void resetGroupListLayout() {
		groupListView.setBackgroundResource(ResDrawables.groupListBackground);
		LinearLayout.LayoutParams groupParam = (LinearLayout.LayoutParams)groupListView.getLayoutParams();
		int dimen = getResources().getDimensionPixelSize(ResDimens.groupListMargin);
		groupParam.leftMargin = dimen;
		groupParam.rightMargin = dimen;
		groupParam.topMargin = dimen;
		groupParam.bottomMargin = dimen;
		groupListView.setLayoutParams(groupParam);
		groupListView.setPadding(dimen, 0, dimen, 0);
		if (serverListView != null) {
			serverListView.setVisibility(View.GONE);
		}
	}
	
	private AdapterView.OnItemClickListener groupClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView parent, View view, int position, long id) {
			// Taps that arrive before any response, or on a group with no servers, leave the
			// current selection and server list unchanged.
			if (groupAdapter != null) {
				AreaInfo areaInfo = groupAdapter.getItem(position);
				if(areaInfo != null) {
					if (areaInfo.servers != null) {
						selectedIndex = position;
						groupAdapter.setSelectedPosition(selectedIndex);
						serverAdapter = new CategoryAdapter(ZoneSelectActivity.this, areaInfo.servers);
						serverListView.setAdapter(serverAdapter);
					}
				}
			}
		}
		
	};
}

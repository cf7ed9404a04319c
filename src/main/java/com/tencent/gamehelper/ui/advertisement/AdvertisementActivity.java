/*
 * Shows the ad popup built from the AD_JSON extra, a JSON array of ads. For each ad it records a
 * show frequency keyed by buttonId and decodes the local image. An empty extra or any image that
 * cannot be decoded closes the activity before any layout is shown. Otherwise it starts an
 * auto-scrolling pager backed by AdFragmentAdapter and writes shown markers to ConfigStore under
 * keys built from the game id and buttonId. The "don't show again" checkbox later overwrites the
 * once-markers, and destruction always sends HOME_AD_CLOSE.
 */
package com.tencent.gamehelper.ui.advertisement;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.SparseIntArray;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;

import cn.trinea.android.view.autoscrollviewpager.AutoScrollViewPager;

import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.LayoutIds;
import com.tencent.gamehelper.TranslucentBaseActivity;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.pagerindicator.IconPageIndicator;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@Deprecated
public class AdvertisementActivity extends TranslucentBaseActivity {
	
	private AutoScrollViewPager adPager;
	private IconPageIndicator pageIndicator;
	private AdFragmentAdapter adapter;
	private List bitmaps = new ArrayList();
	private List adJsonList = new ArrayList();
	/**
	 * Maps buttonId to frequency. When two ads share a buttonId, the later one wins.
	 */
	private SparseIntArray frequencyByButton = new SparseIntArray();
	private CheckBox dontShowAgainCheck;
	private ImageView closeButton;
	/**
	 * Stays 0 when there is no current game, so the keys become "..._0_" + buttonId.
	 */
	private int gameId = 0;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if(getSupportActionBar() != null){
			getSupportActionBar().hide();
		}
		
		GameItem item = AccountMgr.getInstance().getCurrentGameInfo();
		if (item != null) {
		    gameId = item.f_gameId;
        }

		String json = getIntent().getStringExtra("AD_JSON");
		if (TextUtils.isEmpty(json)) {
			finish();
			return;
		}

        boolean haveJson = true;

		bitmaps.clear();
		adJsonList.clear();
		JSONArray jsonArray = null;
		try {
			jsonArray = new JSONArray(json);
			for (int i = 0; i < jsonArray.length(); ++i) {
				JSONObject jsonObject = jsonArray.optJSONObject(i);
				adJsonList.add(jsonObject);

				int buttonId = jsonObject.optInt("buttonId");
				String param = jsonObject.optString("param");
				// The frequency is 1 unless param holds a "frequent" value.
				int frequency = 1; // 默认只能出现一次
				if (!TextUtils.isEmpty(param)) {
					JSONObject paramJson = new JSONObject(param);
					frequency = paramJson.optInt("frequent", 1);
				}
				frequencyByButton.put(buttonId, frequency);

				String url = jsonObject.optString("sAdvertisementUrl");
				Bitmap bitmap = FileUtil.decodeBitmapFile(url);
				// A single missing image cancels the whole popup, not just that ad.
				if(bitmap == null) {
                    haveJson = false;
					break;
				}
				bitmaps.add(bitmap);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			haveJson = false;
		}

        if (!haveJson) {
            finish();
            return;
        }

		setContentView(LayoutIds.advertisementActivityLayout);

		adPager = (AutoScrollViewPager) findViewById(IdRes.adViewPager);
		adPager.setSlideBorderMode(AutoScrollViewPager.SLIDE_BORDER_MODE_TO_PARENT);
		// Pages advance every 5000 ms.
		adPager.setInterval(5000);
		adPager.setAutoScrollDurationFactor(3);

		pageIndicator = (IconPageIndicator) findViewById(IdRes.adPageIndicator);
		adapter = new AdFragmentAdapter(getSupportFragmentManager(), adJsonList, adPager);
		adPager.setAdapter(adapter);
		pageIndicator.setViewPager(adPager);

		adPager.startAutoScroll();

		if (jsonArray != null && jsonArray.length() > 1) {
			pageIndicator.setVisibility(View.VISIBLE);
			adPager.startAutoScroll();
			// 到页面中央的位置
			int adPos = 1000000 / jsonArray.length();
			adPos /= 2;
			adPos *= jsonArray.length();
			adPager.setCurrentItem(adPos);
		} else {
			// A single ad neither scrolls nor shows an indicator.
			adPager.stopAutoScroll();
			adPager.setCurrentItem(0);
			pageIndicator.setVisibility(View.GONE);
		}

		dontShowAgainCheck = (CheckBox) findViewById(IdRes.dontShowAgainCheck);
		for (int i = 0; i < frequencyByButton.size(); ++i) {
			int buttonId = frequencyByButton.keyAt(i);

			// ADVERTISEMENT_ONCE + buttonId: 类型为Boolean
			// ADVERTISEMENT_DAILY + buttonId: 类型为String，value为显示时的日期

			int frequency = frequencyByButton.get(buttonId);
			// Frequency 1 marks the ad as shown once, and frequency 2 stores today's date. Other
			// values record nothing.
			if (frequency == 1) {
				ConfigStore.getInstance().putBooleanSync("ADVERTISEMENT_ONCE_" + gameId + "_" + buttonId, true);
			} else if (frequency == 2) {
				ConfigStore.getInstance().putStringSync("ADVERTISEMENT_DAILY_" + gameId + "_" + buttonId, DateUtil.getTodayDate());
			}
		}

		closeButton = (ImageView) findViewById(IdRes.closeButton);
		closeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		dontShowAgainCheck.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// Unchecking writes false for every button, including the once-ads just marked
				// above, so those are no longer recorded as shown.
				if (isChecked) {
					for (int i = 0; i < frequencyByButton.size(); ++i) {
						int buttonId = frequencyByButton.keyAt(i);
						ConfigStore.getInstance().putBooleanSync("ADVERTISEMENT_ONCE_" + gameId + "_" + buttonId, true);
					}
				} else {
					for (int i = 0; i < frequencyByButton.size(); ++i) {
						int buttonId = frequencyByButton.keyAt(i);
						ConfigStore.getInstance().putBooleanSync("ADVERTISEMENT_ONCE_" + gameId + "_" + buttonId, false);
					}
				}
			}
		});

		findViewById(IdRes.dontShowAgainLayout).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Tapping anywhere on the row toggles the box, which runs the listener above.
				dontShowAgainCheck.setChecked(!dontShowAgainCheck.isChecked());
			}
		});
	}
	
	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		
	}
	
	@Override
	protected void onDestroy() {
		// adPager is still null when onCreate finished early, before the layout was set.
		if (adPager != null) {
		    adPager.stopAutoScroll();
        }
		super.onDestroy();
		// Sent on every destroy, including an early finish caused by bad input.
		EventCenter.sendEventWithoutData(EventId.HOME_AD_CLOSE);
	}
	
	@Override
	protected void onStop() {
		if (adPager != null) {
		    adPager.stopAutoScroll();
        }
		super.onStop();
	}
	
}

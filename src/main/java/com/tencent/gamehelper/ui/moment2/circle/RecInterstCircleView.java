/*
 * Shows a row of recommended circles under a tappable title that opens the recommended-circle
 * page. init builds the title once, from a fixed prefix plus the configured circle name.
 * updateCircle copies the join state of an incoming circle onto the matching entry in the held
 * list. It then posts refreshItems to the UI thread, and refreshItems discards every item view and
 * rebuilds the row from that list.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecInterstCircleView extends FrameLayout {
	protected CustomHorizontalScrollview scrollView;
	protected LinearLayout container;
	private TextView hintText;

	/**
	 * Raw list whose entries are cast to RecommentCircle when read; both updateCircle and
	 * refreshItems skip null entries.
	 */
	private List circles = new ArrayList();
	private String addIconKey = "headicon_add";
	private ImageConfig imageOptions = new ImageConfig().placeholder(DrawableIds.defaultCircleIcon);
	private View.OnClickListener itemClickListener;

	public RecInterstCircleView(Context context) {
		super(context);
		init(context);
	}

	public RecInterstCircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecInterstCircleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		// Inflated with no parent, so the root is attached afterwards with addView at the end of
		// init.
		View root = LayoutInflater.from(context).inflate(MomentIdRes.recInterestCircleView, null);

		scrollView = root.findViewById(MomentResIds.recCircleScrollView);
		container = root.findViewById(MomentResIds.recCircleContainer);
		hintText = root.findViewById(MomentResIds.recCircleTitle);

		// Uses the default name when no "circle_name" setting is cached, so the title always has a
		// suffix.
		String hintStr = "猜你喜欢的"+ GameSettingCacheManager.getString("circle_name", "圈子");
		hintText.setText(hintStr);
		hintText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				CircleRouter.openRecCircle(getContext());
			}
		});

		addView(root);
	}

	public void updateCircle(RecommentCircle circle) {
		if (circle == null) {
			return;
		}

		for (Object obj : circles) {
			if (obj == null) {
				continue;
			}

			RecommentCircle temp = (RecommentCircle) obj;
			// Ids below 1 never match, so an incoming circle with cirId 0 changes nothing. Because
			// of the return below, only the first matching entry is updated.
			if (temp.cirId < 1 || temp.cirId != circle.cirId) {
				continue;
			}

			temp.isIn = circle.isIn;
			temp.joinstatus = circle.joinstatus;
			// refreshItems touches views, so it is posted to the UI thread; the two field writes
			// above run on the caller's thread.
			ThreadPool.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					refreshItems();
				}
			});
			return;
		}
	}

	private void refreshItems() {
		container.removeAllViews();

		// Works on a snapshot copy of circles rather than iterating the field directly.
		ArrayList items = new ArrayList();

		if (circles != null && circles.size() > 0) {
			items.addAll(circles);
		}

		Iterator iter = items.iterator();

		while (iter.hasNext()) {
			RecommentCircle item = (RecommentCircle) iter.next();

			if (item == null) {
				continue;
			}

			RecInterstCircleItemView view = new RecInterstCircleItemView(getContext(), item);

			view.setTag(item);
			if (itemClickListener != null) {
				view.setOnClickListener(itemClickListener);
			}
			// Width 0 with weight 1 splits the container equally, e.g. three items each get a
			// third of its width.
			container.addView(view, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
		}
	}
}

/*
 * Renders a horizontal strip of circle icons in two modes: the user's own circles through
 * setMyCircles, and recommended circles through setRecommendCircles. Both setters refill the
 * shared items list with CircleItem wrappers, set isRecommend, toggle the "more" view and call
 * refreshItems, which discards all child views and builds one IconView per entry. IconView reads
 * the enclosing view's isRecommend, editable and imageOptions while binding. As a result,
 * setEditable only takes effect on the next rebuild. Taps open circle pages, mark the circle as
 * read in the background and report stat events that differ by mode.
 */
package com.tencent.gamehelper.ui.moment2.circle;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageConfig;
import com.tencent.gamehelper.biz.moment.DrawableIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.router.CircleRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.view.CustomHorizontalScrollview;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class RecMycircleHoriScrollView extends FrameLayout {
	protected CustomHorizontalScrollview scrollView;
	/**
	 * Display wrapper for a Circle. Type 0 is a normal circle and type 1 is the trailing add
	 * entry; selected drives the check mark, but only in edit mode.
	 */
	public static class CircleItem {
		public int type;
		public boolean selected = false;
		public Circle circle;

		public CircleItem(int type, Circle circle) {
			this.type = type;
			this.circle = circle;
		}

		public CircleItem(int type, boolean selected, Circle circle) {
			this.type = type;
			this.circle = circle;
			this.selected = selected;
		}
	}

	/**
	 * Inner, non-static class, so each icon can read the enclosing view's mode flags and image
	 * config while binding.
	 */
	public class IconView extends LinearLayout {

		private CircleItem item;

		public IconView(Context context, CircleItem item) {
			super(context);
			this.item = item;
			this.bind(context);
		}

		/**
		 * The name falls back to an empty string because Properties, being a Hashtable, rejects
		 * null values. The event ids reported depend on isRecommend.
		 */
		private void reportClick(long circleId, String circleName) {
			Properties params = new Properties();
			params.put("circleid", circleId);
			params.put("circlename", circleName == null ? "" : circleName);

			if (isRecommend) {
				GameStat.reportEventWithProperties("600", "23486", params);
			} else {
				GameStat.reportEventWithProperties("610", "23503", params);
			}
		}

		public void bind(Context context) {
			if (context == null) {
				return;
			}
			if (item == null) {
				return;
			}
			// Inflated from the application context with no parent; it is attached at the end of
			// bind with weight 1.
			View contentView = LayoutInflater.from(context.getApplicationContext()).inflate(MomentIdRes.recMyCircleIconItem, null);
			ImageView iconView = (ImageView) contentView.findViewById(MomentResIds.circleIcon);
			final TextView countView = (TextView) contentView.findViewById(MomentResIds.circleNewCount);
			ImageView selectIcon = (ImageView) contentView.findViewById(MomentResIds.circleSelected);
			// Fixes the icon at 48dp square, whatever the layout declares.
			int iconHeight = DisplayUtils.dip2px(context, 48f);
			int iconWidth = DisplayUtils.dip2px(context, 48f);
			iconView.setLayoutParams(
					new RelativeLayout.LayoutParams(iconWidth, iconHeight));
			// type 1 is the trailing "add circle" entry
			if (item.circle == null || item.type == 1) {
				// A missing circle is drawn as the add entry too, so a type 0 item with a null
				// circle still shows the add icon.
				iconView.setImageResource(DrawableIds.addCircleIcon);

				iconView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						CircleRouter.openRecCircle(getContext());
						if (isRecommend) {
							GameStat.reportEventInverted("70605", "600");
						} else {
							GameStat.reportEventInverted("23504", "610");
						}
					}
				});
			} else {
				ImageLoader.displayWithConfig(item.circle.f_icon, iconView, imageOptions);
				TextView name = (TextView) contentView.findViewById(MomentResIds.circleName);
				name.setText(item.circle.f_name);
				// Badge rule: counts above 99 show "99+", e.g. 150 gives "99+", 7 gives "7", and 0
				// or less hides the badge.
				if (item.circle.f_newMomentNum > 0) {
					countView.setVisibility(View.VISIBLE);
					if (item.circle.f_newMomentNum > 99) {
						countView.setText("99+");
					} else {
						countView.setText(String.valueOf(item.circle.f_newMomentNum));
					}
				} else {
					countView.setVisibility(View.GONE);
				}

				// Edit mode always hides the badge, overriding the count logic above, and shows
				// the check mark only for selected items.
				if (editable) {
					countView.setVisibility(GONE);
					if (item.selected) {
						selectIcon.setVisibility(VISIBLE);
					} else {
						selectIcon.setVisibility(GONE);
					}
				} else {
					selectIcon.setVisibility(GONE);
				}

				// The handler reads the circle from the view tag set after it, so that tag must
				// stay a Circle or taps do nothing.
				contentView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						Object tag = view.getTag();
						if (tag != null && tag instanceof Circle) {
							final Circle circle = (Circle) tag;

							CircleRouter.openCircleWithGame(getContext(), circle.f_circleId, 0, circle.f_gameid);

							// Runs off the UI thread: it updates the circle time first, then marks
							// the circle read.
							ThreadPool.runInBackground(new Runnable() {
								@Override
								public void run() {
									CircleMomentManager.getInstance(AppContextHolder.getContext())
											.updateCircleTime(circle.f_circleId);

									CircleMomentManager.getInstance(AppContextHolder.getContext())
											.readCircle(circle.f_circleId);
								}
							});
							reportClick(circle.f_circleId, circle.f_name);

							// Zeroing the stored count keeps the badge hidden even after
							// refreshItems rebuilds from the same items.
							item.circle.f_newMomentNum = 0;
							countView.setVisibility(GONE);
						}
					}
				});
				contentView.setTag(item.circle);
			}
			addView(contentView, new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, 1));
		}
	}

	protected LinearLayout container;
	/**
	 * Entry that opens the recommended-circle page; it is hidden in recommend mode and whenever an
	 * add entry is appended.
	 */
	private View moreView;
	private TextView countText;

	private List items = new ArrayList();
	private String addIconKey = "headicon_add";
	private boolean editable = false;
	private boolean isRecommend = false;
	private boolean fromLobby = false;
	/**
	 * Computed once in init and used only for recommend-mode item widths.
	 */
	private int itemWidth = 0;

	private ImageConfig imageOptions = new ImageConfig().placeholder(DrawableIds.defaultCircleIcon);
	private View.OnClickListener itemClickListener;

	public RecMycircleHoriScrollView(Context context) {
		super(context);
		init(context);
	}

	public RecMycircleHoriScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RecMycircleHoriScrollView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	/**
	 * 初始化
	 */
	private void init(Context context) {
		View root = LayoutInflater.from(context).inflate(MomentIdRes.recMyCircleHoriScroll, null);

		scrollView = (CustomHorizontalScrollview)root.findViewById(MomentResIds.myCircleScrollView);
		container = (LinearLayout)root.findViewById(MomentResIds.myCircleContainer);
		moreView = root.findViewById(MomentResIds.myCircleMore);
		moreView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Source 2 is passed in recommend mode and 1 otherwise.
				CircleRouter.openRecCircleWithSource(getContext(), isRecommend? 2 : 1);
				if (isRecommend) {
					GameStat.reportEventInverted("70605", "600");
				} else {
					GameStat.reportEventInverted("23504", "610");
				}
			}
		});
		countText = (TextView) root.findViewById(MomentResIds.myCircleCount);
		addView(root);
		// Roughly a fifth of the screen after two 7dp margins. For example, a 1080px screen at
		// density 3 gives (1080 - 2 × 21) / 5 = 207px. If the result is below 100px, a 60dp width
		// is used instead.
		itemWidth = (DeviceUtils.getScreenWidth(getContext()) - DisplayUtils.dip2px(getContext(), 7f) * 2) / 5;
		itemWidth = itemWidth < 100 ? DisplayUtils.dip2px(getContext(), 60) : itemWidth;
	}

	private void refreshItems() {
		container.removeAllViews();
		// Local snapshot that shadows the field; the loop iterates the copy.
		ArrayList items = new ArrayList();
		if (this.items != null && this.items.size() > 0) {
			items.addAll(this.items);
		}
		Iterator iter = items.iterator();
		while (iter.hasNext()) {
			CircleItem item = (CircleItem) iter.next();
			if (item == null) {
				continue;
			}
			IconView view = new IconView(getContext(), item);
			view.setTag(item);
			if (itemClickListener != null) {
				view.setOnClickListener(itemClickListener);
			}
			// Recommend mode starts each icon at itemWidth and lets weight 1 share any leftover
			// space. The other mode uses width 0, so icons split the strip equally.
			if (isRecommend) {
				container.addView(view, new LinearLayout.LayoutParams(
						itemWidth, LayoutParams.MATCH_PARENT, 1));
			} else {
				container.addView(view, new LinearLayout.LayoutParams(
						0, LayoutParams.MATCH_PARENT, 1));
			}
		}
	}

	public void setMyCircles(List circles) {
		this.isRecommend = false;
		this.items.clear();
		if (circles != null && circles.size() > 0) {
			Iterator iter = circles.iterator();
			while (iter.hasNext()) {
				Circle circle = (Circle) iter.next();
				// Drops nulls and entries that have neither a positive id nor a name. A circle
				// with id 0 but a name is kept.
				if (circle == null || (circle.f_circleId < 1 && TextUtils.isEmpty(circle.f_name) )) {
					continue;
				}
				CircleItem item = new CircleItem(0, circle);
				// Inserting at index 0 reverses the order: input A, B, C is shown as C, B, A.
				items.add(0, item);
			}
		}

		// With one to three circles, an add entry is appended and "more" is hidden, e.g. two
		// circles give three icons. With none, or four or more, there is no add entry and "more"
		// is shown.
		if (items.size() < 4 && items.size() > 0) {
			items.add(new CircleItem(1, null));
			moreView.setVisibility(View.GONE);
		} else {
			moreView.setVisibility(View.VISIBLE);
		}

		refreshItems();
	}

	public void setRecommendCircles(List circles) {
		this.isRecommend = true;
		this.items.clear();
		if (circles != null && circles.size() > 0) {
			Iterator iter = circles.iterator();
			while (iter.hasNext()) {
				RecommentCircle circle = (RecommentCircle) iter.next();
				if (circle == null) {
					continue;
				}
				// needshowrectype becomes the selected flag, and items keep the input order. Nulls
				// are skipped, but no id or name filter is applied here.
				CircleItem item = new CircleItem(0, circle.needshowrectype, circle.parseCircle());
				items.add(item);
			}
		}

		moreView.setVisibility(View.GONE);
		refreshItems();
	}

	/**
	 * Only views built by a later refreshItems pick up the new flag; icons already shown are not
	 * redrawn.
	 */
	/**
	 * Marks the strip as the lobby page's recommended circles.
	 */
	public void setFromLobby(boolean fromLobby) {
		this.fromLobby = fromLobby;
	}

	public void setEditable(boolean isEditable) {
		this.editable = isEditable;
	}
}

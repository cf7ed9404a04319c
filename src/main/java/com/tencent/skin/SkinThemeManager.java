/*
 * Switches skins by holding a SkinIdProvider, the context whose theme drives skinning, and three
 * registries of views kept through weak references. Applying a theme sets a style on a context,
 * then forces that context's base to rebuild its Theme so later attribute lookups see the new
 * style. Inflation code calls parseSkinAttributes for each view, which files the view as untracked
 * or under its context. setContextTheme later walks that context's list and calls applySkin on
 * each live view, while registerSkinView records a view with attribute indexes and paints it at
 * once from mContext's theme. setCompatSkinConfig must run before any theme application or
 * parsing.
 */
package com.tencent.skin;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import com.tencent.bible.skin.SkinResources;
import com.tencent.gamehelper.compat.skin.SkinIdProvider;
import com.tencent.gamehelper.compat.skin.SkinStyleable;

import java.lang.ref.WeakReference;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 皮肤管理类，框架入口类
 */
public class SkinThemeManager {

	/**
	 * Weak references to views whose skin_scopes attribute was absent or zero; the shown code only
	 * ever adds to this list.
	 */
	private final List mUntrackedViews;
	/**
	 * SkinTarget entries from registerSkinView, at most one per target as judged by isSameTarget.
	 */
	private final List mSkinViews;
	/**
	 * Maps a ContextKey to a list of weak view references; iteration and dead-key removal run
	 * under a lock on this map.
	 */
	private final Map mContextViews;
	/**
	 * Set only by applyThemeToActivity; it supplies the theme for applySkinToView, the fallback
	 * context for attribute lookups, and the object whose base theme resetContextTheme rebuilds.
	 */
	private Context mContext;
	private SkinIdProvider mCompatConfig;
	private int themeId;
	
	
	private static volatile SkinThemeManager sInstance;
	/**
	 * Double-checked lazy creation; the volatile field makes the finished instance visible to
	 * other threads.
	 */
	public static SkinThemeManager getInstance() {
		if(sInstance == null) {
			synchronized(SkinThemeManager.class) {
				if (sInstance == null) {
					sInstance = new SkinThemeManager();
				}
			}
		}
		return sInstance;
	}
	
	
	public SkinThemeManager() {
		mUntrackedViews = new ArrayList();
		mSkinViews = new ArrayList();
		mContextViews = new HashMap();
	}
	
	/**
	 * Until this runs, checkCompatConfig throws IllegalStateException on theme application and
	 * attribute parsing.
	 */
	public void setCompatSkinConfig(SkinIdProvider compatSkinConfig) {
		if (compatSkinConfig == null) {
			throw new IllegalArgumentException("compatSkinConfig cannot be null");
		}
		mCompatConfig = compatSkinConfig;
	}
	
	
	public void setThemeId(int id) {
		themeId = id;
	}
	
	public int getThemeId() {
		return themeId;
	}

	public int getCurrentTheme() {
		return getThemeId();
	}

	public void applySkin(View view, int[] colors, SkinSupportType type) {
		registerSkinView(view, colors, type);
	}
	
	/**
	 * Resolves an attribute index against mContext, rebuilding the theme and retrying once if the
	 * first lookup gives 0.
	 */
	public int getThemeResource(int id) {
		return getResourceIdOrReload(id, null);
	}
	 
	/**
	 * 设置当前的皮肤
	 * @param context
	 * @param id 皮肤的资源id,必须是R.style下定义的id
	 */
	public void setContextTheme(Context context, int id) {

		if (context == null) {
			return;
		}
		
	    // The style must be on the context before refreshContextViews asks each tracked view to
	    // applySkin, or views would re-read the old theme.
	    context.setTheme(id);
		refreshContextViews(context);
	}
	
	/**
	 * 将配置的theme设置到传入的context上
	 * @param context
	 */
	public void applyDefaultTheme(Context context) {
		applyTheme(context, false);
	}
	
	/**
	 * 将配置的theme设置到传入的context上，并保存该context用于之后的换肤
	 * @param context
	 */
	public void applyThemeToActivity(Context context) {
		applyTheme(context, true);
	}
	
	/**
	 * 解析view的皮肤属性
	 * @param attrs
	 * @param skinAttrsPool
	 * @param context
	 * @param view
	 * @return 
	 */
	public int[] parseSkinAttributes(AttributeSet attrs, Map skinAttrsPool, Context context, View view) {

		if (attrs == null) {
			return null;
		}
		
		checkCompatConfig();
		int skinScopes = 0;
		
		final int attrCount = attrs.getAttributeCount();
		for (int i = 0; i < attrCount; i++) {
			final String name = attrs.getAttributeName(i);
			final String value = attrs.getAttributeValue(i);
			
			// Values starting with '?' are theme attribute references; they are stored by
			// attribute name for the caller.
			if (value.startsWith("?")) {
				skinAttrsPool.put(name, value);
			}
			if (TextUtils.equals(name, "skin_scopes")) {
				// Integer.parseInt throws NumberFormatException on a non-decimal value; if the
				// attribute repeats, the last one wins.
				skinScopes = Integer.parseInt(value);
			}
		}
		 
		// With scope 0 the view is kept but never refreshed by setContextTheme and receives every
		// id. Any other value ties it to its context's list and narrows the ids to those named
		// after the context's simple class name, e.g. "MainActivity".
		if (skinScopes == 0) {
			addUntrackedView(view);
			return mCompatConfig.getAllIds();
		} else {
			addContextView(view, context);
			return mCompatConfig.getIdsByName(context.getClass().getSimpleName());
		}
	}
	
	/**
	 * 获取皮肤颜色
	 * @param attrId
	 * @return
	 */
	public int getThemeColor(Context context, int attrId) {
		// attrId is an index into SkinStyleable.attrIdsS1, not a resource id; 0 comes back when
		// that attribute is unset.
		TypedArray a = context.obtainStyledAttributes(SkinStyleable.attrIdsS1);
		int res = a.getColor(attrId, 0); 
		a.recycle();

		return res;
	}
	
	public void registerSkinView( View view, int[] colors, SkinSupportType type) {
		
		// The weak reference keeps registration from holding the view alive; a collected view is
		// skipped on apply.
		WeakReference weakRef = new WeakReference(view);
		SkinTarget target = new SkinTarget(weakRef, colors, type);
		
		// The registry is updated first, then the view is painted right away with mContext's
		// current theme.
		addOrUpdateSkinView(target);
		applySkinToView(target);
	}
	
	/**
	 * 从context对应的view列表中移除view
	 * @param view
	 * @param context
	 */
	public void unregisterContextView(final View view, Context context) {
		if (view == null || context == null) {
			return;
		}
		// getContextViews creates an empty list for an unseen context, so unregistering there
		// leaves an empty entry until that context is collected.
		final List views = getContextViews(context);
		removeViewFromList(views, view);
	}
	
	
	/**
	 * 检测是否设置配置config
	 */
	private void checkCompatConfig() {
		if (mCompatConfig == null) {
			throw new IllegalStateException("You must call SkinThemeManager#setCompatSkinConfig when application init.");
		}
	}
	
	private void applyTheme(Context context, boolean isApplyToActivity) {
		checkCompatConfig();
		// The style applied is whatever getCount returns, and it also becomes themeId.
		int theme = mCompatConfig.getCount();
		this.themeId = theme;
		if (isApplyToActivity) {
			// Only this path replaces mContext; the default path themes the given context but
			// still rebuilds mContext's theme below, so mContext must already be set.
			mContext = context;
			mContext.setTheme(theme);
		} else {
			context.setTheme(theme);
		}
		resetContextTheme();
	}
	
	private void applySkinToView(SkinTarget target) {
		final View v = (View) target.viewRef.get();
		// Nothing is painted for a collected view or before applyThemeToActivity has supplied
		// mContext.
		if (v == null || mContext == null) {
			return;
		}
		
		Drawable drawable = null;
		// Each entry in target.colors is an index into attrIdsS1; getResourceId turns it into the
		// resource the current theme points at, or 0.
		TypedArray a = mContext.obtainStyledAttributes(SkinStyleable.attrIdsS1);
		switch (target.skinType) {
		case Background:
			// Single-value types need exactly one index; any other length leaves the view
			// unchanged.
			if (1 == target.colors.length) {
				drawable = SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[0], 0));
				v.setBackgroundDrawable(drawable);
			}
			break;
		case Src:
			if (1 == target.colors.length) {
				drawable = SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[0], 0));
				((ImageView) v).setImageDrawable(drawable);
			}
			break;
		case Text:
			if (1 == target.colors.length) {
				String text = SkinResources.getString2(mContext,a.getResourceId(target.colors[0], 0));
				((TextView) v).setText(text);
			}
			break;
		case TextColor:
			if (1 == target.colors.length) {
				((TextView) v).setTextColor(SkinResources.getColor2(mContext, a.getResourceId(target.colors[0], 0)));
			}
			break;
		case TextDrawable:
			// Four indexes in left, top, right, bottom order, where -1 clears that side; e.g. {-1,
			// 3, -1, -1} sets only the top drawable, from index 3.
			if (4 == target.colors.length) {
				Drawable left = (target.colors[0] == -1) ? null :
					SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[0], 0));
				Drawable top = (target.colors[1] == -1) ? null :
					SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[1], 0));
				Drawable right = (target.colors[2] == -1) ? null :
					SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[2], 0));
				Drawable bottom = (target.colors[3] == -1) ? null :
					SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[3], 0));
				((TextView) v).setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);
			}
			break;
		case Button:
			if (1 == target.colors.length) {
				// Under Button, view classes other than CheckBox and RadioButton are left as they
				// are.
				if (v instanceof CheckBox) {
					drawable = SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[0], 0));
					((CheckBox) v).setButtonDrawable(drawable);
				} else if (v instanceof RadioButton) {
					drawable = SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[0], 0));
					((RadioButton) v).setButtonDrawable(drawable);
				}
			}
			break;
		case TextDrawableLeft:
			// The single-side variants clear the other three compound drawables.
			if (1 == target.colors.length) {
				Drawable left = (target.colors[0] == -1) ? null :
					SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[0], 0));
				((TextView) v).setCompoundDrawablesWithIntrinsicBounds(left, null, null, null);
			}
			break; 
		case TextDrawableRight:
			if (1 == target.colors.length) {
				Drawable right = (target.colors[0] == -1) ? null : 
					SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[0], 0));
				((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, right, null);
			}
			break;
		case TextDrawableTop:
			if (1 == target.colors.length) {
				Drawable top = (target.colors[0] == -1) ? null :
					SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[0], 0));
				((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, top, null, null);
			}
			break;
		case TextDrawableBottom:
			if (1 == target.colors.length) {
				Drawable bottom = (target.colors[0] == -1) ? null :
					SkinResources.getDrawable2(mContext, a.getResourceId(target.colors[0], 0));
				((TextView) v).setCompoundDrawablesWithIntrinsicBounds(null, null, null, bottom);
			}
			break;
		default:
			break;
		}
		a.recycle();
	}
	
	private void refreshContextViews(Context context) {
		
		List views = getContextViews(context);
		if (views == null || views.size() == 0) {
			return;
		}
		synchronized(mContextViews) {
			// Each tracked view is cast to Skinnable, so a view filed with a nonzero scope that
			// does not implement it throws ClassCastException here.
			for (final WeakReference weakRef : (List<WeakReference>) views) {
				final View view = (View)weakRef.get();
				if(view != null) {
					((Skinnable)view).applySkin();
				}
			}
		}
		// After the refresh, map entries whose context has been collected are dropped.
		removeDeadContexts();
	}
	
	private void addOrUpdateSkinView(SkinTarget target) {
		final List views = mSkinViews;
		// A match keeps its stored skinType and only takes the new colors.
		for (SkinTarget skinTarget : (List<SkinTarget>) views) {
			if (skinTarget.isSameTarget(target)) {
				skinTarget.colors = target.colors;
				return;
			}
		}
		views.add(target);
	}
	
	public int getResourceIdOrReload(int id, Context contxt) {
		
		int resId = getResourceIdFromAttr(id, contxt);
		// 0 means the attribute is unresolved in the cached theme; the theme is rebuilt once and
		// the second result is returned as is, even if it is still 0.
		if( resId == 0) {
			resetContextTheme();
			return getResourceIdFromAttr(id,contxt);
		} else {
			return resId;
		}
	}
	
	/**
	 * 换肤后需要reset一下mThme，否则拿不到最新的theme
	 */
	private void resetContextTheme() {
		// Reads mBase from mContext's ContextWrapper ancestor and clears its mTheme; the getTheme
		// call that follows then builds a fresh Theme from the current style.
		Object base = ReflectUtils.getFieldValue(mContext,
					ReflectUtils.findSuperclassBySimpleName(mContext, "ContextWrapper"),
					"mBase");
		ReflectUtils.setFieldValue(base, "mTheme", null);
		mContext.getTheme();
	}
	
	private void addContextView(final View v, Context context) {
		if (v == null || context == null) {
			return;
		}
		final List views = getContextViews(context);
		WeakReference ref = new WeakReference(v);
		// There is no duplicate check, so adding the same view twice gives two entries.
		views.add(ref);
	}
	
	private void addUntrackedView(View v) {
		if (v == null) {
			return;
		}
		WeakReference ref = new WeakReference(v);
		mUntrackedViews.add(ref);
	}
	
	
	private void removeViewFromList(List views, View v) {
		if(views == null || views.size() == 0 || v == null) {
			return;
		}
		for (WeakReference ref : (List<WeakReference>) views) {
			View view = (View) ref.get();
			// Only the first match is removed, and returning right after remove stops the for-each
			// from going on over the changed list.
			if (view != null && view == v) {
				views.remove(ref);
				return;
			}
		}
	}
	
	private List getContextViews(Context context) {
		List views = null;
		// A new ContextKey is built on every call, so finding an existing list depends on
		// ContextKey's equals and hashCode.
		final ContextKey key = new ContextKey(context);
		views = (List)mContextViews.get(key);
		if (views == null) {
			views = new ArrayList();
			mContextViews.put(key, views);
		}
		return views;
	}
	
	private void removeDeadContexts() {

		synchronized (mContextViews) {
		
			final Set keys = mContextViews.keySet();
			Iterator iterator = keys.iterator();
			while (iterator.hasNext()) {
				final ContextKey key = (ContextKey)iterator.next();
				Context c = (Context)key.getContextRef().get();
				if (c == null) {
					// Removing through the iterator is the allowed way to drop keys while
					// iterating the key set.
					iterator.remove();
				}
			}
		}
	}
	
	private int getResourceIdFromAttr(int id, Context context) {
	
		// A null context falls back to mContext.
		if(context == null) {
			context = mContext;
		}
		int resId = 0;
		TypedArray a = context.obtainStyledAttributes(SkinStyleable.attrIdsS1);
		resId = a.getResourceId(id, 0);
		a.recycle();
		return resId;
	}

	public static int getActivityTheme(Activity activity) {
		return getActivityThemeResId(activity);
	}

	public static int getActivityThemeResId(Activity activity) {
		try {
			// getThemeResId is looked up by reflection on Context; any failure prints the stack
			// trace and yields 0, which then means the id could not be read.
			Method m = Context.class.getMethod("getThemeResId");
			m.setAccessible(true);
			return (Integer) m.invoke(activity);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}
}

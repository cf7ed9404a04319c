/*
 * Drives the main screen's bottom tab bar. It binds a list of home-page functions to the radio
 * buttons whose ids follow content_fragment_<i>, loads each tab icon on a worker thread, and shows
 * or hides a red-dot mark on each button. bindTabs must run first, because it stores the
 * RadioGroup and game id that the icon handler and findTabButton read later. Icons are decoded off
 * the main thread and passed back through a main-looper Handler as messages keyed by button id.
 * The static refreshRedPoints recomputes every mark from the red-point map, the stored new-message
 * flag and the privilege-set check, and a second tap within 300 ms scrolls tall visible lists to
 * the top.
 */
package com.tencent.gamehelper.ui.main;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.ScrollView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.bible.utils.DeviceUtils;
import com.tencent.bible.utils.DisplayUtils;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.bible.widgets.markable.MarkableRadioButton;
import com.tencent.common.log.TLog;
import com.tencent.gamehelper.ResColors;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.entity.ButtonInfo;
import com.tencent.gamehelper.entity.HomePageFunction;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.ConfigStore;
import com.tencent.gamehelper.imagesave.ImageListCallback;
import com.tencent.gamehelper.imagesave.ImageListSaver;
import com.tencent.gamehelper.imagesave.ImageSaver;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.SessionMgr;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.model.Session;
import com.tencent.gamehelper.redpoint.PrivilegeSetRedManager;
import com.tencent.gamehelper.redpoint.RedPointInfo;
import com.tencent.gamehelper.redpoint.RedPointManager;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.view.MessageRepo;
import com.tencent.smtt.sdk.WebView;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicReference;

import pl.droidsonroids.gif.GifDrawable;

public class TabBarIconPresenter {
    private static final String TAG = "TabBarIconPresenter";
    /**
     * Static, so the 300 ms double-tap window is shared by every presenter and every tab: tapping
     * one tab and then another within 300 ms also counts as a double tap.
     */
    private static long lastClickTime;
    private Activity activity;
    /**
     * Set only by bindTabs; until then the icon handler drops its messages and findTabButton
     * returns null.
     */
    private RadioGroup tabGroup;
    /**
     * Game id from the last bindTabs call; matchTabTag and loadTabIcon look up tab config with it.
     */
    private int gameId;

    public enum AddTipBtn {
        MSG_BTN,
        MOMENT,
        HOME_PAGE,

    }

    /**
     * The activity is kept so default-config icons can be loaded as drawables by resource name.
     */
    public TabBarIconPresenter(Activity activity) {
        this.activity = activity;
    }

    /**
     * Acts only inside MainActivity. It collects every scrollable view under the decor view and
     * resets to the top only those that are visible, on screen and taller than a third of the
     * screen.
     */
    private void scrollListsToTop(Context context) {
        if (context == null || !(context instanceof MainActivity)) {
            return;
        }
        final View decorView = ((Activity) context).getWindow().getDecorView();
        List<View> scrollableList = new ArrayList<>();
        collectScrollables(decorView, scrollableList);
        for (View view : scrollableList) {
            if (view.getVisibility() != View.VISIBLE) {
                continue;
            }
            if (!view.isShown()) {
                continue;
            }
            Rect rect = new Rect();
            // getLocalVisibleRect returns false when the view is fully clipped, so lists scrolled
            // or laid out off-screen are left alone.
            if (!view.getLocalVisibleRect(rect)) {
                continue;
            }
            // With a 1920 px screen height the threshold is 640 px, so a 600 px high strip is
            // skipped and a full-height feed is reset.
            if (view.getHeight() <= DeviceUtils.getScreenHeight(context) / 3) {
                continue;
            }
            if (view instanceof ListView) {
                ((ListView) view).setSelection(0);
            }
            if (view instanceof RecyclerView) {
                RecyclerView recyclerView = (RecyclerView) view;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                if (layoutManager == null) {
                    continue;
                }
                // Lists with a horizontal LinearLayoutManager are skipped so that only vertical
                // content is reset; lists whose layout manager is not a LinearLayoutManager still
                // get scrollToPosition(0).
                if (layoutManager instanceof LinearLayoutManager) {
                    if (((LinearLayoutManager) layoutManager).getOrientation() == RecyclerView.HORIZONTAL) {
                        continue;
                    }
                }

                recyclerView.scrollToPosition(0);

            }

            // Plain ScrollViews and both WebView kinds are reset with a direct scrollTo(0, 0).
            if (view instanceof ScrollView || view instanceof WebView || view instanceof android.webkit.WebView) {
                view.scrollTo(0, 0);
            }

            Log.d("scrollToTop", "find view:" + view);
        }
    }

    /**
     * Shows or removes the red-dot mark relative to the button's top compound drawable. Showing
     * needs a laid-out button and an icon wider than 1 dp; otherwise it returns early and leaves
     * any existing mark unchanged.
     */
    private static void applyTipState(Context context, MarkableRadioButton btn, boolean tipVisible) {
        if (context == null || btn == null) {
            return;
        }

        Drawable[] drawables = btn.getCompoundDrawables();
        if (drawables.length != 4) {
            return;
        }

        if (tipVisible) {
            if (btn.getWidth() == 0 || btn.getHeight() == 0) {
                return;
            }
            // getCompoundDrawables is ordered left, top, right, bottom, so index 1 is the tab icon
            // above the text.
            Drawable icon = drawables[1];
            if (icon == null) {
                return;
            }
            Rect iconRect = icon.getBounds();
            // An icon 1 dp wide or less counts as not loaded yet, and positioning against it would
            // put the mark in the wrong place.
            if (iconRect.width() <= DisplayUtils.dpToPx(context, 1.0F)) {
                return;
            }

            Resources res = AppContextHolder.getContext().getResources();
            // With a 200 px wide button and a 60 px icon, the x offset is -(200 - 60) / 2 = -70,
            // and the y offset is 5 dp.
            btn.setMarkGravity(3);
            btn.setMarkDrawable(res.getDrawable(ResDrawables.redDot));
            // place the mark at the top-left corner of the centered icon
            btn.setMarkOffset(
                -(int) ((btn.getWidth() - iconRect.width()) * 0.5f),
                DisplayUtils.dpToPx(context, 5.0F)
            );
            btn.setMarkForced(true);
        } else {
            // Hiding needs no size checks, so it also works on buttons that have not been laid
            // out.
            btn.setMarkDrawable(null);
            btn.setMarkForced(false);
        }
    }

    /**
     * Unlike forEachTabButton, this walks every direct child, whatever its id, and clears the mark
     * on each MarkableRadioButton.
     */
    public static void clearAllTips(MainActivity activity, RadioGroup group) {
        if (activity == null || group == null) {
            return;
        }
        int n = group.getChildCount();
        for (int i = 0; i < n; ++i) {
            View child = group.getChildAt(i);
            if (!(child instanceof MarkableRadioButton)) {
                continue;
            }
            applyTipState(activity, (MarkableRadioButton) child, false);
        }
        Log.d(TAG, "clear all tip");
    }

    /**
     * Returning false stops the walk, which findTabButton uses once it finds a match; returning
     * true continues to the next index.
     */
    private interface TabButtonVisitor {
        boolean visit(Object btn, int position, int count);
    }

    // Visits the tab buttons with ids content_fragment_<i>; stops when the visitor returns false.
    private static void forEachTabButton(RadioGroup group, TabButtonVisitor visitor) {
        // Indices run from 0 to childCount - 1, and only ids named content_fragment_<i> are
        // visited. Any exception, such as a cast failure when the matched view is not a
        // MarkableRadioButton, is printed and ends the walk for the remaining buttons.
        try {
            Resources res = AppContextHolder.getContext().getResources();
            int n = group.getChildCount();
            String pkgName = group.getContext().getPackageName();
            for (int i = 0; i < n; ++i) {
                String idName = "content_fragment_" + i;
                // getIdentifier returns 0 when the package has no id with that name, so gaps in
                // the numbering are skipped.
                int id = res.getIdentifier(idName, "id", pkgName);
                if (id == 0) {
                    continue;
                }

                MarkableRadioButton btn = group.findViewById(id);
                if (btn == null) {
                    continue;
                }

                if (!visitor.visit(btn, i, n)) {
                    break;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Depth-first walk that also descends into matched views, so nested scrollables are collected
     * too; the root itself is never added.
     */
    private void collectScrollables(View root, List result) {
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View child = ((ViewGroup) root).getChildAt(i);

                if (child instanceof ScrollView || child instanceof ListView || child instanceof RecyclerView ||
                        child instanceof WebView || child instanceof android.webkit.WebView
                ) {
                    result.add(child);
                }
                collectScrollables(child, result);
            }
        }
    }

    /**
     * Adds f_newMsg over all cached sessions except those of type 4 or 2, then adds MessageRepo's
     * total. If reading sessions throws, the error is logged and whatever was counted so far is
     * still added to the repo total.
     */
    public static int getUnreadMsgCount(int gameId) {
        int count = 0;
        try {
            List<Session> sessionList = SessionMgr.getInstance().getCachedAllRoleAndPlatformSession();
            if (null != sessionList) {
                for (Session session : sessionList) {
                    if (session.f_sessionType == 4 || session.f_sessionType == 2) {
                        continue;
                    }
                    count += session.f_newMsg;
                }
            }
        } catch (Exception e) {
            TLog.e(TAG, "getUnreadMsgCount error: " + e.getMessage());
        }
        count += MessageRepo.getTotalCount();
        return count;
    }

    public static boolean hasNewMessageTip(int gameId) {
        boolean hasNewMessage;
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        // For game 20001 and role 123 the key is session_tab_new_message_tip_20001123, and with no
        // current role it is session_tab_new_message_tip_20001.
        String roleIdKey = "session_tab_new_message_tip_" + gameId + (currentRole != null ? currentRole.f_roleId : "");
        // Gathered games use the game-only key, so the flag is shared by every role of that game.
        String newMessageConfigKey = GameManager.isGatherGame() ? "session_tab_new_message_tip_" + gameId : roleIdKey;
        hasNewMessage = ConfigStore.getInstance().getBoolean(newMessageConfigKey);
        return hasNewMessage;
    }

    /**
     * Visitor for findTabButton. It stores the first button whose tab key equals tabTag and
     * returns false to stop, and it skips buttons not yet tagged by bindTabButton. It uses the
     * bound gameId field, not the registry's current game.
     */
    private boolean matchTabTag(FragmentFactory factory, String tabTag, AtomicReference result, MarkableRadioButton btn, int position, int n) {
        Integer tag = (Integer) btn.getTag();
        if (tag == null) {
            return true;
        }
        ButtonInfo button = factory.getTabInfo(gameId, tag);
        if (button == null) {
            return true;
        }

        if (Objects.equals(button.buttonKey, tabTag)) {
            result.set(btn);
            return false;
        }
        return true;
    }

    // A second tap within 300 ms scrolls the visible lists back to the top.
    private void onTabClick(final HomePageFunction function, View v) {
        // uptimeMillis is monotonic, so wall-clock changes cannot fake or block a double tap.
        long currentTime = SystemClock.uptimeMillis();
        if (currentTime - lastClickTime < 300) {
            // The event carries the tapped function's type so listeners can tell which tab was
            // double-tapped.
            EventCenter.sendEventWithData(EventId.DOUBLE_TAB_BACK_TO_TOP, new HashMap<String, Integer>() {{
                put("type", function.type);
            }});
            scrollListsToTop(v.getContext());
        }
        // Updated on every tap, so three quick taps fire the back-to-top action twice.
        lastClickTime = currentTime;
    }

    /**
     * Visitor for bindTabs, where n is min(child count, tab count). With 5 buttons and 4 tabs,
     * content_fragment_0 to 3 get tabs 0 to 3 and content_fragment_4 is hidden. It always returns
     * true so every button is visited, and position < n keeps tabs.get in range.
     */
    private boolean bindTabButton(int n, List tabs, Resources res, String pkgName, MarkableRadioButton btn, int position, int n2) {
        if (position < n) {
            HomePageFunction tabButton = (HomePageFunction) tabs.get(position);
            btn.setText(tabButton.name);
            loadTabIcon(gameId, tabButton, res, pkgName, activity, btn, btn.getId(), position);
            // The buttonId tag is what refreshTabRedPoint and matchTabTag later pass to
            // getTabInfo; hidden buttons keep any older tag.
            btn.setTag(tabButton.buttonId);
            btn.setVisibility(View.VISIBLE);
            // Replaces any previous listener, so rebinding does not stack click handlers.
            btn.setOnClickListener(v -> onTabClick(tabButton, v));
        } else {
            btn.setVisibility(View.GONE);

        }
        return true;
    }

    /**
     * Visitor for refreshRedPoints. msg_btn shows the new-message flag. Other tabs show a dot when
     * the red-point map has an entry under their redPointId as a string. homepage_btn also shows
     * one for a privilege-set red point, checked only when that resource flag is enabled. Untagged
     * buttons are skipped.
     */
    private static boolean refreshTabRedPoint(FragmentFactory factory, int gameId, Context context, boolean hasNewMessage, Map redPointMap, MarkableRadioButton btn, int position, int n) {
        Integer tag = (Integer) btn.getTag();
        if (tag == null) {
            return true;
        }
        ButtonInfo button = factory.getTabInfo(gameId, tag);
        if (button == null) {
            return true;
        }

        String tabTag = button.buttonKey;
        if (TextUtils.equals(tabTag, "msg_btn")) {
            applyTipState(context, btn, hasNewMessage);
        } else {
            RedPointInfo redPointInfo = (RedPointInfo) redPointMap.get(String.valueOf(button.redPointId));
            boolean hasRP = redPointInfo != null;
            if (TextUtils.equals(tabTag, "homepage_btn")) {
                boolean hasPSetRP = false;
                if (ResourceAccess.getBoolean5(AppContextHolder.getContext(), ResColors.privilegeRedPointEnabled)) {

                    hasPSetRP = PrivilegeSetRedManager.INSTANCE.hasRedPoint();
                }
                TLog.i(TAG, "refreshTabRedPoint redPointInfo:" + redPointInfo + ", hasPrivilegeRedPoint:" + hasPSetRP);
                applyTipState(context, btn, hasRP || hasPSetRP);
            } else {
                applyTipState(context, btn, hasRP);
            }
        }

        return true;
    }

    /**
     * The config check runs on a ThreadPool worker. Custom configs load remote icons, with a .gif
     * suffix choosing the single animated path and anything else, including an empty icon,
     * choosing the checked/unchecked pair. The default config sets a bundled drawable on the main
     * thread; position is used only for logging.
     */
    private void loadTabIcon(final int gameId, final HomePageFunction function, final Resources resources, final String packageName, final Activity activity, final MarkableRadioButton button, final int buttonId, final int position) {
        ThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                if (!FragmentFactory.getInstance().isDefaultConfig(gameId)) {
                    if (TextUtils.isEmpty(function.icon) || !function.icon.toLowerCase().endsWith(".gif")) {
                        loadStateListIcon(function, resources, buttonId, position);
                    } else {
                        loadIconImage(function, resources, buttonId);
                    }
                } else {
                    ThreadPool.runOnMain(new Runnable() {
                        @Override
                        public void run() {
                            setDrawableFromResource(function, resources, button, packageName, activity);
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks up function.icon as a drawable name in the given package. Any exception while loading
     * or setting it is printed, and the button keeps its previous icon. Intrinsic bounds size the
     * icon from the drawable itself.
     */
    private void setDrawableFromResource(HomePageFunction function, Resources resources, Button button, String packageName, Activity activity) {
        try {
            int resourceId = resources.getIdentifier(function.icon, "drawable", packageName);
            Drawable drawable = ContextCompat.getDrawable(activity, resourceId);
            button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only onImageLoaded acts; start, progress and failure are ignored, so a failed load leaves
     * the old icon in place.
     */
    private void loadIconImage(HomePageFunction function, final Resources resources, final int buttonId) {
        ImageSaver.getInstance().loadCachedOrFetch(function.icon, new ImageLoadListener() {
            @Override
            public void onImageStarted(String url) {

            }

            @Override
            public void onImageLoaded(String url, Object data) {
                handleImageFile(url, (File) data);
            }

            @Override
            public void onImageProgress(String url, float progress) {

            }

            @Override
            public void onImageFailed(String url, Exception e) {

            }

            // Sniffs the image type from the file named by a file URL (else from the file the
            // listener returned) and decodes a bitmap from the file the listener returned; the
            // bitmap is used only for its aspect ratio or as the still icon.
            public void handleImageFile(String url, File file) {
                URI uri = URI.create(url);
                File applyFile = "file".equals(uri.getScheme()) ? new File(uri) : file;
                try {
                    String type;
                    FileInputStream typeStream = new FileInputStream(applyFile);
                    try {
                        type = ImageUtil.getImageType(typeStream);
                    } finally {
                        typeStream.close();
                    }
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    Message msg = Message.obtain();
                    // A GIF is rewound to frame 0 and stopped here; the handler starts it only if
                    // its tab is checked.
                    if ("gif".equals(type)) {
                        GifDrawable drawable = new GifDrawable(applyFile);
                        drawable.setLoopCount(1);
                        drawable.seekTo(0);
                        drawable.stop();
                        if (bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                            int height = (int) resources.getDimension(ResDimens.tabIconSize);
                            // Height is fixed at tabIconSize and width keeps the aspect ratio:
                            // with a 72 px size and a 100x50 bitmap, width = 72 / 50 * 100 = 144.
                            int width = (int) (1.0 * (height) / bitmap.getHeight() * bitmap.getWidth());
                            drawable.setBounds(0, 0, width, height);
                        } else {
                            drawable.setBounds(0, 0, (int) resources.getDimension(ResDimens.tabIconSize), (int) resources.getDimension(ResDimens.tabIconSize));
                        }
                        msg.what = 1;
                        msg.obj = drawable;
                    } else {
                        // If the type is not gif and the bitmap cannot be decoded, the message is
                        // still sent with what 0 and no object, and the handler's default case
                        // ignores it.
                        if (bitmap != null) {
                            Drawable drawable = new BitmapDrawable(bitmap);
                            if (bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                                int height = (int) resources.getDimension(ResDimens.tabIconSize);
                                int width = (int) (1.0 * (height) / bitmap.getHeight() * bitmap.getWidth());
                                drawable.setBounds(0, 0, width, height);
                            } else {
                                drawable.setBounds(0, 0, (int) resources.getDimension(ResDimens.tabIconSize), (int) resources.getDimension(ResDimens.tabIconSize));
                            }
                            msg.what = 2;
                            msg.obj = drawable;
                        }
                    }
                    if (uiHandler != null) {
                        // arg1 carries the view id rather than the view, so the handler looks the
                        // button up in the current tabGroup when the message arrives.
                        msg.arg1 = buttonId;
                        uiHandler.sendMessage(msg);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
    }

    /**
     * Loads two images at tabIconSize: icon for the unchecked state and icon2 for the checked
     * state, falling back to icon when icon2 is empty so both states match.
     */
    private void loadStateListIcon(final HomePageFunction function, final Resources resources, final int buttonId, final int postition) {
        final int width = (int) resources.getDimension(ResDimens.tabIconSize);
        List<String> urlList = Arrays.asList(function.icon, TextUtils.isEmpty(function.icon2) ? function.icon : function.icon2);
        ImageListSaver.getInstance().loadImages(urlList, 0, width, new ImageListCallback() {
            @Override
            public void onSucceeded(List critter) {
                StateListDrawable drawable = new StateListDrawable();
                // The negative attribute matches when the button is not checked; result index 0 is
                // unchecked and index 1 is checked, following urlList's order.
                drawable.addState(new int[]{-android.R.attr.state_checked}, new BitmapDrawable(resources, (Bitmap) critter.get(0)));
                drawable.addState(new int[]{android.R.attr.state_checked}, new BitmapDrawable(resources, (Bitmap) critter.get(1)));
                if (uiHandler != null) {
                    Message msg = Message.obtain();
                    msg.what = 3;
                    msg.obj = drawable;
                    msg.arg1 = buttonId;
                    uiHandler.sendMessage(msg);
                }
            }

            @Override
            public void onFailed(String reason) {
                // Failure is only logged, and the button keeps whatever icon it had.
                TLog.v(TAG, String.format("postition:%d,onLoadFailed:%s", postition, reason));
            }
        });
    }

    // what: 1 = gif drawable, 2 = bitmap drawable, 3 = checked/unchecked state list; arg1 = button id
    private Handler uiHandler = new Handler(Looper.getMainLooper()) {
        // Runs on the main thread, where the compound drawables must be changed. If the button is
        // no longer in the group, the null dereference is caught and printed.
        @Override
        public void handleMessage(Message msg) {
            if (tabGroup == null) {
                return;
            }
            int buttonId = msg.arg1;
            try {
                MarkableRadioButton button = tabGroup.findViewById(buttonId);
                switch (msg.what) {
                    case 1:
                        if (msg.obj != null) {
                            GifDrawable drawable = (GifDrawable) msg.obj;
                            button.setCompoundDrawables(null, drawable, null, null);
                            // Only the selected tab animates; others stay on frame 0 until set
                            // again.
                            if (button.isChecked()) {
                                drawable.start();
                            }
                        }
                        break;
                    case 2:
                        if (msg.obj != null) {
                            BitmapDrawable drawable = (BitmapDrawable) msg.obj;
                            // setCompoundDrawables keeps the bounds computed in handleImageFile,
                            // whereas case 3 takes the state list's intrinsic size.
                            button.setCompoundDrawables(null, drawable, null, null);
                        }
                        break;
                    case 3:
                        if (msg.obj != null) {
                            StateListDrawable drawable = (StateListDrawable) msg.obj;
                            button.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                        }
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * Static entry point that can run before bindTabs. It uses GameRegistry's current game id, not
     * a bound one, and reads the new-message flag and red-point map once for the whole pass.
     */
    public static void refreshRedPoints(RadioGroup tabGroup) {
        if (tabGroup == null) {
            return;
        }
        Context context = tabGroup.getContext();
        FragmentFactory factory = FragmentFactory.getInstance();
        Map redPointMap = RedPointManager.INSTANCE.getRedPointMap();
        int gameId = GameRegistry.getCurrentGameId();
        boolean hasNewMessage = hasNewMessageTip(gameId);
        forEachTabButton(tabGroup, (b, ix, n) -> refreshTabRedPoint(factory, gameId, context, hasNewMessage, redPointMap, (MarkableRadioButton) b, ix, n));
    }

    /**
     * Returns the tab button whose key matches the tab type, or null if none does. If bindTabs has
     * not run, the null group's exception is caught inside forEachTabButton and null is returned.
     * The AtomicReference is only a mutable holder the lambda can write to.
     */
    public View findTabButton(int tabType) {
        String tabTag = FragmentFactory.typeToTag(tabType);
        FragmentFactory factory = FragmentFactory.getInstance();
        AtomicReference result = new AtomicReference();
        forEachTabButton(tabGroup, (b, ix, n) -> matchTabTag(factory, tabTag, result, (MarkableRadioButton) b, ix, n));
        return (View)result.get();
    }


    /**
     * Does nothing if any argument is null; otherwise it stores the group and game id that the
     * later icon messages and lookups depend on, then binds the buttons.
     */
    public void bindTabs(RadioGroup tabGroup, final List tabs, GameItem game) {
        if (tabGroup == null || game == null || tabs == null) {
            return;
        }
        this.tabGroup = tabGroup;
        this.gameId = game.f_gameId;

        Resources res = AppContextHolder.getContext().getResources();
        int n = tabGroup.getChildCount();
        String pkgName = tabGroup.getContext().getPackageName();
        // Buttons beyond the tab count are hidden, and extra tabs beyond the button count are
        // never shown.
        n = Math.min(n, tabs.size());
        final int count = n;

        forEachTabButton(tabGroup, (b, ix, n2) -> bindTabButton(count, tabs, res, pkgName, (MarkableRadioButton) b, ix, n2));
    }
}

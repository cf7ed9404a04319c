/*
 * Header of a player's moment list: the player's background picture, avatar and nickname. With
 * setBackgroundClickListener, tapping the background of one's own list picks a new picture from
 * the album; handleActivityResult uploads it and saves it as the moment background.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.MomentLayoutRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.GameItem;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetBgPicScene;
import com.tencent.gamehelper.router.RoleRouter;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.upload.EasyUploadManager;
import com.tencent.gamehelper.upload.UploadCallback;
import com.tencent.gamehelper.uploadimage.UploadFile;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.wegame.common.imageloader.ImageLoaderHelper;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class MomentHeaderView {
    private static final String TAG = "MomentHeaderView";
    /**
     * handleActivityResult drops any result carrying another request code, so the fragment can
     * pass every result it receives straight through.
     */
    private static final int REQUEST_PICK_BACKGROUND = 10086;

    private final MomentBaseFragment fragment;
    private final ContextWrapper wrapper;
    private final String style;
    private final View rootView;
    private final ImageView backgroundView;
    private final ImageView avatarView;
    private final TextView nickNameView;

    /**
     * Rebinds whenever a contact is added or changed in storage. Binding touches views, so it is
     * posted to the main thread. The registration stays until unregisterEvents is called.
     */
    private final EventHandleHelper eventHelper = EventHandleHelper.createDefault()
            .registerEventIds(EventId.ON_STG_APPCONTACT_ADD, EventId.ON_STG_APPCONTACT_MOD)
            .addEventIdHandler((eventId, data) -> {
                ThreadPool.runOnMainThread(this::bindUser);
                return null;
            });

    public MomentHeaderView(MomentBaseFragment fragment, ContextWrapper wrapper, String style) {
        this.fragment = fragment;
        this.wrapper = wrapper;
        this.style = style;
        // Inflated without a parent; getRootView hands the view to whoever places it in the list.
        rootView = LayoutInflater.from(fragment.getActivity()).inflate(MomentLayoutRes.moment_header_view, null);
        backgroundView = (ImageView) rootView.findViewById(MomentResIds.moment_header_bg);
        avatarView = (ImageView) rootView.findViewById(MomentResIds.moment_header_avatar);
        nickNameView = (TextView) rootView.findViewById(MomentResIds.moment_header_nickname);
        // Shows whatever the stored contact already holds; later changes reach the views through
        // eventHelper.
        bindUser();
    }

    /**
     * The list shows the friend's moments when friendUserId is set, else the user's own.
     */
    private long getHeaderUserId() {
        // A positive friendUserId wins: with friendUserId 42 the header shows user 42. A null
        // wrapper, or a value of 0 or below, falls back to the signed-in user.
        if (wrapper != null && wrapper.friendUserId > 0) {
            return wrapper.friendUserId;
        }
        return StringUtil.parseLongSafe(AccountManager.getUserId());
    }

    private void bindUser() {
        AppContact contact = AppContactManager.getInstance().getAppContact(getHeaderUserId());
        // With no stored contact the views keep their current content until a contact event
        // triggers another bind.
        if (contact == null) {
            return;
        }
        nickNameView.setText(contact.f_nickname);
        // An empty avatar or background URL leaves the image that is already shown in place.
        if (!TextUtils.isEmpty(contact.f_avatar)) {
            ImageLoaderHelper.displayImage(contact.f_avatar, avatarView);
        }
        if (!TextUtils.isEmpty(contact.f_bgPicUrl)) {
            ImageLoaderHelper.displayImage(contact.f_bgPicUrl, backgroundView);
        }
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * Only the owner of the list may change its background.
     */
    public void setBackgroundClickListener() {
        backgroundView.setOnClickListener(v -> {
            // The tap is ignored on a friend's list. For example, a header for user 42 seen by
            // user 7 does nothing. It is also ignored once the fragment has no activity.
            if (getHeaderUserId() != StringUtil.parseLongSafe(AccountManager.getUserId()) || fragment.getActivity() == null) {
                return;
            }
            Intent intent = new Intent(fragment.getActivity(), MultiImageSelectorActivity.class);
            intent.putExtra("EXTRA_SELECT_MODE", 0);
            intent.putExtra("EXTRA_SHOW_CAMERA", false);
            intent.putExtra("EXTRA_SHOW_PREVIEW", false);
            intent.putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true);
            // Started from the fragment, so the result arrives in the fragment's onActivityResult,
            // which must forward it to handleActivityResult.
            fragment.startActivityForResult(intent, REQUEST_PICK_BACKGROUND);
        });
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        // The result code itself is not checked; only a matching request code and a present intent
        // with a non-empty "imgUri" path go on to the upload.
        if (requestCode != REQUEST_PICK_BACKGROUND || data == null) {
            return;
        }
        String filePath = data.getStringExtra("imgUri");
        if (TextUtils.isEmpty(filePath)) {
            return;
        }
        List<String> uploadFiles = new ArrayList<>();
        uploadFiles.add(filePath);
        // Uploads the single picked file under the background signing type. The callbacks move any
        // view work to the main thread themselves.
        EasyUploadManager.INSTANCE.startUpload(uploadFiles, EasyUploadManager.SignType.BACKGROUND, new UploadCallback() {
            @Override
            public void uploadSuccess(List<UploadFile> fileList, String appId) {
                // Only the first uploaded file is used. A null or empty list ends the flow
                // silently.
                if (fileList != null && fileList.size() > 0) {
                    UploadFile uploadFile = fileList.get(0);
                    ThreadPool.runOnMainThread(() -> saveBackground(uploadFile));
                }
            }

            @Override
            public void uploadFailed(List<UploadFile> fileList, int errorType, String msg) {
                // A failed upload is only logged; the user sees no message and the background
                // stays as it was.
                Log.w(TAG, "background upload failed, errorCode:" + errorType + ", errorMsg:" + msg);
            }
        }, null, false);
    }

    private void saveBackground(UploadFile uploadFile) {
        // The access URL is preferred. When it is empty, the resource URL is saved instead.
        String url = TextUtils.isEmpty(uploadFile.accessUrl) ? uploadFile.resourceUrl : uploadFile.accessUrl;
        long userId = getHeaderUserId();
        // The game comes from the wrapper when there is one, else from the account's current game.
        int gameId = wrapper != null ? wrapper.gameId : AccountMgr.getInstance().getCurrentGameId();
        SetBgPicScene scene = new SetBgPicScene(String.valueOf(userId), gameId, url);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String msg, JSONObject extraInfo, Object obj) {
                // Success needs both codes to be 0. Only then is the new picture shown and
                // GetUserInfo sent to fetch the user's info again.
                if (errCode == 0 && errType == 0) {
                    ThreadPool.runOnMainThread(() -> ImageLoaderHelper.displayImage(url, backgroundView));
                    SceneCenter.getInstance().send(new GetUserInfo(userId, gameId));
                } else {
                    // Any other outcome shows the server's message as a toast and leaves the shown
                    // background unchanged.
                    TGTToast.showToast(AppContextHolder.getContext(), msg);
                }
            }
        });
        // The callback is set before the scene is sent, so the reply always has a listener.
        SceneCenter.getInstance().send(scene);
    }

    public void unregisterEvents() {
        // Call this when the header goes away, so that storage events no longer rebind its views.
        eventHelper.unregisterEvents();
    }

    /**
     * Opens the publish page for the current game once a role is bound.
     */
    public static void startSubmitMoment(Activity activity) {
        if (activity == null) {
            return;
        }
        GameItem game = AccountMgr.getInstance().getCurrentGameInfo();
        // Nothing opens when there is no current game or when RoleRouter reports no bound role for
        // it.
        if (game != null && RoleRouter.isBindRole(game.f_gameId, activity)) {
            activity.startActivity(new Intent(activity, SubmitMomentActivity.class));
        }
    }
}

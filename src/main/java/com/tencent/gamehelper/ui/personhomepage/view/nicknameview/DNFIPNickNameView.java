/*
 * Drives the profile header of a home page: it binds the viewed user's nickname, avatar, sex icon,
 * counters, signature and background image, and picks which friend action button to show. refresh
 * is the entry point: it loads the contact and calls bindContact, which fans out to bindNickname
 * and loadBackground. Contact-change events and friend or remark callbacks re-run parts of that
 * binding. For the user's own page, tapping the background starts a chain of requests (pick or
 * shoot, then clip, compress, sign, upload, save URL, reload). handleActivityResult must be fed
 * the host Activity's results for that chain to advance. onScroll fades the info block into a
 * blurred copy of the background as the page collapses.
 */
package com.tencent.gamehelper.ui.personhomepage.view.nicknameview;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.bible.utils.DensityUtils;
import com.tencent.bible.utils.FileHashUtils;
import com.tencent.bible.vangogh.DisplayOptions;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.util.PhotoFileUtils;
import com.tencent.common.util.BlurUtils;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.Colors;
import com.tencent.gamehelper.Dimens;
import com.tencent.gamehelper.dialog.ConfirmDialogs;
import com.tencent.gamehelper.Drawables;
import com.tencent.gamehelper.entity.UserDisplayInfo;
import com.tencent.gamehelper.entity.UserDisplayInfoConverter;
import com.tencent.gamehelper.event.EventHandleHelper;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.Ids;
import com.tencent.gamehelper.Layouts;
import com.tencent.gamehelper.Strings;
import com.tencent.gamehelper.Styles;
import com.tencent.gamehelper.SkinAttrs;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.AppContactManager;
import com.tencent.gamehelper.manager.AppFriendShipManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.manager.RemarkManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Role;
import com.tencent.gamehelper.netscene.ErrorInfo;
import com.tencent.gamehelper.netscene.GetUserInfo;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.SetBgPicScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.ui.chat.ChatActivity;
import com.tencent.gamehelper.ui.clipimage.ClipImageActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.ui.personhomepage.HomePageBaseFragment;
import com.tencent.gamehelper.ui.personhomepage.PrivateInfoActivity;
import com.tencent.gamehelper.ui.personhomepage.entity.HomePageInfo;
import com.tencent.gamehelper.entity.UserProfile;
import com.tencent.gamehelper.netscene.DeleteBlacklistScene;
import com.tencent.gamehelper.ui.personhomepage.HomePageRequester;
import com.tencent.gamehelper.ui.personhomepage.newperson.FriendShipChange;
import com.tencent.gamehelper.ui.personhomepage.newperson.PersonCenterManager;
import com.tencent.gamehelper.ui.role.RoleBindAlertActivity;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.imagecompress.CompressImgInfo;
import com.tencent.gamehelper.imagecompress.CompressPicManager;
import com.tencent.gamehelper.upload.EasyUploadManager;
import com.tencent.gamehelper.upload.UploadCallback;
import com.tencent.gamehelper.uploadimage.UploadFile;
import com.tencent.gamehelper.utils.NumberFormatUtils;
import com.tencent.gamehelper.utils.AppUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.commonheader.ComAuthUserView;
import com.tencent.gamehelper.view.commonheader.ComAvatarViewGroup;
import com.tencent.gamehelper.view.commonheader.GroupNickNameGroup;
import com.tencent.wegame.common.imageloader.ImageLoaderHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import kotlin.Unit;

import org.json.JSONObject;

/**
 * DNF 个人主页
 */
public class DNFIPNickNameView extends BaseNickNameView  implements HomePageBaseFragment.PageStateListener {
    /**
     * Only forwards to the base view; the type value is not read in this class.
     */
    public DNFIPNickNameView(Context context, int type) {
        super(context, type);
    }

    /**
     * Shows the nickname and the unique id text, whose colour bindContact and onRemarkChanged
     * reset when the user has no custom nickname colour.
     */
    private GroupNickNameGroup nickNameGroup;
    private ComAvatarViewGroup avatarGroup;
    private ComAuthUserView authUserView;
    private Typeface numberTypeface;
    /**
     * Sharp background image; loadBackground and loadHomePageBackground fill it, and clearViews
     * resets it to the default drawable.
     */
    private ImageView backgroundImage; //背景图
    /**
     * Tiny, blurred copy of the background, starting fully transparent; onScroll raises its alpha
     * as the header collapses.
     */
    private ImageView blurImage; //高斯模糊图
    private View backgroundArea;
    private RelativeLayout infoLayout;
    private HomePageRequester userInfoLoader;
    private TextView signatureView;

    private Button addFriendButton;
    private Button unblockButton;//取消黑名单
    private Button sendMessageButton;//发消息
    private View headerLayout;
    private ImageView sexIcon;
    /**
     * Pixel distance the info layout moves up at full collapse; it stays 0 until
     * updateCollapseOffset runs, so until then onScroll only fades and does not move.
     */
    private  int collapseOffset;

    //个人背景大图 路径
    public static String backgroundDir;


    /**
     * Created on first use by showPhotoDialog and reused after that, so the listeners are attached
     * only once.
     */
    private Dialog photoDialog = null;
    /**
     * Camera output file; set just before the camera Activity starts and read back when result
     * 10011 arrives, so it must survive between those calls.
     */
    private File photoFile = null;

    /**
     * Shared by both dialog buttons and routes on the clicked view's id; the dialog is dismissed
     * at once and does not wait for the permission answer.
     */
    private View.OnClickListener photoClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            final Activity activity = getHostActivity();
            if (id == Ids.takePhoto) {
                GameHelperPermissionHelper.requestCameraPermission(activity, new GameHelperPermissionHelper.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        // resolveActivity returns null when no app can take a picture, which leads
                        // to the noCameraApp toast instead of a crash on startActivityForResult.
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        if (intent.resolveActivity(getContext().getPackageManager()) != null) {
                            photoFile = PhotoFileUtils.createPhotoFile();
                            // The camera writes into this file through a FileProvider URI, so the
                            // file has to exist first; if it does not, a toast is shown and
                            // nothing starts.
                            if (photoFile.exists()) {
                                intent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(getContext(),
                                        AppUtils.getFileProviderAuthority(getContext()), photoFile));
                                // 0x0000271b is 10011 in decimal, the code handleActivityResult
                                // uses to hand photoFile to the clipper.
                                activity.startActivityForResult(intent, 0x0000271b);
                            } else {
                                TGTToast.showToast(getContext().getResources().getString(Strings.createFileFailed));
                            }
                        } else {
                            TGTToast.showToast(getContext().getResources().getString(Strings.noCameraApp));
                        }
                    }

                    @Override
                    public void onDeny(boolean withDontAsk) {
                    }
                });
                photoDialog.dismiss();
            } else if (id == Ids.selectFromAlbum) {
                // Reading the album needs storage permission; once granted, selectFromAlbum starts
                // the picker with request code 10086.
                GameHelperPermissionHelper.requestStoragePermission(activity, new GameHelperPermissionHelper.PermissionCallback() {

                    @Override
                    public void onGranted() {
                        selectFromAlbum();
                    }

                    @Override
                    public void onDeny(boolean withDontAsk) {
                    }
                });
                photoDialog.dismiss();
            }
        }

    };

    /**
     * Id of the user whose UserInfoLoader was last started; 0 means none, so refresh builds a new
     * loader only when the user changes.
     */
    private long lastUserId = 0L;

    /**
     * Listens for contact add, modify and delete; register and unregister are tied to window
     * attach and detach, so no events arrive while detached.
     */
    private EventHandleHelper eventHelper = EventHandleHelper.createDefault()
            .registerEventIds(EventId.ON_STG_APPCONTACT_ADD, EventId.ON_STG_APPCONTACT_MOD, EventId.ON_STG_APPCONTACT_DEL)
            .addEventIdHandler((eventId, data) -> onEvent((EventId) eventId, data));


    /**
     * Hides all three action buttons, then shows at most one. Own page or a blacklisted contact
     * shows none. On a VESTROLE page, an app blacklist gives unblock, otherwise a friend gives
     * send message; add friend is never shown there. On other pages an app blacklist gives
     * unblock, then canAddFriend gives add, and only then isFriend gives send. Example:
     * canAddFriend true and isFriend true gives the add button.
     */
    private void updateButtons() {
        if (null == homePageInfo || null == sendMessageButton || null == addFriendButton) {
            return;
        }
        // Reset first so a button shown for a previous state does not stay visible after the
        // relation changes.
        sendMessageButton.setVisibility(View.GONE);
        addFriendButton.setVisibility(View.GONE);
        unblockButton.setVisibility(View.GONE);

        //自己或已拉黑 不显示任何入口
        if(homePageInfo.isSelf() || AppContactManager.getInstance().isBlack(homePageInfo.userId)) {
            return ;
        }

        if (homePageInfo.homePageType == HomePageBaseFragment.HomePageType.VESTROLE) {
            if (AppFriendShipManager.getInstance().isAppBlacklist(homePageInfo.userId, homePageInfo.getRoleId())) {
                unblockButton.setVisibility(View.VISIBLE);
            } else if (homePageInfo.canChat) {
                sendMessageButton.setVisibility(View.VISIBLE);
            }
        } else {
            if(AppFriendShipManager.getInstance().isAppBlacklist(homePageInfo.userId, homePageInfo.getRoleId())) {
                unblockButton.setVisibility(View.VISIBLE);
            }else {
                if (homePageInfo.canAdd) {
                    addFriendButton.setVisibility(View.VISIBLE);
                }else if (homePageInfo.canChat) {
                    sendMessageButton.setVisibility(View.VISIBLE);
                    addFriendButton.setVisibility(View.GONE);
                }
            }


        }
    }


    /**
     * Binds everything shown from a contact: nickname with remark, counters, id colour, signature
     * with IP prefix, avatar, auth badge and background. A null contact leaves the views as they
     * are.
     */
    private void bindContact(AppContact appContact) {
        if (appContact == null) {
            return;
        }
        // The converted display info feeds the nickname group, avatar and auth view, so all three
        // read the same data.
        UserDisplayInfo userData = UserDisplayInfoConverter.fromContact(appContact);
        bindNickname(userData);
        String remarkName = RemarkManager.getInstance().getRemarkByUserId(appContact.f_userId);
        String nickname = appContact.f_nickname;
        // A remark wraps the real nickname: remark "Al" and nickname "Bob" show "Al(Bob)"; an
        // empty remark shows "Bob" alone.
        if (!TextUtils.isEmpty(remarkName)) {
            nickname = remarkName+ "(" + nickname + ")";
        }

        nickNameGroup.setNickNameText(nickname);
        followedText.setText(NumberFormatUtils.format(appContact.f_followed));
        todayNumText.setText(NumberFormatUtils.format(appContact.f_todayNum));
        totalNumText.setText(NumberFormatUtils.format(appContact.f_totalNum));

        // Without its own nickname colour, the id text takes the skin's idTextColor, so it follows
        // the current skin.
        if (TextUtils.isEmpty(userData.nicknameColor)) {
            TextView mHeaderUniqueId = nickNameGroup.findViewById(Ids.headerUniqueId);
            if (null != mHeaderUniqueId) {
                int idKeyColor = com.tencent.skin.SkinManager.getInstance().getColorResId(SkinAttrs.idTextColor);
                mHeaderUniqueId.setTextColor(context.getResources().getColor(idKeyColor));
            }
        }


        // The literal string "null" counts as no signature, so a serialized null gives the
        // placeholder text and not the word "null".
        if (TextUtils.isEmpty(appContact.f_signature) || "null".equals(appContact.f_signature)) {
            signatureView.setText(getIpLocationPrefix(appContact)+"我还没写签名的习惯哟");
        } else {
            signatureView.setVisibility(View.VISIBLE);
            signatureView.setText(getIpLocationPrefix(appContact)+ appContact.f_signature);
        }
        avatarGroup.updateView(getContext(), toProfile(userData));
        authUserView.bind(userData);
        // The background comes from the contact's bgPicUrl, which may differ from
        // homePageInfo.backgroundUrl loaded in initViews.
        loadBackground(appContact.f_bgPicUrl);
    }



    /**
     * Starts the clipper with request code 10000 and passes the source name as the result name.
     * Example: "/a/b/c.jpg" gives "c.jpg"; a path with no "/" gives lastIndexOf -1, so
     * substring(0) keeps the whole path.
     */
    private void startClipImage(String filePath) {
        String fileName= filePath.substring(filePath.lastIndexOf("/")+ 1);
        Intent i = new Intent(getContext(), ClipImageActivity.class);
        i.putExtra("KEY_CROP_IMAGE_ORIGIN_PATH", filePath);
        i.putExtra("KEY_CROP_IMAGE_RESULT_NAME", fileName);
        i.putExtra("shapeType", 1);
        getHostActivity().startActivityForResult(i, 10000);
    }

    /**
     * Compresses a single clipped image into backgroundDir, so initViews must have set that folder
     * first. On success the output goes under a fixed name and on to signing and upload; on
     * failure the user gets a toast and the chain stops.
     */
    private void compressPhoto(String filePath) {
        //任务列表
        List<CompressImgInfo> taskList = new ArrayList<>();
        //任务对象
        CompressImgInfo task = new CompressImgInfo();
        task.index = 0;
        task.srcPath = filePath;
        taskList.add(task);

        // The callback is the only way forward; nothing is uploaded unless onSuccess gets a
        // non-empty list.
        CompressPicManager.getInstance().compress(taskList, backgroundDir, new CompressPicManager.CompressCallback() {
            @Override
            public void onFailed(List<CompressImgInfo> list, int errorCode, String errorMsg) {
                Log.w("DNFIPNickNameView", "compress photo failed. errorMsg：" + errorMsg);
                TGTToast.showToast("图片压缩失败", Toast.LENGTH_SHORT);
            }

            @Override
            public void onSuccess(List<CompressImgInfo> list) {
                if (list != null && list.size() > 0) {
                    Log.i("DNFIPNickNameView", "compress photo success.");
                    CompressImgInfo task = list.get(0);
                    File compressPhotoFile = new File(task.outPath);
                    // The output gets the fixed name momentBg.jpg in its own folder, so each new
                    // background replaces the last local one and does not pile up.
                    File dest = new File(compressPhotoFile.getParent() + "/momentBg.jpg");
                    // Deleting an existing file first frees the name for renameTo.
                    if (dest.exists()) {
                        dest.delete();
                    }
                    compressPhotoFile.renameTo(dest);
                    // The compressor's measured width and height go with the file into the upload
                    // record.
                    checkSignAndUpload(dest.getAbsolutePath(), task.width, task.height);
                }
            }
        });
    }


    /**
     * Gives "location · " when the contact has an IP location, else "", so the signature has a
     * prefix only when a location is known.
     */
    private String getIpLocationPrefix(AppContact appContact) {
        if (appContact != null && !TextUtils.isEmpty(appContact.f_ipLocation)) {
            return appContact.f_ipLocation +" · ";
        }else{
            return "";
        }
    }

    /**
     * Divides by 40, floored at 1, so the blur works on a tiny bitmap. Example: width 1080 gives
     * 27 and height 30 gives 0, which becomes 1; createScaledBitmap needs both sizes to be
     * positive.
     */
    private int getBlurSize(int length) {
        int tmplength= Math.max(1, length / 40);
        return tmplength;
    }

    /**
     * Hands the compressed file to EasyUploadManager, which signs it and uploads it to object
     * storage as a background image; the uploaded file then goes to uploadFile. A failed upload is
     * only logged, so the user is not told.
     */
    private void checkSignAndUpload(String filePath, int imageWidth, int imageHeight) {
        List<String> uploadFiles = new ArrayList<>();
        uploadFiles.add(filePath);
        EasyUploadManager.INSTANCE.startUpload(uploadFiles, EasyUploadManager.SignType.BACKGROUND, new UploadCallback() {
            @Override
            public void uploadSuccess(List fileList, String appId) {
                if (fileList != null && fileList.size() > 0) {
                    Log.i("DNFIPNickNameView", "Check sign success");
                    UploadFile uploadFile = (UploadFile) fileList.get(0);
                    uploadFile.width = imageWidth;
                    uploadFile.height = imageHeight;
                    ThreadPool.runOnMainThread(() -> uploadFile(uploadFile));
                } else {
                    Log.w("DNFIPNickNameView", "Check sign failed, uploadFiles empty!");
                }
            }

            @Override
            public void uploadFailed(List fileList, int errorType, String msg) {
                Log.w("DNFIPNickNameView", "uploadFailed, errorCode:" + errorType + ", errorMsg:" + msg);
            }
        }, null, false);
    }


    /**
     * Works only when the context is a BaseActivity; in any other context showProgress and
     * hideProgress do nothing.
     */
    private void hideProgress() {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).hideProgress();
        }
    }

    /**
     * Uses the same sharp plus blurred loading as loadBackground, but reads
     * homePageInfo.backgroundUrl; an empty URL leaves both images untouched.
     */
    private void loadHomePageBackground() {

        if (!TextUtils.isEmpty(homePageInfo.backgroundUrl)) {
            ImageLoaderHelper.displayImage(homePageInfo.backgroundUrl,backgroundImage);
            ImageLoaderHelper.loadImage(homePageInfo.backgroundUrl, new ImageLoadListener() {
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    if (bitmap != null && blurImage != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        // The bitmap is shrunk by getBlurSize before blurring with radius 8, so
                        // the blur runs on very few pixels and is cheap; the image view then
                        // stretches the result.
                        bitmap = Bitmap.createScaledBitmap(bitmap, getBlurSize(bitmap.getWidth()),getBlurSize(bitmap.getHeight()), false);
                        if (bitmap != null) {
                            bitmap=BlurUtils.blur(bitmap,8,true);
                        }
                        blurImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onImageFailed(String url, Exception e1) {
                    ImageLoadListener.super.onImageFailed(url, e1);
                }

                @Override
                public void onImageLoaded(String url, Object object) {
                    onBitmapLoaded(url, (Bitmap) object);
                }
            });
        }
    }

    /**
     * Return Unit (here null) to fit the Kotlin lambdas FriendActionHelper takes; every path here
     * hides the progress shown before the request.
     */
    private Unit onAddFriendSuccess(PersonCenterManager.UserRelationResult result) {
        // Posts a FriendRelationEvent with code 2 for the target user, carrying the result's
        // status and extra, so other listeners can update.
        com.tencent.gamehelper.event.EventCenter.getInstance().postObjectByType(new FriendShipChange(2, userId, result == null ? null : result.getCanAdd(), result == null ? null : result.getCanChat()));
        hideProgress();
        return null;
    }

    private Unit onAddFriendError(ErrorInfo error) {
        hideProgress();
        return null;
    }

    private Unit onRemoveBlacklistSuccess(PersonCenterManager.UserRelationResult result) {
        // Same as the add-friend success, but with relation code 1.
        com.tencent.gamehelper.event.EventCenter.getInstance().postObjectByType(new FriendShipChange(1, userId, result == null ? null : result.getCanAdd(), result == null ? null : result.getCanChat()));
        hideProgress();
        return null;
    }

    private Unit onRemoveBlacklistError(ErrorInfo error) {
        hideProgress();
        return null;
    }

    /**
     * Runs only after the user confirms the dialog from removeFromBlacklist; progress stays up
     * until one of the two callbacks hides it.
     */
    private Unit onRemoveBlacklistConfirmed(View view) {
        showProgress();
        BaseNetScene scene = new DeleteBlacklistScene(userId);
        scene.setCallback((resultCode, returnCode, msg, data, object) -> ThreadPool.runOnMainThread(() -> {
            if (resultCode == 0 && returnCode == 0) {
                onRemoveBlacklistSuccess(null);
            } else {
                onRemoveBlacklistError(new ErrorInfo(returnCode, msg, data));
            }
        }));
        SceneCenter.getInstance().sendWithPriority(scene);
        return null;
    }

    private void onAddFriendClick(View view) {
        addFriend();
    }

    private void onUnblockClick(View view) {
        removeFromBlacklist();
    }

    private void onSendMessageClick(View view) {
        startChat();
    }

    /**
     * Goes through onContentToggle(false), which rebinds from the contact store and, for a user already
     * seen, does not start a new UserInfoLoader.
     */
    @Override
    public void reload() {
        onContentToggle(false);
    }

    /**
     * Event delivery may not be on the main thread, so reload is posted there because refresh
     * touches views; all three contact events lead to the same full rebind.
     */
    private Unit onEvent(EventId id, Object payload) {
        switch (id) {
            case ON_STG_APPCONTACT_ADD:
            case ON_STG_APPCONTACT_MOD:
            case ON_STG_APPCONTACT_DEL:
                ThreadPool.runOnMainThread(() -> reload());
                break;
        }
        return null;
    }
    /**
     * Opens the single-image picker with request code 10086; handleActivityResult reads the chosen
     * path from "imgUri". A null context returns early.
     */
    private void selectFromAlbum() {
        if (getContext() == null) {
            return;
        }
        Intent intent = new Intent(getContext(),MultiImageSelectorActivity.class);
        intent.putExtra("EXTRA_SELECT_MODE", 0);
        intent.putExtra("EXTRA_SHOW_CAMERA", false);
        intent.putExtra("EXTRA_SHOW_PREVIEW", false);
        intent.putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true);
        getHostActivity().startActivityForResult(intent, 10086);
    }


    /**
     * The nickname group and the avatar bind a UserProfile; this carries the display info over.
     */
    private UserProfile toProfile(UserDisplayInfo info) {
        UserProfile profile = new UserProfile();
        profile.nickname = info.nickname;
        profile.nickNameColor = info.nicknameColor;
        profile.sex = info.sex;
        profile.avatar = info.avatarUrl;
        return profile;
    }

    /**
     * Forces showInHomePage on the display info before binding, and sets the sex icon: 1 shows
     * male, 2 shows female, any other value hides it.
     */
    private void bindNickname(UserDisplayInfo userData) {
        userData.showInHomePage = true;
        nickNameGroup.updateView(getContext(), toProfile(userData));
        int sex = userData.sex;
        if(sex==1){
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setBackgroundResource(Drawables.iconMale);
        }else if(sex==2) {
            sexIcon.setVisibility(View.VISIBLE);
            sexIcon.setBackgroundResource(Drawables.iconFemale);
        }else{
            sexIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Builds the pick-photo dialog once and keeps it; only backgroundArea clicks on the user's own
     * page reach this method.
     */
    private void showPhotoDialog() {
        if (photoDialog == null) {
            photoDialog = new Dialog(getContext(), Styles.dialogStyle);
            View view = LayoutInflater.from(getContext()).inflate(Layouts.dialogPickPhoto, null);
            view.findViewById(Ids.takePhoto).setOnClickListener(photoClickListener);
            view.findViewById(Ids.selectFromAlbum).setOnClickListener(photoClickListener);
            photoDialog.setContentView(view);
            photoDialog.setCancelable(true);
        }
        photoDialog.show();
    }


    private void showProgress() {
        if (getContext() instanceof BaseActivity) {
            ((BaseActivity) getContext()).showProgress();
        }
    }


    /**
     * Tells the server the uploaded file's URL through SetBgPicScene. If that succeeds, the user
     * info is fetched again; the view is not rebound here.
     */
    private void uploadFile(UploadFile uploadFile) {
        if (getContext() == null) {
            return;
        }
        String url = TextUtils.isEmpty(uploadFile.accessUrl) ? uploadFile.resourceUrl : uploadFile.accessUrl;
        Log.i("DNFIPNickNameView", "Upload Success, url:" + url);
        BaseNetScene scene;
        // The scene takes the URL the upload returned, not the local path, so the server stores
        // the remote copy.
        scene = new SetBgPicScene(String.valueOf(homePageInfo.userId), homePageInfo.chooseGameId, url);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errCode, int errType, String msg, JSONObject extraInfo, Object obj) {
                // Only errCode and errType both 0 count as success; anything else shows the
                // server message as a toast through the global app context.
                if (errCode == 0 && errType == 0) {
                    GetUserInfo scene = new GetUserInfo(homePageInfo.userId, homePageInfo.chooseGameId);
                    SceneCenter.getInstance().send(scene);
                } else {
                    TGTToast.showToast(com.tencent.gamehelper.global.AppContextHolder.getContext(), msg);
                }
            }
        });
        SceneCenter.getInstance().send(scene);
    }

    /**
     * Shows the URL in backgroundImage and also fetches the bitmap to build the blurred copy; an
     * empty URL keeps whatever is already shown.
     */
    private void loadBackground(String picUrl) {
        if (!TextUtils.isEmpty(picUrl)) {
            ImageLoaderHelper.displayImage(picUrl,backgroundImage);
            ImageLoaderHelper.loadImage(picUrl, new ImageLoadListener() {
                public void onBitmapLoaded(String url, Bitmap bitmap) {
                    if (bitmap != null && blurImage != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
                        bitmap = Bitmap.createScaledBitmap(bitmap, getBlurSize(bitmap.getWidth()),getBlurSize(bitmap.getHeight()), false);
                        if (bitmap != null) {
                            bitmap=BlurUtils.blur(bitmap,8,true);
                        }
                        blurImage.setImageBitmap(bitmap);
                    }
                }

                @Override
                public void onImageFailed(String url, Exception e1) {
                    ImageLoadListener.super.onImageFailed(url, e1);
                }

                @Override
                public void onImageLoaded(String url, Object object) {
                    onBitmapLoaded(url, (Bitmap) object);
                }
            });
        }
    }


    /**
     * Header height minus headerCollapseOffset; for example a 600 px header and a 150 px dimension
     * give 450, the full upward move onScroll uses. It needs a laid-out header, because before
     * layout getHeight returns 0.
     */
    private void updateCollapseOffset() {
        collapseOffset=headerLayout.getHeight()-getResources().getDimensionPixelSize(Dimens.headerCollapseOffset);
    }

    /**
     * When an actionListener is set it handles the request, with both role ids 0 and an empty
     * string; otherwise FriendActionHelper sends it against targetUser with a progress indicator.
     */
    protected void addFriend() {
        AccountMgr.getInstance().getCurrentRole();
        HomePageInfo info = homePageInfo;

        if (presenter != null) {
            presenter.addGameFriend(info.userId, 0L, 0L, "");
        } else {
            showProgress();
            PersonCenterManager.requestFollow(userId, 0L, 0L, result -> {
                return onAddFriendSuccess(result);
            }, error -> {
                return onAddFriendError(error);
            });
        }
    }

    /**
     * positionOffset runs from 0 (expanded) toward 1 (collapsed). Below 0.98, the info block fades
     * and rises in step while the blur fades in. Example: 0.5 with collapseOffset 450 gives alpha
     * 0.5, translation -225 and blur alpha 0.5.
     */
    @Override
    public void onSlide(View view, float positionOffset) {
        super.onSlide(view, positionOffset);
        if (positionOffset < 0.98f) {
            infoLayout.setAlpha(1f - positionOffset);
            infoLayout.setTranslationY(-(positionOffset * collapseOffset));
            blurImage.setAlpha(positionOffset);
        } else {
            // From 0.98 up, alpha snaps to fully hidden and fully blurred; translation keeps the
            // value from the last call below 0.98.
            infoLayout.setAlpha(0f);
            blurImage.setAlpha(1f);
        }
    }

    /**
     * Does nothing when homePageInfo is null. A set actionListener takes the request directly;
     * otherwise a confirm dialog runs first, and only confirming leads to
     * onRemoveBlacklistConfirmed.
     */
    protected void removeFromBlacklist() {
        if (null == homePageInfo) {
            return;
        }

        if (presenter != null) {
            presenter.deleteFriend(homePageInfo.userId, "取消黑名单");
        } else {
            ConfirmDialogs.showMessageDialog(context, "取消黑名单", (String) getContext().getResources().getText(Strings.removeBlacklistTip), (v) -> {
                return onRemoveBlacklistConfirmed(v);
            });
        }
    }

    /**
     * Rebinds the header from current data and does nothing while homePageInfo is null. resetState
     * runs first, then the loader starts if the user changed, then the branch on page type binds
     * either VESTROLE placeholders or the stored contact.
     */
    @Override
    public void onContentToggle(boolean isRefresh) {
        if (null != homePageInfo) {
            clearViews();
            // A new UserInfoLoader is started only for the first user or a different one, so
            // repeated refreshes of the same page do not load again.
            if (lastUserId<=0 || lastUserId!=homePageInfo.userId) {
                userInfoLoader = new HomePageRequester(String.valueOf(homePageInfo.userId));
                userInfoLoader.requestUserInfo();
            }

            lastUserId=homePageInfo.userId;
            // A VESTROLE page first shows the name "游客" and "-" counters. It is rebound from a
            // contact only when vestRoleId > 0, userId is 0 and a contact is stored for that role.
            if (homePageInfo.homePageType == HomePageBaseFragment.HomePageType.VESTROLE) {
                //马甲号
                UserDisplayInfo userData = new UserDisplayInfo();
                userData.nickname = "游客";
                nickNameGroup.updateView(getContext(), toProfile(userData));
                followedText.setText("-");
                todayNumText.setText("-");
                totalNumText.setText("-");
                // The early return after binding skips nothing else; it only leaves the
                // placeholder branch once real data is bound.
                if (homePageInfo.vestRoleId > 0 && homePageInfo.userId == 0) {
                    //未注册
                    AppContact appContact = AppContact.readByRoleId(homePageInfo.vestRoleId);
                    if (appContact != null) {
                        bindContact(appContact);
                        return;
                    }
                }
            } else {
                // A negative user or role id stops here, so buttons and contact keep their reset
                // state.
                if (homePageInfo.userId < 0 || homePageInfo.getRoleId() < 0) {
                    return;
                }
                updateButtons();
                AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.userId);
                bindContact(appContact);

                // The 50 ms delay lets the header finish layout so updateCollapseOffset reads a
                // real height; reading it at once could give 0.
                ThreadPool.runOnMainThreadDelayed(new Runnable() {
                    @Override
                    public void run() {
                        updateCollapseOffset();
                    }
                },50);
            }

        }
    }

    /**
     * Casts the context directly, so this view must be inflated with an Activity context,
     * otherwise a ClassCastException is thrown.
     */
    Activity getHostActivity() {
        return (Activity) getContext();
    }

    /**
     * Friend and relation changes re-run only the button logic; profile fields are not rebound.
     */
    @Override
    public void onPageStateChanged(HomePageInfo info, boolean flag) {
        updateButtons();
    }

    /**
     * Resets every bound view to blank values: empty name and avatar, sex 0 (which bindNickname
     * would treat as hidden), "-" counters, a placeholder signature, the default background and no
     * blur.
     */
    public void clearViews() {
        UserDisplayInfo userData = new UserDisplayInfo();
        userData.nickname = "";
        userData.avatarUrl = "";
        userData.sex = 0;
        nickNameGroup.updateView(getContext(), toProfile(userData));
        avatarGroup.updateView(getContext(), toProfile(userData));
        authUserView.bind(userData);
        followedText.setText("-");
        todayNumText.setText("-");
        totalNumText.setText("-");
        signatureView.setText("TA未写签名");
        // An empty URL with a default image makes the loader show defaultBackground in place of
        // the old picture.
        ImageLoaderHelper.displayImageWithOptions("", backgroundImage,new DisplayOptions().setDefaultImage(Drawables.defaultBackground));
        blurImage.setImageDrawable(null);
    }

    /**
     * Rebinds only the name, id colour, avatar and auth badge with the new remark, under the same
     * id rules as refresh; counters, signature and background stay. A missing contact changes
     * nothing.
     */
    @Override
    public void onContentError(String remarkName) {
        if (null != homePageInfo && homePageInfo.userId >= 0 && homePageInfo.getRoleId() >= 0) {
            AppContact appContact = AppContactManager.getInstance().getAppContact(homePageInfo.userId);
            if (appContact == null) {
                return;
            }
            UserDisplayInfo userData = UserDisplayInfoConverter.fromContact(appContact);
            bindNickname(userData);
            String nickname = appContact.f_nickname;
            if (!TextUtils.isEmpty(remarkName)) {
                nickname = remarkName + "(" + nickname + ")";
            }

            nickNameGroup.setNickNameText(nickname);
            if (TextUtils.isEmpty(userData.nicknameColor)) {
                TextView mHeaderUniqueId = nickNameGroup.findViewById(Ids.headerUniqueId);
                if (null != mHeaderUniqueId) {
                    int idKeyColor = com.tencent.skin.SkinManager.getInstance().getColorResId(SkinAttrs.idTextColor);
                    mHeaderUniqueId.setTextColor(context.getResources().getColor(idKeyColor));
                }
            }
            avatarGroup.updateView(getContext(), toProfile(userData));
            authUserView.bind(userData);
        }

    }


    @Override
    public void onPageStateReset(HomePageInfo info) {
        updateButtons();
    }

    /**
     * Must be called from the host Activity's result handling, since every request here starts on
     * that Activity. 10086 (album) and 10011 (camera) both lead to the clipper; 10000 (clip
     * result) leads to compress and upload. resultCode is not checked.
     */
    public void handleActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == 10086) {
            if (data != null) {
                String filePath = data.getStringExtra("imgUri");
                if (filePath != null) {
                    startClipImage(filePath);
                }
            }
        } else if (requestCode == 10011) {
            // photoFile was set when the camera was started; a null value means no capture was
            // started from this view.
            if (photoFile != null) {
                startClipImage(photoFile.getAbsolutePath());
            }
        } else if (requestCode == 10000) {
            // The clipped image path comes back in KEY_CROP_IMAGE_RESULT_PATH; with no data or no
            // path the chain stops here.
            if (data == null) {
                return;
            }
            String resultImagePath = data.getStringExtra("KEY_CROP_IMAGE_RESULT_PATH");
            if (resultImagePath != null) {
                compressPhoto(resultImagePath);
            }
        }
    }

    @Override
    public int getLayoutId() {
        return Layouts.dnfIpNicknameView;
    }

    /**
     * Finds and wires every child view; the listeners set here are the only way into the photo,
     * friend and avatar flows. This must run before refresh or onScroll, which read these fields
     * without null checks.
     */
    @Override
    protected void bindViews(View view) {
        nickNameGroup = (GroupNickNameGroup)findViewById(Ids.nicknameGroup);


        headerLayout=findViewById(Ids.headerLayout);
        sexIcon=(ImageView)findViewById(Ids.sexIcon);

        // The three counter layouts pass clicks to this view's own OnClickListener, which is
        // handled outside this class.
        visitHistoryButton = findViewById(Ids.followedLayout);
        visitHistoryButton.setOnClickListener(this);
        followedText = (TextView) findViewById(Ids.followedCount);
        visitHistoryButton2 = findViewById(Ids.todayLayout);
        visitHistoryButton2.setOnClickListener(this);
        todayNumText = (TextView) findViewById(Ids.todayCount);
        infoLayout=(RelativeLayout)findViewById(Ids.infoLayout);
        
        visitHistoryButton3 = findViewById(Ids.totalLayout);
        visitHistoryButton3.setOnClickListener(this);
        totalNumText = (TextView) findViewById(Ids.totalCount);

        addFriendButton=(Button)findViewById(Ids.addFriend);
        // Each button hands off to a private method, so the click behaviour can change without
        // touching the layout wiring.
        addFriendButton.setOnClickListener(v->{onAddFriendClick(v);});
        unblockButton=(Button)findViewById(Ids.unblock);
        unblockButton.setOnClickListener(v->{onUnblockClick(v);});
        sendMessageButton=(Button)findViewById(Ids.sendMessage);
        sendMessageButton.setOnClickListener(v->{onSendMessageClick(v);});


        avatarGroup=(ComAvatarViewGroup)findViewById(Ids.avatarGroup);
        // Avatar is set to 48 dp square in pixels for the current density, e.g. 144 px at a
        // density of 3.0.
        int defaultAvatar = DensityUtils.dp2px(getContext(), 48.0f);
        avatarGroup.setImageSize(defaultAvatar, defaultAvatar);
        // Tapping the avatar opens the full-size head viewer for the page's user at index 0, but
        // only once context and homePageInfo exist.
        avatarGroup.setAvatarClickListener(
                new View.OnClickListener() {
                    @Override public void onClick(View v) {
                        if (context != null && homePageInfo != null) {
                            // 点击查看大图
                            HeadPagerActivity.launchHead(context, homePageInfo.userId+"", 0);
                        }
                    }
                }
        );


        authUserView=(ComAuthUserView)findViewById(Ids.authUserView);
        authUserView.setup(DensityUtils.dp2px(com.tencent.gamehelper.global.AppGlobal.getContext(), 10.0f), 10.0f, Colors.authUserText);


        // The counters use a bundled number font from assets; the null check guards the three
        // setTypeface calls.
        numberTypeface = Typeface.createFromAsset(getContext().getAssets(), "fonts/TCloud Number Bold.ttf");
        if (numberTypeface != null) {
            followedText.setTypeface(numberTypeface);
            todayNumText.setTypeface(numberTypeface);
            totalNumText.setTypeface(numberTypeface);
        }

        backgroundImage = (ImageView) findViewById(Ids.backgroundImage);// 大图
        backgroundArea=findViewById(Ids.backgroundArea);
        blurImage=(ImageView)findViewById(Ids.blurBackgroundImage);// 高斯模糊
        // Starts invisible so the sharp background shows until onScroll raises the blur alpha.
        blurImage.setAlpha(0.0f);
        // Only the page owner can change the background; for others the tap does nothing.
        backgroundArea.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (homePageInfo != null && homePageInfo.isSelf()) {
                    showPhotoDialog();
                }
            }
        });

        // Loads the page's background 100 ms later on the main thread, not inside initViews.
        ThreadPool.runOnMainThreadDelayed(new Runnable() {
            @Override
            public void run() {
                loadHomePageBackground();
            }
        },100);

        // Sets the static folder compressPhoto writes to; this must run before any compress
        // starts.
        backgroundDir = getContext().getFilesDir().getAbsolutePath();

        signatureView = (TextView) findViewById(Ids.signature);

    }

    /**
     * Event listening follows the window lifecycle, so contact events can reach a detached view
     * only between attach and detach.
     */
    @Override protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        eventHelper.reRegisterEvents();
    }

    @Override protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        eventHelper.unregisterEvents();
    }

    /**
     * Opens a chat with the page's user and closes the host Activity 500 ms later. Game 10014
     * first needs a bound role, or nothing happens. In a gather game, if you have no role but the
     * target has one, the target role is cleared to 0.
     */
    protected void startChat() {
        final Activity activity = getHostActivity();
        if (activity == null) {
            return;
        }
        HomePageInfo info = homePageInfo;
        long userId = info.userId;
        long targetRoleId = info.enterRoleId;

        if (info.chooseGameId == 10014 && !RoleBindAlertActivity.isBindRole(info.chooseGameId, getContext())) {
            return;
        }

        // A missing current role counts as role 0, which the gather-game rule below checks for.
        Role currentRole = AccountMgr.getInstance().getCurrentRole();
        long thisRoleId = currentRole != null ? currentRole.f_roleId : 0;
        long thisUserId = com.tencent.common.util.ConvertUtils.toLong(AccountManager.getUserId());

        //聚合游戏下自己没有角色时,不指定对方角色
        if (GameManager.isGatherGame() && thisUserId > 0 && userId > 0 && thisRoleId == 0 && targetRoleId > 0) {
            // Example: thisRoleId 0 and targetRoleId 55 give a chat with no target role, matching
            // the comment above.
            targetRoleId = 0;
        }
        ChatActivity.openChatByRoleIds(activity, userId, targetRoleId, thisUserId, thisRoleId, true, null);
        // The delayed finish closes the profile screen after the chat Activity has been launched.
        com.tencent.common.util.thread.MainThreadHandler.getSharedInstance().postDelayed(new Runnable() {
            @Override
            public void run() {
                activity.finish();
            }
        }, 500);
    }

    /**
     * Opens the private-info screen for this context; it is called from the base class, not from
     * this file.
     */
    @Override
    protected void openPrivateInfo() {
        PrivateInfoActivity.start(context);
    }
}

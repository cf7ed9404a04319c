/*
 * Shows one circle's settings and lets the current user act on them according to their role.
 * onCreate reads the circle id and game id from the intent and sends CircleSettingScene. The
 * response is parsed into a CircleManagerData held in circleData, and bindCircleData then sets
 * which rows are visible and clickable for an owner, member or manager. Edits to the description,
 * join mode and avatar are written into circleData before a ModifyCircleScene sends the whole
 * object, and the old value is put back if the request fails. An avatar change runs through four
 * steps in order: photo pick or capture, compression, upload signing, then upload. Leaving the
 * circle and stepping down as admin post EventCenter events so other screens can update.
 */
package com.tencent.gamehelper.ui.circle;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.util.BitmapBlurUtil;
import com.tencent.common.util.FileHashHelper;
import com.tencent.common.util.Logger2;
import com.tencent.common.util.StringUtil;
import com.tencent.common.util.ktx.BundleExtKt;
import com.tencent.cos.COSClient;
import com.tencent.cos.COSClientConfig;
import com.tencent.cos.COSConfig;
import com.tencent.cos.common.COSEndPoint;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.IdRes;
import com.tencent.gamehelper.ResDimens;
import com.tencent.gamehelper.ResDrawables;
import com.tencent.gamehelper.ResStrings;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.databinding.CircleManagerLayoutBinding;
import com.tencent.gamehelper.dialog.CommonDialogFactory;
import com.tencent.gamehelper.dialog.OptionDialogHelper;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.imagecompress.CompressImgInfo;
import com.tencent.gamehelper.imagecompress.CompressPicManager;
import com.tencent.gamehelper.manager.AccountMgr;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.CircleMomentManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.AppContact;
import com.tencent.gamehelper.model.Circle;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.CircleSettingScene;
import com.tencent.gamehelper.netscene.GameCircleScene;
import com.tencent.gamehelper.netscene.LeaveCircleScene;
import com.tencent.gamehelper.netscene.ModifyCircleScene;
import com.tencent.gamehelper.netscene.RemoveCircleAdminScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.ShieldMomentNetScene;
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager;
import com.tencent.gamehelper.storage.CircleStorage;
import com.tencent.gamehelper.ui.chat.ChatMembersActivity;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback;
import com.tencent.gamehelper.ui.clipimage.ClipImageCallback2;
import com.tencent.gamehelper.ui.information.InfoStateView;
import com.tencent.gamehelper.ui.moment.SubmitMomentActivity;
import com.tencent.gamehelper.ui.personhomepage.HeadPagerActivity;
import com.tencent.gamehelper.uploadimage.CheckSignManager;
import com.tencent.gamehelper.uploadimage.UploadFile;
import com.tencent.gamehelper.uploadimage.UploadFileManager;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.StatusBarUtil;
import com.tencent.gamehelper.utils.VangoghConfigs;
import com.tencent.gamehelper.view.CircleImageView;
import com.tencent.gamehelper.view.ShareDialog;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.skin.SkinButton;
import com.tencent.wegame.common.imageloader.ImageLoader;
import com.tencent.wegame.common.imageloader.ViewImageListener;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置控制层 Activity
 */
public class CircleManagerActivity extends BaseActivity {

    /**
     * Maps each verifyType value (0, 1, 2) to its join-mode label. It is filled once, when the
     * class loads, so the circle name built into these labels is whatever the setting cache held
     * at that moment.
     */
    public static final LinkedHashMap<Integer, String> enterWayLabels = new LinkedHashMap<>();
    static {
        // Reads the configurable circle term, which falls back to "圈子" when the setting is absent.
        String circleName = getCircleName();
        enterWayLabels.put(0, String.format("允许任何人加入%s", circleName));
        enterWayLabels.put(1, "需要管理员审批");
        enterWayLabels.put(2, String.format("不允许任何人加入%s", circleName));
    }
    /**
     * The keys are the values that the showOptions callbacks compare against `which`.
     * LinkedHashMap keeps the entries in the order they were put.
     */
    private final LinkedHashMap<Integer, CharSequence> exitMenuItems = new LinkedHashMap<>();
    private final LinkedHashMap<Integer, CharSequence> avatarMenuItems = new LinkedHashMap<>();

    /**
     * Builds both option menus. It takes resources from AppContextHolder because an Activity
     * cannot use its own resources until it has been attached, which happens after construction.
     */
    public CircleManagerActivity() {
        final String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
        final SpannableString exitTitle = new SpannableString("退出" + circleName);
        // The colour span runs from 0 to the full title length, so the whole "退出…" entry is drawn
        // in the exit colour.
        exitTitle.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(ResStrings.exitTextColor)), 0, exitTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        exitMenuItems.put(1, exitTitle);
        avatarMenuItems.put(1, "查看大图");
        avatarMenuItems.put(2, "拍照");
        avatarMenuItems.put(3, "从手机相册选取");
    }

    /**
     * Serializable snapshot of one circle's settings and of the current user's role in it. Edit
     * flows change its fields in place and ModifyCircleScene sends the whole object.
     */
    public static class CircleManagerData implements Serializable {
        public long mCircleId;
        public String mAvatar;
        public String mCircleName;
        public String mLocation;
        public String mCircleDescription;
        public AppContact mOwner;
        public List<AppContact> mAdminList = new ArrayList<>();
        public int mEnterWay;
        public double mLongitude;
        public double mLatitude;
        public boolean mBlock;
        public boolean isMember;
        public boolean isOwner;
        public boolean isManager;
        public int circlegameid;
        public String mRecoUrl;
        public String showCleId;
        public String mDescMaxWc;

        /**
         * Returns null only when json is null. A missing cleInfo, ownerInfo or adminInfos section
         * leaves its fields at their defaults. Roles come from comparing the current user id:
         * isOwner is set by the owner entry, and any matching admin entry sets both isMember and
         * isManager. Example: with uid "42" and adminInfos holding users 7 and 42, both flags end
         * up true.
         */
        public static CircleManagerData parseData(JSONObject json, long circleId, int gameId) {
            if (json == null) {
                return null;
            }

            String uid = AccountManager.getUserId();
            CircleManagerData data = new CircleManagerData();
            data.mCircleId = circleId;
            data.circlegameid = gameId;

            JSONObject cleInfoObj = json.optJSONObject("cleInfo");
            if (cleInfoObj != null) {
                data.mCircleName = cleInfoObj.optString("name", "");
                data.mAvatar = cleInfoObj.optString("icon", "");
                data.mLocation = cleInfoObj.optString("location", "");
                data.mCircleDescription = cleInfoObj.optString("desc", "");
                data.mEnterWay = cleInfoObj.optInt("verifyType", 0);
                data.showCleId = cleInfoObj.optString("showId");
            }

            JSONObject ownerJson = json.optJSONObject("ownerInfo");
            if (ownerJson != null) {
                data.mOwner = AppContact.initFromJson(ownerJson);
            }
            // The numeric f_userId is turned into a string so it can be compared with the string
            // user id. A null owner leaves isOwner false.
            if (data.mOwner != null && TextUtils.equals(data.mOwner.f_userId + "", uid)) {
                data.isOwner = true;
            }

            JSONArray adminJson = json.optJSONArray("adminInfos");
            if (adminJson != null) {
                for (int i = 0; i < adminJson.length(); i++) {
                    // Admin entries for which initFromJson returns null are skipped, so mAdminList
                    // can be shorter than adminInfos.
                    AppContact contact = AppContact.initFromJson(adminJson.optJSONObject(i));
                    if (contact != null) {
                        data.mAdminList.add(contact);
                        if (TextUtils.equals(contact.f_userId + "", uid)) {
                            data.isMember = true;
                            data.isManager = true;
                        }
                    }
                }
            }
            // The server's isAdmin flag is read only when there are at least three admin entries
            // and the user was not among them. With two admins that exclude the user, isManager
            // stays false whatever isAdmin says.
            if (adminJson != null && adminJson.length() >= 3 && !data.isManager) {
                data.isManager = json.optBoolean("isAdmin", false);
            }
            // Only a shield value of exactly 1 counts as blocked. A missing field gives 0, which
            // means not blocked.
            data.mBlock = json.optInt("shield", 0) == 1;
            // isIn is read only when the user was not already found as an admin. A missing field
            // gives -1, which counts as not a member. Being the owner never sets isMember here.
            if (!data.isMember) {
                data.isMember = json.optInt("isIn", -1) == 1;
            }

            // Falls back to defaults when recoUrl or descMaxWc is absent. mDescMaxWc is therefore
            // never null after parsing.
            data.mRecoUrl = json.optString("recoUrl", "http://www.qq.com");
            data.mDescMaxWc = json.optString("descMaxWc", "");
            return data;
        }

        @Override
        public String toString() {
            // Serializes every public field with Gson, including the owner and admin AppContact
            // objects, for logging.
            Gson g = new Gson();
            return "" + g.toJson(this);
        }
    }

    private CircleManagerLayoutBinding binding;

    /**
     * These view fields are assigned in onCreate from binding fields whose names do not match
     * their role here; for example, nameText is binding.qrText.
     */
    View headerBackground;
    View avatarContainer;
    View hintView;
    CircleImageView avatarView;
    TextView nameText;
    TextView descText;
    TextView ownerActionText;

    TextView showIdText;
    TextView ownerNameText;
    ImageView ownerAvatarView;

    View adminSettingRow;
    TextView adminLabelText;
    LinearLayout adminListLayout;

    LinearLayout enterWayRow;
    TextView enterWayText;
    ImageView enterWayArrow;

    CheckBox blockCheckBox;
    Button inviteButton;

    View exitRow;
    View quitRow;
    View removeAdminRow;

    ImageView leftIcon;
    ImageView rightIcon;

    /**
     * Stays 0 until onCreate runs, and becomes -1 when the intent carries neither circle-id extra.
     */
    private long circleId = 0;
    private int gameId = 0;
    private InfoStateView stateView;
    /**
     * Null until the first successful CircleSettingScene response has been parsed. It is replaced
     * only by a later retry that succeeds.
     */
    private CircleManagerData circleData;

    /**
     * Choosing option 1 starts quitCircle straight away, with no confirmation dialog. The progress
     * shown here is hidden inside quitCircle's callback.
     */
    private void showExitMenu() {
        OptionDialogHelper.showOptions(this, exitMenuItems, which -> {
            if (which == 1) {
                showProgress("正在退出...");
                quitCircle();
            }
        });
    }

    /**
     * Option 1 previews the current avatar. Option 2 opens the camera only after the camera
     * permission is granted. Option 3 goes through the storage-permission check in pickFromAlbum.
     * A denied permission does nothing.
     */
    private void showAvatarMenu() {
        OptionDialogHelper.showOptions(this, avatarMenuItems, which -> {
            switch (which) {
                case 1:
                    showAvatarPreview(circleData.mAvatar);
                    break;
                case 2:
                    GameHelperPermissionHelper.requestCameraPermission(CircleManagerActivity.this, new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onGranted() {
                            openCamera();
                        }
                        @Override
                        public void onDeny(boolean userChooseNotAlert) {
                        }
                    });
                    break;
                case 3:
                    pickFromAlbum();
                    break;
            }
        });
    }

    /**
     * One listener serves every clickable view and dispatches on the view id. bindCircleData
     * decides which views get it, and the role checks inside repeat those gates.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            int id = v.getId();
            if (id == IdRes.backButtonId) {
                finish();
            } else if (id == IdRes.ownerIconId) {
                // Both owners and members get the exit menu from this view.
                if (circleData.isOwner || circleData.isMember) {
                    showExitMenu();
                }
            } else if (id == IdRes.primaryButtonId) {
                if (circleData.isMember) {
                    confirmQuitCircle();
                }
            } else if (id == IdRes.bannerImageId) {
                // The owner gets the change-avatar menu; everyone else can only preview the image.
                if (circleData == null) {
                    return;
                }
                if (circleData.isOwner) {
                    showAvatarMenu();
                } else {
                    showAvatarPreview(circleData.mAvatar);
                }
            } else if (id == IdRes.bodyLayoutId) {
                // Opens the description editor with the current text and the server's word limit.
                // The result returns under request code 30004 and is handled in onActivityResult.
                Intent descIntent = new Intent(CircleManagerActivity.this, CircleEditActivity.class);
                descIntent.putExtra("text", descText.getText().toString());
                if (circleData != null) {
                    descIntent.putExtra("descMaxWc", circleData.mDescMaxWc + "");
                } else {
                    descIntent.putExtra("descMaxWc", "");
                }
                startActivityForResult(descIntent, 30004);
            } else if (id == IdRes.shareIconId) {
                // Opens the member list with the three role flags and this screen's gameId. The
                // value 3 is passed as given.
                ChatMembersActivity.startCircleMembersWithManager(
                        CircleManagerActivity.this, circleData.mCircleId,
                        3,
                        circleData.isOwner, circleData.isMember, circleData.isManager, gameId);
            } else if (id == IdRes.levelLayoutId) {
                // Opens the join-mode chooser with the current mode preselected. The choice
                // returns under request code 30005 under the same extra key.
                Intent intent = new Intent(CircleManagerActivity.this, CircleEnterWayActivity.class);
                intent.putExtra("CIRCLE_CURRENT_SELECT", circleData.mEnterWay);
                startActivityForResult(intent, 30005);
            } else if (id == IdRes.shareButtonId) {
                // Builds a share dialog that invites friends to this circle. It uses the circle
                // avatar as the image, the recommendation URL as the link and the description as
                // the summary.
                ShareDialog dialog = new ShareDialog(CircleManagerActivity.this);
                ArrayList<String> imgUrl = new ArrayList<>();
                imgUrl.add(circleData.mAvatar);
                int shareType[] = new int[] {1, 2, 3, 4, 5, 8, 10};
                String shareContent = "邀请您加入" + circleData.mCircleName;
                String shareUrl = circleData.mRecoUrl;

                // The moment and link buttons both receive the same JSON, which holds the type and
                // a param object with this circle's cleId and gameId. put only throws for a null
                // key, and these keys are literals.
                JSONObject json = new JSONObject();
                try {
                    json.put("type", 10026);
                    JSONObject param = new JSONObject();
                    param.put("cleId", circleId);
                    param.put("gameId", gameId);
                    json.put("param", param);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Bundle bundle = new Bundle();
                bundle.putInt("KEY_SHARE_DATA_TYPE", 2);
                bundle.putString("momentButton", json.toString());
                bundle.putString("linkButton", json.toString());
                bundle.putInt("SHARE_ACTION_CHANNEL", 102);

                dialog.setWebShareParams(shareType, shareContent, circleData.mCircleDescription, shareUrl, imgUrl, bundle);
                dialog.show();
            } else if (id == IdRes.avatarViewId) {
                if (circleData != null) {
                    CircleQRCodeActivity.start2(CircleManagerActivity.this, circleData.mRecoUrl);
                }
            } else if (id == IdRes.primaryIconId) {
                // removeSelfAsAdmin does its own role check before sending anything.
                removeSelfAsAdmin();
            }
        }

    };

    /**
     * Sends a block (1) or unblock (0) request whenever the checkbox is toggled. A success needs
     * no UI change because the box already shows the new state.
     */
    private CompoundButton.OnCheckedChangeListener blockChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            BaseNetScene scene = new ShieldMomentNetScene(circleId, isChecked ? 1 : 0, gameId);
            scene.setCallback(new SceneResultListener() {

                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataObj, Object extra) {
                    if (errType == 0 && errCode == 0) {
                        return;
                    }

                    // Skips the rollback once the activity is destroyed, so no views are touched
                    // after teardown.
                    if (isDestroyed_()) {
                        return;
                    }

                    TGTToast.showToast(errMsg + "");
                    runOnUiThread(new Runnable() {

                        @Override
                        public void run() {
                            // The listener is detached while the old state is restored, so the
                            // revert does not fire another ShieldMomentNetScene and then
                            // re-attached.
                            blockCheckBox.setOnCheckedChangeListener(null);
                            blockCheckBox.setChecked(!isChecked);
                            blockCheckBox.setOnCheckedChangeListener(blockChangeListener);
                        }

                    });
                }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }

    };

    /**
     * Handles picking, capturing and cropping. onCreate sets crop mode 2, and results for request
     * codes 10001–10003 are forwarded to it from onActivityResult.
     */
    private ClipImageCallback photoPicker = new ClipImageCallback(this);
    /**
     * Receives the final file path after cropping and starts the compress-and-upload chain.
     */
    private ClipImageCallback2 photoCallback = new ClipImageCallback2() {
        @Override
        public void onPhotoResult(int requestCode, String filePath) {
            uploadPickedImage(filePath);
        }
    };

    /**
     * Replaced every time a signing response carries a non-empty sign. Otherwise the previous
     * client, or null, is used for the upload.
     */
    private COSClient cosClient;
    private List<UploadFile> uploadImages = new ArrayList<>();

    /**
     * Compresses a single picked image into a per-user, per-game cache folder and hands the result
     * to uploadCompressedImages. An empty path returns before any progress is shown.
     */
    private void uploadPickedImage(String filePath) {
        if (TextUtils.isEmpty(filePath)) {
            return;
        }

        long uid = StringUtil.parseLongSafe(AccountManager.getUserId());
        // This local gameId hides the field of the same name, so the cache path uses the account's
        // current game rather than the game id from the intent.
        int gameId = AccountMgr.getInstance().getCurrentGameId();

        List<CompressImgInfo> compressInfoList = new ArrayList<>();
        CompressImgInfo compressImgInfo = new CompressImgInfo();
        compressImgInfo.index = 0;
        compressImgInfo.srcPath = filePath;
        compressInfoList.add(compressImgInfo);

        String compressFilePath = FileUtil.getCachePath(AppContextHolder.getContext());
        // Without a cache directory the upload is dropped silently, before the progress dialog
        // appears.
        if (compressFilePath == null || TextUtils.isEmpty(compressFilePath)) {
            return;
        }
        // Example: cache "/cache" with uid 42 and game 1 gives "/cache/42/1/".
        compressFilePath = compressFilePath + "/" + uid + "/" + gameId + "/";
        File compressFile = new File(compressFilePath);
        if (!compressFile.exists()) {
            compressFile.mkdirs();
        }

        showProgress("正在提交...");
        CompressPicManager.getInstance().compressWithFlag(compressInfoList, compressFilePath, new CompressPicManager.CompressCallback() {
            @Override
            public void onFailed(List<CompressImgInfo> failedList, int errCode, String errMsg) {
                // Every compression failure hides the progress, but only error codes 5 and 1 show
                // the message.
                hideProgress();
                if (errCode == 5) {
                    showToast(errMsg);
                } else if (errCode == 1) {
                    showToast(errMsg);
                }
            }

            @Override
            public void onSuccess(List<CompressImgInfo> successList) {
                // asOriginal = true makes the upload use the compressed output files.
                uploadCompressedImages(successList, true);
            }
        }, true);
    }

    /**
     * Rebuilds uploadImages with one UploadFile per compressed image, requests an upload signature
     * for them, and on success starts uploadAvatarImages. The list is cleared first so files from
     * an earlier attempt are not uploaded again.
     */
    private void uploadCompressedImages(List<CompressImgInfo> compressInfoList, boolean asOriginal) {
        uploadImages.clear();
        long uid = StringUtil.parseLongSafe(AccountManager.getUserId());
        int gameId = AccountMgr.getInstance().getCurrentGameId();
        for (int i = 0; i < compressInfoList.size(); i++) {
            CompressImgInfo imgInfo = compressInfoList.get(i);
            UploadFile file = new UploadFile();
            file.index = i;
            file.width = imgInfo.width;
            file.height = imgInfo.height;
            // asOriginal picks the compressed outPath; otherwise the untouched source path is
            // used.
            if (asOriginal) {
                file.filePath = imgInfo.outPath;
            } else {
                file.filePath = imgInfo.srcPath;
            }
            // The remote name is derived from a hash of the local path, so the same path always
            // maps to the same name. Example: uid 42, game 1 gives "/42/1/<hash>.jpg".
            file.destPath = "/" + uid + "/" + gameId + "/" + FileHashHelper.hashString(file.filePath) + ".jpg";
            uploadImages.add(file);
        }
        CheckSignManager.requestSign(uploadImages, "" + uid, gameId, 4, new CheckSignManager.SignCallback() {
            @Override
            public void onFailed(String errorMsg) {
                hideProgress();
                showToast(errorMsg);
            }

            @Override
            public void success(List<UploadFile> retUploadImgs, String sign) {
                // A null result ends the flow with the progress hidden and no message.
                if (retUploadImgs == null) {
                    hideProgress();
                    return;
                }
                // The signing response replaces the list, and uploadAvatarImages then uploads
                // these returned entries.
                uploadImages = retUploadImgs;
                if (!(sign == null || TextUtils.isEmpty(sign))) {
                    COSConfig config = new COSClientConfig();
                    config.setEndPoint(COSEndPoint.COS_GZ);
                    // The client tag is a class name plus the current time in milliseconds, so
                    // each new client gets its own tag.
                    cosClient = new COSClient(getApplicationContext(), sign, config, SubmitMomentActivity.class.getName() + System.currentTimeMillis());
                }
                uploadAvatarImages();
            }
        });
    }

    /**
     * Uploads every prepared file, from index 0 to size, and finishes in one of three ways: upload
     * failure, success, or an expired signature followed by a retry. An empty list only hides the
     * progress.
     */
    private void uploadAvatarImages() {
        long uid = StringUtil.parseLongSafe(AccountManager.getUserId());
        int gameId = AccountMgr.getInstance().getCurrentGameId();
        if (uploadImages.size() > 0) {
            UploadFileManager.uploadImages(this, cosClient, uploadImages, 0, uploadImages.size(), new UploadFileManager.UploadResultListener() {

                @Override
                public void signOutOfDate(final List<UploadFile> failedList, List<UploadFile> currentfailedList) {
                    // the retry upload reports back to this same listener
                    final UploadFileManager.UploadResultListener resultListener = this;
                    // Requests a fresh signature for just the files that failed.
                    CheckSignManager.requestSign(failedList, "" + uid, gameId, 1, new CheckSignManager.SignCallback() {
                        @Override
                        public void onFailed(String errorMsg) {
                            hideProgress();
                        }

                        @Override
                        public void success(List<UploadFile> retUploadImgs, String sign) {
                            if (retUploadImgs == null) {
                                hideProgress();
                                return;
                            }
                            // The shared failedList object is refilled in place with the re-signed
                            // entries, and that same object is passed to the retry upload.
                            failedList.clear();
                            failedList.addAll(retUploadImgs);
                            if (!(sign == null || TextUtils.isEmpty(sign))) {
                                COSConfig config = new COSClientConfig();
                                config.setEndPoint(COSEndPoint.COS_GZ);
                                cosClient = new COSClient(getApplicationContext(), sign, config, SubmitMomentActivity.class.getName() + System.currentTimeMillis());
                            }
                            // The retry count is the total of both failed lists; for example, 1 +
                            // 0 gives 1.
                            UploadFileManager.getInstance().uploadImagesWithRetry(CircleManagerActivity.this, cosClient, failedList, currentfailedList, 2, failedList.size() + currentfailedList.size(), resultListener);
                        }
                    });
                }

                @Override
                public void uploadFailed(List<UploadFile> failedList, int errorCode, String errorMsg) {
                    hideProgress();
                    showToast(errorMsg);
                }

                @Override
                public void uploadSuccess(List<UploadFile> items) {
                    // Only the first uploaded item becomes the avatar. The new URL is written into
                    // circleData before ModifyCircleScene is built because the scene sends
                    // circleData as it stands.
                    if (items.size() > 0) {
                        final String originAvatar = circleData.mAvatar;
                        final String newAvataruri = items.get(0).resourceUrl;
                        // The header is redrawn from the local file rather than the new remote
                        // URL, so the just-uploaded image does not have to be downloaded again.
                        final String localUri = Uri.fromFile(new File(items.get(0).filePath)).toString();
                        circleData.mAvatar = newAvataruri;
                        BaseNetScene scene = new ModifyCircleScene(circleData, 1002);
                        scene.setCallback(new SceneResultListener() {
                            @Override
                            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataObj, Object extra) {
                                if (isDestroyed_()) {
                                    return;
                                }
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        hideProgress();
                                        if (errType == 0 && errCode == 0) {
                                            loadBlurredAvatar(localUri, avatarView, headerBackground);
                                        } else {
                                            TGTToast.showToast(errMsg + "");
                                            // A failed modify restores the previous avatar URL, so
                                            // circleData again matches the server.
                                            circleData.mAvatar = originAvatar;
                                        }
                                    }
                                });
                            }
                        });
                        SceneCenter.getInstance().sendWithPriority(scene);
                    } else {
                        hideProgress();
                    }
                }
            });
        } else {
            hideProgress();
        }
    }

    /**
     * Also used by the static join-mode labels, which read it only once, when the class loads.
     */
    public static String getCircleName() {
        return GameSettingCacheManager.getString("circle_name", "圈子");
    }

    /**
     * Sets up the view aliases, reads the intent, starts the first settings request, configures
     * cropping, and adjusts the header for the status bar and the game type.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = CircleManagerLayoutBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        headerBackground = binding.bannerLayout;
        avatarContainer = binding.bannerImage;
        hintView = binding.shareIcon;
        avatarView = binding.avatarView;
        nameText = binding.qrText;
        descText = binding.statusText;
        ownerActionText = binding.memberText;

        showIdText = binding.titleText;
        ownerNameText = binding.ownerName;
        ownerAvatarView = binding.ownerAvatar;

        adminSettingRow = binding.bodyLayout;
        adminLabelText = binding.levelText;
        adminListLayout = binding.qrLayout;

        enterWayRow = binding.moreLayout;
        enterWayText = binding.moreText;
        enterWayArrow = binding.memberIcon;

        blockCheckBox = binding.selectCheckBox;
        inviteButton = binding.secondaryButton;

        exitRow = binding.ownerLayout;
        quitRow = binding.primaryButton;
        removeAdminRow = binding.actionButton;

        leftIcon = binding.qrIcon;
        rightIcon = binding.logoImage;

        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        Intent intent = getIntent();
        if (intent != null) {
            // The long extra is read first. When it is missing (-1), the int extra "cleId" is
            // widened to long. When both are missing the id stays -1 and is still requested.
            circleId = intent.getLongExtra("CIRCLE_MANAGER_KEY", -1L);
            Log.d("BaseActivity", "intents:" + BundleExtKt.intentToMap(intent));
            if (circleId == -1) {
                circleId = intent.getIntExtra("cleId", -1);
            }
            // Falls back to the account's current game when the intent gives no game id.
            gameId = intent.getIntExtra("CIRCLE_MANAGER_GAMEID", AccountMgr.getInstance().getCurrentGameId());
        }

        // Shows loading and retry states over the bottom and header layouts until bindCircleData
        // runs.
        stateView = new InfoStateView(this, binding.bottomLayout, binding.headerLayout);

        requestCircleData();

        photoPicker.setCropMode(2);
        if (StatusBarUtil.hasStatusBarHeightResource(this)) {
            int defaultPadding = getResources().getDimensionPixelSize(ResDimens.headerHorizontalPadding);
            // The banner's top padding is set to the status bar height while the horizontal
            // padding is kept.
            binding.bannerContainer.setPadding(defaultPadding, StatusBarUtil.getStatusBarHeight(), defaultPadding, 0);
        }

        if (GameManager.isCFIP()) {
            leftIcon.setImageResource(ResDrawables.cfIcon);
            rightIcon.setImageResource(ResDrawables.cfIcon);
        }
    }

    /**
     * Fetches the settings. Success parses the "data" object into circleData and binds the views.
     * A response without a "data" object parses to null and closes the screen. A network or server
     * error shows a retry that calls this method again.
     */
    private void requestCircleData() {
        stateView.showProgress();

        BaseNetScene scene = new CircleSettingScene(circleId, gameId);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(final int errType, final int errCode, final String errMsg, final JSONObject responseDataObj, Object extra) {
                if (isDestroyed_()) {
                    return;
                }
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {
                        // A success without a body takes the retry branch, just like an error.
                        if (errType == 0 && errCode == 0 && responseDataObj != null) {
                            JSONObject jsonObj = responseDataObj.optJSONObject("data");
                            circleData = CircleManagerData.parseData(jsonObj, circleId, gameId);
                            if (circleData == null) {
                                TGTToast.showToast("服务器数据异常");
                                finish();
                                return;
                            }
                            stateView.hide();
                            bindCircleData();
                        } else {
                            stateView.showRetry(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    requestCircleData();
                                }
                            });
                            // Only the avatar container is wired and the avatar is hidden, since
                            // there is no data to show.
                            avatarContainer.setOnClickListener(clickListener);
                            avatarView.setVisibility(View.GONE);
                        }
                    }
                });
            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Passes picker results on to the given callback, ignoring a null one.
     */
    private void forwardPhotoResult(ClipImageCallback callback, int requestCode, int resultCode, Intent data) {
        if (callback == null) {
            return;
        }
        callback.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 10001:
            case 10002:
            case 10003:
                // Cancelled picker results are dropped, so the callback never sees them.
                if (resultCode == RESULT_OK) {
                    forwardPhotoResult(photoPicker, requestCode, resultCode, data);
                }
                break;
            case 30004:
                // Returning here has the same effect as break, because nothing follows the switch.
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                String newDescText = data.getStringExtra("text");
                // Nothing is sent when the text is unchanged. TextUtils.equals treats two nulls as
                // equal.
                if (!TextUtils.equals(newDescText, circleData.mCircleDescription)) {
                    // The old description is kept so it can be restored if ModifyCircleScene
                    // fails.
                    final String orignalDesc = circleData.mCircleDescription;
                    circleData.mCircleDescription = newDescText;
                    showProgress("正在提交...");
                    BaseNetScene scene = new ModifyCircleScene(circleData, 1003);
                    scene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataObj, Object extra) {
                            // The progress is hidden before the destroyed check, so it is
                            // dismissed either way.
                            hideProgress();
                            if (isDestroyed_()) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (errType == 0 && errCode == 0) {
                                        descText.setText(circleData.mCircleDescription);
                                    } else {
                                        circleData.mCircleDescription = orignalDesc;
                                        TGTToast.showToast(errMsg + "");
                                    }
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
                break;
            case 30005:
                if (resultCode != RESULT_OK || data == null) {
                    return;
                }
                final int originalEnterWay = circleData.mEnterWay;
                // A missing extra reads as 0. Example: original mode 1 with no extra gives 0,
                // which differs from 1, so an update to mode 0 is sent.
                final int newEnterWay = data.getIntExtra("CIRCLE_CURRENT_SELECT", 0);
                if (originalEnterWay != newEnterWay) {
                    circleData.mEnterWay = newEnterWay;
                    showProgress("正在提交...");
                    BaseNetScene scene = new ModifyCircleScene(circleData, 1005);
                    scene.setCallback(new SceneResultListener() {
                        @Override
                        public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataObj, Object extra) {
                            hideProgress();
                            if (isDestroyed_()) {
                                return;
                            }
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (errType == 0 && errCode == 0) {
                                        // The label is looked up in enterWayLabels; a mode outside
                                        // 0–2 gives a null text.
                                        enterWayText.setText(enterWayLabels.get(circleData.mEnterWay));
                                    } else {
                                        circleData.mEnterWay = originalEnterWay;
                                        TGTToast.showToast(errMsg + "");
                                    }
                                }
                            });
                        }
                    });
                    SceneCenter.getInstance().sendWithPriority(scene);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Wires listeners and sets visibility from circleData's role flags. Quit is shown only to
     * members who are not the owner, step-down only to members who are managers, and the
     * owner-only actions (action text, join-mode arrow and row) only to the owner.
     */
    private void bindCircleData() {
        avatarContainer.setOnClickListener(clickListener);
        exitRow.setOnClickListener(clickListener);
        // INVISIBLE keeps the hint view's space in the layout while hiding it.
        hintView.setVisibility(View.INVISIBLE);

        boolean showQuitRow = circleData.isMember && !circleData.isOwner;
        quitRow.setVisibility(showQuitRow ? View.VISIBLE : View.INVISIBLE);
        if (showQuitRow) {
            quitRow.setOnClickListener(clickListener);
        }

        if (circleData.isMember && circleData.isManager) {
            removeAdminRow.setVisibility(View.VISIBLE);
            removeAdminRow.setOnClickListener(clickListener);
        } else {
            removeAdminRow.setVisibility(View.GONE);
        }

        // Loads the avatar and fills the header background with a blurred copy of it.
        loadBlurredAvatar(circleData.mAvatar, avatarView, headerBackground);
        avatarView.setVisibility(View.VISIBLE);
        avatarView.setOnClickListener(clickListener);

        nameText.setText(circleData.mCircleName);
        descText.setText(circleData.mCircleDescription);

        if (circleData.isOwner) {
            ownerActionText.setVisibility(View.VISIBLE);
            ownerActionText.setOnClickListener(clickListener);
        } else {
            ownerActionText.setVisibility(View.GONE);
        }

        showIdText.setText(circleData.showCleId + "");

        if (circleData.mOwner != null) {
            ownerNameText.setText(circleData.mOwner.f_nickname);
            ImageLoader.displayImage(circleData.mOwner.f_avatar, ownerAvatarView, VangoghConfigs.primaryConfig);
        }

        if (circleData.isOwner) {
            adminLabelText.setText("设置管理员");
        } else {
            adminLabelText.setText("管理员");
        }
        adminSettingRow.setOnClickListener(clickListener);
        // An empty admin list leaves its space reserved (INVISIBLE). Otherwise up to three avatars
        // are filled in.
        if (circleData.mAdminList == null || !(circleData.mAdminList.size() > 0)) {
            adminListLayout.setVisibility(View.INVISIBLE);
        } else {
            adminListLayout.setVisibility(View.VISIBLE);
            refreshAdminAvatars();
        }

        enterWayText.setText(enterWayLabels.get(circleData.mEnterWay));
        if (circleData.isOwner) {
            enterWayArrow.setVisibility(View.VISIBLE);
            enterWayRow.setOnClickListener(clickListener);
        } else {
            enterWayArrow.setVisibility(View.GONE);
        }

        // The checkbox state is set before the listener is attached, so showing the initial value
        // does not send a ShieldMomentNetScene.
        if (circleData.mBlock) {
            blockCheckBox.setChecked(true);
        } else {
            blockCheckBox.setChecked(false);
        }
        blockCheckBox.setOnCheckedChangeListener(blockChangeListener);

        inviteButton.setOnClickListener(clickListener);
        // The labels below are built from the configurable circle name.
        String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
        final TextView circleIdLabel = findViewById(IdRes.circleIdLabelId);
        circleIdLabel.setText(circleName + "ID");

        //所有者和加入方式文案
        final TextView ownerLabel = findViewById(IdRes.ownerLabelId);
        final TextView enterWayLabel = findViewById(IdRes.enterWayLabelId);
        // DNF games get different wording for the owner and join-mode labels.
        if (GameManager.isDNFIP()) {
            ownerLabel.setText("所有者");
            enterWayLabel.setText("加入方式");
        }

        final TextView blockLabel = findViewById(IdRes.blockLabelId);
        blockLabel.setText("屏蔽" + circleName + "动态");

        final SkinButton shareBtn = findViewById(IdRes.shareButtonId);
        shareBtn.setText("向好友推荐该" + circleName);

        final SkinButton quitBtn = findViewById(IdRes.primaryButtonId);
        quitBtn.setText("退出" + circleName);

        // CF-type gather games hide these two rows.
        if (GameManager.getInstance().isCFTypeGatherGame(AccountMgr.getInstance().getCurrentGameId())) {
            findViewById(IdRes.hiddenRowOneId).setVisibility(View.GONE);
            findViewById(IdRes.hiddenRowTwoId).setVisibility(View.GONE);
        }
    }

    /**
     * Only the positive button leads to quitCircle. No progress is shown on this path, unlike the
     * exit menu.
     */
    private void confirmQuitCircle() {
        CommonDialogFactory.createMessageDialog(this, null, String.format("确定退出%s吗？", GameSettingCacheManager.getString("circle_name", "圈子")),
                "确定", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (which == DialogInterface.BUTTON_POSITIVE) {
                            quitCircle();
                        }
                    }
                });
    }

    /**
     * Sends the leave request for the current user. On success it notifies listeners twice:
     * EXIT_CIRCLE_EVENT with a map holding cleId, and ON_LEAVE_CIRCLE_SUCCESS with the raw id. It
     * also updates the moment cache, refreshes the circle list via GameCircleScene and finishes
     * with RESULT_OK.
     */
    private void quitCircle() {
        BaseNetScene scene = new LeaveCircleScene(circleId, StringUtil.parseLongSafe(AccountManager.getUserId()), true);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataObj, Object extra) {
                hideProgress();
                String circleName = GameSettingCacheManager.getString("circle_name", "圈子");
                if (errType == 0 && errCode == 0) {
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("cleId", circleId);
                    EventCenter.getInstance().postEventWithData(EventId.EXIT_CIRCLE_EVENT, map);
                    TGTToast.showToast(String.format("退出%s成功", circleName));
                    CircleMomentManager.getInstance(CircleManagerActivity.this).quitCircleUpdateData(circleId);
                    SceneCenter.getInstance().sendWithPriority(new GameCircleScene());
                    EventCenter.getInstance().postEventWithData(EventId.ON_LEAVE_CIRCLE_SUCCESS, circleId);
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Shows the server's message when there is one, and the default failure text
                    // otherwise.
                    TGTToast.showToast(TextUtils.isEmpty(errMsg)? String.format("退出%s失败", circleName): errMsg);
                }
            }

        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Runs when the locally stored circle has admin level 1 or the server data marks the user as a
     * manager and member. On success it clears the local manager role, removes the user's own
     * admin entry, refreshes the admin row and posts QUIT_CIRCLE_ADMIN_EVENT.
     */
    private void removeSelfAsAdmin() {
        final Circle circle = CircleManager.getInstance().getCirclesByCircleId(circleId);
        if ((circle != null && circle.f_adminLevel == 1) || (circleData.isManager && circleData.isMember)) {
            BaseNetScene scene = new RemoveCircleAdminScene(circleId);
            scene.setCallback(new SceneResultListener() {
                @Override
                public void onNetEnd(int errType, int errCode, String errMsg, JSONObject responseDataObj, Object extra) {
                    if (errType == 0 && errCode == 0) {
                        if (circleData != null) {
                            circleData.isManager = false;
                            // Finds the first admin entry whose id matches the current user. The
                            // entry is removed after the loop, so the list is not changed while it
                            // is being iterated.
                            if (!(circleData.mAdminList == null || circleData.mAdminList.isEmpty())) {
                                AppContact comtact = null;
                                Iterator<AppContact> itr = circleData.mAdminList.iterator();
                                while (itr.hasNext()) {
                                    AppContact admin = itr.next();
                                    if (admin != null && admin.f_userId == AccountManager.getUserIdAsLong()) {
                                        comtact = admin;
                                        break;
                                    }
                                }
                                if (comtact != null) {
                                    circleData.mAdminList.remove(comtact);
                                }
                            }
                            // View changes are posted to the UI thread, as in the other scene
                            // callbacks.
                            ThreadPool.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (!(circleData.mAdminList == null || circleData.mAdminList.size() <= 0)) {
                                        adminListLayout.setVisibility(View.VISIBLE);
                                        refreshAdminAvatars();
                                    } else {
                                        adminListLayout.setVisibility(View.INVISIBLE);
                                    }
                                    removeAdminRow.setVisibility(View.GONE);
                                    TGTToast.showToast("已卸任管理员", 0);
                                }
                            });
                        }
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("cleId", circleId);
                        EventCenter.getInstance().postEventWithData(EventId.QUIT_CIRCLE_ADMIN_EVENT, map);

                        // The cached Circle is demoted both in storage and in the moment manager's
                        // in-memory copy, so both agree that the user is no longer an admin.
                        if (circle != null && circle.f_adminLevel == 1) {
                            circle.f_adminLevel = 0;
                            circle.f_adminApplyStatus = 0;
                            CircleStorage.getInstance().addOrUpdate(circle);
                            Circle pageCircle = CircleMomentManager.getInstance(CircleManagerActivity.this).getMyCircleByid(circle.f_circleId);
                            pageCircle.f_adminLevel = 0;
                            pageCircle.f_adminApplyStatus = 0;
                        }
                    }
                }

            });
            SceneCenter.getInstance().sendWithPriority(scene);
        }
    }

    /**
     * Opens the album only after the storage permission is granted; a denial does nothing.
     */
    private void pickFromAlbum() {
        GameHelperPermissionHelper.requestStoragePermission(this, new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                openAlbum();
            }

            @Override
            public void onDeny(boolean userChooseNotAlert) {
            }
        });
    }

    /**
     * The callback is set before picking starts, so the cropped result reaches photoCallback.
     */
    public void openAlbum() {
        photoPicker.setCallback(photoCallback);
        photoPicker.pickFromAlbum();
    }

    public void openCamera() {
        photoPicker.setCallback(photoCallback);
        photoPicker.takePhoto();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


    /**
     * Loads imageUrl into avatarView and, once the bitmap arrives, blurs it with radius 18 and
     * sets it as the background of the given view. A null bitmap, or one with an unknown config,
     * leaves the background as it was.
     */
    public static void loadBlurredAvatar(String imageUrl, final ImageView avatarView, final View background) {
        ImageLoader.loadImage(imageUrl, avatarView, null, new ViewImageListener(avatarView) {
            @Override
            public void onBitmapLoaded(String url, View view, Bitmap bitmap) {
                if (bitmap == null || bitmap.getConfig() == null) {
                    return;
                }
                long start = System.currentTimeMillis();
                Bitmap blurredBitmap = BitmapBlurUtil.renderScriptBlur(AppContextHolder.getContext(), bitmap, 18);
                // Logs how long the blur took, in milliseconds.
                Logger2.errorWithTag("datata", "time = " + (System.currentTimeMillis() - start));
                background.setBackground(new BitmapDrawable(blurredBitmap));
            }
        });
    }

    /**
     * Opens the image viewer on a one-item list starting at index 0.
     */
    private void showAvatarPreview(String imageUrl) {
        ArrayList<ImgUri> imgUris = new ArrayList<>();
        imgUris.add(new ImgUri("0", imageUrl + ""));
        HeadPagerActivity.launchImageList(CircleManagerActivity.this, 0, false, imgUris);
    }

    /**
     * Hides all three admin slots, then fills them in list order. Admins after the third are not
     * shown. Example: two admins make slots one and two visible and leave slot three gone.
     */
    private void refreshAdminAvatars() {
        ImageView avatarOne = adminListLayout.findViewById(IdRes.adminAvatarOneId);
        ImageView avatarTwo = adminListLayout.findViewById(IdRes.adminAvatarTwoId);
        ImageView avatarThree = adminListLayout.findViewById(IdRes.adminAvatarThreeId);
        avatarOne.setVisibility(View.GONE);
        avatarTwo.setVisibility(View.GONE);
        avatarThree.setVisibility(View.GONE);
        for (int i = 0; i < circleData.mAdminList.size(); i++) {
            ImageView avatar = null;
            AppContact admin = circleData.mAdminList.get(i);
            if (i == 0) {
                avatar = avatarOne;
            }
            if (i == 1) {
                avatar = avatarTwo;
            }
            if (i == 2) {
                avatar = avatarThree;
            }
            if (avatar != null) {
                avatar.setVisibility(View.VISIBLE);
                ImageLoader.displayImage(admin.f_avatar, avatar, VangoghConfigs.primaryConfig);
            }
        }
    }


}

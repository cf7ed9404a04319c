/*
 * Runs a question-style moment composer: the user enters a title and body, attaches up to nine
 * images or one video, picks tags, and publishes through MomentPublishScene. imageList always ends
 * with an add-placeholder item (isAddView) while it has room, so every picker result is inserted
 * before it, or replaces it once the list reaches nine entries. Media is requested through
 * onMenuOptionSelected and permission callbacks, and results come back in onActivityResult by
 * request code (0 camera, 1 gallery, 3 picture router, 4 recorder, 5 system video picker).
 * Choosing a video writes PUBLISH_MODE 2 into the activity intent and re-runs onVideoRemoved,
 * which switches the view to the video preview. Publishing goes submit, then
 * submitByMode, then either image upload followed by publishMoment, or publishVideo (sign request,
 * upload, publish).
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.tencent.base.ui.ResultCallback;
import com.tencent.bible.skin.SkinResources;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.R;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.global.MmkvPrefs;
import com.tencent.gamehelper.manager.CircleManager;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.model.MomentPersonalData;
import com.tencent.gamehelper.model.RecommentCircle;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.netscene.MomentPublishScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.VideoUploadSignScene;
import com.tencent.gamehelper.router.HonorPicRouter;
import com.tencent.gamehelper.router.PageRouter;
import com.tencent.gamehelper.stat.GameStat;
import com.tencent.gamehelper.ui.chat.emoji.EmojiParser;
import com.tencent.gamehelper.ui.chat.emoji.TextLink;
import com.tencent.gamehelper.ui.moment.model.MomentConfig;
import com.tencent.gamehelper.ui.moment.model.MomentImage;
import com.tencent.gamehelper.ui.moment.video.MomentVideoActivity;
import com.tencent.gamehelper.ui.moment.view.MomentQATagView;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.uploadimage.UploadFile;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.ImageUtil;
import com.tencent.gamehelper.utils.NavBarUtils;
import com.tencent.gamehelper.utils.SoftKeyboardUtils;
import com.tencent.gamehelper.utils.StringBytesUtils;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.ugcupload.demo.videoupload.b_2;
import com.tencent.ugcupload.demo.videoupload.c_2;
import com.tencent.ugcupload.demo.videoupload.d_2;

import java.io.File;
import java.io.FileInputStream;
import java.net.URI;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SubmitQAMomentFragment extends SubmitMomentBaseFragment implements View.OnClickListener {
    /**
     * Log tag built from this fragment's name plus the host activity's simple name, used by every
     * TLog call in the video paths.
     */
    private static final String TAG3 = "SubmitQAMomentFragment|" + SubmitMomentActivity.class.getSimpleName();
    /**
     * Fixed path in the camera temp directory; each video picked from the system picker has its
     * first frame written here, overwriting the previous one, and the path becomes the video
     * cover.
     */
    private static final String THUMBNAIL_PATH = DirManager.getCameraTempDir() + "momentlocalvideothumbnail.jpg";
    /**
     * 用于从系统相机app获取数据
     */
    private File cameraFile;
    private int maxWordNum;

    /**
     * Body editor; its text, emoji spans and at-user ids are read at publish time and written into
     * the saved instance state.
     */
    private MomentInputComponent inputComponent2;

    private View topicContainer;
    private TextView topicText;
    private View topicClearView;

    private TextView countText;

    private MomentQATagView tagView;

    private View videoContainer;

    private EditText titleEdit;
    private TextView titleHint;

    private String circleContent;
    /**
     * Read from the is_from_team_code extra; when true, circle_content is inserted at the start of
     * the body in initFromIntent.
     */
    private boolean fromTeamCode = false;
    /**
     * Visibility value, restored from saved state with a default of 1; getPublishType maps 1 to 1
     * and every other value to 2, while the video path passes this raw value.
     */
    private int permission = 1;
    /**
     * 12 for text and image posts, 13 once onVideoRemoved enters video mode; submitByMode sets it
     * back to 12 before an image publish.
     */
    private int publishFlag = 12;
    /**
     * Tag filter read from PUBLISH_TAGS_IDS and handed to tagView.loadTags; 0 when the extra is
     * absent.
     */
    private int publishTagIds = 0;
    /**
     * Comes from the param_type extra or a request-10 result; the value "1" makes
     * onPublishRequested show the game label dialog before submitting.
     */
    private String paramType;

    /**
     * Link view bound in bindContentViews; its clicks go to onClick, which opens the help page.
     */
    private View questionLink;

    /**
     * 话题被点击
     */
    private MomentInputComponent.TopicPickerListener inputListener = new MomentInputComponent.TopicPickerListener() {
        // Returning false means the input component never blocks the topic picker.
        @Override
        public boolean shouldBlockTopicPicker() {
            return false;
        }

        // A link with non-empty info shows the topic chip; anything else hides it and clears its
        // text, so prependTopic and the span shifts in publishMoment add nothing.
        @Override
        public void onGatherGameEmojiInput(TextLink textLink) {
            if (textLink != null && !TextUtils.isEmpty(textLink.info)) {
                showTopicTag(textLink.info);
            } else {
                topicContainer.setVisibility(View.GONE);
                topicText.setText("");
            }
        }
    };

    /**
     * Inserts the chip's topic text at the very start of the body with no separator, e.g. topic
     * "#Q#" and body "hi" give "#Q#hi"; an empty topic returns the body unchanged.
     */
    private String prependTopic(String text) {
        StringBuilder builder = new StringBuilder(text);
        String topic = topicText.getText().toString();
        if (!TextUtils.isEmpty(topic)) {
            builder.insert(0, topic);
        }
        return builder.toString();
    }

    /**
     * Always returns a one-element array holding the cirId of the last circle whose type is 1; if
     * the circle list is null or has no such circle the element stays 0.
     */
    public static long[] getCircleIds() {
        long[] cirIds = new long[1];
        List<RecommentCircle> circleList = CircleManager.getInstance()
                .getAllCircles();
        if (circleList != null) {
            for (RecommentCircle circle : circleList) {
                if (circle != null && circle.type == 1) {
                    cirIds[0] = circle.cirId;
                }
            }
        }
        return cirIds;
    }

    /**
     * Normalises the permission field: 1 stays 1, every other value becomes 2.
     */
    public Integer getPublishType() {
        if (permission == 1) {
            return permission;
        } else {
            return 2;
        }
    }

    /**
     * Always returns null, so the image publish scene receives a null topic id.
     */
    private Integer getTopicId() {
        return null;
    }

    public Integer getDefaultType() {
        return 1;
    }

    /**
     * Runs on every global layout pass, but resizes the bottom panel only while the soft keyboard
     * is showing, so the panel takes the keyboard's place.
     */
    @Override
    protected void onGlobalLayoutChanged() {
        if (isFragmentInvalid())
            return;
        if (SoftKeyboardUtils.isSoftKeyboardShowing(getActivity().findViewById(android.R.id.content))) {
            // 高度计算策略
            Rect rect = new Rect();
            rootView.getWindowVisibleDisplayFrame(rect);
            int displayHeight = rect.bottom;
            float actionBarHeight = AppContextHolder.getContext().getResources().getDimension(R.dimen.action_bar_height);

            // Height equals screen height minus the bottom of the visible frame, plus the
            // navigation bar height and the action bar dimension; e.g. screen 2340, visible bottom
            // 1440, no nav bar, action bar 144 gives 1044.
            int h = (int) (NavBarUtils.getScreenHeight(getContext()) - displayHeight + getNavigationBarHeight() + actionBarHeight);

            ViewGroup.LayoutParams layoutParams = bottomPanel.getLayoutParams();
            layoutParams.height = h;
            bottomPanel.setLayoutParams(layoutParams);
        }
    }

    /**
     * Toggles the emoji panel and always hides the keyboard, so panel and keyboard are never both
     * up after this call.
     */
    @Override
    protected void toggleEmojiPanel() {
        if (emojiPanel.getVisibility() == View.VISIBLE) {
            emojiPanel.setVisibility(View.GONE);
        } else {
            emojiPanel.setVisibility(View.VISIBLE);
        }
        SoftKeyboardUtils.hideSoftKeyboard(inputComponent);
    }

    /**
     * Picks which media options to offer: a tip dialog when a video is already attached, the full
     * menu (1 record, 2 local video, 3 photo, 4 album) only under the advanced recommend flag with
     * no images yet, otherwise photo and album only.
     */
    @Override
    protected void openMediaPicker() {
        boolean isAdvancedRecommendGame = MomentConfig.getRecommendFlag() == 1;
        // isLinkOnly is true while the video preview is visible; a video post accepts no further
        // media, so only the tip dialog is shown.
        if (isLinkOnly()) {
            // The dialog is attached to the activity's fragment manager, so it is shown only while
            // the activity is alive and not finishing.
            if (getActivity() != null && !isFragmentInvalid() && !getActivity().isFinishing()) {
                final CustomDialogFragment dialog = new CustomDialogFragment();
                dialog.setTitleText("提示");
                dialog.setMessage(getString(R.string.has_video_tips));
                dialog.setSingleButton(true);
                dialog.setCancelText("知道了");
                dialog.setCancelClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                dialog.show(getActivity().getSupportFragmentManager(), "has_video_tips");
            }
        } else if (isAdvancedRecommendGame) {
            // A size of 1 means only the add placeholder is present, so video options are still
            // allowed; once an image exists, videos can't be mixed in.
            if (imageList.size() <= 1) {
                showMediaSourceMenu(new int[]{1, 2, 3, 4});
            } else {
                // If the last entry is not the placeholder the list already holds nine images, so
                // the user gets a toast instead of a menu.
                if (imageList != null && imageList.size() > 0) {
                    MomentImage momentImage = (MomentImage) imageList.get(imageList.size() - 1);
                    if (momentImage != null && !momentImage.isAddView) {
                        TGTToast.showToast("图片已达上限", Toast.LENGTH_SHORT);
                        return;
                    }
                }
                showMediaSourceMenu(new int[]{3, 4});
            }
        } else {
            // Same capacity check as the advanced branch: a list whose last item is a real image
            // is full.
            if (imageList != null && imageList.size() > 0) {
                MomentImage momentImage = (MomentImage) imageList.get(imageList.size() - 1);
                if (momentImage != null && !momentImage.isAddView) {
                    TGTToast.showToast("图片已达上限", Toast.LENGTH_SHORT);
                    return;
                }
            }
            showMediaSourceMenu(new int[]{3, 4});
        }
    }

    /**
     * 拉取个人信息成功
     */
    @Override
    protected void onPersonalDataLoaded(MomentPersonalData data) {
        super.onPersonalDataLoaded(data);
    }

    /**
     * 获取虚拟按键的高度
     */
    public int getNavigationBarHeight() {
        // Compares the usable display height with the real display height; the difference, e.g.
        // 2400 real minus 2280 usable gives 120, is returned only when hasNavigationBar reports no
        // visible navigation bar background, otherwise 0.
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);
        int usableHeight = metrics.heightPixels;
        getActivity().getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
        int realHeight = metrics.heightPixels;
        if (realHeight > usableHeight && !hasNavigationBar()) {
            int navigationBarHeight = realHeight - usableHeight;
            return navigationBarHeight;
        }
        return 0;
    }

    /**
     * Menu options map to media actions; the activity cast is needed only by option 5, and a
     * denied permission does nothing.
     */
    @Override
    protected void onMenuOptionSelected(int option) {
        SubmitMomentActivity activity = (SubmitMomentActivity) getActivity();

        switch (option) {
            // Recording needs both camera and microphone permission before recordVideo launches
            // the recorder with request code 4.
            case 1:// 录像
                String[] camera = new String[]{
                        "android.permission.CAMERA",
                        "android.permission.RECORD_AUDIO"
                };
                GameHelperPermissionHelper.requestPermission(getActivity(), "相机、录音", camera, getContext().getResources().getString(R.string.camera_audio_permission_tip), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        recordVideoWithPermission();
                    }

                    @Override
                    public void onDeny(boolean neverAsk) {

                    }
                });
                break;
            // Local video sets the pending type to 2 and goes straight to handlePendingPick,
            // without the storage permission request used for the album.
            case 2:// 本地视频
                mediaType = 2;
                handlePendingPick();
                break;
            case 3:// 拍照
                GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        takePhotoWithPermission();
                    }

                    @Override
                    public void onDeny(boolean neverAsk) {

                    }
                });
                break;
            // The album goes through the storage permission first; handlePendingPick reads
            // mediaType only after the grant, which is why the type is stored in a field.
            case 4:// 相册
                mediaType = 1;
                checkCameraPermission();
                break;
            case 5:
                // When the last entry is the placeholder, 10 minus the list size equals the free
                // slots, e.g. size 4 (three images plus placeholder) allows 6; a full list passes
                // 0. The result arrives as request code 3.
                HonorPicRouter.openPicker(activity, 3,
                        ((MomentImage) imageList.get(imageList.size() - 1)).isAddView ? 10 - imageList.size() : 0);
                break;
        }
    }

    /**
     * Treats a missing, gone or invisible navigationBarBackground view as no navigation bar.
     */
    public boolean hasNavigationBar() {
        View v = getActivity().findViewById(android.R.id.navigationBarBackground);
        if (v == null) {
            return false;
        }
        int visibility = v.getVisibility();
        if (visibility == View.GONE || visibility == View.INVISIBLE) {
            return false;
        }
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.moment_submit_layout;
    }

    /**
     * Whitespace-only titles fail because the text is trimmed before the emptiness check; e.g. "
     * " shows the same toast as an empty title.
     */
    private boolean checkTitle() {
        Editable title = titleEdit.getText();
        if (title == null) {
            showToast("请输入问题标题");
            return false;
        } else if (TextUtils.isEmpty(title.toString().trim())) {
            showToast("请输入问题标题");
            return false;
        } else {
            return true;
        }
    }

    @Override
    protected void submit() {
        // Validation comes first; a failed title check leaves the submit button enabled because it
        // is disabled only in submitByMode.
        if (!checkTitle()) {
            return;
        }
        // With param type "1" the publish continues from the label dialog's dismiss callback,
        // whichever way the dialog closes; otherwise the stored gameIds value that publishMoment
        // reads is cleared to an empty string.
        if ("1".equals(paramType)) {
            //打开对应的游戏选择
            SetGameLabelDialog labelDialog = new SetGameLabelDialog(getActivity());
            labelDialog.setTitle("选择发表内容所属游戏");
            labelDialog.setOnClickListener(new SetGameLabelDialog.OnGameLabelDismissListener() {
                @Override
                public void onDismissed() {
                    submitByMode();
                }
            });
            labelDialog.show();
        } else {
            MmkvPrefs.getDefault().putStringSync("gameIds", "");
            submitByMode();
        }
    }

    /**
     * Disables the submit button before any upload starts; the video path re-enables it when its
     * progress dialog is dismissed. hasLotteryTag is reset for both paths.
     */
    private void submitByMode() {
        Log.d("VOTE_TEST", "mPublishMode:" + publishMode);
        submitButton.setEnabled(false);
        hasLotteryTag = false;
        // Any mode other than 2 is treated as a text or image post, with publishFlag forced back
        // to 12.
        if (publishMode != 2) {
            publishFlag = 12;
            uploadImagesThenPublish();
        } else {
            publishVideo();
        }
    }

    /**
     * 请求拍照
     */
    private void takePhoto() {
        // Creates a temp image file, exposes it through the app's FileProvider authority as the
        // camera output, and starts the camera with request code 0; onActivityResult reads the
        // photo back through cameraFile.
        if (isFragmentInvalid())
            return;
        final Context context = getActivity();
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Without an activity that handles image capture, only a toast is shown and cameraFile is
        // left untouched.
        if (intent.resolveActivity(context.getPackageManager()) != null) {
            cameraFile = DirManager.createTempImageFile();
            if (cameraFile == null || !cameraFile.exists()) {
                showToast(getString(R.string.create_image_file_failed));
            } else {
                Uri cameraUri = FileProvider.getUriForFile(getActivity(), FileUtil.getFileProviderAuthority(getActivity()), cameraFile);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                startActivityForResult(intent, 0);
            }
        } else {
            showToast(getString(R.string.no_camera_app));
        }
    }

    /**
     * 请求录像
     */
    private void recordVideo() {
        // Duration limits come from preferences in seconds; missing values default to 2 and 10,
        // and non-positive stored values are replaced by the same defaults before starting the
        // recorder with request code 4.
        if (isFragmentInvalid()) {
            return;
        }
        int minTime = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_SHORT_DURATION", 2);
        int maxTime = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_LIMIT_DURATION", 10);

        MomentVideoActivity.startFromFragment(this, 4, minTime > 0 ? minTime : 2, maxTime > 0 ? maxTime : 10);
    }

    /**
     * 发布时，先压缩和上传图片，然后提交
     */
    private void uploadImagesThenPublish() {
        // A list of size 1 holds only the placeholder, so the moment is published with an empty
        // image JSON and no upload.
        if (imageList == null || imageList.size() == 1) {
            publishMoment("");
            return;
        }
        // The callback drops a null result silently; an empty upload list ends the upload state
        // without publishing.
        compressAndUploadImages(imageList, new ResultCallback() {
            @SuppressWarnings("unchecked")
            @Override
            public void onResult(Object result) {
                if (result != null) {
                    handleUploadedImages((List<UploadFile>) result);
                }
            }

            private void handleUploadedImages(List<UploadFile> list) {
                if (list == null) {
                    return;
                }
                if (list.size() <= 0) {
                    finishUpload();
                    return;
                }
                // Each uploaded file becomes {"p": resource url, "s": "WIDTHxHEIGHT" such as
                // "1080x1920", "l": byte length of the local file}, and the array's string form is
                // sent as the image JSON.
                JSONArray result = new JSONArray();
                for (UploadFile file : list) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("p", file.resourceUrl);
                        jsonObject.put("s", file.width + "x" + file.height);
                        jsonObject.put("l", new File(file.filePath).length());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    result.put(jsonObject);
                }
                String imageJson = result.toString();
                publishMoment(imageJson);
            }
        });
    }

    private void publishMoment(String imageJSON) {
        // The topic is prepended only for CF-type gather games; the span offsets below still add
        // the topic length whenever the chip text is non-empty.
        String text = inputComponent2.getText().toString();
        if (GameManager.isCFTypeGatherGame()) {
            if (text != null) {
                text = prependTopic(text);
            }
        }
        // Span starts are counted in UTF-8 bytes; trimming removes the leading whitespace, so each
        // start moves left by its byte length and right by the topic's byte length. E.g. two
        // leading spaces, start 4, topic "#Q#" (3 bytes) gives 4 − 2 + 3 = 5.
        int leadingSpaceCount = StringBytesUtils.utf8Length(EmojiParser.leadingWhitespace(text));
        List<TextLink> emojiSpans0 = inputComponent2.copyEmojiSpans();
        for (TextLink span : emojiSpans0) {
            span.start -= leadingSpaceCount;
            String topic = topicText.getText().toString();
            if (!TextUtils.isEmpty(topic)) {
                span.start += StringBytesUtils.utf8Length(topic);
            }
        }
        // Trim must follow the offset shift, which relied on the untrimmed text; stripLinks then
        // removes link markup and serializeLinks packs the adjusted spans into momentExt.
        text = text.trim();
        text = EmojiParser.stripLinks(text, emojiSpans0);
        String momentExt = EmojiParser.serializeLinks(emojiSpans0);

        EmojiParser.loadEmojiTextNoView(text, momentExt, 80, 80);

        // Game ids come from the preference that onPublishRequested clears when no label dialog is
        // shown; null becomes an empty string.
        String gameIds = MmkvPrefs.getDefault().getString4("gameIds");
        if (TextUtils.isEmpty(gameIds)) {
            gameIds = "";
        }
        String title = titleEdit.getText().toString();
        long[] tagIds = tagView.getSelectedTagIds();

        TLog.i("ABC", "开始发布动态");
        MomentPublishScene publishScene = null;
        // Visibility goes through getPublishType and the topic id is always null; circles come
        // from getCircleIds and labels from defaultLabels.
        publishScene = new MomentPublishScene(accountId, currentGameId, gameIds, roleId, getPublishType(), publishFlag, text, imageJSON, momentExt, 0, getCircleIds(), inputComponent2.getAtUserIds(), getDefaultType(), getTopicId(), lotteryId, defaultLabels, null, null, title, tagIds, null);

        // A non-zero topicGameId extra overrides the current game id, and the fromPage extra
        // becomes the scene's group code.
        Intent intentFromPage = getActivity().getIntent();
        int gameId = 0;
        if (intentFromPage != null) {
            gameId = intentFromPage.getIntExtra("topicGameId", 0);
        }

        if (gameId != 0) {
            publishScene.setCurrentGameId(gameId);
        }
        publishScene.groupCode = intentFromPage.getStringExtra("fromPage");
        publishScene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extraData) {
                if (isFragmentInvalid()) {
                    return;
                }
                final Activity activity = getActivity();
                finishUpload();
                if (flag == 0 && errCode == 0) {
                    reportPublishSuccess(data);
                    TLog.i("ABC", "发布动态成功");

                    if (isSyncing) {
                        onShareSuccess();
                    }
                    Intent intent = activity.getIntent();
                    activity.setResult(Activity.RESULT_OK);
                    if (intent == null) {
                        intent = new Intent();
                    }
                    activity.setIntent(intent);
                    activity.finish();
                } else {
                    TLog.i("ABC", "发布动态失败");
                    int isPopup = data != null ? data.optInt("popup", 0) : 0;
                    if (isPopup != 1) {
                        runOnMainThread(new Runnable() {
                            @Override
                            public void run() {
                                showToast(errMsg);
                            }
                        });
                    }
                }
            }
        });
        SceneCenter.getInstance().sendWithPriority(publishScene);
    }

    /**
     * 发布成功
     */
    private void reportPublishSuccess(JSONObject data) {
        // 打点
        Properties properties = new Properties();
        // Stat properties: publish type 0, momentId from the nested data object (0 when absent),
        // and whether the first list item was marked to use the source image.
        properties.put("publishtype", 0);
        JSONObject dataObj = data.optJSONObject("data");

        int momentId = 0;
        if (dataObj != null) {
            momentId = dataObj.optInt("momentId");
        }

        properties.put("momentId", momentId);
        boolean isOriginPic = false;
        if (imageList != null && imageList.size() > 0) {
            MomentImage momentImage = (MomentImage) imageList.get(0);
            if (momentImage != null) {
                isOriginPic = momentImage.useSource;
            }
        }
        properties.put("isOriginPic", isOriginPic);
        GameStat.reportEventWithProperties("600", "23451", properties);
        hasLotteryTag = false;
    }

    /**
     * Requests storage permission despite the name, then dispatches the pending pick once it is
     * granted; denial leaves mediaType set.
     */
    private void checkCameraPermission() {
        GameHelperPermissionHelper.requestStoragePermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                handlePendingPick();
            }

            @Override
            public void onDeny(boolean neverAsk) {

            }
        });
    }

    /**
     * Type 1 opens the image picker and type 2 the video picker; the type is then reset to 0 so a
     * later call does nothing.
     */
    public void handlePendingPick() {
        int pendingType = mediaType;
        if (pendingType == 1) {
            pickImages();
        } else if (pendingType == 2) {
            pickVideo();
        }
        mediaType = 0;
    }

    public void takePhotoWithPermission() {
        takePhoto();
    }

    public void recordVideoWithPermission() {
        recordVideo();
    }

    @Override
    public void loadData() {

    }

    /**
     * Re-reads PUBLISH_MODE and FROM_SHARE from the activity intent; onActivityResult writes
     * PUBLISH_MODE 2 before calling this to switch to video mode. Mode 0 sets flag 12, shows the
     * add container only for DNF or NZ IP, hides the preview and restores passed-in data; mode 2
     * sets flag 13, enables submit, shows the preview and binds its clicks. Other modes change
     * nothing.
     */
    @Override
    protected void onVideoRemoved() {
        if (isFragmentInvalid())
            return;
        Intent intent46 = getActivity().getIntent();
        publishMode = intent46.getIntExtra("PUBLISH_MODE", 0);
        isSyncing = intent46.getBooleanExtra("FROM_SHARE", false);
        View AddView = rootView.findViewById(R.id.add_media_container);
        View PreView = rootView.findViewById(R.id.has_video_container);
        switch (publishMode) {
            case 0:
                publishFlag = 12;
                if (GameManager.isDNFIP() || GameManager.isNZIP()) {
                    AddView.setVisibility(View.VISIBLE);
                } else {
                    AddView.setVisibility(View.GONE);
                }
                PreView.setVisibility(View.GONE);
                restoreFromPublishData();
                break;
            case 2:
                publishFlag = 13;
                submitButton.setEnabled(true);
                AddView.setVisibility(View.GONE);
                PreView.setVisibility(View.VISIBLE);

                bindPreviewClicks();
                break;
        }
    }

    /**
     * Reads the publishData extra as JSON with text, useSource and an images array of file paths;
     * a missing or malformed extra ends in the catch and nothing is restored.
     */
    private void restoreFromPublishData() {
        if (isFragmentInvalid())
            return;
        String json = getActivity().getIntent().getStringExtra("publishData");
        try {
            JSONObject data = new JSONObject(json);
            String text = data.optString("text");
            boolean useSource = data.optBoolean("useSource", false);
            if (!TextUtils.isEmpty(text)) {
                inputComponent2.setText(text);
            }
            JSONArray images = data.optJSONArray("images");
            if (images != null && images.length() > 0) {
                submitButton.setEnabled(true);
                for (int i = 0; i < images.length(); i++) {
                    String imagePath = images.optString(i);
                    // Capacity rule shared by all pickers: below nine entries the image goes
                    // before the placeholder; at nine with the placeholder last, the placeholder
                    // is replaced and the loop stops. E.g. size 8 becomes 9 (eight images plus
                    // placeholder), the next image replaces index 8, and any further images are
                    // dropped.
                    if (imageList.size() < 9) {
                        MomentImage momentImage = new MomentImage("0", imagePath);
                        if (useSource) {
                            momentImage.useSource = useSource;
                        }
                        // The file header decides the GIF flag; an unreadable path throws into the
                        // catch and stops the remaining images.
                        FileInputStream inputStream = new FileInputStream(imagePath);
                        String imageType = ImageUtil.getImageType(inputStream);
                        if ("gif".equals(imageType)) {
                            momentImage.isGif = true;
                        }
                        imageList.add(imageList.size() - 1, momentImage);
                    } else {
                        if (imageList.size() == 9 && ((MomentImage) imageList.get(8)).isAddView) {
                            MomentImage momentImage = new MomentImage("0", imagePath);
                            if (useSource) {
                                momentImage.useSource = useSource;
                            }
                            imageList.set(8, momentImage);
                        }
                        break;
                    }
                }
                updateGridView();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Requests 1, 3, 4 and 5 are handled only when data is non-null; request 0 is handled below
     * for any data, and request 10 checks data itself.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isFragmentInvalid())
            return;
        Activity activity = getActivity();
        if (data != null) {
            // An empty path array from the picture router may instead carry a web share; its
            // title, image and extras are stored on the activity intent and the mode setup is
            // re-run.
            if (requestCode == 3 && resultCode == Activity.RESULT_OK) {
                String[] paths = data.getStringArrayExtra("sharePicPath");
                if (paths == null || paths.length <= 0) {
                    if (data.getBooleanExtra("EXTRA_SHARE_FROM_SMOA_MOMENT", false)) {
                        String title = data.getStringExtra("EXTRA_SHARE_WEB_TITLE");
                        String url = data.getStringExtra("EXTRA_SHARE_WEB_IMAGE");
                        Bundle extra = data.getBundleExtra("EXTRA_SHARE_WEB_EXTRA");
                        SubmitMomentBaseActivity.putPublishExtras(activity.getIntent(), title, url, extra);
                        onVideoRemoved();
                    }
                    return;
                }
                for (int i = 0; i < paths.length; i++) {
                    if (imageList.size() < 9) {
                        MomentImage momentImage = new MomentImage("0", paths[i]);
                        imageList.add(imageList.size() - 1, momentImage);
                    } else {
                        if (imageList.size() == 9 && ((MomentImage) imageList.get(8)).isAddView) {
                            MomentImage momentImage = new MomentImage("0", paths[i]);
                            imageList.set(8, momentImage);
                        }
                        break;
                    }
                }
                updateGridView();
            }
            // Gallery results copy each image's GIF and source flags into new MomentImage entries
            // under the same nine-entry rule.
            if (requestCode == 1 && resultCode == Activity.RESULT_OK) {
                ArrayList<ImgUri> result =
                        (ArrayList<ImgUri>) data.getSerializableExtra("EXTRA_RESULT");
                if (result == null) {
                    return;
                }
                for (ImgUri img : result) {
                    if (imageList.size() < 9) {
                        MomentImage momentImage = new MomentImage("0", img.image);
                        momentImage.isGif = img.isGif;
                        momentImage.useSource = img.useSource;
                        imageList.add(imageList.size() - 1, momentImage);
                    } else {
                        if (imageList.size() == 9 && ((MomentImage) imageList.get(8)).isAddView) {
                            MomentImage momentImage = new MomentImage("0", img.image);
                            momentImage.isGif = img.isGif;
                            momentImage.useSource = img.useSource;
                            imageList.set(8, momentImage);
                        }
                        break;
                    }
                }
                updateGridView();
            }
            // Recorder result: the cover's pixel size sets the video dimensions; if the size can't
            // be read, the method returns before switching to video mode.
            if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
                videoInfo.coverPath = data.getStringExtra("moment_cover_path");
                videoInfo.videoPath = data.getStringExtra("moment_video_path");
                int imgSize[] = ImageUtil.getImageSize(videoInfo.coverPath);
                if (imgSize == null || imgSize.length != 2) {
                    return;
                }
                videoInfo.width = imgSize[0];
                videoInfo.height = imgSize[1];
                videoInfo.duration = data.getLongExtra("moment_video_duration", 0);
                videoInfo.orientation = data.getIntExtra("moment_video_orientation", 0);
                TLog.d(TAG3, "coverPath =" + videoInfo.coverPath + "/n videoPath = " + videoInfo.videoPath);
                // PUBLISH_MODE 2 must be on the intent before onVideoRemoved runs, because that
                // method reads the mode from the intent.
                activity.getIntent().putExtra("PUBLISH_MODE", 2);
                onVideoRemoved();
            }
            // System picker result: the video is accepted only after the duration and size checks
            // pass; every return before the final mode switch leaves the fragment in its current
            // mode.
            if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
                MediaMetadataRetriever retriever = null;
                try {
                    Uri selectedVideo = data.getData();
                    videoInfo.videoPath = selectedVideo.toString();
                    retriever = new MediaMetadataRetriever();
                    retriever.setDataSource(getActivity(), selectedVideo);
                    Bitmap bitmap = retriever.getFrameAtTime(0);
                    if (bitmap != null) {
                        FileUtil.saveBitmap(bitmap, THUMBNAIL_PATH, Bitmap.CompressFormat.JPEG);
                    }
                    videoInfo.coverPath = THUMBNAIL_PATH;

                    // Limits come from preferences: minimum seconds (default 2), maximum seconds
                    // (default 10) and maximum size in MB, where any value below 50 is raised to
                    // 50.
                    long minTime = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_SHORT_DURATION", 2);
                    long maxTime = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_LIMIT_DURATION", 10);
                    long maxSize = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_LIMIT_SIZE", 50);

                    if (minTime <= 0) {
                        minTime = 2;
                    }

                    if (maxTime <= 0) {
                        maxTime = 10;
                    }

                    if (maxSize < 50) {
                        maxSize = 50;
                    }
                    // Duration metadata is in milliseconds, so the second limits are multiplied by
                    // 1000; e.g. with a 2-second minimum, a 1500 ms clip is rejected.
                    String timeStr = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                    long time = Long.valueOf(timeStr);
                    if (time < minTime * 1000) {
                        TGTToast.showToast("上传视频不能少于" + minTime + "秒");
                        return;
                    }
                    if (time > maxTime * 1000) {
                        TGTToast.showToast("上传视频不能超过" + maxTime + "秒");
                        return;
                    }

                    // File URIs are measured with FileUtil and content URIs through a read-only
                    // file descriptor's stat size; any other scheme leaves 0 and always passes the
                    // size check.
                    long fileSize = 0;
                    String scheme = selectedVideo.getScheme();
                    if (ContentResolver.SCHEME_FILE.equals(scheme)) {
                        fileSize = FileUtil.getFileLength(new URI(selectedVideo.getPath()));
                    } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
                        ParcelFileDescriptor afd = getActivity().getContentResolver().openFileDescriptor(selectedVideo, "r");
                        fileSize = afd.getStatSize();
                        afd.close();
                    }

                    // Megabytes are converted to bytes, e.g. 50 gives 52,428,800.
                    if (fileSize > maxSize * 1024 * 1024) {
                        TGTToast.showToast("上传视频不能大于" + maxSize + "M");
                        return;
                    }

                    TLog.d(TAG3, "time =" + time + "/n fileSize = " + fileSize);

                    // Rounds the duration up to whole seconds, e.g. 4200 ms gives 5 and 4000 ms
                    // gives 4.
                    videoInfo.duration = time / 1000;
                    if (time % 1000 != 0) {
                        videoInfo.duration++;
                    }
                    // Combines the cover orientation from getImageOrientation with the stream's
                    // rotation tag. Rotations 90 and 270 swap width and height; 90 maps to
                    // orientation 0 or 1 and 270 to 2 or 3, with the lower value used when the
                    // cover reports 0 degrees. E.g. a 1920x1080 stream tagged 90 with cover 0 is
                    // stored as 1080x1920 with orientation 0. Rotation 0 gives 0, 180 gives 2, and
                    // other values keep the previous orientation.
                    int degrees = getImageOrientation(videoInfo.coverPath);
                    videoInfo.width = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                    videoInfo.height = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    int extract = Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION));
                    // 旋转 90/270 度时宽高互换
                    boolean orientation = (degrees == 0 && (extract % 180 != 0));
                    if (orientation && extract == 90) {
                        videoInfo.orientation = 0;
                        int temp = videoInfo.width;
                        videoInfo.width = videoInfo.height;
                        videoInfo.height = temp;
                    } else if (extract == 90) {
                        videoInfo.orientation = 1;
                        int temp = videoInfo.width;
                        videoInfo.width = videoInfo.height;
                        videoInfo.height = temp;
                    } else if (extract == 0) {
                        videoInfo.orientation = 0;
                    } else if (extract == 180) {
                        videoInfo.orientation = 2;
                    } else if (orientation && extract == 270) {
                        videoInfo.orientation = 2;
                        int temp = videoInfo.width;
                        videoInfo.width = videoInfo.height;
                        videoInfo.height = temp;
                    } else if (extract == 270) {
                        videoInfo.orientation = 3;
                        int temp = videoInfo.width;
                        videoInfo.width = videoInfo.height;
                        videoInfo.height = temp;
                    }

                    TLog.d(TAG3, "coverPath =" + videoInfo.coverPath + "/n videoPath = " + videoInfo.videoPath);
                    activity.getIntent().putExtra("PUBLISH_MODE", 2);
                    onVideoRemoved();
                } catch (Exception e) {
                    // Any failure, such as a null URI or unparsable metadata, skips the mode
                    // switch; the retriever is released in finally on every path.
                    e.printStackTrace();
                } finally {
                    try {
                        if (retriever != null) {
                            retriever.release();
                        }
                    } catch (Exception e2) {
                        e2.printStackTrace();
                    }
                }
            }
        }
        // The camera writes straight to cameraFile, so this result is handled whether or not data
        // is null. A cancelled capture deletes the empty temp file and clears the field.
        if (requestCode == 0) {
            if (resultCode == Activity.RESULT_OK) {
                if (cameraFile != null) {
                    addCameraImage();
                }
                updateGridView();
            } else {
                if (cameraFile != null && cameraFile.exists() &&
                        cameraFile.delete()) {
                    cameraFile = null;
                }
            }
        }

        // Label results replace paramType and append labels with a "|" separator, e.g. "a" plus
        // "b" gives "a|b"; an empty starting value gives "|b".
        if (requestCode == 10 && resultCode == Activity.RESULT_OK && data != null) {
            paramType = data.getStringExtra("param_type");
            if (TextUtils.isEmpty(defaultLabels)) {
                defaultLabels = "";
            }
            defaultLabels = defaultLabels + "|" + data.getStringExtra("DEFAULT_LABLES");
        }
    }

    /**
     * Hides the soft keyboard through the emoji panel's window before the base class handles back.
     */
    @Override
    public boolean onBackPressed() {
        if (emojiPanel != null) {
            SoftKeyboardUtils.hideSoftKeyboard(emojiPanel);
        }
        return super.onBackPressed();
    }

    /**
     * Tapping the editor resets the emoji toggle icon, tapping the topic chip reopens the topic
     * picker, and the question link opens the help page.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.input_text_component) {
            emojiToggle.setBackgroundDrawable(SkinResources.getDrawable2(getActivity(), R.drawable.icon_emoji));
        } else if (id == R.id.clean_topic_id) {
            inputComponent2.showTopicPicker();
        } else if (id == R.id.next_step_btn) {
            PageRouter.openUrl(getContext(), "https://help.example/fe/dnf/questionpage/");
        }
    }

    /**
     * The live player is stopped and dropped before the video view is destroyed; nothing happens
     * if no player was created.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (livePlayer != null) {
            livePlayer.stopPlay(true);
            livePlayer = null;
            videoView.onDestroy();
        }
    }

    /**
     * Everything is stored in one bundle under "submitMomentActivity": the camera temp path, the
     * image list (placeholder included) and emoji spans as JSON strings, the link-stripped text
     * with its serialized links, and the permission value.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        Bundle arguments = new Bundle();
        if (cameraFile != null) {
            arguments.putString("cameraPath", cameraFile.getAbsolutePath());
        }

        // Each entry saves position, path, placeholder flag and GIF flag, so restoreState can
        // rebuild the list with its placeholder.
        JSONArray imageInfo = new JSONArray();
        for (MomentImage image : (List<MomentImage>) (List<?>) imageList) {
            JSONObject imageJson = new JSONObject();
            try {
                imageJson.put("position", image.position);
                imageJson.put("url", image.image);
                imageJson.put("isAddView", image.isAddView);
                imageJson.put("isGif", image.isGif);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            imageInfo.put(imageJson);
        }
        arguments.putString("imageList", imageInfo.toString());

        JSONArray linkInfo = new JSONArray();
        List<TextLink> textLinkList = inputComponent2.getEmojiSpans();
        for (TextLink textLink : textLinkList) {
            JSONObject linkJson = new JSONObject();
            try {
                linkJson.put("extra", textLink.extra);
                linkJson.put("info", textLink.info);
                linkJson.put("length", textLink.length);
                linkJson.put("start", textLink.start);
                linkJson.put("type", textLink.type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            linkInfo.put(linkJson);
        }

        arguments.putString("linkList", linkInfo.toString());

        String text = inputComponent2.getText().toString();
        // Text is saved with links stripped and the links serialized separately; restoreState
        // turns the pair back into an emoji-rendered CharSequence.
        String content = EmojiParser.stripLinks(text, textLinkList);
        String link = EmojiParser.serializeLinks(textLinkList);

        arguments.putString("afterTranText", content);
        arguments.putString("emojiLinkStr", link);
        arguments.putInt("permission", permission);

        outState.putBundle("submitMomentActivity", arguments);
    }

    /**
     * Does nothing without a saved bundle. It clears and rebuilds imageList, restores the camera
     * path and the emoji span list, then sets the editor text and permission.
     */
    private void restoreState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            Bundle arguments = savedInstanceState.getBundle("submitMomentActivity");
            if (arguments != null) {
                String imageList = arguments.getString("imageList");
                try {
                    // Clearing first prevents duplicates; because the saved list includes the
                    // placeholder, initFromIntent later sees a non-empty list and adds no second
                    // one.
                    this.imageList.clear();
                    JSONArray imageArr = new JSONArray(imageList);
                    for (int index = 0; index < imageArr.length(); index++) {
                        JSONObject imageJson = imageArr.optJSONObject(index);
                        int position = imageJson.optInt("position");
                        String imageUrl = imageJson.optString("url");
                        boolean isAddView = imageJson.optBoolean("isAddView");
                        boolean isGif = imageJson.optBoolean("isGif", false);
                        MomentImage image = new MomentImage("0", imageUrl);
                        image.position = position;
                        image.isAddView = isAddView;
                        image.isGif = isGif;
                        this.imageList.add(image);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String cameraPath = arguments.getString("cameraPath");
                // The saved camera path is used only when cameraFile is still unset, so a pending
                // capture result can find its file after recreation.
                if (cameraFile == null && cameraPath != null) {
                    cameraFile = FileUtil.createFile(cameraPath, true);
                    updateGridView();
                }

                String linkList = arguments.getString("linkList");
                try {
                    // The editor's own span list is cleared and refilled in place, so the restored
                    // spans are the ones getEmojiSpans returns later.
                    List<TextLink> textLinkList = inputComponent2.getEmojiSpans();
                    textLinkList.clear();
                    JSONArray linkArr = new JSONArray(linkList);
                    for (int index = 0; index < linkArr.length(); index++) {
                        JSONObject linkJson = linkArr.optJSONObject(index);
                        linkJson.optString("extra");
                        String info = linkJson.optString("info");
                        int length = linkJson.optInt("length");
                        int start = linkJson.optInt("start");
                        int type = linkJson.optInt("type");
                        TextLink textLink = new TextLink(type, start, length, info);
                        textLinkList.add(textLink);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                String afterTranText = arguments.getString("afterTranText");
                String emojiLinkStr = arguments.getString("emojiLinkStr");

                inputComponent2.setSkipEmojiSync(true);
                // Restored emoji are drawn at 25dp square, converted to pixels for the current
                // density.
                int wh = DensityUtils.dpToPx(AppContextHolder.getContext(), 25.0f);
                CharSequence emoji = EmojiParser.loadEmojiTextNoView(afterTranText, emojiLinkStr, wh, wh);
                inputComponent2.setText(emoji);
                permission = arguments.getInt("permission", 1);
            }
        }
    }

    /**
     * Order matters: restoreState rebuilds the list before initFromIntent checks for the
     * placeholder, and onVideoRemoved runs last to apply the publish mode to the views.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        restoreState(savedInstanceState);
        initFromIntent();
        onVideoRemoved();
    }

    /**
     * Binds views and listeners; the word count shows the editor's real text length against
     * maxWordNum on every edit.
     */
    @Override
    protected void bindContentViews(View view) {
        videoContainer = rootView.findViewById(R.id.has_video_container);

        inputComponent2 = view.findViewById(R.id.input_text_component);
        inputComponent2.setOnClickListener(this);
        inputComponent2.setEditableListener(new MomentInputComponent.EditableListener() {

            @Override
            public void onEditableChanged(Editable s) {
                countText.setText(getResources().getString(R.string.word_count_format,
                        inputComponent2.getRealTextLength(), maxWordNum));
            }
        });
        this.setInputComponent(inputComponent2);
        inputComponent2.setTopicPickerListener(inputListener);
        topicText = view.findViewById(R.id.topic_text);
        topicContainer = view.findViewById(R.id.clean_topic_id);


        topicClearView = view.findViewById(R.id.topic_clear_button);
        tagView = view.findViewById(R.id.qa_tag_view);

        titleEdit = view.findViewById(R.id.title_edit);
        titleHint = view.findViewById(R.id.title_hint);
        // The title hint is a separate view, shown only while the title is empty.
        titleEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (titleEdit.getText().length() > 0) {
                    titleHint.setVisibility(View.GONE);
                } else {
                    titleHint.setVisibility(View.VISIBLE);
                }
            }
        });

        // Clearing the topic hides the chip, drops the 36dp top margin that showTopicTag added and
        // removes the topic from the editor.
        topicClearView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                topicContainer.setVisibility(View.GONE);
                topicText.setText("");
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputComponent2.getLayoutParams();
                params.topMargin = 0;
                inputComponent2.setLayoutParams(params);
                inputComponent2.removeTopic();
            }
        });

        topicContainer.setOnClickListener(this);

        countText = view.findViewById(R.id.word_count_text);
        imageGrid = view.findViewById(R.id.image_grid);
        imageGrid.setAdapter(imageAdapter);

        leftPanel = view.findViewById(R.id.left_panel);
        videoView = view.findViewById(R.id.video_view);

        questionLink = view.findViewById(R.id.next_step_btn);
        questionLink.setOnClickListener(this);
    }

    /**
     * @param inputText 话题
     */
    private void showTopicTag(final String inputText) {
        // The 36dp top margin pushes the editor below the chip so the two don't overlap.
        topicContainer.setVisibility(View.VISIBLE);
        topicText.setText(inputText);

        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) inputComponent2.getLayoutParams();
        params.topMargin = DensityUtils.dpToPx(getActivity(), 36.0f);
        inputComponent2.setLayoutParams(params);
    }

    /**
     * Reads team code, tag ids, word limits, topic, param type and labels from the activity
     * intent, sets up the placeholder and grid, and places the topic either as a chip or as
     * colored leading text.
     */
    private void initFromIntent() {
        Intent intent = getActivity().getIntent();
        fromTeamCode = intent.getBooleanExtra("is_from_team_code", false);
        publishTagIds = intent.getIntExtra("PUBLISH_TAGS_IDS", 0);
        if (fromTeamCode) {
            circleContent = intent.getStringExtra("circle_content");
        }

        // The maximum falls back to 2000 when the stored value is not positive; the minimum is
        // applied only if 0 ≤ min < max, e.g. min 2500 with max 2000 leaves minTextCount unchanged.
        int min_word = MmkvPrefs.getDefault().getInt2("MIN_MOMENT_WORD_NUM");
        int max_word = MmkvPrefs.getDefault().getInt2("MAX_MOMENT_WORD_NUM");
        if (max_word > 0) {
            maxWordNum = max_word;
        } else {
            maxWordNum = 2000;
        }

        if (min_word >= 0 && min_word < maxWordNum) {
            minTextCount = min_word;
        }

        // The length filter caps the editor at maxWordNum characters, and the counter starts at 0
        // of that maximum.
        inputComponent2.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxWordNum)});
        countText.setText(getResources().getString(R.string.word_count_format, 0, maxWordNum));

        // Adds the placeholder only when the list is empty, which keeps the invariant that the
        // last entry is the add button.
        if (imageList.size() <= 0) {
            MomentImage momentImage = new MomentImage("0", "");
            momentImage.isAddView = true;
            imageList.add(momentImage);
        }

        updateGridView();

        String topic = intent.getStringExtra("topic");
        paramType = intent.getStringExtra("param_type");

        // CF-type gather games show the topic as a chip; other games insert it into the text
        // followed by a space, and the color span stops before that space.
        if (GameManager.isCFTypeGatherGame()) {
            if (!TextUtils.isEmpty(topic)) {
                showTopicTag(topic);
            } else {
                topicContainer.setVisibility(View.GONE);
                topicText.setText("");
            }
        } else {
            if (!TextUtils.isEmpty(topic)) {
                final SpannableString ss = new SpannableString(topic + " ");
                ss.setSpan(new ForegroundColorSpan(AppContextHolder.getContext().getResources().getColor(R.color.topic_text_color)), 0, ss.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                inputComponent2.getText().insert(0, ss); // 插入到最前方
                // The keyboard is opened after 200 ms instead of immediately, so the view is ready
                // to take focus.
                inputComponent2.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        SoftKeyboardUtils.showSoftKeyboard(inputComponent2);
                    }
                }, 200);
            }
        }

        // Team-code content is inserted at position 0 after the topic insert, so it ends up in
        // front of the topic text.
        if (fromTeamCode && !TextUtils.isEmpty(circleContent)) {
            inputComponent2.getText().insert(0, circleContent);
        }

        defaultLabels = intent.getStringExtra("DEFAULT_LABLES");
        tagView.loadTags(publishTagIds);
    }

    /**
     * Returns true once anything has been entered: vote info, a visible video preview, any real
     * image, body text, or a topic chip with text.
     */
    @Override
    public boolean isReadOnly() {
        View previewView = rootView.findViewById(R.id.has_video_container);
        return getVoteInfo() != null || (previewView != null && previewView.getVisibility() == View.VISIBLE) || imageList.size() > 1 || !TextUtils.isEmpty(inputComponent2.getText()
                .toString()) || (topicContainer.getVisibility() == View.VISIBLE && !TextUtils.isEmpty(topicText.getText().toString()));
    }

    /**
     * The video preview's visibility is the only test; openMediaPicker uses it to refuse more media
     * while a video is attached.
     */
    @Override
    protected boolean isLinkOnly() {
        return videoContainer != null && videoContainer.getVisibility() == View.VISIBLE;
    }

    /**
     * 请求从相册选择图片。
     */
    private void pickImages() {
        // Opens the multi-image selector only when hosted by SubmitMomentActivity, allowing GIFs
        // and the source-image option.
        FragmentActivity activity = getActivity();
        if (activity instanceof SubmitMomentActivity) {
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            // Free slots are 9 minus the real images, e.g. size 3 (two images plus placeholder)
            // allows 7.
            intent.putExtra("EXTRA_SELECT_COUNT", 9 - (imageList.size() - 1));
            intent.putExtra("EXTRA_GIF", true);
            intent.putExtra("EXTRA_SOURCE", true);
            startActivityForResult(intent, 1);
        }
    }

    /**
     * 请求从相册选择视频。
     */
    private void pickVideo() {
        // Uses the generic content picker for any video type; the result comes back as request
        // code 5.
        Intent intent = new Intent();
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);
        startActivityForResult(intent, 5);
    }

    /**
     * 把拍照得到的图片放入图片列表中。
     */
    private void addCameraImage() {
        // Broadcasts a media scan for the new photo, then applies the nine-entry rule; a photo
        // taken when the list is already full is not added.
        if (isFragmentInvalid())
            return;
        Activity activity = getActivity();
        // 告诉媒体中心，拍了新照片
        Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(cameraFile));
        activity.sendBroadcast(intent);
        // 限制图片数量
        if (imageList.size() < 9) {
            MomentImage momentImage = new MomentImage("0", cameraFile.getAbsolutePath());
            imageList.add(imageList.size() - 1, momentImage);
        } else if (imageList.size() == 9 && ((MomentImage) imageList.get(8)).isAddView) {
            MomentImage momentImage = new MomentImage("0", cameraFile.getAbsolutePath());
            imageList.set(8, momentImage);
        }
    }


    /**
     * With images present, the left panel hides and mode 0 shows the add container; with none, the
     * left panel shows and the add container is shown only for DNF or NZ IP in mode 0.
     */
    @Override
    protected void updateAddButtonVisibility() {
        if (imageList.size() > 1) {
            leftPanel.setVisibility(View.GONE);
            if (publishMode == 0) {
                rootView.findViewById(R.id.add_media_container).setVisibility(View.VISIBLE);
            }
        } else {
            leftPanel.setVisibility(View.VISIBLE);
            if (publishMode == 0
                    && (GameManager.isDNFIP() || GameManager.isNZIP())) {
                rootView.findViewById(R.id.add_media_container).setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * The sign request is sent first and everything else chains from its callback: copy a content
     * URI to a local file, rename it through renameMediaFile, upload through videoPublisher, then
     * publish a moment carrying the video JSON.
     */
    private void publishVideo() {
        if (isFragmentInvalid())
            return;

        final BaseActivity activity = (BaseActivity) getActivity();

        showProgressDialog("小视频上传中...");
        // Dismissing the progress dialog re-enables the submit button that submitByMode disabled.
        activity.setOnProgressDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                submitButton.setEnabled(true);
            }
        });

        // The sign request carries the user id and token; a failed request or a missing data
        // object ends the upload state.
        final BaseNetScene videoUploadSign = new VideoUploadSignScene(AccountManager.getUserIdAsLong(),
                AccountManager.getToken());
        videoUploadSign.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int flag, int errCode, String errMsg, JSONObject data, Object extraData) {
                if (isFragmentInvalid())
                    return;

                if (flag != 0 || errCode != 0) {
                    // error
                    finishUpload();
                    TLog.e(TAG3, "MomentVideoUploadSignScene return error, code=" + errCode + " msg=" + errMsg);
                    return;
                }

                if (data == null) {
                    finishUpload();
                    return;
                }

                final String sign = data.optString("data");
                TLog.d(TAG3, "MomentVideoUploadSignScene completed");

                String videoPath = videoInfo.videoPath;
                if (!TextUtils.isEmpty(videoPath) && videoPath.startsWith("content://")) {
                    // 本地选取的视频文件，先保存为本地文件
                    videoPath = FileUtil.saveUriToFile(getContext(), Uri.parse(videoPath), "localmomentvideo");
                    videoInfo.videoPath = videoPath;
                }

                if (videoPublisher == null || videoPath == null) {
                    finishUpload();
                    return;
                }

                final c_2 params = new c_2();
                // When the first element is non-null, the second element replaces the upload path;
                // the first element is passed back to renameMediaFile after the upload completes.
                final String[] parts = renameMediaFile(videoPath, null);
                if (parts[0] != null) {
                    videoPath = parts[1];
                    videoInfo.videoPath = videoPath;
                }

                params.a = sign;
                params.b = videoPath;
                params.c = videoInfo.coverPath;

                videoPublisher.g(new b_2() {
                    @Override
                    public void onPublishComplete(final d_2 result) {
                        TLog.d(TAG3, "onPublishComplete." + result);
                        final String middlePath;
                        // Runs before the result check, so the second rename happens whether or
                        // not the upload succeeded.
                        if (parts != null && parts[0] != null) {
                            middlePath = parts[0];
                            String[] videoName = renameMediaFile(videoInfo.videoPath, middlePath);
                            videoInfo.videoPath = videoName[1];
                        }

                        if (result == null) {
                            finishUpload();
                            return;
                        }

                        if (result.a == 0) {
                            TLog.d(TAG3, "TXUGCPublish success, url=" + result.d + " id=" + result.c);

                            // Builds the text the same way publishMoment does, except that the
                            // topic is prepended for every game.
                            String text = inputComponent2.getText().toString();
                            if (text != null) {
                                text = prependTopic(text);
                            }
                            int leadingSpaceCount = StringBytesUtils.utf8Length(EmojiParser.leadingWhitespace(text));
                            List<TextLink> emojiSpans0 = inputComponent2.copyEmojiSpans();
                            for (TextLink span : emojiSpans0) {
                                span.start -= leadingSpaceCount;
                                String topic = topicText.getText().toString();
                                if (!TextUtils.isEmpty(topic)) {
                                    span.start += StringBytesUtils.utf8Length(topic);
                                }
                            }
                            text = text.trim();
                            text = EmojiParser.stripLinks(text, emojiSpans0);
                            String momentExt = EmojiParser.serializeLinks(emojiSpans0);
                            String title = titleEdit.getText().toString();
                            long[] tagIds = tagView.getSelectedTagIds();

                            // Video details go into the JSON slot that image posts use for their
                            // image list: dimensions, orientation and duration from videoInfo plus
                            // three values from the upload result.
                            JSONObject videoInfoObj = new JSONObject();
                            try {
                                videoInfoObj.put("width", videoInfo.width);
                                videoInfoObj.put("height", videoInfo.height);
                                videoInfoObj.put("orientation", videoInfo.orientation);
                                videoInfoObj.put("duration", videoInfo.duration);
                                videoInfoObj.put("thumb", result.e);
                                videoInfoObj.put("originalVid", result.c);
                                videoInfoObj.put("originalUrl", result.d);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                            // Unlike the image scene, this passes the raw permission, empty game
                            // ids, and null for the default type and topic id.
                            final BaseNetScene publishVideoMomentScene = new MomentPublishScene(accountId,
                                    currentGameId, "",
                                    roleId, permission, publishFlag, text, videoInfoObj.toString(), momentExt,
                                    0, getCircleIds(), inputComponent2.getAtUserIds(), null, null,
                                    lotteryId, defaultLabels, null, null, title, tagIds, null);

                            publishVideoMomentScene.setCallback(new SceneResultListener() {
                                @Override
                                public void onNetEnd(int flag, int errCode, String errMsg,
                                                     JSONObject data, Object extraData) {
                                    // The upload state ends first; a failure shows errMsg unless
                                    // popup is 1, and success reports stats and finishes the
                                    // activity without setting a result.
                                    finishUpload();
                                    if (flag != 0 || errCode != 0) {
                                        TLog.e(TAG3, "发布视频动态失败");
                                        int isPopup = data != null ? data.optInt("popup", 0)
                                                : 0;
                                        if (isPopup != 1) {
                                            runOnMainThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    showToast(errMsg);
                                                }
                                            });
                                        }
                                        return;
                                    }

                                    TLog.d(TAG3, "发布视频动态成功");
                                    reportPublishSuccess(data);
                                    activity.finish();
                                }
                            });
                            SceneCenter.getInstance().sendWithPriority(publishVideoMomentScene);
                        } else {
                            finishUpload();
                            TLog.e(TAG3, "TXUGCPublish error, code=" + result.a + " msg=" + result.b);
                        }
                    }

                    @Override
                    public void onPublishProgress(long uploadBytes, long totalBytes) {
                        TLog.d(TAG3,
                                "onPublishProgress arg0=" + uploadBytes + " arg1=" + totalBytes + " progerss="
                                        + (int) (uploadBytes * 100.0f / totalBytes));
                        activity.setProgressTips("小视频上传中...");
                    }
                });
                videoPublisher.f(params);
            }
        });

        // Sent with priority; no upload begins until this request returns successfully.
        SceneCenter.getInstance().sendWithPriority(videoUploadSign);
    }

}

package com.tencent.gamehelper.ui.moment2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.common.log.TLog;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.dialog.OptionDialogHelper;
import com.tencent.gamehelper.event.EventCenter;
import com.tencent.gamehelper.event.EventId;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.CommentAddScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.richeditor.GHRichEditor;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.moment.model.CommentItem;
import com.tencent.gamehelper.ui.moment.model.FeedComment;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.uploadimage.UploadFile;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.utils.TextUtilsExt;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.text.StringEscapeUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Holds the editor, the formatting state and the upload state for one answer; publishAnswer and
 * exitWithConfirm are the public entry points for the host.
 */
public class QAReplyFragment extends BaseContentFragment implements View.OnClickListener {
    private View bottomBar;
    GHRichEditor editor;

    final Pattern imgPattern = Pattern.compile("file://(.*?)\"");
    /**
     * Records which color the next toggle flips from: false means black was last applied, so the
     * next toggle sets red.
     */
    private boolean textRed;
    //字号等级：2：小；3：中；4：大
    private int fontSize = 3;

    /**
     * The comment being answered. Its gameId and feedId address the request, and its text is
     * overwritten with the plain text at send time. It stays null when the fragment has no
     * arguments at all.
     */
    private CommentItem comment;

    /**
     * Created on the first publish and reused by later publishes.
     */
    private QaReplyImageUploader uploader;
    private final Map imageUrlMap = new HashMap();

    /**
     * Used by exitWithConfirm. Markup alone is not enough: the text extracted by
     * TextUtilsExt.getPlainText must also be non-empty.
     */
    private boolean hasContent() {
        if (editor == null) {
            return false;
        }
        if (editor.getHtml() == null) {
            return false;
        }
        if (editor.getHtml().length() > 0 && TextUtilsExt.getPlainText(editor.getHtml()).length() > 0) {
            return true;
        }
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(MomentIdRes.fragmentQaReply, null);
        // Arguments are read before the views are built, so comment is in place before any click
        // can lead to sendAnswer.
        readArguments();
        if (savedInstanceState != null && cameraImageFile == null) {
            String cameraPath = savedInstanceState.getString("qa_reply_camera_image");
            if (cameraPath != null) {
                cameraImageFile = new File(cameraPath);
            }
        }
        initViews(view);
        return view;
    }

    private void readArguments() {
        Bundle args = getArguments();
        if (args != null) {
            // Falls back to a new CommentItem for the current game when the bundle carries no
            // item.
            comment = (CommentItem) args.getSerializable("QA_COMMENT_ITEM");
            if (comment == null) {
                comment = new CommentItem();
                comment.gameId = GameManager.getCGameId();
            }
        }
    }

    private void initViews(View view) {
        bottomBar = view.findViewById(MomentResIds.bottomBar);
        view.findViewById(MomentResIds.textStyleButton).setOnClickListener(this);
        view.findViewById(MomentResIds.addImageButton).setOnClickListener(this);
        view.findViewById(MomentResIds.clearButton).setOnClickListener(this);

        editor = (GHRichEditor) view.findViewById(MomentResIds.richEditor);

        // Posted so it runs after layout, when window positions are known. It sets the editor
        // height to the bottom bar's top minus the editor's top minus 5dp, then focuses the
        // editor. Example: editor top 200px, bar top 1400px and 5dp = 15px at density 3 give
        // 1185px.
        editor.post(new Runnable() {
            @Override
            public void run() {
                int[] locationBottomBar = new int[2];
                editor.getLocationInWindow(locationBottomBar);

                int[] locationEditor = new int[2];
                bottomBar.getLocationInWindow(locationEditor);

                float space = 5.0F;
                editor.getLayoutParams().height = locationEditor[1] - locationBottomBar[1] - DensityUtils.dpToPx(AppContextHolder.getContext(), space);
                editor.focusEditor();
            }
        });

        // Initial height only; the posted runnable replaces the layout height once positions are
        // known.
        editor.setEditorHeight(300);
        editor.setEditorFontColor(0xff000000);
        editor.setPadding(12, 5, 12, 0);
        editor.setPlaceholder("* 请输入问题的回答");
        editor.getSettings().setAllowFileAccess(true);
        // Removes these named JavaScript bridges so that script in the editor page cannot reach
        // them.
        editor.removeJavascriptInterface("searchBoxJavaBridge_");
        editor.removeJavascriptInterface("accessibility");
        editor.removeJavascriptInterface("accessibilityTraversal");
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if (id == MomentResIds.addImageButton) {
            showImageSourceDialog();

        } else if (id == MomentResIds.textStyleButton) {
            showTextStyleMenu(v);

        } else if (id == MomentResIds.clearButton) {
            // Empties the editor, images included, without asking for confirmation.
            editor.setHtml("");

        }
    }

    /**
     * Does nothing for empty content. At most the first three @-mentions are sent, as a JSON array
     * string with JSON escapes undone, or as an empty string when there are none; five mentions
     * found, for example, yield an array of the first three.
     */
    private void sendAnswer(String content) {
        if (TextUtils.isEmpty(content)) {
            return;
        }
        List atList = TextUtilsExt.parseAtList(content, false);
        JSONArray atObjList = new JSONArray();
        if (atList.size() > 0) {
            int max_at = 3;
            for (int i = 0; i < atList.size() && i < max_at; i++) {
                atObjList.put(atList.get(i));
            }
        }
        String atString = "";
        if (atObjList.length() > 0) {
            atString = StringEscapeUtils.unescapeJson(atObjList.toString());
        }
        // The request carries the HTML as its content, while comment.text receives only the plain
        // text.
        comment.text = TextUtilsExt.getPlainText(content);
        CommentAddScene scene = new CommentAddScene(comment, comment.gameId, comment.feedId, content, atString);
        scene.setCallback(new SceneResultListener() {
            @Override
            public void onNetEnd(int errorCode, int errorType, String errorMsg, JSONObject responseJson, Object attachment) {
                // Network results are moved to the main thread before any view is touched. The
                // page-destroyed and activity checks skip all UI work, including closing the
                // progress dialog, once the screen is gone.
                ThreadPool.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        if (QAReplyFragment.this.isPageDestroyed()) {
                            return;
                        }

                        if (getActivity() == null) {
                            return;
                        }
                        dismissProgressDialog();
                        if (errorCode == 0 && errorType == 0) {
                            showToast("回答成功");

                            // Builds the posted comment from the response, broadcasts it paired
                            // with its feed id as ON_MOMENT_ANSWER_PUBLISH, and then closes the
                            // screen.
                            CommentItem addedItem = CommentAddScene.fillCommentFromResponse(comment, responseJson);
                            long feedId = comment.feedId;
                            FeedComment result = new FeedComment();
                            result.feedId = feedId;
                            result.comment = addedItem;
                            EventCenter.getInstance().postEventWithData(EventId.ON_MOMENT_ANSWER_PUBLISH, result);
                            getActivity().finish();

                        } else {
                            showToast(errorMsg);
                        }
                    }
                });


            }
        });
        SceneCenter.getInstance().sendWithPriority(scene);
    }

    /**
     * Carries a finished HTML string to the main thread so the editor is updated there.
     */
    class SetHtmlRunnable implements Runnable {
        final String html;

        SetHtmlRunnable(String html) {
            this.html = html;
        }

        @Override
        public void run() {
            editor.setHtml(html);
        }
    }

    private void onUploadFinished(List uploadImages) {
        dismissProgressDialog();

        if (uploadImages == null) {
            return;
        }

        String finalHtml = editor.getHtml();
        for (int index = 0; index < uploadImages.size(); index++) {
            UploadFile uploadImg = (UploadFile) uploadImages.get(index);
            if (uploadImg == null) {
                continue;
            }
            String oldImageTagFile = (String) imageUrlMap.get(uploadImg.filePath);
            if (!TextUtils.isEmpty(oldImageTagFile)) {
                oldImageTagFile = Pattern.quote(oldImageTagFile);
                finalHtml = finalHtml.replaceAll(oldImageTagFile, uploadImg.destPath);
            }
        }
        TLog.i("QAReplyFragment", "finalHtml = " + finalHtml);
        // The editor is shown the rewritten HTML, and that same string is the one submitted.
        ThreadPool.runOnMainThread(new SetHtmlRunnable(finalHtml));
        sendAnswer(finalHtml);
    }

    private static void ignoreUploadList(List uploadImages) {
    }

    /**
     * Opens the picker only when the host is QAReplyActivity, in single-select mode with one image
     * and GIFs allowed; request code 10002 is the one matched in onActivityResult.
     */
    private void openGallery() {
        FragmentActivity activity = getActivity();
        if (activity instanceof QAReplyActivity) {
            Intent intent = new Intent(activity, MultiImageSelectorActivity.class);
            intent.putExtra("EXTRA_SELECT_MODE", 0);
            int count = 1;
            intent.putExtra("EXTRA_SELECT_COUNT", count);
            intent.putExtra("EXTRA_GIF", true);
            startActivityForResult(intent, 10002);
        }
    }

    /**
     * Temporary file the camera writes to. It is kept across the camera round trip and read in
     * onActivityResult for request 10001.
     */
    private File cameraImageFile;

    /**
     * A camera app must resolve the capture intent. The output goes through a FileProvider URI
     * pointing at a fresh temp file, and that file must exist before launch or the user gets a
     * failure toast.
     */
    private void openCamera() {
        if (isPageDestroyed() || getActivity() == null) {
            return;
        }

        Context context = getActivity();
        //使用隐式意图，调用系统摄像头拍照
        Intent intentCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (intentCamera.resolveActivity(context.getPackageManager()) != null) {
            //指定拍照后保存的路径
            cameraImageFile = DirManager.createTempImageFile();
            if (!cameraImageFile.exists()) {
                showToast(getString(MomentStringRes.createFileFailed));
                return;
            }
            intentCamera.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(
                    getActivity(), FileUtil.getFileProviderAuthority(getActivity()), cameraImageFile));
            startActivityForResult(intentCamera, 10001);

        } else {
            showToast(getString(MomentStringRes.noCameraApp));
        }
    }

    private void showImageSourceDialog() {
        if (isPageDestroyed() || getActivity() == null) {
            return;
        }
        if (collectImageUris().size() >= 9) {
            showToast(String.format("最多添加%d图片", 9));
            return;
        }

        final FragmentActivity activity = getActivity();
        // LinkedHashMap keeps the display order. Each key is also the index handed back: 0 means
        // the camera, which needs camera permission, and 1 means the gallery, which needs storage
        // permission. A denial does nothing.
        LinkedHashMap<Integer, String> options = new LinkedHashMap<>();
        options.put(0, "拍照");
        options.put(1, "从相册选取");
        OptionDialogHelper.showOptions(activity, options, new OptionDialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int index) {
                if (isPageDestroyed()) {
                    return;
                }

                if (index == 0) {
                    GameHelperPermissionHelper.requestCameraPermission(
                            getActivity(),
                            new GameHelperPermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    takePhoto();
                                }

                                @Override
                                public void onDeny(boolean canReAsk) {
                                }
                            });

                } else if (index == 1) {
                    GameHelperPermissionHelper.requestStoragePermission(
                            getActivity(),
                            new GameHelperPermissionHelper.PermissionCallback() {
                                @Override
                                public void onGranted() {
                                    pickImageFromGallery();
                                }

                                @Override
                                public void onDeny(boolean canReAsk) {
                                }
                            });
                }
            }
        });
    }

    /**
     * Public entry points reached once the matching permission has been granted.
     */
    public void pickImageFromGallery() {
        openGallery();
    }

    public void takePhoto() {
        openCamera();
    }

    /**
     * Lazily creates the uploader bound to the current user and game. With no local images, the
     * current HTML is sent as it is. Otherwise the images are compressed and uploaded, and the
     * second listener continues into onUploadFinished.
     */
    private void uploadImagesAndSubmit() {
        List imgList = new ArrayList(collectImageUris());
        if (uploader == null) {
            String memberId = AccountManager.getUserId();
            uploader = new QaReplyImageUploader(this, memberId, GameRegistry.getCurrentGameId());
        }
        if (imgList.size() == 0) {
            sendAnswer(editor.getHtml());
            return;
        }
        uploader.compressAndUpload(
                imgList,
                new QaReplyImageUploader.OnUploadListener() {
                    @Override
                    public void onUploadFinished(List uploadedImages) {
                        ignoreUploadList(uploadedImages);
                    }
                },
                new QaReplyImageUploader.OnUploadListener() {
                    @Override
                    public void onUploadFinished(List uploadedImages) {
                        QAReplyFragment.this.onUploadFinished(uploadedImages);
                    }
                });
    }

    /**
     * Scans the editor HTML for local image references and returns them as ImgUri objects built
     * from "0" and the local path. As a side effect, each one is recorded in imageUrlMap. Returns
     * an empty list when there is no editor or no HTML.
     */
    private List collectImageUris() {
        List uris = new ArrayList();
        if (editor == null || TextUtils.isEmpty(editor.getHtml())) {
            return uris;
        }
        String filePath;
        String totalTag = editor.getHtml();
        Matcher regexMatcher = imgPattern.matcher(totalTag);
        while (regexMatcher.find()) {
            String imgTag = regexMatcher.group(0);
            if (TextUtils.isEmpty(imgTag)
                    || imgTag.startsWith("http://")
                    || imgTag.startsWith("https://")) {
                continue;
            }

            if (imgTag.length() <= 7) {
                continue;
            }
            filePath = Html.fromHtml(imgTag).toString();
            String localPath = filePath.substring(7, filePath.length() - 1);
            ImgUri imgUri = new ImgUri("0", localPath);
            uris.add(imgUri);

            imageUrlMap.put(localPath, imgTag.substring(0, imgTag.length() - 1));
        }
        return uris;
    }

    /**
     * The uploader validates the image list and the HTML together, and nothing happens here on
     * failure. On success a progress dialog opens, which onUploadFinished or the send callback
     * later closes.
     */
    public void publishAnswer() {
        if (editor == null) {
            return;
        }
        if (!QaReplyImageUploader.validateReplyContent(collectImageUris(), editor.getHtml())) {
            return;
        }
        showProgressDialog("答案发布中...");
        uploadImagesAndSubmit();
    }

    /**
     * Shows a wrap-content popup of style buttons centered above the anchor. The popup is measured
     * with unspecified specs first, so its size is known before it is shown.
     */
    public void showTextStyleMenu(View anchorView) {
        final QAReplyTextStyleView styleView = new QAReplyTextStyleView(anchorView.getContext());
        final PopupWindow popupWindow = new PopupWindow(styleView, -2, -2, false);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        // A non-null background lets touches outside the popup dismiss it on older Android
        // versions.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));  // 设置背景透明

        final View contentView = popupWindow.getContentView();
        contentView.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED), View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));

        styleView.setListener(new QAReplyTextStyleView.StyleListener() {
            @Override
            public void onIncreaseSize() {
                popupWindow.dismiss();
                // Every action closes the popup first. Size steps are clamped: at 4 an increase
                // stays 4, and at 2 a decrease stays 2.
                fontSize = Math.min(fontSize + 1, 4);
                editor.setFontSize(fontSize);
            }

            @Override
            public void onDecreaseSize() {
                popupWindow.dismiss();
                fontSize = Math.max(fontSize - 1, 2);
                editor.setFontSize(fontSize);

            }

            @Override
            public void onToggleColor() {
                popupWindow.dismiss();
                // Applies red when the last color was black and black otherwise, then flips the
                // flag to match.
                editor.setTextColor(textRed ? 0xff000000 : 0xffff0000);
                textRed = !textRed;
            }

            @Override
            public void onClearStyle() {
                popupWindow.dismiss();
                editor.removeFormat();
            }
        });

        // showAsDropDown places the popup below the anchor, so these offsets move it. x centers
        // it: an anchor 100px wide and a popup 60px wide give 20. y lifts it by half the anchor
        // height, plus the popup height, plus 27dp, which places it above the button.
        int xOffset = anchorView.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
        int yOffset = -anchorView.getHeight() / 2 - contentView.getMeasuredHeight() - DensityUtils.dpToPx(getContext(), 27.0F);
        popupWindow.showAsDropDown(anchorView, xOffset, yOffset);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (isPageDestroyed()) {
            return;
        }

        // A resultCode of -1 is RESULT_OK; a cancelled gallery pick inserts nothing.
        if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            // The path comes from the imgUri extra when present, otherwise from the first entry of
            // EXTRA_RESULT; an empty path inserts nothing.
            String path = data.getStringExtra("imgUri");
            if (TextUtils.isEmpty(path)) {
                ArrayList<ImgUri> results = (ArrayList<ImgUri>) data.getSerializableExtra("EXTRA_RESULT");
                if (results != null && results.size() != 0) {
                    path = ((ImgUri) results.get(0)).image;
                } else {
                    path = "";
                }
            }
            if (!TextUtils.isEmpty(path)) {
                int limit = 15; // MB, limit the max photo size
                // Images over 15 MB are refused with a toast before anything is inserted.
                if (!QaReplyImageUploader.isPathSizeValid(path, limit)) {
                    TGTToast.showToast("图片大小超过15M");
                    return;
                }
                if (editor.getHtml() == null) {
                    editor.focusEditor();
                }
                QaReplyImageUploader.fixImageRotation(path);
                String imageTagFile = "file://" + path;
                editor.insertImage(imageTagFile, "");

            }
        } else if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {

                Context context = getActivity();
                if (context == null) {
                    return;
                }
                // The media scanner broadcast makes the new photo visible to other apps. It runs
                // before the size check, so an oversized photo is still scanned.
                Uri uri = Uri.fromFile(cameraImageFile);
                Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                mediaScanIntent.setData(uri);
                context.sendBroadcast(mediaScanIntent);
                int limit = 15; // MB, limit the max photo size
                if (!QaReplyImageUploader.isFileSizeValid(cameraImageFile, limit)) {
                    TGTToast.showToast("图片大小超过" + 15 + "M");
                    return;
                }

                if (editor.getHtml() == null) {
                    editor.focusEditor();
                }
                String path = cameraImageFile.getAbsolutePath();
                QaReplyImageUploader.fixImageRotation(path);
                String imageTagFile = "file://" + cameraImageFile.getAbsolutePath();
                editor.insertImage(imageTagFile, "");

            } else if (cameraImageFile != null && cameraImageFile.exists()) {
                if (cameraImageFile.delete()) {
                    cameraImageFile = null;
                }
            }
        }
    }

    @Override
    public void loadData() {
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (cameraImageFile != null) {
            outState.putString("qa_reply_camera_image", cameraImageFile.getAbsolutePath());
        }
    }

    /**
     * Returns true when a confirmation dialog was shown and will handle the exit. Returns false
     * when there is no typed content or no activity, so the caller can exit directly. Confirming
     * finishes the activity; cancelling only closes the dialog.
     */
    public boolean exitWithConfirm() {
        if (getActivity() != null && hasContent()) {
            final CustomDialogFragment dialog = new CustomDialogFragment();
            dialog.setTitleText("退出编辑");
            dialog.setMessage("确定退出此次编辑？");
            dialog.setCancelClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     dialog.dismiss();
                 }
            });

            dialog.setConfirmClickListener(new View.OnClickListener() {
                 @Override
                 public void onClick(View view) {
                     dialog.dismiss();
                     if (getActivity() == null) {
                         return;
                     }
                     getActivity().finish();
                 }
            });

            dialog.show(getActivity().getSupportFragmentManager(), "exit");
            return true;
        }
        return false;
    }
}

package com.tencent.gamehelper.ui.information;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.text.InputFilter;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.core.content.FileProvider;
import androidx.fragment.app.FragmentActivity;

import com.tencent.bible.utils.thread.ThreadPool;
import com.tencent.base.ui.ResultCallback;
import com.tencent.bible.vangogh.ImageLoadListener;
import com.tencent.common.util.DensityUtils;
import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.account.AccountManager;
import com.tencent.gamehelper.biz.info.BizInfoResourceIds;
import com.tencent.gamehelper.biz.info.InfoDrawableIds;
import com.tencent.gamehelper.biz.info.StringIds;
import com.tencent.gamehelper.biz.info.ViewIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.dialog.OptionDialogHelper;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.global.AppContextHolder;
import com.tencent.gamehelper.manager.GameManager;
import com.tencent.gamehelper.netscene.PublishContentScene;
import com.tencent.gamehelper.netscene.SceneCenter;
import com.tencent.gamehelper.netscene.SceneResultListener;
import com.tencent.gamehelper.netscene.BaseNetScene;
import com.tencent.gamehelper.richeditor.GHRichEditor;
import com.tencent.gamehelper.ui.information.view.CheckVideoDialog;
import com.tencent.gamehelper.ui.information.view.PopSelectGamePopup;
import com.tencent.gamehelper.ui.information.view.SubmitWorksHelper;
import com.tencent.gamehelper.ui.information.view.WorkCoverView;
import com.tencent.gamehelper.ui.information.view.WorkTextStyleView;
import com.tencent.gamehelper.ui.main.BaseContentFragment;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.uploadimage.UploadFile;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.skin.SkinTextView;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * Views are bound in onCreateView through initViews, so every view field is null until then.
 * onCreate must run first because initViews reads submitType and gameId.
 */
public class SubmitWorksFragment extends BaseContentFragment {
   private EditText titleEdit;
   private TextView titleText;
   private EditText descriptionEdit;
   private GHRichEditor richEditor;
   private WorkCoverView coverViewFirst;
   private WorkCoverView coverViewSecond;
   private WorkCoverView coverViewThird;
   private View bottomToolbar;
   private View titleBar;
   private View textStyleButton;
   private View insertImageButton;
   private View insertVideoButton;
   private View clearContentButton;
   /**
    * The view that opened the image source dialog: the insert-image button or one of the cover
    * views. onActivityResult compares against it to choose between inserting into the editor and
    * assigning a cover, and resets it to null after a handled result.
    */
   private View pendingImageTarget;
   private SubmitWorksHelper submitHelper;
   private PopSelectGamePopup gamePopup;
   /**
    * Whether the editor text colour was last set to red by the fourth style option; it flips after
    * each use.
    */
   private boolean redColor;
   private VideoSubmitHelper videoSubmitHelper;
   /**
    * Temp file handed to the camera app; onActivityResult reads it again, so it must survive
    * between openCamera and the result.
    */
   private File cameraOutputFile;
   /**
    * The value 2 selects video mode in initViews and publishWork. onCreate sets 1 when the
    * arguments lack the key, and the field stays 0 when there are no arguments.
    */
   private int submitType;
   private int gameId;
   private View rootView;
   public final String logTag;
   // matches local image sources in the editor html, up to the closing quote
   final Pattern fileUriPattern;
   /**
    * Editor font size step; it starts at 3 and the text style popup keeps it within 2..4.
    */
   private int fontSizeLevel;
   /**
    * Maps a cover view to its chosen image. Insertion order is kept, so the comma-joined cover
    * list in publishWork follows the order in which covers were first filled. Picking again for
    * the same cover replaces the value but keeps its place. The ImgUri values are changed in place
    * when uploads finish.
    */
   private Map<View, ImgUri> coverImages;
   private View.OnClickListener clickListener;
   private WorkCoverView.OnCoverRemoveListener coverRemoveListener;
   // local image path -> matched source text in the editor html
   private final Map<String, String> localImageSources;

   public SubmitWorksFragment() {
      this.logTag = "SubmitWorksFragment";
      this.fileUriPattern = Pattern.compile("file://(.*?)\\\"");
      this.fontSizeLevel = 3;
      this.coverImages = new LinkedHashMap<>();
      this.clickListener = new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            int id = view.getId();
            // The insert-image button and all three covers share one path: each opens the
            // camera/gallery chooser with itself as the target.
            if (id != BizInfoResourceIds.insertImageButton && id != BizInfoResourceIds.workCoverFirst
                  && id != BizInfoResourceIds.workCoverSecond && id != BizInfoResourceIds.workCoverThird) {
               if (id == BizInfoResourceIds.textStyleButton) {
                  SubmitWorksFragment.this.showTextStylePopup(view);
                  InfoStatReporter.reportEvent70510();
                  return;
               }
               if (id == BizInfoResourceIds.insertVideoButton) {
                  // If the activity is gone, the click is dropped without showing a dialog.
                  if (SubmitWorksFragment.this.getActivity() != null && !SubmitWorksFragment.this.isDestroyed()) {
                     CheckVideoDialog checkVideoDialog = new CheckVideoDialog(SubmitWorksFragment.this.getActivity());
                     checkVideoDialog.setInsertOuterVideoCallback(new CheckVideoDialog.InsertOuterVideoCallback() {
                        @Override
                        public void onVideoUrlInserted(String videoUrl) {
                           // The dialog hands back an external video URL. It is inserted only
                           // while the fragment is still attached, and the dialog closes only on
                           // that path.
                           if (SubmitWorksFragment.this.getActivity() != null && !SubmitWorksFragment.this.isDestroyed()) {
                              SubmitWorksFragment.this.richEditor.insertVideo(videoUrl);
                              checkVideoDialog.dismiss();
                           }
                        }
                     });
                     checkVideoDialog.show();
                     InfoStatReporter.reportEvent70511();
                     return;
                  }
               } else if (id == BizInfoResourceIds.clearContentButton) {
                  // Empties the whole body; the title, description and covers are left unchanged.
                  SubmitWorksFragment.this.richEditor.setHtml("");
                  return;
               }
            } else {
               SubmitWorksFragment.this.showImageSourceDialog(view);
               if (id == BizInfoResourceIds.insertImageButton) {
                  InfoStatReporter.reportEvent70512();
               }
            }
         }
      };
      this.coverRemoveListener = new WorkCoverView.OnCoverRemoveListener() {
         @Override
         public void onRemoved(View view) {
            // Drops the cover from coverImages so a removed cover is neither uploaded nor
            // published.
            SubmitWorksFragment.this.coverImages.remove(view);
         }
      };
      this.localImageSources = new HashMap<>();
   }

   /**
    * Builds the options for the title's game switcher. Game 1003 mode always yields exactly one
    * option, so initTitleBar attaches no popup. Otherwise there is one option per id the registry
    * lists for the current game, or an empty list when the registry returns null.
    */
   private static List<PopSelectGamePopup.GameOption> buildGameOptions() {
      List<PopSelectGamePopup.GameOption> options = new ArrayList<>();
      if (GameRegistry.isGame1003()) {
         options.add(new PopSelectGamePopup.GameOption(getTitleForGame(20006), 20006));
         return options;
      }
      List gameIds = GameRegistry.getGameIdList(GameRegistry.getCurrentGameId());
      if (gameIds != null) {
         for (Integer id : (List<Integer>) gameIds) {
            options.add(new PopSelectGamePopup.GameOption(getTitleForGame(id.intValue()), id.intValue()));
         }
      }
      return options;
   }

   private List<ImgUri> collectEditorImages() {
      List<ImgUri> images = new ArrayList<>();
      if (richEditor != null && !TextUtils.isEmpty(richEditor.getHtml())) {
         String html = richEditor.getHtml();
         Matcher matcher = fileUriPattern.matcher(html);
         while (matcher.find()) {
            String matched = matcher.group(0);
            // A length above 7 keeps the substring bounds below valid after dropping the
            // 7-character prefix and the quote.
            if (!TextUtils.isEmpty(matched) && !matched.startsWith("http://") && !matched.startsWith("https://") && matched.length() > 7) {
               String decoded = Html.fromHtml(matched).toString();
               // strip the "file://" prefix and the trailing quote
               String localPath = decoded.substring(7, decoded.length() - 1);
               images.add(new ImgUri("0", localPath));
               localImageSources.put(localPath, matched.substring(0, matched.length() - 1));
            }
         }
      }
      return images;
   }

   /**
    * Builds the title as a prefix plus a fixed suffix. In game 1001 mode the prefix depends only
    * on three ids (10011 gives CF, 10038 gives CFHD, 20003 gives CFM, and any other id gives an
    * empty prefix). Otherwise the prefix depends on whether the registry classes the id as a PC or
    * a mobile game, and stays empty if it is neither.
    */
   private static String getTitleForGame(int id) {
      boolean isCf = GameRegistry.isGame1001();
      String prefix = "";
      if (isCf) {
         if (id != 10011) {
            if (id != 10038) {
               if (id == 20003) {
                  prefix = "CFM";
               }
            } else {
               prefix = "CFHD";
            }
         } else {
            prefix = "CF";
         }
      } else if (GameRegistry.isPcGame(id)) {
         prefix = "\u7aef\u6e38";
      } else if (GameRegistry.isMobileGame(id)) {
         prefix = "\u624b\u6e38";
      }
      return prefix + "\u6295\u7a3f\u7f16\u8f91";
   }

   private void initTitleBar() {
      // The title is derived from gameId, so onCreate must have set it before this runs.
      titleBar = rootView.findViewById(BizInfoResourceIds.titleBar);
      View backButton = (ImageView) titleBar.findViewById(BizInfoResourceIds.backButton);
      if (backButton != null) {
         backButton.setOnClickListener(view -> onBackClick(view));
      }
      titleText = (TextView) titleBar.findViewById(BizInfoResourceIds.titleText);
      titleText.setText(getTitleForGame(gameId));
      List<PopSelectGamePopup.GameOption> options = buildGameOptions();
      // The switcher and its arrow are added only when there is a real choice of more than one
      // game.
      if (options.size() > 1) {
         titleText.setOnClickListener(view -> showGamePopup(options, view));
         if (GameManager.isCFIP()) {
            // Unit 1 is dip, so the CF-style title uses 14dp text with a 4dp gap before its arrow;
            // the other branch uses a raw 10px gap.
            titleText.setTextSize(1, 14.0F);
            titleText.setCompoundDrawablePadding(DensityUtils.dpToPx(getActivity(), 4.0F));
            titleText.setCompoundDrawablesWithIntrinsicBounds(0, 0, InfoDrawableIds.cfTitleArrow, 0);
         } else {
            titleText.setCompoundDrawablesWithIntrinsicBounds(null, null, getResources().getDrawable(InfoDrawableIds.titleArrow), null);
            titleText.setCompoundDrawablePadding(10);
         }
      }
      SkinTextView publishButton = (SkinTextView) titleBar.findViewById(BizInfoResourceIds.publishButton);
      publishButton.setVisibility(View.VISIBLE);
      publishButton.setText("\u6295\u7a3f");
      publishButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Publishing needs an explicit confirm. The confirm button dismisses the dialog and
            // then calls submit, which validates the input before any upload starts.
            if (SubmitWorksFragment.this.getActivity() != null && !SubmitWorksFragment.this.isDestroyed()) {
               CustomDialogFragment dialog = new CustomDialogFragment();
               dialog.setTitleText("\u63d0\u793a");
               dialog.setMessage("\u70b9\u51fb\u786e\u8ba4\u5373\u6295\u7a3f\u6210\u529f\uff0c\n\u5c0f\u79d8\u4e66\u5c06\u901a\u77e5\u60a8\u6295\u7a3f\u4f5c\u54c1\u8fdb\u5c55~");
               dialog.setCancelClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View cancelView) {
                     dialog.dismiss();
                  }
               });
               dialog.setConfirmClickListener(new View.OnClickListener() {
                  @Override
                  public void onClick(View confirmView) {
                     dialog.dismiss();
                     if (SubmitWorksFragment.this.getActivity() != null && !SubmitWorksFragment.this.isDestroyed()) {
                        SubmitWorksFragment.this.submit();
                     }
                  }
               });
               dialog.show(SubmitWorksFragment.this.getActivity().getSupportFragmentManager(), "publish");
               InfoStatReporter.reportEvent70513();
            }
         }
      });
   }

   /**
    * Binds every view and listener. It runs from onCreateView, after onCreate has read submitType
    * and gameId.
    */
   private void initViews() {
      initTitleBar();
      bottomToolbar = rootView.findViewById(BizInfoResourceIds.bottomToolbar);
      titleEdit = (EditText) rootView.findViewById(BizInfoResourceIds.workTitleEdit);
      descriptionEdit = (EditText) rootView.findViewById(BizInfoResourceIds.workDescriptionEdit);
      // The title input is capped at 30 characters.
      titleEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(30)});
      textStyleButton = rootView.findViewById(BizInfoResourceIds.textStyleButton);
      textStyleButton.setOnClickListener(clickListener);
      insertImageButton = rootView.findViewById(BizInfoResourceIds.insertImageButton);
      insertImageButton.setOnClickListener(clickListener);
      insertVideoButton = rootView.findViewById(BizInfoResourceIds.insertVideoButton);
      insertVideoButton.setOnClickListener(clickListener);
      clearContentButton = rootView.findViewById(BizInfoResourceIds.clearContentButton);
      clearContentButton.setOnClickListener(clickListener);
      TextView contentLabel = (TextView) rootView.findViewById(BizInfoResourceIds.contentLabel);
      // Video mode hides the image and style tools, reveals the video container, and hands the
      // description field and preview views to VideoSubmitHelper.
      if (submitType == 2) {
         insertImageButton.setVisibility(View.GONE);
         textStyleButton.setVisibility(View.GONE);
         rootView.findViewById(BizInfoResourceIds.videoContainer).setVisibility(View.VISIBLE);
         contentLabel.setText("* \u8bf7\u8f93\u5165\u6b63\u6587\uff1a");
         videoSubmitHelper = new VideoSubmitHelper((EditText) rootView.findViewById(BizInfoResourceIds.workDescriptionEdit),
               rootView.findViewById(BizInfoResourceIds.videoPreview),
               (CardView) rootView.findViewById(BizInfoResourceIds.videoCardView));
         videoSubmitHelper.initViews();
      }
      highlightLabel((TextView) rootView.findViewById(BizInfoResourceIds.titleLabel));
      highlightLabel((TextView) rootView.findViewById(BizInfoResourceIds.descriptionLabel));
      highlightLabel((TextView) rootView.findViewById(BizInfoResourceIds.coverLabel));
      highlightLabel(contentLabel);
      // All three covers share clickListener to pick an image and coverRemoveListener to forget
      // it.
      coverViewFirst = (WorkCoverView) rootView.findViewById(BizInfoResourceIds.workCoverFirst);
      coverViewSecond = (WorkCoverView) rootView.findViewById(BizInfoResourceIds.workCoverSecond);
      coverViewThird = (WorkCoverView) rootView.findViewById(BizInfoResourceIds.workCoverThird);
      coverViewFirst.setOnClickListener(clickListener);
      coverViewSecond.setOnClickListener(clickListener);
      coverViewThird.setOnClickListener(clickListener);
      coverViewFirst.setOnRemoveListener(coverRemoveListener);
      coverViewSecond.setOnRemoveListener(coverRemoveListener);
      coverViewThird.setOnRemoveListener(coverRemoveListener);
      richEditor = (GHRichEditor) rootView.findViewById(BizInfoResourceIds.richEditor);
      // Posted so it runs after layout, when window locations are known. Example: with the editor
      // top at 400px, the toolbar top at 1800px and 5dp equal to 15px at density 3, the height
      // becomes 1385px.
      richEditor.post(new Runnable() {
         @Override
         public void run() {
            // stretch the editor down to the bottom toolbar
            int[] editorLocation = new int[2];
            SubmitWorksFragment.this.richEditor.getLocationInWindow(editorLocation);
            int[] toolbarLocation = new int[2];
            SubmitWorksFragment.this.bottomToolbar.getLocationInWindow(toolbarLocation);
            SubmitWorksFragment.this.richEditor.getLayoutParams().height = toolbarLocation[1] - editorLocation[1]
                  - DensityUtils.dpToPx(AppContextHolder.getContext(), 5.0F);
         }
      });
      richEditor.setEditorHeight(300);
      // The value -16777216 is opaque black (0xFF000000).
      richEditor.setEditorFontColor(-16777216);
      richEditor.setPadding(12, 5, 12, 0);
      richEditor.setPlaceholder("\u8bf7\u5199\u4e0b\u60a8\u521a\u7f16\u597d\u7684\u6545\u4e8b");
      richEditor.getSettings().setAllowFileAccess(true);
      // Removes bridge objects that older Android WebView builds register for page scripts by
      // default.
      richEditor.removeJavascriptInterface("searchBoxJavaBridge_");
      richEditor.removeJavascriptInterface("accessibility");
      richEditor.removeJavascriptInterface("accessibilityTraversal");
   }

   /**
    * Sends the publish request only when the body is non-empty and at least one cover has a
    * non-empty image; otherwise it returns without sending a request or showing a toast. Covers
    * are comma-joined in coverImages order and, after uploads, hold remote URLs.
    */
   private void publishWork(String content) {
      if (!TextUtils.isEmpty(content) && coverImages != null && coverImages.size() > 0) {
         List<String> coverUrls = new ArrayList<>();
         for (Map.Entry<View, ImgUri> entry : (Set<Map.Entry<View, ImgUri>>) coverImages.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().image)) {
               coverUrls.add(entry.getValue().image);
            }
         }
         if (coverUrls.size() > 0) {
            String titleInput = titleEdit.getText().toString();
            String title = TextUtils.isEmpty(titleInput) ? "" : titleInput;
            String descriptionInput = descriptionEdit.getText().toString();
            String description = TextUtils.isEmpty(descriptionInput) ? "" : descriptionInput;
            // In video mode the body is plain text, so the editor's line breaks become newlines.
            String body = submitType == 2 ? content.replace("<br>", "\n") : content;
            BaseNetScene scene = new PublishContentScene(gameId, title, TextUtils.join(",", coverUrls), description, body, submitType);
            scene.setCallback(new SceneResultListener() {
               @Override
               public void onNetEnd(int result, int returnCode, String message, JSONObject response, Object tag) {
                  // The network callback moves to the UI thread before touching views. On success
                  // (both codes 0) it shows a toast and closes the activity; otherwise it shows
                  // the server message and leaves the form as it is.
                  ThreadPool.runOnUiThread(new Runnable() {
                     @Override
                     public void run() {
                        if (!SubmitWorksFragment.this.isDestroyed() && SubmitWorksFragment.this.getActivity() != null) {
                           SubmitWorksFragment.this.hideProgress();
                           if (result == 0 && returnCode == 0) {
                              SubmitWorksFragment.this.showToast("\u4f5c\u54c1\u6295\u7a3f\u6210\u529f");
                              SubmitWorksFragment.this.getActivity().finish();
                              return;
                           }
                           SubmitWorksFragment.this.showToast(message);
                        }
                     }
                  });
               }
            });
            SceneCenter.getInstance().sendWithPriority(scene);
         }
      }
   }

   private void onBackClick(View view) {
      if (getActivity() != null && !isDestroyed()) {
         showExitDialog();
      }
   }

   /**
    * Changes only gameId and the title text; the chosen id is what publishWork sends.
    */
   private void onGameSelected(PopSelectGamePopup.GameOption option) {
      gamePopup.dismiss();
      gameId = option.getGameId();
      titleText.setText(option.getTitle());
   }

   private void showGamePopup(List<PopSelectGamePopup.GameOption> options, View view) {
      if (getActivity() != null && !isDestroyed()) {
         // The popup is built once with the first options list and reused on later clicks.
         if (gamePopup == null) {
            gamePopup = new PopSelectGamePopup(getActivity(), options, option -> onGameSelected(option));
         }
         gamePopup.showAsDropDown(titleBar);
      }
   }

   /**
    * Starts the single-image picker (mode 0, one image, GIFs allowed) for request 10002, but only
    * when the host is SubmitWorksActivity; otherwise it does nothing.
    */
   private void openGallery() {
      FragmentActivity activity = getActivity();
      if (activity instanceof SubmitWorksActivity) {
         Intent intent = new Intent((SubmitWorksActivity) activity, MultiImageSelectorActivity.class);
         intent.putExtra("EXTRA_SELECT_MODE", 0);
         intent.putExtra("EXTRA_SELECT_COUNT", 1);
         intent.putExtra("EXTRA_GIF", true);
         startActivityForResult(intent, 10002);
      }
   }

   /**
    * Validation covers the title, description, covers, editor images and html for the current
    * submitType. Only when it passes is the progress shown and the upload chain started.
    */
   private void submit() {
      if (titleEdit != null && descriptionEdit != null && richEditor != null
            && SubmitWorksHelper.validateSubmit(titleEdit.getText().toString(), submitType, descriptionEdit.getText().toString(), coverImages, collectEditorImages(), richEditor.getHtml())) {
         showProgress("\u4f5c\u54c1\u6295\u7a3f\u4e2d...");
         uploadImagesAndPublish();
      }
   }

   /**
    * For each uploaded file, this swaps its raw editor source for the returned URL. It also
    * rewrites the first cover whose image equals the same local path, so publishWork later reads
    * URLs from coverImages. Null entries are skipped, and a file with no recorded editor source
    * affects only covers.
    */
   private String replaceUploadedImages(List uploadedFiles, String html) {
      for (UploadFile uploadFile : (List<UploadFile>) uploadedFiles) {
         if (uploadFile == null) {
            continue;
         }
         String source = localImageSources.get(uploadFile.filePath);
         if (!TextUtils.isEmpty(source)) {
            html = html.replace(source, uploadFile.resourceUrl);
         }
         for (Map.Entry<View, ImgUri> entry : (Set<Map.Entry<View, ImgUri>>) coverImages.entrySet()) {
            if (uploadFile.filePath.equals(entry.getValue().image)) {
               entry.getValue().image = uploadFile.resourceUrl;
               break;
            }
         }
      }
      String replacedHtml = html;
      // The rewritten html is pushed back into the editor on the UI thread, while the string is
      // returned at once for publishing.
      ThreadPool.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            SubmitWorksFragment.this.richEditor.setHtml(replacedHtml);
         }
      });
      return html;
   }

   // marks the leading character red and any full-width bracketed hint grey
   private void highlightLabel(TextView label) {
      if (label != null && label.getText() != null) {
         String text = label.getText().toString();
         SpannableString spannable = new SpannableString(text);
         // The value -65536 is opaque red, and flag 33 is SPAN_EXCLUSIVE_EXCLUSIVE. Only the first
         // character is coloured red, and the grey span runs from the bracket to the end of the
         // text.
         spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         int bracketIndex = text.indexOf("\uff08");
         if (bracketIndex != -1) {
            spannable.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")), bracketIndex, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
         }
         label.setText(spannable);
      }
   }

   private void openCamera() {
      if (!isDestroyed() && getActivity() != null) {
         Context activity = getActivity();
         Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
         if (intent.resolveActivity(activity.getPackageManager()) != null) {
            cameraOutputFile = DirManager.createTempImageFile();
            if (cameraOutputFile != null && cameraOutputFile.exists()) {
               intent.putExtra("output", FileProvider.getUriForFile(getActivity(), FileUtil.getFileProviderAuthority(getActivity()), cameraOutputFile));
               startActivityForResult(intent, 10001);
               return;
            }
            showToast(getString(StringIds.createImageFileFailed));
            return;
         }
         showToast(getString(StringIds.noCameraApp));
      }
   }

   /**
    * Offers two options: 0 for camera and 1 for gallery. The target is stored before the
    * permission request so onActivityResult knows where the image goes. A denied permission leaves
    * the target set and does nothing else.
    */
   private void showImageSourceDialog(View target) {
      if (!isDestroyed() && getActivity() != null) {
         FragmentActivity activity = getActivity();
         LinkedHashMap options = new LinkedHashMap<>();
         options.put(0, "\u62cd\u7167");
         options.put(1, "\u76f8\u518c");
         OptionDialogHelper.showOptions(activity, options, new OptionDialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int which) {
               if (!SubmitWorksFragment.this.isDestroyed()) {
                  if (which == 0) {
                     SubmitWorksFragment.this.pendingImageTarget = target;
                     GameHelperPermissionHelper.requestCameraPermission(SubmitWorksFragment.this.getActivity(),
                           new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onDeny(boolean neverAskAgain) {}

                        @Override
                        public void onGranted() {
                           SubmitWorksFragment.this.startCameraCapture();
                        }
                     });
                     return;
                  }
                  if (which == 1) {
                     SubmitWorksFragment.this.pendingImageTarget = target;
                     GameHelperPermissionHelper.requestStoragePermission(SubmitWorksFragment.this.getActivity(),
                           new GameHelperPermissionHelper.PermissionCallback() {
                        @Override
                        public void onDeny(boolean neverAskAgain) {}

                        @Override
                        public void onGranted() {
                           SubmitWorksFragment.this.startGalleryPick();
                        }
                     });
                     return;
                  }
               }
            }
         });
      }
   }

   private void uploadImagesAndPublish() {
      List<ImgUri> localImages = new ArrayList<>();
      if (coverImages.size() > 0) {
         for (Map.Entry<View, ImgUri> entry : (Set<Map.Entry<View, ImgUri>>) coverImages.entrySet()) {
            if (!TextUtils.isEmpty(entry.getValue().image)
                  && !entry.getValue().image.startsWith("http://")
                  && !entry.getValue().image.startsWith("https://")) {
               localImages.add(entry.getValue());
            }
         }
      }
      localImages.addAll(collectEditorImages());
      if (submitHelper == null) {
         String userId = AccountManager.getUserId();
         submitHelper = new SubmitWorksHelper(this, userId, 10014);
      }
      if (localImages.size() <= 0) {
         publishWork(richEditor.getHtml());
         return;
      }
      submitHelper.compressAndUpload(localImages, new SubmitWorksHelper.CompressCallback() {
         @Override
         public void onCompressImgCallback(List list) {}
      }, new ResultCallback() {
         @Override
         public void onResult(Object result) {
            onUploaded((List) result);
         }

         public void onUploaded(List uploadedFiles) {
            String html = SubmitWorksFragment.this.richEditor.getHtml();
            // A null upload result hides the progress, shows a toast and publishes nothing.
            if (uploadedFiles != null) {
               html = SubmitWorksFragment.this.replaceUploadedImages(uploadedFiles, html);
            } else {
               SubmitWorksFragment.this.hideProgress();
               SubmitWorksFragment.this.showToast("\u56fe\u7247\u4e0a\u4f20\u5931\u8d25");
               return;
            }
            SubmitWorksFragment.this.publishWork(html);
         }
      });
   }

   /**
    * Only the confirm button finishes the activity; cancel just closes the dialog and leaves the
    * editing screen open.
    */
   protected void showExitDialog() {
      if (getActivity() == null) {
         return;
      }
      CustomDialogFragment dialog = new CustomDialogFragment();
      dialog.setTitleText("\u9000\u51fa\u7f16\u8f91");
      dialog.setMessage("\u786e\u5b9a\u9000\u51fa\u6b64\u6b21\u7f16\u8f91\uff1f");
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
            if (SubmitWorksFragment.this.getActivity() == null) {
               return;
            }
            SubmitWorksFragment.this.getActivity().finish();
         }
      });
      dialog.show(getActivity().getSupportFragmentManager(), "exit");
   }

   /**
    * Entry points used from the permission callbacks once access is granted.
    */
   public void startGalleryPick() {
      openGallery();
   }

   public void startCameraCapture() {
      openCamera();
   }

   /**
    * Shows a non-focusable popup of four style options anchored to the style button. The first and
    * third options step fontSizeLevel up or down within 2..4; from 3, going up gives 4, and going
    * up again stays at 4. The second option toggles bold, and the fourth alternates between red
    * and black text.
    */
   public void showTextStylePopup(final View anchor) {
      final WorkTextStyleView textStylePopupView = new WorkTextStyleView(anchor.getContext());
      final PopupWindow window = new PopupWindow(textStylePopupView, -2, -2, false);
      window.setTouchable(true);
      window.setOutsideTouchable(true);
      window.setBackgroundDrawable(new ColorDrawable(0));
      View contentView = window.getContentView();
      // Measured with unspecified specs so its size is known before it is shown, for the offsets
      // below.
      contentView.measure(View.MeasureSpec.makeMeasureSpec(0, 0), View.MeasureSpec.makeMeasureSpec(0, 0));
      textStylePopupView.setOnStyleClickListener(new WorkTextStyleView.OnTextStyleClickListener() {
         @Override
         public void onFirstOptionClick() {
            window.dismiss();
            fontSizeLevel = Math.min(fontSizeLevel + 1, 4);
            richEditor.setFontSize(fontSizeLevel);
         }

         @Override
         public void onSecondOptionClick() {
            window.dismiss();
            richEditor.setBold();
         }

         @Override
         public void onThirdOptionClick() {
            window.dismiss();
            fontSizeLevel = Math.max(fontSizeLevel - 1, 2);
            richEditor.setFontSize(fontSizeLevel);
         }

         @Override
         public void onFourthOptionClick() {
            window.dismiss();
            richEditor.setTextColor(redColor ? -16777216 : -65536);
            redColor = !redColor;
         }
      });
      // Centres the popup horizontally on the anchor and lifts it above the anchor. showAsDropDown
      // starts below the anchor, so the y offset subtracts half the anchor height, the popup
      // height and 20dp. Example: an anchor of 100x80, a popup of 200x60 and 20dp equal to 60px
      // give offsets of -50 and -160.
      int xOffset = anchor.getWidth() / 2 - contentView.getMeasuredWidth() / 2;
      int yOffset = 0 - anchor.getHeight() / 2 - contentView.getMeasuredHeight() - DensityUtils.dpToPx(getContext(), 20.0f);
      window.showAsDropDown(anchor, xOffset, yOffset);
   }

   @Override
   public void loadData() {}

   /**
    * Handles the two image requests; resultCode -1 is RESULT_OK. Results that arrive after the
    * fragment is destroyed are ignored.
    */
   @Override
   public void onActivityResult(int requestCode, int resultCode, Intent data) {
      super.onActivityResult(requestCode, resultCode, data);
      if (!isDestroyed()) {
         if (requestCode == 10002 && resultCode == Activity.RESULT_OK) {
            // The picker may answer with a plain imgUri string or an EXTRA_RESULT list; only the
            // first entry of the list is used.
            String imagePath = data.getStringExtra("imgUri");
            if (TextUtils.isEmpty(imagePath)) {
               ArrayList results = (ArrayList) data.getSerializableExtra("EXTRA_RESULT");
               if (results != null && !results.isEmpty()) {
                  imagePath = ((ImgUri) results.get(0)).image;
               }
            }
            if (TextUtils.isEmpty(imagePath)) {
               pendingImageTarget = null;
               return;
            }
            if (pendingImageTarget == insertImageButton) {
               if (!SubmitWorksHelper.isPathSizeAllowed(imagePath, 15)) {
                  TGTToast.showToast("\u56fe\u7247\u5927\u5c0f\u8d85\u8fc715M");
                  pendingImageTarget = null;
                  return;
               }
               SubmitWorksHelper.fixImageRotation(imagePath);
               richEditor.insertImage("file://" + imagePath, "");
            } else if (pendingImageTarget instanceof WorkCoverView) {
               if (!SubmitWorksHelper.isPathSizeAllowed(imagePath, 15)) {
                  TGTToast.showToast("\u56fe\u7247\u5927\u5c0f\u8d85\u8fc715M");
                  pendingImageTarget = null;
                  return;
               }
               // The delete control on the cover appears only once a bitmap has loaded, and it is
               // hidden if loading fails.
               coverImages.put(pendingImageTarget, new ImgUri("0", imagePath));
               WorkCoverView coverView = (WorkCoverView) pendingImageTarget;
               ImageLoader.displayImage("file://" + imagePath, coverView.getCoverView(), new ImageLoadListener() {
                  public void onBitmapReady(String url, Bitmap bitmap) {
                     if (bitmap == null) {
                        return;
                     }
                     coverView.setRemoveButtonVisibility(0);
                  }

                  @Override
                  public void onImageFailed(String url, Exception e) {
                     coverView.setRemoveButtonVisibility(8);
                  }

                  @Override
                  public void onImageLoaded(String url, Object image) {
                     onBitmapReady(url, (Bitmap) image);
                  }

                  @Override
                  public void onImageProgress(String url, float progress) {}

                  @Override
                  public void onImageStarted(String url) {}
               });
            }
            pendingImageTarget = null;
            return;
         }
         if (requestCode == 10001) {
            if (resultCode == Activity.RESULT_OK) {
               // Asks the media scanner to index the new photo.
               getActivity()
                     .sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.fromFile(cameraOutputFile)));
               if (pendingImageTarget == insertImageButton) {
                  if (!SubmitWorksHelper.isFileSizeAllowed(cameraOutputFile, 15)) {
                     TGTToast.showToast("\u56fe\u7247\u5927\u5c0f\u8d85\u8fc715M");
                     pendingImageTarget = null;
                     return;
                  }
                  SubmitWorksHelper.fixImageRotation(cameraOutputFile.getAbsolutePath());
                  richEditor.insertImage("file://" + cameraOutputFile.getAbsolutePath(), "");
               } else if (pendingImageTarget instanceof WorkCoverView) {
                  if (!SubmitWorksHelper.isFileSizeAllowed(cameraOutputFile, 15)) {
                     TGTToast.showToast("\u56fe\u7247\u5927\u5c0f\u8d85\u8fc715M");
                     pendingImageTarget = null;
                     return;
                  }
                  coverImages.put(pendingImageTarget, new ImgUri("0", cameraOutputFile.getAbsolutePath()));
                  WorkCoverView coverView = (WorkCoverView) pendingImageTarget;
                  ImageLoader.displayImage("file://" + cameraOutputFile.getAbsolutePath(), coverView.getCoverView(), new ImageLoadListener() {
                     public void onBitmapReady(String url, Bitmap bitmap) {
                        if (bitmap == null) {
                           return;
                        }
                        coverView.setRemoveButtonVisibility(0);
                     }

                     @Override
                     public void onImageFailed(String url, Exception e) {
                        coverView.setRemoveButtonVisibility(8);
                     }

                     @Override
                     public void onImageLoaded(String url, Object image) {
                        onBitmapReady(url, (Bitmap) image);
                     }

                     @Override
                     public void onImageProgress(String url, float progress) {}

                     @Override
                     public void onImageStarted(String url) {}
                  });
               }
               pendingImageTarget = null;
               return;
            }
            // A cancelled or failed capture deletes the temp file; the reference is cleared only
            // when the delete succeeds.
            if (cameraOutputFile != null && cameraOutputFile.exists() && cameraOutputFile.delete()) {
               cameraOutputFile = null;
            }
         }
      }
   }

   /**
    * Back always opens the exit confirmation; the activity closes only through its confirm button.
    */
   @Override
   public boolean onBackPressed() {
      showExitDialog();
      return false;
   }

   /**
    * Without arguments, gameId falls back to the current sub-game and submitType keeps its default
    * of 0.
    */
   @Override
   public void onCreate(Bundle bundle) {
      super.onCreate(bundle);
      if (getArguments() != null) {
         submitType = getArguments().getInt("submit_work_type", 1);
      }
      gameId = getArguments() != null
            ? getArguments().getInt("submit_work_game_id", GameManager.getInstance().getCurrentSubGameId())
            : GameManager.getInstance().getCurrentSubGameId();
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup group, Bundle bundle) {
      rootView = inflater.inflate(ViewIds.fragmentSubmitWorks, group, false);
      initViews();
      return rootView;
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // videoSubmitHelper exists only in video mode, so these lifecycle hooks do nothing in other
      // modes.
      if (videoSubmitHelper != null) {
         videoSubmitHelper.stopVideo();
      }
   }

   @Override
   public void onPause() {
      super.onPause();
      if (videoSubmitHelper != null) {
         videoSubmitHelper.resetPlayer();
      }
   }

   // The progress dialog is the host activity's.
   private void showProgress(String tips) {
      if (getActivity() instanceof com.tencent.gamehelper.base.ui.GameHelperBaseActivity) {
         ((com.tencent.gamehelper.base.ui.GameHelperBaseActivity) getActivity()).showProgress(tips);
      }
   }

   private void hideProgress() {
      if (getActivity() instanceof com.tencent.gamehelper.base.ui.GameHelperBaseActivity) {
         ((com.tencent.gamehelper.base.ui.GameHelperBaseActivity) getActivity()).hideProgress();
      }
   }
}

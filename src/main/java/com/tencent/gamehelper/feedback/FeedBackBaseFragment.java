/*
 * Base of the feedback and appeal forms: it inflates the form (text box, photo slot, reply panel
 * and its toggle, extra button, submit button), keeps the status dialog shown while a form is
 * sent, and reads the game, circle and group ids from the host activity's intent. Subclasses fill
 * initViews and onSubmit; submitFeedback posts the fields that buildRequestBody puts in the
 * parameter map to the given command and calls onSubmitSuccess when the server accepts them.
 */
package com.tencent.gamehelper.feedback;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.tencent.common.util.SoftInputUtil;
import com.tencent.gamehelper.R;
import com.tencent.gamehelper.game.GameRegistry;
import com.tencent.gamehelper.netscene.BaseRequester;
import com.tencent.gamehelper.view.TGTToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Map;

import kotlin.Unit;

public abstract class FeedBackBaseFragment extends Fragment {

    /**
     * The request code onActivityResult checks to recognise the photo picker's answer.
     */
    private static final int REQUEST_PICK_PHOTO = 1001;
    /**
     * The upper bound checkInput applies to the trimmed text length.
     */
    private static final int MAX_CONTENT_LENGTH = 200;

    protected EditText contentEdit;
    protected View panelView;
    protected ImageView iconView;
    protected ImageView photoView;
    protected View photoDeleteView;
    protected Dialog loadingDialog;
    protected TextView statusText;
    protected ImageView statusIcon;

    protected int gameId;
    protected long circleId;
    protected long groupId;
    protected String imagePath;
    /**
     * The multipart boundary, fixed for each fragment instance by its creation time, for
     * subclasses that build a body in buildRequestBody.
     */
    protected final String boundary = "----FeedbackBoundary" + System.currentTimeMillis();

    /**
     * Request callbacks are posted through this main-looper handler, so views and toasts are
     * touched on the main thread whichever thread BaseRequester calls back on.
     */
    private final Handler uiHandler = new Handler(Looper.getMainLooper());

    /**
     * Dispatches by view id for every clickable part of the form; onViewCreated wires only the
     * photo, delete and submit views, so the reply toggle and extra button respond only if they
     * are given this listener elsewhere.
     */
    protected final View.OnClickListener clickListener = v -> {
        int id = v.getId();
        if (id == R.id.reply_button) {
            // Toggles the reply panel: a panel that is GONE or INVISIBLE becomes VISIBLE, and a
            // visible one becomes GONE.
            boolean show = panelView.getVisibility() != View.VISIBLE;
            panelView.setVisibility(show ? View.VISIBLE : View.GONE);
        } else if (id == R.id.extra_button) {
            onExtraClick();
        } else if (id == R.id.submit_button) {
            onSubmit();
        } else if (id == R.id.photo_view) {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.setType("image/*");
            startActivityForResult(intent, REQUEST_PICK_PHOTO);
        } else if (id == R.id.photo_delete) {
            // Removing the photo clears imagePath, so a later submit no longer has a photo path to
            // send.
            imagePath = null;
            photoView.setImageDrawable(null);
            photoDeleteView.setVisibility(View.GONE);
        }
    };

    public abstract void initViews(View rootView);

    /**
     * The base only hides the keyboard; sending is left to overrides, for example through
     * submitFeedback.
     */
    public void onSubmit() {
        SoftInputUtil.setSoftInputVisible(contentEdit, false);
    }

    public void onExtraClick() {
    }

    /**
     * The multipart body of the form; subclasses also put each field into params, which is what
     * submitFeedback sends.
     */
    public byte[] buildRequestBody(Map params) {
        // The base returns null and puts nothing into params, so submitFeedback on a subclass that
        // does not override this sends an empty parameter map.
        return null;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_feedback_base, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The ids are read before initViews runs, so subclasses can use gameId, circleId and
        // groupId while setting up their views.
        readIds();
        contentEdit = view.findViewById(R.id.content_edit);
        panelView = view.findViewById(R.id.panel_view);
        iconView = view.findViewById(R.id.icon_view);
        photoView = view.findViewById(R.id.photo_view);
        photoDeleteView = view.findViewById(R.id.photo_delete);
        photoView.setOnClickListener(clickListener);
        photoDeleteView.setOnClickListener(clickListener);
        view.findViewById(R.id.submit_button).setOnClickListener(clickListener);
        // The status dialog is built before initViews, so subclasses can use loadingDialog,
        // statusText and statusIcon from the start.
        buildStatusDialog();
        initViews(view);
    }

    private void readIds() {
        Activity activity = getActivity();
        Bundle extras = activity != null && activity.getIntent() != null ? activity.getIntent().getExtras() : null;
        // Each id tries its camelCase key, then its upper-case key; gameId falls back to the
        // current game and is narrowed to int, while the other two fall back to 0.
        gameId = (int) numberExtra(extras, GameRegistry.getCurrentGameId(), "gameId", "GAME_ID");
        circleId = numberExtra(extras, 0, "circleId", "CIRCLE_ID");
        groupId = numberExtra(extras, 0, "groupId", "GROUP_ID");
    }

    private static long numberExtra(Bundle extras, long fallback, String... keys) {
        if (extras == null) {
            return fallback;
        }
        for (String key : keys) {
            Object value = extras.get(key);
            // A Number extra of any width is widened to long; a numeric string is parsed, and an
            // unparsable one moves on to the next key, so circleId "abc" with CIRCLE_ID 42 gives
            // 42.
            if (value instanceof Number) {
                return ((Number) value).longValue();
            }
            if (value instanceof String && !TextUtils.isEmpty((String) value)) {
                try {
                    return Long.parseLong((String) value);
                } catch (NumberFormatException ignored) {
                }
            }
        }
        return fallback;
    }

    private void buildStatusDialog() {
        // The dialog is only built here; this class never shows it, and closePage dismisses it
        // only while it is showing.
        loadingDialog = new Dialog(requireContext());
        LinearLayout layout = new LinearLayout(requireContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        statusIcon = new ImageView(requireContext());
        statusText = new TextView(requireContext());
        layout.addView(statusIcon);
        layout.addView(statusText);
        loadingDialog.setContentView(layout);
    }

    /**
     * Empty text, or text over 200 characters, is refused with a toast.
     */
    protected boolean checkInput() {
        // The length is counted on the trimmed text, so surrounding spaces do not count; 200
        // characters pass and 201 are refused.
        String content = contentEdit.getText().toString().trim();
        if (content.isEmpty()) {
            TGTToast.showToast("请输入内容");
            return false;
        }
        if (content.length() > MAX_CONTENT_LENGTH) {
            TGTToast.showToast("内容不能超过" + MAX_CONTENT_LENGTH + "字");
            return false;
        }
        return true;
    }

    protected void submitFeedback(String cmd) {
        if (!checkInput()) {
            return;
        }
        Map<String, Object> params = new HashMap<>();
        // Only what the override puts into params is sent; the returned bytes are ignored here.
        buildRequestBody(params);
        BaseRequester.create(cmd)
                .setParamFiller(map -> {
                    map.putAll(params);
                    return Unit.INSTANCE;
                })
                .setOnSuccess(data -> {
                    // Success runs onSubmitSuccess on the main thread; subclasses override it to
                    // react to an accepted form.
                    postToUi(this::onSubmitSuccess);
                    return Unit.INSTANCE;
                })
                .setOnFailure(error -> {
                    // A failure shows the server's message, or a fixed fallback text when that
                    // message is empty.
                    postToUi(() -> TGTToast.showToast(TextUtils.isEmpty(error.getMsg()) ? "提交失败" : error.getMsg()));
                    return Unit.INSTANCE;
                })
                .execute();
    }

    protected void onSubmitSuccess() {
        TGTToast.showToast("提交成功");
    }

    protected void closePage() {
        SoftInputUtil.setSoftInputVisible(contentEdit, false);
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    protected void postToUi(Runnable runnable) {
        uiHandler.post(runnable);
    }

    protected void postToUiDelayed(Runnable runnable, long delayMillis) {
        uiHandler.postDelayed(runnable, delayMillis);
    }

    /**
     * A picked photo is copied into the cache folder, so its path can be uploaded as a file.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != REQUEST_PICK_PHOTO || resultCode != Activity.RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        Uri uri = data.getData();
        // A fixed name in the cache folder, so each pick overwrites the previous copy and only one
        // picked photo exists at a time.
        File file = new File(requireContext().getCacheDir(), "feedback_photo.jpg");
        try (InputStream in = requireContext().getContentResolver().openInputStream(uri);
             OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while (in != null && (n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            // imagePath is set only after the copy finishes, so a failed copy leaves the earlier
            // path in place.
            imagePath = file.getAbsolutePath();
            // The drawable is cleared first because the file URI is the same on every pick and
            // ImageView skips reloading an unchanged URI; clearing it forces the new picture to
            // load.
            photoView.setImageDrawable(null);
            photoView.setImageURI(Uri.fromFile(file));
            photoDeleteView.setVisibility(View.VISIBLE);
        } catch (Exception e) {
            // Any failure opening, reading or writing shows a toast and leaves imagePath and the
            // photo view as they were before the pick.
            TGTToast.showToast("图片读取失败");
        }
    }
}

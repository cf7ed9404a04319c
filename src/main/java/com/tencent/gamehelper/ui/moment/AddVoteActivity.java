/*
 * Runs a screen where the user builds a vote (text options, or image options with captions), picks
 * how many options a voter may choose and an end time, then returns the result to the calling
 * screen. All edits go into one flat list, voteItems; the RecyclerView adapter reads it directly
 * and shows one option per row in text mode, or two per row in image mode. Any change to the list
 * must be followed by updateSelectionLabel() and an adapter notify. Image picking records the
 * option's list index before opening the camera or album, so onActivityResult knows which option
 * receives the picture. submitVote() checks the list and sends a UserSetVoteInfoBean back under
 * the same extra key that start() accepts, so the caller can reopen the screen with it.
 */
package com.tencent.gamehelper.ui.moment;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.common.util.DirManager;
import com.tencent.gamehelper.BaseActivity;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.biz.moment.AttrIds;
import com.tencent.gamehelper.biz.moment.ColorIds;
import com.tencent.gamehelper.biz.moment.MomentIdRes;
import com.tencent.gamehelper.biz.moment.MomentResIds;
import com.tencent.gamehelper.biz.moment.MomentStringRes;
import com.tencent.gamehelper.biz.moment.StringIds;
import com.tencent.gamehelper.dialog.CustomDialogFragment;
import com.tencent.gamehelper.dialog.OptionDialogHelper;
import com.tencent.gamehelper.model.UserSetVoteInfoBean;
import com.tencent.gamehelper.model.VoteBean;
import com.tencent.gamehelper.model.VoteItemInfoBean;
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity;
import com.tencent.gamehelper.utils.ResourceAccess;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.datepicker.DateFormatUtil;
import com.tencent.gamehelper.view.datepicker.DatePickerDialog;
import com.tencent.gamehelper.view.photoview.ImgUri;
import com.tencent.view.wheel.WheelDialog;
import com.tencent.wegame.common.imageloader.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;

/**
 * 添加投票页面
 */
public class AddVoteActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Intent extra key used both for the preset vote passed in by start() and for the finished
     * vote returned by submitVote().
     */
    private static final String USER_SET_VOTE_DATA_KEY = "USER_SET_VOTE_DATA_KEY";
    /**
     * The vote-mode values also serve as RecyclerView view types, so each mode picks its own row
     * layout and view holder.
     */
    private static final int VOTE_MODEL_SINGLE = 1;
    private static final int VOTE_MODEL_IMAGE = 2;
    /**
     * Limit on the number of entries in voteItems; in image mode each entry is one picture option,
     * not one row.
     */
    private static final int VOTE_MAX_NUM = 20;
    /**
     * Option ids used as keys in the photo source dialog's map and passed back to
     * onPhotoOptionSelected().
     */
    private static final int PHOTO_OPTION_CAMERA = 3;
    private static final int PHOTO_OPTION_ALBUM = 4;
    /**
     * Request codes used to tell the camera result from the album result in onActivityResult().
     */
    private static final int REQ_TAKE_PHOTO = 10;
    private static final int REQ_SELECT_PHOTO = 11;

    private RecyclerView recyclerView;
    private RecyclerView.Adapter adapter;
    private TextView selectedLabel, endTimeText;

    private Button singleChoiceButton, multiChoiceButton;

    /**
     * Flat list of VoteBean options. In image mode entries 2n and 2n+1 form row n, so the list is
     * kept at an even length there.
     */
    private List voteItems = new ArrayList();

    /**
     * Current mode; also stamped on new VoteBeans, and the first item's voteModel decides the row
     * layout.
     */
    private int voteType = VOTE_MODEL_SINGLE;

    /**
     * Vote handed in through start(); read once by loadVoteData() to fill the initial state.
     */
    private UserSetVoteInfoBean presetVoteInfo;
    private boolean hasItems = false;

    /**
     * Wheel labels, rebuilt from voteItems.size(); entry i describes a limit of i + 1 choices.
     */
    private List optionLabels = new ArrayList();
    /**
     * Number of options a voter may choose, kept between 1 and the option count; the selected
     * wheel index is this minus one.
     */
    private int maxSelectNum = 1;
    /**
     * End time in milliseconds; values of 100 or less are treated as not chosen by both the label
     * update and submitVote().
     */
    private long endTime = 0;
    /**
     * Created lazily on first use and reused afterwards, so its range is fixed when first built.
     */
    private DatePickerDialog datePicker;

    private WheelDialog wheelDialog;

    /**
     * Temporary file the camera writes into; its path is read back after a camera result and it is
     * deleted when the capture is cancelled.
     */
    private File photoFile;
    /**
     * Flat index in voteItems of the option waiting for a picture, taken from the tapped
     * container's tag.
     */
    private int pendingPicIndex = 0;

    /**
     * A null activity does nothing. Without voteData the screen starts with two blank text
     * options; the result arrives in the caller's onActivityResult with requestCode.
     */
    public static void start(Activity activity, int requestCode, UserSetVoteInfoBean voteData) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, AddVoteActivity.class);
        if (voteData != null) {
            intent.putExtra(USER_SET_VOTE_DATA_KEY, voteData);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * The extra is type-checked before assignment, so a missing extra or a different Parcelable
     * type leaves presetVoteInfo null and the defaults are used.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(MomentIdRes.activityLayout);
        Intent intent = getIntent();
        if (intent != null) {
            if(intent.getParcelableExtra(USER_SET_VOTE_DATA_KEY) instanceof UserSetVoteInfoBean) {
                presetVoteInfo = intent.getParcelableExtra(USER_SET_VOTE_DATA_KEY);
            }

        }
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The wheel dialog is dismissed here so it does not stay attached to the window of a
        // destroyed activity.
        if (wheelDialog != null) {
            wheelDialog.dismiss();
        }
    }

    /**
     * Sets up the title bar, click targets and views, then loads the data. loadVoteData() must
     * come before updateTypeButtons() because a preset vote can change voteType.
     */
    private void initViews() {
        setTitle("添加投票");
        getFunctionView().setVisibility(View.VISIBLE);
        getFunctionView().setText("发表");
        getFunctionView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quick count check on raw entries only; submitVote() repeats it after leaving out
                // blank options and checks the remaining fields.
                if (voteItems.size() <= 1) {
                    TGTToast.showToast(AddVoteActivity.this, "当前投票选项少于2个，请增加投票项");
                    return;
                }
                submitVote();
            }
        });
        getFunctionLeftView().setVisibility(View.VISIBLE);
        // The normal back arrow is hidden; the left title button ("取消", cancel) takes its place
        // and goes through onBackPressed().
        findViewById(MomentResIds.titleBackView).setVisibility(View.GONE);
        getFunctionLeftView().setText("取消");
        getFunctionLeftView().setTextColor(getResources().getColor(ColorIds.cancelTextColor));
        getFunctionLeftView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });

        findViewById(MomentResIds.addVoteItemButton).setOnClickListener(this);
        findViewById(MomentResIds.selectNumLayout).setOnClickListener(this);
        findViewById(MomentResIds.endTimeLayout).setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(MomentResIds.voteItemList);
        selectedLabel = (TextView) findViewById(MomentResIds.selectNumText);
        endTimeText = (TextView) findViewById(MomentResIds.endTimeText);

        singleChoiceButton = (Button) findViewById(MomentResIds.textVoteButton);
        singleChoiceButton.setOnClickListener(this);
        multiChoiceButton = (Button) findViewById(MomentResIds.imageVoteButton);
        multiChoiceButton.setOnClickListener(this);

        loadVoteData();
        updateTypeButtons();
    }

    /**
     * Fills voteItems from the preset vote or with two blank defaults, updates the select-count
     * and end-time labels, then attaches an adapter that reads voteItems on every bind.
     */
    private void loadVoteData() {
        voteItems.clear();
        if (presetVoteInfo != null) {
            // An empty preset item list keeps the default mode and items, but the preset select
            // count and end time below still apply.
            if (presetVoteInfo.mVoteItemList != null && presetVoteInfo.mVoteItemList.size() > 0) {
                voteType = presetVoteInfo.mVoteModel;
                boolean hasPic = false;
                for (int i = 0; i < presetVoteInfo.mVoteItemList.size(); i++) {
                    VoteItemInfoBean itemInfo = presetVoteInfo.mVoteItemList.get(i);
                    // Preset items with no text are dropped, so fewer options may load than were
                    // passed in.
                    if (itemInfo != null && !TextUtils.isEmpty(itemInfo.voteItem)) {
                        String imageUrl = itemInfo.voteItemPic;
                        VoteBean voteBean = new VoteBean.VoteBeanBuilder().setType(1).setTitle(itemInfo.voteItem).setVoteModel(voteType).setVotePicUrl(imageUrl).setVoteOptImage(itemInfo.voteItemPic, itemInfo.voteItemPic, itemInfo.voteItemNetPic).createVoteBean();
                        voteItems.add(voteBean);
                        if (!hasPic) {
                            if (voteBean.voteModel == VOTE_MODEL_IMAGE) {
                                hasPic = true;
                            }
                        }
                    }
                }
                // Pads image mode to an even count so every row has a right-hand slot; for example
                // three image options gain a blank fourth, giving two rows.
                if (hasPic && voteItems.size() % 2 != 0) {
                    voteItems.add(new VoteBean.VoteBeanBuilder().setType(1).createVoteBean());
                }
            }
            // A preset count below 1 keeps the default of 1; updateSelectionLabel() later lowers
            // it if it exceeds the number of options.
            if (presetVoteInfo.mMaxSelectNum >= 1) {
                maxSelectNum = presetVoteInfo.mMaxSelectNum;
            }
            endTime = presetVoteInfo.mVoteEndTime;
        }
        // With nothing loaded the screen falls back to two blank options, so there is always an
        // item for the label code to index.
        if (voteItems.size() == 0) {
            resetDefaultItems();
        } else {
            hasItems = true;
        }
        updateSelectionLabel();
        updateEndTimeText();

        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        // Row count and view type follow the mode stored on the first item. Image mode shows size
        // / 2 rows, so 6 options give 3 rows of two.
        adapter = new RecyclerView.Adapter() {
            @Override
            public int getItemCount() {
                if (voteItems.size() > 0) {
                    if (((VoteBean)voteItems.get(0)).voteModel == VOTE_MODEL_IMAGE) {
                        return voteItems.size() / 2;
                    } else {
                        return voteItems.size();
                    }
                } else {
                    return voteItems.size();
                }

            }

            @Override
            public int getItemViewType(int position) {
                // Every row gets the same type, taken from item 0, so the whole list uses one
                // layout at a time.
                if (voteItems.size() > 0) {
                    return ((VoteBean) voteItems.get(0)).voteModel;
                }
                return super.getItemViewType(position);
            }

            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                RecyclerView.ViewHolder viewHolder;
                // Unknown types fall back to the single layout, the same as text mode.
                if (viewType == VOTE_MODEL_SINGLE) {
                    viewHolder = new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(MomentIdRes.itemSingleLayout, parent, false));
                } else if (viewType == VOTE_MODEL_IMAGE) {
                    viewHolder = new DoubleViewHolder(LayoutInflater.from(parent.getContext()).inflate(MomentIdRes.itemDoubleLayout, parent, false));
                } else {
                    viewHolder = new SingleViewHolder(LayoutInflater.from(parent.getContext()).inflate(MomentIdRes.itemSingleLayout, parent, false));
                }
                return viewHolder;
            }

            // Image rows read the pair at 2 * position and 2 * position + 1, which depends on
            // voteItems having an even length in image mode.
            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                if (getItemViewType(position) == VOTE_MODEL_IMAGE) {
                    final DoubleViewHolder viewHolder = (DoubleViewHolder) holder;
                    final VoteBean voteLeft = (VoteBean) voteItems.get(2 * position);
                    final VoteBean voteRight = (VoteBean) voteItems.get(2 * position + 1);
                    bindDoubleItem(viewHolder, voteLeft, voteRight, position);
                } else {
                    SingleViewHolder viewHolder = (SingleViewHolder) holder;
                    final VoteBean voteBean = (VoteBean) voteItems.get(position);
                    bindSingleItem(viewHolder, voteBean, position);
                }

            }
        };
        recyclerView.setAdapter(adapter);
    }

    /**
     * Replaces all options with two blank ones in the current mode, the smallest valid vote; used
     * both at startup and after a mode switch.
     */
    private void resetDefaultItems() {
        voteItems.clear();
        voteItems.add(new VoteBean.VoteBeanBuilder().setType(1).setVoteModel(voteType).createVoteBean());
        voteItems.add(new VoteBean.VoteBeanBuilder().setType(1).setVoteModel(voteType).createVoteBean());
    }

    /**
     * Binds one text option. The row's EditText writes straight back into voteBean.title, so the
     * list always holds what is on screen.
     */
    private void bindSingleItem(SingleViewHolder holder, final VoteBean voteBean, int position) {
        // Holders are reused, so the watcher from the previous bind is kept in the tag and removed
        // first. Without this, setText below would overwrite the old bean's title with this bean's
        // title.
        if (holder.editText.getTag() instanceof TextWatcher) {
            holder.editText.removeTextChangedListener((TextWatcher) holder.editText.getTag());
        }
        // setText runs before the new watcher is added, so filling the field does not count as an
        // edit.
        holder.editText.setText(voteBean.title);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                voteBean.title = holder.editText.getText().toString().trim();
            }
        };

        holder.editText.addTextChangedListener(textWatcher);
        holder.editText.setTag(textWatcher);

        // The first two rows cannot be deleted, which keeps at least two text options in the list.
        if (position <= 1) {
            holder.deleteButton.setVisibility(View.GONE);
        } else {
            holder.deleteButton.setVisibility(View.VISIBLE);
        }

        holder.deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Deletion goes by the bean, not by position, so it removes the right entry even
                // if positions changed after the bind; the full refresh then renumbers the rows
                // and shows their delete buttons correctly.
                voteItems.remove(voteBean);
                updateSelectionLabel();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Binds the two options of one image row. Flat indices 2 * position and 2 * position + 1
     * become the container tags that say which option gets a picked image.
     */
    private void bindDoubleItem(final DoubleViewHolder holder, final VoteBean leftBean, final VoteBean rightBean, int position) {

        bindOptionItem(holder.leftContainer, holder.leftImage, holder.leftEditText, holder.leftHint, leftBean, 2 * position);
        bindOptionItem(holder.rightContainer, holder.rightImage, holder.rightEditText, holder.rightHint, rightBean, 2 * position + 1);
        // Only the first row (two options) is protected, so image mode keeps at least two options.
        if (position < 1) {
            holder.removeButton.setVisibility(View.GONE);
        } else {
            holder.removeButton.setVisibility(View.VISIBLE);
        }
        holder.removeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both options of the row are removed; if that leaves an odd count above 2, the
                // last entry is dropped so pairs stay aligned. For example 5 entries minus 2 gives
                // 3, which is trimmed to 2.
                voteItems.remove(leftBean);
                voteItems.remove(rightBean);
                int count = voteItems.size();
                if (count > 2 && (count & 1) != 0) {
                    voteItems.remove(count - 1);
                }
                updateSelectionLabel();
                adapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Shared binder for either side of an image row: sets the tap-to-pick handler and index, shows
     * the hint only when no picture is set, loads the picture and keeps the caption in sync with
     * the bean.
     */
    private void bindOptionItem(View vContainer, ImageView imageView, EditText editText, View vHint, final VoteBean voteBean, final int position) {
        if (editText.getTag() instanceof TextWatcher) {
            editText.removeTextChangedListener((TextWatcher) editText.getTag());
        }
        // All containers share one listener; only the Integer tag tells them apart.
        vContainer.setOnClickListener(pickImageClickListener);
        vContainer.setTag(position);

        if (TextUtils.isEmpty(voteBean.votePicUrl)) {
            vHint.setVisibility(View.VISIBLE);
        } else {
            vHint.setVisibility(View.GONE);
        }
        // The image is loaded even when votePicUrl is empty, so a reused view is not left showing
        // the previous option's picture.
        ImageLoader.load(voteBean.votePicUrl, imageView);
        editText.setText(voteBean.title);

        TextWatcher textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                voteBean.title = editText.getText().toString().trim();
            }
        };

        editText.addTextChangedListener(textWatcher);
        editText.setTag(textWatcher);
    }

    /**
     * Stores the tapped option's index before the source dialog opens; the camera or album result
     * is later applied to that entry.
     */
    private View.OnClickListener pickImageClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Object tag = v.getTag();
            if (tag instanceof Integer) {
                // A non-Integer tag leaves the previous pendingPicIndex in place.
                pendingPicIndex = (Integer) tag;
            }
            showPhotoOptions(new int[] {PHOTO_OPTION_CAMERA, PHOTO_OPTION_ALBUM});
        }
    };

    /**
     * Turns option ids into an insertion-ordered map of labels ("拍照" camera, "从相册选取" album), so
     * the dialog lists them in the order given; unknown ids are skipped.
     */
    private void showPhotoOptions(int[] options) {
        LinkedHashMap<Integer, String> fields = new LinkedHashMap<>();
        for (int option : options) {
            if (option == PHOTO_OPTION_CAMERA) {
                fields.put(PHOTO_OPTION_CAMERA, "拍照");
            } else if (option == PHOTO_OPTION_ALBUM) {
                fields.put(PHOTO_OPTION_ALBUM, "从相册选取");
            }
        }
        showPhotoOptionDialog(fields);
    }

    /**
     * The destroyed check runs both before showing the dialog and again when an option is chosen,
     * since the screen may close while the dialog is open.
     */
    private void showPhotoOptionDialog(LinkedHashMap fields) {
        if (isDestroyed_()) {
            return;
        }
        OptionDialogHelper.showOptions(this, fields, new OptionDialogHelper.OnOptionSelectedListener() {
            @Override
            public void onOptionSelected(int optionId) {
                if (isDestroyed_()) {
                    return;
                }
                onPhotoOptionSelected(optionId);
            }
        });
    }

    /**
     * Camera needs camera permission and album needs storage permission; each opens its picker
     * only from onGranted, and a denial does nothing.
     */
    protected void onPhotoOptionSelected(int optionId) {
        switch (optionId) {
            case PHOTO_OPTION_CAMERA:
                GameHelperPermissionHelper.requestCameraPermission(this, new GameHelperPermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        openCamera();
                    }

                    @Override
                    public void onDeny(boolean never) {

                    }
                });
                break;
            case PHOTO_OPTION_ALBUM:
                checkStoragePermission();
                break;
            default:
                break;
        }
    }

    /**
     * Refreshes the labels first so the wheel always matches the current option count, then reuses
     * a single dialog and only replaces its data.
     */
    private void showWheelDialog() {
        updateSelectionLabel();
        if (wheelDialog == null) {
            wheelDialog = new WheelDialog(this);
            wheelDialog.setOnWheelCallback(new WheelDialog.OnWheelCallback() {
                @Override
                public void onConfirm(int index) {
                    // The wheel index is zero-based: index 0 ("单选", single choice) gives a limit
                    // of 1, index 2 gives 3.
                    maxSelectNum = index + 1;
                    selectedLabel.setText((String)optionLabels.get(index));
                }

                @Override
                public void onCancel(int index) {

                }
            });
            wheelDialog.setTitle("");
        }
        wheelDialog.setData(optionLabels);
        // Moves the wheel to the current limit; the guard keeps the index at 0 or above.
        wheelDialog.setCurrentItem(maxSelectNum > 0 ? maxSelectNum - 1 : 0);
        wheelDialog.show();
    }

    /**
     * The picker range runs from the time it is first built to three years later. The first call
     * also sets endTime to the current time when none is set; later calls restore the last chosen time.
     */
    private void showDatePicker() {
        if (datePicker == null) {
            GregorianCalendar calendar = new GregorianCalendar();
            calendar.add(Calendar.YEAR, 3);
            long maxTime = calendar.getTimeInMillis();
            datePicker = new DatePickerDialog(this, new DatePickerDialog.OnDateSelectedListener() {
                @Override
                public void onDateSelected(long date) {
                    endTime = date;
                    updateEndTimeText();
                }
            }, System.currentTimeMillis(), maxTime);
            // Picker display flags: year and month shown, day and hour hidden.
            datePicker.setShowYear(true);
            datePicker.setShowMonth(true);
            datePicker.setShowDay(false);
            datePicker.setShowHour(false);
            if (endTime <= 100) {
                endTime = new GregorianCalendar().getTimeInMillis();
            }
            datePicker.setSelectedTime(endTime);
        } else {
            datePicker.setSelectedTime(endTime);
        }
    }

    /**
     * Shared click handler for the add button, the select-count and end-time rows, and the two
     * mode buttons.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == MomentResIds.addVoteItemButton) {
            // The limit counts entries, not rows, so image mode stops at 10 rows of two.
            if (voteItems.size() >= VOTE_MAX_NUM) {
                showTip("总数不可超过" + VOTE_MAX_NUM + "项");
                return;
            }
            voteItems.add(new VoteBean.VoteBeanBuilder().setType(1).setVoteModel(voteType).createVoteBean());
            // Image mode adds a full pair. The odd-count trim only acts if the list was already
            // odd; for example 4 becomes 6 and nothing is removed.
            if (voteType == VOTE_MODEL_IMAGE) {
                voteItems.add(new VoteBean.VoteBeanBuilder().setType(1).setVoteModel(voteType).createVoteBean());
                int count = voteItems.size();
                if (count > 2 && (count & 1) != 0) {
                    voteItems.remove(count - 1);
                }
            }
            updateSelectionLabel();
            adapter.notifyItemInserted(adapter.getItemCount() - 1);
        } else if (v.getId() == MomentResIds.selectNumLayout) {
            showWheelDialog();
        } else if (v.getId() == MomentResIds.endTimeLayout) {
            showDatePicker();
        } else if (v.getId() == MomentResIds.textVoteButton) {
            switchVoteType(VOTE_MODEL_SINGLE);
        } else if (v.getId() == MomentResIds.imageVoteButton) {
            switchVoteType(VOTE_MODEL_IMAGE);
        }
    }

    /**
     * Does nothing if the mode is unchanged. Switching throws away all options, so the user must
     * confirm first when any caption or, in image mode, any picture exists.
     */
    private void switchVoteType(int toType) {
        if (voteType == toType) {
            return;
        }
        if (hasEditedContent()) {
            if (voteType == VOTE_MODEL_IMAGE) {
                showTipDialog("确认放弃编辑的图片投票内容吗", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        setVoteType(toType);
                    }
                });
            } else {
                showTipDialog("确认放弃编辑的文字投票内容吗", new OnConfirmListener() {
                    @Override
                    public void onConfirm() {
                        setVoteType(toType);
                    }
                });
            }
        } else {
            setVoteType(toType);
        }

    }

    /**
     * Applies a mode change: updates the button states, resets to two blank options, then
     * refreshes the label and the whole list, since the row layout changes too.
     */
    private void setVoteType(int toType) {
        voteType = toType;
        if (toType == VOTE_MODEL_SINGLE) {
            singleChoiceButton.setSelected(true);
            multiChoiceButton.setSelected(false);
        } else {
            singleChoiceButton.setSelected(false);
            multiChoiceButton.setSelected(true);
        }
        resetDefaultItems();
        updateSelectionLabel();
        adapter.notifyDataSetChanged();
    }

    /**
     * Sets the mode buttons from voteType without touching the items; used once after loading,
     * when the items are already in place.
     */
    private void updateTypeButtons() {
        if (voteType == VOTE_MODEL_IMAGE) {
            singleChoiceButton.setSelected(false);
            multiChoiceButton.setSelected(true);
        } else {
            singleChoiceButton.setSelected(true);
            multiChoiceButton.setSelected(false);
        }
    }

    /**
     * Lowers maxSelectNum to the option count and rebuilds the labels. Precondition: voteItems
     * holds at least one item and maxSelectNum is at least 1, since the label index is
     * maxSelectNum - 1.
     */
    private void updateSelectionLabel() {
        if (maxSelectNum > voteItems.size()) {
            maxSelectNum = voteItems.size();
        }
        buildOptionLabels(voteItems.size());
        selectedLabel.setText((String)optionLabels.get(maxSelectNum - 1));
    }

    /**
     * Builds one label per possible limit: for maxCount 3 this gives "单选", "最多选2项", "最多选3项".
     */
    private void buildOptionLabels(int maxCount) {
        optionLabels.clear();
        for (int i = 0; i < maxCount; i++) {
            if (i == 0) {
                optionLabels.add("单选");
            } else {
                // A fixed locale keeps the number formatting the same on every device.
                optionLabels.add(String.format(Locale.CHINA, "最多选%d项", i + 1));
            }
        }
    }

    /**
     * Leaves the label unchanged while no end time is set (100 or less).
     */
    private void updateEndTimeText() {
        if (endTime > 100) {
            String formattedDate = DateFormatUtil.formatDateTime(endTime, true);
            endTimeText.setText(formattedDate);
        }

    }

    /**
     * Holder for a text row: the option's EditText and its delete icon.
     */
    class SingleViewHolder extends RecyclerView.ViewHolder {

        EditText editText;
        ImageView deleteButton;

        public SingleViewHolder(View itemView) {
            super(itemView);
            editText = (EditText) itemView.findViewById(MomentResIds.voteItemEdit);
            deleteButton = (ImageView) itemView.findViewById(MomentResIds.voteItemDelete);
        }
    }

    /**
     * Holder for an image row: for each side a clickable container, picture, caption field and an
     * empty-picture hint, plus one remove control for the pair.
     */
    class DoubleViewHolder extends RecyclerView.ViewHolder {

        View leftContainer;
        View rightContainer;
        ImageView leftImage;
        ImageView rightImage;
        EditText leftEditText;
        EditText rightEditText;
        View leftHint;
        View rightHint;
        View removeButton;

        public DoubleViewHolder(View itemView) {
            super(itemView);
            leftContainer = (View) itemView.findViewById(MomentResIds.leftPicLayout);
            leftEditText = (EditText) itemView.findViewById(MomentResIds.leftPicEdit);
            leftImage = (ImageView) itemView.findViewById(MomentResIds.leftPicImage);
            leftHint = itemView.findViewById(MomentResIds.leftPicHint);

            rightContainer = (View) itemView.findViewById(MomentResIds.rightPicLayout);
            rightEditText = (EditText) itemView.findViewById(MomentResIds.rightPicEdit);
            rightImage = (ImageView) itemView.findViewById(MomentResIds.rightPicImage);
            rightHint = itemView.findViewById(MomentResIds.rightPicHint);
            removeButton = itemView.findViewById(MomentResIds.picItemDelete);
        }
    }

    /**
     * Returns the local image path from a picker result, or null. A cancelled or failed camera
     * result also deletes the camera temp file and clears photoFile once the delete succeeds.
     */
    private String parseResultImage(int requestCode, int resultCode, Intent data) {
        if (resultCode == Activity.RESULT_OK) {
            String cropPath = null;
            if (requestCode == REQ_SELECT_PHOTO) {
                // The album result is read from the "imgUri" string first; if that is empty, the
                // first ImgUri in the "EXTRA_RESULT" list is used.
                cropPath = data.getStringExtra("imgUri");
                if (TextUtils.isEmpty(cropPath)) {
                    ArrayList<ImgUri> imgUris = (ArrayList<ImgUri>) data.getSerializableExtra("EXTRA_RESULT");
                    if (imgUris == null || imgUris.size() == 0) {
                        cropPath = null;
                    } else {
                        ImgUri imgUri = imgUris.get(0);
                        cropPath = imgUri.image;
                    }
                }
            } else if (requestCode == REQ_TAKE_PHOTO) {
                // The camera writes into the file passed as EXTRA_OUTPUT, so the path comes from
                // photoFile instead of the result intent.
                if (photoFile != null) {
                    cropPath = photoFile.getAbsolutePath();
                }
            }
            return cropPath;
        } else {
            if (requestCode == REQ_TAKE_PHOTO && photoFile != null && photoFile.exists()) {
                boolean deletePhoto = photoFile.delete();
                if (deletePhoto) {
                    photoFile = null;
                }
            }
            return null;
        }

    }

    /**
     * Applies a picked image to the option recorded in pendingPicIndex and redraws the list.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQ_SELECT_PHOTO || requestCode == REQ_TAKE_PHOTO) {
            String imagePath = parseResultImage(requestCode, resultCode, data);
            // The index is checked against the current size because options may have been removed
            // while the picker was open.
            if (!TextUtils.isEmpty(imagePath) && pendingPicIndex < voteItems.size()) {
                VoteBean voteBean = (VoteBean) voteItems.get(pendingPicIndex);
                voteBean.votePicUrl = imagePath;
                // 换成新图片后清空原有数据
                voteBean.rawData = "";
                adapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * True when any option has a caption, or in image mode a picture; used only to decide whether
     * a mode switch needs confirmation.
     */
    private boolean hasEditedContent() {
        List<String> textList = new ArrayList<>();
        List<String> picList = new ArrayList<>();
        for (VoteBean voteBean : (List<VoteBean>) voteItems) {
            if (!TextUtils.isEmpty(voteBean.title)) {
                textList.add(voteBean.title);
            }
            // In text mode picture paths are ignored, so only captions count as edits there.
            if (voteType == VOTE_MODEL_IMAGE) {
                if (!TextUtils.isEmpty(voteBean.votePicUrl)) {
                    picList.add(voteBean.votePicUrl);
                }
            }
        }
        if (textList.isEmpty() && picList.isEmpty()) {
            return false;
        } else {
            return true;
        }
    }

    /**
     * Opens the app's image selector for a single picture with GIFs turned off; the result comes
     * back under REQ_SELECT_PHOTO.
     */
    private void openImageSelector() {
        Intent selectIntent = new Intent(this, MultiImageSelectorActivity.class);
        selectIntent.putExtra("EXTRA_SELECT_COUNT", 1);
        selectIntent.putExtra("EXTRA_GIF", false);
        selectIntent.putExtra("EXTRA_SOURCE", true);
        startActivityForResult(selectIntent, REQ_SELECT_PHOTO);
    }

    /**
     * Album access is requested first; the selector opens only after permission is granted.
     */
    private void checkStoragePermission() {
        GameHelperPermissionHelper.requestStoragePermission(this, new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                openImageSelector();
            }

            @Override
            public void onDeny(boolean never) {

            }
        });
    }

    /**
     * Starts the system camera, writing into a new temp file shared through the app's
     * FileProvider.
     */
    private void openCamera() {
        if (isDestroyed_()) {
            return;
        }
        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Checks that some app can take a picture; otherwise a toast is shown and no file is
        // created.
        if (takePictureIntent.resolveActivity(getPackageManager()) != null) {
            photoFile = DirManager.createTempImageFile();
            if (photoFile == null || !photoFile.exists()) {
                showToast(getString(MomentStringRes.cameraSaveError));
                return;
            }
            // The file is passed as a content URI from the app's FileProvider authority, so the
            // camera app can write to it.
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(this, FileUtil.getFileProviderAuthority(this), photoFile));
            startActivityForResult(takePictureIntent, REQ_TAKE_PHOTO);
        } else {
            showToast(getString(MomentStringRes.cameraNotFound));
        }
    }

    /**
     * An option counts as blank only when both its caption and picture are empty.
     */
    private boolean isEmptyItem(VoteBean voteBean) {
        return TextUtils.isEmpty(voteBean.title) && TextUtils.isEmpty(voteBean.votePicUrl);
    }

    /**
     * Checks the options and returns the vote. Blank options are skipped, every other option needs
     * a caption (and a picture in image mode), at least two must remain, and an end time must be
     * set; any failure shows a tip and keeps the screen open.
     */
    private void submitVote() {
        ArrayList<VoteItemInfoBean> voteItemInfoBeanList = new ArrayList<>();

        // When this boolean resource is true, blank options are not skipped, so they fail the
        // caption check below instead of being dropped.
        boolean showDebugToast = ResourceAccess.getBooleanOr(this, StringIds.checkEmptyVoteItems, false);
        for (int i = 0; i < voteItems.size(); i++) {
            VoteBean voteBean = (VoteBean) voteItems.get(i);
            if (!showDebugToast && isEmptyItem(voteBean)) {
                continue;
            }
            // Validation stops at the first bad option, so only one tip is shown per attempt.
            if (TextUtils.isEmpty(voteBean.title)) {
                if (voteType == VOTE_MODEL_IMAGE) {
                    showTip("请填写图片文字描述");
                } else {
                    showTip("请填写选项内容");
                }
                return;
            }
            if (voteType == VOTE_MODEL_IMAGE && TextUtils.isEmpty(voteBean.votePicUrl)) {
                showTip("请添加图片");
                return;
            }
            VoteItemInfoBean infoBean = new VoteItemInfoBean(voteBean.title, voteBean.votePicUrl, voteBean.rawData);
            voteItemInfoBeanList.add(infoBean);
        }
        // Counted after blanks are skipped: for example three entries with one blank leave two,
        // which passes.
        if (voteItemInfoBeanList.size() <= 1) {
            showTip("投票选项数至少是两个");
            return;
        }
        // The end time must have been chosen (above 100).
        if (endTime <= 100) {
            showTip("请选择截止时间");
            return;
        }
        // The limit is lowered to the options actually sent: 4 entries with one blank and a limit
        // of 4 send a limit of 3.
        if (maxSelectNum > voteItemInfoBeanList.size()) {
            maxSelectNum = voteItemInfoBeanList.size();
        }
        Intent intent = new Intent();
        // The result uses the same key and bean type as start(), so the caller can pass it
        // straight back in to edit the vote again.
        intent.putExtra(USER_SET_VOTE_DATA_KEY, new UserSetVoteInfoBean(maxSelectNum, voteItemInfoBeanList, voteType, endTime));
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Every finish, including after submit, plays the screen's exit animation.
     */
    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(AttrIds.finishEnterAnim, AttrIds.finishExitAnim);
    }

    /**
     * Shows a plain message in the confirm dialog with no follow-up action.
     */
    public void showTip(String tip) {
        showTipDialog(tip, null);

    }

    /**
     * Shows a titled dialog ("提示", notice); the confirm button runs the listener, if any, before
     * dismissing.
     */
    public void showTipDialog(String tip, final OnConfirmListener listener) {
        final CustomDialogFragment dialog = new CustomDialogFragment();
        dialog.setMessage(tip);
        dialog.setTitleText("提示");
        dialog.setConfirmClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onConfirm();
                }
                dialog.dismiss();
            }
        });
        dialog.show(getSupportFragmentManager(), "tips_dialog");
    }

    /**
     * Callback run when the user confirms a tip dialog, for example to apply a mode switch.
     */
    public interface OnConfirmListener {
        void onConfirm();
    }
}

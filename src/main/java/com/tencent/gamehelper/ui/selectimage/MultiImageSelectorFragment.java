/*
 * Shows the device's MediaStore images in a grid so the user can pick one or several pictures,
 * take a new photo or preview pictures, and then returns the choice to the host activity through
 * setResult and finish. onViewCreated builds the views and adapters from the fragment arguments.
 * onActivityCreated checks storage permission and starts a CursorLoader, and each finished cursor
 * goes to an ImageQueryTask. That task turns the rows into ImgUri entries and per-directory
 * ImageFolder groups on a background thread, then posts them to the UI through postImageList.
 * selectedImages holds the current picks and is mirrored into the grid adapter as paths and into
 * the confirm and preview labels. Request codes 98, 99 and 100 route the preview and camera
 * results back through onActivityResult.
 */
package com.tencent.gamehelper.ui.selectimage;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.StaleDataException;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.CursorLoader;
import androidx.loader.content.Loader;

import com.tencent.common.util.DeviceInfoUtils;
import com.tencent.common.util.DirManager;
import com.tencent.common.util.LogUtil;
import com.tencent.common.util.StringUtil;
import com.tencent.gamehelper.BaseFragment;
import com.tencent.gamehelper.GameHelperPermissionHelper;
import com.tencent.gamehelper.imageselect.DimenRes;
import com.tencent.gamehelper.imageselect.IdRes;
import com.tencent.gamehelper.imageselect.LayoutRes2;
import com.tencent.gamehelper.imageselect.StringRes;
import com.tencent.gamehelper.toast.ToastUtil;
import com.tencent.gamehelper.ui.specification.ColorResIds;
import com.tencent.gamehelper.utils.DataCache;
import com.tencent.gamehelper.utils.DateUtil;
import com.tencent.gamehelper.utils.FileUtil;
import com.tencent.gamehelper.view.TGTToast;
import com.tencent.gamehelper.view.photoview.ImgUri;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class MultiImageSelectorFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Column order matters because the query and ImageQueryTask address columns by index: 0 is the
     * file path, 2 the date added (used for sorting and the date label), 3 the MIME type and 4 the
     * size.
     */
    private static final String[] IMAGE_PROJECTION = new String[]{
            MediaStore.Images.Media.DATA,
            MediaStore.Images.Media.DISPLAY_NAME,
            MediaStore.Images.Media.DATE_ADDED,
            MediaStore.Images.Media.MIME_TYPE,
            MediaStore.Images.Media.SIZE,
            MediaStore.Images.ImageColumns._ID};

    private GridView gridView;

    private View loadingView;

    private ImageGridAdapter imageAdapter;

    private ImageFolderAdapter folderAdapter;

    private PopupWindow folderPopup;

    private TextView previewText;

    private Button confirmButton;

    private Button folderButton;

    /**
     * Current picks as ImgUri objects in the order they were chosen; the list is raw, so every
     * read casts. Grid entries are matched against it by image path, not by object identity.
     */
    private List selectedImages = new ArrayList();

    /**
     * ImageFolder groups keyed by parent directory path. The background task appends to them while
     * folderListReady is false, and they are handed to the folder adapter once.
     */
    private List folderList = new ArrayList();

    // 当前拍照文件
    private File cameraImageFile;

    // 是否选择原图
    private boolean useSource = false;

    private CheckBox originalCheckBox;

    /**
     * Set on the UI thread after the first complete scan is posted. From then on the task stops
     * grouping, so a reload started from the folder popup does not add the same images to the
     * folders again.
     */
    private boolean folderListReady = false;

    /**
     * The argument getters each read a key with its own default. With no arguments at all,
     * isShowCamera and isShowGif return true and the others return false.
     */
    private boolean isDirectSelectMode() {
        return getArguments() != null && getArguments().getBoolean("EXTRA_IS_DIRECT_SELECT_MODE", false);
    }

    private boolean isShowCamera() {
        return getArguments() == null || getArguments().getBoolean("EXTRA_SHOW_CAMERA", true);
    }

    /**
     * With no arguments this returns true, but with arguments that lack the key it returns false,
     * so GIFs appear only when requested or when there are no arguments.
     */
    private boolean isShowGif(){
        return getArguments() == null || getArguments().getBoolean("EXTRA_GIF", false);
    }

    private boolean isUseSource(){
        return getArguments() != null && getArguments().getBoolean("EXTRA_SOURCE", false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // loadingView is assigned in onViewCreated, which runs before this callback; it stays
        // visible until postImageList or the end of ImageQueryTask hides it.
        loadingView.setVisibility(View.VISIBLE);
        int checkPermission = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_EXTERNAL_STORAGE);
        if (checkPermission == PackageManager.PERMISSION_GRANTED) {
            // The loader id comes from the category argument (default 0). The onCreateLoader shown
            // here builds the same query whatever the id or the bundle, so the optional "path"
            // entry does not change the query.
            int category = getSingleCategory();
            Bundle bd = new Bundle();
            if (getCategoryPath() != null && !TextUtils.isEmpty(getCategoryPath())) {
                bd.putString("path", getCategoryPath());
            }
            getActivity().getSupportLoaderManager().initLoader(category, bd, cursorLoaderCallbacks);
        } else {
            // Without read permission the fragment does not request it; it shows a toast and
            // closes the host activity.
            TGTToast.showToast("请授予读写手机存储权限");
            getActivity().finish();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.d("MultiImageSelectFragment", "onActivityResult:" + requestCode);
        // Request 100 is the camera capture started by startCameraCapture.
        if (requestCode == 100) {
            if (resultCode == Activity.RESULT_OK) {
                // A successful capture is broadcast to the media scanner through its file URI
                // and then returned alone, as a single ImgUri with id "0". This bypasses
                // selectedImages and the selection limit.
                if (cameraImageFile != null) {
                    //扫描图片，插入到系统相册中
                    Uri newFileUri = Uri.fromFile(cameraImageFile);
                    getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, newFileUri));
                    Intent retIntent = new Intent();
                    ArrayList<String> imgList = new ArrayList<>();
                    imgList.add(cameraImageFile.getAbsolutePath());
                    ArrayList<ImgUri> imgUris = new ArrayList<>();
                    ImgUri imgUri = new ImgUri("0", cameraImageFile.getAbsolutePath());
                    imgUris.add(imgUri);
                    retIntent.putExtra("EXTRA_RESULT", imgUris);
                    getActivity().setResult(Activity.RESULT_OK, retIntent);
                    getActivity().finish();
                }
            } else {
                // 删除拍照时生成的文件
                while (cameraImageFile != null && cameraImageFile.exists()) {
                    // On cancel, the empty temp file is removed; the field is nulled only after a
                    // delete succeeds, and that is what ends the loop.
                    if (cameraImageFile.delete()) {
                        cameraImageFile = null;
                    }
                }
            }
        }

        //从预览页发来的请求
        if (requestCode == 99 && resultCode == Activity.RESULT_OK) {
            // Request 99 comes from a preview opened by a grid tap. It acts only when the preview
            // reports its commit button; otherwise any selection changed in the preview is
            // dropped, unlike request 98 below.
            ArrayList<ImgUri> returnImages = (ArrayList<ImgUri>) data
                    .getSerializableExtra("IMG_RESULT_LIST");
            if(data.getBooleanExtra("CLICK_COMMIT_BTN", false)){
                returnSelectedImages(returnImages);
            }
        }

        //从预览页发来的请求
        if (requestCode == 98 && resultCode == Activity.RESULT_OK) {
            ArrayList<ImgUri> returnImages = (ArrayList<ImgUri>) data
                    .getSerializableExtra("IMG_RESULT_LIST");
            if(data.getBooleanExtra("CLICK_COMMIT_BTN", false)){
                returnSelectedImages(returnImages);
            }else{
                // Request 98 comes from the selection preview. Without commit, the list returned
                // by the preview replaces the current selection.
                applyPreviewResult(returnImages, getSelectMode());
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves four ids: the folder button, the preview text, the confirm button
        // and the per-image select view, which the grid adapter reports with its ImgUri as the
        // view tag.
        int id = v.getId();
        if (id == IdRes.viewIdC) {
            // The popup is built on the first click and reused afterwards. It opens at the bottom
            // of the window, raised by the px_64 dimension, and is not shown a second time while
            // it is already open.
            if (folderPopup == null){
                initFolderPopup();
            }

            if (folderPopup != null) {
                int px = (int) getResources().getDimension(DimenRes.px_64);
                LogUtil.d("MultiImageSelectFragment", "isShowing:" + folderPopup.isShowing());
                if (!folderPopup.isShowing()) {
                    folderPopup.showAtLocation(gridView, Gravity.BOTTOM, 0, px);
                }
            }
        }else if(id == IdRes.viewIdU){
            //点击预览图片
            Intent i = new Intent(getActivity(), ImageScanActivity.class);
            // Only the current selection is previewed, starting at index 0. The full list travels
            // through DataCache under IMG_PREVIEW_DATA and the starting result list as an intent
            // extra; both hold the same objects. With nothing selected the click does nothing.
            ArrayList<ImgUri> previewList = new ArrayList<>();
            ArrayList<ImgUri> dataList = new ArrayList<>();
            if(selectedImages != null && selectedImages.size() > 0) {
                for (Object obj : selectedImages) {
                    ImgUri mediaUri = ((ImgUri) obj);
                    previewList.add(mediaUri);
                    dataList.add(mediaUri);
                }
                DataCache.getInstance().put("IMG_PREVIEW_DATA", dataList);
                i.putExtra("IMG_PREVIEW_INDEX", 0);
                i.putExtra("IMG_RESULT_LIST", previewList);
                i.putExtra("EXTRA_SELECT_COUNT", getSelectCount());
                startActivityForResult(i, 98);
            }
        }else if(id == IdRes.viewIdG){
            // Copies the raw selection into a typed list and returns it. An empty selection does
            // nothing, which matches the disabled state set by updateConfirmState.
            if(selectedImages != null && selectedImages.size() > 0){
                ArrayList<ImgUri> selectedImgs = new ArrayList<>();
                for(Object obj: selectedImages){
                    ImgUri img = (ImgUri) obj;
                    selectedImgs.add(img);
                }
                returnSelectedImages(selectedImgs);
            }
        }else if(id == IdRes.viewIdD){
            Object obj = v.getTag();
            // handleImageSelect runs only when the tag really carries an ImgUri.
            if (obj != null && obj instanceof ImgUri) {
                ImgUri imgUri = (ImgUri) obj;
                handleImageSelect(imgUri, getSelectMode());
            }
        }
    }

    private AdapterView.OnItemClickListener folderItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(final AdapterView<?> parent, View view, final int position, long id) {
            // The highlight moves at once. The rest of the work is posted 100 ms later on a
            // Handler bound to the UI thread's looper, because onItemClick runs there.
            folderAdapter.setSelectedIndex(position);

            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    folderPopup.dismiss();

                    // Entry 0 is the all-images entry. It restarts loader 0, so MediaStore is
                    // scanned again through ImageQueryTask, and the camera cell is restored
                    // according to the argument.
                    if (position == 0) {
                        getActivity().getSupportLoaderManager().restartLoader(0, null, cursorLoaderCallbacks);
                        folderButton.setText(StringRes.stringFirst);
                        if (isShowCamera()) {
                            imageAdapter.setShowCamera(true);
                        } else {
                            imageAdapter.setShowCamera(false);
                        }
                    } else {
                        // Other entries show the folder's cached images with no camera cell, so
                        // grid positions are not shifted by one in that view.
                        ImageFolder folder = (ImageFolder) parent.getAdapter().getItem(position);
                        if (null != folder) {
                            imageAdapter.setData(folder.images);
                            folderButton.setText(folder.name);

                            // The selection is reapplied as paths so that the checkmarks match the
                            // new list.
                            if (selectedImages != null && selectedImages.size() > 0) {
                                List imageStringList = new ArrayList();
                                for (Object obj : selectedImages) {
                                    ImgUri mediaUri = (ImgUri) obj;
                                    imageStringList.add(mediaUri.image);
                                }
                                imageAdapter.setSelectedPaths(imageStringList);
                            }
                        }
                        imageAdapter.setShowCamera(false);
                    }
                    gridView.smoothScrollToPosition(0);
                }
            }, 100);
        }
    };

    private boolean isShowPreview() {
        return getArguments() != null && getArguments().getBoolean("EXTRA_SHOW_PREVIEW", true);
    }

    private boolean isShowTime() {
        return getArguments() != null && getArguments().getBoolean("EXTRA_SHOW_TIME", false);
    }

    private void onOriginalChecked(CompoundButton buttonView, boolean isChecked){
        // Read only by returnSelectedImages, which copies it into every returned ImgUri.
        useSource = isChecked;
    }

    /**
     * Both callbacks are empty, so setting this listener on the grid has no effect.
     */
    private AbsListView.OnScrollListener scrollListener = new AbsListView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        }
    };

    //显示选择了多少张
    private void updateConfirmState(List result) {
        // Example: 3 picks with a limit of 9 format the confirm label from "完成", 3 and 9, and the
        // preview label from 3, shown in the highlight colour. An empty or null list disables
        // confirm and restores the plain labels.
        if (result != null && result.size() > 0) {
            int resultCount = result.size();
            confirmButton.setEnabled(true);
            previewText.setTextColor(getResources().getColor(ColorResIds.colorRes17));
            confirmButton.setText(getString(StringRes.stringEighth, "完成", resultCount, getSelectCount()));
            previewText.setText(getString(StringRes.stringFifth, resultCount));

        } else {
            confirmButton.setText("完成");
            confirmButton.setEnabled(false);

            previewText.setText("预览");
            previewText.setTextColor(getResources().getColor(ColorResIds.colorRes14));
        }
    }

    /**
     * The query runs on the external image table, newest first by date added. The selection joins
     * the size column and MIME equality tests, and its arguments bind in order: jpeg, png and,
     * only when isShowGif, gif.
     */
    private LoaderManager.LoaderCallbacks cursorLoaderCallbacks = new LoaderManager.LoaderCallbacks() {
        @Override
        @NonNull
        public Loader onCreateLoader(int id, Bundle args) {
            LogUtil.d("MultiImageSelectFragment", "onCreateLoader");
            CursorLoader cursorLoader = null;
            if(isShowGif()){
                cursorLoader = new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        IMAGE_PROJECTION[4]+">0 AND (" + IMAGE_PROJECTION[3] + " = ? OR " +
                                IMAGE_PROJECTION[3] + " = ? OR " + IMAGE_PROJECTION[3] + " = ?) ",
                        new String[]{"image/jpeg", "image/png", "image/gif"},
                        IMAGE_PROJECTION[2] + " DESC");
            }else {
                cursorLoader = new CursorLoader(getActivity(),
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        IMAGE_PROJECTION,
                        IMAGE_PROJECTION[4]+">0 AND (" + IMAGE_PROJECTION[3] + "=? OR "
                                + IMAGE_PROJECTION[3] + "=?) ",
                        new String[]{"image/jpeg", "image/png"},
                        IMAGE_PROJECTION[2] + " DESC");
            }

            return cursorLoader;
        }

        @Override
        public void onLoaderReset(Loader loader) {
            // Nothing is released here. The loader itself closes old cursors, which is why
            // ImageQueryTask keeps checking isClosed.
            LogUtil.d("MultiImageSelectFragment", "onLoaderReset");
        }

        @Override
        public void onLoadFinished(Loader loader, Object object) {
            Cursor data = (Cursor) object;
            onCursorLoaded(loader, data);
        }

        public void onCursorLoaded (Loader loader, Cursor data) {
            LogUtil.d("MultiImageSelectFragment", "onLoadFinished");
            // Each delivered cursor starts a new task, including after the folder popup restarts
            // the loader. The loader may close this cursor while the task is still reading it.
            new ImageQueryTask().execute(data);
        }
    };

    // 打开相机
    public void openCamera() {
        startCameraCapture();
    }

    /**
     * Called from the background task; the work hops to the UI thread and is skipped once the
     * fragment is destroyed. Folders are given to the adapter only on the first final post.
     * Intermediate callers pass a copy, because the task's own list keeps growing.
     */
    private void postImageList(@NonNull final List imgList, final boolean isFinal) {
        LogUtil.d("MultiImageSelectFragment", "refreshList");
        runOnUiThread(() -> {
            if (isFragmentDestroyed()) return;
            if (loadingView != null) {
                loadingView.setVisibility(View.GONE);
            }

            imageAdapter.setData(imgList);

            // setData replaces the grid contents, so the selected paths are pushed again to keep
            // the checkmarks.
            if (selectedImages != null && selectedImages.size() > 0) {
                List imageStringList = new ArrayList();
                for (Object obj : selectedImages) {
                    ImgUri mediaUri = (ImgUri) obj;
                    imageStringList.add(mediaUri.image);
                }
                imageAdapter.setSelectedPaths(imageStringList);

            }

            if(isFinal && !folderListReady){
                folderAdapter.setFolders(folderList);
                folderListReady = true;
            }
        });
    }

    /**
     * position indexes the adapter's image list, with the camera cell already subtracted. When the
     * adapter has entries with empty paths, they are filtered out and the index is remapped by
     * path. Example: [A, "", B] at position 2 gives showImg B and the list [A, B], so position
     * becomes 1. A tap on an empty entry does nothing.
     */
    private void openPreview(int position) {
        Intent i = new Intent(getActivity(), ImageScanActivity.class);
        List imgs = imageAdapter.getImages();
        ArrayList<ImgUri> previewImgs = new ArrayList<>();
        if (imageAdapter.containsEmptyItems()) {
            String showImg = null;
            // If position is out of range, showImg stays null and position is passed on unchanged.
            if (imgs.size() > position) {
                ImgUri img = (ImgUri) imgs.get(position);
                showImg = img.image;
                if (TextUtils.isEmpty(showImg)) {
                    return;
                }
            }

            for (Object obj : imgs) {
                ImgUri media = (ImgUri) obj;
                if (!TextUtils.isEmpty(media.image)) {
                    previewImgs.add(media);
                }
            }

            //判断当前显示图片的位置
            if (showImg != null) {
                for (int index = 0; index < previewImgs.size(); index++) {
                    if (TextUtils.equals(previewImgs.get(index).image, showImg)) {
                        position = index;
                        break;
                    }
                }
            }
        } else {
            previewImgs.addAll(imgs);
        }
        // The full image list goes through DataCache, and the current selection goes as the
        // starting result list; the reply arrives as request 99.
        DataCache.getInstance().put("IMG_PREVIEW_DATA", previewImgs);
        i.putExtra("IMG_PREVIEW_INDEX", position);

        ArrayList<ImgUri> previewList = new ArrayList<>();
        previewList.addAll(selectedImages);
        i.putExtra("IMG_RESULT_LIST", previewList);
        i.putExtra("EXTRA_SELECT_COUNT", getSelectCount());
        startActivityForResult(i, 99);
    }

    private AdapterView.OnItemClickListener gridItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // When the camera cell is shown it sits at position 0, so image positions are shifted
            // down by one. Direct mode returns the tapped image at once; otherwise the tap opens
            // the preview.
            if (isDirectSelectMode()) {
                if (imageAdapter.isShowCamera()) {
                    if (position == 0) {
                        checkCameraPermission();
                    } else {
                        returnSingleImage(position - 1);
                    }
                } else {
                    returnSingleImage(position);
                }
            } else {
                if (imageAdapter.isShowCamera()) {
                    if (position == 0) {
                        checkCameraPermission();
                    } else {
                        //跳到预览界面
                        openPreview(position - 1);
                    }
                } else {
                    //跳到预览界面
                    openPreview(position);
                }
            }
        }
    };

    private void checkCameraPermission(){
        // The camera opens only when permission is granted; a denial, permanent or not, is ignored
        // without feedback.
        GameHelperPermissionHelper.requestCameraPermission(getActivity(), new GameHelperPermissionHelper.PermissionCallback() {
            @Override
            public void onGranted() {
                openCamera();
            }

            @Override
            public void onDeny(boolean foreverDenied) {
                return;
            }
        });
    }

    private int getSelectMode() {
        // With no arguments the defaults are multi-select mode 1, a limit of 9, category 0 and 3
        // columns.
        if (getArguments() == null) {
            return 1;
        }
        return getArguments().getInt("EXTRA_SELECT_MODE", 1);
    }

    private int getSelectCount() {
        if (getArguments() == null) {
            return 9;
        }
        return getArguments().getInt("EXTRA_SELECT_COUNT", 9);
    }

    private int getSingleCategory() {
        if (getArguments() == null) {
            return 0;
        }
        return getArguments().getInt("EXTRA_SINGLE_CATEGORY", 0);
    }

    private String getCategoryPath() {
        // With no arguments this returns an empty string, but a missing key returns null, which is
        // why onActivityCreated checks for both.
        if (getArguments() == null) {
            return "";
        }
        return getArguments().getString("EXTRA_CATEGORY_PATH");
    }

    private int getGridColumnCount(){
        if(getArguments() == null){
            return 3;
        }

        return getArguments().getInt("EXTRA_GRIDVIEW_COLUMN", 3);
    }
    /**
     * Reads the cursor on the AsyncTask background thread. For each row it skips empty paths and
     * files that no longer exist, formats the date added (seconds times 1000 for milliseconds) as
     * a month/day label, flags GIFs by MIME type, and groups images by parent directory until
     * folderListReady is set. Results reach the UI only through postImageList.
     */
    class ImageQueryTask extends AsyncTask<Cursor, Void, Boolean> {
        @Override
        protected Boolean doInBackground(Cursor... params) {
            if (params != null && params.length > 0 && params[0] != null) {
                Cursor cursor = params[0];

                // A closed or empty cursor returns before anything is posted.
                if (cursor.isClosed() || cursor.getCount() <= 0) {
                    LogUtil.d("MultiImageSelectFragment", "Cursor is closed or empty");
                    return false;
                }

                List images = new ArrayList();
                try {
                    try {
                        int pathIndex = cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[0]);
                        int timeIndex = cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[2]);
                        int mimeIndex = cursor.getColumnIndexOrThrow(IMAGE_PROJECTION[3]);

                        if (cursor.moveToFirst()) {
                            // Checking for destruction and closure at the top of the loop and
                            // again in the while condition stops the read as soon as either
                            // happens, instead of touching a dead cursor.
                            do {
                                // fragment已销毁或cursor已关闭时跳出查询
                                if (isFragmentDestroyed() || cursor.isClosed()) {
                                    LogUtil.d("MultiImageSelectFragment", "Cursor closed or fragment destroyed, break loop");
                                    break;
                                }

                                try {
                                    String path = cursor.getString(pathIndex);
                                    String time = cursor.getString(timeIndex);
                                    String mine = cursor.getString(mimeIndex);

                                    if (!TextUtils.isEmpty(path)) {
                                        // The label is computed before the existence check, so it
                                        // is also produced for rows that are then skipped.
                                        String timeStr = DateUtil.formatTime(StringUtil.parseLongSafe(time) * 1000L, "MM月dd日");
                                        if (!fileExists(path)) {
                                            continue;
                                        }

                                        ImgUri image = new ImgUri("0", path);
                                        image.leftTime = timeStr;
                                        if (TextUtils.equals(mine, "image/gif")) {
                                            image.isGif = true;
                                        } else {
                                            image.isGif = false;
                                        }
                                        images.add(image);

                                        //构建格式化的数据
                                        if (!folderListReady) {

                                            File file = new File(path);
                                            File parentFile = file.getParentFile();
                                            if (parentFile != null && parentFile.exists()) {
                                                String folderPath = parentFile.getAbsolutePath();
                                                // Linear search by path, so grouping costs rows
                                                // times folders. A folder's cover is the first image
                                                // met in it, which is the newest one because of the
                                                // sort order.
                                                ImageFolder folder = findFolder(folderPath);
                                                if (folder == null) {
                                                    ImageFolder nFolder = new ImageFolder();
                                                    nFolder.name = parentFile.getName();
                                                    nFolder.folderPath = folderPath;
                                                    nFolder.cover = image;
                                                    List<ImgUri> imageList = new ArrayList<>();
                                                    imageList.add(image);
                                                    nFolder.images = imageList;
                                                    folderList.add(nFolder);
                                                } else {
                                                    folder.images.add(image);
                                                }
                                            }
                                        }

                                        //每200条刷新界面
                                        if(images.size() == 200){
                                            List tmpImages = new ArrayList();
                                            tmpImages.addAll(images);
                                            postImageList(tmpImages, false);
                                        }
                                    }
                                } catch (StaleDataException e) {
                                    // CursorWindow was closed while reading data, stop processing
                                    LogUtil.d("MultiImageSelectFragment", "CursorWindow closed (StaleDataException): " + e.getMessage());
                                    break;
                                } catch (IllegalStateException e) {
                                    // Cursor was closed while reading data, stop processing
                                    LogUtil.d("MultiImageSelectFragment", "Cursor closed (IllegalStateException): " + e.getMessage());
                                    break;
                                } catch (Exception e) {
                                    // Other per-row errors are only logged, and the loop moves on
                                    // to the next row.
                                    LogUtil.d("MultiImageSelectFragment", "Error reading cursor row: " + e.getMessage());
                                    // Continue to next item if possible
                                }
                            } while (!isFragmentDestroyed() && !cursor.isClosed() && cursor.moveToNext());
                        }

                        // The final post happens only when at least one image was read. With none,
                        // the grid keeps its earlier data and the folder adapter is not filled.
                        if (!images.isEmpty()) {
                            postImageList(images, true);
                        }
                    } catch (IllegalArgumentException e) {
                        LogUtil.d("MultiImageSelectFragment", "Column index error: " + e.getMessage());
                    }
                } catch (Exception e) {
                    LogUtil.d("MultiImageSelectFragment", "Error in ImageHandlerTask: " + e.getMessage());
                }
            }

            // Every path that gets past the early return hides the loading view here, even if the
            // fragment was destroyed mid-scan.
            runOnUiThread(() -> {
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
            });

            return true;
        }
    }

    private boolean fileExists(String path) {
        // A null or empty path counts as missing.
        if (!TextUtils.isEmpty(path)) {
            return new File(path).exists();
        }
        return false;
    }

    private ImageFolder findFolder(String folderPath){
        // Returns null when no folder has this exact path.
        if(folderList != null){
            for(Object obj: folderList){
                ImageFolder imageFolder = (ImageFolder) obj;
                if(TextUtils.equals(imageFolder.folderPath, folderPath)){
                    return imageFolder;
                }
            }
        }

        return null;
    }

    // 选择图片逻辑
    private void handleImageSelect(ImgUri mediaUri, int selectMode){
        // Mode 1 toggles the tapped image. The loop walks a copy, so removing from selectedImages
        // does not disturb the iteration. Paths are compared, so an equal ImgUri object is not
        // required.
        if (mediaUri != null) {
            if (selectMode == 1) {
                List tmps = new ArrayList();
                tmps.addAll(selectedImages);
                for (Object obj : tmps) {
                    ImgUri image = (ImgUri) obj;
                    if (TextUtils.equals(image.image, mediaUri.image)) {
                        selectedImages.remove(image);
                        updateConfirmState(selectedImages);
                        imageAdapter.toggleSelect(mediaUri);
                        return;
                    }
                }
                // Adding stops at the limit. For example, with a limit of 9 and 9 picks, the toast
                // is shown and nothing is added; removing a pick is still allowed.
                if (getSelectCount() == selectedImages.size()) {
                    //已达到可选图片数量上限
                    ToastUtil.makeText(getActivity(), com.tencent.gamehelper.imageselect.StringRes.stringSixth, Toast.LENGTH_SHORT).show();
                    return;
                }
                selectedImages.add(mediaUri);
                updateConfirmState(selectedImages);
                imageAdapter.toggleSelect(mediaUri);
            }else if(selectMode == 0){
                //设置返回结果
                Intent retIntent = new Intent();
                // Mode 0 returns just this path as a String list under EXTRA_RESULT and closes the
                // host activity.
                ArrayList<String> temp = new ArrayList<>();
                temp.add(mediaUri.image);
                retIntent.putStringArrayListExtra("EXTRA_RESULT", temp);
                getActivity().setResult(Activity.RESULT_OK, retIntent);
                getActivity().finish();
            }
        }
    }

    private void applyPreviewResult(List imgUris, int selectMode){
        // The selection is cleared and rebuilt from the preview's list. In mode 1 the labels are
        // refreshed after each item; in mode 0 the first non-null item is returned at once.
        selectedImages.clear();
        if(imgUris.size() <= 0){
            if (selectMode == 1) {
                // An empty list in mode 1 resets the confirm and preview labels to their empty
                // state.
                updateConfirmState(new ArrayList());
            }
        } else {
            for(Object obj : imgUris) {
                ImgUri mediaUri = (ImgUri) obj;
                if (mediaUri != null) {
                    if (selectMode == 1) {
                        selectedImages.add(mediaUri);
                        updateConfirmState(selectedImages);
                    } else if (selectMode == 0) {
                        //设置返回结果
                        Intent retIntent = new Intent();
                        List result = new ArrayList();
                        result.add(mediaUri);
                        retIntent.putExtra("EXTRA_RESULT", (ArrayList) result);
                        getActivity().setResult(Activity.RESULT_OK, retIntent);
                        getActivity().finish();
                    }
                }
            }
        }

        // The adapter receives the preview's list as given, including any null entries skipped
        // above.
        imageAdapter.setSelectedImages(imgUris);
    }

    private void returnSingleImage(int position){
        List result = imageAdapter.getImages();
        // Out-of-range positions do nothing. The path is returned under the "imgUri" key rather
        // than EXTRA_RESULT.
        if(position < result.size()){
            ImgUri mediaUri = (ImgUri) result.get(position);
            Intent intent = new Intent();
            intent.putExtra("imgUri", mediaUri.image);
            getActivity().setResult(Activity.RESULT_OK, intent);
            getActivity().finish();
        }
    }

    // 启动相机拍照
    private void startCameraCapture() {
        // The intent is sent only if some activity can handle it. The temp file must exist before
        // its FileProvider URI is passed as EXTRA_OUTPUT. cameraImageFile is kept so that request
        // 100 can return or delete it.
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (captureIntent.resolveActivity(getActivity().getPackageManager()) != null) {
            cameraImageFile = DirManager.createTempImageFile();

            if (cameraImageFile.exists()) {
                Uri photoURI = FileProvider.getUriForFile(getActivity(), FileUtil.getFileProviderAuthority(getActivity()),
                        cameraImageFile);
                captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, photoURI);
                startActivityForResult(captureIntent, 100);
            } else {
                ToastUtil.makeText(getActivity(), com.tencent.gamehelper.imageselect.StringRes.stringThird, Toast.LENGTH_SHORT).show();
            }
        } else {
            ToastUtil.makeText(getActivity(), com.tencent.gamehelper.imageselect.StringRes.stringSeventh, Toast.LENGTH_SHORT).show();
        }
    }

    private void returnSelectedImages(List result){
        // A null or empty list does nothing, and the activity stays open.
        if (result != null && result.size() > 0) {

            Intent data = new Intent();
            ArrayList<ImgUri> imgUris = new ArrayList<>();
            for(Object obj: result){
                ImgUri imgUri = (ImgUri) obj;
                // The original-image flag is written into the ImgUri objects themselves, which are
                // the same objects held in selectedImages.
                imgUri.useSource = useSource;
                imgUris.add(imgUri);
            }
            data.putExtra("EXTRA_RESULT", imgUris);
            getActivity().setResult(Activity.RESULT_OK, data);
            getActivity().finish();
        }
    }

    private void initFolderPopup(){
        //根据结果设置folder数据
        View contentView = LayoutInflater.from(getActivity()).inflate(LayoutRes2.layoutThird, null);
        // The list shares folderAdapter, which postImageList fills, so folders that arrive after
        // the popup is built still appear.
        ListView listView = (ListView) contentView.findViewById(IdRes.viewIdI);
        listView.setAdapter(folderAdapter);
        listView.setOnItemClickListener(folderItemClickListener);
        int width = DeviceInfoUtils.getStatusBarHeight(getActivity());
        // The height is derived from density dpi; for example, 480 dpi gives 480 * 4.5 / 8 = 270
        // pixels.
        int maxScreenHeight = (int) (DeviceInfoUtils.getDensityDpi(getActivity()) * 4.5f / 8);

        folderPopup = new PopupWindow(contentView, width, maxScreenHeight);
        // Setting a background drawable together with setOutsideTouchable lets a tap outside the
        // popup dismiss it.
        folderPopup.setBackgroundDrawable(new BitmapDrawable());
        folderPopup.setOutsideTouchable(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(LayoutRes2.layoutNinth, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        // This must run before onActivityCreated, because the loader path uses loadingView,
        // imageAdapter and folderAdapter.
        super.onViewCreated(view, savedInstanceState);

        final int mode = getSelectMode();
        final boolean showSource = isUseSource();

        gridView = (GridView) view.findViewById(IdRes.viewIdM);
        gridView.setNumColumns(getGridColumnCount());
        imageAdapter = new ImageGridAdapter(getActivity(), isShowCamera(), getGridColumnCount());
        imageAdapter.setShowTime(isShowTime());
        // Only mode 1 puts the grid in multi-select; the adapter reports select taps to onClick
        // through the viewIdD view.
        imageAdapter.setMultiSelect(mode == 1);
        imageAdapter.setOnImageClickListener(this);
        gridView.setAdapter(imageAdapter);
        gridView.setOnItemClickListener(gridItemClickListener);
        gridView.setOnScrollListener(scrollListener);

        folderButton = (Button) view.findViewById(IdRes.viewIdC);
        folderButton.setText(StringRes.stringFirst);
        folderButton.setOnClickListener(this);
        folderButton.setVisibility(View.VISIBLE);

        previewText = (TextView)view.findViewById(IdRes.viewIdU);
        // The original-image checkbox gets its listener only when EXTRA_SOURCE is set; otherwise
        // useSource stays false.
        originalCheckBox = (CheckBox) findChildView(IdRes.viewIdCapA);
        if(showSource){
            originalCheckBox.setVisibility(View.VISIBLE);
            originalCheckBox.setOnCheckedChangeListener((compoundButton, b) -> onOriginalChecked(compoundButton, b));
        }

        if(isShowPreview()){
            previewText.setVisibility(View.VISIBLE);
            previewText.setText(StringRes.stringFourth);
            previewText.setOnClickListener(this);
        }else{
            previewText.setVisibility(View.GONE);
        }

        folderAdapter = new ImageFolderAdapter(getActivity());
        // The confirm button is looked up in the host activity's layout, not in this fragment's
        // view, so the activity must provide it. It is shown only in mode 1.
        confirmButton = (Button) getActivity().findViewById(IdRes.viewIdG);
        confirmButton.setOnClickListener(this);
        confirmButton.setVisibility(mode == 1 ? View.VISIBLE : View.GONE);

        if (confirmButton.getVisibility() == View.VISIBLE) {
            confirmButton.setText("完成");
            confirmButton.setEnabled(false);
        }
        loadingView = view.findViewById(IdRes.viewIdN);
    }

    /** Runs the action on the main thread; the callers check isFragmentDestroyed inside it. */
    private void runOnUiThread(Runnable action) {
        new Handler(android.os.Looper.getMainLooper()).post(action);
    }
}

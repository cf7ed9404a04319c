/*
 * Runs the long-form moment editor. It wires an ArticleEditorLayout to a LongMomentPublisher
 * through one shared PublishParams object. It then fills the editor from a saved draft, from
 * intent extras or from a remote fetch. The publisher calls back through publishListener, which
 * opens an options menu. The option the user picks comes back through onMenuOptionSelected,
 * which asks for permissions and starts activities with request codes 0, 1, 4 or 5.
 * onActivityResult turns those results into an image path or filled-in videoInfo fields and
 * hands them to the publisher. The flags isContinueOperation, mediaType, isInputFocused,
 * isNewDraft and isEmojiPanelOpen carry state between these steps and decide the panel and toolbar
 * visibility in onGlobalLayoutChanged.
 */
package com.tencent.gamehelper.ui.moment

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Rect
import android.media.MediaMetadataRetriever
import android.os.Bundle
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import android.text.TextUtils
import android.util.Log
import android.view.View
import android.widget.EditText
import android.widget.ScrollView
import androidx.core.content.FileProvider
import com.tencent.bible.skin.SkinResources
import com.tencent.common.log.TLog
import com.tencent.common.util.DirManager
import com.tencent.common.util.UrlUtils
import com.tencent.common.util.thread.MainThreadHandler
import com.tencent.gamehelper.BaseActivity
import com.tencent.gamehelper.GameHelperPermissionHelper
import com.tencent.gamehelper.biz.moment.R
import com.tencent.gamehelper.event.EventHandleHelper
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.manager.GameManager
import com.tencent.gamehelper.router.PageRouter
import com.tencent.gamehelper.settingconfig.GameSettingCacheManager
import com.tencent.gamehelper.ui.clipimage.ClipImageActivity
import com.tencent.gamehelper.ui.moment.model.ArticleForm
import com.tencent.gamehelper.ui.moment.publish.ArticleLimits
import com.tencent.gamehelper.ui.moment.publish.LongMomentPublisher
import com.tencent.gamehelper.ui.moment.publish.MomentPublishListener
import com.tencent.gamehelper.ui.moment.publish.PublishParams
import com.tencent.gamehelper.ui.moment.video.MomentVideoActivity
import com.tencent.gamehelper.ui.moment.view.ArticleEditorLayout
import com.tencent.gamehelper.ui.selectimage.MultiImageSelectorActivity
import com.tencent.gamehelper.utils.CallThrottler
import com.tencent.gamehelper.utils.FileUtil
import com.tencent.gamehelper.utils.ImageUtil
import com.tencent.gamehelper.utils.NavBarUtils
import com.tencent.gamehelper.utils.SoftKeyboardUtils
import com.tencent.gamehelper.utils.getBooleanOr
import com.tencent.gamehelper.utils.getBooleanValue
import com.tencent.gamehelper.view.PanelLayout
import com.tencent.gamehelper.view.TGTToast
import com.tencent.gamehelper.view.photoview.ImgUri
import org.json.JSONObject
import java.io.File
import java.net.URI
import com.tencent.gamehelper.imageselect.R as ImageSelectR
import com.tencent.gamehelper.modulebasecommon.R as CommonR

/**
 * 长动态发布/编辑页 Fragment
 */
class SubmitLongMomentFragment : SubmitMomentBaseFragment(), View.OnClickListener {

    // ============ Publish Listener ============
    
    /**
     * 发布回调监听器
     */
    private val publishListener : MomentPublishListener = object : MomentPublishListener {
        
        // The scroll is posted to the main handler so it runs after the work already queued there.
        // scrollViewMoment must have been set by bindContentViews, or the !! throws.
        override fun onPreview() {
            // 滚动到底部
            MainThreadHandler.handler.post {
                scrollViewMoment!!.fullScroll(View.FOCUS_DOWN)
            }
        }
        
        // Marks the new input as focused and the emoji panel as closed, and stores the component
        // so toggleEmojiPanel can move the keyboard onto it. It also takes focusability away from
        // editTextActiveItem, so only the attached input holds focus.
        override fun onInputAttached(inputComponent: MomentInputComponent) {
            isEmojiPanelOpen = false
            isInputFocused = true
            setInputComponent(inputComponent)
            
            // 展开表情按钮区域
            if (emojiPanel.visibility == View.GONE) {
                emojiPanel.visibility = View.VISIBLE
            }
            
            setFocusState(editTextActiveItem, false)
            emojiToggle.setBackgroundDrawable(
                SkinResources.getDrawable2(activity, R.drawable.entrance_select_emoji)
            )
            
            mContentEditor.getFormList()
            // isKeepFocus is switched by FlagEvent in onViewCreated; while it is true, the
            // attached input is told to allow a single topic only.
            inputComponent.setSingleTopicOnly(isKeepFocus())
        }
        
        override fun onPickMedia() {
            // Stops here when the publisher's length check fails; otherwise the publisher shows
            // its own video dialog.
            if (!mPublishPresenter.checkLengthLimit()) {
                return
            }
            mPublishPresenter.showOuterVideoDialog()
        }
        
        override fun onSubmit() {
            // The image-count check runs first; if it fails, no menu opens.
            if (!mPublishPresenter.checkImageCount()) {
                return
            }
            
            // Cleared so that an image picked from this menu goes straight to onImagePicked and is
            // not sent to the crop screen.
            isContinueOperation = false
            
            // The numbers are choice ids for onMenuOptionSelected: 1 records video, 2 picks
            // a video, 3 takes a photo, 4 picks from the gallery. Without the resource flag, only
            // 3 and 4 are offered.
            if (requireActivity().getBooleanOr(R.bool.notice_comment_count)) {
                showMediaSourceMenu(intArrayOf(1, 2, 3, 4))
            } else {
                showMediaSourceMenu(intArrayOf(3, 4))
            }
        }
        
        override fun onCancel() {
            // Setting the flag sends the next image from the camera or gallery to
            // ClipImageActivity, and it also turns GIFs off in the gallery picker.
            isContinueOperation = true
            showMediaSourceMenu(intArrayOf(3, 4))
        }
    }
    
    // ============ Fields ============
    
    private var scrollViewMoment: ScrollView? = null
    private lateinit var mPublishPresenter : LongMomentPublisher
    private lateinit var mContentEditor: ArticleEditorLayout
    private var editTextActiveItem: EditText? = null
    private var viewToolbar2: View? = null
    private var panelLayout: View? = null
    private var panelViewLayout: PanelLayout? = null
    private lateinit var mWrapper : PublishParams
    
    /**
     * True from onCancel until the next image result has been handled; selectImageFromGallery and
     * onActivityResult read it.
     */
    private var isContinueOperation: Boolean = false
    /**
     * Temp file made by takePhoto. Its path is read back for request code 0, and the file is
     * deleted when the result is not OK.
     */
    private var mCameraImagePath: File? = null
    private var isInputFocused: Boolean = false
    /**
     * Set to false once loadContentInfo has loaded preset content. Together with isInputFocused,
     * it decides whether the emoji strip shows while the keyboard is up.
     */
    private var isNewDraft: Boolean = true
    private var mParamType: String? = null
    private var outDefaultLable: String? = null
    private var isKeepFocus = false
    /**
     * -1 means not yet measured. It is set only once, on the first layout pass that finds the
     * keyboard showing.
     */
    private var mPanelHeight = -1
    
    /**
     * 获取选择的图片路径
     */
    private fun getSelectImagePath(requestCode: Int, resultCode: Int, data: Intent?): String? {
        val imagePath: String?
        if (resultCode != Activity.RESULT_OK) {
            // 删除相机拍摄的临时文件
            if (mCameraImagePath != null && mCameraImagePath!!.exists() && mCameraImagePath!!.delete()) {
                mCameraImagePath = null
            }
            return null
        }
        
        when (requestCode) {
            // 拍照
            0 -> {
                imagePath = mCameraImagePath?.absolutePath
            }
            1 -> {
                // 从相册选择的图片
                imagePath = data?.getStringExtra("imgUri").let {
                    if (TextUtils.isEmpty(it)) {
                        (data?.getSerializableExtra("EXTRA_RESULT") as? ArrayList<ImgUri>)
                            ?.firstOrNull()
                            ?.image
                    } else {
                        it
                    }
                }
            }
            else -> imagePath = null
        }
        return imagePath
    }

    /**
     * 初始化发布器
     */
    private fun initPresenter() {
        val limits = ArticleLimits()
        
        mWrapper = PublishParams()
        mWrapper.fragment = this
        mWrapper.activity = activity
        mWrapper.articleLimits = limits
        mWrapper.publishListener = publishListener
        mWrapper.content = this.accountId
        mWrapper.momentId = this.roleId
        mWrapper.type = this.currentGameId
        
        // Both label sources use the same "DEFAULT_LABLES" key, one on the activity intent and one
        // in the fragment arguments. buildLabels joins them.
        defaultLabels = activity?.intent?.getStringExtra("DEFAULT_LABLES")
        outDefaultLable = arguments?.getString("DEFAULT_LABLES")
        mParamType = arguments?.getString("param_type")
        
        // context!! throws if the fragment is not attached at this point.
        mPublishPresenter = LongMomentPublisher(
            context!!, 
            mWrapper, 
            buildLabels(defaultLabels, outDefaultLable), 
            mParamType
        )
        
        mPublishPresenter.setEditor(mContentEditor)
        mContentEditor.setWrapper(mWrapper)
        
        if (feedItem != null && feedItem!!.f_feedId > 0L) {
            loadDraftContent()
        } else {
            initMapEditData()
        }
    }

    /**
     * 从Intent加载内容信息
     */
    private fun initMapEditData() {
        val intent = activity?.intent ?: return
        
        var momentId = intent.getStringExtra("momentId")
        val uccMapId = intent.getStringExtra("mapId")
        var title = intent.getStringExtra("title")
        var coverUrl = intent.getStringExtra("coverUrl")
        
        if (!title.isNullOrEmpty()) {
            title = UrlUtils.decode(title)
        }
        
        if (!coverUrl.isNullOrEmpty()) {
            coverUrl = UrlUtils.decode(coverUrl)
        }
        
        var orgData: String? = intent.getStringExtra("content_info")
        
        when {
            !orgData.isNullOrEmpty() -> {
                loadContentInfo(orgData)
            }
            !momentId.isNullOrEmpty() && momentId != "0" -> {
                // 根据momentId远程获取内容
                (activity as? BaseActivity)?.showProgress("")
                // The progress indicator is hidden in both callbacks. If the fetch returns a null
                // feedItem, orgData is null and loadContentInfo returns without loading anything.
                MomentDetailHelper.requestMomentDetail(
                    momentId,
                    suc = { feedItem ->
                        orgData = feedItem?.f_content
                        loadContentInfo(orgData)
                        (activity as? BaseActivity)?.hideProgress()
                    },
                    onFail = {
                        (activity as? BaseActivity)?.hideProgress()
                    }
                )
            }
            !title.isNullOrEmpty() && !coverUrl.isNullOrEmpty() -> {
                // 构建默认文章结构
                val json = JSONObject()
                json.put("title", title)
                
                val coverJson = JSONObject()
                coverJson.put("original", coverUrl)
                coverJson.put("thumb", coverUrl)
                
                json.put("cover", coverJson)
                orgData = json.toString()
                loadContentInfo(orgData)
            }
        }
        
        // This runs right away, even on the remote-fetch branch, so the publisher gets momentId
        // and mapId before the fetched content arrives.
        mPublishPresenter.setMomentId(momentId)
        mPublishPresenter.setUccMapId(uccMapId)
    }
    
    /**
     * Opens the selector in single-select, direct-select mode with no camera or preview, using
     * request code 1. getSelectImagePath reads either of the two extras it may return.
     */
    private fun selectImageFromGallery() {
        activity?.let {
            val intent = Intent(it, MultiImageSelectorActivity::class.java)
            intent.putExtra("EXTRA_SELECT_MODE", 0)
            intent.putExtra("EXTRA_SHOW_CAMERA", false)
            intent.putExtra("EXTRA_SHOW_PREVIEW", false)
            intent.putExtra("EXTRA_IS_DIRECT_SELECT_MODE", true)
            if (isContinueOperation) {
                intent.putExtra("EXTRA_GIF", false)
            }
            startActivityForResult(intent, 1)
        }
    }
    
    /**
     * Only a granted permission continues. On deny, nothing runs, so mediaType keeps the value
     * that onMenuOptionSelected set.
     */
    private fun requestStoragePermission() {
        GameHelperPermissionHelper.requestStoragePermission(activity, object : GameHelperPermissionHelper.PermissionCallback {
            override fun onGranted() {
                continueOperation()
            }
            
            override fun onDeny(bAlwaysDeny: Boolean) {
            }
        })
    }
    
    /**
     * Opens the system content picker for any video type with request code 5. onActivityResult
     * then checks the chosen video's duration and size.
     */
    private fun captureVideo() {
        var intent = Intent()
        intent.setType("video/*");
        intent.setAction(Intent.ACTION_GET_CONTENT);

        startActivityForResult(intent, 5)
    }
    
    /**
     * Parses the draft JSON into the editor and gives the publisher the draft's feedId as its
     * moment id. Unlike loadContentInfo, it leaves the editor editable and isNewDraft true.
     */
    private fun loadDraftContent() {
        val feedItem = feedItem ?: return
        if (feedItem.f_content.isNullOrEmpty()) {
            return
        }
        val orgDataForm = ArticleForm.parseJson(feedItem.f_content)
        mContentEditor.loadArticle(orgDataForm)
        
        mPublishPresenter.setMomentId(feedItem.feedId.toString())
    }
    
    /**
     * 显示预制的动态文章
     */
    private fun loadContentInfo(orgData: String?) {
        if (orgData.isNullOrEmpty()) {
            return
        }
        
        val orgDataForm = ArticleForm.parseJson(orgData)
        mContentEditor.loadArticle(orgDataForm)
        mContentEditor.setEditable(false)
        isNewDraft = false
    }
    
    /**
     * 拍照
     */
    private fun takePhoto() {
        if (isUnavailable()) {
            return
        }
        
        val activity = activity ?: return
        val takePictureIntent = Intent(MediaStore.ACTION_IMAGE_CAPTURE)
        
        if (takePictureIntent.resolveActivity(activity.packageManager) == null) {
            showToast(getString(ImageSelectR.string.toast_camera_not_found))
            return
        }
        
        mCameraImagePath = DirManager.createTempImageFile()
        
        if (mCameraImagePath != null && mCameraImagePath!!.exists()) {
            val authority = FileUtil.getFileProviderAuthority(activity)
            takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(activity, authority, mCameraImagePath!!))
            
            startActivityForResult(takePictureIntent, 0)
        } else {
            showToast(getString(ImageSelectR.string.toast_temp_file_fail))
        }
    }
    
    /**
     * 拍摄视频
     */
    private fun takeVideo() {
        if (isUnavailable()) {
            return
        }
        
        var shortVideoDuration = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_SHORT_DURATION", 2)
        var limitVideoDuration = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_LIMIT_DURATION", 10)
        
        if (shortVideoDuration <= 0) {
            shortVideoDuration = 2
        }
        
        if (limitVideoDuration <= 0) {
            limitVideoDuration = 10
        }
        
        // 4: 录制视频的请求码
        MomentVideoActivity.startFromFragment(this, 4, shortVideoDuration, limitVideoDuration)
    }
    
    fun isKeepFocus() = isKeepFocus

    /**
     * Switches between the emoji panel and the soft keyboard. The button then shows the icon for
     * the mode the next tap will switch to. panelLayout must already be set by bindContentViews.
     */
    override fun toggleEmojiPanel() {
        if (panelLayout!!.visibility == View.VISIBLE) {
            SoftKeyboardUtils.showSoftKeyboard(getInputComponent())
            panelLayout!!.visibility = View.GONE
            isEmojiPanelOpen = false
            emojiToggle.setBackgroundResource(R.drawable.entrance_select_emoji)
        } else {
            SoftKeyboardUtils.hideSoftKeyboard(getInputComponent())
            panelLayout!!.visibility = View.VISIBLE
            isEmojiPanelOpen = true
            emojiToggle.setBackgroundResource(R.drawable.entrance_select_keyboard)
        }
    }

    /**
     * mediaType is set by onMenuOptionSelected and reset to 0 after dispatch, so a second
     * call with no new choice does nothing.
     */
    fun continueOperation() {
        // 2: 选择视频，1: 选择图片
        if (mediaType == 2) {
            captureVideo()
        } else if (mediaType == 1) {
            selectImageFromGallery()
        }
        mediaType = 0
    }
    
    fun showCameraUI() {
        takePhoto()
    }
    
    fun showVideoCameraUI() {
        takeVideo()
    }
    
    /**
     * While the keyboard shows: the panel height is measured once, the toolbar is hidden, the
     * emoji strip shows only for a focused input in a new draft, and the panel view is hidden.
     * Once the keyboard hides: the strip is hidden unless the emoji panel is open, and the toolbar
     * shows only when that panel is closed.
     */
    override fun onGlobalLayoutChanged() {
        super.onGlobalLayoutChanged()
        
        if (isUnavailable()) {
            return
        }
        
        val decorView = activity!!.findViewById<View>(android.R.id.content)
        
        if (SoftKeyboardUtils.isSoftKeyboardShowing(decorView)) {
            if (mPanelHeight == -1) {
                val r = Rect()
                
                rootView.getWindowVisibleDisplayFrame(r)
                val screenHeight = rootView.rootView.height
                
                mPanelHeight = (screenHeight - r.bottom - NavBarUtils.getNavBarHeight(getContext()))
                val params = panelViewLayout!!.layoutParams
                params.height = mPanelHeight
                panelViewLayout!!.layoutParams = params
            }
            
            setToolbarVisible(false)
            
            if (isInputFocused && isNewDraft) {
                emojiPanel.visibility = View.VISIBLE
            } else {
                emojiPanel.visibility = View.GONE
            }
            
            panelViewLayout!!.visibility = View.GONE
        } else {
            if (!isEmojiPanelOpen && emojiPanel.visibility == View.VISIBLE) {
                emojiPanel.visibility = View.GONE
            }
            if (isEmojiPanelOpen) {
                setToolbarVisible(false)
            } else {
                setToolbarVisible(true)
            }
        }
    }

    /**
     * Choice ids come from onSubmit and onCancel. 1 asks for camera and audio permission and then
     * records video. 2 picks a video without asking for permission. 3 asks for camera permission
     * and then takes a photo. 4 asks for storage permission and then opens the gallery. Every deny
     * callback does nothing.
     */
    override fun onMenuOptionSelected(which: Int) {
        Log.d("SubmitLongMoment", "onMenuOptionSelected:$which activity:$activity")
        
        val activity = activity ?: return
        
        when (which) {
            1 -> { // 拍摄视频
                val permissions = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
                GameHelperPermissionHelper.requestPermission(
                    activity, "相机、录音", permissions,
                    context!!.resources.getString(CommonR.string.permission_rationale),
                    object : GameHelperPermissionHelper.PermissionCallback {
                        override fun onGranted() {
                            showVideoCameraUI()
                        }
                        
                        override fun onDeny(bAlwaysDeny: Boolean) {
                        }
                    })
            }
            2 -> { // 选择视频
                mediaType = 2
                continueOperation()
                return
            }
            3 -> { // 拍照
                GameHelperPermissionHelper.requestCameraPermission(activity, object : GameHelperPermissionHelper.PermissionCallback {
                    override fun onGranted() {
                        showCameraUI()
                    }
                    
                    override fun onDeny(bAlwaysDeny: Boolean) {
                    }
                })
            }
            4 -> { // 选择图片
                mediaType = 1
                requestStoragePermission()
                return
            }
        }
    }

    override fun getLayoutId() : Int {
        return R.layout.moment_submit_long_moment_layout
    }
    
    override fun isReadOnly() : Boolean {
        return mPublishPresenter.isContentChanged()
    }

    /**
     * 发布动态
     */
    override fun submit() {
        // 防抖处理，防止重复点击
        CallThrottler.invokeThrottled("publish", 700L) { 
            mPublishPresenter.publish()
        }
    }

    override fun initLayoutSizes() {
    }

    fun initExtraViews() {
    }


    companion object {

        /**
         * Joins the two label strings with "|", which is added only after a non-empty first value.
         * ("a","b") gives "a|b", (null,"b") gives "b", and ("a",null) gives "a|".
         */
        private fun buildLabels(b: String?, o: String?): String {
            val finalB = if (TextUtils.isEmpty(b)) "" else b!!
            val stringBuilder = StringBuilder(finalB)
            if (!TextUtils.isEmpty(finalB)) stringBuilder.append("|")
            if (!TextUtils.isEmpty(o)) stringBuilder.append(o)
            return stringBuilder.toString()
        }
    }

    /**
     * Codes 0, 1 and an OK code 4 return early, so they never reach the publisher's
     * onActivityResult. Code 5 and every other code are forwarded at the end.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {

        super.onActivityResult(requestCode, resultCode, data)
        if (isUnavailable()) {
            return
        }

        // 0: 拍照，1: 相册选图
        if (requestCode == 0 || requestCode == 1) {
            val imagePath = getSelectImagePath(requestCode, resultCode, data)

            Log.d("SubmitLongMoment", "selectImagePath:$imagePath")

            if (!imagePath.isNullOrEmpty()) {
                // The crop file name takes a millisecond timestamp so each crop is unique. The
                // flag is cleared so that only this one image goes through cropping.
                if (isContinueOperation) {
                    ClipImageActivity.start(activity, imagePath, "crop_long_momment_" + System.currentTimeMillis(), 8, 1)
                    isContinueOperation = false
                } else {
                    // 处理选中的图片
                    mPublishPresenter.onImagePicked(imagePath)
                }
            }
            return
        }

        // 拍摄视频
        if (requestCode == 4 && resultCode == Activity.RESULT_OK) {
            if (data != null && activity != null) {
                videoInfo.coverPath = data.getStringExtra("moment_cover_path")
                videoInfo.videoPath = data.getStringExtra("moment_video_path")
                videoInfo.rawData = ""
                if (!TextUtils.isEmpty(videoInfo.videoPath) && TextUtils.isEmpty(videoInfo.coverPath)) {
                    videoInfo.coverPath = createVideoThumbnail(videoInfo.videoPath, videoInfo.coverPath)
                    if (TextUtils.isEmpty(videoInfo.coverPath)) {
                        videoInfo.coverPath = VIDEO_THUMBNAIL_PATH
                    }
                }

                val size = ImageUtil.getImageSize(videoInfo.coverPath)
                if (size != null && size.size == 2) {
                    videoInfo.width = size[0]
                    videoInfo.height = size[1]
                    videoInfo.duration = data.getLongExtra("moment_video_duration", 0L)
                    videoInfo.orientation = data.getIntExtra("moment_video_orientation", 0)

                    TLog.d("SubmitLongMoment", "coverPath =" + videoInfo.coverPath + "/n videoPath = " + videoInfo.videoPath)

                    // 通知presenter处理视频
                    mPublishPresenter.onLocalVideoPicked(videoInfo)
                }
            }
            return
        }

        // 视频选取
        if (requestCode == 5 && resultCode == Activity.RESULT_OK) {
            // Ends the whole handler without forwarding anything to the publisher.
            if (data == null || activity == null) {
                return
            }

            videoInfo.rawData = ""

            var mMediaMetadataRetriever : MediaMetadataRetriever? = null
            try {
                val uri = data.data
                if (uri == null) {
                    return
                }

                videoInfo.videoPath = uri.toString()

                mMediaMetadataRetriever = MediaMetadataRetriever()
                mMediaMetadataRetriever.setDataSource(activity, uri)
                // The frame at time 0 is saved as a JPEG at VIDEO_THUMBNAIL_PATH. The cover path
                // is set to that file even when no frame was returned.
                val screenShot = mMediaMetadataRetriever.getFrameAtTime(0)
                if (null != screenShot) {
                    FileUtil.saveBitmap(screenShot, VIDEO_THUMBNAIL_PATH, Bitmap.CompressFormat.JPEG)
                }
                videoInfo.coverPath = VIDEO_THUMBNAIL_PATH

                // Durations are in seconds and the size is in MB. A duration of zero or less falls
                // back to 2 or 10. A size below 50 is raised to 50, so a stored 30 becomes 50
                // while 80 stays 80.
                val shortVideoDuration = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_SHORT_DURATION", 2).toLong()
                val limitVideoDuration = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_LIMIT_DURATION", 10).toLong()
                val limitVideoSize = MmkvPrefs.getDefault().getIntOrDefault("MOMENT_VIDEO_LIMIT_SIZE", 50).toLong()

                val finalShortVideoDuration = if (shortVideoDuration <= 0) 2L else shortVideoDuration
                val finalLimitVideoDuration = if (limitVideoDuration <= 0) 10L else limitVideoDuration
                val finalLimitVideoSize = if (limitVideoSize < 50) 50L else limitVideoSize

                // The metadata duration is in milliseconds, so the second limits are multiplied by
                // 1000. With a minimum of 2, anything under 2000 ms is rejected. The return inside
                // try still runs the finally block, so the retriever is released.
                val time = java.lang.Long.parseLong(mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)!!)
                if (time < finalShortVideoDuration * 1000) {
                    TGTToast.showToast("上传视频不能少于" + finalShortVideoDuration + "秒")
                    return
                }

                if (time > finalLimitVideoDuration * 1000) {
                    TGTToast.showToast("上传视频不能超过" + finalLimitVideoDuration + "秒")
                    return
                }

                // For a file Uri, the size is read from the path; for a content Uri, it comes from
                // the file descriptor's statSize. Any other scheme leaves 0, which passes the size
                // check.
                var rFileSize: Long = 0
                val uriSchema = uri.scheme
                if (uriSchema == "file") {
                    rFileSize = FileUtil.getFileLength(URI(uri.path))
                } else if (uriSchema == "content") {
                    val pfd: ParcelFileDescriptor? = activity?.contentResolver?.openFileDescriptor(uri, "r")
                    rFileSize = pfd!!.use { it.statSize }
                }

                // The MB limit is converted to bytes; for example, 50 becomes 50 × 1024 × 1024 =
                // 52428800.
                if (rFileSize > finalLimitVideoSize * 1024L * 1024L) {
                    TGTToast.showToast("上传视频不能大于" + finalLimitVideoSize + "M")
                    return
                }

                TLog.d("SubmitLongMoment", "time =" + time + "/n" + " fileSize = " + rFileSize)

                // Rounds milliseconds up to whole seconds: 2500 becomes 2 plus 1, which is 3,
                // while 3000 stays 3.
                videoInfo.duration = time / 1000L
                if (time % 1000L != 0L) videoInfo.duration += 1L

                // Rotation 0 maps to orientation 0, 90 to 1, 180 to 2 and 270 to 3, and both 90
                // and 270 swap width and height. When the cover's orientation is 0 and the
                // rotation is 90 or 270, the orientation becomes 0 or 2 instead, still with the
                // swap. For example, 1920x1080 at 90 with a cover at 0 becomes 1080x1920 with
                // orientation 0. Any other rotation leaves the orientation unchanged.
                val deg = getImageOrientation(videoInfo.coverPath)
                videoInfo.width = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH)!!.toInt()
                videoInfo.height = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT)!!.toInt()
                val test = mMediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION)!!.toInt()
                // 封面未旋转而视频旋转了 90/270 度时需要交换宽高
                val isSwap: Boolean = (deg == 0 && test % 180 != 0)
                if (isSwap && test == 90) {
                    videoInfo.orientation = 0
                    val temp: Int = videoInfo.width
                    videoInfo.width = videoInfo.height
                    videoInfo.height = temp
                } else if (test == 90) {
                    videoInfo.orientation = 1
                    val temp: Int = videoInfo.width
                    videoInfo.width = videoInfo.height
                    videoInfo.height = temp
                } else if (test == 0) {
                    videoInfo.orientation = 0
                } else if (test == 180) {
                    videoInfo.orientation = 2
                } else if (isSwap && test == 270) {
                    videoInfo.orientation = 2
                    val temp: Int = videoInfo.width
                    videoInfo.width = videoInfo.height
                    videoInfo.height = temp
                } else if (test == 270) {
                    videoInfo.orientation = 3
                    val temp: Int = videoInfo.width
                    videoInfo.width = videoInfo.height
                    videoInfo.height = temp
                }

                TLog.d("SubmitLongMoment", "coverPath =" + videoInfo.coverPath + "/n" + " videoPath = " + videoInfo.videoPath)

            } catch (e: Exception) {
                e.printStackTrace()
                return
            } finally {
                try {
                    mMediaMetadataRetriever?.release()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            // 通知presenter处理视频
            mPublishPresenter.onLocalVideoPicked(videoInfo)
        }

        // 将事件转发给presenter处理
        mPublishPresenter.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * 点击事件处理
     */
    override fun onClick(v: View) {
        // The four toolbar ids map straight onto publisher calls. A tap on the active editor item
        // moves focus from the emoji input to that EditText: it clears both flags, hides the emoji
        // strip and shows the keyboard. The guideline entry opens its URL only when the settings
        // cache holds a non-empty value.
        when {
            v.id == R.id.v7_pause -> mPublishPresenter.onPause()
            v.id == R.id.v7_desert -> mPublishPresenter.onResume()
            v.id == R.id.v7_store -> mPublishPresenter.clearEditor()
            v.id == R.id.v7_preview -> mPublishPresenter.previewMoment()
            v.id == R.id.v7_editor_active_item -> {
                isInputFocused = false
                isEmojiPanelOpen = false
                emojiPanel.visibility = View.GONE
                setFocusState(editTextActiveItem, true)
                SoftKeyboardUtils.showSoftKeyboard(editTextActiveItem)
            }
            v.id == R.id.v7_ask -> {
                val url = GameSettingCacheManager.getString("guidelineH5Url")
                if (!TextUtils.isEmpty(url)) {
                    PageRouter.openUrl(requireContext(), url)
                }
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        // The FlagEvent handler is registered only when this game-type check passes. It sets
        // isKeepFocus, which onInputAttached passes on, and shows the state on viewToolbar2 with
        // half or full alpha.
        if (GameManager.isCFTypeGatherGame()) {
            EventHandleHelper.createForOwner(this)
                .registerEventClasses(FlagEvent::class.java)
                .addEventHandler { event ->
                    if (event is FlagEvent) {
                        if (event.isEnabled) {
                            isKeepFocus = true
                            viewToolbar2?.alpha = 0.5f
                        } else {
                            isKeepFocus = false
                            viewToolbar2?.alpha = 1f
                        }
                    }
                }
        }
        
        // This runs last because it uses the views found in bindContentViews and the event state
        // set up above.
        initPresenter()
    }

    /**
     * Event whose flag turns keep-focus mode on or off for this fragment.
     */
    class FlagEvent(
        val isEnabled: Boolean
    )

    /**
     * panelLayout and panelViewLayout are found by the same id but under different parents:
     * bottomPanel and the fragment view. mContentEditor uses !!, so the layout must contain
     * root_container. The guideline entry gets a click listener only when the internal-channel
     * flag is true; otherwise it is hidden.
     */
    override fun bindContentViews(view: View) {
        scrollViewMoment = view.findViewById<ScrollView>(R.id.v7_vertical)
        mContentEditor = view.findViewById<ArticleEditorLayout>(R.id.root_container)!!
        
        editTextActiveItem = mContentEditor.findViewById<EditText>(R.id.v7_editor_active_item)
        editTextActiveItem?.setOnClickListener(this)
        viewToolbar2 = view.findViewById<View>(R.id.v7_many_times_tv)
        
        panelLayout = bottomPanel.findViewById<View>(R.id.post_relation_container)
        panelViewLayout = view.findViewById<PanelLayout>(R.id.post_relation_container)
        
        view.findViewById<View>(R.id.v7_pause)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.v7_desert)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.v7_store)!!.setOnClickListener(this)
        view.findViewById<View>(R.id.v7_preview)!!.setOnClickListener(this)

        if (AppContextHolder.getContext().getBooleanValue(CommonR.bool.use_internal_channel, false)) {
            view.findViewById<View>(R.id.v7_ask)!!.setOnClickListener(this)
        } else {
            view.findViewById<View>(R.id.v7_ask)!!.setVisibility(View.GONE)
        }
    }
    
    /**
     * Disabling only removes focusability; enabling also requests focus. A null view is ignored.
     */
    private fun setFocusState(view: View?, enable: Boolean) {
        if (view != null) {
            view.isFocusable = enable
            view.isFocusableInTouchMode = enable
            if (enable) {
                view.requestFocus()
            }
        }
    }
    
    private fun setToolbarVisible(visible: Boolean) {
        // viewToolbar2 must have been set by bindContentViews, or the !! throws.
        viewToolbar2!!.visibility = if (visible) View.VISIBLE else View.GONE
    }
}

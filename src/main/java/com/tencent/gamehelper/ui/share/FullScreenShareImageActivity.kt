/*
 * Shows a full-screen preview of an image with a sideways row of share channels under it, and
 * closes when the status bar or content area is tapped. Launcher.start packs ShareProps and an
 * optional report map into the intent. onCreate calls init, which reads them, builds an
 * ImagePathShareInfo from the image paths and fills the channel row through ShareAdapter. A tap on
 * a channel goes to onShareItemClick, which checks the image count for that channel and reports
 * stats. It then either hands the share to ShareManager or, for channel 11, asks for storage
 * permission and copies the first image into the gallery through MediaStore. shareDialog is
 * created on the first tap, and onActivityResult later uses it to route results to the SDK
 * listener before closing.
 */
package com.tencent.gamehelper.ui.share

import android.app.Activity
import android.content.ContentValues
import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Build
import android.os.Bundle
import android.provider.MediaStore
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.ScrollView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.tencent.bible.utils.DisplayUtils
import com.tencent.bible.vangogh.ImageLoadListener2
import com.tencent.gamehelper.GameHelperPermissionHelper
import com.tencent.gamehelper.TranslucentBaseActivity
import com.tencent.gamehelper.biz.share.ShareLayoutIds
import com.tencent.gamehelper.biz.share.databinding.FullScreenShareActivityBinding
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.share.ImagePathShareInfo
import com.tencent.gamehelper.share.QqShareListener
import com.tencent.gamehelper.share.ShareManager
import com.tencent.gamehelper.share.ShareParams
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.specification.ColorResIds
import com.tencent.gamehelper.utils.FileUtil
import com.tencent.gamehelper.utils.ImageUtil
import com.tencent.gamehelper.utils.StatusBarUtil
import com.tencent.gamehelper.view.ShareDialog
import com.tencent.gamehelper.view.ShareTask
import com.tencent.gamehelper.view.TGTToast
import com.tencent.tauth.Tencent
import com.tencent.wegame.common.imageloader.ImageLoader
import java.io.File
import java.io.FileInputStream
import java.util.Properties
import org.json.JSONException
import org.json.JSONObject

class FullScreenShareImageActivity : TranslucentBaseActivity() {
    /**
     * Width in pixels of each channel cell. init computes it before the adapter exists, and
     * onCreateViewHolder reads it.
     */
    private var itemWidth: Float = 0f
    private lateinit var mGridView: RecyclerView
    private var adapter: ShareAdapter? = null

    /**
     * Built in init from the intent's image paths. It stays null if init returns early.
     */
    private var shareInfo: ShareParams? = null

    /**
     * Copy of the report map from the launching intent. Its "type" entry sets the share scene, and
     * the whole map is merged into every stat event.
     */
    private var reportParams: HashMap<Any, Any>? = null
    /**
     * Created on the first channel tap. Until then, onActivityResult does nothing.
     */
    private var shareDialog: ShareTask? = null
    private lateinit var binding: FullScreenShareActivityBinding

    /**
     * Channel codes in display order. Each cell's view tag is an index into this array.
     */
    private var channels: IntArray? = null

    /**
     * One listener is shared by all cells; the position stored in the view tag tells which channel
     * was tapped.
     */
    private val itemClickListener = View.OnClickListener { v ->  onShareItemClick(v) }

    /**
     * Adapter over channels. Its item count is 0 while channels is null.
     */
    inner class ShareAdapter : RecyclerView.Adapter<ShareDialog.ViewHolder>() {
        override fun getItemId(position: Int): Long = position.toLong()

        override fun getItemCount(): Int  = channels?.size ?: 0

        override fun onBindViewHolder(holder: ShareDialog.ViewHolder, position: Int) {
            // Looks up the handler by channel code. A code with no handler leaves the cell's icon
            // and title unset, but the cell still gets the click listener.
            val handler = channels?.get(position)?.let { ShareManager.getInstance().getHandler(it) }
            // onShareItemClick casts this tag back to Int to find the channel.
            holder.itemView.tag = position
            holder.itemView.setOnClickListener(itemClickListener)
            if (handler != null) {
                holder.icon.setImageResource(handler.iconRes)
                holder.title.text = handler.name
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ShareDialog.ViewHolder {
            val itemView: View = LayoutInflater.from(this@FullScreenShareImageActivity).inflate(
                ShareLayoutIds.shareLayoutIdC, parent, false
            )
            val holder = ShareDialog.ViewHolder(itemView)
            // Fixed width so that about 4.5 cells fit across the screen, using itemWidth from
            // init.
            itemView.layoutParams.width = itemWidth.toInt()
            holder.title.setTextColor(parent.context.resources.getColor(ColorResIds.colorRes17))
            return holder
        }
    }

    companion object Launcher {
        /**
         * Returns silently on a null context or null props. When the context is not an Activity,
         * NEW_TASK is added, because starting an activity from a non-activity context requires it.
         */
        fun start(context: Context?, props: ShareProps?, reportMap: HashMap<Any, Any>?) {
            if (context == null || props == null) return

            val intent = Intent(context, FullScreenShareImageActivity::class.java)
            intent.putExtra("SHARE_PROPERTIES", props)
            intent.putExtra("SHARE_REPORT_PARAM", reportMap)
            if (context !is Activity) {
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            }
            context.startActivity(intent)
        }
    }

    private fun onStatusBarClick(view: View) {
        finish()
    }

    private fun onContentClick(view: View) {
        finish()
    }

    /**
     * 分享按钮点击回调
     */
    private fun onShareItemClick(v: View) {
        val index = v.tag as Int
        // Makes sure extras exists, so the later putInt for origin type 104 has a bundle to write
        // into.
        if (shareInfo?.extras == null) {
            shareInfo?.extras = Bundle()
        }
        if (shareDialog == null) {
            shareDialog = ShareTask()
        }

        // A missing "type" defaults to 0. A value that is not an Int is ignored and leaves the
        // scene unset.
        val type = reportParams?.get("type") ?: 0
        if (type is Int) {
            shareDialog?.setScene(type)
        }
        // Holds the channel code under "share" plus all report params, and is sent with each stat
        // event below.
        val map = Properties()
        channels?.let { array ->
            val shareType = array[index]
            map["share"] = shareType
            reportParams?.let { map.putAll(it) }
            val fromType = reportParams?.get("type")
            // Only for origin type 104: an extra stat event, plus a marker in extras for the share
            // handlers.
            if (fromType is Int && 104 == fromType) {
                GameStat.reportEventWithProperties("590", "70529", map)
                shareInfo?.extras?.putInt("shareFromType", 104)
            }

            // JSON with resultCode 1 and the channel code is published for ON_WEB_SHARE_IMG before
            // the count checks and the share itself, so listeners receive it even when the share
            // is later stopped.
            val jObj = JSONObject()
            try {
                jObj.put("resultCode", 1)
                jObj.put("source", shareType)
            } catch (e: JSONException) {}
            EventCenter.getInstance().postEventWithData(EventId.ON_WEB_SHARE_IMG, jObj.toString())

            GameStat.reportEventWithProperties("401", "90029", map)

            // Image count limits: channel 8 accepts up to 9 paths and every other channel at most
            // 1. Over the limit, a toast is shown and nothing is shared. For example, 3 paths pass
            // on channel 8 but stop here on channel 2. Channel 11 with a single image saves
            // instead of sharing.
            when (shareType) {
                8 -> {
                    if ((shareInfo as? ImagePathShareInfo)?.pathList?.size ?: 0 > 9) {
                        TGTToast.showToast("最多分享9张卡片，请重新选择")
                        return
                    }
                }
                else -> {
                    if ((shareInfo as? ImagePathShareInfo)?.pathList?.size ?: 0 > 1) {
                        if (shareType == 11) {
                            TGTToast.showToast("不能下载多张图片，请重新选择")
                        } else {
                            TGTToast.showToast("不能分享多张图片，请重新选择")
                        }
                        return
                    } else if (shareType == 11) {
                        checkPermissionThenSave()
                        return
                    } else if ((shareInfo as? ImagePathShareInfo)?.pathList?.size ?: 0 > 1) { //分享多张仅有第一张图可以分享
                        val firstPath = (shareInfo as? ImagePathShareInfo)?.pathList?.get(0)
                        (shareInfo as? ImagePathShareInfo)?.pathList?.clear()
                        (shareInfo as? ImagePathShareInfo)?.pathList?.add(firstPath ?: "")
                    }
                }
            }

            // The activity stays open when ShareManager reports that the share did not start.
            if (!ShareManager.getInstance().share(this, shareType, shareInfo, shareDialog)) return

            // Channels 3 and 4 keep the activity open after a started share; all other channels
            // close it.
            if (shareType == 3
                || shareType == 4
            ) {
                return
            }
            finish()
        }
    }

    private fun checkPermissionThenSave() {
        // Saving happens only in onGranted. On denial the activity stays open.
        GameHelperPermissionHelper.requestStoragePermission(this, object : GameHelperPermissionHelper.PermissionCallback {
            override fun onGranted() {
                saveImage()
            }

            override fun onDeny(noAskAgain: Boolean) {

            }
        })
    }

    /**
     * Copies the image file into the shared Images collection. The type read from the file picks a
     * .gif or .jpg name and the matching MIME type, and the name is the current time in
     * milliseconds.
     */
    private fun saveImageToGallery(imagePath: String) {
        val file = File(imagePath)
        val type = try {
            ImageUtil.getImageType(FileInputStream(file))
        } catch (e: Exception) {
            Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show()
            return
        }
        val fileName = System.currentTimeMillis().toString() + if ("gif" == type) ".gif" else ".jpg"
        val mimeType = "image/" + if ("gif" == type) "gif" else "jpeg"
        
        val values = ContentValues().apply {
            put(MediaStore.Images.Media.DISPLAY_NAME, fileName)
            put(MediaStore.Images.Media.MIME_TYPE, mimeType)
            // RELATIVE_PATH is only available from API 29; on older versions MediaStore chooses
            // the folder.
            if (Build.VERSION.SDK_INT >= 29) {
                put(MediaStore.Images.Media.RELATIVE_PATH, "DCIM/")
            }
        }
        
        val uri = contentResolver.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values)
        var success = false
        if (uri != null) {
            try {
                // If openOutputStream returns null, the use block is skipped and success stays
                // false, so the failure toast appears.
                contentResolver.openOutputStream(uri)?.use { outputStream ->
                    FileInputStream(file).use { inputStream ->
                        inputStream.copyTo(outputStream)
                    }
                    success = true
                    Toast.makeText(this, "保存成功，可到系统图库中查看！", Toast.LENGTH_SHORT).show()
                }
            } catch (e: Exception) {
                success = false
            }
        }
        if (!success) {
            Toast.makeText(this, "保存失败！", Toast.LENGTH_SHORT).show()
        }
    }

    private fun saveFirstImage() {
        var imgPath = ""
        // Without image paths or a mounted card, nothing is saved and the screen just closes.
        if (shareInfo is ImagePathShareInfo && FileUtil.isSdCardMounted(this)) {
            val imagePathShareInfo = shareInfo as ImagePathShareInfo
            if (TextUtils.isEmpty(imagePathShareInfo.firstImagePath())) {
                TGTToast.showToast(AppContextHolder.getContext(), "保存失败，找不到文件路径")
            }
            // Avoids writing to the gallery once the activity is already closing.
            if (isFinishing) {
                return
            }
            val text = imagePathShareInfo.firstImagePath()
            imgPath = text
            saveImageToGallery(imgPath)
            finish()
        } else {
            finish()
        }
    }

    /**
     * Entry point used by the permission callback.
     */
    fun saveImage() {
        saveFirstImage()
    }

    /**
     * Every exit path goes through finish, so all of them get the fade animation.
     */
    override fun finish() {
        super.finish()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
    }

    fun init() {
        // Without ShareProps, init returns before setContentView, so no layout is set.
        val props = intent.getParcelableExtra<ShareProps>("SHARE_PROPERTIES") ?: return
        // A map extra is copied into a new HashMap; any other extra type is ignored.
        intent.getSerializableExtra("SHARE_REPORT_PARAM")?.let {  props ->
            if (props is HashMap<*,*>){
                @Suppress("UNCHECKED_CAST")
                reportParams = HashMap(props as Map<Any, Any>)
            }
        }

        // Needs at least one non-empty path, because the first path is the one previewed and
        // saved.
        if (props.imgs == null
            || props.imgs!!.size < 1 || TextUtils.isEmpty(props.imgs!![0])
        ) {
            return
        }
        shareInfo = ImagePathShareInfo(props.imgs)
        shareInfo?.extras = props.bundle
        channels = props.channels

        binding = FullScreenShareActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // The status bar strip is padded by the status bar height, so its tappable area covers
        // that region.
        if (StatusBarUtil.hasStatusBarHeightResource(this)) {
            val shareView = binding.statusBar
            shareView.setOnClickListener(::onStatusBarClick)
            StatusBarUtil.adjustViewsForStatusBar(this, shareView, null)
            shareView.setPadding(
                0, StatusBarUtil.getStatusBarHeight(), 0, 0
            )
        }
        val shareImageView: ImageView = binding.roleCardImg
        val scrollView: ScrollView = binding.shareImgLayout
        val contentLayout = binding.shareContentView

        contentLayout.setOnClickListener(::onContentClick)
        // The preview loads the first image, and the callback resizes the view when the drawable
        // arrives.
        ImageLoader.load(props.imgs!![0], shareImageView, null, ShareImageLoadCallback(scrollView, shareImageView))

        // Example: a 1080-px-wide screen gives 240 px per cell; if 71 dp converts to more than
        // that, the minimum is used instead.
        val width = resources.displayMetrics.widthPixels
        itemWidth = width / 4.5f
        val minItemWidth = DisplayUtils.dpToPx(
            AppContextHolder.getContext(),
            71.0f
        )
        if (itemWidth < minItemWidth) {
            itemWidth = minItemWidth.toFloat()
        }

        mGridView = binding.gridviewShare
        // Horizontal layout so the channels scroll sideways.
        var layoutManager = LinearLayoutManager(this)
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL)
        mGridView.setLayoutManager(layoutManager)
        adapter = ShareAdapter()
        mGridView.setAdapter(adapter)
    }

    /**
     * Scales the loaded image to fill the scroll view's height while keeping its aspect ratio.
     */
    class ShareImageLoadCallback(
        private val scrollView: ScrollView,
        private val imageView: ImageView
    ) : ImageLoadListener2<Drawable>() {
        override fun onImageLoaded(
            url: String?,
            result: Drawable?,
        ) {
            val res: Drawable? = result
            res?.apply {
                val intrinsicWidth = intrinsicWidth
                val intrinsicHeight = intrinsicHeight
                /**
                 * 设置图片显示高度和scrollView高度一致,图片宽度根据scrollView的高度实际高度等比例缩放
                 */
                val params = imageView.layoutParams
                // Example: a 300x600 drawable in a scroll view 1200 px high gives a scale of 2, so
                // the view becomes 600x1200. The scroll view's height is read at the moment the
                // callback runs.
                val scale = scrollView.height.toFloat() / intrinsicHeight
                params.width = (scale * intrinsicWidth.toFloat()).toInt()
                params.height = scrollView.height
            }
        }
    }

    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Runs only after a share was started here. Results go to the SDK handler with a listener
        // wrapping the ShareTask, and the screen closes afterwards whatever the request code.
        shareDialog?.run {
            Tencent.onActivityResultData(requestCode, resultCode, data, QqShareListener(this))
            // These listed request and result code pairs are also passed to handleResultData.
            if (10100 == requestCode && (10103 == resultCode || 10104 == resultCode || 11103 == resultCode)
            ) {
                Tencent.handleResultData(data, QqShareListener(this))
            }
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The action bar is hidden and the fade-in matches the fade-out in finish; init then
        // builds the whole screen.
        supportActionBar?.hide()
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out)
        init()
    }

}

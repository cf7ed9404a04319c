/*
 * Drives the long-article publish screen. It uploads picked images and local videos, inserts outer
 * videos from a dialog, checks the editor's content against the article limits, and sends the
 * assembled JSON either to the server or to a Flutter preview page. Uploads go through
 * mWrapper.fragment, and their callbacks push new FormData blocks into the ArticleEditorLayout
 * given by setEditor, so picked media only appear once setEditor has been called. resultString,
 * uccMapId and momentId are set by onActivityResult and the setters and are carried into the
 * publish request.
 */
package com.tencent.gamehelper.ui.moment.publish

import com.tencent.gamehelper.account.AccountManager
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import com.tencent.base.ui.ResultCallback
import com.tencent.bible.utils.thread.ThreadPool
import com.tencent.common.log.TLog
import com.tencent.common.util.ViewUtils
import com.tencent.gamehelper.biz.moment.MomentStringRes
import com.tencent.gamehelper.event.EventCenter
import com.tencent.gamehelper.event.EventId
import com.tencent.gamehelper.global.MmkvPrefs
import com.tencent.gamehelper.manager.AppContactManager
import com.tencent.gamehelper.manager.RoleManager
import com.tencent.gamehelper.netscene.BaseNetScene
import com.tencent.gamehelper.netscene.EventDispatcher
import com.tencent.gamehelper.netscene.MomentPublishScene
import com.tencent.gamehelper.router.FlutterSchemeRouter
import com.tencent.gamehelper.stat.GameStat
import com.tencent.gamehelper.ui.moment.SetGameLabelDialog
import com.tencent.gamehelper.ui.moment.SubmitLongMomentFragment
import com.tencent.gamehelper.ui.moment.model.MomentImage
import com.tencent.gamehelper.ui.moment.model.VideoInfo
import com.tencent.gamehelper.ui.moment.view.ArticleEditorLayout
import com.tencent.gamehelper.uploadimage.UploadFile
import com.tencent.gamehelper.view.TGTToast
import com.tencent.mars.xlog.Log
import com.tencent.native_channel.toMap
import com.tencent.ugcupload.demo.videoupload.UploadResult
import java.io.File
import java.util.Properties
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

class LongMomentPublisher(private val mContext: Context, private val mWrapper: PublishParams, private val extraInfo: String?, private val subGameId: String?) {
    /**
     * Most methods do nothing when this is null; isContentChanged dereferences it with !! instead.
     */
    private var editor: ArticleEditorLayout? = null
    /**
     * Filled from the REQUEST_CODE_ADD_RICH_GOODS result and passed unchanged into
     * MomentPublishScene.
     */
    private var resultString: String? = null
    private var uccMapId: String? = null
    private var momentId: String? = null

    private fun publishImage(path: String, form: FormData.Form) {
        // `?.isFragmentInvalid != false` is true both when the fragment is null and when it is
        // invalid, so either case stops the upload.
        if (mWrapper.fragment?.isFragmentInvalid != false || TextUtils.isEmpty(path)) {
            return
        }
        val tmpList = mutableListOf<MomentImage>()
        // The single path is wrapped in a one-item list with id "0" because
        // compressAndUploadImages takes a list.
        val momentImage = MomentImage("0", path)
        tmpList.add(momentImage)
        val onUpCompleteList: ResultCallback =
            object : ResultCallback {
                override fun onResult(ret: Any?) {
                    val item = ret as? List<UploadFile?>
                    // With no uploaded files, or once the activity is dead, the editor is left
                    // untouched.
                    if (item.isNullOrEmpty()) return
                    if (ViewUtils.isActivityDead(mWrapper.activity)) {
                        return
                    }
                    for (uploadFile in item) {
                        if (uploadFile == null) continue
                        val data = FormData()
                        // icon keeps the local file URI for display, while resourceUrl holds the
                        // uploaded address that publish and preview check.
                        data.icon = Uri.fromFile(File(path)).toString()
                        data.resourceUrl = uploadFile.resourceUrl
                        data.width = uploadFile.width
                        data.height = uploadFile.height
                        // Editor changes are posted to the UI thread because nothing here fixes
                        // which thread the upload callback runs on.
                        mWrapper.activity.runOnUiThread {
                            // Only COVER and IMAGE are handled; any other form builds the data and
                            // then drops it.
                            if (form == FormData.Form.COVER) {
                                editor?.setCoverData(data)
                            } else if (form == FormData.Form.IMAGE) {
                                editor?.addImageForm(data)
                            }
                        }
                    }
                }
            }
        mWrapper.fragment?.compressAndUploadImages(tmpList, onUpCompleteList)
    }

    private fun uploadLocalVideo(localVideo: VideoInfo, form: FormData.Form) {
        if (mWrapper.fragment?.isFragmentInvalid != false) {
            return
        }
        // An upload starts only when rawData is empty; otherwise the method does nothing.
        if (TextUtils.isEmpty(localVideo.rawData)) {
            // onVideoUploaded calls finishUpload on the fragment on both success and failure.
            mWrapper.fragment?.showProgressDialog("小视频上传中...")
            mWrapper.fragment?.uploadVideo(localVideo) { item: UploadResult ->
                onVideoUploaded(localVideo, this, item)
            }
            return
        }
    }

    private fun dispatchPublishAction(json: JSONObject) {
        Log.d("LongMomentPublish", "dispatchPublishAction content:$json")
        // Read at send time. On the subGameId "1" path this happens only after the label dialog is
        // dismissed; otherwise publish has just stored "" here.
        val gameIds = MmkvPrefs.getDefault().getString4("gameIds")
        // A null or empty stored value is sent as "".
        val gamesId = if (TextUtils.isEmpty(gameIds)) "" else gameIds
        // Positional arguments: the body goes as a JSON string, and resultString, extraInfo,
        // uccMapId and momentId are appended last. The 8 matches the type used for the preview
        // moment.
        val scene: BaseNetScene = MomentPublishScene(
            AccountManager.userId,
            mWrapper.type,
            gamesId,
            mWrapper.momentId,
            1,
            8,
            "",
            json.toString(),
            "",
            0,
            longArrayOf(),
            null,
            null,
            null,
            resultString,
            extraInfo,
            uccMapId,
            momentId
        )
        // The response is handed to the companion onPublishResult together with this publisher.
        scene.setCallback { errType: Int, errCode: Int, message: String?, json: JSONObject?, extra: Any? ->
            onPublishResult(
                this,
                errType,
                errCode,
                message,
                json,
                extra
            )
        }
        EventDispatcher.getInstance().sendWithPriority(scene)
    }

    private fun reportPublishStat(momentId: String) {
        val properties = Properties()
        // publishtype is 1 only when the fragment is a SubmitLongMomentFragment whose
        // isKeepFocus() is true, and 0 in every other case.
        properties.put("publishtype", if (mWrapper.fragment is SubmitLongMomentFragment && (mWrapper.fragment as SubmitLongMomentFragment).isKeepFocus()) 1 else 0)
        properties.put("momentId", momentId)
        GameStat.reportEventWithProperties("600", "23451", properties)
    }

    fun setMomentId(momentId: String?) {
        this.momentId = momentId
    }

    fun onImagePicked(localPath: String) {
        publishImage(localPath, FormData.Form.IMAGE)
    }

    fun onLocalVideoPicked(localVideo: VideoInfo) {
        uploadLocalVideo(localVideo, FormData.Form.LOCAL_VIDEO)
    }

    fun showOuterVideoDialog() {
        if (mWrapper.activity == null) {
            return
        }
        val videoDialog = OuterVideoDialog(mWrapper.activity)
        // insertOuterVideo ignores null data and does nothing once the activity is dead.
        videoDialog.setInsertOuterVideoCallback { data: FormData? ->
            insertOuterVideo(this, data)
        }
        videoDialog.show()
    }

    fun clearEditor() {
        editor?.addInputForm()
    }

    fun setEditor(editor: ArticleEditorLayout?) {
        this.editor = editor
    }

    fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Any result other than RESULT_OK, or a missing intent, is ignored for every request code.
        if (resultCode != Activity.RESULT_OK || data == null) {
            return
        }
        when (requestCode) {
            REQUEST_CODE_ADD_COVER_IMAGE -> {
                val imagePath = data.getStringExtra("KEY_CROP_IMAGE_RESULT_PATH")
                // A non-empty crop path is uploaded and then becomes the cover through
                // setCoverData.
                if (imagePath != null && imagePath.isNotEmpty()) {
                    publishImage(imagePath, FormData.Form.COVER)
                }
            }
            REQUEST_CODE_ADD_RICH_GOODS -> {
                // Overwritten on every goods result, and becomes null when the extra is absent.
                resultString = data.getStringExtra("resultString")
            }
        }
    }

    fun checkImageCount(): Boolean {
        // Returns false without a toast when the limits or the editor are missing, so the caller
        // treats the action as blocked.
        if (mWrapper.articleLimits == null || editor == null) return false

        // The comparison is strict. For example, with maxImageCount 9 and 9 images already in
        // place, result is false and the max-count toast is shown.
        val result = mWrapper.articleLimits.maxImageCount > editor!!.imageCount
        if (!result) {
            TGTToast.showToast(mContext.getString(MomentStringRes.imageCountMaxTip, mWrapper.articleLimits.maxImageCount))
        }
        return result;
    }

    fun checkLengthLimit(): Boolean {
        if (mWrapper.articleLimits == null || editor == null) return false

        // Compares the outer video count against maxVideoCount with the same strict rule: a limit
        // of 3 with 3 outer videos blocks another.
        val result = mWrapper.articleLimits.maxVideoCount > editor!!.outerVideoCount
        if (!result) {
            TGTToast.showToast(mContext.getString(MomentStringRes.videoCountMaxTip, mWrapper.articleLimits.maxVideoCount))
        }
        return result;
    }

    fun isContentChanged(): Boolean {
        // Throws if setEditor has not given an editor.
        return editor!!.hasContent()
    }

    fun previewMoment() {
        // Preview needs the same non-empty cover resourceUrl and title text as publish, but skips
        // the count and word-length checks.
        val cover = editor?.coverData
        if (TextUtils.isEmpty(cover?.resourceUrl)) {
            TGTToast.showToast(mContext.getString(MomentStringRes.coverEmptyTip))
            return
        }

        val title = editor?.titleData
        if (TextUtils.isEmpty(title?.text)) {
            TGTToast.showToast(mContext.getString(MomentStringRes.titleEmptyTip))
            return
        }
        val finalJson = JSONObject()
        val bodyJson: MutableList<Any?> = ArrayList<Any?>()
        editor?.getFormList()?.let {
            for (formData in it) {
                // Uses toOriginalJson, unlike publish's toPublishJson. Blocks that return null are
                // skipped, and each remaining one is turned into a Map for the Flutter route.
                val itemJson = formData.toOriginalJson()
                itemJson?.let {
                    bodyJson.add(itemJson.toMap())
                }
            }
        }

        finalJson.put("body", bodyJson)
        val titleStr = editor?.titleData?.text
        finalJson.put("title", titleStr)

        finalJson.put("cover", editor?.getCoverForm()?.toOriginalJson())

        val myContact = AppContactManager.getInstance().mySelfContact
        val currentRole = RoleManager.getInstance().currentSubGameRole
        // For example, role name "A" with description "B" gives "A | B"; with no current role desc
        // is "".
        var desc = currentRole?.f_roleName ?: ""
        if (currentRole?.f_roleDesc != null) {
            desc += " | " + currentRole.f_roleDesc
        }
        // Builds a moment record for the momentDetail page, with missing contact fields defaulting
        // to "" or 0.
        val moment: MutableMap<String, Any?> = HashMap<String, Any?>()
        moment["name"] = myContact?.f_nickname ?: ""
        moment["userId"] = AccountManager.userId
        moment["avatar"] = myContact?.f_avatar ?: ""
        moment["sex"] = myContact?.f_sex ?: 0
        moment["border"] = myContact?.f_border ?: ""
        moment["color"] = myContact?.f_nickNameColor ?: ""
        moment["v"] = myContact?.f_vipTips ?: ""
        moment["userExtInfo"] = myContact?.f_userExtInfo ?: ""
        moment["desc"] = desc
        // Comes from setMomentId, and is "" when that was never called.
        moment["momentId"] = momentId ?: ""
        moment["gameId"] = mWrapper.type
        moment["type"] = 8
        moment["text"] = ""
        moment["content"] = finalJson.toMap()

        val previewPageJson: MutableMap<String, Any> = HashMap<String, Any>()
        previewPageJson["isPreview"] = true
        previewPageJson["moment"] = moment
        FlutterSchemeRouter.openFlutterPageWithParams(mContext, "momentDetail", previewPageJson)
    }

    fun publish() {
        // With a null editor publish does nothing. Inside run the properties belong to the editor,
        // and each return leaves publish itself.
        editor?.run {
            val cover = coverData
            if (TextUtils.isEmpty(cover?.resourceUrl)) {
                TGTToast.showToast(mContext.getString(MomentStringRes.coverEmptyTip))
                return
            }

            val title = titleData
            if (TextUtils.isEmpty(title?.text)) {
                TGTToast.showToast(mContext.getString(MomentStringRes.titleEmptyTip))
                return
            }
            val formList = getFormList()
            if (formList.isEmpty()) {
                TGTToast.showToast(mContext.getString(MomentStringRes.contentEmptyTip))
                return
            }
            // The checks run in order, and the first one that fails shows its toast and stops. For
            // example, with minImageCount 1 and no images, publishing is blocked here.
            if (imageCount < mWrapper.articleLimits.minImageCount) {
                TGTToast.showToast(mContext.getString(MomentStringRes.imageCountMinTip, mWrapper.articleLimits.minImageCount))
                return
            }
            if (outerVideoCount < mWrapper.articleLimits.minVideoCount) {
                TGTToast.showToast(mContext.getString(MomentStringRes.videoCountMinTip, mWrapper.articleLimits.minVideoCount))
                return
            }
            // Strict > means a local video count equal to defaultVideoLimit still passes.
            if (localVideoCount > mWrapper.articleLimits.defaultVideoLimit) {
                TGTToast.showToast(mContext.getString(MomentStringRes.localVideoCountMaxTip, mWrapper.articleLimits.defaultVideoLimit))
                return
            }

            val inputTextLength = inputTextLength
            // Both word bounds are inclusive: a length equal to maxWordCount or minWordCount
            // passes.
            if (inputTextLength > mWrapper.articleLimits.maxWordCount) {
                TGTToast.showToast(mContext.getString(MomentStringRes.wordCountMaxTip, mWrapper.articleLimits.maxWordCount))
                return
            }
            if (inputTextLength < mWrapper.articleLimits.minWordCount) {
                TGTToast.showToast(mContext.getString(MomentStringRes.wordCountMinTip, mWrapper.articleLimits.minWordCount))
                return
            }
            val json = JSONObject()
            try {
                json.put("title", title?.text)
                val coverJson = JSONObject()
                coverJson.put("p", cover?.resourceUrl)
                // The size is written as "WxH", for example "1080x720".
                coverJson.put("s", "${cover?.width}x${cover?.height}")
                coverJson.put("l", File(Uri.parse(cover?.icon ?: "").path ?: "").length())
                json.put("cover", coverJson)
                val itemJsonArray = JSONArray()
                // Blocks whose toPublishJson returns null are left out of the body.
                for (formData in formList) {
                    val itemJson = formData.toPublishJson()
                    itemJson?.let {
                        itemJsonArray.put(itemJson)
                    }
                }

                // formList was non-empty, but every block may still have produced null, so
                // emptiness is checked again on the built array.
                if (itemJsonArray.length() == 0) {
                    TGTToast.showToast(mContext.getString(MomentStringRes.contentEmptyTip))
                    return
                }
                json.put("body", itemJsonArray)
            } catch (e: JSONException) {
                e.printStackTrace()
            }

            // When subGameId is "1", the request is sent only when the label dialog is dismissed.
            // Any other value first clears the stored gameIds synchronously, so
            // dispatchPublishAction reads "".
            if ("1" == subGameId) {
                val dialog = SetGameLabelDialog(mContext)
                dialog.setTitle("选择发表内容所属游戏")
                dialog.setOnClickListener(object : SetGameLabelDialog.OnGameLabelDismissListener {
                    override fun onDismissed() {
                        dispatchPublishAction(json)
                    }
                })
                dialog.show()
            } else {
                MmkvPrefs.getDefault().putStringSync("gameIds", "")
                dispatchPublishAction(json)
            }
        }
    }

    fun onResume() {
        mWrapper.publishListener?.onSubmit();
    }

    fun onPause() {
        mWrapper.publishListener?.onPickMedia()
    }

    fun setUccMapId(uccMapId: String?) {
        this.uccMapId = uccMapId
    }

    companion object {
        /**
         * Matched against requestCode in onActivityResult.
         */
        private const val REQUEST_CODE_ADD_COVER_IMAGE = 8
        private const val REQUEST_CODE_ADD_RICH_GOODS = 13124
        private fun onVideoUploaded(localVideo: VideoInfo, publisher: LongMomentPublisher, result: UploadResult) {
            // retCode 0 means success. The cover URL becomes the block's icon, and the video id
            // and URL go into vid and playUrl.
            if (result.retCode == 0) {
                TLog.d("SubmitLongMoment", "TXUGCPublish success, url=" + result.videoURL + " id=" + result.videoId)
                val data = FormData.create(localVideo, result.coverURL, result.videoId, result.videoURL)
                publisher.editor?.addLocalVideoForm(data)
            } else {
                TLog.e("SubmitLongMoment", "TXUGCPublish error, code=" + result.retCode + " msg=" + result.descMsg)
            }
            // Runs on both branches, so the upload state is closed whatever the outcome.
            publisher.mWrapper.fragment.finishUpload()
        }

        private fun insertOuterVideo(publisher: LongMomentPublisher, data: FormData?) {
            if (ViewUtils.isActivityDead(publisher.mWrapper.activity)) {
                return
            }
            if (data != null) {
                publisher.editor?.addOuterVideoForm(data)
            }
        }

        /**
         * The companion helpers take the publisher explicitly so they can reach its private state.
         */
        private fun onPublishResult(publisher: LongMomentPublisher, errType: Int, errCode: Int, message: String?, json: JSONObject?, extra: Any?) {
            val fragment = publisher.mWrapper.fragment
            // Once the fragment is invalid, the response is dropped entirely.
            if (fragment.isFragmentInvalid) {
                return
            }
            if (errType != 0 || errCode != 0) {
                TLog.i("ABC", "发布动态失败")
                // The failure toast is suppressed only when the response has popup == 1; a null
                // json or a missing key counts as 0 and shows the toast on the UI thread.
                val isPop = json?.optInt("popup", 0) ?: 0
                if (isPop != 1) {
                    ThreadPool.runOnUiThread { showPublishFailToast(message) }
                }
                return
            }
            val activity = publisher.mWrapper.activity
            // The current intent is put back, or a new empty Intent when it is null, before
            // RESULT_OK is set and the activity finishes.
            val intent = activity.intent
            TLog.i("ABC", "发布动态成功")
            activity.setResult(Activity.RESULT_OK)
            activity.intent = intent ?: Intent()
            activity.finish()
            if (fragment.isSyncing) {
                fragment.onShareSuccess()
            }
            val data = json!!.optJSONObject("data")
            // momentId is null only when data is missing; toString then reports the text "null"
            // and the uccMap step below is skipped.
            val momentId = data?.optString("momentId")
            publisher.reportPublishStat(momentId.toString())
            val uccMapId = publisher.uccMapId
            // Both ids are needed to post ON_UCCMAP_EDIT_FINISH and open the map detail page with
            // them as query parameters.
            if (momentId != null && uccMapId != null) {
                EventCenter.getInstance().postEventWithData(EventId.ON_UCCMAP_EDIT_FINISH, mapOf("uccMapId" to uccMapId, "momentId" to momentId))
                FlutterSchemeRouter.openFlutterPage(publisher.mContext, "mapInfoDetail?momentId=" + momentId + "&uccMapId=" + publisher.uccMapId)
            }
        }

        private fun showPublishFailToast(message: String?) {
            // The template turns a null message into the text "null".
            TGTToast.showToast("$message")
        }
    }
}

/*
 * Holds one block of a long-article editor (rich text, image, outer video, local video, cover or
 * title), with type saying which kind it is. The companion create builds a local-video block from
 * picked video metadata plus the upload result.
 */
package com.tencent.gamehelper.ui.moment.publish

import android.text.TextUtils
import com.tencent.gamehelper.ui.moment.model.VideoInfo

class FormData {

    @JvmField var type: Form? = null
    @JvmField var text: String? = null
    var orgText: String? = null

    var linkList: List<Any>? = null
    // 视频
    @JvmField var vid: String? = null
    @JvmField var playUrl: String? = null
    @JvmField var originPlayUrl: String? = null
    @JvmField var icon: String? = null
    @JvmField var resourceUrl: String? = null
    @JvmField var width: Int = 0
    @JvmField var height: Int = 0
    @JvmField var thumbUrl: String? = null
    @JvmField var localPath: String? = null
    @JvmField var duration = 0
    @JvmField var fileSize = 0L
    /**
     * Starts as an empty VideoInfo and is never null; create fills it through copyFrom rather than
     * replacing the object.
     */
    @JvmField var localVideo: VideoInfo = VideoInfo("")
    @JvmField var images: MutableList<Any?> = ArrayList()

    enum class Form(var value:Int) {
        RICH_TEXT(1),
        IMAGE(2),
        OUTER_VIDEO(3),
        LOCAL_VIDEO(4),
        COVER(1000000),
        TITLE(1000001)       //编辑框的标题
    }


    companion object {
        fun create(
            info: VideoInfo?,
            resourceUrl: String?,
            vid: String?, playUrl: String?
        ): FormData? {
            // A null info yields null, so callers must accept a null block.
            if (info == null) {
                return null
            }
            val formData = FormData()
            formData.type = Form.LOCAL_VIDEO
            formData.icon = info.playUrl
            formData.width = info.width
            formData.height = info.height

            // icon starts as the video's own playUrl and is replaced only when resourceUrl is
            // neither null nor empty.
            if (!TextUtils.isEmpty(resourceUrl)) {
                formData.icon = resourceUrl
            }

            formData.playUrl = playUrl
            // Both URLs start out equal.
            formData.originPlayUrl = playUrl
            formData.vid = vid

            formData.localVideo.copyFrom(info)
            formData.duration = info.orientation
            formData.fileSize = info.duration
            return formData
        }
    }

    /**
     * Only type through height are printed; the media fields after height, images and localVideo
     * are left out.
     */
    override fun toString(): String {
        return "FormData(type=${type}, text=$text, orgText=$orgText, linkList=$linkList, vid=$vid, playUrl=$playUrl, originPlayUrl=$originPlayUrl, icon=$icon, resourceUrl=$resourceUrl, width=$width, height=$height)"
    }


}

/*
 * Collects image URLs for a feed item and hands each non-empty one to ImageLoader2.preload.
 * preloadImages branches on the item's type code and gathers URLs into one list. Depending on the
 * type, they come from the item's own icon field, its child items, its promotion JSON list or
 * nested user profiles. Null and repeated entries may enter the list; the final pass through
 * preloadUrl drops the null and empty ones.
 */
package com.tencent.gamehelper.ui.main.preload

import android.text.TextUtils
import com.tencent.bible.vangogh.ImageLoader2
import com.tencent.common.util.ktx.mapJsonArray
import com.tencent.gamehelper.entity.HomePageFunction
import com.tencent.gamehelper.entity.UserProfile
import com.tencent.gamehelper.global.AppContextHolder
import com.tencent.gamehelper.model.InformationBean
import com.tencent.gamehelper.view.commonheader.ComNickNameGroup
import org.json.JSONObject

object PreDownloadInfoItemImages {

    /**
     * Adds the avatar, border and corner URLs of a profile; a null profile adds nothing, and null
     * fields are filtered out later by preloadUrl.
     */
    private fun addImagesFrom(list: MutableList<String?>, g: UserProfile?) {
        if (g != null) {
            list.add(g.avatar)
            list.add(g.border)
            list.add(g.roleCorner)
        }
    }

    private fun preloadUrl(url: String?) {
        // A null string counts as length 0, so both null and empty strings are skipped and the !!
        // below cannot fail.
        if ((url?.length ?: 0) > 0) {
            ImageLoader2.preload(url!!, null)
        }
    }

    fun preloadImages(infoItem: InformationBean) {
        val list = ArrayList<String?>()
        // Type codes not listed here, such as 11, 15 and 16, add nothing, so nothing is preloaded
        // for them.
        when (infoItem.getType()) {
            0 -> list.add(infoItem.f_icon)
            2 -> list.add(infoItem.f_icon)
            3 -> list.add(infoItem.f_icon)
            4 -> {
                val icon = infoItem.f_icon
                if (null != icon) {
                    // A comma-joined field yields one URL per piece, e.g. "a,b" gives two entries.
                    val split = icon.split(",")
                    list.addAll(split)
                }
            }
            7 -> list.add(infoItem.f_icon)
            8 -> list.add(infoItem.f_icon)
            9 -> list.add(infoItem.f_icon)
            // Only the first two child items are used.
            10 -> list.addAll(infoItem.list.take(2).map { it.f_icon })
            //11 无图
            12 -> {
                val list1 = infoItem.infoPromotion.list
                if (null != list1) {
                    for (i in 0 until list1.length()) {
                        // A positive showcount caps the entries read: with showcount 3, indices 0
                        // to 2 are added and the loop stops at 3. A showcount of zero or less
                        // reads the whole array.
                        if (infoItem.infoPromotion.showcount > 0 && i > infoItem.infoPromotion.showcount - 1) {
                            break
                        } else {
                            val g = HomePageFunction(list1.optJSONObject(i))
                            list.add(g.icon)
                        }
                    }
                }
            }
            13 -> {
                val list1 = infoItem.infoPromotion.list
                if (null != list1) {
                    val list2 = list1.mapJsonArray {
                        val g = InformationBean(it as? JSONObject)
                        g.f_icon
                    }
                    if (null != list2) {
                        list.addAll(list2)
                    }
                }

            }
            14 -> {
                val list1 = infoItem.infoPromotion.list
                if (null != list1) {
                    val list2 = list1.mapJsonArray {
                        val g = UserProfile.fromJson(it as? JSONObject)
                        // The URL preloaded is the one getIconUrl derives from the avatar, not the
                        // raw avatar.
                        ComNickNameGroup.getIconUrl(
                            AppContextHolder.getContext(), "vip", g.avatar
                        )
                    }
                    if (null != list2) {
                        list.addAll(list2)
                    }
                }
            }
            //15 无图
            //16 无图
            17 -> {
                infoItem.list.take(2).forEach {
                    list.add(it.f_icon)
                    // Each child's f_param is parsed as JSON; if it holds an anchorInfo object,
                    // that anchor's profile images are added alongside the child's icon.
                    val anchorInfo = try {
                        JSONObject(it.f_param).optJSONObject("anchorInfo")
                    } catch (e: Exception) {
                        null
                    }
                    if (null != anchorInfo) {
                        val m = UserProfile.fromJson(anchorInfo)
                        addImagesFrom(list, m)
                    }
                }
            }
            18 -> {
                val icon = infoItem.f_icon
                list.addAll(icon.split(","))
            }
            19 -> {
                val g = infoItem.followTeamInfos
                if (null != g) {
                    g.forEach {
                        list.add(it.avatar)
                    }
                }
            }
            20 -> {
                // An unparsable userinfostr becomes null, so this type then preloads nothing.
                val g = try {
                    JSONObject(infoItem.infoPromotion.userinfostr)
                } catch (e: Exception) {
                    null
                }
                if (null != g) {
                    addImagesFrom(list, UserProfile.fromJson(g))
                }
            }
            21 -> list.add(infoItem.f_icon)
            23 -> {
                val g = infoItem.gameDownloadInfo
                if (null != g) {
                    // With no showGroup, gameIcon and sPic are preloaded; otherwise only bPic.
                    if (TextUtils.isEmpty(g.showGroup)) {
                        list.add(g.gameIcon)
                        list.add(g.sPic)
                    } else {
                        list.add(g.bPic)
                    }
                }
            }
            24 -> list.add(infoItem.f_icon)
            26 -> {
                val g = infoItem.mInfoTopicItems
                if (null != g) {
                    g.forEach {
                        list.add(it.mTopicUrl)
                    }
                }
            }
        }
        // Entries are preloaded in list order; a repeated URL is passed through again each time it
        // appears.
        list.forEach {
            preloadUrl(it)
        }
    }
}

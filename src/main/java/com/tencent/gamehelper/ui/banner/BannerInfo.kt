/*
 * Holds one banner: fromJson reads the image URL from "icon" and keeps the whole object as jump
 * data.
 */
package com.tencent.gamehelper.ui.banner

import java.io.Serializable
import org.json.JSONObject

class BannerInfo : Serializable {
	var imageUrl: String? = null
	var jumpInfo: JSONObject? = null

	companion object {
		fun fromJson(json: JSONObject): BannerInfo {
			return BannerInfo().apply {
				imageUrl = json.optString("icon")
				jumpInfo = json
			}
		}
	}
}

// Stand-in for RDelivery ResHub (com.tencent.rdelivery.reshub.api): the types of a resource load as the batch loader
// sees them (the names are the tree's).
package com.tencent.rdelivery.reshub.api

/** Tag a batch load is started with. */
class ContactCategoryHandler(val name: String)

/** A loaded resource: its id, version and local file. */
class ResourceIdsType09(val resId: String, val version: Long, val localPath: String)

/** Error of a resource load; code 0 means none. */
class GameListItem(private val errorCode: Int, private val errorMessage: String) {
    fun code(): Int = errorCode

    fun message(): String = errorMessage
}

/** Listener of one resource load. */
interface FriendContactPresenter {
    fun onProgress(progress: Float)

    fun onFinish(success: Boolean, result: ResourceIdsType09?, error: GameListItem)
}

/** The distinct, non-blank ids of a batch. */
fun Set<String>.toBatchResIds(): Set<String> = filter { it.isNotBlank() }.toSet()

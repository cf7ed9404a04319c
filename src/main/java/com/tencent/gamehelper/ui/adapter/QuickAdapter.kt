/*
 * Adapts BaseViewTypeAdapter2 to a single item layout, taking behaviour from lambdas instead of a
 * subclass. A holder listener set in init inflates itemLayoutId into each new holder and calls
 * itemViewCreated. On each bind it passes the item to bindItem, which runs bindData on the
 * holder's content view.
 */
package com.tencent.gamehelper.ui.adapter

import android.content.Context
import android.view.View

open class QuickAdapter<T>(
        context: Context,
        data: List<T>,
        itemLayoutId: Int,
        bindData: ((data: T?, contentView: View?) -> Unit)? = null
) : BaseViewTypeAdapter2<T>(context, data) {

    var itemLayoutId: Int = itemLayoutId
        private set
    private var bindData: ((data: T?, contentView: View?) -> Unit)? = bindData
    var itemViewCreated: ((contentView: View?, holder: BaseViewTypeAdapter2.BaseItemHolder) -> Unit)? = null
        private set

    constructor(
            context: Context,
            data: List<T>,
            itemLayoutId: Int,
            itemViewCreated: ((contentView: View?, holder: BaseViewTypeAdapter2.BaseItemHolder) -> Unit)? = null,
            bindData: ((data: T?, contentView: View?) -> Unit)?
    ) : this(context, data, itemLayoutId, bindData) {
        this.itemViewCreated = itemViewCreated
    }

    init {
        // The listener reads itemViewCreated when it is called, not when it is registered, so the
        // value the secondary constructor assigns after init is still seen.
        setHolderListener(object : BaseViewTypeAdapter2.NoOpHolderListener() {
            override fun onHolderReady(holder: BaseViewTypeAdapter2.BaseItemHolder?) {
                holder?.let {
                    it.setContentLayout(itemLayoutId)
                    itemViewCreated?.invoke(it.contentView, it)
                }
            }

            override fun onHolderBound(holder: BaseViewTypeAdapter2.BaseItemHolder?, data: Any?) {
                // T is erased at runtime, so this cast does no type check on the item.
                @Suppress("UNCHECKED_CAST")
                bindItem(data as? T, holder)
            }
        })
    }

    /**
     * Open for subclasses to override; the default does nothing when no bindData was given.
     */
    open fun bindItem(data: T?, viewHolder: BaseViewTypeAdapter2.BaseItemHolder?) {
        bindData?.let {
            it.invoke(data, viewHolder?.contentView)
        }
    }
}

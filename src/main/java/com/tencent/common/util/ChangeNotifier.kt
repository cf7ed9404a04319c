/*
 * Turns a Boolean LiveData into a change signal: toggle posts a flipped value, and observe runs a
 * no-argument callback for each value delivered, ignoring the value itself.
 */
package com.tencent.common.util

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer

open class ChangeNotifier {

    private val liveData = MutableLiveData<Boolean>()

    // Flips the stored value so that every observer is notified.
    fun toggle() {
        // An unset value starts the sequence at true.
        if (liveData.value == null) {
            liveData.postValue(true)
        } else {
            liveData.postValue(!liveData.value!!)
        }
    }

    fun observe(owner: LifecycleOwner, onChange: () -> Unit) {
        liveData.observe(owner, Observer { onChange() })
    }
}

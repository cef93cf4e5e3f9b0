/*
 * Exposes UserManager's coin balance as read-only LiveData.
 */
package com.lorsalin.video.ui.viewmodel

import androidx.lifecycle.LiveData

object TaskManager {
    fun coinLiveData(): LiveData<Long> = UserManager.coin
}

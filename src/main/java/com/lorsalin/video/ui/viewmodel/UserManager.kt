/*
 * Keeps the balances in memory only: redBag is a plain field and coin is LiveData that observers
 * follow. login fills userId from the server.
 */
package com.lorsalin.video.ui.viewmodel

import androidx.lifecycle.MutableLiveData
import com.lorsalin.video.net.apiService
import com.lorsalin.video.net.awaitData
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** The signed-in user and the red-bag and coin balances. */
object UserManager {
    var userId = 0L
        private set
    var redBag = 0L
        private set
    internal val coin = MutableLiveData(0L)

    fun login(scope: CoroutineScope, callback: (Result<Long>) -> Unit) {
        scope.launch {
            val user = apiService().login().awaitData()
            if (user != null) {
                userId = user.userId
                // The callback runs inside the caller's scope, on success and failure alike.
                callback(Result.success(user.userId))
            } else {
                callback(Result.failure(IllegalStateException("login failed")))
            }
        }
    }

    fun addRedBag(amount: Long) {
        redBag += amount
    }

    fun addCoin(amount: Long) {
        // setValue must run on the main thread, and a null current value counts as 0.
        coin.value = (coin.value ?: 0L) + amount
    }
}

/*
 * Holds a task's progress and reward state as parsed by Gson and decides whether its reward can be
 * claimed.
 */
package com.lorsalin.video.entity

import com.google.gson.annotations.SerializedName
import java.io.Serializable

class Task : Serializable {
    @SerializedName("maxTimes")
    val maxTimes = 0
    @SerializedName("currTimes")
    var currTimes = 0
        private set
    @SerializedName("name")
    val name: String? = null
    @SerializedName("rate")
    val rate = 0f
    @SerializedName("isDailyHide")
    val isDailyHide = 0
    @SerializedName("taskCode")
    val taskCode = ""
    @SerializedName("rewardStatus")
    var rewardStatus = 1
        private set

    companion object

    /**
     * Status 0 is claimable and status 2 is already claimed. Any other status falls back to
     * progress: maxTimes 3 with currTimes 3 is claimable, while maxTimes 0 never is.
     */
    fun canClaim(): Boolean {
        return when (rewardStatus) {
            0 -> true
            2 -> false
            else -> maxTimes > 0 && currTimes >= maxTimes
        }
    }

    /**
     * Counts one more completion and marks the reward as claimed.
     */
    fun claim() {
        currTimes++
        rewardStatus = 2
    }

    fun claimed(): Boolean {
        return rewardStatus == 2
    }

    fun hasRemaining(): Boolean {
        return currTimes < maxTimes
    }

    fun incrementCurrTimes() {
        currTimes++
    }
}

/*
 * Builds Task objects with Gson from JSON and checks canClaim, hasRemaining, claim and
 * incrementCurrTimes against rewardStatus and the currTimes and maxTimes counts.
 */
package com.lorsalin.video.entity

import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class TaskTest {
    private fun task(json: String) = Gson().fromJson(json, Task::class.java)

    @Test
    fun claimRules() {
        val claimable = task("""{"taskCode":"VC0002","rewardStatus":0,"maxTimes":3,"currTimes":1}""")
        assertEquals("VC0002", claimable.taskCode)
        assertTrue(claimable.canClaim() && claimable.hasRemaining())
        // Status 0 with 1 of 3 times is claimable; claim is expected to mark it claimed and raise
        // currTimes to 2.
        claimable.claim()
        assertFalse(claimable.canClaim())
        assertTrue(claimable.claimed())
        assertEquals(2, claimable.currTimes)

        assertFalse(task("""{"rewardStatus":2,"maxTimes":3,"currTimes":3}""").canClaim())
        assertTrue(task("""{"rewardStatus":1,"maxTimes":3,"currTimes":3}""").canClaim())
        val unfinished = task("""{"rewardStatus":1,"maxTimes":3,"currTimes":2}""")
        assertFalse(unfinished.canClaim())
        unfinished.incrementCurrTimes()
        assertTrue(unfinished.canClaim())
        assertFalse(unfinished.hasRemaining())
        // With these fields absent, neither a claim nor a remaining count is expected.
        assertFalse(task("""{"rewardStatus":1}""").canClaim() || task("{}").hasRemaining())
    }
}

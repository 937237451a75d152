/*
 * Checks OneTimeEventLogic.isEventkeyAlreadExist. It joins its arguments into one key and answers
 * false the first time an instance sees that key and true on every later call. Null and empty
 * parts are left out of the key.
 */
package com.jalnoren.analytics

import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OneTimeEventLogicTest {

    @Test
    fun eventKeyIsNewOnceThenExists() {
        val logic = OneTimeEventLogic()
        assertFalse(logic.isEventkeyAlreadExist("page", "banner", "click"))
        // The same three parts again form the same key, so it now exists; the pair "page",
        // "banner" is a different key.
        assertTrue(logic.isEventkeyAlreadExist("page", "banner", "click"))
        assertFalse(logic.isEventkeyAlreadExist("page", "banner"))
        // A fresh instance has seen nothing, so the stored key is per instance.
        assertFalse(OneTimeEventLogic().isEventkeyAlreadExist("page", "banner", "click"))
    }

    @Test
    fun emptyKeyIsNeverStored() {
        val logic = OneTimeEventLogic()
        assertFalse(logic.isEventkeyAlreadExist())
        // No arguments, or only null and empty ones, give no key, so repeating the call still
        // answers false.
        assertFalse(logic.isEventkeyAlreadExist(null, "", null))
        assertFalse(logic.isEventkeyAlreadExist())
    }

    @Test
    fun keyJoinsTheSetVariablesWithDashes() {
        val logic = OneTimeEventLogic()
        logic.isEventkeyAlreadExist("a", "b", "c")
        // The parts were joined as "a-b-c", so the single argument "a-b-c" hits that key.
        assertTrue(logic.isEventkeyAlreadExist("a-b-c"))
        logic.isEventkeyAlreadExist(null, "x", "y")
        assertTrue(logic.isEventkeyAlreadExist("x-y"))
        // The empty part is dropped, so this is "ab-c" and the next call is "a-bc". The dashes
        // keep both apart from "a-b-c" and from each other.
        assertFalse(logic.isEventkeyAlreadExist("", "ab", "c"))
        assertFalse(logic.isEventkeyAlreadExist("", "a", "bc"))
    }
}

/*
 * Checks InstallListRuleLogic.isMeetRequire against push rules written as JSON. rule builds that
 * JSON, and install adds packages to Robolectric's package manager so the logic sees them as
 * installed. The tests fix how language, platform, channel, ruleType and the installed apps each
 * decide the answer.
 */
package com.jalnoren.managers.push

import android.content.pm.PackageInfo
import com.jalnoren.app.App
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.util.Locale

@RunWith(RobolectricTestRunner::class)
@Config(application = App::class)
class InstallListRuleLogicTest {

    private val logic = InstallListRuleLogic()

    private fun install(vararg packageNames: String) {
        for (name in packageNames) {
            shadowOf(App.get().packageManager).installPackage(PackageInfo().apply { packageName = name })
        }
    }

    /**
     * extra goes in front of "ruleType", so it must end with a comma. rule("2", "p") gives
     * {"ruleType":"2","apkList":[{"apk":"p"}]}.
     */
    private fun rule(ruleType: String?, vararg apks: String, extra: String = ""): String {
        val list = apks.joinToString(",") { """{"apk":"$it"}""" }
        return """{$extra"ruleType":"$ruleType","apkList":[$list]}"""
    }

    @Test
    fun pushMeetsARuleOnLanguagePlatformChannelAndInstalledApps() {
        // The rule's channel "store" is compared with the channel set on App.
        App.get().channel = "store"
        install("com.jalnoren.a", "com.jalnoren.b")
        // Uses the runtime's default language, so the match holds whatever locale the test runs
        // under.
        val lang = Locale.getDefault().language
        assertTrue(logic.isMeetRequire(rule("1", "com.jalnoren.a", "com.jalnoren.b",
            extra = """"language":"$lang","platform":"2","channel":"store",""")))
    }

    @Test
    fun eachGivenFieldMustMatch() {
        App.get().channel = "store"
        assertFalse(logic.isMeetRequire(rule("1", extra = """"language":"xx",""")))
        assertFalse(logic.isMeetRequire(rule("1", extra = """"platform":"1",""")))
        assertFalse(logic.isMeetRequire(rule("1", extra = """"channel":"other",""")))
        // Empty language, platform and channel put no limit on the rule, and a null rule passes.
        assertTrue(logic.isMeetRequire(rule("1", extra = """"language":"","platform":"","channel":"",""")))
        assertTrue(logic.isMeetRequire(null as String?))
    }

    @Test
    fun ruleTypeOneNeedsAllAppsAndTwoAnyApp() {
        install("com.jalnoren.a")
        // Only com.jalnoren.a is installed. Type 1 fails because c is missing, type 2 passes
        // because a is listed, and type 2 with only c fails. The unknown type 9 passes although c
        // is not installed.
        assertFalse(logic.isMeetRequire(rule("1", "com.jalnoren.a", "com.jalnoren.c")))
        assertTrue(logic.isMeetRequire(rule("2", "com.jalnoren.c", "com.jalnoren.a")))
        assertFalse(logic.isMeetRequire(rule("2", "com.jalnoren.c")))
        assertTrue(logic.isMeetRequire(rule("9", "com.jalnoren.c")))
    }

    @Test
    fun anAppListFailsWhenNoJalnorenAppIsInstalled() {
        install("com.other.app")
        // With only com.other.app installed, a listed app fails even under type 9, yet an empty
        // list still passes.
        assertFalse(logic.isMeetRequire(rule("9", "com.other.app")))
        assertTrue(logic.isMeetRequire(rule("1")))
    }
}

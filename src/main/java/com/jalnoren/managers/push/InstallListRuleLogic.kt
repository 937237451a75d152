/*
 * Decides whether a push rule applies to this device. A rule arrives as JSON or as an already
 * parsed bean. Language, platform and channel filters are checked in that order, with an empty
 * field matching anything and the first mismatch returning false. The rule's package list is then
 * compared with the installed JalnoRen apps: rule type "1" needs all of them and "2" needs any
 * one. A null rule passes.
 */
package com.jalnoren.managers.push

import android.text.TextUtils
import com.jalnoren.app.App
import com.jalnoren.utils.ApkUtil
import com.jalnoren.utils.CollectionUtil
import com.jalnoren.utils.UIUtil
import com.google.gson.Gson

internal class InstallListRuleLogic {

    /**
     * 根据规则类型检测已安装的应用是否满足 apkList 的要求
     */
    private fun checkInstallList(ruleType: String?, apkList: List<InstallListRuleBean.ApkBean?>? = null): Boolean {
        // A null or empty apkList sets no install requirement, so the rule passes here.
        if (CollectionUtil.isEmpty(apkList)) {
            return true
        }
        val installedJalnoRenAppPackageName: List<String> = ApkUtil.getInstalledJalnoRenAppPackageName()
        // With no JalnoRen apps installed, any non-empty apkList fails, even for an unknown rule
        // type.
        if (CollectionUtil.isEmpty(installedJalnoRenAppPackageName)) {
            return false
        }
        // Any ruleType other than "1" or "2", including null, sets no install condition and
        // reaches the final true.
        when (ruleType) {
            // 需全部已安装
            "1" -> {
                // Example: apkList [a, b] with only a installed fails on b. A null entry, or one
                // whose apk is null, matches no installed name, so it also makes this case fail.
                apkList?.forEach { apk ->
                    if (installedJalnoRenAppPackageName.none { TextUtils.equals(apk?.apk, it) }) {
                        return false
                    }
                }
            }
            // 至少安装其中一个
            "2" -> {
                // The first matching pair returns true. Example: apkList [a, b] with only b
                // installed passes.
                apkList?.forEach { apk ->
                    installedJalnoRenAppPackageName.forEach { packageName ->
                        if (TextUtils.equals(apk?.apk, packageName)) {
                            return true
                        }
                    }
                }
                return false
            }
        }
        return true
    }

    /**
     * 根据推送规则返回是否应该推送给用户
     */
    fun isMeetRequire(json: String?): Boolean {
        // Gson returns null for null input, which then passes below. Malformed JSON throws from
        // Gson and is not caught here.
        val ruleBean: InstallListRuleBean? = Gson().fromJson(json, InstallListRuleBean::class.java)
        return isMeetRequire(ruleBean)
    }

    /**
     * 根据推送规则返回是否应该推送给用户
     */
    fun isMeetRequire(ruleBean: InstallListRuleBean?): Boolean {
        if (ruleBean != null) {
            // 检测语言，为空时默认全部语言适用
            if (!TextUtils.isEmpty(ruleBean.language)) {
                // The rule's language must equal the string form of the current UI language
                // exactly.
                if (!TextUtils.equals(ruleBean.language, "${UIUtil.getLanguage()}")) {
                    return false
                }
            }
            // 检测平台，为空时默认全部平台适用
            if (!TextUtils.isEmpty(ruleBean.platform)) {
                // Only the literal platform value "2" is accepted.
                if (!TextUtils.equals(ruleBean.platform, "2")) {
                    return false
                }
            }
            // 检测渠道，为空时默认全部渠道适用
            if (!TextUtils.isEmpty(ruleBean.channel)) {
                if (!TextUtils.equals(ruleBean.channel, App.get().channel)) {
                    return false
                }
            }
            // 判断是否满足
            return checkInstallList(ruleBean.ruleType, ruleBean.apkList)
        }
        // No rule bean means the push is allowed.
        return true
    }

}

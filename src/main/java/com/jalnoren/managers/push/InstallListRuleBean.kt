/*
 * Push rule matched against installed packages and filtered by language, platform and channel;
 * ruleType chooses between all installed and any installed.
 */
package com.jalnoren.managers.push

/**
 * 安装列表推送规则。
 */
class InstallListRuleBean {
    var language: String? = null

    var platform: String? = null

    var channel: String? = null

    /** "1" 需全部已安装，"2" 至少安装其中一个 */
    var ruleType: String? = null

    /**
     * The list and each entry may be null.
     */
    var apkList: List<ApkBean?>? = null

    class ApkBean {
        /** 包名 */
        var apk: String? = null
    }
}

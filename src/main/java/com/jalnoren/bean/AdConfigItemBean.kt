/*
 * One ad slot's settings, held as plain mutable fields.
 */
package com.jalnoren.bean

/**
 * 一个广告位的配置。
 */
class AdConfigItemBean {
    /** 广告商类型，如 "8" */
    var advertiserType: String? = null

    /**
     * The only field that defaults to an empty string rather than null.
     */
    var adUnitId: String = ""

    var adAppId: String? = null

    /** 广告形式，"5" 为原生 */
    var adFormat: String? = null
}

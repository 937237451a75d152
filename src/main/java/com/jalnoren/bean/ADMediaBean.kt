package com.jalnoren.bean

/**
 * 运营位数据。
 */
class ADMediaBean {
    /** 运营位类型 */
    var adType: String? = null

    /** 打开方式，"1" 为打开应用 */
    var openType: String? = null

    /** 是否自有产品 */
    var isSelfProduct: Boolean = false

    /** 应用包名 */
    var appKey: String = ""

    var adID: String? = null

    /** 推荐位 */
    var mediaType: String? = null

    /** 位置统计值 */
    var sequenceNumber: Int? = null

    /** 素材类型 */
    var aDMaterialType: ADMaterialType? = null
}

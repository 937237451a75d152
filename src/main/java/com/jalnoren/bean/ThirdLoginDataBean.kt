/*
 * Carries third-party login data; Gson maps the JSON keys open_id, union_id and access_token onto
 * the camelCase properties.
 */
package com.jalnoren.bean

import com.google.gson.annotations.SerializedName

/**
 * third: 第三方名称 XiaoMi / HuaWei
 * nickname: 第三方登录的昵称
 * avatar: 第三方登录的头像
 */
data class ThirdLoginDataBean(
    val third:String,
    @SerializedName("open_id") val openId:String?,
    @SerializedName("union_id")val unionId: String,
    val nickname:String?,
    val avatar:String?,
    @SerializedName("access_token")val accessToken: String?,
    val status:String?,
){

    /**
     * Accepted values for the third property.
     */
    companion object{
        const val XIAOMI = "XiaoMi"
        const val HUAWEI = "HuaWei"
    }
}

/*
 * Plugin contract for a Login that returns an Observable with a string result, plus a getter and a
 * setter for phone data.
 */
package com.jalnoren.plugins.interfaces

import com.jalnoren.bean.BaseNetBean
import rx.Observable

interface IShanYan {
    fun Login(type: Int): Observable<BaseNetBean<String>?>
    fun getPhoneInfo(): String?

    /**
     * 保存登录手机号
     */
    fun setLoginPhoneNumber(phoneNumber: String)
}

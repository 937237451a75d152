/*
 * Callback contract for third-party account sign-in: success delivers a ThirdLoginDataBean,
 * failure an optional message.
 */
package com.jalnoren.listeners

import com.jalnoren.bean.ThirdLoginDataBean

interface ThirdAccountSignInListener {

    /**
     * 登录成功回调，返回一个 ThirdLoginDataBean
     */
    fun onSuccess(data: ThirdLoginDataBean)

    /**
     * 登录失败
     */
    fun onFail(errMsg: String?)

}

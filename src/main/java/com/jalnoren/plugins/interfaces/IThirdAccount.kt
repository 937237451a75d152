/*
 * Plugin contract for third-party sign-in and sign-out; results come back through the RxJava
 * Observer that is passed in, not as a return value.
 */
package com.jalnoren.plugins.interfaces

import android.app.Activity
import com.jalnoren.bean.ThirdLoginDataBean
import rx.Observer

/**
 * 用户登录授权相关方法的接口
 */
interface IThirdAccount {
    fun signIn(activity: Activity, observer: Observer<ThirdLoginDataBean?>)
    fun signOut(activity: Activity, listener: Observer<String?>)
}

package com.jalnoren.abtest

import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.bean.ABTestBean
import com.jalnoren.utils.BBLogUtil
import com.google.gson.Gson

/**
 * BaseABTASdk接口定义类
 */
internal abstract class BaseABTest {
    companion object {
        const val TAG = "Base_ABTest_TAG"
    }

    /**
     * 配置需要做ABTest的数据的键
     */
    protected abstract fun getKey(): String

    /**
     * 配置需ABTest的数据的具体实验变量
     */
    protected abstract fun getVar(): String

    /**
     * 获取需要ABTest的数据名
     */
    @Suppress("unused")
    protected abstract fun getABTestName() : String

    /**
     * 获取需要ABTest的数据的默认值
     */
    protected abstract fun getDefaultValue(): String

    /**
     * 发起云端AB测试实验结果请求
     */
    fun requestData() {
        // Logs the key and variable pair so a request can be matched to its experiment.
        BBLogUtil.d(TAG, "request key: " + getKey() + "     var: " + getVar())
        AiolosAnalytics.get().requestABTestNew(getKey(), getVar())
    }

    /**
     * 获取AB测试结果，返回结果为空时，则返回默认值。
     *
     * @return AB测试结果或默认值
     */
    fun getValue(): String {
        // Unlike AiolosABTestLogic, this reads the SDK on every call and keeps no cache.
        val result = AiolosAnalytics.get().getABTestResultNew(getKey(), getVar())
        // The SDK answers {"status","value"} JSON, as AiolosABTestLogic reads it.
        val value = if (result.isNullOrEmpty()) null else Gson().fromJson(result, ABTestBean::class.java).value
        // Both null and empty values fall back to the subclass default.
        return if (value.isNullOrEmpty()) getDefaultValue() else value
    }

    /**
     * 获取当前AB测试结果是否需要上报：
     *
     * @return true: 上报  false: 不上报
     */
    fun isNeedReport(): Boolean {
        // Delegated fully to the SDK for the same key and variable pair.
        return AiolosAnalytics.get().isABTestNeedReport(getKey(), getVar())
    }
}

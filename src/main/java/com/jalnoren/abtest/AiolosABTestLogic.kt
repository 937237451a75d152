package com.jalnoren.abtest

import android.text.TextUtils
import com.jalnoren.analytics.AiolosAnalytics
import com.jalnoren.bean.ABTestBean
import com.jalnoren.utils.SpUtil
import com.google.gson.Gson

/**
 * Aiolos AB测试逻辑类
 */
internal class AiolosABTestLogic(private val testKey: String, private val testVar: String) {

    /**
     * 用于缓存AB测试结果数据
     */
    private val SP_AB_TEST_RESULT_KEY = "bb_abtest_result_${testKey}_${testVar}"

    /**
     * 解析后的AB测试结果对象
     */
    private var abTestResultBean = ABTestBean()

    /**
     * 用于缓存AB测试结果数据
     */
    private var resultJson = ""

    /**
     * 从SDK获取AB测试结果数据并处理
     */
    private fun handleResultJson() {
        // Refreshes from the SDK; until the SDK has a result (empty), the one read from the cache
        // in requestData stays.
        resultJson = AiolosAnalytics.get().getABTestResultNew(testKey, testVar).ifEmpty { resultJson }
        parseJson(resultJson)
        // The raw JSON is cached, so the stored value is only emptied when nothing was held.
        SpUtil.putString(SP_AB_TEST_RESULT_KEY, resultJson)
    }

    /**
     * 解析结果JSON字符串
     *
     * @param json 结果JSON字符串

     */
    private fun parseJson(json: String) {
        // An empty string resets the existing bean instead of replacing it, so status and value
        // fall back to the reset defaults.
        if (TextUtils.isEmpty(json)) {
            abTestResultBean.reset()
            return
        }
        abTestResultBean = Gson().fromJson(json, ABTestBean::class.java)
    }

    /**
     * AB测试回调结果数据字段，你可以扩展获取其它字段值的方法
     *
     * @return AB测试结果数据
     */
    fun getResult(): String {
        // Once status is "3" the held JSON is returned as is and the SDK is not asked again.
        if (TextUtils.equals(abTestResultBean.status, ABTestBean.STATUS_3)) {
            return resultJson
        }

        handleResultJson()
        return resultJson
    }

    /**
     * AB测试取到的具体Value值，在这里你可以实现判断使用什么样的样式或逻辑
     *
     * @return 具体Value值
     */
    fun getValue(): String {

        // Same short-circuit as getResult: status "3" keeps the held value without a refresh.
        if (TextUtils.equals(abTestResultBean.status, ABTestBean.STATUS_3)) {
            return abTestResultBean.value
        }

        handleResultJson()
        return abTestResultBean.value
    }

    /**
     * 是否需要上报测试结果的点击与曝光数据，返回true表示需要上报，false表示无需上报
     *
     * @return 是否需要上报测试结果的点击与曝光数据
     */
    fun isNeedReport(): Boolean {
        // Status "3" never reports, and it is checked before a refresh so the SDK is not queried.
        if (TextUtils.equals(abTestResultBean.status, ABTestBean.STATUS_3)) {
            return false
        }

        handleResultJson()
        // Only status "1" reports; every other status, including unknown ones, does not.
        return when (abTestResultBean.status) {
            ABTestBean.STATUS_1 -> true
            ABTestBean.STATUS_DEFAULT, ABTestBean.STATUS_2, ABTestBean.STATUS_3 -> false
            else -> false
        }
    }

    /**
     * 发起云端AB测试实验结果请求
     */
    fun requestData() {

        //本地缓存成功的数据
        resultJson = SpUtil.getString(SP_AB_TEST_RESULT_KEY, "")
        // The cached result is parsed first so that a stored status of "3" skips the network
        // request.
        parseJson(resultJson)

        //网络获取
        if (!TextUtils.equals(abTestResultBean.status, ABTestBean.STATUS_3)) {
            // The request result is not read here; later getters pick it up through
            // handleResultJson.
            AiolosAnalytics.get().requestABTestNew(testKey, testVar)
        }
    }
}

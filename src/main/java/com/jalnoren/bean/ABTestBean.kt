/*
 * Holds an A/B test result as a status string and a returned value; reset restores both to the
 * initial defaults.
 */
package com.jalnoren.bean

class ABTestBean {
    /**
     * 状态
     */
    var status: String = "-1"

    /**
     * 返回的文案或其他值
     */
    var value: String = ""

    fun reset() {
        status = STATUS_DEFAULT
        value = ""
    }

    companion object {

        const val STATUS_1 = "1"
        const val STATUS_2 = "2"
        const val STATUS_3 = "3"

        /**
         * 默认值
         */
        const val STATUS_DEFAULT = "-1"
    }
}

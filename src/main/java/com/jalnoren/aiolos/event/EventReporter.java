/*
 * Records error events through the Aiolos singleton under fixed event ids.
 */
package com.jalnoren.aiolos.event;

import com.jalnoren.aiolos.Aiolos;

public class EventReporter {

    /**
     * 错误Event
     * @param errorDesc 错误描述
     */
    public static void reportError(String errorDesc) {
        Aiolos.getInstance().recordEvent("99409B32-C60B-761E-55D5-1E3E58A19ECD", errorDesc);
    }

    /**
     * 带自定义参数的错误Event
     * @param errorDesc 错误描述
     */
    public static void reportErrorWithDetail(String errorDesc, String errorMsg) {
        // Every detailed report first records the generic error event with the description 失败,
        // then the detailed event with both strings.
        reportError("失败");
        Aiolos.getInstance().recordEvent("385847E5-4E47-94E6-9820-12A7E299DA25", errorDesc, errorMsg);
    }
}

/*
 * Builds a debug page describing the running app, filled in three steps: basic info, package
 * configuration, then manifest meta-data. `show` takes the page control from `DebugSystemManager`,
 * creates one page and calls the three builders on it in that order. Each builder opens its own
 * widget group and adds widgets to it. The config and meta-data builders query `PackageManager`,
 * and any lookup failure is printed so that group stays partly or wholly empty.
 */
package com.ralbetec.jalnoren.debug.core.impl

import android.content.pm.PackageManager
import android.os.Build
import com.ralbetec.jalnoren.debug.base.DebugSystemManager
import com.ralbetec.jalnoren.debug.base.interfaces.IDebugWidgetPage
import com.ralbetec.jalnoren.debug.base.widget.WidgetBlank
import com.ralbetec.jalnoren.debug.base.widget.WidgetPair
import com.ralbetec.jalnoren.debug.base.widget.WidgetText
import com.ralbetec.jalnoren.debug.base.widget.WidgetTitle
import com.ralbetec.jalnoren.debug.core.DebugSystemHelper

object AppInfoPage {

    fun show() {
        val pageControl = DebugSystemManager.debugPageControl
        val appInfoPage = pageControl.createDebugWidgetPage("应用信息")
        appInfoPage.addBasicInfo()
        appInfoPage.addConfigInfo()
        appInfoPage.addMetaData()
    }

    /**
     * Declared as an extension on `IDebugWidgetPage` so these helpers can only run on a page.
     */
    private fun IDebugWidgetPage.addBasicInfo() {
        val runtime = Runtime.getRuntime()

        // Works as one chain because `addWidget` returns the group. The device line shows only the
        // manufacturer, with its spaces removed.
        createDebugWidgetGroup("基础信息", 240)
            .addWidget(WidgetTitle("应用信息"))
            .addWidget(WidgetPair("应用名称", DebugSystemHelper.getCustomParams().packageName))
            .addWidget(WidgetPair("应用渠道", DebugSystemHelper.getCustomParams().channel))
            .addWidget(WidgetPair("版本号", DebugSystemHelper.getCustomParams().versionName))
            .addWidget(WidgetBlank())
            .addWidget(WidgetTitle("设备信息"))
            .addWidget(WidgetPair("手机型号", Build.MANUFACTURER.replace(" ", "")))
            .addWidget(WidgetBlank())
            .addWidget(WidgetTitle("内存信息"))
            .addWidget(WidgetPair("最大可用内存", "${runtime.maxMemory() / (1024 * 1024)}M"))
            .addWidget(WidgetPair("当前可用内存", "${runtime.totalMemory() / (1024 * 1024)}M"))
            .addWidget(WidgetPair("当前空闲内存", "${runtime.freeMemory() / (1024 * 1024)}M"))
            .addWidget(
                WidgetPair(
                    "当前已使用内存",
                    "${(runtime.totalMemory() - runtime.freeMemory()) / (1024 * 1024)}M"
                )
            )
    }

    private fun IDebugWidgetPage.addMetaData() {
        // The group is created before the lookup, so it appears even when the lookup fails.
        createDebugWidgetGroup("MetaData", 200)
        val pm = DebugSystemHelper.getCustomParams().app.packageManager //获得PackageManager对象
        try {
            val appInfo =
                pm.getApplicationInfo(DebugSystemHelper.getCustomParams().packageName, PackageManager.GET_META_DATA)
            // When the app declares no meta-data this Bundle is null, and the exception from
            // `keySet()` is caught below, leaving the group empty.
            val metaData = appInfo.metaData
            val keys = metaData.keySet()
            for (key in keys) {
                val value = metaData[key]
                // A null value prints as the text "null", because Kotlin's `toString()` on a
                // nullable value does that.
                addWidget(WidgetPair(key, value.toString()))
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun IDebugWidgetPage.addConfigInfo() {
        createDebugWidgetGroup("应用配置信息", 370)
        val pm = DebugSystemHelper.getCustomParams().app.packageManager //获得PackageManager对象
        val packageName = DebugSystemHelper.getCustomParams().packageName
        // Permissions and activities are fetched in two separate queries, so a failure in one does
        // not stop the other section.
        try {
            val res = pm.getPackageInfo(
                packageName,
                PackageManager.GET_PERMISSIONS
            )
            val list: Array<String>? = res.requestedPermissions
            // The section title is added only when at least one permission is requested.
            if (null != list && list.isNotEmpty()) {
                addWidget(WidgetTitle("权限信息"))
                for (item in list) {
                    addWidget(WidgetText(item))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        try {
            val res = pm.getPackageInfo(
                packageName,
                PackageManager.GET_ACTIVITIES
            )
            val list = res.activities
            if (null != list && list.isNotEmpty()) {
                addWidget(WidgetTitle("activity信息"))
                for (item in list) {
                    // Shows the activity's class name as it is given in the manifest data.
                    addWidget(WidgetText(item.name))
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}

/*
 * Stands in for the analytics module in tests. A dynamic proxy implementing IAiolosAnalysis
 * records every call as its method name followed by its arguments, and answers the two AB-test
 * queries from abResults and needReport. register puts that proxy into ModuleManager under NAME,
 * and unregister removes it. A test fills the fields and calls register before the code under test
 * looks the module up.
 */
package com.jalnoren.analytics

import com.ralbetec.jalnoren.analysis.interfaces.IAiolosAnalysis
import com.ralbetec.jalnoren.base.BBModule
import com.ralbetec.jalnoren.base.ModuleManager
import java.lang.reflect.Proxy

/** Registers a recording IAiolosAnalysis as the "aiolosAnalysis" module; answers come from the fields. */
class FakeAiolos {
    val calls = mutableListOf<List<Any?>>()
    val abResults = HashMap<String, String>()
    var needReport = false

    private val analysis = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(IAiolosAnalysis::class.java)) { _, method, args ->
        calls.add(listOf(method.name) + (args?.toList() ?: emptyList()))
        when (method.name) {
            "getABTestResultNew" -> abResults[args[0] as String]
            "isABTestNeedReportNew" -> needReport
            else -> null
        }
    } as IAiolosAnalysis

    fun register(): FakeAiolos {
        // Releasing first frees the name before addModule, whatever module held it before.
        ModuleManager.releaseModule(NAME)
        ModuleManager.addModule(NAME, object : BBModule<IAiolosAnalysis>() {
            override fun getModuleImpl() = analysis
            override fun getModuleName() = NAME
            override fun getVersionName() = "test"
            override fun getVersionCode() = 1
            override fun desc() = "test"
            override fun listDependencies() = arrayOf<String>()
            override fun release() {}
        })
        return this
    }

    fun unregister() = ModuleManager.releaseModule(NAME)

    /**
     * Keeps call order; each entry still starts with the method name.
     */
    fun callsOf(name: String) = calls.filter { it[0] == name }

    companion object {
        const val NAME = "aiolosAnalysis"
    }
}

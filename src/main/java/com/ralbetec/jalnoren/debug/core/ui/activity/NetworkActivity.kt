/*
 * Hosts one NetworkFragment in fl_page and passes showHttpInfo calls on to it.
 */
package com.ralbetec.jalnoren.debug.core.ui.activity

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import com.ralbetec.jalnoren.debug.core.R
import com.ralbetec.jalnoren.debug.core.model.HttpGroup
import com.ralbetec.jalnoren.debug.core.ui.fragment.NetworkFragment

/**
 * The network screen: holds the NetworkFragment that lists the recorded requests.
 */
class NetworkActivity : FragmentActivity() {

    private lateinit var fragment: NetworkFragment

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.debugsystem_activity_page)
        // After recreation the fragment manager already holds the fragment, so it is reused, and a
        // new one is added only on first creation, which keeps two lists from stacking.
        fragment = supportFragmentManager.findFragmentById(R.id.fl_page) as? NetworkFragment
            ?: NetworkFragment().also { supportFragmentManager.beginTransaction().add(R.id.fl_page, it).commit() }
    }

    /**
     * Needs the fragment attached, because its showHttpInfo calls requireContext.
     */
    fun showHttpInfo(httpGroup: HttpGroup) {
        fragment.showHttpInfo(httpGroup)
    }
}

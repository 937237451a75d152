/*
 * Pairs a title with a Fragment to show as a debug entry.
 */
package com.ralbetec.jalnoren.debug.core.item

import androidx.fragment.app.Fragment

import com.ralbetec.jalnoren.debug.core.common.DebugWidget

class FragmentItem(title: String, var fragment: Fragment) : DebugWidget(title)

package com.quavatix.usagemonitorlib.android.ui.main

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter

/**
 * A [FragmentPagerAdapter] that returns fragments from an existing fragment list.
 */
class FragmentListPagerAdapter(fm: FragmentManager, private val fragments: List<Fragment>) :
    // behavior 1: only the current fragment is resumed
    FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
    override fun getCount(): Int {
        return fragments.size
    }

    /**
     * Fragments are returned as held, never created. A position outside the list throws
     * IndexOutOfBoundsException.
     */
    override fun getItem(position: Int): Fragment {
        return fragments[position]
    }
}

package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.app.Application
import android.view.View
import android.view.ViewGroup
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleSectionViewHolder
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class SectionDesignAdapterTest {

    private val sectionSizes = listOf(2, 0, 1)

    private val adapter = object : SectionDesignAdapter({ sectionSizes.size }, { sectionSizes[it] }, { it != 1 }) {
        private fun holder() = SimpleSectionViewHolder(View(RuntimeEnvironment.getApplication()))
        override fun onCreateSectionHeaderViewHolder(parent: ViewGroup, viewType: Int) = holder()
        override fun onCreateSectionFooterViewHolder(parent: ViewGroup, viewType: Int) = holder()
        override fun onCreateItemViewHolder(parent: ViewGroup, viewType: Int) = holder()
    }

    @Test
    fun eachSectionIsItsHeaderItsItemsAndItsFooterWhereEnabled() {
        // 0 header s0, 1-2 items s0, 3 footer s0, 4 header s1, 5 header s2, 6 item s2, 7 footer s2
        assertEquals(8, adapter.itemCount)
        assertTrue(adapter.isSectionHeaderPosition(4))
        assertTrue(adapter.isSectionHeaderPosition(5))
        assertFalse(adapter.isSectionFooterPosition(4))
        assertTrue(adapter.isSectionFooterPosition(7))
        assertEquals(2, adapter.getSectionForPosition(6))
        assertEquals(0, adapter.getPositionInSection(6))
        assertEquals(1, adapter.getPositionInSection(2))
    }
}

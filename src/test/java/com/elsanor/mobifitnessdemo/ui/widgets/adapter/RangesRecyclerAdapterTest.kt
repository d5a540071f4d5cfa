package com.elsanor.mobifitnessdemo.ui.widgets.adapter

import android.app.Application
import com.elsanor.mobifitnessdemo.ui.widgets.viewholder.SimpleRecyclerViewHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class RangesRecyclerAdapterTest {

    private fun range(size: Int) = RangesRecyclerAdapter.RangeItem({ size }) { _, _ ->
        SimpleRecyclerViewHolder(android.view.View(RuntimeEnvironment.getApplication()))
    }

    @Test
    fun positionsRunThroughTheRangesInOrderSkippingEmptyOnes() {
        val adapter = RangesRecyclerAdapter(listOf(range(1), range(0), range(3)))

        assertEquals(4, adapter.itemCount)
        assertEquals(0 to 0, adapter.locate(0))
        assertEquals(2 to 2, adapter.locate(3))
    }
}

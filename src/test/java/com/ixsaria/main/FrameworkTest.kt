/*
 * Checks the screen base classes on the settings screen: the content view is the binding's root,
 * the view model is the one ViewModelProvider holds for the activity, back finishes the screen,
 * and a repeated tap is dropped until a guard time passes.
 */
package com.ixsaria.main

import android.view.ViewGroup
import androidx.lifecycle.ViewModelProvider
import com.ixsaria.main.ui.mine.set.SetActivity
import com.ixsaria.main.ui.mine.set.about_us.AboutUsActivity
import com.ixsaria.main.ui.mine.viewmodel.MineViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test

/** The screen base classes and the click guard, on the settings screen (a BaseMvvmActivity). */
class FrameworkTest : AppTest() {

    @Test
    fun mvvmScreenStartsWithItsBindingAndViewModelAndBackFinishesIt() {
        val set = launch<SetActivity>()
        // The content frame's first child is the view given to setContentView, so it must be the
        // binding's root.
        assertSame(set.mBinding.root, set.findViewById<ViewGroup>(android.R.id.content).getChildAt(0))
        assertSame(ViewModelProvider(set)[MineViewModel::class.java], set.mViewModel)
        tap(set, R.id.back_iv)
        assertTrue(set.isFinishing)
    }

    @Test
    fun aSecondTapWithinTheGuardTimeIsDropped() {
        val set = launch<SetActivity>()
        set.findViewById<android.view.View>(R.id.about_us_rl).run { tap(); tap() }
        assertEquals(AboutUsActivity::class.java.name, nextStarted()?.component?.className)
        assertNull(nextStarted())
        // Half a second of real time lets the guard pass the next tap through.
        Thread.sleep(500)
        tap(set, R.id.about_us_rl)
        assertEquals(AboutUsActivity::class.java.name, nextStarted()?.component?.className)
    }
}

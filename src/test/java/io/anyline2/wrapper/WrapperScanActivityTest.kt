/*
 * Robolectric tests of WrapperScanActivity. It hosts exactly one scan fragment that survives
 * recreation, and it shows the toolbar only when the Intent's JSON options carry a title. The home
 * item pops the fragment and finishes the activity. launch runs the activity through setup, which
 * takes it to the resumed state.
 */
package io.anyline2.wrapper

import android.content.Intent
import android.os.Looper
import at.nineyards.anyline.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.fakes.RoboMenuItem

@RunWith(RobolectricTestRunner::class)
class WrapperScanActivityTest {

    private fun launch(scanViewConfigOptions: String?): ActivityController<WrapperScanActivity> {
        val intent = Intent(RuntimeEnvironment.getApplication(), WrapperScanActivity::class.java)
            .putExtra(WrapperScanFragment.scanViewConfigOptionsKey, scanViewConfigOptions)
        return Robolectric.buildActivity(WrapperScanActivity::class.java, intent).setup()
    }

    /**
     * This checks that the fragment sits in the container, that no duplicate was added, and that
     * its one back-stack entry carries the scan tag.
     */
    private fun assertOneScanFragment(activity: WrapperScanActivity) {
        val fragmentManager = activity.supportFragmentManager
        assertTrue(fragmentManager.findFragmentById(R.id.scan_fragment_container) is WrapperScanFragment)
        assertEquals(1, fragmentManager.fragments.size)
        assertEquals(1, fragmentManager.backStackEntryCount)
        assertTrue(WrapperScanFragment.isScanFragmentInBackStack(fragmentManager))
    }

    @Test
    fun opensWithOneScanFragmentAndKeepsItWhenRecreated() {
        val controller = launch("""{"toolbarTitle":"Scan"}""")
        assertOneScanFragment(controller.get())

        // Recreation restores the fragment from saved state. Idling the main looper runs pending
        // fragment transactions first, so a second added fragment would make the check fail.
        controller.recreate()
        shadowOf(Looper.getMainLooper()).idle()
        assertOneScanFragment(controller.get())
        // The toolbar shows again because the restored fragment's onStart hands the options on
        // once more.
        assertTrue(controller.get().supportActionBar!!.isShowing)
    }

    @Test
    fun showsTheToolbarWithTheTitleFromTheScanOptions() {
        val activity = launch("""{"toolbarTitle":"Scan"}""").get()

        assertTrue(activity.supportActionBar!!.isShowing)
        assertEquals("Scan", activity.title)
    }

    @Test
    fun hidesTheToolbarWithoutOptionsOrWithoutTitle() {
        assertFalse(launch(null).get().supportActionBar!!.isShowing)
        // An empty JSON object gives a null title, which hides the toolbar just as missing options
        // do.
        assertFalse(launch("{}").get().supportActionBar!!.isShowing)
    }

    @Test
    fun homeItemPopsTheScanFragmentAndFinishes() {
        val activity = launch("""{"toolbarTitle":"Scan"}""").get()

        activity.onOptionsItemSelected(RoboMenuItem(android.R.id.home))
        // The back-stack pop runs on the main looper, so the looper is idled before the checks.
        shadowOf(Looper.getMainLooper()).idle()

        assertEquals(0, activity.supportFragmentManager.backStackEntryCount)
        assertTrue(activity.isFinishing)
    }
}

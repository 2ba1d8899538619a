/*
 * Reads the toolbar options from the hosting activity's Intent each time the fragment starts and
 * hands them to the activity through WrapperScanFragmentInterface. The companion holds the tag
 * used for the fragment's back-stack entry, the Intent extra key, and a lookup of that entry.
 */
package io.anyline2.wrapper

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import io.anyline.wrapper.config.WrapperSessionScanViewConfigOptions
import org.json.JSONObject

class WrapperScanFragment : Fragment() {

    override fun onStart() {
        super.onStart()
        // The options arrive as JSON with the activity's Intent. They are handed on once the
        // activity has set up its views, also when a restored fragment is created before that.
        val scanViewConfigOptions = requireActivity().intent.getStringExtra(scanViewConfigOptionsKey)?.let {
            val json = JSONObject(it)
            // JSON without a toolbarTitle key gives options with a null title.
            WrapperSessionScanViewConfigOptions(if (json.has("toolbarTitle")) json.getString("toolbarTitle") else null)
        }
        (activity as? WrapperScanFragmentInterface)?.onScanViewConfigOptionsChanged(scanViewConfigOptions)
    }

    companion object {
        const val scanFragmentTag = "scanFragmentTag"
        const val scanViewConfigOptionsKey = "scanViewConfigOptions"

        /**
         * This matches back-stack entry names, so it finds the fragment only if it was pushed
         * under scanFragmentTag.
         */
        fun isScanFragmentInBackStack(fragmentManager: FragmentManager): Boolean {
            return (0 until fragmentManager.backStackEntryCount)
                .any { fragmentManager.getBackStackEntryAt(it).name == scanFragmentTag }
        }
    }
}

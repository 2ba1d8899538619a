/*
 * Inflates the scan activity's layout without a parent and exposes its root twice, because that
 * root view is also the scan fragment container.
 */
package at.nineyards.anyline.databinding

import android.view.LayoutInflater
import androidx.fragment.app.FragmentContainerView
import at.nineyards.anyline.R

/**
 * The view binding of activity_wrapper_scan, as Android's build would generate it.
 */
class ActivityWrapperScanBinding private constructor(
    val root: FragmentContainerView,
    val scanFragmentContainer: FragmentContainerView
) {

    companion object {
        @JvmStatic
        fun inflate(inflater: LayoutInflater): ActivityWrapperScanBinding {
            // The view is inflated unattached, and the cast throws if the layout's root is not a
            // FragmentContainerView.
            val root = inflater.inflate(R.layout.activity_wrapper_scan, null, false) as FragmentContainerView
            // The layout's root is the scan fragment container itself (R.id.scan_fragment_container)
            return ActivityWrapperScanBinding(root, root)
        }
    }
}

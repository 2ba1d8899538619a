/*
 * Lets the scan fragment hand its parsed options, or null, to its activity.
 */
package io.anyline2.wrapper

import io.anyline.wrapper.config.WrapperSessionScanViewConfigOptions

interface WrapperScanFragmentInterface {
    fun onScanViewConfigOptionsChanged(scanViewConfigOptionsNullable: WrapperSessionScanViewConfigOptions?)
}

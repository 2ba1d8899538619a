/*
 * Derives camera choices from the scan view config: fast process mode, zoom forcing CameraX, and
 * the starting lens facing.
 */
package io.anyline2.sdk.extension

import android.hardware.camera2.CameraCharacteristics
import io.anyline.plugin.config.CameraConfig
import io.anyline.plugin.config.ScanViewConfig

fun ScanViewConfig.isFastProcessModeEnabled(): Boolean = options?.fastProcessMode ?: false

/** Only CameraX sets a zoom ratio. */
val CameraConfig?.isCameraXRequired: Boolean
    get() = this?.zoomRatio != null

/**
 * Any value but exactly "FRONT", including null or "front", gives the back lens.
 */
fun CameraConfig.defaultLensFacing(): Int =
    if (defaultCamera == "FRONT") CameraCharacteristics.LENS_FACING_FRONT else CameraCharacteristics.LENS_FACING_BACK

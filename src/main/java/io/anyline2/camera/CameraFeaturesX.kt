/*
 * Looks up one camera by facing through Camera2's CameraManager and reports whether its supported
 * hardware level is legacy.
 */
package io.anyline2.camera

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata

object CameraFeaturesX {

    /** Whether the camera facing [lensFacing] (the back one where null) has a legacy hardware level. */
    fun isLegacyHardwareLevel(context: Context, lensFacing: Int?): Boolean {
        val cameraManager = context.getSystemService(Context.CAMERA_SERVICE) as CameraManager
        // A null facing means the back camera.
        val facing = lensFacing ?: CameraCharacteristics.LENS_FACING_BACK
        // Takes the first camera, in ID list order, whose facing matches. With no match it returns
        // false, so a device without that camera counts as not legacy.
        val characteristics = cameraManager.cameraIdList.asSequence()
            .map { cameraManager.getCameraCharacteristics(it) }
            .firstOrNull { it.get(CameraCharacteristics.LENS_FACING) == facing }
            ?: return false
        return characteristics.get(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL) ==
            CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY
    }
}

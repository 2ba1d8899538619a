/*
 * Picks the camera backend, Camera1 or CameraX, and pairs it with the image format and gray-only
 * flag that frames are received with. The decision in fromScanViewConfigHolder goes in a fixed
 * order: CameraX when something requires it, CameraX when the view attributes ask for it on
 * non-legacy hardware, otherwise Camera1.
 */
package io.anyline2.camera

import android.content.Context

import androidx.annotation.OptIn
import androidx.camera.camera2.interop.ExperimentalCamera2Interop

import io.anyline.plugin.config.ScanViewAttributesConfig
import io.anyline2.sdk.ScanViewConfigHolder
import io.anyline2.sdk.extension.defaultLensFacing
import io.anyline2.sdk.extension.isCameraXRequired
import io.anyline2.sdk.extension.isFastProcessModeEnabled

sealed class CameraControllerStrategy(
    @get:JvmName("imageReceiverConfig")
    val imageReceiverConfig: ImageReceiverConfig
) {

    /**
     * Camera1 always uses the default colour YUV format, even when fast mode would ask for
     * gray-only frames.
     */
    object Camera1 : CameraControllerStrategy(ImageReceiverConfig(DEFAULT_FORMAT, false))

    /**
     * Gray-only is set only for a YUV format flagged gray-only: YUV(true) gives gray-only,
     * YUV(false) does not.
     */
    data class CameraX(val optimalFormat: ImageReceiverConfigFormat) :
        CameraControllerStrategy(
            ImageReceiverConfig(optimalFormat,
                isGrayOnly = optimalFormat is ImageReceiverConfigFormat.YUV && optimalFormat.isGrayOnly)
        )

    companion object {
        private val DEFAULT_FORMAT = ImageReceiverConfigFormat.YUV(false)

        @JvmStatic
        fun defaultStrategy(): CameraControllerStrategy = CameraX(DEFAULT_FORMAT)

        @JvmStatic
        @OptIn(ExperimentalCamera2Interop::class)
        fun fromScanViewConfigHolder(
            context: Context,
            scanViewConfigHolder: ScanViewConfigHolder,
            scanViewAttributesConfig: ScanViewAttributesConfig?
        ): CameraControllerStrategy {
            val scanViewConfig = scanViewConfigHolder.scanViewConfig()
            val usesFastPath = scanViewConfig.isFastProcessModeEnabled()
            val fastPathRawFormat = if (usesFastPath)
                // With fast mode on and native barcode scanning off this is YUV(true), so
                // gray-only; it stays null when fast mode is off.
                ImageReceiverConfigFormat.YUV(!scanViewConfigHolder.getOptionsConfigOrDefault().isNativeBarcodeScanningEnabled)
            else null

            return if (scanViewConfig.cameraConfig.isCameraXRequired ||
                fastPathRawFormat?.isCameraXRequired == true
            ) {
                CameraX(fastPathRawFormat ?: DEFAULT_FORMAT)
            } else if (scanViewAttributesConfig?.useCameraX == true) {
                // Legacy hardware for the default lens drops back to Camera1 despite the request.
                if (CameraFeaturesX.isLegacyHardwareLevel(context, scanViewConfig.cameraConfig?.defaultLensFacing())) Camera1
                else CameraX(fastPathRawFormat ?: DEFAULT_FORMAT)
            } else {
                // use Camera1 by default in case no cameraX required for specific functionality
                Camera1
            }
        }
    }
}

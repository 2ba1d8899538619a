/*
 * Robolectric tests of how CameraControllerStrategy chooses Camera1 or CameraX with a YUV
 * receiver. The choice comes from the scan view config, the view attributes and the hardware level
 * of the default lens. addCamera registers fake cameras on Robolectric's CameraManager shadow.
 * strategy builds the config holder and passes null attributes when useCameraX is not given.
 */
package io.anyline2.camera

import android.content.Context
import android.hardware.camera2.CameraCharacteristics
import android.hardware.camera2.CameraManager
import android.hardware.camera2.CameraMetadata
import io.anyline.plugin.config.CameraConfig
import io.anyline.plugin.config.OptionsConfig
import io.anyline.plugin.config.ScanViewAttributesConfig
import io.anyline.plugin.config.ScanViewConfig
import io.anyline2.camera.CameraControllerStrategy.Camera1
import io.anyline2.camera.CameraControllerStrategy.CameraX
import io.anyline2.camera.ImageReceiverConfigFormat.YUV
import io.anyline2.sdk.ScanViewConfigHolder
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowCameraCharacteristics

@RunWith(RobolectricTestRunner::class)
class CameraControllerStrategyTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    private fun addCamera(cameraId: String, lensFacing: Int, hardwareLevel: Int) {
        val characteristics = ShadowCameraCharacteristics.newCameraCharacteristics()
        shadowOf(characteristics).set(CameraCharacteristics.LENS_FACING, lensFacing)
        shadowOf(characteristics).set(CameraCharacteristics.INFO_SUPPORTED_HARDWARE_LEVEL, hardwareLevel)
        shadowOf(context.getSystemService(CameraManager::class.java)).addCamera(cameraId, characteristics)
    }

    private fun strategy(
        cameraConfig: CameraConfig? = null,
        options: OptionsConfig? = null,
        useCameraX: Boolean? = null
    ) = CameraControllerStrategy.fromScanViewConfigHolder(
        context,
        ScanViewConfigHolder(ScanViewConfig(cameraConfig, options)),
        useCameraX?.let { ScanViewAttributesConfig(it) }
    )

    @Test
    fun defaultStrategyIsCameraXWithNonGrayYuv() {
        assertEquals(CameraX(YUV(false)), CameraControllerStrategy.defaultStrategy())
    }

    @Test
    fun cameraXRequirementsOverrideLegacyHardware() {
        // The only camera is a legacy back camera, so every CameraX result here comes from a
        // config requirement rather than from the hardware.
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)

        // A 2.0 zoom ratio forces CameraX with non-gray YUV. Fast process mode alone gives
        // gray-only YUV.
        assertEquals(CameraX(YUV(false)), strategy(CameraConfig(null, 2.0), useCameraX = true))
        val grayOnly = strategy(options = OptionsConfig(fastProcessMode = true), useCameraX = true)
        assertEquals(CameraX(YUV(true)), grayOnly)
        // The gray flag appears both inside the YUV format and beside it in the receiver config.
        assertEquals(ImageReceiverConfig(YUV(true), true), grayOnly.imageReceiverConfig)
        // With native barcode scanning on and no attributes, fast process mode does not lead to
        // CameraX.
        assertEquals(Camera1, strategy(options = OptionsConfig(isNativeBarcodeScanningEnabled = true, fastProcessMode = true)))
    }

    @Test
    fun optingIntoCameraXFollowsTheDefaultLensHardwareLevel() {
        addCamera("0", CameraCharacteristics.LENS_FACING_BACK, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_LEGACY)
        // The back camera is legacy and the front one is full, so the outcome depends on which
        // lens the config names.
        addCamera("1", CameraCharacteristics.LENS_FACING_FRONT, CameraMetadata.INFO_SUPPORTED_HARDWARE_LEVEL_FULL)

        // With no camera config the back lens is checked, and because it is legacy the opt-in
        // still gives Camera1.
        assertEquals(Camera1, strategy(useCameraX = true))
        // Naming FRONT checks the full-level front camera, so the CameraX opt-in holds.
        assertEquals(CameraX(YUV(false)), strategy(CameraConfig("FRONT", null), useCameraX = true))
        // Without the useCameraX attribute the result is Camera1.
        assertEquals(Camera1, strategy())
    }
}

/*
 * Plain holders for scan view settings: camera facing and zoom, feature flags, and the CameraX
 * request.
 */
package io.anyline.plugin.config

class ScanViewConfig(val cameraConfig: CameraConfig?, val options: OptionsConfig?)

/** [defaultCamera] is "FRONT" or "BACK"; a [zoomRatio] is set through CameraX only. */
class CameraConfig(val defaultCamera: String?, val zoomRatio: Double?)

/**
 * Both flags default to false, which is what ScanViewConfigHolder falls back to when options are
 * null.
 */
class OptionsConfig(
    val isNativeBarcodeScanningEnabled: Boolean = false,
    val fastProcessMode: Boolean = false
)

class ScanViewAttributesConfig(val useCameraX: Boolean)

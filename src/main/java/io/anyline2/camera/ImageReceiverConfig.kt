/*
 * Describes the frame format a camera controller must deliver; YUV needs CameraX only when the
 * gray plane alone is wanted.
 */
package io.anyline2.camera

data class ImageReceiverConfig(val format: ImageReceiverConfigFormat, val isGrayOnly: Boolean)

sealed class ImageReceiverConfigFormat {
    abstract val isCameraXRequired: Boolean

    data class YUV(val isGrayOnly: Boolean) : ImageReceiverConfigFormat() {
        // Camera1 is built with non-gray YUV, so only CameraX hands on the gray plane alone.
        override val isCameraXRequired: Boolean
            get() = isGrayOnly
    }
}

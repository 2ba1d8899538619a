// Stand-in for CameraX's opt-in marker of the same name: CameraX is not served to this build.
package androidx.camera.camera2.interop

/**
 * Unlike CameraX's marker, this one lacks RequiresOptIn, so no opt-in is demanded.
 */
@Retention(AnnotationRetention.BINARY)
annotation class ExperimentalCamera2Interop

/*
 * A callback that receives the exception of a DRM error.
 */
package drm

fun interface SessionListener { fun onDrmError(e: Exception) }

/*
 * Names drm.SessionListener as SessionListener in this package.
 */
package protection

typealias SessionListener = drm.SessionListener

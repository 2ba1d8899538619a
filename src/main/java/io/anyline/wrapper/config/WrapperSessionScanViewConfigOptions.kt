/*
 * Carries the optional toolbar title read from the scan Intent's JSON.
 */
package io.anyline.wrapper.config

class WrapperSessionScanViewConfigOptions(val toolbarTitle: String?)

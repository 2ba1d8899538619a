/*
 * Wraps a scan view config and returns all-false options when the config has none.
 */
package io.anyline2.sdk

import io.anyline.plugin.config.OptionsConfig
import io.anyline.plugin.config.ScanViewConfig

class ScanViewConfigHolder(private val scanViewConfig: ScanViewConfig) {

    fun scanViewConfig(): ScanViewConfig = scanViewConfig

    fun getOptionsConfigOrDefault(): OptionsConfig = scanViewConfig.options ?: OptionsConfig()
}

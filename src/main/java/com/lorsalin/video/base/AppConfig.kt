/*
 * Keeps small settings, the risk config and the ad switch in one private SharedPreferences file,
 * which is looked up again on every access.
 */
package com.lorsalin.video.base

import android.content.Context
import com.google.gson.Gson
import com.lorsalin.video.App
import risk.RiskConfig

object AppConfig {
    private val prefs get() = App.instance.getSharedPreferences("app_config", Context.MODE_PRIVATE)

    fun getInt(key: String): Int = prefs.getInt(key, 0)

    fun putInt(key: String, value: Int) = prefs.edit().putInt(key, value).apply()

    fun getBoolean(key: String): Boolean = prefs.getBoolean(key, false)

    fun putBoolean(key: String, value: Boolean) = prefs.edit().putBoolean(key, value).apply()

    fun putLong(key: String, value: Long) = prefs.edit().putLong(key, value).apply()

    fun setRiskConfig(config: RiskConfig) = prefs.edit().putString("risk_config", Gson().toJson(config)).apply()

    /**
     * Stored as Gson JSON under risk_config, so this returns null until setRiskConfig has run.
     */
    fun getRiskConfig(): RiskConfig? =
        prefs.getString("risk_config", null)?.let { Gson().fromJson(it, RiskConfig::class.java) }

    /**
     * Defaults to true, so ads stay on unless ad_enabled was stored as false.
     */
    fun isAdEnabled(): Boolean = prefs.getBoolean("ad_enabled", true)
}

/*
 * Holds ad limits per channel, with one nullable entry for each channel; AppConfig stores the
 * whole config as JSON.
 */
package risk

class ChannelRiskConfig(val maxCount: Int, val ratioStartCount: Int, val h5Ratio: Double)

class RiskConfig(val csj: ChannelRiskConfig?, val gdt: ChannelRiskConfig?, val ks: ChannelRiskConfig?, val sig: ChannelRiskConfig?)

package com.quavatix.usagemonitor.android.diagnostics

/**
 * What the compliance report counts, per day: URLs seen by the VPN, URLs and apps seen by the
 * accessibility service, and data files uploaded. The name is the key in the stored report.
 */
enum class ComplianceMetric {
    VpnUrls,
    A11yUrls,
    A11yApps,
    DgpUploads
}

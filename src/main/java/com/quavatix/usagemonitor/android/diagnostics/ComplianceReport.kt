package com.quavatix.usagemonitor.android.diagnostics

/**
 * One row of the compliance screen: the metric and its daily counts, newest day first. Each cell
 * reads "MM-dd: count".
 */
class ComplianceReport(val metric: ComplianceMetric, val cells: List<String>)

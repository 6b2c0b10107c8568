package com.quavatix.usagemonitor.android.diagnostics

import com.quavatix.usagemonitor.android.files.ComplianceReportStore
import org.json.JSONObject
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

/**
 * Keeps daily counts per ComplianceMetric in ComplianceReportStore, laid out as
 * {"<metric name>": {"yyyy-MM-dd": count, ...}, ...}, and builds the reports the compliance screen
 * shows. Only the last DAYS days are kept.
 */
object ComplianceManager {
    private const val DAYS = 7

    /**
     * Adds [count] to today's count of [metric].
     */
    @Synchronized
    fun record(metric: ComplianceMetric, count: Int) {
        val report = ComplianceReportStore.loadReport()
        val days = report.optJSONObject(metric.name) ?: JSONObject()
        val today = dayKeys()[0]
        days.put(today, days.optInt(today) + count)

        // Days that have fallen out of the window are dropped, so the file stays small.
        val kept = dayKeys().toSet()
        days.keys().asSequence().toList().forEach { if (!kept.contains(it)) days.remove(it) }

        report.put(metric.name, days)
        ComplianceReportStore.saveReport(report)
    }

    /**
     * The counts of [metric] for each of the last DAYS days, today first; days with nothing
     * recorded count 0.
     */
    @Synchronized
    fun buildReport(metric: ComplianceMetric): ComplianceReport {
        val days = ComplianceReportStore.loadReport().optJSONObject(metric.name) ?: JSONObject()
        val cells = dayKeys().map { day -> day.substring(5) + ": " + days.optInt(day) }
        return ComplianceReport(metric, cells)
    }

    /**
     * The keys of the last DAYS days, today first.
     */
    private fun dayKeys(): List<String> {
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.US)
        val calendar = Calendar.getInstance()
        val keys = ArrayList<String>()
        for (i in 0 until DAYS) {
            keys.add(format.format(calendar.time))
            calendar.add(Calendar.DAY_OF_YEAR, -1)
        }
        return keys
    }
}

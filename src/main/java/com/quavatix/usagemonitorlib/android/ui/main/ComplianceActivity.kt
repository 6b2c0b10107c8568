/*
 * Lists four compliance reports from ComplianceManager in a vertical RecyclerView. The layout
 * manager is set once in onCreate, while the reports and their adapter are rebuilt on every
 * onResume, so returning to the screen shows freshly built reports.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.os.Bundle
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatix.usagemonitor.android.diagnostics.ComplianceManager
import com.quavatix.usagemonitor.android.diagnostics.ComplianceMetric
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.ActivityComplianceBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActionBarActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class ComplianceActivity : BaseActionBarActivity() {
    private lateinit var binding: ActivityComplianceBinding
    private lateinit var recyclerView: RecyclerView

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityComplianceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = StringResources.getString(R.string.compliance_data_title)

        recyclerView = binding.recyclerView
        recyclerView.layoutManager = LinearLayoutManager(this)
    }

    override fun onResume() {
        super.onResume()

        val complianceManager = ComplianceManager
        // The order of this list is the row order handed to ComplianceReportAdapter: VpnUrls,
        // A11yUrls, A11yApps, then DgpUploads.
        val complianceReports = arrayListOf(complianceManager.buildReport(ComplianceMetric.VpnUrls),
            complianceManager.buildReport(ComplianceMetric.A11yUrls),
            complianceManager.buildReport(ComplianceMetric.A11yApps),
            complianceManager.buildReport(ComplianceMetric.DgpUploads))

        // A new adapter replaces the previous one on each resume instead of updating it, so the
        // whole list is bound again.
        val adapter = ComplianceReportAdapter(this, complianceReports)
        recyclerView.adapter = adapter
    }
}

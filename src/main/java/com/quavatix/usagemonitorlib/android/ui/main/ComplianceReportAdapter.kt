/*
 * Binds a list of compliance reports to a RecyclerView. Each row shows a metric's label, found
 * through labelId, above a nested three-column grid whose own CellAdapter shows that report's cell
 * strings in order. The outer adapter inflates its rows with the context it was given, while
 * CellAdapter inflates its cells with the parent view's context. Both adapters read their lists by
 * position, and getItemCount gives each list's size.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quavatix.usagemonitor.android.diagnostics.ComplianceMetric
import com.quavatix.usagemonitor.android.diagnostics.ComplianceReport
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

/**
 * One compliance_list_row_item per report: the metric's label over a grid of its daily counts,
 * one compliance_list_cell_item each.
 */
class ComplianceReportAdapter(private val context: Context, private val reports: List<ComplianceReport>) :
    RecyclerView.Adapter<ComplianceReportAdapter.RowViewHolder>() {

    /**
     * requireViewById throws when the row layout lacks either id, so a layout that drops rowLabel
     * or the cell list fails as soon as a holder is created in onCreateViewHolder.
     */
    class RowViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val rowLabel: TextView = ViewCompat.requireViewById<TextView>(view, R.id.rowLabel)
        val cells: RecyclerView = ViewCompat.requireViewById<RecyclerView>(view, R.id.ComplianceListCellRecyclerView)
    }

    class CellViewHolder(val cellText: TextView) : RecyclerView.ViewHolder(cellText)

    private class CellAdapter(private val cells: List<String>) : RecyclerView.Adapter<CellViewHolder>() {
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CellViewHolder {
            val view = LayoutInflater.from(parent.context).inflate(R.layout.compliance_list_cell_item, parent, false)
            return CellViewHolder(ViewCompat.requireViewById<TextView>(view, R.id.cellText))
        }

        override fun onBindViewHolder(holder: CellViewHolder, position: Int) {
            holder.cellText.text = cells[position]
        }

        override fun getItemCount(): Int = cells.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RowViewHolder {
        val view = LayoutInflater.from(context).inflate(R.layout.compliance_list_row_item, parent, false)
        return RowViewHolder(view)
    }

    override fun onBindViewHolder(holder: RowViewHolder, position: Int) {
        val report = reports[position]
        holder.rowLabel.text = StringResources.getString(labelId(report.metric))
        // A fresh GridLayoutManager and CellAdapter are set on every bind, because a recycled
        // holder still carries the previous report's cells. For example, a report with 7 cells is
        // laid out as grid rows of 3, 3 and 1.
        holder.cells.layoutManager = GridLayoutManager(context, 3)
        holder.cells.adapter = CellAdapter(report.cells)
    }

    override fun getItemCount(): Int = reports.size

    /**
     * This when has no else branch, so it is exhaustive over ComplianceMetric, and adding a metric
     * will not compile until it is given a label string here.
     */
    private fun labelId(metric: ComplianceMetric): Int {
        return when (metric) {
            ComplianceMetric.VpnUrls -> R.string.compliance_data_vpn_urls_status
            ComplianceMetric.A11yUrls -> R.string.compliance_data_a11y_urls_status
            ComplianceMetric.A11yApps -> R.string.compliance_data_a11y_apps_status
            ComplianceMetric.DgpUploads -> R.string.compliance_data_dgp_uploads_status
        }
    }
}

/*
 * Lists account services, one row each with the service icon and name from AccountMeterSdk, the
 * account name and a linked or unlinked icon. Tapping a row opens ServiceDetailsActivity for that
 * service id. When UsageMonitorApplication.isSyncEnabled() returns true, rows also show the last
 * sync time and a Sync now text; tapping it swaps the text for a progress bar and hands both views
 * to the SyncRequestListener that all holders share.
 */
package com.quavatix.usagemonitorlib.android.ui.accountmeter

import android.content.Intent
import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ProgressBar
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.accountmeter.sdk.external.AccountService
import com.quavatix.accountmeter.sdk.external.ServiceStatus
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.ServiceItemBinding
import com.quavatix.usagemonitorlib.android.ui.application.UsageMonitorApplication
import com.quavatix.usagemonitorlib.android.ui.utils.DateFormatter
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

import java.util.Date

class ServiceListAdapter(private val observer: SyncRequestListener) : ListAdapter<AccountService, ServiceListAdapter.ServiceViewHolder>(diffCallback) {

    /**
     * As a fun interface it can be passed as a Kotlin lambda. It receives views that onSyncClicked
     * has already switched; the adapter itself resets them only when the row is bound again.
     */
    fun interface SyncRequestListener {
        fun onSyncRequested(serviceData: AccountService, progressBar: ProgressBar, syncNowText: TextView)
    }

    private companion object {
        /**
         * Matches by id, and treats contents as unchanged only for the identical instance, so an
         * updated service must arrive as a new object for its row to be rebound.
         */
        private val diffCallback = object : DiffUtil.ItemCallback<AccountService>() {
            override fun areItemsTheSame(oldItem: AccountService, newItem: AccountService): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: AccountService, newItem: AccountService): Boolean {
                return oldItem === newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ServiceViewHolder {
        return ServiceViewHolder(ServiceItemBinding.inflate(LayoutInflater.from(parent.context), parent, false),observer)
    }

    override fun onBindViewHolder(holder: ServiceViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    class ServiceViewHolder(private val binding: ServiceItemBinding, private val observer: SyncRequestListener)
        : RecyclerView.ViewHolder(binding.root) {

        private fun onSyncClicked(
            syncNowText: TextView,
            progressBar: ProgressBar,
            holder: ServiceViewHolder,
            serviceData: AccountService,
            v: View
        ) {
            // The views switch before the listener is called, so the progress bar shows even if
            // the listener returns at once.
            syncNowText.visibility = View.GONE
            progressBar.visibility = View.VISIBLE
            holder.observer.onSyncRequested(serviceData, progressBar, syncNowText)
        }

        private fun onDetailsClicked(holder: ServiceViewHolder, serviceData: AccountService, v: View) {
            val context = holder.itemView.context
            val intent = Intent(context, ServiceDetailsActivity::class.java)
            // Only the id is passed, under the "service_id" key.
            intent.putExtra("service_id", serviceData.id)
            context.startActivity(intent)
        }

        fun bind(serviceData: AccountService) {
            val serviceInfo = AccountMeterSdk.getServiceInfo(serviceData.id)

            val bitmap = BitmapFactory.decodeFile(serviceInfo.iconPath)
            binding.serviceIconView.setImageBitmap(bitmap)
            binding.serviceIconView.contentDescription = StringResources.getString(R.string.service_icon_description)
            binding.serviceNameTextView.text = serviceInfo.name
            binding.accountNameTextView.text = serviceData.name

            // Only isConnected picks the icon; the rest of the status is not used here.
            val connectionStatusIcon = if (serviceData.status.isConnected) {
                R.drawable.rush_service_link_on
            }
            else {
                R.drawable.rush_service_link_off
            }

            binding.connectionStatusImageView.setImageResource(connectionStatusIcon)
            binding.connectionStatusImageView.contentDescription = StringResources.getString(R.string.connection_status_description)

            itemView.setOnClickListener { v ->
                onDetailsClicked(this, serviceData, v)
            }

            // Read on every bind, so a change to the setting appears as rows are rebound.
            val isSyncContainerVisible = UsageMonitorApplication.isSyncEnabled()
            if (isSyncContainerVisible) {
                binding.syncContainer.visibility = View.VISIBLE

                //Show service status.
                val serviceStatusTextView = binding.serviceStatusTextView
                val progressBar = binding.progressBar
                val syncNowText = binding.syncNowText
                syncNowText.text = StringResources.getString(R.string.account_meter_sync_now_label)

                //Show the last sync time, or hide the status text if the service has never synced.
                if (serviceData.lastSyncTime > 0L) {
                    // lastSyncTime goes straight into java.util.Date, so it is taken as
                    // milliseconds since the epoch; zero or negative values hide the status line
                    // instead.
                    val lastSyncAgo = DateFormatter.format(Date(serviceData.lastSyncTime))
                    serviceStatusTextView.visibility = View.VISIBLE

                    // Only CONNECTIVITY_ISSUE gets its own wording; every other status uses the
                    // plain last sync string, both filled with the same formatted date.
                    val serviceStatusString = when (serviceData.status) {
                        ServiceStatus.CONNECTIVITY_ISSUE -> {
                            StringResources.getFormattedString(R.string.account_meter_service_connectivity_issue_last_sync, lastSyncAgo)
                        }
                        else -> {
                            StringResources.getFormattedString(R.string.account_meter_service_last_sync, lastSyncAgo)
                        }
                    }
                    serviceStatusTextView.text = serviceStatusString
                }
                else {
                    serviceStatusTextView.visibility = View.GONE
                }

                //Sync Now text is visible only if service is connected
                syncNowText.visibility = if (serviceData.status.isConnected) View.VISIBLE else View.GONE
                // Hidden on every bind, clearing what an earlier Sync now click left on this
                // recycled view.
                progressBar.visibility = View.GONE

                // Set per bind so the click reports the service this row currently shows.
                syncNowText.setOnClickListener { v ->
                    onSyncClicked(syncNowText, progressBar, this, serviceData, v)
                }
            }
            else {
                // Hiding the container leaves its children as they were; they are reset on the
                // next bind with sync enabled.
                binding.syncContainer.visibility = View.GONE
            }
        }
    }
}

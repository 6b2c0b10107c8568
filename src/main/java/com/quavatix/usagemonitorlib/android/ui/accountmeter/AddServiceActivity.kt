package com.quavatix.usagemonitorlib.android.ui.accountmeter

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.accountmeter.sdk.external.AccountService
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.AddServiceBinding
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class AddServiceActivity : AppCompatActivity() {
    companion object {
        /**
         * Shared by all instances through the companion object. It stays empty until a non-empty
         * service list has been populated.
         */
        private var selectAllLabel: String = ""

        fun getSelectAllLabel(): String {
            return selectAllLabel
        }
    }
    private lateinit var binding: AddServiceBinding

    private val serviceAdapter = AddServiceAdapter()
    /** The observer of the last Continue press; a new press replaces it. */
    private var disconnectObserver: Observer<List<AccountService>>? = null

    /**
     * This method populates the service list and selects any services that are currently connected.
     */
    private fun populateServiceList(accountServices: List<AccountService>?) {
        val serviceList = mutableListOf<AddServiceItem>()

        // A null or empty list submits no rows, clearing the select-all row as well.
        if (accountServices != null && accountServices.isNotEmpty()) {
            //Populate select all row when services are available
            selectAllLabel = StringResources.getString(R.string.select_all_name)
            // "select_all" is a sentinel row id. It starts unselected and is filtered out in
            // onContinueClicked.
            serviceList.add(AddServiceItem("select_all", false))
            // Add all service row items
            accountServices.forEach { accountService ->
                // Check if service row item is selected if it's currently connected
                val selected = AccountMeterSdk.connectedServiceIds().contains(accountService.id)
                serviceList.add(AddServiceItem(accountService.id, selected))
            }
        }

        serviceAdapter.submitList(serviceList)
    }

    private fun collectServicesToDisconnect(selectedServices: ArrayList<String>, serviceToDisconnectList: ArrayList<String>, accountServiceList: List<AccountService>?) {
        // Throws if the observed list is null.
        for (service in accountServiceList!!) {
            // Services still selected are never collected. An unselected one is collected while it
            // reports connected, and dropped from the list once it reports disconnected.
            if (!selectedServices.contains(service.id)) {
                // A connected service is no longer selected. Collect the service for disconnection
                if (service.status.isConnected) {
                    if (!serviceToDisconnectList.contains(service.id)) serviceToDisconnectList.add(service.id)
                } else if (serviceToDisconnectList.contains(service.id)) {
                    // Remove services that were collected but were ultimately disconnected to avoid opening unnecessary pages
                    serviceToDisconnectList.remove(service.id)
                    // When the last pending disconnection is confirmed, nothing is left to show,
                    // so the screen closes.
                    if (serviceToDisconnectList.isEmpty()) {
                        // Close activity if the last service connected has been disconnected successfully.
                        finish()
                    }
                }
            }
        }
    }
    /**
     * This method handles the cancel button click. When this button is pressed, the activity is closed.
     */
    private fun onCancelClicked(unused: View) {
        // No updates have been made to the connected services, so we can just close this activity
        finish()
    }

    /**
     * This method handles the continue button click. When this button is pressed, the selected services are set
     * as connected, and the disconnect page is started for each service to disconnect.
     */
    private fun onContinueClicked(serviceViewModel: ServiceViewModel, unused: View) {
        // Select the services for connection from the activity list.
        // "select_all" and non-selected service row items will be ignored.
        val selectedRows = serviceAdapter.currentList
            .filter { it.id != "select_all" && it.isSelected }
            .map { it.id }

        val selectedServices = ArrayList<String>()

        selectedRows.forEach { id -> selectedServices.add(id) }
        AccountMeterSdk.setConnectedServices(selectedServices)
        val serviceToDisconnectList = ArrayList<String>()
        // If the activity is started and services already holds a value, LiveData delivers it
        // synchronously here, so the list may already be filled when it is checked below. Later
        // updates keep calling collectServicesToDisconnect.
        disconnectObserver?.let { serviceViewModel.services.removeObserver(it) }
        serviceViewModel.services.observe(this, Observer<List<AccountService>> { accountServiceList -> collectServicesToDisconnect(selectedServices, serviceToDisconnectList, accountServiceList) }.also { disconnectObserver = it })
        if (serviceToDisconnectList.isNotEmpty()) {
            // One WebViewActivity is opened per collected id, each in disconnect mode.
            serviceToDisconnectList.forEach { id ->
                val intent = Intent(this, WebViewActivity::class.java)
                intent.putExtra("service_id", id)
                intent.putExtra("service_processor_mode", "disconnect")
                startActivity(intent)
            }
        } else {
            // Close activity immediately if there are no services to disconnect. WebViewActivity will be launched otherwise.
            finish()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AddServiceBinding.inflate(layoutInflater)
        setContentView(binding.root)

        title = StringResources.getString(R.string.add_service_screen_title)
        binding.cancelButton.text = StringResources.getString(R.string.cancel_button_label)
        binding.continueButton.text = StringResources.getString(R.string.continue_button_label)
        binding.addServiceRecycleView.layoutManager = LinearLayoutManager(this)
        binding.addServiceRecycleView.adapter = serviceAdapter

        val serviceViewModel = ViewModelProvider(
            this,
            ServiceViewModel.Factory(),
        ).get(ServiceViewModel::class.java)

        // Rows are rebuilt on every services update, and selection is taken from the currently
        // connected ids each time.
        serviceViewModel.services.observe(this) { populateServiceList(it) }

        binding.continueButton.setOnClickListener { onContinueClicked(serviceViewModel,it) }

        binding.cancelButton.setOnClickListener { onCancelClicked(it) }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, including when returning from WebViewActivity.
        serviceAdapter.refreshServices()
    }
}

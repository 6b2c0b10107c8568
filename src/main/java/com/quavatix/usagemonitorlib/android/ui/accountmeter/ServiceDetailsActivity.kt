package com.quavatix.usagemonitorlib.android.ui.accountmeter

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.os.Bundle
import android.provider.Settings
import android.view.View
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.accountmeter.sdk.external.AccountService
import com.quavatix.usagemonitor.android.utils.RMLog
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.ServiceDetailsBinding
import com.quavatix.usagemonitorlib.android.ui.application.UsageMonitorApplication
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class ServiceDetailsActivity : AppCompatActivity() {
    private lateinit var binding: ServiceDetailsBinding

    /**
     * A SupervisorJob keeps one failed child coroutine from cancelling the scope, so later
     * deep-sync completions can still update the UI.
     */
    private var job: Job = SupervisorJob()
    private val scope = CoroutineScope(Dispatchers.Main + job)

    private lateinit var serviceViewModel : ServiceViewModel
    private lateinit var serviceId : String
    private var serviceConnected = false

    /**
     * Survives recreation through onSaveInstanceState, so a disconnect result that arrives after
     * the activity is rebuilt still knows to close the screen.
     */
    private var goHomeOnRestore = false

    // Used for restoring state

    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)

        goHomeOnRestore = savedInstanceState.getBoolean("GO_TO_HOME_SCREEN")
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)

        outState.putBoolean("GO_TO_HOME_SCREEN",goHomeOnRestore )
    }

    // Used for launching the web view activity to connect or disconnect
    private val connectLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult())
        { onWebViewResult(it) }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ServiceDetailsBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Get ID for service from launching intent
        serviceId = intent.getStringExtra("service_id").orEmpty()

        // View model
        val vmFactory = ServiceViewModel.Factory()
        // ViewModelProvider returns the same instance across configuration changes, so observed
        // services are not reloaded on rotation.
        serviceViewModel = ViewModelProvider(this, vmFactory).get(ServiceViewModel::class.java)

        // Get details for service from SDK
        val serviceInfo = AccountMeterSdk.getServiceInfo(serviceId)

        // Display in UI
        title = serviceInfo.name

        // decodeFile returns null when the file is missing or cannot be decoded, which leaves the
        // logo view empty.
        val logoBitmap = BitmapFactory.decodeFile(serviceInfo.logoPath)
        binding.logo.setImageBitmap(logoBitmap)
        binding.logo.contentDescription = StringResources.getString(R.string.service_icon_description)

        binding.serviceName.text = serviceInfo.name

        binding.connectButton.text = StringResources.getString(R.string.connect_button_label)
        binding.disconnectButton.text = StringResources.getString(R.string.disconnect_button_label)
        binding.connectionStatus.text = StringResources.getString(R.string.not_connected_label)
        binding.profileText.text = StringResources.getString(R.string.profile_not_selected_label)
        binding.profileLabel.text = StringResources.getString(R.string.profile_label)

        binding.removeButton.text = StringResources.getString(R.string.remove_button_label)

        // Colour the status bar with the service's brand colour
        window.statusBarColor = Color.parseColor(serviceInfo.brandColour)

        // Create gradient
        val publicationBrandColor = Color.parseColor(serviceInfo.brandColour)
        // The gradient runs from the brand colour at the top to the light background at the
        // bottom. Color.parseColor throws IllegalArgumentException if brandColour cannot be
        // parsed.
        val publicationSecondaryColor = getColor(R.color.light_background)

        val colors = intArrayOf(publicationBrandColor, publicationSecondaryColor)
        val gradientDrawable = GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, colors)
        gradientDrawable.gradientType = GradientDrawable.LINEAR_GRADIENT
        binding.background.background = gradientDrawable
        binding.background.contentDescription = StringResources.getString(R.string.background_image_description)

        // Set button click actions
        binding.connectButton.setOnClickListener { onConnectClick(it) }
        binding.disconnectButton.setOnClickListener { onDisconnectClick(it)}
        binding.removeButton.setOnClickListener { onRemoveClick(it) }

        // The deep sync button only gets a click action when the feature is enabled.
        // updateConnectionUi also keeps it hidden otherwise.
        if (UsageMonitorApplication.isDeepSyncEnabled()) {

            binding.deepSyncButton.setOnClickListener { onDeepSyncClick(it) }

        }
    }

    override fun onResume() {
        super.onResume()

        // Use view model to monitor connected services
        serviceViewModel.services.removeObservers(this)
        serviceViewModel.services.observe(this, { onConnectionsChanged(it) })
    }

    override fun onDestroy() {
        job.cancel()
        super.onDestroy()
    }


    // Update UI when there are changes to which services are connected
    private fun onConnectionsChanged(services: List<AccountService>) {
        for (service in services) {
            // Only the entry whose id matches this screen updates the UI. If none matches, the
            // not-connected defaults set in onCreate stay. If several match, the last one wins.
            if (service.id == serviceId) {
                serviceConnected = service.status.isConnected
                updateConnectionUi(serviceConnected)
            }
        }
    }

    // UI function used for connected/disconnected UI
    private fun updateConnectionUi(connected: Boolean ) {
        // Any connection update also ends a visible deep-sync spinner.
        binding.syncProgress.setVisibility(View.GONE)
        if ( UsageMonitorApplication.isDeepSyncEnabled() ) {
            binding.deepSyncButton.text = StringResources.getString(R.string.account_meter_deep_sync_button_label)
            if ( connected ) {
                binding.deepSyncButton.visibility = View.VISIBLE
            } else {
                binding.deepSyncButton.visibility = View.GONE
            }
        } else {
            // With deep sync disabled the button stays hidden, whatever the connection state.
            binding.deepSyncButton.visibility = View.GONE
        }
        if (connected) {
            binding.connectButton.visibility = View.GONE
            binding.disconnectButton.visibility = View.VISIBLE
            binding.connectionStatus.text =  StringResources.getString(R.string.connected_label)

            // Get profile names
            AccountMeterSdk.getProfileNames(serviceId) {
                // The SDK callback may arrive off the main thread, so onProfileNamesLoaded hands
                // the result to runOnUiThread before touching views.
                profileNames -> onProfileNamesLoaded(profileNames)
            }
        } else {
            binding.disconnectButton.visibility = View.GONE
            binding.connectButton.visibility = View.VISIBLE
            binding.connectionStatus.text =  StringResources.getString(R.string.not_connected_label)
            binding.profileText.text = StringResources.getString(R.string.profile_not_selected_label)
        }
    }

    private fun onProfileNamesLoaded(profileNames: List<String>) {
        runOnUiThread {
            showProfileNames(profileNames)
        }
    }

    private fun showProfileNames(profileNames: List<String>) {

        // One profile shows its name, none shows the not-selected text, and two or more switch to
        // the plural label and list one name per line.
        binding.profileLabel.text = StringResources.getString(R.string.profile_label)
        when(profileNames.size) {
            1 -> binding.profileText.text = profileNames.get(0)
            0 -> binding.profileText.text = StringResources.getString(R.string.profile_not_selected_label)
            else -> {
                binding.profileLabel.text = StringResources.getString(R.string.profiles_label)

                binding.profileText.text = profileNames.joinToString(separator = "\n")
            }
        }

    }


    private fun onConnectClick(view: View) {

        // Launch through the SDK activity with the connect action
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("service_id", serviceId)
        // "connect" is the only difference from openDisconnectPage, and both results go to
        // onWebViewResult.
        intent.putExtra("service_processor_mode", "connect")
        connectLauncher.launch(intent)
    }

    private fun onDisconnectClick(view: View){
        openDisconnectPage(serviceId)
    }

    /*
    Send onto disconnect page if the service is connected, otherwise close
     */
    private fun onRemoveClick(view: View){
        // Remove this service from the list of selected services
        val services = AccountMeterSdk.getSelectedServices()
        // The service is dropped from the selection before any disconnect runs, so it stays
        // removed whatever the disconnect page returns.
        services.remove(serviceId)
        AccountMeterSdk.setSelectedServices(services)

        // If service is connected, need to disconnect before closing
        if (serviceConnected) {
            openDisconnectPage(serviceId)
            // Set after launching the disconnect page, so only a result code 2 from that page
            // finishes this activity. A plain disconnect leaves the screen open.
            goHomeOnRestore = true
        } else {
            finish()
        }
    }

    private fun openDisconnectPage(serviceId: String) {

        // Launch through the SDK activity with the disconnect action
        val intent = Intent(this, WebViewActivity::class.java)
        intent.putExtra("service_id", serviceId)
        intent.putExtra("service_processor_mode", "disconnect")
        connectLauncher.launch(intent)
    }

    // Handle result from processing screen
    private fun onWebViewResult(result: ActivityResult) {
        // Result code 1: the login page has requested the battery settings dialog
        if (result.resultCode == 1) {
            // Prompt to manually set battery optimisations (the service links direct to page with
            // with this setting)
            if (AccountMeterSdk.needsBatteryOptimisationPrompt()) {
                val builder = AlertDialog.Builder(this)
                builder.setMessage(StringResources.getString(R.string.battery_optimisation_dialog_body_text))
                builder.setPositiveButton(StringResources.getString(R.string.battery_optimisation_dialog_settings_button))
                { dialog, which -> openBatterySettings(dialog, which) }
                builder.setNegativeButton(StringResources.getString(R.string.cancel_button_label))
                { dialog, which -> onBatteryDialogCancel(dialog, which) }
                // Cancel, the settings button and any other dismissal all end in finish(), so
                // every way out of the dialog leaves this screen.
                builder.setOnDismissListener { dialog -> onBatteryDialogDismissed(dialog) }

                val dialog: Dialog = builder.create()
                dialog.show()
            } else {
                // Return to main configuration screen
                finish()
            }
        }
        // Result code 2: if the service is being removed then go back to main screen after disconnect is complete
        if (result.resultCode == 2 && goHomeOnRestore) {
            // Return to main configuration screen
            finish()
        }
    }

    private fun onBatteryDialogCancel(dialog: DialogInterface, which: Int) {
        // Exit back to config
        finish()
    }

    private fun openBatterySettings(dialog: DialogInterface, which: Int) {
        // Open setting screen to turn off battery optimisations for app
        var intent = Intent(Settings.ACTION_IGNORE_BATTERY_OPTIMIZATION_SETTINGS)
        // The settings screen is started before finish(), so it opens on top and the user returns
        // to the previous screen afterwards.
        startActivity(intent)

        // Then close back to the settings page
        finish()
    }

    private fun onBatteryDialogDismissed(dialog: DialogInterface) {
        finish()
    }

    private fun onDeepSyncClick(view: View) {


        // Request a deep sync for this service
        AccountMeterSdk.requestDeepSync(serviceId) { startDeepSync() }
        // The spinner is shown once the request is made and hidden again in startDeepSync or on
        // the next connection update.
        binding.syncProgress.setVisibility(View.VISIBLE)
        // Toast to tell user what is happening
        RMLog.logV("Deep sync requested for ${serviceId}")
        val text = StringResources.getFormattedString(R.string.account_meter_deep_sync_requested_toast, serviceId)
	Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    // Called by the SDK once the deep sync has finished
    private fun startDeepSync() {
        scope.launch {
            // The SDK may call back on any thread. Running on Main keeps the progress and Toast
            // updates on the UI thread.
            withContext(Dispatchers.Main) {
                RMLog.logV("Deep sync complete for ${serviceId}")
                binding.syncProgress.setVisibility(View.GONE)
                val text = StringResources.getFormattedString(R.string.account_meter_deep_sync_complete_toast, serviceId)
                Toast.makeText(this@ServiceDetailsActivity,text, Toast.LENGTH_SHORT).show()
            }
        }
    }

    companion object
}

/*
 * Runs the app's main screen from start-up to card actions. On a fresh start or a new intent it
 * decides whether to force sign-in or run zero-config registration. After that, refreshScreen
 * rebuilds the screen's content whenever it resumes, a state update arrives or an action changes
 * state. Card buttons come back to onCardAction, which hands each one to another screen or an SDK
 * call. The permission and VPN consent answers return through onRequestPermissionsResult and
 * onActivityResult, both keyed on the request codes in the companion object.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.ProgressBar
import android.widget.TextView
import android.widget.Toast
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.ViewModelProvider
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.accountmeter.sdk.external.AccountService
import com.quavatix.usagemonitor.android.UMKeepAliveUtils
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.android.vpn.VpnPermissionManager
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.MainActivityBinding
import com.quavatix.usagemonitorlib.android.ui.accountmeter.AddServiceActivity
import com.quavatix.usagemonitorlib.android.ui.accountmeter.ServiceListAdapter
import com.quavatix.usagemonitorlib.android.ui.accountmeter.ServiceViewModel
import com.quavatix.usagemonitorlib.android.ui.application.UsageMonitorApplication
import com.quavatix.usagemonitorlib.android.ui.cards.AccountMeterCard
import com.quavatix.usagemonitorlib.android.ui.cards.Card
import com.quavatix.usagemonitorlib.android.ui.cards.CardActionListener
import com.quavatix.usagemonitorlib.android.ui.cards.CardAdapter
import com.quavatix.usagemonitorlib.android.ui.cards.CardFactory
import com.quavatix.usagemonitorlib.android.ui.cards.CardListProvider
import com.quavatix.usagemonitorlib.android.ui.cards.CardSelector
import com.quavatix.usagemonitorlib.android.ui.certificateinstall.SaveCertificateActivity
import com.quavatix.usagemonitorlib.android.ui.onboarding.GuidanceTextActivity
import com.quavatix.usagemonitorlib.android.ui.onboarding.OnBoardingSetupActivity
import com.quavatix.usagemonitorlib.android.ui.utils.PermissionRequester
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

/**
 * The main screen: the status cards, the upload and sync-all toolbar items and the bottom drawer.
 * An unregistered user is taken through zero-config registration, falling back to SignInActivity.
 * The cards are rebuilt on every resume and on each ACTION_UPDATE_STATE broadcast.
 */
class MainActivity : RegistrationBaseActivity(), CardActionListener {
    /**
     * Set in onCreate before any other use; being lateinit, touching it earlier throws.
     */
    private lateinit var binding: MainActivityBinding
    /**
     * Built once in onCreate and reused by every refreshScreen, so each rebuilt card list holds
     * the same card object with the same adapter and view model.
     */
    private lateinit var accountMeterCard: AccountMeterCard

    /**
     * After the accessibility error guidance, 2 (its next button) opens the accessibility settings.
     */
    private val accessibilityErrorLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
        if (it.resultCode == 2) {
            UMSDK.showAccessibilityPermissionActivity(this)
        }
    }

    /**
     * Only registered between onResume and onPause, so updates sent while the screen is paused do
     * not reach it here.
     */
    private val updateReceiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            refreshScreen()
            // Acknowledging after the refresh marks this update as handled, so it is not among the
            // broadcasts resent on the next resume.
            UMSDK.acknowledgeBroadcast(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = MainActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupToolbar(binding.topAppBar.toolbar)
        // The bottom drawer is set up once here; refreshScreen only rebuilds its menu through
        // buildNavigationMenu.
        initBottomNavigation(binding.bottomNavigation.navigationDrawer, binding.bottomNavigation.bottomAppBar, binding.bottomNavigation.scrim)

        // ViewModelProvider hands back the same ServiceViewModel for this activity across
        // configuration changes, so the service list survives a rotation.
        val serviceViewModel = ViewModelProvider(this, ServiceViewModel.Factory()).get(ServiceViewModel::class.java)
        // Each row passes its own spinner and "sync now" text, so syncService can restore exactly
        // that row when its service's sync ends.
        accountMeterCard = AccountMeterCard(ServiceListAdapter { service, progressBar, syncNowText ->
            syncService(service, progressBar, syncNowText)
        }, serviceViewModel)

        // Only a fresh start acts on the intent; a recreated screen has already done so.
        if (savedInstanceState == null) {
            // The forced flag is checked first, so even a registered user launched with it goes to
            // SignInActivity instead of zero-config.
            if (intent.getBooleanExtra(EXTRA_FORCE_REGISTRATION, false)) {
                onRegistrationNeeded()
            } else if (!UMSDK.isUserRegistered()) {
                // The outcome comes back through onRegistrationComplete or onZeroConfigFailed.
                restartZeroConfig()
            }
        }
    }

    /**
     * Re-registration from Settings reopens this screen with force_registration set.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Replacing the stored intent makes later getIntent calls read the new extras rather than
        // the launch intent's.
        setIntent(intent)
        // Unlike onCreate, no zero-config check is made here, only the forced case.
        if (intent.getBooleanExtra(EXTRA_FORCE_REGISTRATION, false)) {
            onRegistrationNeeded()
        }
    }

    /**
     * The update receiver is registered before super.onResume, which resends the unacknowledged
     * broadcasts, so that the resent updates reach it too.
     */
    override fun onResume() {
        // Each registration here is paired with the single unregister in onPause, so the receiver
        // is never registered twice.
        LocalBroadcastManager.getInstance(this).registerReceiver(updateReceiver, IntentFilter("ACTION_UPDATE_STATE"))
        super.onResume()
        // Refreshing on every resume picks up changes made on other screens, such as a finished
        // sign-in or onboarding.
        refreshScreen()
    }

    override fun onPause() {
        super.onPause()
        // Unregistering here means no refresh runs against a screen that is not in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(updateReceiver)
    }

    /**
     * SignInActivity opens on top, and this screen stays below it in the back stack.
     */
    override fun onRegistrationNeeded() {
        startActivity(Intent(this, SignInActivity::class.java))
    }

    override fun onRegistrationComplete() {
        refreshScreen()
    }

    /**
     * A failed zero-config attempt falls back to manual sign-in.
     */
    override fun onZeroConfigFailed() {
        onRegistrationNeeded()
    }

    /**
     * The title, drawer, toolbar items and cards, all from the current settings and state.
     */
    private fun refreshScreen() {
        title = StringResources.getString(R.string.app_name)
        buildNavigationMenu()
        // Makes onCreateOptionsMenu run again, so the visibility of the upload and sync-all items
        // follows the current registration and settings.
        invalidateOptionsMenu()

        val cards = ArrayList<Card>()
        // The provider's cards are copied into a fresh list, each one cast to Card, so the
        // additions below never change the provider's own list.
        for (card in CardListProvider.instance.cards) {
            cards.add(card as Card)
        }
        // Without registration, licence or onboarding cards, the status card leads, followed by
        // the VPN card when one is needed and the account meter card when it is on.
        if (cards.isEmpty()) {
            // CardSelector picks the single status card for the current state.
            cards.add(CardSelector.selectCard())
            // A null vpnCard means no VPN card is added.
            CardFactory.instance.vpnCard?.let { cards.add(it) }
            if (isAccountMeterEnabled()) {
                cards.add(accountMeterCard)
            }
        }
        // A new adapter is built on each refresh, with this activity as both the context and the
        // listener for card buttons.
        binding.mainScreenCardView.adapter = CardAdapter(this, this, cards.toTypedArray())
        // Hidden after the first refresh and never shown again.
        binding.splashScreenLogo.visibility = View.GONE
    }

    /**
     * Read on each call, so a changed setting shows at the next refresh or menu rebuild.
     */
    private fun isAccountMeterEnabled(): Boolean = PassiveSettings.getBoolean("accountMeterEnabled")

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.main_menu, menu)
        val uploadItem = menu.findItem(R.id.main_menu_upload_item)
        uploadItem.title = StringResources.getString(R.string.upload_button_title)
        // Both conditions must hold: for example, a registered user with
        // disableUploadButtonAndText set sees no upload item.
        uploadItem.isVisible = UMSDK.isUserRegistered() && !PassiveSettings.getBoolean("disableUploadButtonAndText")
        val syncAllItem = menu.findItem(R.id.main_menu_sync_all_services)
        syncAllItem.title = StringResources.getString(R.string.account_meter_sync_all_services_label)
        // Shown only when the account meter is on and sync is enabled.
        syncAllItem.isVisible = isAccountMeterEnabled() && UsageMonitorApplication.isSyncEnabled()
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            // Same upload as the UPLOAD card action.
            R.id.main_menu_upload_item -> SDKFacade.uploadDgpFiles()
            R.id.main_menu_sync_all_services -> syncAllServices()
            else -> return super.onOptionsItemSelected(item)
        }
        // Returning true marks the item as handled, so it is not passed on.
        return true
    }

    /**
     * A row's "sync now": its spinner shows until the sync has finished.
     */
    private fun syncService(service: AccountService, progressBar: ProgressBar, syncNowText: TextView) {
        // The toast is shown as soon as the sync is asked for, before it finishes.
        showSyncRequestedToast(service.id)
        // The completion touches views, so it is posted to the UI thread.
        AccountMeterSdk.requestDeepSync(service.id) {
            runOnUiThread {
                progressBar.visibility = View.GONE
                syncNowText.visibility = View.VISIBLE
            }
        }
    }

    private fun syncAllServices() {
        // Each finished sync rebuilds the whole screen, so three connected services give three
        // refreshes. With no connected services, the toast still shows but no sync is requested.
        val serviceIds = AccountMeterSdk.connectedServiceIds()
        // For example, ids "a" and "b" appear in the toast as "a, b".
        showSyncRequestedToast(serviceIds.joinToString(", "))
        for (serviceId in serviceIds) {
            AccountMeterSdk.requestDeepSync(serviceId) { runOnUiThread { refreshScreen() } }
        }
    }

    private fun showSyncRequestedToast(serviceIds: String) {
        val text = StringResources.getFormattedString(R.string.account_meter_sync_requested_toast, serviceIds)
        Toast.makeText(this, text, Toast.LENGTH_SHORT).show()
    }

    /**
     * Each card button opens the screen, or calls the SDK action, that its action names.
     */
    override fun onCardAction(card: Card, action: Card.CardAction) {
        // The when covers every CardAction value without an else, so a new action value will not
        // compile until it is handled here.
        when (action) {
            Card.CardAction.VIEW_DATA -> openDashboard()
            Card.CardAction.UPLOAD -> SDKFacade.uploadDgpFiles()
            Card.CardAction.PRIVACY_MODE -> {
                // The refresh right after stopping lets the cards drop the privacy-mode state.
                UMSDK.stopPrivacyMode()
                refreshScreen()
            }
            Card.CardAction.LICENCES -> startActivity(Intent(this, LicenceActivity::class.java))
            Card.CardAction.REGISTRATION -> onRegistrationNeeded()
            Card.CardAction.USAGE_STATS -> UMSDK.showUsageStatsPermissionActivity(this)
            Card.CardAction.DEBUG_PAGE -> startActivity(Intent(this, SupportDataActivity::class.java))
            Card.CardAction.KEEP_ALIVE_TESTING_PAGE -> startActivity(Intent(this, KeepAliveTestingActivity::class.java))
            Card.CardAction.ACCESSIBILITY_PERMISSION -> UMSDK.showAccessibilityPermissionActivity(this)
            // Passing accessibilityErrorLauncher routes the guidance screen's result code to that
            // launcher's check for 2.
            Card.CardAction.ACCESSIBILITY_ERROR -> GuidanceTextActivity.start(
                this,
                StringResources.getString(R.string.accessibility_error_guidance_title),
                StringResources.getFormattedString(R.string.accessibility_error_guidance_body_text, StringResources.getString(R.string.app_name)),
                null,
                StringResources.getString(R.string.onboarding_next_button_label),
                accessibilityErrorLauncher
            )
            Card.CardAction.BATTERY_OPTIMISATION -> UMKeepAliveUtils.showBatteryOptimisationSettings(this)
            Card.CardAction.RECENT_APPS -> SDKFacade.showRecentsScreen()
            // Request code 1 brings the answer back to onRequestPermissionsResult.
            Card.CardAction.ANDROID_PERMISSIONS ->
                PermissionRequester.request(this, UMSDK.getAndroidPermissionsForMonitoring(), REQUEST_CODE_MONITORING_PERMISSIONS)
            Card.CardAction.ONBOARDING -> startActivity(Intent(this, OnBoardingSetupActivity::class.java))
            // When supportLib is null, nothing happens.
            Card.CardAction.APP_UPDATE -> SDKFacade.supportLib?.startAppUpdate(this)
            Card.CardAction.INSTALLED_APP_PERMISSION -> startActivity(Intent(this, ReportInstalledAppsPermissionActivity::class.java))
            Card.CardAction.APP_DETAILED_SETTINGS -> UMKeepAliveUtils.showAppDetailsSettings(this)
            Card.CardAction.CHECK_AUTOSTART ->
                UMKeepAliveUtils.showAutoStartSettings(this, UMKeepAliveUtils.getDefaultAutoStartActivityDetails(), true)
            Card.CardAction.CHECK_BACKGROUND_POWER_USAGE -> UMKeepAliveUtils.showDeviceSettings(this)
            // The system's answer to the consent arrives in onActivityResult.
            Card.CardAction.CONNECT_VPN -> VpnPermissionManager.requestVpnPermission(this)
            Card.CardAction.INSTALL_CERT -> startActivity(Intent(this, SaveCertificateActivity::class.java))
            Card.CardAction.ADD_REMOVE_SERVICE -> startActivity(Intent(this, AddServiceActivity::class.java))
            // TextCard gives a NO_ACTION card's button no listener, so this never arrives.
            Card.CardAction.NO_ACTION -> Unit
        }
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Other request codes, such as the base class's 2, are left to super alone.
        if (requestCode == REQUEST_CODE_MONITORING_PERMISSIONS) {
            // The SDK receives the grants before the refresh, so the rebuilt cards already reflect
            // them.
            SDKFacade.onRequestPermissionsResult(permissions, grantResults)
            refreshScreen()
        }
    }

    /**
     * The system's answer to the VPN consent that CONNECT_VPN asked for.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any other request code is left to super.
        if (requestCode == REQUEST_CODE_VPN_PERMISSION) {
            // Any result other than RESULT_OK, cancelling included, counts as a denial.
            if (resultCode == Activity.RESULT_OK) {
                VpnPermissionManager.onVpnPermissionAccepted()
            } else {
                VpnPermissionManager.onVpnPermissionDenied()
            }
        }
    }

    companion object {
        /** Set by ReRegisterDialogFragment to register again. */
        private const val EXTRA_FORCE_REGISTRATION = "force_registration"
        // RegistrationBaseActivity uses request code 2 for the zero-config permissions.
        private const val REQUEST_CODE_MONITORING_PERMISSIONS = 1
        // The request code VpnPermissionManager.requestVpnPermission starts the consent with.
        private const val REQUEST_CODE_VPN_PERMISSION = 32767
    }
}

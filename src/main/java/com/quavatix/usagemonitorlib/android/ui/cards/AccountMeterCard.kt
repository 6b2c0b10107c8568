/*
 * Builds a card that lists the account services the SDK reports, kept current from the view
 * model's LiveData of services. createView inflates the layout and fills in the fixed strings. It
 * wires the button to send ADD_REMOVE_SERVICE with this card as the button's tag. It then observes
 * services and, on each update, keeps only the services whose id is among the SDK's ids, and
 * switches between the explanatory body, the service list and the reconnect warning.
 */
package com.quavatix.usagemonitorlib.android.ui.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.accountmeter.sdk.external.AccountService
import com.quavatix.accountmeter.sdk.external.ServiceStatus
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.AccountMeterCardBinding
import com.quavatix.usagemonitorlib.android.ui.accountmeter.ServiceListAdapter
import com.quavatix.usagemonitorlib.android.ui.accountmeter.ServiceViewModel
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import java.util.Locale

class AccountMeterCard(private val serviceListAdapter: ServiceListAdapter, private val serviceViewModel: ServiceViewModel) : Card() {

    /**
     * These strings are resolved once, when the card is constructed, so every view created later
     * reuses the same text.
     */
    private val title = StringResources.getString(R.string.account_meter_card_title)
    /**
     * The label is uppercased with Locale.ROOT, so the case mapping does not depend on the device
     * locale before it is formatted into the body text.
     */
    private val body = StringResources.getFormattedString(R.string.account_meter_card_body_text, StringResources.getString(R.string.account_meter_card_button_label).uppercase(
        Locale.ROOT))
    private val reconnectMessage = StringResources.getString(R.string.reconnect_prompt_message)
    private val buttonLabel = StringResources.getString(R.string.account_meter_card_button_label)
    private val actionType = CardAction.ADD_REMOVE_SERVICE
    /** The observer of the view this card created last. */
    private var servicesObserver: Observer<List<AccountService>>? = null

    private fun onButtonClick(handler: CardActionListener, button: View) {
        // createView sets the button's tag to this card, so the cast yields the card itself; a tag
        // that is not a Card would throw ClassCastException.
        val clickedCard = button.tag as Card
        handler.onCardAction(clickedCard, actionType)
    }

    override fun createView(viewGroup: ViewGroup, parentActivity: AppCompatActivity, handler: CardActionListener): View {
        val inflater = parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = AccountMeterCardBinding.inflate(inflater, viewGroup, false)
        val root = binding.root

        // The root is disabled so that taps on the card act only through the main button.
        root.setOnClickListener(null)
        root.isEnabled = false

        binding.title.text = title
        binding.body.text = body
        binding.reconnectMessage.text = reconnectMessage
        binding.mainButton.text = buttonLabel
        binding.mainButton.tag = this
        binding.mainButton.setOnClickListener { onButtonClick(handler, it) }

        binding.serviceList.adapter = serviceListAdapter
        binding.serviceList.layoutManager = LinearLayoutManager(parentActivity)
        // The ids are read once for each createView, so this observer filters against the SDK's
        // services as they were when the view was built.
        val serviceIds = AccountMeterSdk.getServices()
        // The observer is tied to the activity's lifecycle, not the view's. Each createView call
        // replaces the observer of the view created before, which the list no longer shows.
        servicesObserver?.let { serviceViewModel.services.removeObserver(it) }
        // The activity is the lifecycle owner, so the observer gets the latest value once the
        // activity is active and then gets every later change.
        serviceViewModel.services.observe(parentActivity, Observer<List<AccountService>> { services ->
            val newList = ArrayList<AccountService>()
            // The filter keeps the view model's order; for example, services [A, B, C] with ids
            // [C, A] give [A, C].
            for (service in services) {
                for (id in serviceIds) {
                    if (service.id == id) {
                        newList.add(service)
                    }
                }
            }

            // One service that is NOT_CONNECTED or REQUIRES_RECONNECTION is enough to show the
            // warning.
            var reconnectNeeded = false
            for (service in newList) {
                if (service.status == ServiceStatus.NOT_CONNECTED || service.status == ServiceStatus.REQUIRES_RECONNECTION) {
                    reconnectNeeded = true
                }
            }

            // With no matching services, the card shows only the body text; submitList is skipped,
            // so the adapter keeps its previous items while the list is hidden.
            if (newList.isEmpty()) {
                binding.body.visibility = View.VISIBLE
                binding.serviceList.visibility = View.GONE
                binding.reconnectWarning.visibility = View.GONE
            } else {
                binding.body.visibility = View.GONE
                binding.serviceList.visibility = View.VISIBLE
                binding.reconnectWarning.visibility = if (reconnectNeeded) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
                // The adapter comes from the constructor, so every view this card creates shows
                // the same list.
                serviceListAdapter.submitList(newList)
            }

        }.also { servicesObserver = it })
        return root
    }
}

/*
 * Fills a text card for an onboarding phase, taking the title from the phase and using
 * continueOnboarding to choose between two sets of text. When it is true, the card gets ACTION
 * style and an ONBOARDING button. When it is false, the card keeps INFO style, NO_ACTION and an
 * empty button label, so TextCard hides the button and attaches no click listener.
 */
package com.quavatix.usagemonitorlib.android.ui.cards

import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.onboarding.OnboardingModel
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class SetupStatusCard(phase: OnboardingModel.OnboardingPhase, continueOnboarding: Boolean) : TextCard() {

    init {
        iconRes = R.drawable.card_status_setup
        title = OnboardingModel.getPhaseTitle(phase)
        if (continueOnboarding) {
            subtitle = StringResources.getString(R.string.app_status_continue_onboarding_subtitle)
            bodyText = StringResources.getString(R.string.app_status_continue_onboarding_body_text)
            style = CardStyle.ACTION
            actionType = CardAction.ONBOARDING
            buttonLabel = StringResources.getString(R.string.app_status_continue_onboarding_button_label)
        } else {
            actionType = CardAction.NO_ACTION
            subtitle = StringResources.getString(R.string.app_status_do_next_onboarding_subtitle)
            bodyText = StringResources.getString(R.string.app_status_do_next_onboarding_body_text)
        }
    }
}

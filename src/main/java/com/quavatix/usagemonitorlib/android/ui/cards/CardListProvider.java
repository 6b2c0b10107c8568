package com.quavatix.usagemonitorlib.android.ui.cards;

import com.quavatix.usagemonitor.android.UMSDK;
import com.quavatix.usagemonitor.android.core.SDKFacade;
import com.quavatix.usagemonitor.android.settings.InternalSettings;
import com.quavatix.usagemonitorlib.android.ui.onboarding.OnboardingManager;
import com.quavatix.usagemonitorlib.android.ui.onboarding.OnboardingModel;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the list of cards to show based on the current registration, licence and onboarding
 * state of the SDK.
 */
public final class CardListProvider {

  public static final CardListProvider instance = new CardListProvider();

  private CardListProvider() {}

  /**
   * Adds cards for only one state, checked in priority order: unregistered, then licences to
   * accept, then unfinished onboarding. The list is empty when none of these applies.
   */
  public final ArrayList getCards() {
    ArrayList output = new ArrayList();

    if (!UMSDK.isUserRegistered()) {
      output.add(new RegistrationCard());
    } else if (SDKFacade.INSTANCE.legalsNeedAccepting()) {
      output.add(new LicencesCard());
    } else if (!InternalSettings.INSTANCE.getBoolean("onboardingComplete")) {
      // User is in mid process of completing the setup of the app.
      OnboardingManager onboardingManager = OnboardingManager.INSTANCE;
      // The current phase comes first, flagged true. Every phase returned by getPhases() follows,
      // flagged false.
      SetupStatusCard current = new SetupStatusCard(onboardingManager.getCurrentPhase(), true);
      output.add(current);
      List<OnboardingModel.OnboardingPhase> phases = onboardingManager.getPhases();
      for (OnboardingModel.OnboardingPhase onboardingPhase: phases) {
        SetupStatusCard setupStatusCard = new SetupStatusCard(onboardingPhase, false);
        output.add(setupStatusCard);
      }
    }
    return output;
  }

}

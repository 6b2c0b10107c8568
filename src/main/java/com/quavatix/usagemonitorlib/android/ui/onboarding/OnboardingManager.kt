package com.quavatix.usagemonitorlib.android.ui.onboarding

import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitorlib.android.ui.onboarding.OnboardingModel.OnboardingPhase

/**
 * Where the user is in onboarding. The current phase is kept in the internal settings, so it stays
 * fixed while the setup screen works through it (the screen sees it end) and moves on only through
 * nextPhase.
 */
object OnboardingManager {
    private const val PHASE_KEY = "onboardingPhase"

    /**
     * The first call picks the first phase with a pending step (Complete when none has one).
     */
    fun getCurrentPhase(): OnboardingPhase {
        val storedName = InternalSettings.getString(PHASE_KEY)
        val stored = OnboardingPhase.values().firstOrNull { it.name == storedName }
        if (stored != null) {
            return stored
        }
        val first = OnboardingPhase.values().firstOrNull { OnboardingModel.hasPendingSteps(it) } ?: OnboardingPhase.Complete
        savePhase(first)
        return first
    }

    /**
     * The phases still to come after the current one: those with a pending step. Complete is
     * never listed.
     */
    fun getPhases(): List<OnboardingPhase> {
        val current = getCurrentPhase()
        return OnboardingPhase.values().filter {
            it.ordinal > current.ordinal && it != OnboardingPhase.Complete && OnboardingModel.hasPendingSteps(it)
        }
    }

    /**
     * Moves on from the current phase, whose steps are done, and returns the phase that follows.
     */
    fun nextPhase(): OnboardingPhase {
        val next = getPhases().firstOrNull() ?: OnboardingPhase.Complete
        savePhase(next)
        return next
    }

    fun title(): String = OnboardingModel.getPhaseTitle(getCurrentPhase())

    /**
     * True when more phases follow the current one.
     */
    fun hasSubsteps(): Boolean = getPhases().isNotEmpty()

    /**
     * One line per phase still to come: its title.
     */
    fun summaryLines(): List<String> = getPhases().map { OnboardingModel.getPhaseTitle(it) }

    private fun savePhase(phase: OnboardingPhase) {
        val editor = InternalSettings.getEditor()
        editor.set(PHASE_KEY, phase.name)
        editor.commit()
    }
}

package com.quavatix.usagemonitor.android.settings;

import java.util.Set;

import org.jetbrains.annotations.NotNull;

/**
 * Receives a non-null raw Set holding the settings that were just set.
 */
public interface SettingsSetListener {

    /**
     * Called with the settings that have been set.
     *
     * @param settings the settings that have been set
     */
    void onSettingsSet(@NotNull Set settings);
}

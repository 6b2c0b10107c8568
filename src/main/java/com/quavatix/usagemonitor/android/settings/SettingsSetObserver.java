package com.quavatix.usagemonitor.android.settings;

import java.util.Set;

import org.jetbrains.annotations.Nullable;

/**
 * changedKeys may be null, so implementations must check before iterating.
 */
public interface SettingsSetObserver {

    /**
     * Called with the settings that have been changed.
     *
     * @param changedKeys the settings that have been changed
     */
    void onSettingsChanged(@Nullable Set<String> changedKeys);

}

package com.quavatix.usagemonitor.android.custom

import android.app.Activity

/**
 * The app's support library, handed to the SDK through SDKFacade.setInternalImplementations.
 */
interface ISupportLib {
    /**
     * Looks for a newer version of the app; when there is one, SDKFacade.onAppUpdateAvailable is
     * called.
     */
    fun checkForAppUpdate()

    /**
     * Takes the user from the given activity to the app's store listing to update it, and calls
     * SDKFacade.onAppUpdateStarted.
     */
    fun startAppUpdate(activity: Activity)
}

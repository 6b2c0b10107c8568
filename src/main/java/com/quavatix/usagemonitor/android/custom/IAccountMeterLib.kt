package com.quavatix.usagemonitor.android.custom

/**
 * The app's account meter, handed to the SDK through SDKFacade.setInternalImplementations.
 */
interface IAccountMeterLib {
    /**
     * Version of the account meter SDK the app runs, for the support data.
     */
    fun getAccountMeterSdkVersion(): String
}

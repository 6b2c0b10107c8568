package com.quavatix.usagemonitorlib.android.ui.application

import android.content.Context
import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.usagemonitor.android.custom.IAccountMeterLib

/**
 * The app's account meter. Constructing it with the application context readies the account meter
 * SDK, so it is made before any account meter screen opens.
 */
class AppAccountMeterLib(context: Context) : IAccountMeterLib {
    init {
        AccountMeterSdk.initialise(context)
    }

    override fun getAccountMeterSdkVersion(): String = AccountMeterSdk.VERSION
}

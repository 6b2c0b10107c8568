/*
 * Publishes the SDK's account services as LiveData. onActive reads the current list and registers
 * a listener, and onInactive removes it, so the SDK pushes updates only while an observer is
 * active and each new activation starts from a fresh read.
 */
package com.quavatix.usagemonitorlib.android.ui.accountmeter

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.accountmeter.sdk.external.AccountService

/**
 * Every account meter service with its state. While observed, the list is read from the SDK and
 * follows its changes.
 */
class ServiceViewModel : ViewModel() {

    val services: LiveData<List<AccountService>> = object : LiveData<List<AccountService>>() {
        private val listener = AccountMeterSdk.ServicesListener { value = it }

        override fun onActive() {
            value = AccountMeterSdk.getAccountServices()
            AccountMeterSdk.addServicesListener(listener)
        }

        override fun onInactive() {
            AccountMeterSdk.removeServicesListener(listener)
        }
    }

    class Factory : ViewModelProvider.Factory {
        @Suppress("UNCHECKED_CAST")
        override fun <T : ViewModel> create(modelClass: Class<T>): T {
            // Ignores modelClass and always returns a ServiceViewModel; the unchecked cast means a
            // request for another class fails only where the result is used.
            return ServiceViewModel() as T
        }
    }
}

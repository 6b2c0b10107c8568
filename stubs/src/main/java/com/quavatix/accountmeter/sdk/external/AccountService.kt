// Stand-in for the account meter SDK's AccountService (the maker's other library, which no
// registry serves): one catalogue service with the state the SDK keeps for it on the device.
package com.quavatix.accountmeter.sdk.external

/**
 * name is the signed-in account's name (empty while not connected); lastSyncTime is in
 * milliseconds since the epoch, 0 when the service never synced.
 */
data class AccountService(
    val id: String,
    val name: String,
    val status: ServiceStatus,
    val lastSyncTime: Long
)

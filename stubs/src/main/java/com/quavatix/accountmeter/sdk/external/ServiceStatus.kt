// Stand-in for the account meter SDK's ServiceStatus (the maker's other library, which no
// registry serves): the connection state of one service, and whether that state counts as
// connected.
package com.quavatix.accountmeter.sdk.external

enum class ServiceStatus(val isConnected: Boolean) {
    NOT_CONNECTED(false),
    REQUIRES_RECONNECTION(false),
    CONNECTIVITY_ISSUE(true),
    CONNECTED(true)
}

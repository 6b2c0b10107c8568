// Stand-in for the account meter SDK's AccountProfile (the maker's other library, which no
// registry serves): one profile of a signed-in account, offered for selection.
package com.quavatix.accountmeter.sdk.external

data class AccountProfile(val id: String, val name: String)

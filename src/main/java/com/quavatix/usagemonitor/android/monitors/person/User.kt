package com.quavatix.usagemonitor.android.monitors.person

/**
 * A person who uses the device, as listed in the family members the server sends. Only users
 * whose data may be collected (canBeMonitored) are monitored while active.
 */
class User(
    val id: String,
    val username: String,
    val avatarId: Int,
    val canBeMonitored: Boolean,
    var isCurrentlyActive: Boolean
)

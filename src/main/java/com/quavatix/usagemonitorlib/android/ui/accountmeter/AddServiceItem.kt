package com.quavatix.usagemonitorlib.android.ui.accountmeter

/**
 * One row of the add-service list: a service id, or the "select_all" row, and whether it is ticked.
 * The selection is changed in place on the same instance.
 */
class AddServiceItem(val id: String, var isSelected: Boolean)

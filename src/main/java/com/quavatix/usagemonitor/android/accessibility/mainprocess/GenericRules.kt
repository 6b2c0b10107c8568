package com.quavatix.usagemonitor.android.accessibility.mainprocess

import com.quavatix.usagemonitor.android.files.AccessibilityRulesStore

/**
 * The accessibility rules kept in AccessibilityRulesStore: a JSON object with one rule per
 * keep-alive feature, for example
 * {"autostart": {"activity": "<package>/<class of the device's autostart screen>"}}.
 */
object GenericRules {
    /**
     * The stored rules text, or the empty rule set "{}" when none are stored.
     */
    fun getGenericRules(): String = AccessibilityRulesStore.getRules() ?: "{}"
}

package com.quavatix.usagemonitor.android.init

import android.content.Context

/**
 * Holds the application context for the SDK classes that have no context of their own. The
 * Application sets it first thing in onCreate; reading it before then throws.
 */
class ContextProvider private constructor() {

    companion object {
        private lateinit var context: Context

        /**
         * Keeps the application context of the given context, never an activity, so nothing
         * short-lived is held for the life of the process.
         */
        fun setApplicationContext(context: Context) {
            this.context = context.applicationContext ?: context
        }

        fun getApplicationContext(): Context = context
    }
}

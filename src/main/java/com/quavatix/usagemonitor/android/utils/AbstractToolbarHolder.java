package com.quavatix.usagemonitor.android.utils;

/**
 * Declares no members, so subclasses inherit nothing but the type.
 */
public abstract class AbstractToolbarHolder {
}

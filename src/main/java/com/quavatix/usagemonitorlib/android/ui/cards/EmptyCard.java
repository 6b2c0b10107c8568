/*
 * Abstract class that declares no members, state or behaviour.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

abstract public class EmptyCard {
}

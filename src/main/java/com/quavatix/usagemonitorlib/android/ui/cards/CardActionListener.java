/*
 * Callback that receives a card together with the action it triggered.
 */
package com.quavatix.usagemonitorlib.android.ui.cards;

public interface CardActionListener {
  void onCardAction(Card card, Card.CardAction action);
}

/*
 * Supplies cards to a list view by having each card build its own view through createView, using
 * the adapter's activity and handler; convertView is ignored, so every getView call inflates a new
 * view.
 */
package com.quavatix.usagemonitorlib.android.ui.cards

import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import androidx.appcompat.app.AppCompatActivity
import com.quavatix.usagemonitor.androidui.R

class CardAdapter(private val activity: AppCompatActivity, private val handler: CardActionListener,
                  private val cards: Array<Card>) : ArrayAdapter<Card>(activity, R.layout.status_card, cards) {

    private fun inflateCard(card: Card, parent: ViewGroup) : View {
        return card.createView(parent, activity, handler)
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        return inflateCard(cards[position], parent)
    }

}

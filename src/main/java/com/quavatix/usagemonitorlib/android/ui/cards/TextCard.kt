/*
 * Renders a generic status card from plain fields that subclasses set before createView is called.
 * createView inflates the status layout and hides every part left at its default, either an icon
 * of -1 or empty text. It wires the button only when actionType is not NO_ACTION, tagging the
 * button with the card so that the handler receives the card.
 */
package com.quavatix.usagemonitorlib.android.ui.cards

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.core.text.HtmlCompat
import com.quavatix.usagemonitor.androidui.databinding.StatusCardBinding

open class TextCard : Card() {

    var actionType: CardAction = CardAction.NO_ACTION
    /**
     * -1 means no icon: bindIcon hides the image view instead of loading a resource.
     */
    var iconRes: Int = -1
    var title = ""
    var subtitle = ""
    var bodyText = ""
    var buttonLabel = ""

    companion object {
        private fun bindIcon(view: ImageView, resId: Int) {
            if (resId == -1) {
                view.visibility = View.GONE
            } else {
                view.setImageResource(resId)
                view.visibility = View.VISIBLE
            }
        }

        private fun bindText(view: TextView, text: String?) {
            if (!text.isNullOrEmpty()) {
                view.visibility = View.VISIBLE
                // Text is parsed as HTML, which ignores raw newlines, so each newline first
                // becomes a break tag; "a\nb" therefore shows on two lines.
                view.text = HtmlCompat.fromHtml(text.replace("\n", "<br/>"), HtmlCompat.FROM_HTML_MODE_LEGACY)
            } else view.visibility = View.GONE
        }
    }

    private fun onButtonClick(handler: CardActionListener, button: View) {
        val clickedCard = button.tag as Card
        handler.onCardAction(clickedCard, actionType)
    }

    override fun createView(viewGroup: ViewGroup, parentActivity: AppCompatActivity, handler: CardActionListener): View {
        val inflater = parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val binding = StatusCardBinding.inflate(inflater, viewGroup, false)
        val root = binding.root
        // The root is disabled, so only the button reacts to taps.
        root.setOnClickListener(null)
        root.isEnabled = false
        bindIcon(binding.statusIcon, iconRes)
        bindText(binding.title, title)
        bindText(binding.subtitle, subtitle)
        bindText(binding.bodyText, bodyText)
        bindText(binding.mainButton, buttonLabel)
        if(actionType != CardAction.NO_ACTION) {
            binding.mainButton.tag = this
            binding.mainButton.setOnClickListener { onButtonClick(handler, it) }
        }
        return root
    }
}

/*
 * Shows a checklist of services to add, one row per AddServiceItem, with an icon and name looked
 * up from AccountMeterSdk by the item's id. Selection lives on the items themselves: row and
 * checkbox clicks change isSelected on the shared objects in currentList, then redraw through
 * notifyDataSetChanged, because the diff callback does not see changes made in place. The row with
 * id "select_all" drives every other item, and deselecting any other row clears it.
 */
package com.quavatix.usagemonitorlib.android.ui.accountmeter

import android.graphics.BitmapFactory
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.DiffUtil
import androidx.recyclerview.widget.ListAdapter
import androidx.recyclerview.widget.RecyclerView

import com.quavatix.accountmeter.sdk.external.AccountMeterSdk
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources

class AddServiceAdapter() : ListAdapter<AddServiceItem, AddServiceAdapter.AddServiceViewHolder>(serviceDiffCallback) {

    private companion object {
        /**
         * Items match by id, and their contents count as unchanged only for the identical
         * instance, so a new object with an old id rebinds its row, while a mutated object already
         * in the list is not redrawn by a diff.
         */
        private val serviceDiffCallback = object : DiffUtil.ItemCallback<AddServiceItem>() {
            override fun areItemsTheSame(oldItem: AddServiceItem, newItem: AddServiceItem): Boolean {
                return oldItem.id == newItem.id
            }

            override fun areContentsTheSame(oldItem: AddServiceItem, newItem: AddServiceItem): Boolean {
                return oldItem === newItem
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AddServiceViewHolder {
        return AddServiceViewHolder.create(parent, this)
    }

    override fun onBindViewHolder(holder: AddServiceViewHolder, position: Int) {
        val item = getItem(position)
        holder.bind(item)
    }

    /**
     * Rebinds every row, so each shows its service's current name and icon and its selection.
     */
    fun refreshServices() {
        notifyDataSetChanged()
    }

    class AddServiceViewHolder(itemView: View, private val adapter: AddServiceAdapter) :
        RecyclerView.ViewHolder(itemView) {
        private val nameTextView: TextView = itemView.findViewById(R.id.addServiceNameTextView)!!
        private val iconView: ImageView = itemView.findViewById(R.id.addServiceIconView)!!
        private val checkBox: CheckBox = itemView.findViewById(R.id.addServiceCheckBox)!!

        // Updates service item selection state. Handles select all logic including updates on other items if select all was selected.
        private fun applySelection(serviceData: AddServiceItem, isSelected: Boolean) {
            serviceData.isSelected = isSelected
            // Example with rows select_all, A, B: ticking select_all selects A and B and redraws
            // all rows. Unticking A finds select_all selected, clears it and redraws; unticking B
            // then skips the redraw. Deselecting an ordinary row needs a select_all item in
            // currentList, since first throws NoSuchElementException without one.
            if (serviceData.id == "select_all") {
                // Apply the selection to all items except for the select all item
                adapter.currentList.filterNot { it.id == "select_all" }.forEach {
                    it.isSelected = isSelected
                }
                adapter.notifyDataSetChanged()
            }
            else if (!isSelected) {
                // Deselect select all;
                val selectAllItem = adapter.currentList.first { it.id == "select_all" }
                // Only update UI if select all wasn't already deselected.
                if (selectAllItem.isSelected){
                    selectAllItem.isSelected = false
                    adapter.notifyDataSetChanged()
                }
            }
        }

        private fun onCheckBoxClicked(holder: AddServiceViewHolder, serviceData: AddServiceItem, v: View) {
            // The CheckBox has already toggled itself when its click listener runs, so isChecked
            // is the new state.
            val isSelected  = holder.checkBox.isChecked
            holder.applySelection(serviceData, isSelected)
        }

        private fun onItemClicked(holder: AddServiceViewHolder, serviceData: AddServiceItem, v: View) {
            // A click elsewhere on the row does not toggle the checkbox, so the new state is the
            // inverse of the current one and is written back before the shared update.
            val isSelected = !holder.checkBox.isChecked
            holder.checkBox.isChecked = isSelected
            holder.applySelection(serviceData,isSelected)
        }

        fun bind(serviceData: AddServiceItem) {
            val serviceInfo = AccountMeterSdk.getServiceInfo(serviceData.id)

            // decodeFile returns null when the file cannot be decoded, which leaves the icon
            // empty.
            val bitmap = BitmapFactory.decodeFile(serviceInfo.iconPath)
            iconView.setImageBitmap(bitmap)
            iconView.contentDescription = StringResources.getString(R.string.service_icon_description)
            // Set on every bind, since a recycled view still shows the tick of the item it held
            // before.
            checkBox.isChecked = serviceData.isSelected

            //TODO replace service ID with constants
            nameTextView.text = if (serviceData.id == "select_all") {
                AddServiceActivity.getSelectAllLabel()
            }
            else {
                serviceInfo.name
            }

            // Replaced on each bind so the listeners act on this row's current item, not one bound
            // earlier to the same view.
            checkBox.setOnClickListener {
                onCheckBoxClicked(this, serviceData, it)
            }

            itemView.setOnClickListener { v ->
                onItemClicked(this, serviceData, v)
            }
        }

        companion object {
            fun create(parent: ViewGroup, adapter: AddServiceAdapter): AddServiceViewHolder {
                val view = LayoutInflater.from(parent.context)
                    .inflate(R.layout.accountmeter_add_service_recycleview_item, parent, false)
                return AddServiceViewHolder(view, adapter)
            }
        }
    }
}

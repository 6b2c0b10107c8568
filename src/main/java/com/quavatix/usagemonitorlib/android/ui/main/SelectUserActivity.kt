/*
 * Shows a title-less list of user names taken from SDKFacade.getUsers(true, true). A tap makes the
 * matching user the single active user and closes the screen. Names are added in the same order as
 * the users list, so a tapped row's position indexes users directly. The activity also finishes
 * whenever it is paused, so it never lingers in the back stack.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.os.Bundle
import android.view.Window
import android.widget.AdapterView
import android.widget.ArrayAdapter
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitor.androidui.databinding.SelectUserActivityBinding
import com.quavatix.usagemonitorlib.android.ui.baseactivities.BaseActivity
import com.quavatix.usagemonitorlib.android.ui.utils.StringResources
import java.util.ArrayList

internal class SelectUserActivity : BaseActivity() {

    private lateinit var binding: SelectUserActivityBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Android requires window features to be requested before setContentView, which is why
        // this call comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE)

        binding = SelectUserActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        binding.userLabel.text = StringResources.getString(R.string.shared_user_activity_title_string)

        val users = SDKFacade.getUsers(true, true)
        val arrayUsernames = ArrayList<String>()

        val usersSize = users.size
        // The loop keeps the users' order, which the click handler relies on; an empty users list
        // produces an empty list view.
        for (i in 0 until usersSize) {
            arrayUsernames.add(users[i].username)
        }

        // Each row inflates select_user_list_item, and the name is written into its
        // SelectUserListItem text view.
        val adapter = ArrayAdapter(this, R.layout.select_user_list_item, R.id.SelectUserListItem, arrayUsernames)

        binding.userListView.adapter = adapter
        binding.userListView.onItemClickListener =
                AdapterView.OnItemClickListener { _, _, index, _ ->
                    SDKFacade.setSingleActiveUser(users[index])
                    finish()
                }
    }

    override fun isBackNavigationEnabled(): Boolean {
        return true
    }

    override fun onPause() {
        super.onPause()
        // Finishing on pause means leaving the screen, for example to the launcher, discards it
        // instead of returning to it later.
        finish()
    }
}

/*
 * Drives several activities under Robolectric and checks the intents they start and the settings
 * they leave behind. It covers four flows: registration help leading to a support email, a user
 * list written to passive settings leading to a broadcast and a user picker, closing a screen
 * after its task is gone leading to a warning, and the installed-apps screen setting a permission
 * status. Each test writes the keys it needs through the settings editors and commits them before
 * it starts any activity. Started activities are read from a shadow's queue, and each read removes
 * the intent it returns, so an assertNull after earlier reads means nothing more was started.
 */
package com.quavatix.usagemonitorlib.android.ui.main

import android.app.ActivityManager
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.Uri
import android.os.Looper
import android.widget.Button
import android.widget.ListView
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import com.quavatix.usagemonitor.android.UMSDK
import com.quavatix.usagemonitor.android.core.SDKFacade
import com.quavatix.usagemonitor.android.settings.InternalSettings
import com.quavatix.usagemonitor.android.settings.PassiveSettings
import com.quavatix.usagemonitor.androidui.R
import com.quavatix.usagemonitorlib.android.ui.cards.GuestModeCard
import com.quavatix.usagemonitor.android.settings.resetSettings
import org.junit.Assert.*
import org.junit.After
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowAppTask

/** Registration help, select user, guest mode, swipe-away warning, installed-apps screen. */
@RunWith(RobolectricTestRunner::class)
class SharedDeviceTest {
    @Before
    @After
    fun resetSettingsAround() = resetSettings()

    /**
     * JUnit builds a new instance for every test, so this is the running test's application. It is
     * used for string resources, local broadcasts and the app-wide queue of started activities.
     */
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun registrationHelpEmailsSupport() {
        // setup() takes the activity through create, start and resume, so its views exist and
        // their click listeners are attached before the click.
        val signIn = Robolectric.buildActivity(SignInActivity::class.java).setup().get()
        signIn.requireViewById<Button>(R.id.RegisterHelpButton).performClick()
        // nextStartedActivity removes the intent from the queue, so the screen's next start is
        // read separately at 50.
        val help = shadowOf(signIn).nextStartedActivity
        assertEquals(RegistrationHelpActivity::class.java.name, help.component!!.className)

        // The help screen is built from the captured intent, so it starts with whatever extras
        // sign-in put there.
        val screen = Robolectric.buildActivity(RegistrationHelpActivity::class.java, help).setup().get()
        screen.requireViewById<Button>(R.id.RegHelpSupportEmailButton).performClick()
        val email = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_SENDTO, email.action)
        // The data is only a bare mailto scheme, and the recipient travels in EXTRA_EMAIL as a
        // one-element array, which assertArrayEquals compares element by element.
        assertEquals(Uri.parse("mailto:"), email.data)
        assertArrayEquals(arrayOf(app.getString(R.string.pre_registration_support_email)), email.getStringArrayExtra(Intent.EXTRA_EMAIL))
    }

    @Test
    fun usersFromSettingsAreAnnouncedAndAGuestPickedOnASharedDeviceGetsGuestMode() {
        var announced = 0
        // The receiver only counts deliveries. Local broadcasts are handed out on the main looper,
        // so the count is read only after the idle at 72.
        LocalBroadcastManager.getInstance(app).registerReceiver(object : BroadcastReceiver() {
            override fun onReceive(context: Context, intent: Intent) { announced++ }
        }, IntentFilter("ACTION_USER_LIST_UPDATED"))
        // commit() writes at once, so each user list is in place before the next line reads it.
        fun setUsers(json: String) = PassiveSettings.getEditor().apply { set("userFamilyMembers", json); commit() }
        InternalSettings.getEditor().apply { set("onboardingComplete", true); commit() }
        PassiveSettings.getEditor().apply { set("clientId", "c1"); commit() }
        setUsers("""[{"id":"a","name":"Ann","avatarId":1,"collectsData":true}]""")
        // One user: made active, and nobody is asked.
        assertEquals(listOf("Ann"), SDKFacade.getUsers(true, false).map { it.username })
        // This is read from the application's shadow, not an activity's, so it also sees screens
        // started from a non-activity context.
        assertNull(shadowOf(app).nextStartedActivity)

        // A second user, listed first: Ann stays the active user, and the device asks who is using it.
        setUsers("""[{"id":"g","name":"Guest","avatarId":2,"collectsData":false},{"id":"a","name":"Ann","avatarId":1,"collectsData":true}]""")
        // Runs the work posted to the main looper so pending broadcasts and activity starts happen
        // before they are checked.
        shadowOf(Looper.getMainLooper()).idle()
        // Each of the two writes of the list produced one broadcast. The first write's broadcast
        // is counted here too, because it had not been delivered before this idle.
        assertEquals(2, announced)
        // Putting a second user ahead of the active one leaves the active user unchanged, so list
        // order alone does not pick who is active.
        assertEquals(listOf("Ann"), SDKFacade.getUsers(true, false).map { it.username })
        val ask = shadowOf(app).nextStartedActivity
        assertEquals(SelectUserActivity::class.java.name, ask.component!!.className)

        val picker = Robolectric.buildActivity(SelectUserActivity::class.java, ask).setup().get()
        val list = picker.requireViewById<ListView>(R.id.userListView)
        // The adapter's items are the user names in list order, so index 0 is the first entry of
        // the JSON array.
        assertEquals("Guest", list.adapter.getItem(0))
        // performItemClick needs a row view, so getView builds one for position 0 without a
        // recycled view. The id passed is 0.
        list.performItemClick(list.adapter.getView(0, null, list), 0, 0)
        assertTrue(picker.isFinishing)
        // The `!!` turns a missing active user into a failure of this test.
        assertEquals("g", SDKFacade.singleActiveUser!!.id)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // A main screen built after the pick puts the guest mode card first in its card list.
        assertTrue(main.requireViewById<ListView>(R.id.main_screen_card_view).adapter.getItem(0) is GuestModeCard)
    }

    @Test
    fun swipingTheAppAwayShowsTheWarningOnlyWhenAskedAndTheTaskIsGone() {
        // This shadow controls the app-task list that the closing code reads.
        val tasks = shadowOf(app.getSystemService(ActivityManager::class.java))
        // The screen is finished before destroy(), so the whole lifecycle runs through to destroy
        // with the activity already finishing.
        fun closeAScreen() = Robolectric.buildActivity(RegistrationHelpActivity::class.java).setup().apply { get().finish() }.destroy()
        InternalSettings.getEditor().apply { set("showSwipeAwayWarning", true); commit() }
        // Closed with the task still there: no warning.
        tasks.setAppTasks(listOf(ShadowAppTask.newInstance()))
        closeAScreen()
        assertNull(shadowOf(app).nextStartedActivity)

        // The task was swiped away.
        tasks.setAppTasks(emptyList())
        closeAScreen()
        // With no task left, destroying the screen starts the warning, and it appears in the
        // application's queue.
        val warning = shadowOf(app).nextStartedActivity
        assertEquals(SwipeAwayWarningActivity::class.java.name, warning.component!!.className)
        // The controller is kept, not just the activity, so the warning itself can be destroyed at
        // 106.
        val screen = Robolectric.buildActivity(SwipeAwayWarningActivity::class.java, warning).setup()
        screen.get().requireViewById<Button>(R.id.closeButton).performClick()
        assertEquals(MainActivity::class.java.name, shadowOf(screen.get()).nextStartedActivity.component!!.className)
        // The task list is still empty and the setting still on, so the assertion after this shows
        // that the warning screen is not a trigger for itself.
        screen.destroy()
        // The warning itself closing does not warn again, nor does any screen once the setting is off.
        assertNull(shadowOf(app).nextStartedActivity)
        InternalSettings.getEditor().apply { set("showSwipeAwayWarning", false); commit() }
        closeAScreen()
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun installedAppsScreenRecordsAgreementOnlyWhenAgreed() {
        // The installed-apps report and the app monitor are switched on so that the installed-apps
        // permission applies.
        PassiveSettings.getEditor().apply { set("androidAppReportInstalledApps", true); set("enableMonitor_app", true); commit() }
        val declined = Robolectric.buildActivity(ReportInstalledAppsPermissionActivity::class.java).setup().get()
        declined.requireViewById<Button>(R.id.skipButton).performClick()
        // Skip reports RESULT_DECLINE to the caller, and the status stays PERMISSION_REQUIRED, so
        // declining records nothing.
        assertEquals(ReportInstalledAppsPermissionActivity.RESULT_DECLINE, shadowOf(declined).resultCode)
        assertEquals(UMSDK.PermissionStatus.PERMISSION_REQUIRED, SDKFacade.getReportInstalledAppsPermissionStatus())

        // A fresh instance is used, so the accept path does not depend on the declined screen's
        // state.
        val agreed = Robolectric.buildActivity(ReportInstalledAppsPermissionActivity::class.java).setup().get()
        agreed.requireViewById<Button>(R.id.nextButton).performClick()
        assertEquals(ReportInstalledAppsPermissionActivity.RESULT_ACCEPT, shadowOf(agreed).resultCode)
        assertTrue(agreed.isFinishing)
        // Only the Next button changes the stored status to PERMISSION_GRANTED.
        assertEquals(UMSDK.PermissionStatus.PERMISSION_GRANTED, SDKFacade.getReportInstalledAppsPermissionStatus())
    }
}

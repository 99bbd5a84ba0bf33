package com.pelrito.agent

import android.app.Activity
import android.app.AppOpsManager
import android.app.admin.DevicePolicyManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.os.PowerManager
import android.os.Process
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import com.pelrito.agent.service.AgentForegroundService
import com.pelrito.agent.service.PelriToDeviceAdmin
import com.pelrito.agent.ui.MainActivity
import com.pelrito.agent.ui.OnboardingActivity
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowToast
import stubs.FamilyServer

@RunWith(RobolectricTestRunner::class)
class OnboardingActivityTest {

    private val server = FamilyServer()
    private val app = RuntimeEnvironment.getApplication()
    private val controller: ActivityController<OnboardingActivity> =
        Robolectric.buildActivity(OnboardingActivity::class.java).setup()
    private val activity = controller.get()

    @After
    fun tearDown() = server.stop()

    private fun text(id: Int) = activity.findViewById<TextView>(id).text.toString()
    private fun visible(id: Int) = activity.findViewById<View>(id).visibility == View.VISIBLE
    private fun click(id: Int) = activity.findViewById<View>(id).performClick()

    @Test
    fun step1StoresTheServerUrl() {
        activity.findViewById<EditText>(R.id.etServerUrl).setText("  ")
        click(R.id.btnStep1Next)
        assertEquals("Enter a server URL", ShadowToast.getTextOfLatestToast())
        assertTrue(visible(R.id.step1Container))

        activity.findViewById<EditText>(R.id.etServerUrl).setText("http://10.0.0.5:8000/api/v1")
        click(R.id.btnStep1Next)
        assertEquals("http://10.0.0.5:8000/api/v1", activity.config.apiBaseUrl)
        assertTrue(visible(R.id.step2Container))
        assertEquals("Step 2 of 3", text(R.id.tvStep))
    }

    @Test
    fun step2PairsWithTheServer() {
        activity.findViewById<EditText>(R.id.etServerUrl).setText(server.start())
        click(R.id.btnStep1Next)
        click(R.id.btnRegister)
        assertEquals("Enter the pairing code from the parent app", text(R.id.tvRegisterError))

        activity.findViewById<EditText>(R.id.etPairingCode).setText("WRONG1")
        click(R.id.btnRegister)
        waitUntil("error") { !visible(R.id.progressBar) }
        assertEquals("Invalid or expired pairing code", text(R.id.tvRegisterError))

        activity.findViewById<EditText>(R.id.etPairingCode).setText(server.issuePairingCode())
        click(R.id.btnRegister)
        waitUntil("step 3") { visible(R.id.step3Container) }
        val device = server.device(activity.config.deviceId!!)
        assertEquals(device.apiKey, activity.config.apiKey)
        assertEquals(server.familyId, activity.config.familyId)
        assertEquals(device.memberId, activity.config.familyMemberId)
        assertEquals("Step 3 of 3", text(R.id.tvStep))

        // Turning the device, or coming back to a killed process from a settings screen, keeps step 3.
        val again = controller.recreate().get()
        assertEquals(View.VISIBLE, again.findViewById<View>(R.id.step3Container).visibility)
        assertEquals(View.GONE, again.findViewById<View>(R.id.step1Container).visibility)
        assertEquals("Step 3 of 3", again.findViewById<TextView>(R.id.tvStep).text.toString())
    }

    @Test
    fun step3ReflectsGrantsAndGatesFinish() {
        val appOps = app.getSystemService(Context.APP_OPS_SERVICE) as AppOpsManager
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        ShadowSettings.setCanDrawOverlays(false)
        activity.showStep(3)
        assertEquals("0 of 4 permissions granted", text(R.id.tvPermissionStatus))
        assertFalse(activity.findViewById<Button>(R.id.btnFinish).isEnabled)
        click(R.id.btnUsageAccess)
        assertEquals(Settings.ACTION_USAGE_ACCESS_SETTINGS, shadowOf(activity).nextStartedActivity.action)

        // Back from the settings screens with usage access, overlay and battery exemption granted.
        shadowOf(appOps).setMode(AppOpsManager.OPSTR_GET_USAGE_STATS, Process.myUid(), app.packageName, AppOpsManager.MODE_ALLOWED)
        ShadowSettings.setCanDrawOverlays(true)
        shadowOf(app.getSystemService(PowerManager::class.java)).setIgnoringBatteryOptimizations(app.packageName, true)
        controller.pause().resume()
        assertEquals("3 of 4 permissions granted", text(R.id.tvPermissionStatus))
        assertTrue(activity.findViewById<Button>(R.id.btnFinish).isEnabled)
        assertFalse(activity.findViewById<Button>(R.id.btnOverlay).isEnabled)

        click(R.id.btnDeviceAdmin)
        val request = shadowOf(activity).nextStartedActivityForResult
        assertEquals(DevicePolicyManager.ACTION_ADD_DEVICE_ADMIN, request.intent.action)
        val admin = ComponentName(app, PelriToDeviceAdmin::class.java)
        shadowOf(app.getSystemService(DevicePolicyManager::class.java)).setActiveAdmin(admin)
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, null)
        assertEquals("4 of 4 permissions granted", text(R.id.tvPermissionStatus))
    }

    @Test
    fun step4ListsTheMakersPermissions() {
        ShadowBuild.setManufacturer("Xiaomi")
        activity.showStep(3)
        assertEquals("Step 3 of 4", text(R.id.tvStep))
        click(R.id.btnFinish)
        assertTrue(visible(R.id.step4Container))
        assertEquals("Xiaomi/Redmi requires extra permissions", text(R.id.tvOemTitle))
        val list = activity.findViewById<LinearLayout>(R.id.oemPermissionsContainer)
        assertEquals(4 * 2 + 1, list.childCount)
        assertEquals("Autostart: Allow PelriTo to start automatically", (list.getChildAt(0) as Button).text.toString())

        // This device has no Autostart screen, so its instructions show instead.
        shadowOf(app).checkActivities(true)
        list.getChildAt(0).performClick()
        assertEquals((list.getChildAt(1) as TextView).text.toString(), ShadowToast.getTextOfLatestToast())

        list.getChildAt(list.childCount - 1).performClick()
        assertTrue(activity.isFinishing)
    }

    @Test
    fun finishStartsTheAgentAndOpensMain() {
        ShadowBuild.setManufacturer("Fairphone")
        activity.showStep(3)
        assertEquals("Step 3 of 3", text(R.id.tvStep))
        click(R.id.btnFinish)
        assertFalse(visible(R.id.step4Container))
        val service = shadowOf(app).nextStartedService
        assertEquals(AgentForegroundService::class.java.name, service.component!!.className)
        val next = shadowOf(activity).nextStartedActivity
        assertEquals(MainActivity::class.java.name, next.component!!.className)
        assertTrue(next.flags and Intent.FLAG_ACTIVITY_CLEAR_TASK != 0)
        assertTrue(activity.isFinishing)
    }
}

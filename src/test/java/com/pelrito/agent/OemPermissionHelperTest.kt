package com.pelrito.agent

import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.os.Build
import com.pelrito.agent.util.OemPermissionHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowBuild
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class OemPermissionHelperTest {

    private fun names(maker: String): List<String> {
        ShadowBuild.setManufacturer(maker)
        return OemPermissionHelper.getOemPermissions(null).map { it.name }
    }

    @Test
    fun matchingLabelsAndSdkRules() {
        // Case and padding don't matter, and the first matching branch wins.
        assertEquals(listOf("Autostart", "Background popup", "Lock screen display", "Battery saver"),
            names("  Xiaomi Communications "))
        assertEquals("Xiaomi/Redmi", OemPermissionHelper.getManufacturerLabel())
        assertEquals(listOf("App launch", "Power-intensive apps"), names("HONOR"))
        assertEquals("Huawei/Honor", OemPermissionHelper.getManufacturerLabel())
        assertEquals(listOf("Autostart", "Background running"), names("realme"))
        assertEquals("OPPO/Realme", OemPermissionHelper.getManufacturerLabel())
        assertEquals(emptyList<String>(), names("Google"))
        assertFalse(OemPermissionHelper.hasOemPermissions())
        assertEquals("Google", OemPermissionHelper.getManufacturerLabel())

        // Samsung's Auto Blocker entry exists from SDK 34 only.
        assertEquals(listOf("Auto Blocker", "Sleeping apps"), names("samsung"))
        val sdk = Build.VERSION.SDK_INT
        ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 33)
        try {
            assertEquals(listOf("Sleeping apps"), names("samsung"))
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", sdk)
        }
    }

    @Test
    fun tryLaunchIntentStartsOnlyWhatResolves() {
        val app = RuntimeEnvironment.getApplication()
        assertFalse(OemPermissionHelper.tryLaunchIntent(app, null))
        val intent = Intent("com.example.OEM_SETTINGS")
        assertFalse(OemPermissionHelper.tryLaunchIntent(app, intent))
        assertEquals(null, shadowOf(app).nextStartedActivity)

        val info = ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "com.example"; name = "Settings" } }
        shadowOf(app.packageManager).addResolveInfoForIntent(intent, info)
        assertTrue(OemPermissionHelper.tryLaunchIntent(app, intent))
        assertTrue(shadowOf(app).nextStartedActivity.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }
}

package com.pelrito.agent.util

import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.util.Log

/**
 * Universal OEM permission helper.
 * Detects the device manufacturer and provides the correct Intent for
 * autostart / battery / background permissions where needed.
 */
object OemPermissionHelper {

    /**
     * Log tag shared by every warning from tryLaunchIntent.
     */
    private const val TAG = "OemPermissions"

    /**
     * One settings step to show the user. intent may be null, and tryLaunchIntent returns false
     * for null, so fallbackInstructions is the only route given for that step.
     */
    data class OemPermission(
        val name: String,
        val description: String,
        val intent: Intent?,
        val fallbackInstructions: String
    )

    /**
     * Lowercased with Kotlin's locale-independent lowercase() and trimmed, so every branch below
     * can match plain lowercase fragments whatever the case or padding of Build.MANUFACTURER.
     */
    fun getManufacturer(): String =
        Build.MANUFACTURER.lowercase().trim()

    /**
     * A null context is fine here because only emptiness matters, and whether the list is empty
     * depends on the manufacturer alone, not on the package name.
     */
    fun hasOemPermissions(): Boolean =
        getOemPermissions(null).isNotEmpty()

    /**
     * Returns an empty list for any manufacturer not matched below, never null.
     */
    fun getOemPermissions(context: Context?): List<OemPermission> {
        val m = getManufacturer()
        /**
         * Without a context the hard-coded package name goes into the app-info and battery
         * intents, so pass a context when the intents will be launched.
         */
        val pkg = context?.packageName ?: "com.pelrito.agent"

        /**
         * Branches are tested top to bottom with substring matching and the first hit wins. For
         * example, "xiaomi communications" lands in the Xiaomi branch. Keep this order in step
         * with getManufacturerLabel.
         */
        return when {
            m.contains("xiaomi") || m.contains("redmi") || m.contains("poco") ->
                getXiaomiPermissions(pkg)
            m.contains("samsung") ->
                getSamsungPermissions(pkg)
            m.contains("huawei") || m.contains("honor") ->
                getHuaweiPermissions(pkg)
            m.contains("oppo") || m.contains("realme") ->
                getOppoPermissions(pkg)
            m.contains("vivo") ->
                getVivoPermissions(pkg)
            m.contains("oneplus") ->
                getOnePlusPermissions(pkg)
            m.contains("asus") ->
                getAsusPermissions(pkg)
            m.contains("meizu") ->
                getMeizuPermissions(pkg)
            m.contains("lenovo") ->
                getLenovoPermissions(pkg)
            m.contains("nokia") ->
                getNokiaPermissions(pkg)
            else -> emptyList() // Other manufacturers — no OEM permissions listed
        }
    }

    /**
     * Xiaomi / Redmi / POCO — MIUI
     */
    private fun getXiaomiPermissions(pkg: String): List<OemPermission> {
        val permissions = mutableListOf<OemPermission>()

        permissions.add(OemPermission(
            name = "Autostart",
            description = "Allow PelriTo to start automatically",
            intent = createIntent("com.miui.securitycenter", "com.miui.permcenter.autostart.AutoStartManagementActivity"),
            fallbackInstructions = "Settings → Apps → Manage apps → PelriTo → Autostart → Enable"
        ))

        permissions.add(OemPermission(
            name = "Background popup",
            description = "Allow PelriTo to show lock screen while in background",
            intent = createAppInfoIntent(pkg)
                ?: createIntent("com.miui.securitycenter", "com.miui.permcenter.permissions.PermissionsEditorActivity"),
            fallbackInstructions = "Settings → Apps → Manage apps → PelriTo → Other permissions → Display pop-up windows while running in the background → Enable"
        ))

        permissions.add(OemPermission(
            name = "Lock screen display",
            description = "Allow PelriTo to show on lock screen",
            intent = createAppInfoIntent(pkg),
            fallbackInstructions = "Settings → Apps → Manage apps → PelriTo → Other permissions → Show on Lock screen → Enable"
        ))

        permissions.add(OemPermission(
            name = "Battery saver",
            description = "Set battery saver to No restrictions",
            intent = createIntent("com.miui.powerkeeper", "com.miui.powerkeeper.ui.HiddenAppsConfigActivity")
                ?: createBatteryIntent(pkg),
            fallbackInstructions = "Settings → Apps → Manage apps → PelriTo → Battery saver → No restrictions"
        ))

        return permissions
    }

    /**
     * Samsung — One UI / Auto Blocker (API 34+)
     */
    private fun getSamsungPermissions(pkg: String): List<OemPermission> {
        val permissions = mutableListOf<OemPermission>()

        // The Auto Blocker entry is added only on SDK 34 and above. Older Samsung devices get the
        // sleeping-apps entry alone.
        if (Build.VERSION.SDK_INT >= 34) {
            permissions.add(OemPermission(
                name = "Auto Blocker",
                description = "Disable Auto Blocker to allow app installation",
                intent = createIntent("com.samsung.android.packageinstaller",
                    "com.samsung.android.packageinstaller.setting.SettingsActivity")
                    ?: Intent(Settings.ACTION_SECURITY_SETTINGS),
                fallbackInstructions = "Settings → Security and privacy → Auto Blocker → Turn off"
            ))
        }

        permissions.add(OemPermission(
            name = "Sleeping apps",
            description = "Remove PelriTo from sleeping apps list",
            intent = createIntent("com.samsung.android.lool", "com.samsung.android.sm.battery.ui.BatteryActivity")
                ?: Intent("android.settings.BATTERY_SAVER_SETTINGS"),
            fallbackInstructions = "Settings → Battery → Background usage limits → Never sleeping apps → Add PelriTo"
        ))

        return permissions
    }

    /**
     * Huawei / Honor
     */
    private fun getHuaweiPermissions(pkg: String): List<OemPermission> {
        return listOf(
            OemPermission(
                name = "App launch",
                description = "Set PelriTo to manual management (all toggles on)",
                intent = createIntent("com.huawei.systemmanager", "com.huawei.systemmanager.startupmgr.ui.StartupNormalAppListActivity")
                    ?: createIntent("com.huawei.systemmanager", "com.huawei.systemmanager.optimize.process.ProtectActivity"),
                fallbackInstructions = "Settings → Battery → App launch → PelriTo → Manage manually → Enable all 3 toggles (Auto-launch, Secondary launch, Run in background)"
            ),
            OemPermission(
                name = "Power-intensive apps",
                description = "Don't restrict PelriTo in power settings",
                intent = Intent(Settings.ACTION_BATTERY_SAVER_SETTINGS),
                fallbackInstructions = "Settings → Battery → Power-intensive apps → Allow PelriTo"
            )
        )
    }

    /**
     * OPPO / Realme — ColorOS
     */
    private fun getOppoPermissions(pkg: String): List<OemPermission> {
        return listOf(
            OemPermission(
                name = "Autostart",
                description = "Allow PelriTo to start automatically",
                intent = createIntent("com.coloros.safecenter", "com.coloros.safecenter.startupapp.StartupAppListActivity")
                    ?: createIntent("com.oppo.safe", "com.oppo.safe.permission.startup.StartupAppListActivity"),
                fallbackInstructions = "Settings → App management → Startup manager → Allow PelriTo"
            ),
            OemPermission(
                name = "Background running",
                description = "Allow PelriTo to run in the background",
                intent = createAppInfoIntent(pkg),
                fallbackInstructions = "Settings → Battery → PelriTo → Allow background activity"
            )
        )
    }

    /**
     * Vivo
     */
    private fun getVivoPermissions(pkg: String): List<OemPermission> {
        return listOf(
            OemPermission(
                name = "Autostart",
                description = "Allow PelriTo to autostart",
                intent = createIntent("com.iqoo.secure", "com.iqoo.secure.ui.phoneoptimize.AddWhiteListActivity")
                    ?: createIntent("com.vivo.permissionmanager", "com.vivo.permissionmanager.activity.BgStartUpManagerActivity"),
                fallbackInstructions = "Settings → Battery → Background power consumption management → PelriTo → Don't restrict"
            ),
            OemPermission(
                name = "Background popup",
                description = "Allow background popups for lock screen",
                intent = createAppInfoIntent(pkg),
                fallbackInstructions = "Settings → More settings → Permissions → Floating windows → PelriTo → Allow"
            )
        )
    }

    /**
     * OnePlus
     */
    private fun getOnePlusPermissions(pkg: String): List<OemPermission> {
        return listOf(
            OemPermission(
                name = "Battery optimization",
                description = "Don't optimize PelriTo",
                intent = createBatteryIntent(pkg),
                fallbackInstructions = "Settings → Battery → Battery Optimization → PelriTo → Don't optimize"
            ),
            OemPermission(
                name = "Auto-launch",
                description = "Allow auto-launch for PelriTo",
                intent = createIntent("com.oneplus.security", "com.oneplus.security.chainlaunch.view.ChainLaunchAppListActivity"),
                fallbackInstructions = "Settings → Apps → App management → PelriTo → Auto-launch → Allow"
            )
        )
    }

    /**
     * ASUS
     */
    private fun getAsusPermissions(pkg: String): List<OemPermission> {
        return listOf(
            OemPermission(
                name = "Auto-start manager",
                description = "Allow PelriTo to autostart",
                intent = createIntent("com.asus.mobilemanager", "com.asus.mobilemanager.autostart.AutoStartActivity"),
                fallbackInstructions = "Settings → Power management → Auto-start manager → Enable PelriTo"
            )
        )
    }

    /**
     * Meizu
     */
    private fun getMeizuPermissions(pkg: String): List<OemPermission> {
        return listOf(
            OemPermission(
                name = "Autostart",
                description = "Allow PelriTo to autostart",
                intent = createIntent("com.meizu.safe", "com.meizu.safe.security.SHOW_APPSEC"),
                fallbackInstructions = "Settings → Security → Permissions → PelriTo → Allow autostart"
            )
        )
    }

    /**
     * Lenovo
     */
    private fun getLenovoPermissions(pkg: String): List<OemPermission> {
        return listOf(
            OemPermission(
                name = "Background protection",
                description = "Protect PelriTo from being killed",
                intent = createIntent("com.lenovo.security", "com.lenovo.security.purebackground.PureBackgroundActivity"),
                fallbackInstructions = "Settings → Battery manager → Background app management → PelriTo → Allow"
            )
        )
    }

    /**
     * Nokia — Evenwell DuraSpeed battery manager
     */
    private fun getNokiaPermissions(pkg: String): List<OemPermission> {
        return listOf(
            OemPermission(
                name = "DuraSpeed",
                description = "Allow PelriTo in DuraSpeed",
                intent = createIntent("com.evenwell.powersaving.g3",
                    "com.evenwell.powersaving.g3.exception.PowerSaverExceptionActivity"),
                fallbackInstructions = "Settings → Battery → DuraSpeed → PelriTo → Allow"
            )
        )
    }

    fun getManufacturerLabel(): String {
        val m = getManufacturer()
        // Same branch order and fragments as getOemPermissions, so the label always names the
        // group whose permissions were listed.
        return when {
            m.contains("xiaomi") || m.contains("redmi") || m.contains("poco") -> "Xiaomi/Redmi"
            m.contains("samsung") -> "Samsung"
            m.contains("huawei") || m.contains("honor") -> "Huawei/Honor"
            m.contains("oppo") || m.contains("realme") -> "OPPO/Realme"
            m.contains("vivo") -> "Vivo"
            m.contains("oneplus") -> "OnePlus"
            m.contains("asus") -> "ASUS"
            m.contains("meizu") -> "Meizu"
            m.contains("lenovo") -> "Lenovo"
            m.contains("nokia") -> "Nokia"
            else -> Build.MANUFACTURER
        }
    }

    /** Try to launch an intent if an activity resolves it, return true if it was started */
    fun tryLaunchIntent(context: Context, intent: Intent?): Boolean {
        if (intent == null) return false
        try {
            // NEW_TASK lets this start from a non-Activity context such as a service or the
            // application. The flag is added to the caller's Intent object itself.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
            // Resolving first turns "no such settings screen on this device" into a false return
            // instead of an ActivityNotFoundException.
            val resolved = intent.resolveActivity(context.packageManager)
            if (resolved != null) {
                context.startActivity(intent)
                return true
            } else {
                Log.w(TAG, "No activity found for intent: ${intent.component ?: intent.action}")
            }
        } catch (e: Exception) {
            Log.w(TAG, "Failed to launch OEM settings: ${e.message}")
        }
        return false
    }

    /**
     * Only builds an explicit component Intent. Whether that activity exists is checked later, in
     * tryLaunchIntent.
     */
    private fun createIntent(packageName: String, className: String): Intent? {
        return try {
            Intent().apply {
                component = ComponentName(packageName, className)
            }
        } catch (_: Exception) { null }
    }

    private fun createAppInfoIntent(packageName: String): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            // ACTION_APPLICATION_DETAILS_SETTINGS expects a "package:" URI naming the app whose
            // details page opens.
            data = Uri.parse("package:$packageName")
        }
    }

    private fun createBatteryIntent(packageName: String): Intent {
        // The platform honours this action only for apps holding
        // REQUEST_IGNORE_BATTERY_OPTIMIZATIONS. It opens a dialog for the named package.
        return Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
            data = Uri.parse("package:$packageName")
        }
    }
}

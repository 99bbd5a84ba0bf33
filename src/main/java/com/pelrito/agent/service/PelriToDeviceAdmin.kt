package com.pelrito.agent.service

import android.app.admin.DeviceAdminReceiver

/**
 * The device admin that onboarding asks the user to activate. While it is active the app can't be
 * uninstalled without deactivating it first.
 */
class PelriToDeviceAdmin : DeviceAdminReceiver()

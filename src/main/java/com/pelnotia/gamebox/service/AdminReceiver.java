package com.pelnotia.gamebox.service;

import android.app.admin.DeviceAdminReceiver;

/**
 * Device admin component that PackageInstallReceiver names when it delegates certificate
 * installation to a white-listed app.
 */
public class AdminReceiver extends DeviceAdminReceiver {
}

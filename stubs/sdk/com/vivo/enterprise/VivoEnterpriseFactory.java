/* Stand-in for vivo's enterprise SDK (com.vivo.enterprise), which no registry here serves: this
   host is no vivo device, so no device admin can be set (setVivoAdmin answers false). */
package com.vivo.enterprise;

import android.content.ComponentName;

public class VivoEnterpriseFactory {
    private static final AdminManager ADMIN_MANAGER = new AdminManager();

    public static AdminManager getAdminManager() {
        return ADMIN_MANAGER;
    }

    public static class AdminManager {

        public boolean setVivoAdmin(ComponentName admin) {
            return false;
        }
    }
}

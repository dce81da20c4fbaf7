package ir.privavel.map.utils;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

public class PermissionHelper {

    private final Activity activity;

    public PermissionHelper(final Activity activity) {
        this.activity = activity;
    }

    /**
     * Request any permissions that have not been granted yet!
     * @param permissions array of permissions
     * @param requestCode request-code for permission callback
     * @return true if all permission have been granted already.
     */
    public boolean requestPermissions(String[] permissions, int requestCode )
    {
        // An empty array returns true without prompting.
        if (permissions.length > 0) {
            List<String> permissionsToRequest = new ArrayList<>();
            int permissionCheckResult = PackageManager.PERMISSION_GRANTED;

            for (int i = 0; i < permissions.length; i++) {
                permissionCheckResult = ContextCompat.checkSelfPermission(activity, permissions[i]);
                if (permissionCheckResult != PackageManager.PERMISSION_GRANTED)
                    permissionsToRequest.add(permissions[i]);
            }
            if (!permissionsToRequest.isEmpty()) {
                // Only the missing permissions are requested. The answer arrives later in the
                // activity's onRequestPermissionsResult with this requestCode, so false means
                // pending, not denied.
                ActivityCompat.requestPermissions(activity, permissionsToRequest.toArray(new String[permissionsToRequest.size()]),
                        requestCode);
                return false;
            }
        }
        return true;
    }

    /**
     * @param permissions array of permissions
     * @return true if all the permission have been granted already
     */
    public boolean hasPermissions(String[] permissions) {
        // Same check as requestPermissions, but never prompts the user.
        if (permissions.length > 0) {
            List<String> permissionsToRequest = new ArrayList<>();
            int permissionCheckResult = PackageManager.PERMISSION_GRANTED;

            for (int i = 0; i < permissions.length; i++) {
                permissionCheckResult = ContextCompat.checkSelfPermission(activity, permissions[i]);
                if (permissionCheckResult != PackageManager.PERMISSION_GRANTED)
                    permissionsToRequest.add(permissions[i]);
            }
            if (!permissionsToRequest.isEmpty())
                return false;
        }
        return true;
    }

}

/*
 * Checks for and requests the contacts permissions as one pair for a given activity.
 */
package ringtone.com.jainringtones;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class PermissionHelper {

    public static boolean hasContactsPermission(Activity activity) {
        // Returns true if either permission is granted, so one of the two is enough.
        return ContextCompat.checkSelfPermission(activity, Manifest.permission.READ_CONTACTS) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(activity, Manifest.permission.WRITE_CONTACTS) == PackageManager.PERMISSION_GRANTED;
    }

    public static void requestContactsPermission(Activity activity) {
        // The request code 2 is the value the activity's permission-result callback receives for
        // this request.
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_CONTACTS, Manifest.permission.WRITE_CONTACTS}, 2);
    }
}

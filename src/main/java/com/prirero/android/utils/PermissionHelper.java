/*
 * Asks Android for runtime permissions and reports the outcome through a callback.
 * ensurePermissions checks each permission against the application context and calls onGranted at
 * once if all are held. If some are missing and no FragmentActivity is on screen, it reports them
 * declined without asking. Otherwise it adds a headless RequestFragment, which launches the system
 * request in onCreate, marks each requested permission as asked in SharedPreferences, reports, and
 * removes itself. Those asked flags feed getPermissionStatus and the never-ask-again checks.
 */
package com.prirero.android.utils;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.prirero.android.PrireRoApplication;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Runtime permissions: asks for the missing ones on the activity on screen and reports the outcome.
 * A declined permission is listed under true when Android won't ask for it again (the user chose
 * "don't ask again"), else under false.
 */
public final class PermissionHelper {

    /**
     * SharedPreferences file whose keys are Android permission strings; true means RequestFragment
     * has requested that permission at least once.
     */
    private static final String PREFS = "permission_helper";
    private static final String FRAGMENT_TAG = "permission_request";

    /**
     * One method is called per ensurePermissions call, except when the system recreates the
     * fragment: then neither is called.
     */
    public interface PermissionRequestCallback {
        /**
         * @param declined both keys are present: true lists the permissions Android won't ask for
         *                 again, false the others
         */
        void onDeclined(HashMap<Boolean, List<String>> declined);

        /**
         * Called either at once on the caller's thread or after the system dialog, once every
         * requested permission is held.
         */
        void onGranted();
    }

    /**
     * The permissions an app script can ask for by name.
     */
    public enum PermissionType {
        /**
         * Maps to two Android permissions, so LOCATION is "granted" only when both are held.
         */
        LOCATION("location", Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION),
        CAMERA("camera", Manifest.permission.CAMERA),
        MICROPHONE("microphone", Manifest.permission.RECORD_AUDIO),
        STORAGE("storage", Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
        /**
         * Has no Android permissions, so getPermissionStatus gives "not_determined" and
         * neverAskAgain gives false.
         */
        UNDEFINED("");

        private final String prireRoName;
        private final String[] androidPermissions;

        PermissionType(String prireRoName, String... androidPermissions) {
            this.prireRoName = prireRoName;
            this.androidPermissions = androidPermissions;
        }

        public String[] getAndroidPermissions() {
            return androidPermissions;
        }

        /**
         * Matches script names ignoring case, so "Camera" gives CAMERA. UNDEFINED is skipped in
         * the loop, so it comes back only as the fallback for unknown or null names.
         */
        public static PermissionType fromPrireRoPermissionString(String name) {
            for (PermissionType type : values()) {
                if (type != UNDEFINED && type.prireRoName.equalsIgnoreCase(name)) return type;
            }
            return UNDEFINED;
        }
    }

    private PermissionHelper() {
    }

    /**
     * Calls onGranted at once when every permission is held, else asks for the missing ones.
     */
    public static void ensurePermissions(PermissionRequestCallback callback, String... permissions) {
        Context app = PrireRoApplication.getInstance();
        List<String> missing = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(app, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        // This branch is also taken when no permissions are passed, so an empty request counts as
        // granted.
        if (missing.isEmpty()) {
            callback.onGranted();
            return;
        }
        Activity activity = PrireRoApplication.getInstance().getCurrentActivity();
        // Nothing is asked here, so the asked flags stay unchanged. With a null activity, a
        // missing permission goes under true only if it was requested before.
        if (!(activity instanceof FragmentActivity)) {
            callback.onDeclined(declined(null, missing));
            return;
        }
        // The request is set through fields rather than fragment arguments, so a fragment the
        // system recreates has null permissions; onCreate handles that case.
        RequestFragment fragment = new RequestFragment();
        fragment.permissions = missing.toArray(new String[0]);
        fragment.callback = callback;
        ((FragmentActivity) activity).getSupportFragmentManager().beginTransaction()
                .add(fragment, FRAGMENT_TAG).commitAllowingStateLoss();
    }

    /**
     * "granted", "declined" once asked for, else "not_determined".
     */
    public static String getPermissionStatus(PermissionType type) {
        Context app = PrireRoApplication.getInstance();
        // granted starts true only when the type has permissions, and each one must then be held.
        // Example: LOCATION with fine held, coarse not held and coarse asked before gives
        // "declined".
        boolean granted = type.getAndroidPermissions().length > 0;
        boolean asked = false;
        for (String permission : type.getAndroidPermissions()) {
            granted &= ContextCompat.checkSelfPermission(app, permission) == PackageManager.PERMISSION_GRANTED;
            asked |= prefs().getBoolean(permission, false);
        }
        return granted ? "granted" : asked ? "declined" : "not_determined";
    }

    /**
     * Whether Android won't show the request again: it was declined with "don't ask again".
     */
    public static boolean neverAskAgain(PermissionType type) {
        // The current activity may be null; isNeverAskAgain then decides from the asked flag and
        // the grant state alone.
        Activity activity = PrireRoApplication.getInstance().getCurrentActivity();
        // Returns true as soon as any one of the type's permissions is blocked.
        for (String permission : type.getAndroidPermissions()) {
            if (isNeverAskAgain(activity, permission)) return true;
        }
        return false;
    }

    public static void openAppSettings() {
        Context app = PrireRoApplication.getInstance();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, Uri.fromParts("package", app.getPackageName(), null));
        // NEW_TASK is needed because the activity is started from the application context rather
        // than from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        app.startActivity(intent);
    }

    /**
     * shouldShowRequestPermissionRationale is also false for a permission never asked, so the
     * asked flag is what separates that case from "don't ask again". The permission must also
     * still be denied.
     */
    private static boolean isNeverAskAgain(@Nullable Activity activity, String permission) {
        return prefs().getBoolean(permission, false)
                && ContextCompat.checkSelfPermission(PrireRoApplication.getInstance(), permission) != PackageManager.PERMISSION_GRANTED
                && (activity == null || !ActivityCompat.shouldShowRequestPermissionRationale(activity, permission));
    }

    /**
     * Both keys are always present, and each permission goes into exactly one list. Empty input
     * gives two empty lists.
     */
    static HashMap<Boolean, List<String>> declined(@Nullable Activity activity, List<String> permissions) {
        HashMap<Boolean, List<String>> declined = new HashMap<>();
        declined.put(true, new ArrayList<>());
        declined.put(false, new ArrayList<>());
        for (String permission : permissions) {
            declined.get(isNeverAskAgain(activity, permission)).add(permission);
        }
        return declined;
    }

    private static SharedPreferences prefs() {
        return PrireRoApplication.getInstance().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /**
     * Asks for the permissions once started, reports the result and removes itself.
     */
    public static class RequestFragment extends Fragment {

        /**
         * Set by ensurePermissions before the fragment is committed; these values are lost if the
         * system recreates the fragment.
         */
        String[] permissions;
        PermissionRequestCallback callback;

        /**
         * Registered in a field initializer so the launcher exists before the fragment is created,
         * as the Activity Result API requires.
         */
        private final ActivityResultLauncher<String[]> launcher = registerForActivityResult(
                new ActivityResultContracts.RequestMultiplePermissions(), this::onResult);

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            // In this case the callback is never called.
            if (permissions == null) {
                // Recreated by the system without its request: nothing to ask for.
                getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
                return;
            }
            launcher.launch(permissions);
        }

        private void onResult(Map<String, Boolean> results) {
            // Marks every requested permission as asked, granted or not, so the declined() call
            // below sees each one as asked.
            SharedPreferences.Editor editor = prefs().edit();
            List<String> refused = new ArrayList<>();
            for (String permission : permissions) {
                editor.putBoolean(permission, true);
                // A permission missing from results counts as refused.
                if (!Boolean.TRUE.equals(results.get(permission))) refused.add(permission);
            }
            // apply updates the in-memory preferences at once, so declined() reads the new flags
            // even before the disk write ends.
            editor.apply();
            if (refused.isEmpty()) {
                callback.onGranted();
            } else {
                // getActivity may be null if the fragment is detached; the rationale check is then
                // skipped.
                callback.onDeclined(declined(getActivity(), refused));
            }
            // Removes itself after reporting, so each fragment serves exactly one request.
            getParentFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}

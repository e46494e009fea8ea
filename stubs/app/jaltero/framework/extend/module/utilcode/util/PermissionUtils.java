// Stand-in for utilcode's PermissionUtils (eeui's bundled utilcode is not served): asks the user for runtime permissions.
package app.jaltero.framework.extend.module.utilcode.util;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Process;
import android.provider.Settings;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.jaltero.framework.ui.eeui;

public class PermissionUtils {
    public interface OnRationaleListener {
        void rationale(ShouldRequest shouldRequest);
    }

    public interface ShouldRequest {
        void again(boolean again);
    }

    public interface FullCallback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied);
    }

    private static final String STORAGE_GROUP = "android.permission-group.STORAGE";
    private static PermissionUtils pending;

    private final List<String> permissions = new ArrayList<>();
    private OnRationaleListener rationale;
    private FullCallback callback;

    /** Permissions or permission groups (android.permission-group.STORAGE: read and write storage). */
    public static PermissionUtils permission(String... permissions) {
        PermissionUtils utils = new PermissionUtils();
        // Only the storage group is expanded, into read and write external storage. Any other
        // group name, such as a camera or location group, is kept as one permission string and
        // checked as it is. Utilcode's PermissionUtils instead expands every group it defines into
        // that group's member permissions.
        for (String p : permissions) {
            if (STORAGE_GROUP.equals(p)) {
                utils.permissions.addAll(Arrays.asList(android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.WRITE_EXTERNAL_STORAGE));
            } else {
                utils.permissions.add(p);
            }
        }
        return utils;
    }

    public PermissionUtils rationale(OnRationaleListener listener) {
        rationale = listener;
        return this;
    }

    public PermissionUtils callback(FullCallback callback) {
        this.callback = callback;
        return this;
    }

    /** Reports at once when all are granted; otherwise asks the user from a transparent screen. */
    public void request() {
        Context app = eeui.getApplication();
        if (denied(app).isEmpty()) {
            report(null);
            return;
        }
        pending = this;
        app.startActivity(new Intent(app, PermissionActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

    private List<String> denied(Context context) {
        List<String> denied = new ArrayList<>();
        for (String p : permissions) {
            if (context.checkPermission(p, Process.myPid(), Process.myUid()) != PackageManager.PERMISSION_GRANTED) {
                denied.add(p);
            }
        }
        return denied;
    }

    private void report(Activity activity) {
        List<String> denied = denied(eeui.getApplication());
        List<String> granted = new ArrayList<>(permissions);
        granted.removeAll(denied);
        if (callback == null) {
            return;
        }
        if (denied.isEmpty()) {
            callback.onGranted(granted);
            return;
        }
        List<String> deniedForever = new ArrayList<>();
        for (String p : denied) {
            if (activity != null && !ActivityCompat.shouldShowRequestPermissionRationale(activity, p)) {
                deniedForever.add(p);
            }
        }
        callback.onDenied(deniedForever, denied);
    }

    public static void showRationaleDialog(Context context, final ShouldRequest shouldRequest, String name) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage("需要" + name + "权限才能继续，是否授权？")
                .setPositiveButton("授权", (dialog, which) -> shouldRequest.again(true))
                .setNegativeButton("取消", (dialog, which) -> shouldRequest.again(false))
                .setCancelable(false)
                .show();
    }

    public static void showOpenAppSettingDialog(final Context context, String name) {
        new AlertDialog.Builder(context)
                .setTitle("权限申请")
                .setMessage(name + "权限已被拒绝，请在应用设置中开启")
                .setPositiveButton("去设置", (dialog, which) -> context.startActivity(
                        new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                                Uri.parse("package:" + context.getPackageName())).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)))
                .setNegativeButton("取消", null)
                .show();
    }

    /** The transparent screen the system permission dialog is asked from. */
    public static class PermissionActivity extends Activity {
        private PermissionUtils request;

        @Override
        protected void onCreate(Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            request = pending;
            pending = null;
            if (request == null) {
                finish();
                return;
            }
            final String[] asked = request.denied(this).toArray(new String[0]);
            boolean explain = false;
            for (String p : asked) {
                explain |= ActivityCompat.shouldShowRequestPermissionRationale(this, p);
            }
            if (explain && request.rationale != null) {
                request.rationale.rationale(again -> {
                    if (again) {
                        ActivityCompat.requestPermissions(this, asked, 1);
                    } else {
                        request.report(this);
                        finish();
                    }
                });
            } else {
                ActivityCompat.requestPermissions(this, asked, 1);
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            request.report(this);
            finish();
        }
    }
}

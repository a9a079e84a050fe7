package com.pridatra.media.base;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.pridatra.media.base.fragment.BaseFragment;

import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

/**
 * An activity that hosts a stack of fragments in one container, hands back presses to the top
 * fragment and asks for the storage permissions.
 */
public abstract class BaseActivity extends AppCompatActivity implements EasyPermissions.PermissionCallbacks {

    public static final int REQUEST_STORAGE = 1003;

    /** The id of the container the fragments are added to. */
    public abstract int getFragmentContainerId();

    /** Called once the storage permissions are held. */
    public abstract void onStorageReady();

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(getFragmentContainerId());
        setContentView(container);
    }

    public void requestStoragePermission() {
        if (EasyPermissions.hasPermissions(this, MyApplication.REQUIRED_PERMISSIONS)) {
            onStorageReady();
        } else {
            EasyPermissions.requestPermissions(this, "需要存储权限来保存视频", REQUEST_STORAGE,
                    MyApplication.REQUIRED_PERMISSIONS);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        EasyPermissions.onRequestPermissionsResult(requestCode, permissions, grantResults, this);
    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {
        if (requestCode == REQUEST_STORAGE
                && EasyPermissions.hasPermissions(this, MyApplication.REQUIRED_PERMISSIONS)) {
            onStorageReady();
        }
    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        Fragment top = manager.findFragmentById(getFragmentContainerId());
        if (top instanceof BaseFragment) {
            ((BaseFragment) top).onBackPressed();
        } else {
            super.onBackPressed();
        }
    }
}

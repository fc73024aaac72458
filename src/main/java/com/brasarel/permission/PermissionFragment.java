/*
 * Requests runtime permissions through a fragment with no view, attached to the given activity.
 * newInstance stores the permission list and request code 110 in the arguments. request adds the
 * fragment, and onActivityCreated asks the system. onRequestPermissionsResult calls onGranted when
 * nothing was denied, then removes the fragment.
 */
package com.brasarel.permission;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;

import java.util.ArrayList;

/**
 * 功能：实现免dialog申请权限
 */
public final class PermissionFragment extends Fragment {
	/**
	 * 权限结果回调接口
	 */
	private PermissionCallback callback;

	public static PermissionFragment newInstance(ArrayList<String> permissions) {
		PermissionFragment fragment = new PermissionFragment();
		Bundle bundle = new Bundle();
		bundle.putInt("request_code", 110);
		bundle.putStringArrayList("request_permissions", permissions);
		fragment.setArguments(bundle);
		return fragment;
	}

	/**
	 * 初始化处理入口
	 * @param cb
	 */
	public final void request(Activity activity, PermissionCallback cb) {
		// The callback lives only in this field, so a fragment recreated by the system has none
		// and just removes itself when the result arrives.
		this.callback = cb;
		activity.getFragmentManager().beginTransaction().add(this, activity.getClass().getName()).commit();
	}

	@Override
	public final void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		ArrayList<String> permissions = getArguments().getStringArrayList("request_permissions");
		// Below API 23, or with an empty list, nothing is requested, so no result arrives and the
		// fragment stays attached.
		if (permissions != null && permissions.size() != 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			requestPermissions(permissions.toArray(new String[permissions.size()]), getArguments().getInt("request_code"));
		}
	}

	@Override
	public final void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
		if (callback != null) {
			if (requestCode == 110 && permissions.length > 0) {
				ArrayList<String> deniedList = new ArrayList<>();
				for (int i = 0; i < permissions.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						deniedList.add(permissions[i]);
					}
				}
				if (deniedList.size() > 0) {
					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M ||
							shouldShowRequestPermissionRationale(deniedList.get(0))) {
					} else {
					}
				}else{
					callback.onGranted();
				}
			}
		}
		getFragmentManager().beginTransaction().remove(this).commit();
	}
}

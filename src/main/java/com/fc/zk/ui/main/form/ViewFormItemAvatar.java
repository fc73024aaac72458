/*
 * Shows a labelled avatar image in a form and, on tap, opens the gallery for a new one once
 * storage permission is confirmed. On Android versions before runtime permissions, or when the
 * permission is already granted, the gallery opens straight away; otherwise only the missing
 * permission is requested through PermissionFragment with the same callback. setData shows the
 * default icon, then replaces it with the bitmap loaded from the given path if one loads.
 * setAvatar sets a bitmap directly.
 */
package com.fc.zk.ui.main.form;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Build;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fc.zk.R;
import com.brasarel.base.Constants;
import com.brasarel.permission.PermissionCallback;
import com.brasarel.permission.PermissionFragment;
import com.brasarel.util2.BitmapUtils;

import java.util.ArrayList;

public class ViewFormItemAvatar extends RelativeLayout
{
	Context context;

	private TextView labelView;

	private ImageView avatarView;

	/**
	 * Avatar row: clicking picks an image from the gallery, and the result goes back to the
	 * FormActivity under Constants.PICK_IMAGE.
	 */
	public ViewFormItemAvatar(Context context)
	{
		super(context);
		this.context = context;
		LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		inflater.inflate(R.layout.view_form_item_avatar, this);

		findViewById(R.id.item).setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				pickImageFile((FormActivity) ViewFormItemAvatar.this.context);
			}
		});

		labelView = (TextView) findViewById(R.id.label);
		avatarView = (ImageView) findViewById(R.id.avatar);
	}

	private void pickImageFile(final FormActivity activity)
	{
		// WRITE_EXTERNAL_STORAGE is the only permission checked before the gallery opens.
		String[] permissions = {"android.permission.WRITE_EXTERNAL_STORAGE"};
		PermissionCallback callback = new PermissionCallback()
		{
			@Override
			public void onGranted()
			{
				// 进入相册
				try
				{
					Intent intent = new Intent(Intent.ACTION_PICK, null);
					intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
					// Started on the activity so the result reaches FormActivity; if no app can
					// handle the pick, a toast is shown instead.
					activity.startActivityForResult(Intent.createChooser(intent, "选择图片"), Constants.PICK_IMAGE);
				}
				catch (ActivityNotFoundException ex)
				{
					Toast.makeText(activity, "很抱歉，无法打开相册", Toast.LENGTH_LONG).show();
				}
			}
		};
		// Below Android 6.0 permissions are granted at install, so the gallery opens without a
		// check.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
		{
			callback.onGranted();
		}
		else
		{
			// Split the permissions into granted and still missing ones
			ArrayList<String> granted = new ArrayList<String>();
			ArrayList<String> denied = new ArrayList<String>();
			for (String permission : permissions)
			{
				Context appContext = activity.getApplicationContext();
				// A permission counts as granted unless checkSelfPermission reports otherwise.
				if (!(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
						&& appContext.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED))
				{
					granted.add(permission);
				}
				else
				{
					denied.add(permission);
				}
			}
			// Nothing is missing, so no request dialog is shown.
			if (denied.size() == 0)
			{
				callback.onGranted();
			}
			else
			{
				PermissionFragment.newInstance(denied).request(activity, callback);
			}
		}
	}

	public void setData(String label, String path)
	{
		labelView.setText(label);
		// The default icon is set first so an empty path or a failed load doesn't leave an earlier
		// image on screen.
		avatarView.setImageResource(R.drawable.mine_icon_avatar);
		if (!TextUtils.isEmpty(path))
		{
			Bitmap bitmap = BitmapUtils.loadBitmap(path);
			if (bitmap != null)
			{
				avatarView.setImageBitmap(bitmap);
			}
		}
	}

	public void setAvatar(Bitmap b)
	{
		avatarView.setImageBitmap(b);
	}
}

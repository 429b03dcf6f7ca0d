/*
 * Receives audio shared from other apps. After storage permission is granted through
 * XXPermissions, each incoming intent, whether from onCreate or onNewIntent, goes to
 * ShareMusicContent. A returned path is saved as "ESound.LastMusic", shown with its cover art and
 * file name, and passed to the media scanner. Tapping the main view closes the screen.
 */
package com.IxneRel.Main;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.NorteTix.UQService.MusicUtils;
import com.RaldaTo.CAutoApp;
import com.IxneRel.Common.Preferences;
import com.IxneRel.ESound.ShareMusicContent;
import com.IxneRel.R;
import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.Permission;
import com.hjq.permissions.XXPermissions;

import java.io.File;
import java.util.List;

public class RecvContentActivity extends AppCompatActivity
{
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recvcontent);
		// 打印Activity启动信息
		Log.v("IxneRel", String.format("ContentShare StartupActivity onCreate"));

		findViewById(R.id.main).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		ReqPermission( getIntent() );
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		ReqPermission( intent );
	}
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	}
	void CheckContentShare(Intent intent) {
		Log.v("IxneRel", String.format("ContentShare onNewIntent"));
		// A null path means nothing was received, and the screen is left unchanged.
		String FullFileName = ShareMusicContent.get().receiveActionSend(intent, this);
		if( FullFileName != null )
		{
			Preferences.init(this);
			Preferences.saveString("ESound.LastMusic", FullFileName);

			TextView MusicName = (TextView)findViewById(R.id.musicname);
			ImageView ImageViewID = (ImageView)findViewById(R.id.thumb);
			Bitmap artBitmap = MusicUtils.ReadMetaBitmap(this, FullFileName);
			// The thumb changes only when the metadata yields a bitmap, and the name is shown only
			// when the file exists.
			if (artBitmap != null) {
				ImageViewID.setImageBitmap(artBitmap);
			}

			File file = new File(FullFileName );
			if( file.exists() )
			{
				MusicName.setText(file.getName());
			}
			// Registers the file with the media store as audio. No completion callback is given.
			MediaScannerConnection.scanFile(this, new String[]{FullFileName}, new String[]{"audio/*"}, null);
		}
	}
	/**
	 * The intent is final so that the callback handles the intent that triggered the request. A
	 * denial only shows a tip.
	 */
	void ReqPermission(final Intent intent) {
		XXPermissions.with(this)
				.permission(Permission.Group.STORAGE)
				.request(new OnPermissionCallback() {
					@Override
					public void onGranted(List<String> permissions, boolean all) {
						CheckContentShare(intent);
					}
					@Override
					public void onDenied(List<String> permissions, boolean never) {
						CAutoApp.Tips("没有权限，没法接收文件，点击返回");
					}
				});
	}
}

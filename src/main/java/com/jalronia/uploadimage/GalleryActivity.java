/*
 * Lets the user pick an image, turns it into a file path and passes that path to the static
 * listener set by UploadImageAPI.PickImage. onCreate warns about the network state and then opens
 * a content picker. onActivityResult looks the chosen URI up in the media store, stores the path
 * in imageURL and calls the listener. When the lookup returns no cursor it shows an alert instead.
 * The activity closes itself in every branch, either directly or through the alert's button.
 */
package com.jalronia.uploadimage;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.widget.Toast;

public class GalleryActivity extends Activity {
	private static final String TAG = "UploadImage";
	public static UploadImageAPI.PickImageListener pl;
	static String imageURL;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Shows a toast when no network is active, or suggests Wi-Fi when mobile data is
		// connected; it never blocks the picker.
		WifiAlert();
		Intent intent = new Intent();         
		intent.setType("image/*");         
		intent.setAction(Intent.ACTION_GET_CONTENT);         
		startActivityForResult(intent, 1);

	}

	protected void onActivityResult(int requestCode, int resultCode, Intent imageReturnedIntent) { 
		if(resultCode == RESULT_OK){  
			String picturePath = null;
			Uri selectedImage = imageReturnedIntent.getData();
			Log.e(TAG, "uri = " + selectedImage);

			try {
				String[] projection = { MediaStore.Images.Media.DATA };
				// Requests only the DATA column, which holds the file path. The request code is
				// not checked because only one request is ever made.
				Cursor cursor = managedQuery(selectedImage, projection, null, null, null);
				if (cursor != null) {
					cursor.moveToFirst();

					int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
					imageURL = cursor.getString(columnIndex);
					// pl must already be set; the listener runs before the activity finishes.
					pl.onPickImageComplete(imageURL);

				}else{
					alert(picturePath);
					// The activity stays for the dialog; its button closes both.
					return;
				}
			} catch (Exception e) {

			}
		}
		else {
			finish();
		}
		super.onActivityResult(requestCode, resultCode, imageReturnedIntent); 
		this.finish();
	}
	
	private void faildalert(){
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("图片上传失败，请稍后重试")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		})
		.create();
		dialog.show();
	}
	
	private void alert(String picturePath){
		Dialog dialog = new AlertDialog.Builder(this)
		.setTitle("提示")
		.setMessage("您选择的不是有效的图片")
		.setPositiveButton("确定", new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		})
		.create();
		dialog.show();
	}
	
	private void WifiAlert(){
		ConnectivityManager connMan = (ConnectivityManager) getSystemService(CONNECTIVITY_SERVICE);
		NetworkInfo mobile = connMan.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		// getNetworkInfo can return null on devices without mobile data; gprs then stays null and
		// only the no-network check can fire.
		NetworkInfo.State gprs = mobile == null ? null : mobile.getState();
		if(connMan.getActiveNetworkInfo() == null){
			Toast.makeText(this, "当前网络连接不可用,请稍后再试", Toast.LENGTH_SHORT).show();
		}else if(NetworkInfo.State.CONNECTED == gprs){
			Toast.makeText(this, "您正在使用移动数据网络，建议使用Wifi网络", Toast.LENGTH_SHORT).show();
		}	
	}

}

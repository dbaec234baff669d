/*
 * Static entry points for picking and uploading images. PickImage opens GalleryActivity and stores
 * the listener in that activity's static field. UploadImage sets FileUploadTask's static url and
 * listener, then runs a new task on the file path.
 */
package com.jalronia.uploadimage;

import android.content.Context;
import android.content.Intent;

public class UploadImageAPI {
	public interface PickImageListener {
		abstract void onPickImageComplete(String path);
	}

	public interface UploadImageListener {
		abstract void onUploadImageComplete(String imageurl);
	}

	public static void PickImage(Context c, PickImageListener pl) {
		Intent intent = new Intent();
		intent.setClass(c, GalleryActivity.class);
		c.startActivity(intent);

		GalleryActivity.pl = pl;
	}

	public static void UploadImage(Context c, String url, String fileUrl, UploadImageListener ul) {
		FileUploadTask.urlServer = url;
		FileUploadTask fileuploadtask = new FileUploadTask();
		fileuploadtask.context = c;
		FileUploadTask.ul = ul;
		fileuploadtask.execute(fileUrl);
	}
}

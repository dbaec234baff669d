/*
 * Background upload task: doInBackground takes the file path as its first parameter, writes one
 * multipart part named "uploadedfile" with the file's bytes, and returns the trimmed reply or
 * null. onPostExecute, on the main thread, passes a non-null reply to ul or shows a toast on
 * context. urlServer and ul are static and shared by every task, and are read only when each step
 * runs, so they must be set before execute; context must be set on each task.
 */
package com.jalronia.uploadimage;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Posts one image file to urlServer as multipart/form-data; the server's reply (the image's url)
 * goes to ul, a failure to the user as a toast.
 */
public class FileUploadTask extends AsyncTask<String, Void, String> {
	private static final String TAG = "UploadImage";
	/**
	 * Fixed delimiter written before the one part and, followed by "--", after it.
	 */
	private static final String BOUNDARY = "----FileUploadTaskBoundary7d93a2";
	public static String urlServer;
	public static UploadImageAPI.UploadImageListener ul;
	public Context context;

	@Override
	protected String doInBackground(String... params) {
		// Only params[0] is used. A missing file makes FileInputStream throw
		// FileNotFoundException, an IOException, so the user sees the toast.
		File file = new File(params[0]);
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(urlServer).openConnection();
			conn.setDoOutput(true);
			conn.setRequestMethod("POST");
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
			OutputStream out = conn.getOutputStream();
			// The part header is the boundary line, the disposition with the file name, the
			// content type and a blank line, each ending in CRLF as multipart requires.
			out.write(("--" + BOUNDARY + "\r\n"
					+ "Content-Disposition: form-data; name=\"uploadedfile\"; filename=\"" + file.getName() + "\"\r\n"
					+ "Content-Type: application/octet-stream\r\n\r\n").getBytes("UTF-8"));
			// copy closes the file stream but leaves out open for the closing boundary.
			copy(new FileInputStream(file), out);
			out.write(("\r\n--" + BOUNDARY + "--\r\n").getBytes("UTF-8"));
			out.close();
			// Reading the response code sends the request and waits for the server.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				Log.e(TAG, "upload refused: " + conn.getResponseCode());
				return null;
			}
			ByteArrayOutputStream reply = new ByteArrayOutputStream();
			copy(conn.getInputStream(), reply);
			// An empty 200 reply returns "", which is not null, so ul receives an empty string
			// rather than the toast being shown.
			return reply.toString("UTF-8").trim();
		} catch (IOException e) {
			Log.e(TAG, "upload failed", e);
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// ul must be set before a successful upload completes, since it is called without a check.
		if (result != null) {
			ul.onUploadImageComplete(result);
		} else {
			Toast.makeText(context, "图片上传失败，请稍后重试", Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Copies until read returns -1, then closes only the input; the caller owns out.
	 */
	private static void copy(InputStream in, OutputStream out) throws IOException {
		byte[] buf = new byte[8192];
		for (int n; (n = in.read(buf)) > 0;) {
			out.write(buf, 0, n);
		}
		in.close();
	}
}

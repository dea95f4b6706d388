/*
 * Downloads one URL with an HTTP GET on a background thread and saves the body under CellZ on
 * external storage, named by the "filename" entry of the request's post data. onPreExecute shows a
 * download notification first, so the later progress and result calls on NotificationHelper have a
 * notification to update. doInBackground copies the stream in 1 KB chunks and publishes percent
 * progress. It then sets the file and contentType fields, which onPostExecute reads on the main
 * thread to show either a completed or a failed notification.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common.network;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.selrelix.android.z048.worldchampionship.google.global.common.util.ComUtil;
import com.selrelix.android.z048.worldchampionship.google.global.common.util.WLog;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.SocketTimeoutException;
import java.util.HashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HttpContext;

public class FileDownloadTask extends AsyncTask<Object, Integer, Void> {

	Context context;

	private NotificationHelper mNotificationHelper;
	SharedPreferences settings;
	SharedPreferences.Editor editor;

	private static final String PREFERENCE_FILE = "preference";
	private static final String ISDOWNLOADED = "isdownloaded";

	/**
	 * 요청시 전달하는 reqType
	 */
	private int type;

	/**
	 * 요청시 전달하는 파라미터
	 */
	private String s_id;

	/**
	 * 다운로드한 파일 객체
	 */
	File file;

	/**
	 * 네트워크 managaer
	 */
	private NetworkManager networkManager;

	String contentType = "";

	public FileDownloadTask(Context ctx) {
		this.context = ctx;
		mNotificationHelper = new NotificationHelper(context);
	}

	protected void onPreExecute() {
		// Start Notification
		mNotificationHelper.createNotification();
	}

	@Override
	protected Void doInBackground(Object... params) {
		// Params must be a NetworkManager followed by a NetworkEntity, the order downloadVideo
		// uses; these casts sit outside the try, so any other order throws here.
		networkManager = (NetworkManager) params[0];
		NetworkEntity rUrl = (NetworkEntity) params[1];
		this.type = rUrl.type;

		try {
			HttpParams httpParameters = new BasicHttpParams();
			// Both limits are in milliseconds: ten seconds to connect, and ten seconds of silence
			// while reading.
			int timeoutConnection = 10000;
			int timeoutSocket = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

			DefaultHttpClient client = new DefaultHttpClient(httpParameters);

			String url = rUrl.url.toString();

			HttpGet httpGet = new HttpGet(url);

			WLog.d("AsyncNetworkExecutorGet URL", url);

			HttpContext localContext = new BasicHttpContext();
			HttpResponse response;
			try {
				response = client.execute(httpGet, localContext);
				
				response.getHeaders("content-length");

				HttpEntity resEntity = response.getEntity();
				InputStream input = resEntity.getContent();

				// The post data must be a map holding "filename"; without that key the name is
				// concatenated as the text null.
				HashMap<String, String> hashMap = (HashMap) rUrl.postData;

				// A reply without a content type keeps "".
				if (resEntity.getContentType() != null)
					this.contentType = resEntity.getContentType().getValue();

				// A negative value means the length is unknown, which the progress check below
				// handles.
				long lengthOfFile = resEntity.getContentLength();
				Log.d("FileDownloadTask", "Lenght of file: " + lengthOfFile);
				Log.d("FileDownloadTask", "hashMap.get(filename):" + hashMap.get("filename"));
				Log.d("FileDownloadTask", "url: " + url);

				ComUtil.mkdir(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellZ");
				OutputStream output = new FileOutputStream(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellZ/" + hashMap.get("filename"));

				byte data[] = new byte[1024];

				long total = 0;

				int count;
				// read returns -1 only at end of stream; each pass writes exactly the count of
				// bytes read, which may be fewer than 1024.
				while ((count = input.read(data)) != -1) {
					total += count;
					// Skipped for unknown or zero length to avoid dividing by zero; the product is
					// taken in long, so after 1024 of 2048 bytes the progress is 102400 / 2048 =
					// 50.
					if (lengthOfFile > 0)
						publishProgress((int) (total * 100 / lengthOfFile));

					output.write(data, 0, count);
				}

				output.flush();
				output.close();
				input.close();

				// file is set only after the whole body is written, so any exception before this
				// point leaves it null and onPostExecute reports failure.
				file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/CellZ/" + hashMap.get("filename"));
				Log.d("FileDownloadTask ", "file: " + file.getAbsolutePath());

				// The flag is written only after a completed download.
				settings = context.getSharedPreferences(PREFERENCE_FILE, Context.MODE_PRIVATE);
				editor = settings.edit();
				editor.putBoolean(ISDOWNLOADED, true);
				editor.commit();

			} catch (SocketTimeoutException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

		// The outcome travels in the file and contentType fields rather than in the return value.
		return null;
	}

	protected void onProgressUpdate(Integer... progress) {
		mNotificationHelper.progressUpdate(progress[0]);
	}

	protected void onPostExecute(Void result) {
		if (file != null) {
			mNotificationHelper.completed(Uri.fromFile(file), contentType);
		} else {
			mNotificationHelper.cancel();
		}
	}
}

/*
 * AsyncTask that sends an HTTP GET for a NetworkEntity and reports back to a NetworkManager on the
 * main thread. doInBackground takes the manager and the entity as params[0] and params[1] and
 * reads the whole body as UTF-8 text. It then judges the result by the JSON resultcode.
 * onPostExecute calls connectionDidSuccess with the raw body or connectionDidFail with a message.
 * The two steps share state only through fields, and an AsyncTask runs once, so each instance
 * carries one request.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common.network;

import android.os.AsyncTask;

import com.selrelix.android.z048.worldchampionship.google.global.common.util.WLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.BasicHttpContext;
import org.apache.http.protocol.HTTP;
import org.apache.http.protocol.HttpContext;
import org.json.JSONObject;

public class AsyncNetworkExecutorGet extends AsyncTask<Object, String, String> {
	private NetworkManager networkManager;
	private String result = null;
	
	private int type;
	private String responseSuccess;
	private String errorMessage;
	private boolean isSuccess = false;
	private String contentType;
	
	@Override
	protected String doInBackground(Object... params) {
		this.networkManager = (NetworkManager) params[0];
		NetworkEntity rUrl = (NetworkEntity) params[1];
		this.type = rUrl.type;
		
		try {
			
			HttpParams httpParameters = new BasicHttpParams();
			// Both timeouts are 10000 ms. A read that stalls past the socket timeout throws
			// SocketTimeoutException, which the timeout branch below catches.
			int timeoutConnection = 10000;
			HttpConnectionParams.setConnectionTimeout(httpParameters, timeoutConnection);
			int timeoutSocket = 10000;
			HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
			
			DefaultHttpClient client = new DefaultHttpClient(httpParameters);
			
			String url = rUrl.url.toString();
			HttpGet httpGet = new HttpGet(url);
			WLog.d("AsyncNetworkExecutorGet URL", url);
			
	    	HttpResponse response;
			
			try {
				HttpContext localContext = new BasicHttpContext();
		   		response = client.execute(httpGet, localContext);
		    	
		    	Header[] headers = response.getHeaders("Content-Type");
		    	// When several Content-Type headers arrive, the last one is kept.
		    	for (Header h : headers) {
		    		contentType = h.getValue();
		    	}
		    	
		    	HttpEntity resEntity = response.getEntity();
				
				InputStream is = resEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, HTTP.UTF_8), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					// readLine strips line breaks, so each line gets "\n" back, and a non-empty
					// body always ends with a newline.
					sb.append(line + "\n");
				}
				is.close();
				result = sb.toString();
				isSuccess = true;
				
				if (result != null) {
					JSONObject jsonObject = new JSONObject(result);
					int resultCode = jsonObject.getInt("resultcode");
					// Codes above 100 are failures: resultmsg becomes the failure text, and the
					// body stays in result only for the log. For example, 100 succeeds and 101
					// fails.
					if (resultCode > 100) {
						errorMessage = jsonObject.getString("resultmsg");
						isSuccess = false;
						return "";	
					} else {
						isSuccess = true;
					}
				}
		   		
		    } catch (SocketTimeoutException e) {
		    	// isSuccess is still false here, because it is set true only after the whole body
		    	// is read, so the timeout goes to connectionDidFail.
		    	result = "timeout";
		    	errorMessage = "시간초과로 연결이 해제되었습니다. 잠시 후 다시 시도해주세요.";
		    	
		    } catch (Exception e) {
		    	// A body that is not JSON, or has no resultcode, lands here and resets the
		    	// isSuccess that was set true above.
		    	isSuccess = false;
		    	errorMessage = "데이터 오류. 잠시후에 이용해주세요.";
		    }
	    	
		    
		} catch (Exception e) {
			isSuccess = false;
			errorMessage = "데이터 오류. 잠시후에 이용해주세요.";
			e.printStackTrace();
		}
		
		return "";
	}
	
	@Override
    protected void onPostExecute(String _result) {
		if (result != null) {
			WLog.d("AsyncNetworkExecutorGet Result " + NetworkRequest.getRequestName(type), result);
		} else {
			WLog.d("AsyncNetworkExecutorGet Result " + NetworkRequest.getRequestName(type), "null");
		}
		
		
    	if (isSuccess) {
    		
    		// The full body text is handed on unparsed, resultcode included.
    		networkManager.connectionDidSuccess(type, result);
			
			
    	} else {
    		if (errorMessage == null) {
    			errorMessage = "네트웍에 연결할 수 없습니다. 잠시후에 이용해주세요.";
    		}
    		networkManager.connectionDidFail(type, errorMessage);
    	}
		
    	
    }
}

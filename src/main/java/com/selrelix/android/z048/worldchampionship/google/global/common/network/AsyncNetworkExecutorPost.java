/*
 * AsyncTask that sends an HTTP POST for a NetworkEntity and reports the response body or an error
 * message to a NetworkManager on the main thread. The entity's postData map is form-encoded as
 * UTF-8. Unlike the GET executor, it does not inspect the body, so any response that can be read
 * counts as success. getHttpClient builds the client with http on port 80 and https on 443, and
 * falls back to a default client if that setup throws.
 */
package com.selrelix.android.z048.worldchampionship.google.global.common.network;

import android.os.AsyncTask;

import com.selrelix.android.z048.worldchampionship.google.global.common.util.WLog;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.NameValuePair;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;

public class AsyncNetworkExecutorPost extends AsyncTask<Object, String, String> {
	private NetworkManager networkManager;
	private String result = null;
	
	private int type;
	private String responseSuccess;
	private String errorMessage;
	private boolean isSuccess = false;
	
	@Override
	protected String doInBackground(Object... params) {
		this.networkManager = (NetworkManager) params[0];
		NetworkEntity rUrl = (NetworkEntity) params[1];
		this.type = rUrl.type;
		try {
			
			HttpClient client = getHttpClient();
			
			String postURL = rUrl.url.toString();
			HttpPost post = new HttpPost(postURL);
			
			// Asks for a JSON reply, while the request body itself is form-encoded, not JSON.
			post.setHeader("accept", "application/json");
			
			WLog.d("AsyncNetworkExecutorPost URL", postURL);
			
	    	if (rUrl.postData != null) {
	    		List<NameValuePair> nameValuePairList = new ArrayList<NameValuePair>();
	        	// postData must be a HashMap of strings, and any other map type throws into the
	        	// outer catch. Pairs go out in the HashMap's iteration order, which need not match
	        	// insertion order.
	        	HashMap<String, String> hashMap = (HashMap<String, String>) rUrl.postData;
	        	Iterator<String> itor = hashMap.keySet().iterator();
	    		while (itor.hasNext()) {
					String key = itor.next();
					String value = hashMap.get(key);
					nameValuePairList.add(new BasicNameValuePair(key, value));
					WLog.d("AsyncNetworkExecutorPost PRAM", key + "=" + value);
	    		}
	    		// With no postData, the POST is sent with no entity.
	    		post.setEntity(new UrlEncodedFormEntity(nameValuePairList, HTTP.UTF_8));
	    	}
	    	 
	    	HttpResponse response;
			try {
		   		// Execute HTTP Post Request
		   		response = client.execute(post);
		   		
		   		HttpEntity resEntity = response.getEntity();
		    	
		    	InputStream is = resEntity.getContent();
				BufferedReader reader = new BufferedReader(new InputStreamReader(is, HTTP.UTF_8), 8);
				StringBuilder sb = new StringBuilder();
				String line = null;
				while ((line = reader.readLine()) != null) {
					sb.append(line + "\n");
				}
				is.close();
				// Each request builds its own client, so shutting down its connection manager
				// after the read affects no other request.
				client.getConnectionManager().shutdown();
				result = sb.toString();
		    	// Any readable response counts as success, so an HTTP error status that carries a
		    	// body, such as a 500 page, still reaches connectionDidSuccess.
		    	isSuccess = true;
		   		
		    } catch (SocketTimeoutException e) {
		    	// isSuccess stays false, so this text goes to connectionDidFail.
		    	result = "timeout";
		    	errorMessage = "시간초과로 연결이 해제되었습니다. 잠시 후 다시 시도해주세요.";
		    } catch (Exception e) {
		    	// errorMessage stays null, so onPostExecute reports a connection failure
		    }
	    	
			
		    	
		} catch (Exception e) {
			e.printStackTrace();
			// Failures outside the request, such as building the form entity, report the
			// exception's own message. If that message is null, onPostExecute substitutes the
			// generic network text.
			errorMessage = e.getMessage();
		}
		
		return "";
	}
	
	@Override
    protected void onPostExecute(String _result) {
		// result is still null when the request failed before any body was read, and the log then
		// shows "null".
		if (result != null) {
			WLog.d("AsyncNetworkExecutorPost Result " + NetworkRequest.getRequestName(type), result);
		} else {
			WLog.d("AsyncNetworkExecutorPost Result " + NetworkRequest.getRequestName(type), "null");
		}
		
		
    	if (isSuccess) {
    		networkManager.connectionDidSuccess(type, result);
    	} else {
    		if (errorMessage == null) {
    			errorMessage = "네트웍에 연결할 수 없습니다. 잠시후에 이용해주세요.";
    		}
    		networkManager.connectionDidFail(type, errorMessage);
    	}
    }
    
    private HttpClient getHttpClient() {
    	HttpClient client = null;
    	
    	try {
			SSLSocketFactory sf = SSLSocketFactory.getSocketFactory();
			sf.setHostnameVerifier(SSLSocketFactory.BROWSER_COMPATIBLE_HOSTNAME_VERIFIER);

			HttpParams params = new BasicHttpParams();
			HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
			HttpProtocolParams.setContentCharset(params, HTTP.UTF_8);
		
			SchemeRegistry registry = new SchemeRegistry();
			registry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
			registry.register(new Scheme("https", sf, 443));
		
			ClientConnectionManager ccm = new ThreadSafeClientConnManager(params, registry);
		
			client = new DefaultHttpClient(ccm, params);
		} catch (Exception e) {
			// If building the configured client throws, a DefaultHttpClient with library defaults
			// is used instead, so callers do not get null.
			client = new DefaultHttpClient();
		}
    	
    	return client;
    }
}

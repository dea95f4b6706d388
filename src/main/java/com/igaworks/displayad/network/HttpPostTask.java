/*
 * Posts a single form field to a tracking address on a background thread and discards the outcome.
 * doInBackground passes control to fetch, which URL-encodes qrstr as the field qrstr in UTF-8 and
 * sends it with 3-second connect and read limits. fetch reads the reply into responseBody.
 * onPostExecute calls deliverResponse, which does nothing, so callers get no callback or result.
 */
package com.igaworks.displayad.network;

import android.os.AsyncTask;
import android.util.Log;

import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

class HttpPostTask extends AsyncTask<String,Void,Void> {
	  final CampaignRequester requester;
	  private final String tag;

	  private String url;
	  private String qrstr;
	  private String responseBody;
	  private int campaignType;

	  HttpPostTask(CampaignRequester requester, int campaignType, String url, String qrstr) {
	    this.requester = requester;
	    this.tag = "PostHttpTask";
	    this.responseBody = "";
	    this.campaignType = campaignType;
	    this.url = url;
	    this.qrstr = qrstr;
	  }
	  
	  protected Void fetch(String[] params) {

	    try {
	    	  requester.logger.log(this.tag, "url = " + this.url, Log.DEBUG, false);
	    	  
		     DefaultHttpClient httpClient= new DefaultHttpClient();

		      // request parameters
	          HttpParams httpParams = httpClient.getParams();
		      // These are the same 3000 ms limits as the GET task, but a timeout here is swallowed
		      // and no flag records it.
		      HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		      HttpConnectionParams.setSoTimeout(httpParams, 3000);
		  	  
		     // Creating HTTP post request
		     HttpPost httpPost = new HttpPost(this.url);
		     
		      List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>();
		      // With qrstr "a b&c" the body is qrstr=a+b%26c: form encoding turns spaces into plus
		      // signs and escapes the ampersand so the value stays one field.
		      nameValuePairs.add(new BasicNameValuePair("qrstr", this.qrstr));

		      // Url Encoding the POST parameters
		      UrlEncodedFormEntity urlEncodedFormEntity = new UrlEncodedFormEntity(nameValuePairs, HTTP.UTF_8);
		      httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
		      
		      // Setting the body of the post
		      httpPost.setEntity(urlEncodedFormEntity);

			  HttpResponse response = httpClient.execute(httpPost); 
			  HttpEntity resEntity = response.getEntity();

		      if (resEntity != null) {
		        try {
		          responseBody = EntityUtils.toString(resEntity);
		          
		        } finally {
		          // The finally block releases the stream even if reading the body throws, and the
		          // outer catch then handles that exception.
		          resEntity.consumeContent();
		        }
		      }
		      httpClient.getConnectionManager().shutdown();
		    } catch (SocketTimeoutException ste) {
		    	// timeouts are ignored
		    } catch (ConnectTimeoutException cte) {
		    	// timeouts are ignored
		    } catch (Exception e) {
		        e.printStackTrace();
		    }
	    return null;
	  }

	  protected void deliverResponse(Void dummy)
	  {
	  }

	  @Override
	  protected Void doInBackground(String[] params) {
	    return fetch(params);
	  }

	  @Override
	  protected void onPostExecute(Void result) {
	    deliverResponse(result);
	  }
}

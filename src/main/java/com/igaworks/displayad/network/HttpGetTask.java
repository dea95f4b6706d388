/*
 * Performs one HTTP GET off the main thread and hands the body to a listener registered with
 * CampaignRequester. doInBackground calls fetch, which appends a Base64 query chosen by campaign
 * type to the stored address. fetch sends the request with 3-second limits and keeps the body and
 * a timeout flag in fields. onPostExecute then runs deliverResponse on the main thread, which
 * reads those fields and the requester's shared listener map.
 */
package com.igaworks.displayad.network;

import android.os.AsyncTask;
import android.util.Log;

import com.igaworks.displayad.banner.AdRequestBuilder;
import com.igaworks.displayad.banner.AdSdkManager;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.util.IgawBase64;

import java.net.SocketTimeoutException;
import java.util.Iterator;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.ConnectTimeoutException;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.CoreProtocolPNames;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.util.EntityUtils;

class HttpGetTask extends AsyncTask<String,Void,Void> {
	  final CampaignRequester requester;
	  private final String tag;

	  private String url;
	  private String qrstr;
	  private String extra;
	  /**
	   * Stays empty when the server sends no entity or the request fails, so listeners get an
	   * empty string, not null.
	   */
	  private String responseBody;
	  private int campaignType;

	  /**
	   * Set only by the two timeout catches; any other failure leaves it false with an empty body.
	   */
	  private boolean timedOut;

	  HttpGetTask(CampaignRequester requester, int campaignType, String url, String qrstr, String extra) {
	    this.requester = requester;
	    tag = "GetHttpTask";
	    responseBody = "";
	    this.campaignType = campaignType;
	    this.url = url;
	    this.qrstr = qrstr;
	    this.extra = extra;
	    timedOut = false;
	  }

	  /**
	   * The params array is ignored and everything comes from the constructor; url is changed in
	   * place, which an AsyncTask's single run allows.
	   */
	  protected Void fetch(String[] params) {
	    try {
	      AdRequestBuilder adRequestBuilder = AdSdkManager.getInstance(requester.context, false).getRequestBuilder();
	      String encodedStr = "";

	      // Type 3 passes an empty string instead of qrstr, and 4 and 5 use the ending-screen
	      // builder with true and false as the last argument. Other types, such as 6, leave
	      // encodedStr empty, so the address is sent unchanged.
	      if (this.campaignType == 3) {
	          encodedStr = IgawBase64.encodeString(adRequestBuilder.buildCampaignQuery(requester.context, "", this.extra, true));
	        } else if(this.campaignType == 1 || this.campaignType == 2 || this.campaignType == 11){
	        	encodedStr = IgawBase64.encodeString(adRequestBuilder.buildCampaignQuery(requester.context, this.qrstr, this.extra, true));
	        }else if (this.campaignType == 4) {
	        	encodedStr = IgawBase64.encodeString(adRequestBuilder.buildEndingScreenQuery(requester.context, "", this.extra, true));
	        } else if (this.campaignType == 5) {
	        	encodedStr = IgawBase64.encodeString(adRequestBuilder.buildEndingScreenQuery(requester.context, "", this.extra, false));
	        }
	     
	      // For type 1 with qrstr "q" and appkey "k", this yields the banner prefix plus Base64 of
	      // buildCampaignQuery(context, "q", "k", true).
	      this.url += encodedStr;
	      requester.logger.log(this.tag, "url = " + url, Log.DEBUG, false);
	      
	      HttpGet httpGet = new HttpGet(url);
	      
	      DefaultHttpClient httpClient = new DefaultHttpClient();

	  	  // request parameters
          HttpParams httpParams = httpClient.getParams();
	      // 3000 ms each for connecting and for waiting between reads; exceeding either lands in
	      // the timeout catches.
	      HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
	      HttpConnectionParams.setSoTimeout(httpParams, 3000);
	  	  
	      httpClient.getParams().setParameter(CoreProtocolPNames.USER_AGENT, System.getProperty("http.agent"));
	      
	      // execute HTTP get request
	      HttpResponse response = httpClient.execute(httpGet);
	      HttpEntity resEntity = response.getEntity(); 

	      if (resEntity!= null) {
	        responseBody = EntityUtils.toString(resEntity);
	        resEntity.consumeContent();
	      } else
	        responseBody = "";
	      httpClient.getConnectionManager().shutdown();
	    }
	    catch (SocketTimeoutException ste)
	    {
	      timedOut = true;
	    } catch (ConnectTimeoutException cte) {
	      timedOut = true;
	    } catch (Exception e) {
	      e.printStackTrace();
	    }
	    return null;
	  }

	  protected void deliverResponse(Void dummy)
	  {
	    if ((campaignType != 6) && (campaignType != 9))
	    {
	      if (requester.listeners != null) {
	        NetResponseListener listener=(NetResponseListener)requester.listeners.get(campaignType);

	        // With no listener for this type, every registered listener is called with this task's
	        // type, and none of those entries is removed.
	        if (listener == null)
	        {
	          Iterator iterator = requester.listeners.keySet().iterator();

	          while (iterator.hasNext()) { 
	            listener = (NetResponseListener)requester.listeners.get(iterator.next());
	            listener.onNetResponseListener(campaignType, responseBody, extra, timedOut);
	          }
	        } else {
	          requester.logger.log(tag, "timeout = " + timedOut + ", httpResponseString = " + responseBody, Log.DEBUG, false);

	          listener.onNetResponseListener(campaignType, responseBody, extra, timedOut);

	          // A matched listener is used once, so a later response of this type with no fresh
	          // registration takes the broadcast branch.
	          requester.listeners.remove(campaignType);
	        }
	      }
	    }
	  }

	  @Override
	  protected Void doInBackground(String[] params)
	  {
	    return fetch(params);
	  }

	  @Override
	  protected void onPostExecute(Void result)
	  {
	    deliverResponse(result);
	  }
	}

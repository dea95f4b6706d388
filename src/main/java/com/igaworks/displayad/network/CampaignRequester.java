/*
 * Starts ad network requests on background AsyncTasks and keeps the listeners that receive their
 * results. Each public call first records the caller's listener under a numeric campaign type. A
 * switch on that type then picks the task class, the address and the arguments. Campaign fetches
 * go out as GET requests whose query HttpGetTask builds, and tracking reports go out as a GET to a
 * caller-given address or as a form POST. Tasks read listeners and logger from this object, so
 * every task it starts shares them.
 */
package com.igaworks.displayad.network;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import com.igaworks.displayad.common.DebugLogger;
import com.igaworks.displayad.interfaces.NetResponseListener;

import java.util.LinkedHashMap;

public class CampaignRequester {
  
  /**
   * Raw map from boxed campaign type to listener, created on first use; HttpGetTask removes an
   * entry after delivering to it.
   */
  LinkedHashMap listeners;
  Context context;
  DebugLogger logger;
  
  public CampaignRequester(Context context)
  {
	  logger = new DebugLogger();
	  this.context = context;
  }

  public void addListener(int campaignType, NetResponseListener listener) {
    if(listeners==null){
    	listeners = new LinkedHashMap();
    }

    int size = listeners.size();
    
    // memory free
    if(size > 15){
    	// The size is checked before inserting, so the map tops out at 16 entries, and the
    	// oldest-inserted key is dropped even when campaignType is already present.
    	int key = (Integer) listeners.keySet().iterator().next();
    	listeners.remove(key);
    }
    
    // Either branch stores the new listener, so the latest caller for a type wins; replacing a
    // value keeps the key's old insertion slot, which still decides eviction order.
    if(listeners.get(campaignType)==null) listeners.put(campaignType, listener);
    else if(listeners.get(campaignType)!=listener) listeners.put(campaignType, listener);
  }
 
  /**
   * No task started here calls the listener back, though an HttpGetTask whose own type has no
   * entry broadcasts to it; types outside 6 to 9 only register it.
   */
  public void reportTracking(int campaignType, String qrstr, NetResponseListener listener) {
	 addListener(campaignType, listener);
	 
	switch (campaignType) {
		  case 6: 
			  // executeOnExecutor exists only from API 11, where plain execute() runs tasks one at
			  // a time, so the pool lets requests overlap.
			  if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			      // Here qrstr is the whole address; HttpGetTask appends nothing for type 6 and
			      // makes no callback.
			      new HttpGetTask(this, 6, qrstr, "", "").executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
			      break;
			      }
			      new HttpGetTask(this, 6, qrstr, "", "").execute();
			      break;
		  case 7:
		  {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				// qrstr is posted as the form field qrstr; types 7, 8 and 9 differ only in
				// endpoint.
				new HttpPostTask(this, 7, "http://ads-server.example/DA/Tracking/TrackingService.svc/ReportBannerTrackingBEQ", qrstr).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				break;
			}
			new HttpPostTask(this, 7, "http://ads-server.example/DA/Tracking/TrackingService.svc/ReportBannerTrackingBEQ", qrstr).execute();
			break;
		  }
		  case 8:
		  {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new HttpPostTask(this, 8, "http://ads-server.example/DA/Tracking/TrackingService.svc/ReportInterstitialTrackingBEQ", qrstr).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				break;
			}
			new HttpPostTask(this, 8, "http://ads-server.example/DA/Tracking/TrackingService.svc/ReportInterstitialTrackingBEQ", qrstr).execute();
			break;
		  }
		  case 9: 
		  {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
				new HttpPostTask(this, 9, "http://ads-server.example/DA/Tracking/TrackingService.svc/ReportEndingScreenFailBEQ", qrstr).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
				break;
			}
			new HttpPostTask(this, 9, "http://ads-server.example/DA/Tracking/TrackingService.svc/ReportEndingScreenFailBEQ", qrstr).execute();
			break;
		  }
		}
 }
  
  /**
   * Each prefix ends with the query parameter name, and HttpGetTask appends a Base64 query built
   * from qrstr and appkey.
   */
  public void requestCampaign(int campaignType, String qrstr, String appkey, NetResponseListener listener)
  {
	   addListener(campaignType, listener);

	   switch (campaignType) {
	   case 1:
	    {
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	  new HttpGetTask(this, 1, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetBannerCampaignBEQ?qrstr=", qrstr, appkey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	        break;
	      }
	      new HttpGetTask(this, 1, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetBannerCampaignBEQ?qrstr=", qrstr, appkey).execute();
	      break;
	    }
	    
	   case 2: 
	    {
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	  new HttpGetTask(this, 2, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetInterstitialCampaignBEQ?qrstr=", qrstr, appkey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	        break;
	      }
	      new HttpGetTask(this, 2, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetInterstitialCampaignBEQ?qrstr=", qrstr, appkey).execute();
	      break;
	    }
	    
	   case 3: 
	    {
	      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    	  new HttpGetTask(this, 3, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetPartialInterstitialCampaignBEQ?qrstr=", qrstr, appkey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	        break;
	      }
	      new HttpGetTask(this, 3, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetPartialInterstitialCampaignBEQ?qrstr=", qrstr, appkey).execute();
	      break;
	    }
	   
	   // Types 4 and 5 share an endpoint but get different builder flags in HttpGetTask; 2 and 11
	   // share one but keep separate listener slots.
	   case 5:
	    {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    		new HttpGetTask(this, 5, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=", qrstr, appkey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	    		break;
	    	}
	    	new HttpGetTask(this, 5, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=", qrstr, appkey).execute();
	    	break;
	    }
	    
	   case 4: 
	    {
	    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
	    		new HttpGetTask(this, 4, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=", qrstr, appkey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
	    		break;
	    	}
	    	new HttpGetTask(this, 4, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetEndingScreenCampaignBEQ?qrstr=", qrstr, appkey).execute();
	    	break;
	    }
	   
	   case 11: 
	    {
		   if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			   new HttpGetTask(this, 11, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetInterstitialCampaignBEQ?qrstr=", qrstr, appkey).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, "");
		       break;
		   }
	      	  new HttpGetTask(this, 11, "http://ads-server.example/DA/AdsCenter/AdsCenterService.svc/GetInterstitialCampaignBEQ?qrstr=", qrstr, appkey).execute();
	      	  break;
	      }
	   }
  }
}

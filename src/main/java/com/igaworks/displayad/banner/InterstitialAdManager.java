/*
 * Mediates interstitial ads for a named spot across an ordered list of ad networks, and also
 * offers a separate direct load-then-show path through one "IGAW" adapter. showInterstitialAd
 * waits until the SDK manager reports it is initialized. It then either requests the spot
 * configuration or reads the cached configuration from shared preferences and shows the ad of the
 * network at networkIndex. Adapter results come back through the
 * IInterstitialEventCallbackListener methods, which send tracking reports and forward to
 * eventListener. nextNetwork moves through the networks in a cycle and gives up once it returns to
 * the first failed index.
 */
package com.igaworks.displayad.banner;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.util.Log;

import com.igaworks.displayad.adapter.IgaworksAdapter;
import com.igaworks.displayad.adapter.NetworkAdapterFactory;
import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.model.NetworkInfo2;
import com.igaworks.displayad.model.NetworkItem;
import com.igaworks.displayad.model.SpotInfo;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.DebugLogger;
import com.igaworks.displayad.common.JsonParser;
import com.igaworks.displayad.common.SdkHelper;
import com.igaworks.displayad.interfaces.IInterstitialEventCallbackListener;
import com.igaworks.displayad.interfaces.IgawInterstitialCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.network.CampaignRequester;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;
import java.util.HashMap;

public class InterstitialAdManager implements IInterstitialEventCallbackListener, NetResponseListener {

	private Context context;
	private static DebugLogger logger = new DebugLogger();
	private String logTag = "IgawInterstitialSpot";
	
	/**
	 * Ordered network names of the current spot, indexed by networkIndex; rebuilt from the cached
	 * JSON on each show and pruned of networks whose adapter class cannot be loaded.
	 */
	private ArrayList networkNames;
	private String spotName;
	private String spotInfoJson;
	
	/**
	 * Set only by saveSpotJson and used as the fallback when networkNames is empty.
	 */
	private ArrayList igawNetworkNames;
	/**
	 * Names treated like "IGAW" by isIgawNetwork: they skip the adapter class check, send no
	 * tracking and are shown through the factory with "IGAW" as the network type.
	 */
	private ArrayList loadedNetworks;
	/**
	 * Keyed by network name with NetworkInfo2 values; registering the same name again updates the
	 * existing entry in place.
	 */
	private HashMap networkInfos;
	private String currentNetwork;
	private int networkIndex;
	/**
	 * -1 means no failure in the current cycle; otherwise it holds the index of the first network
	 * that failed.
	 */
	private int failedIndex;
	/**
	 * Cleared by nextNetwork and set again only by reset.
	 */
	private boolean firstAttempt;
	private IInterstitialEventCallbackListener eventListener;
	private IgaworksAdapter igawAdapter;
	private IgawInterstitialCallbackListener loadCallback;
	
	private NetworkAdapterInterface adapter;
		
	private SpotInfo spotInfo;	

	private AdRequestBuilder requestBuilder;
	private CampaignRequester trackingRequester;
	
	/**
	 * Leaves context, requestBuilder and trackingRequester null; only the Context constructor sets
	 * them.
	 */
	public InterstitialAdManager(){
		networkInfos = new HashMap();
		loadedNetworks = new ArrayList();
		currentNetwork = "";
		
		spotInfoJson = "";
		networkIndex = 0;
		failedIndex = -1;		
		firstAttempt = true;	
	}
	
	public InterstitialAdManager(Context context){
		this.context = context;
		
		networkInfos = new HashMap();
		loadedNetworks = new ArrayList();
		currentNetwork = "";
		
		spotInfoJson = "";
		networkIndex = 0;
		failedIndex = -1;		
		firstAttempt = true;		
		requestBuilder = AdSdkManager.getInstance(context, false).getRequestBuilder();
		// the IGAW adapter reports to this manager
		AdSdkManager.getInstance().setInterstitialAdManager(this);
		trackingRequester = new CampaignRequester(context);
		
		SdkHelper.initialize(context);		
	}

	/**
	 * An empty extra key is never written, so a key stored earlier survives this call.
	 */
	private void registerNetwork(String networkName, String adUnitId){
		registerNetworkWithKey(networkName, adUnitId, "");
	}
	
	/**
	 * Reuses the existing NetworkInfo2 or creates one with an empty app id, then checks that the
	 * adapter class loads. An unknown name maps to "", which Class.forName rejects, so unknown
	 * networks are removed again straight away.
	 */
	private void registerNetworkWithKey(String networkName, String adUnitId, String extraKeyValue){
		try{
			NetworkInfo2 tmpNetworkInfo = null;
			if(networkInfos.containsKey(networkName)){
				tmpNetworkInfo = (NetworkInfo2)networkInfos.get(networkName);
				tmpNetworkInfo.setAdUnitId(adUnitId);
			}else{
				tmpNetworkInfo = new NetworkInfo2(networkName, "", adUnitId);
			}
			
			if(tmpNetworkInfo != null && extraKeyValue != null && extraKeyValue.length() > 0){
				tmpNetworkInfo.setExtraKey(extraKeyValue);
			}
			
			networkInfos.put(networkName, tmpNetworkInfo);
			
			// drop the network when its adapter class is not bundled
			try{
				Class.forName(getAdapterClassName(networkName));
			}catch(Exception e){
				networkInfos.remove(networkName);
			}catch(NoClassDefFoundError e){
				networkInfos.remove(networkName);
			}	
		}catch(Exception e){
		}
	}
		
	/**
	 * Same as registerNetworkWithKey, but with two unit params, each written only when non-empty.
	 */
	private void registerNetworkWithParams(String networkName, String adUnitId, String adUnitParams1, String adUnitParams2) {
		try {
			NetworkInfo2 tmpNetworkInfo = null;
			if (networkInfos.containsKey(networkName)) {
				tmpNetworkInfo = (NetworkInfo2) networkInfos.get(networkName);
				tmpNetworkInfo.setAdUnitId(adUnitId);
			} else {
				tmpNetworkInfo = new NetworkInfo2(networkName, "", adUnitId);
			}

			if (tmpNetworkInfo != null && adUnitParams1 != null
					&& adUnitParams1.length() > 0) {
				tmpNetworkInfo.setAdUnitParam1(adUnitParams1);
			}

			if (tmpNetworkInfo != null && adUnitParams2 != null
					&& adUnitParams2.length() > 0) {
				tmpNetworkInfo.setAdUnitParam2(adUnitParams2);
			}

			networkInfos.put(networkName, tmpNetworkInfo);

			try {
				Class.forName(getAdapterClassName(networkName));
			} catch (Exception e) {
				networkInfos.remove(networkName);
			} catch (NoClassDefFoundError e) {
				networkInfos.remove(networkName);
			}
		} catch (Exception e) {
		}
	}

    /**
     * Until the SDK manager is initialized, this re-posts itself every 200 ms on a Handler bound
     * to the calling thread's looper, with no retry limit.
     */
    public void showInterstitialAd(String spotName){    
		 try {
			if(!AdSdkManager.getInstance().isInitialized()){
				final String _spotName = spotName;
				Handler retryHandler = new Handler();
				retryHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						showInterstitialAd(_spotName);
					}
				}, 200);
			
				logger.log(logTag, "showInterstitialAd >> sdk initializing...", Log.VERBOSE, true);
				return;
			}
			
			logger.log(logTag, "showInterstitialAd", Log.VERBOSE, true);		 	 
			
			// A spot with no "initialized" flag gets a request of type 2 first; the response path
			// in handleSpotResponse shows the ad later.
			if (!isSpotInitialized(spotName)){				
				trackingRequester.requestCampaign(2, null, spotName, this);
				networkIndex = 0;   
			} else {
				showSpotAd(spotName);				
			}				
		} catch (Exception e) {
		}
	}
    
    /**
     * The index is kept, but the network list is reloaded from preferences on each call, so
     * networkIndex picks from the freshly pruned list.
     */
    private void showSpotAd(String spotName){
       	try{    		
			//load SpotInfo
			loadSpotInfo(spotName, false);    			

			if (networkNames != null && networkNames.size() > 0){    				
				String nextNetworkName = getCurrentNetworkName();
			    logger.log(logTag, "runInterstitialAd()/networkName : " + nextNetworkName, Log.VERBOSE, false);
				  
				// Runs before currentNetwork is updated, so the comparison is against the network
				// shown last; showing the same network again keeps its adapter.
				stopAd(false, nextNetworkName);
				currentNetwork = nextNetworkName;
				if (isIgawNetwork(nextNetworkName)) {
					adapter = NetworkAdapterFactory.getInterstitialAdapter( context, "IGAW", nextNetworkName, spotName);
					if (adapter != null)
						adapter.showInterstitial(context);
				} else {
					adapter = NetworkAdapterFactory.getInterstitialAdapter( context, nextNetworkName, "", spotName);
					if (adapter != null)
	            	{ 
						// Only networks outside the "IGAW" group send a request tracking event
						// before showing.
						sendTracking(nextNetworkName, false, TrackingType.REQEUST.ordinal());
	            		adapter.showInterstitial(context);
	            	}
				}				 
			}else if(igawNetworkNames != null && igawNetworkNames.size() > 0){
				adapter = NetworkAdapterFactory.getInterstitialAdapter( context, "IGAW", "IGAW", spotName);
				if (adapter != null)
					adapter.showInterstitial(context);
					
			}else{
				if (eventListener != null)
					eventListener.OnInterstitialReceiveFailed(new DAErrorCode(5002));				
			}
		}catch(Exception e){
			e.printStackTrace();
		}
    }
        
    /**
     * all=true always stops the current adapter; otherwise the adapter is stopped only when the
     * next network differs, so nextNetworkName must be non-null in that case.
     */
    public void stopAd(boolean all, String nextNetworkName){
		try{
			if(all){
				if(adapter != null)
					adapter.stopInterstitial();

			}else{
				if(adapter != null)
				{				    
				    if (!nextNetworkName.equals(currentNetwork))
				    	adapter.stopInterstitial();
				}    
			}
		}catch(Exception e){
		}		
	}
    
    /**
     * The parameter shadows the networkInfos field; the register helpers write to the field. When
     * isImeisdk is true, every item is skipped.
     */
    public void registerNetworks(boolean isImeisdk, ArrayList networkInfos){
    	try{    				
	    	if(networkInfos != null && networkInfos.size() > 0){							
    			for(int i=0;i<networkInfos.size();i++){    				
    				if(isImeisdk){    					
						continue;
					}else{
						String networkName = ((NetworkItem)networkInfos.get(i)).getNetworkName();
						String adUnitId = ((NetworkItem)networkInfos.get(i)).getAdUnitId();		
					
						// One network name registers an extra key and another registers two unit
						// params; every other name registers only its unit id.
						if(networkName.equals("Nend")){    						
							registerNetworkWithKey(networkName, adUnitId, ((NetworkItem)networkInfos.get(i)).getExtraKey());
						}else if(networkName.equals("iMobile")){							
							registerNetworkWithParams(networkName, adUnitId, 
									 ((NetworkItem)networkInfos.get(i)).getAdUnitParam1(),
									 ((NetworkItem)networkInfos.get(i)).getAdUnitParam2());
						}else{							
							registerNetwork(networkName, adUnitId);
						}
					}
				}
	    	}
    	}catch(Exception e){
		}
    }    
    /**
     * Returns "" for a network that is not registered, including one dropped for a missing adapter
     * class; the three getters below behave the same.
     */
    public String getNetworkAppId(String networkName){
    	if (networkInfos != null && networkInfos.containsKey(networkName)){
    		return ((NetworkInfo2)networkInfos.get(networkName)).getAppId();
    	}
    		
    	return "";
    }
    
    public String getNetworkAdUnitId(String networkName){
    	if (networkInfos != null && networkInfos.containsKey(networkName)){
    		return ((NetworkInfo2)networkInfos.get(networkName)).getAdUnitId();
    	}
    	
    	return "";
    }
    
    public String getNetworkExtra(String networkName){
    	if (networkInfos != null && networkInfos.containsKey(networkName)){
    		return ((NetworkInfo2)networkInfos.get(networkName)).getExtra();
    	}
    	
    	return "";
    }
    
    public String getNetworkDesc(String networkName){
    	if (networkInfos != null && networkInfos.containsKey(networkName)){
    		return ((NetworkInfo2)networkInfos.get(networkName)).getDesc();
    	}
    	
    	return "";
    }
    
    /**
     * Stops the adapter before clearing the lists, then returns the index and failure state to a
     * fresh cycle; networkInfos and spotInfoJson are kept.
     */
    public void reset(){    	
    	stopAd(true, "");    	   	
    	clearNetworks();
    	resetState();    
    }
        
    public void nextNetwork(){
    	try{    		
    		firstAttempt = false;
    		
    		// Wraps around. With three networks, index 2 goes to 0. If index 0 failed first,
    		// failures at 0, 1 and 2 bring the index back to 0, which matches failedIndex and ends
    		// the cycle.
    		if (networkIndex >= (networkNames.size() - 1))
    			networkIndex = 0;
    		else
    			networkIndex++;
    		
    		// back at the first failed network: every network has failed. Only the listener hears of
    		// it, since no network was tried again.
    		if (failedIndex == networkIndex){
    			stopAd(true, "");
    			if (eventListener != null)
    				eventListener.OnInterstitialReceiveFailed(new DAErrorCode(5002));
    		}else{    			
    			showInterstitialAd(spotName);
    		}    		
    	}catch(Exception e){
		}
    }
    
    @Override
	public void OnInterstitialClosed() {		
		if (eventListener != null)
			eventListener.OnInterstitialClosed();
	}
	@Override
	public void OnInterstitialReceiveFailed(DAErrorCode errorCode) {
		// Only the first failure of a cycle is recorded, so nextNetwork can tell when it has come
		// back round. failedIndex is cleared by a success or a reset.
		if (failedIndex == -1)
			failedIndex = networkIndex;
		
		// Uses networkIndex at the time of the callback, so the tracking names whichever network
		// is current then.
		String networkName = this.getCurrentNetworkName();
    	if(!isIgawNetwork(networkName)){
    		sendTracking(networkName, false, TrackingType.IMPRESSION_FAIL.ordinal());
    	}
    	
		if (eventListener != null)
			eventListener.OnInterstitialReceiveFailed(errorCode);
	}
	@Override
	public void OnInterstitialReceiveSuccess() {
		// A success ends the failure cycle, so a later failure starts counting again from its own
		// index.
		failedIndex = -1;
		
		String networkName = this.getCurrentNetworkName();
    	if(!isIgawNetwork(networkName)){
    		sendTracking(networkName, false, TrackingType.IMPRESSION.ordinal());
    	}
    	
		if (eventListener != null)
			eventListener.OnInterstitialReceiveSuccess();
	}
	public void setEventListener(IInterstitialEventCallbackListener listener){
		eventListener = listener;
	}    
    
//---------------- IGAW Interstitial ----------------------//
	public void loadIgawAd (final Context context, final String appKey, IgawInterstitialCallbackListener callback)
	{
		// Retries through LoadRetryTask every 200 ms until the SDK is initialized. After that,
		// each call stores the callback and builds a new adapter, replacing any earlier one, so
		// the notify methods report to the latest callback.
		try	{
			if(!AdSdkManager.getInstance().isInitialized()){								
				Handler retryHandler = new Handler();
				retryHandler.postDelayed(new LoadRetryTask(this, context, appKey, callback), 200);
			
				logger.log(logTag, "loadIgawInterstitialAd >> sdk initializing...", Log.VERBOSE, true);
				return;
			}
						
			this.loadCallback = callback;
			this.igawAdapter = new IgaworksAdapter("IGAW", appKey);
			this.igawAdapter.loadIgawInterstitialAd(context, appKey);
		}catch(Exception e) {			
		}
	}
	
	/**
	 * Each notify method forwards to loadCallback and does nothing when no load has set a
	 * callback.
	 */
	public void notifyLoaded()	
	{
		if ( loadCallback != null )
			loadCallback.OnAdLoaded();
	}
	
	public void notifyLoadFailed(DAErrorCode error)
	{
		if ( loadCallback != null )
			loadCallback.OnAdFailedToLoad(error);
	}
	
	public void showIgawAd(Context context, String appKey)
	{
		// Without a prior load there is no adapter, so the callback gets error 200; when no
		// callback is set either, only a log line is written.
		if(igawAdapter != null )
			igawAdapter.showIgawInterstitialAd(context, appKey);
		else	
			if(loadCallback != null)
				loadCallback.OnAdFailedToShow(new DAErrorCode(200));				
			else
				logger.log(logTag, "showIgawInterstitialAd >> Ad is not ready", Log.VERBOSE, true);
		
	}
	
	public void notifyShowed()
	{
		if ( loadCallback != null )
			loadCallback.OnAdShowed();
	}
	
	public void notifyClosed()
	{
		if ( loadCallback != null )
			loadCallback.OnAdClosed();
	}
	
	public void notifyShowFailed(DAErrorCode error)
	{
		if ( loadCallback != null )
			loadCallback.OnAdFailedToShow(error);	
	}
	
//  ------------------------- Spot --------------------------------    
    private void loadSpotInfo(String spotName, boolean isImeisdk) {
    	try{
			// Defaults to "" for a spot whose JSON was never saved; the local variable shadows the
			// spotInfoJson field, which is assigned at the end.
			String spotInfoJson = context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE).getString(spotName, "");
			
			if (!isImeisdk){
				this.spotName = spotName;
				//spotInfoJson json 파싱
				spotInfo = JsonParser.parseSpotInfo(spotInfoJson);
				
				//네트워크 리스트 가져오기
				networkNames = spotInfo.getNetworkNames();
				loadedNetworks = spotInfo.getLoadedNetworks();

				// Runs after loadedNetworks is set, because isIgawNetwork reads it to skip the
				// class check for those names.
				removeUnavailableNetworks();
				
				registerNetworks(isImeisdk, spotInfo.getNetworkItems());
				
				// The field keeps only the part that getSpotJson extracts; the raw JSON stays in
				// preferences.
				this.spotInfoJson = JsonParser.getSpotJson(spotInfoJson);
			}
    	}catch(Exception e){
			e.printStackTrace();
		}
	}
    
   /**
    * commit writes synchronously, so the loadSpotInfo call that follows in handleSpotResponse
    * reads the new JSON. igawNetworkNames is filled only here, so a spot initialized in an earlier
    * run leaves it null in this instance.
    */
   private void saveSpotJson(String spotName, String spotJson){
    	try{
    		SharedPreferences.Editor editor = context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE).edit();
			editor.putString(spotName, spotJson);
			editor.commit();

			igawNetworkNames = JsonParser.parseIgawNetworkNames(spotJson);
    	}catch(Exception e){}
    }
    	

	/**
	 * Maps each known network name to its adapter class and any other name to "". A null name
	 * throws.
	 */
	private String getAdapterClassName(String networkName){
		String adapterClassName = "";
    	if (networkName.equals("IGAW")){
    		
    		adapterClassName = "com.igaworks.displayad.adapter.IgaworksAdapter";
    	
    	}else if (networkName.equals("Amazon")){
    
    		adapterClassName = "com.igaworks.displayad.adapter.AmazonAdapter";
    	
    	}else if (networkName.equals("Adam")){
    
    		adapterClassName = "com.igaworks.displayad.adapter.AdamAdapter";
    	
    	}else if (networkName.equals("AdHub")){
    
    		adapterClassName = "com.igaworks.displayad.adapter.AdHubAdapter";
    	
    	}else if (networkName.equals("AdMob")){
    	
    		adapterClassName = "com.igaworks.displayad.adapter.AdMobGooglePlayServiceAdapter";
    	
    	}else if (networkName.equals("Cauly")){
    
    		adapterClassName = "com.igaworks.displayad.adapter.CaulyAdapter";
    	
    	}else if (networkName.equals("InMobi")){
    
    		adapterClassName = "com.igaworks.displayad.adapter.InMobiAdapter";
    	
    	}else if (networkName.equals("MMedia")){
    	
    		adapterClassName = "com.igaworks.displayad.adapter.MMediaAdapter";
    	
    	}else if (networkName.equals("AdPost")){
    	
    		adapterClassName = "com.igaworks.displayad.adapter.AdPostAdapter";
    
    	}else if (networkName.equals("ShallWeAd")){
    	
    		adapterClassName = "com.igaworks.displayad.adapter.ShallWeAdAdapter";
    	
    	}else if (networkName.equals("TAd")){
    	
    		adapterClassName = "com.igaworks.displayad.adapter.TADAdapter";
    	
    	}else if (networkName.equals("Nend")){
    
    		adapterClassName = "com.igaworks.displayad.adapter.NendAdapter";
    	
    	}else if (networkName.equals("iMobile")){
    	
    		adapterClassName = "com.igaworks.displayad.adapter.IMobileAdapter";
    	
    	}
    	
    	return adapterClassName;
    }

	/**
	 * True only when the stored value equals "initialized", which markSpotInitialized writes after
	 * a successful spot response.
	 */
	private boolean isSpotInitialized(String spotName){
		String initialized = context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE).getString(spotName, "");
			
		if (initialized != null && initialized.equals("initialized"))
			return true;
		else
			return false;
	
	}

	// sends a request/impression tracking event for the given network
	private void sendTracking(String networkName, boolean isImeisdk, int trackingType){
    	try{
    		// Uses the spotName field, that is, the spot loaded last, not a parameter. The
    		// tracking type is appended before the whole string is Base64-encoded and reported as
    		// request type 8.
    		String params = requestBuilder.buildParams(context, networkName, spotName, false);
			
		    params += "&trackingTypeCode=" + trackingType;	
			
			params = IgawBase64.encodeString(params);
						
			if (!isImeisdk)
				trackingRequester.reportTracking(8, params, this);
    	}catch(Exception e){
		}
    }
    
    private void markSpotInitialized(String spotName){
    	try{
    		SharedPreferences.Editor editor = context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE).edit();
			editor.putString(spotName, "initialized");
			editor.commit();
    	}catch(Exception e){}
    }
	 
    /**
     * True for "IGAW" or any name in loadedNetworks; a null name throws.
     */
    private boolean isIgawNetwork(String networkName) {
		if (networkName.equals("IGAW"))
			return true;
		else
			if (loadedNetworks != null && loadedNetworks.size() > 0) {
				if (loadedNetworks.contains(networkName))
					return true;
				else 
					return false;
			} else {
				return false;
			}
	}
    
    /**
     * Falls back to "IGAW" when the list is null or empty, or when networkIndex is out of range
     * after the list shrank on reload.
     */
    public String getCurrentNetworkName(){
    	String networkName = "IGAW";
    	try{
    		if (networkNames != null && networkNames.size() > 0)
    			networkName = (String)networkNames.get(networkIndex);
    	}catch(Exception e){}
    	
    	return networkName;
    }
    
    public String getSpotInfoJson(){
    	return spotInfoJson;
	}
    
    public ArrayList getIgawNetworkNames(){
    	return igawNetworkNames;
    }

    private void resetState() {
		networkIndex = 0;
		failedIndex = -1;
		firstAttempt = true;
	}
    
    private void clearNetworks() {
		if (igawNetworkNames != null)
			igawNetworkNames.clear();
		if (networkNames != null)
			networkNames.clear();
		if (loadedNetworks != null)
			loadedNetworks.clear();
	}
    
    private void removeUnavailableNetworks() {
		// Walks backwards so a removal never shifts an index still to be visited. For [A, B, C]
		// with B missing: i=2 keeps C, i=1 removes B, i=0 keeps A.
		for(int i = networkNames.size() - 1 ; i >= 0; i --){
			try{
				if(!isIgawNetwork((String)networkNames.get(i)))
					Class.forName(getAdapterClassName((String)networkNames.get(i)));
			}catch(Exception e){
				networkNames.remove(i);
			}catch(NoClassDefFoundError e){
				networkNames.remove(i);
			}	
		}
    }
    
    public boolean isFirstAttempt() {
		return firstAttempt;
	}
    
    @Override
	public void onNetResponseListener(int requestType, String result,
			String spotName, boolean isFail) {

		// Only spot responses (type 2) are handled; the replies to tracking reports (type 8) are
		// ignored.
		switch(requestType){
		case 2:
			handleSpotResponse(result, spotName, isFail);
			break;
		default:
			break;
		
		}
	}
    
    private void handleSpotResponse(String result, String spotName, boolean isFail) {
		try{		
			if(isFail){
				if(eventListener != null)
					eventListener.OnInterstitialReceiveFailed(new DAErrorCode(5000));					
			}else{			
				if(result != null && result.length() > 0){
					
					// The order matters: marking makes the next showInterstitialAd skip the
					// request, and the JSON must be saved before showSpotAd reads it back from
					// preferences.
					if(JsonParser.isSuccess(result)){		
						markSpotInitialized(spotName);		
						saveSpotJson(spotName, result);						
						showSpotAd(spotName);
					}else{
						if(eventListener != null){
							// A response that is not a success carries its own error code, which
							// the listener receives unchanged.
							int tmpErrorCode = JsonParser.getErrorCode(result);									
							eventListener.OnInterstitialReceiveFailed(new DAErrorCode(tmpErrorCode));
						}
					}					
				}else{
					if(eventListener != null)
						eventListener.OnInterstitialReceiveFailed(new DAErrorCode(200));	
				}
			}
		}catch(Exception e){
			
			e.printStackTrace();
			
			if(eventListener != null)
				eventListener.OnInterstitialReceiveFailed(new DAErrorCode(200));					
		}
	}

}

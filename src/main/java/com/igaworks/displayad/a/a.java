package com.igaworks.displayad.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.LinearLayout;

import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.banner.AdRequestBuilder;
import com.igaworks.displayad.banner.AdSdkManager;
import com.igaworks.displayad.banner.TrackingType;
import com.igaworks.displayad.common.BannerSize;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.DebugLogger;
import com.igaworks.displayad.common.JsonParser;
import com.igaworks.displayad.common.SdkHelper;
import com.igaworks.displayad.interfaces.IBannerEventCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.model.NetworkInfo2;
import com.igaworks.displayad.model.NetworkItem;
import com.igaworks.displayad.model.SpotInfo;
import com.igaworks.displayad.network.CampaignRequester;
import com.igaworks.displayad.view.BannerContainerView;
import com.igaworks.util.IgawBase64;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Banner mediation for one spot. It receives adapter callbacks as IBannerEventCallbackListener,
 * rotates through the networks in networkNames, and passes results on to eventListener.
 */
public class a implements IBannerEventCallbackListener, NetResponseListener {
	/**
	 * application context
	 */
	Context context;
	/**
	 * debug logger
	 */
	static DebugLogger logger = new DebugLogger();
	/**
	 * application log tag
	 */
	String logTag = "IgawBannerSpot";
	/**
	 * Networks adapter map
	 */
	private HashMap networkInfos = new HashMap();
	/**
	 * Banner view container
	 */
	BannerContainerView bannerView = null;

	/**
	 * ad available listener
	 */
	IBannerEventCallbackListener eventListener;

	/**
	 * network request hander
	 */
	CampaignRequester trackingRequester;

	/**
	 * banner network adapter
	 */
	NetworkAdapterInterface adapter;

	/**
	 * available ad network list
	 */
	ArrayList igawNetworkNames;

	/**
	 * networks names
	 */
	ArrayList networkNames;
	/**
	 * available network list
	 */
	private ArrayList loadedNetworks = new ArrayList();
	/**
	 * spot key
	 */
	String spotName;

	/**
	 * spot information
	 */
	private SpotInfo spotInfo;

	/**
	 * main thread handler
	 */
	private Handler mainHandler = new Handler(Looper.getMainLooper());

	/**
	 * current network index
	 */
	int networkIndex = 0;

	/**
	 * The auto-refresh interval in seconds, taken from the spot data. 0 disables refresh.
	 */
	private int refreshSeconds = 0;

	private AdRequestBuilder requestBuilder;

	/**
	 * The value of networkIndex when a run of failures began, or -1 when there is none.
	 * nextNetwork() stops rotating once networkIndex comes back to it.
	 */
	private int failedIndex = -1;
	// auto refresh
	boolean autoRefresh = true;

	// banner runnable
	private Runnable refreshTask;

	/**
	 * Bound to the Looper of the thread that constructs this object. Refresh runnables post here.
	 */
	private Handler refreshHandler = new Handler();

	// banner impression status
	boolean impressed = false;

	// first ad flag
	private boolean firstAttempt = true;

	/**
	 * mediation banner manager constructor
	 */

	public a() {
		// Only the status fields are reset; context, requestBuilder and trackingRequester stay null.
		this.resetState();
	}

	/**
	 * mediation banner manager constructor
	 * 
	 * @param context
	 */
	public a(Context context) {
		this.context = context;

		resetState(); // reset mediation spot data variables
		requestBuilder = AdSdkManager.getInstance(this.context, false).getRequestBuilder();
		trackingRequester = new CampaignRequester(this.context);

		SdkHelper.initialize(this.context);
	}

	/**
	 * register ad network adapter
	 * 
	 * @param networkType
	 * @param adapterPath
	 */
	private void registerNetwork(String networkType, String adapterPath) {
		registerNetworkWithKey(networkType, adapterPath, "");
	}

	/**
	 * register ad network adapter
	 * 
	 * @param networkType :
	 *            Network type
	 * @param adapterPath :
	 *            Network adapter path
	 * @param option1 :
	 *            option 1 (Nend)
	 */
	private void registerNetworkWithKey(String networkType, String adapterPath, String option1) {
		NetworkInfo2 nInfo = null;

		// An existing entry keeps its options and only gets a new adapter path.
		if (networkInfos.containsKey(networkType)) {
			nInfo = (NetworkInfo2) networkInfos.get(networkType);
			nInfo.setAppId(adapterPath);
		} else {
			nInfo = new NetworkInfo2(networkType, adapterPath, "");
		}
		if (nInfo != null && option1 != null && option1.length() > 0)
			nInfo.setExtraKey(option1);
		networkInfos.put(networkType, nInfo);

		// The entry stays only if its adapter class loads. NoClassDefFoundError is an Error, not
		// an Exception, so it needs its own catch. An unknown type maps to "" and is removed as
		// well.
		try {
			Class.forName(getAdapterClassName(networkType));
		} catch (Exception ex) {
			networkInfos.remove(networkType);
		} catch (NoClassDefFoundError ex) {
			networkInfos.remove(networkType);
		}
	}

	/**
	 * register ad network adapter
	 * 
	 * @param networkType :
	 *            Network type
	 * @param adapterPath :
	 *            Network adapter path
	 * @param option1 :
	 *            option 1 (IMobile)
	 * @param option2 :
	 *            option 2 (IMobile)
	 */
	private void registerNetworkWithParams(String networkType, String adapterPath, String option1, String option2) {
		NetworkInfo2 nInfo = null;

		if (networkInfos.containsKey(networkType)) {
			nInfo = (NetworkInfo2) networkInfos.get(networkType);
			nInfo.setAppId(adapterPath);
		} else {
			nInfo = new NetworkInfo2(networkType, adapterPath, "");
		}
		if (nInfo != null && option1 != null && option1.length() > 0)
			nInfo.setAdUnitParam1(option1);
		if (nInfo != null && option2 != null && option2.length() > 0)
			nInfo.setAdUnitParam2(option2);

		networkInfos.put(networkType, nInfo);

		try {
			Class.forName(getAdapterClassName(networkType));
		} catch (Exception ex) {
			networkInfos.remove(networkType);
		} catch (NoClassDefFoundError ex) {
			networkInfos.remove(networkType);
		}
	}

	/**
	 * ad throw parsing
	 * 
	 * @param response
	 * @param spotName
	 * @param isFail
	 */
	private void handleSpotResponse(String response, String spotName, boolean isFail) {
		try {
			// A failed request is reported as error 5000 without parsing the response.
			if (!isFail) {
				// 데이터 예외처리
				if (response == null || response.length() <= 0) {
					if (eventListener != null) {
						eventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
					}
				} else {
					boolean isSuccess = JsonParser.isSuccess(response);
					if (isSuccess) {
						// Order matters: the spot is marked initialized and its JSON cached before
						// showSpotAd reads that cache back to start the ad.
						markSpotInitialized(spotName);
						saveSpotJson(spotName, response);
						showSpotAd(spotName);
					} else {
						if (eventListener != null) {
							int errorCode = JsonParser.getErrorCode(response);

							eventListener.OnBannerAdReceiveFailed(new DAErrorCode(errorCode));
						}
					}
				}
			} else {
				// 네트워크 예외
				if (eventListener != null) {
					eventListener.OnBannerAdReceiveFailed(new DAErrorCode(5000));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (eventListener != null) {
				eventListener.OnBannerAdReceiveFailed(new DAErrorCode(200));
			}
		}
	}

	private void sendTracking(String networkName, boolean readCache, int trackingType) {
		try {
			String trackParam = requestBuilder.buildParams(context, networkName, spotName, false)
					+ "&trackingTypeCode=" + trackingType;

			// Tracking is sent as request 7, Base64-encoded, and only when readCache is true.
			// Failures are ignored.
			trackParam = IgawBase64.encodeString(trackParam);

			if (readCache) {
				trackingRequester.reportTracking(7, trackParam, this);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * parsing ad throw json data caching
	 * 
	 * @param spotName
	 * @param jsonParam
	 */
	private void saveSpotJson(String spotName, String jsonParam) {
		try {
			SharedPreferences sp = context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(spotName, jsonParam);
			editor.commit();
			igawNetworkNames = JsonParser.parseIgawNetworkNames(jsonParam);

		} catch (Exception ex) {

		}
	}

	/**
	 * load cached banner ad response
	 * 
	 * @param spotKey
	 * @param readCache
	 */
	private void loadSpotInfo(String spotKey, boolean readCache) {
		try {
			// Read SpotKey Json
			SharedPreferences sp = context.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
			String spotJson = sp.getString(spotKey, "");
			if (readCache) {
				this.spotName = spotKey;
				spotInfo = JsonParser.parseSpotInfo(spotJson);
				networkNames = spotInfo.getNetworkNames();
				loadedNetworks = spotInfo.getLoadedNetworks();

				// networkNames and loadedNetworks must be set before removeUnavailableNetworks() reads them.
				removeUnavailableNetworks();
				// An exception here leaves refreshSeconds and autoRefresh unchanged.
				registerNetworks(readCache, spotInfo.getNetworkItems());
				refreshSeconds = spotInfo.getRefreshSeconds();
				autoRefresh = spotInfo.isAutoRefresh();

			}
		} catch (Exception ex) {
		}
	}

	/**
	 * getting the adapter java class name
	 * 
	 * @param networkType
	 * @return
	 */
	private String getAdapterClassName(String networkType) {
		String strName = "";
		if (networkType.equals("IGAW"))
			strName = "com.igaworks.displayad.adapter.IgaworksAdapter";
		else if (networkType.equals("Amazon"))
			strName = "com.igaworks.displayad.adapter.AmazonAdapter";
		else if (networkType.equals("Adam"))
			strName = "com.igaworks.displayad.adapter.AdamAdapter";
		else if (networkType.equals("AdHub"))
			strName = "com.igaworks.displayad.adapter.AdHubAdapter";
		else if (networkType.equals("AdMob"))
			strName = "com.igaworks.displayad.adapter.AdMobGooglePlayServiceAdapter";
		else if (networkType.equals("Cauly"))
			strName = "com.igaworks.displayad.adapter.CaulyAdapter";
		else if (networkType.equals("InMobi"))
			strName = "com.igaworks.displayad.adapter.InMobiAdapter";
		else if (networkType.equals("MMedia"))
			strName = "com.igaworks.displayad.adapter.MMediaAdapter";
		else if (networkType.equals("AdPost"))
			strName = "com.igaworks.displayad.adapter.AdPostAdapter";
		else if (networkType.equals("ShallWeAd"))
			strName = "com.igaworks.displayad.adapter.ShallWeAdAdapter";
		else if (networkType.equals("TAd"))
			strName = "com.igaworks.displayad.adapter.TADAdapter";
		else if (networkType.equals("Nend"))
			strName = "com.igaworks.displayad.adapter.NendAdapter";
		else if (networkType.equals("iMobile"))
			strName = "com.igaworks.displayad.adapter.IMobileAdapter";
		return strName;
	}

	/**
	 * check the concerned spot network data
	 * 
	 * @param spotKey
	 * @return
	 */
	private boolean isSpotInitialized(String spotKey) {
		boolean _result = false;
		SharedPreferences sp = context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
		String status = sp.getString(spotKey, "");
		// Only after markSpotInitialized has stored "initialized" does a start use the cached JSON
		// instead of a network request.
		if (status != null && status.equals("initialized"))
			_result = true;
		return _result;
	}

	/**
	 * caching and marked the spot network data
	 * 
	 * @param spotKey
	 */
	private void markSpotInitialized(String spotKey) {
		try {
			SharedPreferences sp = context.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(spotKey, "initialized");
			editor.commit();
		} catch (Exception ex) {

		}
	}

	/**
	 * reset status
	 */
	private void resetState() {
		autoRefresh = true;
		impressed = false;
		networkIndex = 0;
		failedIndex = -1;
		refreshSeconds = 0;
		firstAttempt = true;
	}

	private void showSpotAd(String spotName) {
		loadSpotInfo(spotName, true);
		impressed = true;
		mainHandler.post(new ShowBannerTask(this, spotName));
	}

	/**
	 * cleanup banner data
	 */
	private void clearNetworks() {
		if (igawNetworkNames != null)
			igawNetworkNames.clear();

		if (networkNames != null)
			networkNames.clear();

		if (loadedNetworks != null)
			loadedNetworks.clear();
	}

	/**
	 * available network check
	 * 
	 * @param adapterName
	 * @return
	 */
	final boolean isIgawNetwork(String adapterName) {
		boolean bResult = true;

		// IGAW always counts. Other names count only when listed in loadedNetworks, and never when
		// loadedNetworks is empty.
		if (!adapterName.equals("IGAW")) {
			if (loadedNetworks != null && loadedNetworks.size() > 0) {
				bResult = loadedNetworks.contains(adapterName);

			} else
				bResult = false;
		}
		return bResult;
	}

	/**
	 * mediation class loading
	 */

	private void removeUnavailableNetworks() {

		// Walks backward so that remove(i) does not shift entries still to be checked. Names
		// passing isIgawNetwork are kept without a class check; the others are dropped when their adapter
		// class cannot load.
		for (int i = networkNames.size() - 1; i >= 0; i--) {
			try {
				if (!isIgawNetwork((String) networkNames.get(i)))
					Class.forName(getAdapterClassName((String) networkNames.get(i)));
			} catch (Exception ex) {
				networkNames.remove(i);
			} catch (NoClassDefFoundError ex) {
				networkNames.remove(i);
			}
		}
	}

	/**
	 * auto refresh processing
	 */

	final void setMediationRefreshTimer() {
		try {

			// Refresh runs only with a positive interval and at least one network. The old
			// runnable is removed first, so only one refresh is pending at a time.
			if (this.refreshSeconds > 0 && this.networkNames != null && this.networkNames.size() > 0) {
				logger.log(logTag, "setMediationRefreshTimer", Log.VERBOSE, false);

				if (refreshTask != null) {
					refreshHandler.removeCallbacks(refreshTask);
					refreshTask = null;
				}
				refreshTask = new AutoRefreshTask(this);

				// The 1000L keeps the product a long: refreshSeconds = 30 posts after 30000 ms.
				refreshHandler.postDelayed(refreshTask, (this.refreshSeconds * 1000L));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * cancel auto refresh
	 */

	private void cancelRefreshTimer() {
		if (refreshTask != null) {
			refreshHandler.removeCallbacks(refreshTask);
			refreshTask = null;
		}
	}

	/**
	 * banner event listener aware of banner shows failure
	 */
	@Override
	public void OnBannerAdReceiveFailed(DAErrorCode code) {

		try {
			// Records the index where this run of failures began. OnBannerAdReceiveSuccess resets
			// it to -1.
			if (failedIndex == -1)
				failedIndex = networkIndex;

			String adapterName = getCurrentNetworkName();

			logger.log(logTag, "OnBannerAdReceiveFailed : " + adapterName, Log.VERBOSE, false);

			// Impression tracking goes only to networks outside loadedNetworks, and never to IGAW.
			if (!isIgawNetwork(adapterName)) {
				sendTracking(adapterName, true, TrackingType.IMPRESSION_FAIL.ordinal());
			}

			if (eventListener != null) {
				eventListener.OnBannerAdReceiveFailed(code);
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * banner event listener aware of banner shows success
	 */
	@Override
	public void OnBannerAdReceiveSuccess() {
		try {
			failedIndex = -1;

			String adapterName = getCurrentNetworkName();

			logger.log(logTag, "OnBannerAdReceiveSuccess : " + adapterName, Log.VERBOSE, false);
			impressed = true;

			if (!isIgawNetwork(adapterName)) {

				sendTracking(adapterName, true, TrackingType.IMPRESSION.ordinal());

			}
			if (eventListener != null) {
				eventListener.OnBannerAdReceiveSuccess();
			}
		} catch (Exception ex) {

		}

	}

	/**
	 * getting the adapter network adapter type value
	 * 
	 * @param key
	 * @return
	 */
	public String getNetworkAppId(String key) {
		String strReturn = "";
		if (networkInfos != null) {
			if (networkInfos.containsKey(key))
				strReturn = ((NetworkInfo2) networkInfos.get(key)).getAppId();
		}
		return strReturn;
	}

	/**
	 * reset banner status
	 */
	public void reset() {
		// Stops the adapter and the refresh before clearing the lists and resetting the counters.
		stopBannerAd();
		clearNetworks();
		resetState();
	}

	/**
	 * set context
	 */
	public void setContext(Context context) {
		this.context = context;
	}

	/**
	 * set banner event listener
	 */
	public void setEventListener(IBannerEventCallbackListener listener) {
		this.eventListener = listener;
	}

	/**
	 * set banner view
	 */
	public void setBannerView(BannerContainerView bannerView) {
		this.bannerView = bannerView;
		// make it to full-width
		int mHeight = (int) (100.0 * BannerSize.getScale(context));
		LinearLayout.LayoutParams configPhone = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				mHeight);
		this.bannerView.setLayoutParams(configPhone);
	}

	/**
	 * banner click callback
	 * 
	 * @param adapterName
	 * @param readCache
	 */
	public void onBannerAdClicked(String adapterName, boolean readCache) {
		try {
			// Networks outside loadedNetworks always send click tracking. Listed ones send it only
			// when readCache is true.
			if (!isIgawNetwork(adapterName)) {
				sendTracking(adapterName, true, TrackingType.CLICK.ordinal());
			} else {
				if (readCache)
					sendTracking(adapterName, true, TrackingType.CLICK.ordinal());
			}
		} catch (Exception ex) {

		}
	}

	public void setIgawNetworkNames(ArrayList adList) {
		this.igawNetworkNames = adList;
	}

	public void registerNetworks(boolean readCache, ArrayList networks) {
		try {
			if (networks != null && networks.size() > 0) {

				for (int i = 0; i < networks.size(); i++) {
					// Nothing is registered when readCache is false. Nend takes one option, and
					// iMobile takes two, its first and second parameter.
					if (readCache) {
						String networkName = ((NetworkItem) networks.get(i)).getNetworkName();
						String adUnitId = ((NetworkItem) networks.get(i)).getAdUnitId();

						if (networkName.equals("Nend")) {
							registerNetworkWithKey(networkName, adUnitId, ((NetworkItem) networks.get(i)).getExtraKey());
						} else if (networkName.equals("iMobile")) {
							registerNetworkWithParams(networkName, adUnitId, ((NetworkItem) networks.get(i)).getAdUnitParam1(),
									((NetworkItem) networks.get(i)).getAdUnitParam2());
						} else {
							registerNetwork(networkName, adUnitId);
						}
					}

				}
			}
		} catch (Exception ex) {

		}
	}

	/**
	 * getting adapter network optional value
	 * 
	 * @param key
	 * @return
	 */
	public String getNetworkExtra(String key) {
		String strReturn = "";
		if (networkInfos != null) {
			if (networkInfos.containsKey(key))
				strReturn = ((NetworkInfo2) networkInfos.get(key)).getExtra();
		}
		return strReturn;
	}

	public ArrayList getIgawNetworkNames() {
		return igawNetworkNames;
	}


	/**
	 * getting adapter network optional value
	 * 
	 * @param key
	 * @return
	 */
	public String getNetworkAdUnitParam1(String key) {
		String strReturn = "";
		if (networkInfos != null) {
			if (networkInfos.containsKey(key))
				strReturn = ((NetworkInfo2) networkInfos.get(key)).getAdUnitParam1();
		}
		return strReturn;
	}

	/**
	 * pausing banner ad
	 */
	public void pauseBannerAd() {
		logger.log(logTag, "pauseBannerAd", Log.VERBOSE, true);
		if (this.adapter != null)
			this.adapter.pauseBannerAd();
		impressed = false;
		// Pausing also cancels the pending auto refresh.
		cancelRefreshTimer();
	}

	/**
	 * getting adapter network optional value
	 * 
	 * @param key
	 * @return
	 */
	public String getNetworkAdUnitParam2(String key) {
		String strReturn = "";
		if (networkInfos != null) {
			if (networkInfos.containsKey(key))
				strReturn = ((NetworkInfo2) networkInfos.get(key)).getAdUnitParam2();
		}
		return strReturn;
	}

	/**
	 * stop banner ad
	 */
	public void stopBannerAd() {
		if (this.adapter != null)
			this.adapter.stopBannerAd();
		impressed = false;
		cancelRefreshTimer();
	}

	/**
	 * mediation changes
	 */
	public void nextNetwork() {
		try {

			firstAttempt = false;

			// Wraps to 0 after the last network: with three networks, networkIndex goes 0, 1, 2, 0.
			if (networkIndex >= networkNames.size() - 1)
				networkIndex = 0;
			else
				networkIndex++;

			// Arriving back at the network where failures began means every network failed once,
			// so it stops and reports 5002 to the listener instead of looping; no network was
			// tried again.
			if (failedIndex == networkIndex) {
				this.stopBannerAd();
				if (eventListener != null)
					eventListener.OnBannerAdReceiveFailed(new DAErrorCode(5002));
			} else {
				startBannerAd(spotName);
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * start the ad network
	 * 
	 * @param spotName
	 */
	public void startBannerAd(String spotName) {
		try {
			// Until the SDK reports ready, the start is retried every 200 ms through StartRetryTask.
			if (!AdSdkManager.getInstance().isInitialized()) {
				new Handler().postDelayed(new StartRetryTask(this, spotName), 200);
				logger.log(logTag, "startBannerAd >> sdk initializing...", Log.VERBOSE, true);
				return;
			}
		} catch (Exception ex) {

		}
		try {

			logger.log(logTag, "startBannerAd", Log.VERBOSE, true);
			// The first start for a spot fetches from the network and resets the index. Later
			// starts use the cached JSON.
			if (!isSpotInitialized(spotName)) {
				if (trackingRequester == null)
					trackingRequester = new CampaignRequester(context);

				// making network request
				trackingRequester.requestCampaign(1, null, spotName, this);

				networkIndex = 0;
			} else
				showSpotAd(spotName);

		} catch (Exception ex) {

		}

	}

	/**
	 * getting the current network
	 * 
	 * @return
	 */
	public String getCurrentNetworkName() {
		String adNetwork = "IGAW";
		try {
			// Any failure, such as networkIndex past the end of networkNames, falls back to "IGAW".
			if (networkNames != null && networkNames.size() > 0)
				adNetwork = (String) networkNames.get(networkIndex);
		} catch (Exception x) {

		}
		return adNetwork;
	}

	/**
	 * 첫 광고 인지 아닌지 검사 하기 위해
	 * 
	 * @return
	 */
	public boolean isFirstAttempt() {
		// True until nextNetwork() first rotates to another network.
		return this.firstAttempt;
	}

	/**
	 * network request callback
	 */

	@Override
	public void onNetResponseListener(int reqID, String result, String spotKey, boolean isFail) {
		// Only request 1 is handled, so responses to tracking request 7 are ignored.
		switch (reqID) {
		case 1:
			handleSpotResponse(result, spotKey, isFail);
			break;
		}

	}

}

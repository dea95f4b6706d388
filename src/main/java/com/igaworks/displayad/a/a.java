package com.igaworks.displayad.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.widget.LinearLayout;

import com.igaworks.displayad.adapter.NetworkAdapterInterface;
import com.igaworks.displayad.banner.AdRequestBuilder;
import com.igaworks.displayad.banner.AdSdkManager;
import com.igaworks.displayad.banner.TrackingType;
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
 * rotates through the networks in m, and passes results on to h_2.
 */
public class a implements IBannerEventCallbackListener, NetResponseListener {
	/**
	 * application context
	 */
	Context c;
	/**
	 * debug logger
	 */
	static DebugLogger b = new DebugLogger();
	/**
	 * application log tag
	 */
	String a_2 = "IgawBannerSpot";
	/**
	 * Networks adapter map
	 */
	private HashMap d = new HashMap();
	/**
	 * Banner view container
	 */
	BannerContainerView e_2 = null;

	/**
	 * ad available listener
	 */
	IBannerEventCallbackListener h_2;

	/**
	 * network request hander
	 */
	CampaignRequester k;

	/**
	 * banner network adapter
	 */
	NetworkAdapterInterface f;

	/**
	 * available ad network list
	 */
	ArrayList u;

	/**
	 * networks names
	 */
	ArrayList m;
	/**
	 * available network list
	 */
	private ArrayList g_2 = new ArrayList();
	/**
	 * spot key
	 */
	String n;

	/**
	 * spot information
	 */
	private SpotInfo l_2;

	/**
	 * main thread handler
	 */
	private Handler j = new Handler(Looper.getMainLooper());

	/**
	 * current network index
	 */
	int o = 0;

	/**
	 * The auto-refresh interval in seconds, taken from the spot data. 0 disables refresh.
	 */
	private int p = 0;

	private AdRequestBuilder i;

	/**
	 * The value of o when a run of failures began, or -1 when there is none. e() stops rotating
	 * once o comes back to it.
	 */
	private int q = -1;
	// auto refresh
	boolean r = true;

	// banner runnable
	private Runnable t;

	/**
	 * Bound to the Looper of the thread that constructs this object. Refresh runnables post here.
	 */
	private Handler s = new Handler();

	// banner impression status
	boolean v = false;

	// first ad flag
	private boolean w = true;

	/**
	 * mediation banner manager constructor
	 */

	public a() {
		// Only the status fields are reset; c, i and k stay null.
		this.i();
	}

	/**
	 * mediation banner manager constructor
	 * 
	 * @param context
	 */
	public a(Context context) {
		this.c = context;

		i(); // reset mediation spot data variables
		i = AdSdkManager.getInstance(this.c, false).getRequestBuilder();
		k = new CampaignRequester(this.c);

		SdkHelper.initialize(this.c);
	}

	/**
	 * register ad network adapter
	 * 
	 * @param networkType
	 * @param adapterPath
	 */
	private void a(String networkType, String adapterPath) {
		a(networkType, adapterPath, "");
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
	private void a(String networkType, String adapterPath, String option1) {
		NetworkInfo2 nInfo = null;

		// An existing entry keeps its options and only gets a new adapter path.
		if (d.containsKey(networkType)) {
			nInfo = (NetworkInfo2) d.get(networkType);
			nInfo.setAppId(adapterPath);
		} else {
			nInfo = new NetworkInfo2(networkType, adapterPath, "");
		}
		if (nInfo != null && option1 != null && option1.length() > 0)
			nInfo.setExtraKey(option1);
		d.put(networkType, nInfo);

		// The entry stays only if its adapter class loads. NoClassDefFoundError is an Error, not
		// an Exception, so it needs its own catch. An unknown type maps to "" and is removed as
		// well.
		try {
			Class.forName(f(networkType));
		} catch (Exception ex) {
			d.remove(networkType);
		} catch (NoClassDefFoundError ex) {
			d.remove(networkType);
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
	private void a(String networkType, String adapterPath, String option1, String option2) {
		NetworkInfo2 nInfo = null;

		if (d.containsKey(networkType)) {
			nInfo = (NetworkInfo2) d.get(networkType);
			nInfo.setAppId(adapterPath);
		} else {
			nInfo = new NetworkInfo2(networkType, adapterPath, "");
		}
		if (nInfo != null && option1 != null && option1.length() > 0)
			nInfo.setAdUnitParam1(option1);
		if (nInfo != null && option2 != null && option2.length() > 0)
			nInfo.setAdUnitParam2(option2);

		d.put(networkType, nInfo);

		try {
			Class.forName(f(networkType));
		} catch (Exception ex) {
			d.remove(networkType);
		} catch (NoClassDefFoundError ex) {
			d.remove(networkType);
		}
	}

	/**
	 * ad throw parsing
	 * 
	 * @param response
	 * @param spotName
	 * @param readCache
	 */
	private void a(String response, String spotName, boolean readCache) {
		try {
			// A true readCache flag is reported as error 5000 without parsing the response.
			if (!readCache) {
				// 데이터 예외처리
				if (response == null || response.length() <= 0) {
					if (h_2 != null) {
						h_2.OnBannerAdReceiveFailed(new DAErrorCode(200));
					}
				} else {
					boolean isSuccess = JsonParser.isSuccess(response);
					if (isSuccess) {
						// Order matters: the spot is marked initialized and its JSON cached before
						// i reads that cache back to start the ad.
						h(spotName);
						b(spotName, response);
						i(spotName);
					} else {
						if (h_2 != null) {
							int errorCode = JsonParser.getErrorCode(response);

							h_2.OnBannerAdReceiveFailed(new DAErrorCode(errorCode));
						}
					}
				}
			} else {
				// 네트워크 예외
				if (h_2 != null) {
					h_2.OnBannerAdReceiveFailed(new DAErrorCode(5000));
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
			if (h_2 != null) {
				h_2.OnBannerAdReceiveFailed(new DAErrorCode(200));
			}
		}
	}

	private void a(String networkName, boolean readCache, int step) {
		try {
			String trackParam = i.buildParams(c, networkName, n, false)
					+ "&trackingTypeCode=" + step;

			// Tracking is sent as request 7, Base64-encoded, and only when readCache is true.
			// Failures are ignored.
			trackParam = IgawBase64.encodeString(trackParam);

			if (readCache) {
				k.reportTracking(7, trackParam, this);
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
	private void b(String spotName, String jsonParam) {
		try {
			SharedPreferences sp = c.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(spotName, jsonParam);
			editor.commit();
			u = JsonParser.parseIgawNetworkNames(jsonParam);

		} catch (Exception ex) {

		}
	}

	/**
	 * load cached banner ad response
	 * 
	 * @param spotKey
	 * @param readCache
	 */
	private void b(String spotKey, boolean readCache) {
		try {
			// Read SpotKey Json
			SharedPreferences sp = c.getSharedPreferences("da_spotkey_json_sp", Context.MODE_PRIVATE);
			String spotJson = sp.getString(spotKey, "");
			if (readCache) {
				this.n = spotKey;
				l_2 = JsonParser.parseSpotInfo(spotJson);
				m = l_2.getNetworkNames();
				g_2 = l_2.getLoadedNetworks();

				// m and g_2 must be set before k(), which checks m against g_2 through j.
				k();
				// An exception here leaves p and r unchanged.
				a(readCache, l_2.getNetworkItems());
				p = l_2.getRefreshSeconds();
				r = l_2.isAutoRefresh();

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
	private String f(String networkType) {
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
	private boolean g(String spotKey) {
		boolean _result = false;
		SharedPreferences sp = c.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
		String status = sp.getString(spotKey, "");
		// Only after h has stored "initialized" does a start use the cached JSON instead of a
		// network request.
		if (status != null && status.equals("initialized"))
			_result = true;
		return _result;
	}

	/**
	 * caching and marked the spot network data
	 * 
	 * @param spotKey
	 */
	private void h(String spotKey) {
		try {
			SharedPreferences sp = c.getSharedPreferences("da_spotkey_init_sp", Context.MODE_PRIVATE);
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(spotKey, "initialized");
			editor.commit();
		} catch (Exception ex) {

		}
	}

	/**
	 * reset status
	 */
	private void i() {
		r = true;
		v = false;
		o = 0;
		q = -1;
		p = 0;
		w = true;
	}

	private void i(String spotName) {
		b(spotName, true);
		v = true;
		j.post(new b(this, spotName));
	}

	/**
	 * cleanup banner data
	 */
	private void j() {
		if (u != null)
			u.clear();

		if (m != null)
			m.clear();

		if (g_2 != null)
			g_2.clear();
	}

	/**
	 * available network check
	 * 
	 * @param adapterName
	 * @return
	 */
	final boolean j(String adapterName) {
		boolean bResult = true;

		// IGAW always counts. Other names count only when listed in g_2, and never when g_2 is
		// empty.
		if (!adapterName.equals("IGAW")) {
			if (g_2 != null && g_2.size() > 0) {
				bResult = g_2.contains(adapterName);

			} else
				bResult = false;
		}
		return bResult;
	}

	/**
	 * mediation class loading
	 */

	private void k() {

		// Walks backward so that remove(i) does not shift entries still to be checked. Names
		// passing j are kept without a class check; the others are dropped when their adapter
		// class cannot load.
		for (int i = m.size() - 1; i >= 0; i--) {
			try {
				if (!j((String) m.get(i)))
					Class.forName(f((String) m.get(i)));
			} catch (Exception ex) {
				m.remove(i);
			} catch (NoClassDefFoundError ex) {
				m.remove(i);
			}
		}
	}

	/**
	 * auto refresh processing
	 */

	final void l() {
		try {

			// Refresh runs only with a positive interval and at least one network. The old
			// runnable is removed first, so only one refresh is pending at a time.
			if (this.p > 0 && this.m != null && this.m.size() > 0) {
				b.log(a_2, "setMediationRefreshTimer", 2, false);

				if (t != null) {
					s.removeCallbacks(t);
					t = null;
				}
				t = new d(this);

				// The 1000L keeps the product a long: p = 30 posts after 30000 ms.
				s.postDelayed(t, (this.p * 1000L));
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * cancel auto refresh
	 */

	private void m() {
		if (t != null) {
			s.removeCallbacks(t);
			t = null;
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
			if (q == -1)
				q = o;

			String adapterName = f();

			b.log(a_2, "OnBannerAdReceiveFailed : " + adapterName, 2, false);

			// Impression tracking goes only to networks outside g_2, and never to IGAW.
			if (!j(adapterName)) {
				a(adapterName, true, TrackingType.IMPRESSION_FAIL.ordinal());
			}

			if (h_2 != null) {
				h_2.OnBannerAdReceiveFailed(code);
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
			q = -1;

			String adapterName = f();

			b.log(a_2, "OnBannerAdReceiveSuccess : " + adapterName, 2, false);
			v = true;

			if (!j(adapterName)) {

				a(adapterName, true, TrackingType.IMPRESSION.ordinal());

			}
			if (h_2 != null) {
				h_2.OnBannerAdReceiveSuccess();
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
	public String a(String key) {
		String strReturn = "";
		if (d != null) {
			if (d.containsKey(key))
				strReturn = ((NetworkInfo2) d.get(key)).getAppId();
		}
		return strReturn;
	}

	/**
	 * reset banner status
	 */
	public void a() {
		// Stops the adapter and the refresh before clearing the lists and resetting the counters.
		d();
		j();
		i();
	}

	/**
	 * set context
	 */
	public void a(Context context) {
		this.c = context;
	}

	/**
	 * set banner event listener
	 */
	public void a(IBannerEventCallbackListener listener) {
		this.h_2 = listener;
	}

	/**
	 * set banner view
	 */
	public void a(BannerContainerView bannerView) {
		this.e_2 = bannerView;
		// make it to full-width
		int mHeight = (int) (100.0 * com.igaworks.displayad.common.l.a(c));
		LinearLayout.LayoutParams configPhone = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				mHeight);
		this.e_2.setLayoutParams(configPhone);
	}

	/**
	 * banner click callback
	 * 
	 * @param adapterName
	 * @param readCache
	 */
	public void a(String adapterName, boolean readCache) {
		try {
			// Networks outside g_2 always send click tracking. Listed ones send it only when
			// readCache is true.
			if (!j(adapterName)) {
				a(adapterName, true, TrackingType.CLICK.ordinal());
			} else {
				if (readCache)
					a(adapterName, true, TrackingType.CLICK.ordinal());
			}
		} catch (Exception ex) {

		}
	}

	public void a(ArrayList adList) {
		this.u = adList;
	}

	public void a(boolean readCache, ArrayList networks) {
		try {
			if (networks != null && networks.size() > 0) {

				for (int i = 0; i < networks.size(); i++) {
					// Nothing is registered when readCache is false. Nend takes one option, and
					// iMobile takes two, passed as e() then d().
					if (readCache) {
						String networkName = ((NetworkItem) networks.get(i)).getNetworkName();
						String adapter = ((NetworkItem) networks.get(i)).getAdUnitId();

						if (networkName.equals("Nend")) {
							a(networkName, adapter, ((NetworkItem) networks.get(i)).getExtraKey());
						} else if (networkName.equals("iMobile")) {
							a(networkName, adapter, ((NetworkItem) networks.get(i)).getAdUnitParam1(),
									((NetworkItem) networks.get(i)).getAdUnitParam2());
						} else {
							a(networkName, adapter);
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
	public String b(String key) {
		String strReturn = "";
		if (d != null) {
			if (d.containsKey(key))
				strReturn = ((NetworkInfo2) d.get(key)).getExtra();
		}
		return strReturn;
	}

	public ArrayList b() {
		return u;
	}


	/**
	 * getting adapter network optional value
	 * 
	 * @param key
	 * @return
	 */
	public String c(String key) {
		String strReturn = "";
		if (d != null) {
			if (d.containsKey(key))
				strReturn = ((NetworkInfo2) d.get(key)).getAdUnitParam1();
		}
		return strReturn;
	}

	/**
	 * pausing banner ad
	 */
	public void c() {
		b.log(a_2, "pauseBannerAd", 2, true);
		if (this.f != null)
			this.f.pauseBannerAd();
		v = false;
		// Pausing also cancels the pending auto refresh.
		m();
	}

	/**
	 * getting adapter network optional value
	 * 
	 * @param key
	 * @return
	 */
	public String d(String key) {
		String strReturn = "";
		if (d != null) {
			if (d.containsKey(key))
				strReturn = ((NetworkInfo2) d.get(key)).getAdUnitParam2();
		}
		return strReturn;
	}

	/**
	 * stop banner ad
	 */
	public void d() {
		if (this.f != null)
			this.f.stopBannerAd();
		v = false;
		m();
	}

	/**
	 * mediation changes
	 */
	public void e() {
		try {

			w = false;

			// Wraps to 0 after the last network: with three networks, o goes 0, 1, 2, 0.
			if (o >= m.size() - 1)
				o = 0;
			else
				o++;

			// Arriving back at the network where failures began means every network failed once,
			// so it stops and reports 5002 to the listener instead of looping; no network was
			// tried again.
			if (q == o) {
				this.d();
				if (h_2 != null)
					h_2.OnBannerAdReceiveFailed(new DAErrorCode(5002));
			} else {
				e(n);
			}

		} catch (Exception ex) {

		}
	}

	/**
	 * start the ad network
	 * 
	 * @param spotName
	 */
	public void e(String spotName) {
		try {
			// Until the SDK reports ready, the start is retried every 200 ms through c.
			if (!AdSdkManager.getInstance().isInitialized()) {
				new Handler().postDelayed(new c(this, spotName), 200);
				b.log(a_2, "startBannerAd >> sdk initializing...", 2, true);
				return;
			}
		} catch (Exception ex) {

		}
		try {

			b.log(a_2, "startBannerAd", 2, true);
			// The first start for a spot fetches from the network and resets the index. Later
			// starts use the cached JSON.
			if (!g(spotName)) {
				if (k == null)
					k = new CampaignRequester(c);

				// making network request
				k.requestCampaign(1, null, spotName, this);

				o = 0;
			} else
				i(spotName);

		} catch (Exception ex) {

		}

	}

	/**
	 * getting the current network
	 * 
	 * @return
	 */
	public String f() {
		String adNetwork = "IGAW";
		try {
			// Any failure, such as o past the end of m, falls back to "IGAW".
			if (m != null && m.size() > 0)
				adNetwork = (String) m.get(o);
		} catch (Exception x) {

		}
		return adNetwork;
	}

	/**
	 * 첫 광고 인지 아닌지 검사 하기 위해
	 * 
	 * @return
	 */
	public boolean g() {
		// True until e() first rotates to another network.
		return this.w;
	}

	/**
	 * network request callback
	 */

	@Override
	public void onNetResponseListener(int reqID, String result, String spotKey, boolean readCache) {
		// Only request 1 is handled, so responses to tracking request 7 are ignored.
		switch (reqID) {
		case 1:
			a(result, spotKey, readCache);
			break;
		}

	}

}

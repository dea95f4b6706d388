package com.selrelix.android.z048.worldchampionship.google.global;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.facebook.Session;
import com.igaworks.displayad.view.BannerContainerView;
import com.selrelix.android.z048.worldchampionship.google.global.common.Const;
import com.selrelix.android.z048.worldchampionship.google.global.common.network.NetworkRequest;

import java.util.HashMap;

/**
 * The launcher activity: it shows the banner ad. Other classes reach the running instance through
 * getContext(), and NetworkManager hands it the results of GET_APPINFO and UPDATE_PURCHASE_GOLD.
 */
public class deluxe extends Activity {

	private static deluxe instance;

	public static Context getContext() {
		return instance;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		instance = this;
		XMPPClient.getInstance().context = this;

		setContentView(R.layout.main);
		com.igaworks.displayad.a.a banner = new com.igaworks.displayad.a.a(this);
		banner.setBannerView((BannerContainerView) findViewById(R.id.banner));
		banner.startBannerAd(Const.IGAW_BANNER_AD_SPOTKEY);
	}

	/**
	 * Opens the Facebook session; InviteSessionCallback then shows the requests dialog.
	 */
	public void getInvitableFriendList() {
		Session.openActiveSession(this, true, new InviteSessionCallback());
	}

	/**
	 * Called by XMPPClient.login just before it logs in.
	 */
	public void doXmppAync() {
		Log.d("deluxe", "doXmppAync");
	}

	@SuppressWarnings("unchecked")
	public void connectionDidSuccess(int _type, Object _result) {
		HashMap<String, String> result = (HashMap<String, String>) _result;
		if (result == null)
			return;
		switch (_type) {
		case NetworkRequest.GET_APPINFO:
			// A forced update sends the user to the market page.
			if ("Y".equals(result.get("forcegbn")))
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(result.get("marketurl"))));
			break;
		case NetworkRequest.UPDATE_PURCHASE_GOLD:
			Toast.makeText(this, result.get("resultmsg"), Toast.LENGTH_SHORT).show();
			break;
		}
	}

	public void connectionDidFail(int _type, String _errorMsg) {
		Toast.makeText(this, _errorMsg, Toast.LENGTH_SHORT).show();
	}
}

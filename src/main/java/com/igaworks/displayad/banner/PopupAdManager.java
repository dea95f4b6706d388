/*
 * Fetches a popup campaign for a spot and shows its first entry in a dialog. loadPopupAd sends
 * request type 3, and the response comes back through onNetResponseListener. The response is
 * parsed into popupInfos and a spot JSON, then showPopup reports tracking, replaces any open
 * dialog and tells the listener. Failures reach the listener as 5000 when the request fails, 5002
 * when there are no popup entries, and 200 for an empty result or an exception.
 */
package com.igaworks.displayad.banner;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.WindowManager;

import com.igaworks.displayad.activity.PopupDialog;
import com.igaworks.displayad.model.PopupInfo;
import com.igaworks.displayad.common.DAErrorCode;
import com.igaworks.displayad.common.JsonParser;
import com.igaworks.displayad.common.SdkHelper;
import com.igaworks.displayad.interfaces.IPopupEventCallbackListener;
import com.igaworks.displayad.interfaces.NetResponseListener;
import com.igaworks.displayad.network.CampaignRequester;

import java.util.ArrayList;

public class PopupAdManager implements IPopupEventCallbackListener, NetResponseListener {

    private Context context;
	private ArrayList popupInfos = null;
	private String popupSpotJson = "";
	private Dialog popupDialog;
	private IPopupEventCallbackListener popupListener;
	private CampaignRequester trackingRequester;
	
	public PopupAdManager(){
		initFields();
	}
	
	/**
	 * Creates the requester here; the no-argument constructor leaves it null until loadPopupAd.
	 */
	public PopupAdManager(Context context){
		this.context = context;
		initFields();
		trackingRequester = new CampaignRequester(context);		
		 
		SdkHelper.initialize(context);
	}
	
	private void sendPopupTracking(String trackingParam){ // show popup
    	trackingRequester.reportTracking(6, trackingParam, this);	
    }
	
	private void initFields(){
	}
	
	private void clearPopupInfos() {
		if (popupInfos != null)
			popupInfos.clear();
	}

	@Override
	public void OnPopupAdClosed() {
		if(popupListener != null)
			popupListener.OnPopupAdClosed();
	}

	@Override
	public void OnPopupAdReceiveFailed(DAErrorCode errorCode) {
		if(popupListener != null)
			popupListener.OnPopupAdReceiveFailed(errorCode);
	}

	@Override
	public void OnPopupAdReceiveSuccess() {
		if(popupListener != null)
			popupListener.OnPopupAdReceiveSuccess();
	}
									
	private void handlePopupResponse(String result, String spotName, boolean isFail) {
		try{		
			if(isFail){				
				OnPopupAdReceiveFailed(new DAErrorCode(5000));					
			}else{			
				if(result != null && result.length() > 0){				
					// Both fields are overwritten on every response, so only the latest campaign
					// is shown.
					popupInfos = JsonParser.parsePopupInfos(result);	
					popupSpotJson = JsonParser.getSpotJson(result);
					
					if(popupInfos != null && popupInfos.size() > 0){								
						showPopup();					
					}else{						
						OnPopupAdReceiveFailed(new DAErrorCode(5002));
					}				
				}else{					
					OnPopupAdReceiveFailed(new DAErrorCode(200));	
				}
			}
		}catch(Exception e){			
			OnPopupAdReceiveFailed(new DAErrorCode(200));					
		}
	}
	
	/**
	 * Clears the parsed entries but keeps the context and any open dialog.
	 */
	public void reset(){		
		clearPopupInfos();
		initFields();		
	}
	
	public void setContext(Context context){
		this.context = context;
	}
	
	public void loadPopupAd(Context context, String spotName){	
		// The context is replaced on each load, so the dialog uses the latest one. A manager made
		// without a context starts the SDK and its requester here.
		setContext(context);	
		if (trackingRequester == null) {
			trackingRequester = new CampaignRequester(context);
			SdkHelper.initialize(context);
		}
		trackingRequester.requestCampaign(3, "", spotName, this);		
	}
	
	public void setPopupListener(IPopupEventCallbackListener listener) {
		this.popupListener = listener;
	}
	
	/**
	 * The default is the translucent theme without a title bar. The fullscreen variant is chosen
	 * only when the context is an Activity whose window has FLAG_FULLSCREEN; any other context
	 * fails the cast and keeps the default.
	 */
	public int getPopupTheme(Context context) {
		int themeFlag = android.R.style.Theme_Translucent_NoTitleBar;		
		
		try {
			int flags = ((Activity)context).getWindow().getAttributes().flags;

			if ((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == WindowManager.LayoutParams.FLAG_FULLSCREEN) {
				themeFlag = android.R.style.Theme_Translucent_NoTitleBar_Fullscreen;
			}
		} catch (Exception e) {
		}	

		return themeFlag;
	}
	
	public void showPopup() {
		try {
			int themeFlag = getPopupTheme(context);
			// Tracking is sent before the dialog is built; null or empty popupInfos throws here
			// and is reported as 200.
			sendPopupTracking(((PopupInfo)popupInfos.get(0)).getTrackingParam());
			
			// A dialog left open from an earlier load is dismissed first, so at most one popup is
			// held.
			if (popupDialog != null) {
				popupDialog.dismiss();
				popupDialog = null;
			}
			popupDialog = new PopupDialog(context, themeFlag, (PopupInfo)popupInfos.get(0), popupSpotJson);			
			popupDialog.show();
			popupDialog.setOnDismissListener(new DismissListener(this));
			OnPopupAdReceiveSuccess();					
		} catch (Exception e) {
			e.printStackTrace();
			OnPopupAdReceiveFailed(new DAErrorCode(200));
		}
	}
	
	@Override
	public void onNetResponseListener(int requestType, String result,
			String spotName, boolean isFail) {
		
		// Only popup responses (type 3) are handled; replies to the tracking reports (type 6) are
		// ignored.
		switch(requestType){
		case 3:
			handlePopupResponse(result, spotName, isFail);
			break;
		default:
			break;
		
		}
	}

	
}

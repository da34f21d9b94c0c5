package com.zenbenia.mn.pojo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class InternetConnection {
	
	/**
	 * True when the active network, Wi-Fi or mobile reports connected or connecting, so a link
	 * still being set up counts. A device lacking a Wi-Fi or mobile NetworkInfo goes by the others.
	 */
	public static boolean checkNetworkConnection(Context context) {
	    ConnectivityManager connMgr = (ConnectivityManager) context
	            .getSystemService(Context.CONNECTIVITY_SERVICE);
	    boolean isActiveConn = false;
	    boolean isWifiConn = false;
	    boolean isMobileConn = false;
	    try {
	        NetworkInfo activeNetwork = connMgr.getActiveNetworkInfo();
	        if (activeNetwork == null)
	            return false;
	        isActiveConn = activeNetwork.isConnectedOrConnecting();
	        NetworkInfo networkInfo = connMgr
	                .getNetworkInfo(ConnectivityManager.TYPE_WIFI);
	        if (networkInfo != null)
	            isWifiConn = networkInfo.isConnectedOrConnecting();
	        networkInfo = connMgr
	                .getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
	        if (networkInfo != null)
	            isMobileConn = networkInfo.isConnectedOrConnecting();

	    } catch (NullPointerException nullPointException) {
	        System.out.println(nullPointException.getMessage());
	    }
	    return isActiveConn || isWifiConn || isMobileConn;
	}

}

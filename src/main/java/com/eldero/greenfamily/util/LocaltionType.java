/*
 * Reports two device states on demand: whether the GPS location provider is enabled and whether
 * Wi-Fi is available. Both methods return false when the state is off or unknown. Neither keeps
 * any state between calls.
 */
package com.eldero.greenfamily.util;

import android.content.Context;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Log;

public class LocaltionType {
	public  boolean IsGPS(Context context){
		LocationManager locationManager= (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
		  boolean gps = locationManager
			      .isProviderEnabled(LocationManager.GPS_PROVIDER);
		  boolean  isopen = false;
		  if (gps) {
			// Both branches log at error level with the same tag; only the result is used by
			// callers.
			Log.e("TGA", "GPS-----------------------------TRUE--->>"+gps);
			isopen = true;
		}else {
			Log.e("TGA", "GPS-----------------------------FALSE--->>"+gps);
		}
		  
		  return isopen;
	}
	
	
	public boolean IsWIFI(Context context) {
		boolean  isopen = false;
	       // A null context, or a device with no Wi-Fi network info, returns false.
	       if (context != null) {              
	           ConnectivityManager mConnectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);             
	           NetworkInfo mWiFiNetworkInfo = mConnectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);              
	           if (mWiFiNetworkInfo != null) {                     
	        	   // isAvailable reports that a Wi-Fi connection is possible, not that one is
	        	   // established.
	        	   isopen = mWiFiNetworkInfo.isAvailable();
	        	   
	           }       
	           
	       }       
	       return isopen;

	   }

	
	
	

}

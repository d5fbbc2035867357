package com.valtario.ring_adhan;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.Toast;

/**
 * The online/offline check behind refresh, load more, play, download and share.
 */
public class CheckConnectivity {

	/** Whether the device has a connected network now. */
	public Boolean checkNow(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** Shows the given text (the no_cnx message) to the user. */
	public void connectivityMessage(String msg, Context context) {
		Toast.makeText(context, msg, Toast.LENGTH_LONG).show();
	}
}

package com.welravia.network.connect.volley.Listener;

import com.welravia.network.connect.volley.CustomerError;

public interface ResponseListener {
	
	/**
	 * requestType comes back unchanged, so one listener can tell its requests apart.
	 */
	public void onRequestSuccess(Object response, int requestType);
	
	public void onRequestFailure(CustomerError error, int requestType);
}

/*
 * Each start intent is handled in turn on the IntentService worker thread. It goes, with this
 * service as the context, to the static getDeviceRdInfo, and the service stops itself once its
 * queue is empty.
 */
package com.evbefen.rdservice.irisentinel;

import android.app.IntentService;
import android.content.Intent;

/**
 * Answers the IriSentinel get-RD-info action that ClientManagementService starts: reads the RD
 * info off the scanner and broadcasts it back locally.
 */
public class RdInfoService extends IntentService {

	public RdInfoService() {
		super("RdInfoService");
	}

	@Override
	protected void onHandleIntent(Intent intent) {
		ClientGetDeviceInfoReceiverIriSentinel.getDeviceRdInfo(this, intent);
	}
}

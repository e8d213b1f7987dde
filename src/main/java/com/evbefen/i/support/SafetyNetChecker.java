package com.evbefen.i.support;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Base64;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.common.internal.Preconditions;
import com.google.android.gms.safetynet.SafetyNet;

import java.security.SecureRandom;

import org.json.JSONException;
import org.json.JSONObject;

public final class SafetyNetChecker {
    private static boolean initialized = false;
    public static boolean ctsProfileMatch = true;
    public static boolean basicIntegrity = true;
    private GoogleApiClient apiClient;
    private AttestationListener listener;

    public static boolean isPlayServicesAvailable(Activity activity) {
        GoogleApiAvailability c = GoogleApiAvailability.getInstance();
        int result = c.isGooglePlayServicesAvailable(activity);
        if (result != ConnectionResult.SUCCESS) {
            c.isUserResolvableError(result);
            return false;
        }
        return true;
    }


    /**
     * Attestation listener
     */
    final class AttestationListener implements GoogleApiClient.ConnectionCallbacks,
            GoogleApiClient.OnConnectionFailedListener {
        @Override
        public final void onConnectionFailed(ConnectionResult connectionResult) {
            new StringBuilder("onConnectionFailed: ").append(connectionResult.getErrorMessage());
        }

        @Override
        public final void onConnected(Bundle bundle) {
            // Generate a nonce
            final byte[] nonce = new byte[24];
            new SecureRandom().nextBytes(nonce);
            new StringBuilder("Check with nonce: ").append(Base64.encodeToString(nonce, Base64.DEFAULT));
            final AttestationListener self = this;
            SafetyNet.SafetyNetApi.attest(apiClient, nonce).setResultCallback(attestation -> self.handleAttestationResult(attestation.getStatus(), attestation.getJwsResult()));
        }

        private void handleAttestationResult(Status status, String jwsResult) {
            if (status.isSuccess()) {
                final String[] jwtParts = jwsResult.split("\\.");
                String jwtPayload = new String(Base64.decode(jwtParts[1], Base64.DEFAULT));
                try {
                    JSONObject jsonObject = new JSONObject(jwtPayload);
                    ctsProfileMatch = jsonObject.getBoolean("ctsProfileMatch");
                    basicIntegrity = jsonObject.getBoolean("basicIntegrity");
                    return;
                } catch (JSONException e) {
                }
            }
            // No usable result: disconnect and allow a new attestation
            apiClient.disconnect();
            SafetyNetChecker.initialized = false;
        }

        @Override
        public final void onConnectionSuspended(int connectionCode) { }
    }

    public final void startAttestation(Context context) {
        if(initialized){
            return;
        }
        listener = new AttestationListener();
        final GoogleApiClient.Builder apiClientBuilder =
                new GoogleApiClient.Builder(context);
        Api api = SafetyNet.API;
        Preconditions.checkNotNull(api, "Api must not be null");
        apiClientBuilder.addApi(api);
        GoogleApiClient.ConnectionCallbacks listener1 = listener;
        Preconditions.checkNotNull(listener1, "Listener must not be null");
        apiClientBuilder.addConnectionCallbacks(listener1);
        GoogleApiClient.OnConnectionFailedListener listener2 = listener;
        Preconditions.checkNotNull(listener2, "Listener must not be null");
        apiClientBuilder.addOnConnectionFailedListener(listener2);

        apiClient = apiClientBuilder.build();
        if(apiClient != null) {
            apiClient.connect();
        }
        initialized = true;
    }

    public SafetyNetChecker() {
    }
}

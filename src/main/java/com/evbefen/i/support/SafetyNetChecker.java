/*
 * Runs one SafetyNet attestation at a time and stores its two verdicts in static fields.
 * startAttestation builds a GoogleApiClient for the SafetyNet API with an AttestationListener,
 * connects, and marks the check as started. On connection the listener sends a random nonce; the
 * result is accepted only if the certificate chain and signature verify and the echoed nonce
 * matches. The accepted result then sets ctsProfileMatch and basicIntegrity. Both verdicts start
 * as true and keep their values until a verified result arrives. A failed result clears the
 * started flag so startAttestation can run again.
 */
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

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;

import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SafetyNetChecker {
    /**
     * Static, so it gates attestation across all instances; it is set by startAttestation and
     * cleared only after a failed or rejected result.
     */
    private static boolean initialized = false;
    public static boolean ctsProfileMatch = true;
    public static boolean basicIntegrity = true;
    private GoogleApiClient apiClient;
    private AttestationListener listener;

    /**
     * Returns true only when Play services report SUCCESS. The result of isUserResolvableError is
     * discarded, so no resolution dialog is shown here.
     */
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
            // 24 random bytes, made fresh for each connection. The same array is captured by the
            // result callback, so the reply can be matched to this request.
            new SecureRandom().nextBytes(nonce);
            new StringBuilder("Check with nonce: ").append(Base64.encodeToString(nonce, Base64.DEFAULT));
            final AttestationListener self = this;
            // attest runs asynchronously, and the lambda passes the status, JWS string and this
            // request's nonce on to handleAttestationResult.
            SafetyNet.SafetyNetApi.attest(apiClient, nonce).setResultCallback(attestation -> self.handleAttestationResult(attestation.getStatus(), attestation.getJwsResult(), nonce));
        }

        /**
         * jwsResult holds three dot-separated Base64 URL-safe parts: header, payload and
         * signature. The payload is parsed first only to read the nonce and verdicts, and the
         * verdicts are copied only after the signature check and nonce comparison both pass. Bad
         * JSON, a rejected signature or a different nonce all lead to the failure path below.
         */
        private void handleAttestationResult(Status status, String jwsResult, byte[] nonce) {
            if (status.isSuccess()) {
                // The dot is escaped because split takes a regular expression, in which a bare dot
                // matches any character.
                final String[] jwtParts = jwsResult.split("\\.");
                String jwtPayload = new String(Base64.decode(jwtParts[1], Base64.URL_SAFE));
                try {
                    JSONObject jsonObject = new JSONObject(jwtPayload);
                    // Only a payload signed for attest.android.com that carries this check's nonce counts
                    if (isSignedByAttestationService(jwtParts)
                            && Arrays.equals(nonce, Base64.decode(jsonObject.getString("nonce"), Base64.DEFAULT))) {
                        // getBoolean throws when a key is missing. A missing basicIntegrity leaves
                        // ctsProfileMatch already updated before control reaches the failure path.
                        ctsProfileMatch = jsonObject.getBoolean("ctsProfileMatch");
                        basicIntegrity = jsonObject.getBoolean("basicIntegrity");
                        apiClient.disconnect();
                        return;
                    }
                } catch (JSONException e) {
                }
            }
            // No usable result: disconnect and allow a new attestation
            apiClient.disconnect();
            // Clearing the flag lets the next startAttestation call build a new client.
            SafetyNetChecker.initialized = false;
        }

        // The JWS header's certificate chain must lead to a trusted root, its leaf must be issued
        // to attest.android.com, and the leaf's key must verify the RS256 signature.
        private boolean isSignedByAttestationService(String[] jwtParts) {
            try {
                // The header's x5c array holds standard Base64 DER certificates, with chain[0] as
                // the leaf.
                JSONArray x5c = new JSONObject(new String(Base64.decode(jwtParts[0], Base64.URL_SAFE))).getJSONArray("x5c");
                X509Certificate[] chain = new X509Certificate[x5c.length()];
                CertificateFactory factory = CertificateFactory.getInstance("X.509");
                for (int i = 0; i < chain.length; i++) {
                    chain[i] = (X509Certificate) factory.generateCertificate(new ByteArrayInputStream(Base64.decode(x5c.getString(i), Base64.DEFAULT)));
                }
                TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                // A null KeyStore makes the factory use the platform's default trusted roots;
                // checkServerTrusted throws if the chain does not lead to one.
                trust.init((KeyStore) null);
                ((X509TrustManager) trust.getTrustManagers()[0]).checkServerTrusted(chain, "RSA");
                // Alternative names arrive as two-element lists of type and value, and type 2 is a
                // DNS name, so the leaf must list exactly attest.android.com. A leaf with no
                // alternative names yields null, and the resulting exception is caught as a
                // rejection.
                if (!chain[0].getSubjectAlternativeNames().contains(Arrays.asList(2, "attest.android.com"))) {
                    return false;
                }
                Signature signature = Signature.getInstance("SHA256withRSA");
                signature.initVerify(chain[0]);
                // The signed input is the header and payload exactly as received, joined by a dot,
                // and read as ASCII bytes.
                signature.update((jwtParts[0] + "." + jwtParts[1]).getBytes("US-ASCII"));
                return signature.verify(Base64.decode(jwtParts[2], Base64.URL_SAFE));
            } catch (Exception e) {
                // Any parsing, trust or signature error rejects the result.
                return false;
            }
        }

        @Override
        public final void onConnectionSuspended(int connectionCode) { }
    }

    /**
     * Returns at once when an attestation is already started or has succeeded. Otherwise it
     * creates a listener and registers it for both connection and failure callbacks before
     * building the client.
     */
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
        // Set once connect has been requested, not when a result comes back, so a second call
        // during a pending check does nothing.
        initialized = true;
    }

    public SafetyNetChecker() {
    }
}

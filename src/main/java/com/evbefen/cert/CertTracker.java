/*
 * track turns the JDK validity check against the current time into the service's own exception.
 * Both cases carry the same error code, a message naming the subject, and the original exception
 * as the cause.
 */
package com.evbefen.cert;

import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;

/**
 * Checks each certificate met while a path is built and refuses any that is expired or not yet
 * valid.
 */
public final class CertTracker {
    /**
     * Returns normally only when the certificate is inside its validity window right now. It
     * checks dates only, not signatures or the chain.
     */
    public void track(X509Certificate cert) throws CertVerificationException {
        try {
            cert.checkValidity();
        } catch (CertificateExpiredException e) {
            throw new CertVerificationException(RdMaServiceError.RD_MA_SERVICE_CERT_VERIFY_FAILED,
                    "Certificate expired: " + cert.getSubjectX500Principal(), e);
        } catch (CertificateNotYetValidException e) {
            throw new CertVerificationException(RdMaServiceError.RD_MA_SERVICE_CERT_VERIFY_FAILED,
                    "Certificate not yet valid: " + cert.getSubjectX500Principal(), e);
        }
    }
}

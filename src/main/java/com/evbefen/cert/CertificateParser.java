/*
 * Turns raw certificate bytes into an X509Certificate using the platform X.509 factory, and turns
 * any parse failure into a DeviceCertificateException marked as an invalid device certificate.
 */
package com.evbefen.cert;

import java.io.ByteArrayInputStream;
import java.security.cert.CertificateException;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;

public final class CertificateParser {
    public static X509Certificate parseCertificate(byte[] data) throws DeviceCertificateException {
        try {
            // Assumes the certificate is in X.509 format.
            CertificateFactory factory = CertificateFactory.getInstance("X.509");
            ByteArrayInputStream byteIn = new ByteArrayInputStream(data);
            // The cast holds because the factory was requested for X.509, and generateCertificate
            // reads only the first certificate in the bytes.
            return (X509Certificate) factory.generateCertificate(byteIn);
        } catch (CertificateException e) {
            // The CertificateException stays attached as the cause, and its message becomes this
            // exception's message.
            throw new DeviceCertificateException(RdMaServiceError.RD_MA_SERVICE_DEVICE_CERTIFICATE_INVALID, e.getMessage(), e);
        }
    }
}

/*
 * Verifies an end certificate by building a PKIX path from it to a self-signed certificate in a
 * supplied pool. buildCertPath splits the pool: a certificate whose signature checks with its own
 * public key becomes a trust anchor, and every other certificate becomes an intermediate.
 * buildPathWithAnchors gives the anchors, the intermediates and the target to the platform PKIX
 * builder, with revocation checking off. Every failure comes out as a CertVerificationException,
 * and its error code tells a path-building failure apart from any other error.
 */
package com.evbefen.cert;

import java.security.InvalidAlgorithmParameterException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.cert.CertPathBuilder;
import java.security.cert.CertPathBuilderException;
import java.security.cert.CertStore;
import java.security.cert.CollectionCertStoreParameters;
import java.security.cert.PKIXBuilderParameters;
import java.security.cert.PKIXCertPathBuilderResult;
import java.security.cert.TrustAnchor;
import java.security.cert.X509CertSelector;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

public final class CertificateVerifier {

    /**
     * Build the certification path of the given end certificate based on trusted anchors and a pool of
     * intermediate certificates.
     * <p/>
     * In case of any certification path building error, or the
     * certificate expires or not yet valid, raise corresponding exceptions.
     *
     * @throws CertVerificationException if the path cannot be built or verified
     */
    public static PKIXCertPathBuilderResult buildCertPath(X509Certificate endCertificate, Set<X509Certificate> certPool)
            throws CertVerificationException {
        try {
            // Separate the supplied cert pool into trusted anchors and intermediate certs.
            Set<X509Certificate> anchors = new HashSet<>();
            Set<X509Certificate> intermediates = new HashSet<>();
            CertTracker tracker = new CertTracker();
            for (X509Certificate cert : certPool) {
                // Any pool certificate that fails the self-signature check, for whatever reason,
                // falls into the intermediates set.
                if (isSelfSigned(cert)) {
                    anchors.add(cert);
                } else {
                    tracker.track(cert);
                    intermediates.add(cert);
                }
            }
            // If the pool holds no self-signed certificate, anchors is empty. The
            // PKIXBuilderParameters constructor then throws InvalidAlgorithmParameterException,
            // which the generic catch reports as CERT_VERIFY_FAILED.
            PKIXCertPathBuilderResult builtResult = buildPathWithAnchors(endCertificate, anchors, intermediates);
            // The end certificate is tracked only after a path was built; a failed build skips
            // this.
            tracker.track(endCertificate);
            return builtResult;
        } catch (CertPathBuilderException ex) {
            // The builder throws this when no valid chain reaches an anchor, for example because
            // of a bad signature or a certificate outside its validity period.
            throw new CertVerificationException(
                    RdMaServiceError.RD_MA_SERVICE_CERT_BUILD_PATH_FAILED,
                    "Error building certification path: " + endCertificate.getSubjectX500Principal(),
                    ex);
        } catch (CertVerificationException e) {
            // Rethrown unchanged so the generic catch below does not wrap it a second time.
            throw e;
        } catch (Exception ex) {
            throw new CertVerificationException(
                    RdMaServiceError.RD_MA_SERVICE_CERT_VERIFY_FAILED,
                    "Error verifying the certificate: " + endCertificate.getSubjectX500Principal(),
                    ex);
        }
    }

    /**
     * Builds a certification path using the supplied arguments.
     *
     * @param endCertificate the target certificate
     * @param anchors        trust anchor certificates (X509Certificate)
     * @param intermediates  intermediate certificates (X509Certificate)
     */
    private static PKIXCertPathBuilderResult buildPathWithAnchors(
            X509Certificate endCertificate, Set anchors, Set intermediates)
            throws InvalidAlgorithmParameterException, NoSuchAlgorithmException,
            CertPathBuilderException {
        // Create the selector that specifies the starting certificate
        X509CertSelector selector = new X509CertSelector();
        // Setting the exact certificate on the selector makes the builder look for a path that
        // ends at this certificate and no other.
        selector.setCertificate(endCertificate);

        // Create the trust anchors (set of root CA certificates)
        Set trustAnchors = new HashSet<>();
        for (Object anchor : anchors) {
            // A null name-constraints argument means the anchor places no name constraints on the
            // path.
            trustAnchors.add(new TrustAnchor((X509Certificate) anchor, null));
        }

        // Configure the PKIX certificate builder algorithm parameters
        PKIXBuilderParameters pkixParams =
                new PKIXBuilderParameters(trustAnchors, selector);

        // Disable CRL checks
        pkixParams.setRevocationEnabled(false);

        // Specify a list of intermediate certificates
        intermediates.add(endCertificate);
        // At this point the caller's intermediates set also holds the end certificate. The builder
        // looks up issuers and the target in this collection store.
        CertStore intermediateCertStore = CertStore.getInstance("Collection",
                new CollectionCertStoreParameters(intermediates));
        pkixParams.addCertStore(intermediateCertStore);

        // Build and verify the certification chain
        CertPathBuilder builder = CertPathBuilder.getInstance("PKIX");
        // A PKIX result holds the built path, which leaves out the anchor, together with the
        // anchor used and the target's public key.
        return (PKIXCertPathBuilderResult) builder.build(pkixParams);
    }

    /**
     * Any exception from verify counts as not self-signed, including an unsupported algorithm or
     * provider error, not only a bad signature.
     */
    private static boolean isSelfSigned(X509Certificate cert) {
        try {
            // Try to verify certificate signature with its own public key
            PublicKey key = cert.getPublicKey();
            cert.verify(key);
            return true;
        } catch (Exception ex) {
            // Invalid signature --> not self-signed
            return false;
        }
    }
}

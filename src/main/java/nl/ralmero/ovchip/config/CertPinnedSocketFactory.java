/*
 * Builds an SSLSocketFactory whose trust decisions rest on a fixed set of certificates embedded in
 * the code rather than on the device's system trust store. The single method takes a list of
 * comma-separated Base64 entries and handles each in turn: it decodes the entry, parses it as
 * X.509 and stores it in a fresh in-memory KeyStore. That KeyStore then seeds a
 * TrustManagerFactory, whose trust managers initialise a TLS SSLContext. Nothing is cached or
 * shared between calls, and any failure on the way surfaces as an AssertionError.
 */
package nl.ralmero.ovchip.config;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

/**
 * Holds no fields, so one instance can serve any number of callers, and each call works only on
 * its own local objects.
 */
public class CertPinnedSocketFactory {

    /**
     * Returns a new factory on every call by rebuilding the keystore, trust managers and context
     * from scratch, so callers that need many sockets should keep the result rather than call this
     * repeatedly.
     */
    public SSLSocketFactory createSocketFactory() {
        // Every checked failure in the steps below, such as an unknown keystore type, a bad
        // certificate encoding or a missing TLS provider, ends up in the single catch at the
        // bottom.
        try
        {
            // Create an empty keystore
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // Loading with a null stream initialises the keystore with no entries. Without this
            // call the keystore stays uninitialised, and setCertificateEntry would throw a
            // KeyStoreException.
            keyStore.load(null, null);

            // Base64-encoded certs, comma-separated.
            List<String> certs = Arrays.asList(("MIIHOTCCBiGgAwIBAgIQB+8x0bI82RwAGClRy52XMDANBgkqhkiG9w0BAQsFADB1MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3d3cuZGlnaWNlcnQuY29tMTQwMgYDVQQDEytEaWdpQ2VydCBTSEEyIEV4dGVuZGVkIFZhbGlkYXRpb24gU2VydmVyIENBMB4XDTIwMDEwNzAwMDAwMFoXDTIxMDYzMDEyMDAwMFowgaoxHTAbBgNVBA8MFFByaXZhdGUgT3JnYW5pemF0aW9uMRMwEQYLKwYBBAGCNzwCAQMTAk5MMREwDwYDVQQFEwgzMDE3NzEyNjELMAkGA1UEBhMCTkwxEzARBgNVBAcTCkFtZXJzZm9vcnQxIDAeBgNVBAoTF1RyYW5zIExpbmsgU3lzdGVtcyBCLlYuMR0wGwYDVQQDExRhcGkyLm92LWNoaXBrYWFydC5ubDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBANC0/yibyIMYlAiduBF3yRya5DVLmPQ0c68hrDvrlLqC1XXtgzp02Sa/6zwrQSYT3ywfnX4Cv4qORcZIcnIAmWcKZKba96vhLj7yxeSl7qjwTzzE9ZRWM8HPb8d02SZ/mhZ39wITokyYAZ/kkTOSpYgo5IQQeBZGFj3/NUidKmgAYVQJOLj33U0bW74QgFNTpOoTHjPn6cTB0FUSt8ll7wDDewbqN6wErgpwPxSfHftCO/nfwzcfWALj7iv33HAFxbLitEAYoESN9pi2yZ0DAQR5eq0fRPTw0ZIzMYEH7NX86WFb7D/wy+lxEuEtptaAlTLOrpU6+b/pHixS/ERgM/sCAwEAAaOCA40wggOJMB8GA1UdIwQYMBaAFD3TUKXWoK3u80pgCmXTIdT4+NYPMB0GA1UdDgQWBBTE7lF94dlC9I0P39PquM56WHkLuzA5BgNVHREEMjAwghRhcGkyLm92LWNoaXBrYWFydC5ubIIYd3d3LmFwaTIub3YtY2hpcGthYXJ0Lm5sMA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwdQYDVR0fBG4wbDA0oDKgMIYuaHR0cDovL2NybDMuZGlnaWNlcnQuY29tL3NoYTItZXYtc2VydmVyLWcyLmNybDA0oDKgMIYuaHR0cDovL2NybDQuZGlnaWNlcnQuY29tL3NoYTItZXYtc2VydmVyLWcyLmNybDBLBgNVHSAERDBCMDcGCWCGSAGG/WwCATAqMCgGCCsGAQUFBwIBFhxodHRwczovL3d3dy5kaWdpY2VydC5jb20vQ1BTMAcGBWeBDAEBMIGIBggrBgEFBQcBAQR8MHowJAYIKwYBBQUHMAGGGGh0dHA6Ly9vY3NwLmRpZ2ljZXJ0LmNvbTBSBggrBgEFBQcwAoZGaHR0cDovL2NhY2VydHMuZGlnaWNlcnQuY29tL0RpZ2lDZXJ0U0hBMkV4dGVuZGVkVmFsaWRhdGlvblNlcnZlckNBLmNydDAMBgNVHRMBAf8EAjAAMIIBfgYKKwYBBAHWeQIEAgSCAW4EggFqAWgAdgCkuQmQtBhYFIe7E6LMZ3AKPDWYBPkb37jjd80OyA3cEAAAAW9/PyMSAAAEAwBHMEUCIQD0w3q41G0mMpsHEiuEgfJtg0b0xD1QuhGDCcGbZf2frQIgF0b3m6ADyrGphNvcICQ/Ul79LXFCrgwMj9cK01aSnsMAdQBWFAaaL9fC7NP14b1Esj7HRna5vJkRXMDvlJhV1onQ3QAAAW9/PyP3AAAEAwBGMEQCIFKMNlUVN6MnD7ZvJMha1Ohu8gB8VFIfUIwxhSfKLdXIAiBUaWDrF1Yn7WgDRXqLgklpYB67WgjPPQtwEE3UyxBzPwB3ALvZ37wfinG1k5Qjl6qSe0c4V5UKq1LoGpCWZDaOHtGFAAABb38/IxYAAAQDAEgwRgIhAKUBP1jvn7JfQDMVoCTkLfo1fY0OtCkH/t/cFaEUgzzgAiEAp4s2116A9u6aNwq9yZvUMzvH6XvQkJNqZP7e21AcD6swDQYJKoZIhvcNAQELBQADggEBAF4M0PGLgKyqjAVJb1kCf0y9NSyAr6C00Gysy8k8Q857YPT9ezBpbORi6QZ1SukEXjukMj+hG44BfKC6lGtlIfPh/XUkWln0Q6I/m3Rym4dl4e2+YQu+PEKGgfNipLxhdgfKVb+Zcu4rv61vKLd1/XTuoisEYHd0lil42W4ZEiP52aOEjKUBaElHXp3mHoTnkApvKBT+sexYt/Fc0eaR6psRdIBcZElEb1QyqVysq9btIUkkBkXM/s3j/SHHvVP866f/alhEOmnTZEuDP1Fy2TsDL2ZQrNNNobNCraOf/TZJckKjawwupU4t1fcfz9lcPqJVle40c7vi5IxFCleN89Y="
            + ",MIIGwTCCBamgAwIBAgIQCfi61yQosrTx6XdRb8zx1zANBgkqhkiG9w0BAQsFADB1MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3d3cuZGlnaWNlcnQuY29tMTQwMgYDVQQDEytEaWdpQ2VydCBTSEEyIEV4dGVuZGVkIFZhbGlkYXRpb24gU2VydmVyIENBMB4XDTIxMDExOTAwMDAwMFoXDTIyMDIxOTIzNTk1OVowgasxHTAbBgNVBA8MFFByaXZhdGUgT3JnYW5pemF0aW9uMRMwEQYLKwYBBAGCNzwCAQMTAk5MMREwDwYDVQQFEwgzMDE3NzEyNjELMAkGA1UEBhMCTkwxEzARBgNVBAcTCkFtZXJzZm9vcnQxIDAeBgNVBAoTF1RyYW5zIExpbmsgU3lzdGVtcyBCLlYuMR4wHAYDVQQDExVsb2dpbi5vdi1jaGlwa2FhcnQubmwwggEiMA0GCSqGSIb3DQEBAQUAA4IBDwAwggEKAoIBAQDSEi3gRCUQz9uKAFucQLNQeeD7Rj2ewYrCfbQOzfRDcM3Nm6/rKEZmKZ0LsCzkkCSrVBH70KBtyd8eNanhs/4myQ/UwKahCOFBiKpkCbbrik4eHwYQnpMnh7458UNgkX5Sp73zJQWKDAwKSFbC1I4V3rhP+WWp/q5r2LYyTlJY+zi8N0tlrKUN4q1Owy2M+8HM7bugy0ZbRwnBNrh2JPIxc41wWiXWEU/VapmqQIqwx7RK0vXbt3O/is5TaNQnMt0RLxPzi5wKg7vsU1vpUc/Vb+FP0ckG+ip6ZGfZL/OWevFb/JphZSqSDcvMSaY8qS5BvbTgjXy2UfFiRPqRFAPRAgMBAAGjggMUMIIDEDAfBgNVHSMEGDAWgBQ901Cl1qCt7vNKYApl0yHU+PjWDzAdBgNVHQ4EFgQUv9m3JBQhxGKq5XZ0+m3TkC/XJSgwOwYDVR0RBDQwMoIVbG9naW4ub3YtY2hpcGthYXJ0Lm5sghl3d3cubG9naW4ub3YtY2hpcGthYXJ0Lm5sMA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwdQYDVR0fBG4wbDA0oDKgMIYuaHR0cDovL2NybDMuZGlnaWNlcnQuY29tL3NoYTItZXYtc2VydmVyLWczLmNybDA0oDKgMIYuaHR0cDovL2NybDQuZGlnaWNlcnQuY29tL3NoYTItZXYtc2VydmVyLWczLmNybDBKBgNVHSAEQzBBMAsGCWCGSAGG/WwCATAyBgVngQwBATApMCcGCCsGAQUFBwIBFhtodHRwOi8vd3d3LmRpZ2ljZXJ0LmNvbS9DUFMwgYgGCCsGAQUFBwEBBHwwejAkBggrBgEFBQcwAYYYaHR0cDovL29jc3AuZGlnaWNlcnQuY29tMFIGCCsGAQUFBzAChkZodHRwOi8vY2FjZXJ0cy5kaWdpY2VydC5jb20vRGlnaUNlcnRTSEEyRXh0ZW5kZWRWYWxpZGF0aW9uU2VydmVyQ0EuY3J0MAwGA1UdEwEB/wQCMAAwggEEBgorBgEEAdZ5AgQCBIH1BIHyAPAAdgApeb7wnjk5IfBWc59jpXflvld9nGAK+PlNXSZcJV3HhAAAAXcZ5w2hAAAEAwBHMEUCIQCNGZXpuynQcmyvkU9krVZwtwUUZz7MqO2aPQpv7+8m8QIgH7kx9D9ndoj0H0nWrzpRADdElVyVqVtP8t8BXGz6cQ8AdgAiRUUHWVUkVpY/oS/x922G4CMmY63AS39dxoNcbuIPAgAAAXcZ5w36AAAEAwBHMEUCIAkArrEIWRDNxsw27jkSrpqvlvWUhEwlwDzkL0dHLLoDAiEAykWvcyVjqoiMSwDBt04bbRhLqtcuOUgH6CYia7Ec8GYwDQYJKoZIhvcNAQELBQADggEBAHfi6CByTDSfISzboOOtpEaRPQf10w7Qa6l1ektgO2TqYEVl561s7LAJS+WKJ7WzKMNtNc/N5igqui08XkdnXLTrKjN8CuhaGRMIv07tw/l1OPrEkEc63c0QkieaTMyT/e2yIpV9F8wfSCw+yIKPBs/9sCFlJGhAGUaMnMURiRIyhadtO/4HTPfv7iJPzEQiq1tgs1zvRElXgfjhYG3R6ANpIW8TDcPIcR4rw9UK/XrbCTxLgwkrMfyYX2AWIk2F9Fy0RrEosyGI8gg4KlWD6lHHArVDlQFXHJm8PsvtPxNhrkWaezweT3TWJP9ATsnWhd38sXtOIh8hl4nPG1yBgcQ="
            + ",MIIHOjCCBiKgAwIBAgIQAjQb6rR275QF0k4S7ZZxrTANBgkqhkiG9w0BAQsFADB1MQswCQYDVQQGEwJVUzEVMBMGA1UEChMMRGlnaUNlcnQgSW5jMRkwFwYDVQQLExB3d3cuZGlnaWNlcnQuY29tMTQwMgYDVQQDEytEaWdpQ2VydCBTSEEyIEV4dGVuZGVkIFZhbGlkYXRpb24gU2VydmVyIENBMB4XDTIxMDYxNDAwMDAwMFoXDTIyMDcxNTIzNTk1OVowgaoxHTAbBgNVBA8MFFByaXZhdGUgT3JnYW5pemF0aW9uMRMwEQYLKwYBBAGCNzwCAQMTAk5MMREwDwYDVQQFEwgzMDE3NzEyNjELMAkGA1UEBhMCTkwxEzARBgNVBAcTCkFtZXJzZm9vcnQxIDAeBgNVBAoTF1RyYW5zIExpbmsgU3lzdGVtcyBCLlYuMR0wGwYDVQQDExRhcGkyLm92LWNoaXBrYWFydC5ubDCCASIwDQYJKoZIhvcNAQEBBQADggEPADCCAQoCggEBAMdN9kdlXZ87/kXVtB07NDog6ZejuqmAC4FKLW5NjB4ENPtwUgPeABmY3W3wUVncCovF433Q8EAd4K2PX7utXPHTYfU2aHTyOdLXbxIB1oM9L/J9E8UnZuMRuCc9k4gqHpRPofc22clEJHDIMt+KGYCHW9SIGqSX2lN5AVeGgXFdxW+4/wP3JXwQC9ySW4T5NMhJGnmxpD2r7PNImfWOSMW0V4bETRTd8EDMSmQ3hksmVnb07VEoNVWJ0Q0mw29e+wjgBwniKvjVbqpXtsMDroIp1iVARf0K0g7u9DmII9aLkjpuCZ3wOe7SpZR7A2EjDU/5loEKCI82EYLIcyr9l00CAwEAAaOCA44wggOKMB8GA1UdIwQYMBaAFD3TUKXWoK3u80pgCmXTIdT4+NYPMB0GA1UdDgQWBBTvWDSAYS24MalSbRVCrRSaOlkpjTA5BgNVHREEMjAwghRhcGkyLm92LWNoaXBrYWFydC5ubIIYd3d3LmFwaTIub3YtY2hpcGthYXJ0Lm5sMA4GA1UdDwEB/wQEAwIFoDAdBgNVHSUEFjAUBggrBgEFBQcDAQYIKwYBBQUHAwIwdQYDVR0fBG4wbDA0oDKgMIYuaHR0cDovL2NybDMuZGlnaWNlcnQuY29tL3NoYTItZXYtc2VydmVyLWczLmNybDA0oDKgMIYuaHR0cDovL2NybDQuZGlnaWNlcnQuY29tL3NoYTItZXYtc2VydmVyLWczLmNybDBKBgNVHSAEQzBBMAsGCWCGSAGG/WwCATAyBgVngQwBATApMCcGCCsGAQUFBwIBFhtodHRwOi8vd3d3LmRpZ2ljZXJ0LmNvbS9DUFMwgYgGCCsGAQUFBwEBBHwwejAkBggrBgEFBQcwAYYYaHR0cDovL29jc3AuZGlnaWNlcnQuY29tMFIGCCsGAQUFBzAChkZodHRwOi8vY2FjZXJ0cy5kaWdpY2VydC5jb20vRGlnaUNlcnRTSEEyRXh0ZW5kZWRWYWxpZGF0aW9uU2VydmVyQ0EuY3J0MAwGA1UdEwEB/wQCMAAwggGABgorBgEEAdZ5AgQCBIIBcASCAWwBagB3ACl5vvCeOTkh8FZzn2Old+W+V32cYAr4+U1dJlwlXceEAAABegrpscsAAAQDAEgwRgIhAP4ijPzTs5ttP8HEH93kuiBJc/GWQIOVZBPXmNFwMARaAiEAnQPCO1hBCFkyZGUVFK+Gi95cNPKlIWsAWoUAytAb4AYAdwAiRUUHWVUkVpY/oS/x922G4CMmY63AS39dxoNcbuIPAgAAAXoK6bGNAAAEAwBIMEYCIQCUWVkacwDP99lt/Qxpe84D49eJPpWD5G8Q3UXHqX1c9QIhAJtX8ssD3zYWLTXfkWJpWA3eYZKs0QeyIIO6MCGwkmkmAHYAUaOw9f0BeZxWbbg3eI8MpHrMGyfL956IQpoN/tSLBeUAAAF6CumxyAAABAMARzBFAiAecM4veevqwl3jnIm/ze8MnlVzhMpCNi5/fm67FGCV3QIhAJnKMw0hk9qmXFH7pJhru+LFqbwud77LK1JC8SEI26efMA0GCSqGSIb3DQEBCwUAA4IBAQB1Rta1vbZ3+hofw6Wzf+3jodK6pdtwKX1Jm4E2sA8YRcaHBEcEwvDVfx7JWS4wCUBFVKONT7N4zVMn5upqIh8HidZkmqZOWs0sSpPCDus0SZGwe6fFoHV3atZYAW1GO6Ox8QDRrRe24FMh/BsNLmuRXUjsgCCtAOdFsI4FYLzzvsQGua/elHY5LMLxfT0t3XCQEM4X6HCuRFw++edTgiCnqZTAm0myiP8lbjwAaS4rMzeQkwOYvqU98haitaMoK4HSmmQ+c8dCZtl/LHJOEmQxcNA2YdjJvvsr196+YdlwAV/qBkiUH63dyTE/JMJmeu7bKlXct9iDHYV2oAKXTl7b")
                    .split(","));

            // Splitting on commas is unambiguous because the Base64 alphabet has no comma, so the
            // concatenated literal yields three entries. The loop index also builds the aliases
            // certificate0, certificate1 and certificate2. They must differ, because
            // setCertificateEntry replaces any entry already stored under the same alias.
            for (int index = 0; index < certs.size(); index++)
            {
                // An entry that is not valid Base64 makes decode throw an
                // IllegalArgumentException. That exception is caught below like the checked ones.
                byte[] certBytes = Base64.decode(certs.get(index), Base64.DEFAULT);
                // Parse the DER-encoded certificate.
                CertificateFactory certFactory = CertificateFactory.getInstance("X.509");
                // generateCertificate reads one certificate from the decoded bytes. The cast holds
                // because an X.509 factory produces X509Certificate objects. Bytes that do not
                // form a certificate raise a CertificateException.
                X509Certificate certificate = (X509Certificate)certFactory.generateCertificate(new ByteArrayInputStream(certBytes));
                // Add cert to keystore
                keyStore.setCertificateEntry("certificate" + index, certificate);
            }

            // Create a TrustManager instance that trusts the pinned-certificates only.
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Initialising with this keystore makes its trusted-certificate entries the only trust
            // anchors, instead of the platform default set that a null argument would select. A
            // server chain that does not validate against one of the three stored certificates is
            // then rejected during the handshake.
            trustManagerFactory.init(keyStore);

            // The protocol name asks the installed provider for a TLS context. The versions
            // actually offered are left to that provider.
            SSLContext sslContext = SSLContext.getInstance("TLS");
            // The first null means no key managers, so the client presents no certificate of its
            // own. The last null lets the context pick its default source of randomness. Only the
            // middle argument, the pinned trust managers, changes the behaviour from defaults.
            sslContext.init(null, trustManagerFactory.getTrustManagers(), null);

            // Every socket created by this factory carries the pinned trust managers built above.
            // Callers install the factory on their HTTP client or connection to apply the pinning.
            return sslContext.getSocketFactory();
        }
        catch (Exception e) {
            // AssertionError is an Error, not an Exception, so callers that catch Exception will
            // not trap it. Any problem building the factory therefore propagates up the stack. The
            // original exception is kept as the cause.
            throw new AssertionError(e);
        }
    }
}

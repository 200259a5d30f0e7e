/*
 * Builds a TLS SSLContext for client-certificate authentication by loading a PKCS12 key store from
 * the app's assets, wrapping it in a KeyManagerFactory that uses the platform's default algorithm,
 * and initialising the context with those key managers. Any exception is logged, and the caller
 * then gets null.
 */
package com.belmedor.transportsystems.utils;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.Security;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class SSLUtil{

    private static final String KEY_STORE_TRUST_PATH = "client.truststore";
    private static final String KEY_STORE_CLIENT_PATH = "client.p12";

    private static final String KEY_STORE_TYPE_BKS = "bks";
    private static final String KEY_STORE_TYPE_P12 = "PKCS12";
    private static final String KEY_STORE_PASSWORD = "YOUR_KEY_STORE_PASSWORD";
    private static final String KEY_STORE_TRUST_PASSWORD = "YOUR_KEY_STORE_PASSWORD";

    public static SSLContext getSSLContext(Context context){

        SSLContext sslContext = null;
        InputStream inputStream = null;
        try {
            // Client key store
            KeyStore keyStore = KeyStore.getInstance(KEY_STORE_TYPE_P12);
            inputStream = context.getResources().getAssets().open(KEY_STORE_CLIENT_PATH);

            try {
                // The finally block closes the stream whether loading succeeds or throws, so the
                // asset handle is released before the factory step.
                keyStore.load(inputStream, KEY_STORE_PASSWORD.toCharArray());
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                try {
                    inputStream.close();
                } catch (Exception ignored) {
                }
            }

            //init KeyManagerFactory
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(keyStore, "YOUR_KEY_STORE_PASSWORD".toCharArray());

            // Default trust managers are used
            sslContext = SSLContext.getInstance("TLS");
            // The key managers supply the client certificate that is presented when a server
            // requests one.
            sslContext.init(kmf.getKeyManagers(), null, new SecureRandom());

        } catch (Exception e) {
            Log.e("tag", e.getMessage(), e);
        }

        return sslContext;
    }

    /**
     * Reads the key manager algorithm from the security properties, and uses X.509 when none is
     * configured.
     */
    private static String getAlgorithm() {
        String alg = Security.getProperty("ssl.KeyManagerFactory.algorithm");
        if (alg == null) {
            alg = "X.509";
        }
        return alg;
    }
}

/*
 * Builds trust managers for the default algorithm; a null KeyStore makes the factory use the
 * system's installed CA certificates to check server chains.
 */
package jp.co.galdavia.tcv.connection;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

/**
 * SSL接続用の TrustManager を作る (端末の信頼済み証明書で検証する)
 */
public class TrustManagersMaker {

	public TrustManager[] makeTrustManagers() throws KeyStoreException, NoSuchAlgorithmException {
		TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		factory.init((KeyStore) null);
		return factory.getTrustManagers();
	}
}

/*
 * Accepts a TLS host only when it equals the API host's parent domain or ends in that domain, and
 * the platform's default verifier also accepts the session.
 */
package jp.co.galdavia.tcv.connection;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

import jp.co.galdavia.tcv.state.SystemState;

/**
 * API ホストの証明書を検証する. 接続先は SystemState の API ホストのドメインに限る.
 */
public class TradeCarviewHostnameVerifier implements HostnameVerifier {

	@Override
	public boolean verify(String hostname, SSLSession session) {
		// Drops the first label: for a host such as api.example.com the domain is example.com;
		// with no dot, indexOf gives -1 and the whole host is kept.
		String domain = SystemState.URL_HOST.substring(SystemState.URL_HOST.indexOf('.') + 1);
		if (!hostname.equals(domain) && !hostname.endsWith("." + domain)) {
			return false;
		}
		return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
	}
}

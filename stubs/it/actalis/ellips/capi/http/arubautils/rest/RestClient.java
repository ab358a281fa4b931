/*
 * Stand-in for the maker's REST helper of the same name, which no registry serves: written from
 * its callers. POSTs JSON with java.net.HttpURLConnection and returns the response body.
 */
package it.actalis.ellips.capi.http.arubautils.rest;

import it.actalis.ellips.capi.http.arubautils.URLCredentials;
import it.actalis.ellips.capi.http.arubautils.UrlClient;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.util.Base64;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class RestClient {
	private final UrlClient client;
	private final KeyStore keyStore;
	private final boolean ignoreCertificate;

	public RestClient(UrlClient client, KeyStore keyStore, boolean ignoreCertificate) {
		this.client = client;
		this.keyStore = keyStore;
		this.ignoreCertificate = ignoreCertificate;
	}

	/**
	 * POSTs json as application/json, with Basic authentication when cred is not null, and returns
	 * the response body. An HTTP error status is an IOException.
	 */
	public byte[] sendJsonByte(String url, byte[] json, URLCredentials cred) throws IOException {
		HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
		try {
			if (connection instanceof HttpsURLConnection)
				trust((HttpsURLConnection) connection);
			connection.setConnectTimeout(client.getTimeoutMillis());
			connection.setReadTimeout(client.getTimeoutMillis());
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/json");
			if (cred != null) {
				String userPassword = cred.getUser() + ":" + cred.getPassword();
				connection.setRequestProperty("Authorization",
						"Basic " + Base64.getEncoder().encodeToString(userPassword.getBytes(StandardCharsets.UTF_8)));
			}
			try (OutputStream out = connection.getOutputStream()) {
				out.write(json);
			}
			int status = connection.getResponseCode();
			if (status >= 400)
				throw new IOException("Errore HTTP " + status + " da " + url);
			try (InputStream in = connection.getInputStream()) {
				return in.readAllBytes();
			}
		} finally {
			connection.disconnect();
		}
	}

	/** Trusts the KeyStore's certificates, or every certificate and host when ignoreCertificate is set. */
	private void trust(HttpsURLConnection connection) throws IOException {
		try {
			TrustManager[] managers;
			if (ignoreCertificate) {
				managers = new TrustManager[] { new X509TrustManager() {
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}

					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}

					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				} };
				connection.setHostnameVerifier((host, session) -> true);
			} else {
				TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
				factory.init(keyStore);
				managers = factory.getTrustManagers();
			}
			SSLContext context = SSLContext.getInstance("TLS");
			context.init(null, managers, null);
			connection.setSSLSocketFactory(context.getSocketFactory());
		} catch (GeneralSecurityException ex) {
			throw new IOException(ex);
		}
	}
}

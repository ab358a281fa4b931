/*
 * Drives each OSSFERestProxy call over HTTP against a FeaServiceStub server started once on a free
 * loopback port. The static helpers chain in the service's order: create returns a transaction id,
 * openSession runs beginSession and then validateSession, extraInfo needs the token that
 * openSession returned, and certificate lists a transaction's only certificate. All tests share
 * one proxy, one recording logger and one server, so each test creates its own transaction under
 * its own identifier. The last test instead serves a fixed JSON body from a server of its own.
 */
package zalmeno.oss;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import fea.FeaServiceStub;
import it.actalis.ellips.capi.http.arubautils.URLCredentials;
import it.actalis.ellips.capi.http.arubautils.UrlClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.Signature;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.time.Instant;
import java.util.Arrays;
import java.util.UUID;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

import zalmeno.oss.bean.BeginSessionRequest;
import zalmeno.oss.bean.CertInfo;
import zalmeno.oss.bean.ClientCredentials;
import zalmeno.oss.bean.FeaCertificate;
import zalmeno.oss.bean.FeaTransactionResult;
import zalmeno.oss.bean.InputParams;
import zalmeno.oss.bean.LcmRequest;
import zalmeno.oss.bean.ListFeaCertificateRequest;
import zalmeno.oss.bean.RetrieveTransactionExtraInfoRequest;
import zalmeno.oss.bean.RetrieveTransactionExtraInfoResponse;
import zalmeno.oss.bean.RetrieveUsersRequest;
import zalmeno.oss.bean.SignDocRequest;
import zalmeno.oss.bean.SignDocResult;
import zalmeno.oss.bean.TransactionRequest;
import zalmeno.oss.bean.ValidateSessionRequest;
import zalmeno.oss.bean.ValidateSessionResponse;
import zalmeno.oss.client.OSSFERestProxy;
import zalmeno.oss.enumerators.CertInfoEnum;
import zalmeno.oss.enumerators.ParamsEnum;

/** Each proxy call against the stand-in FEA service in stubs/. */
class ProxyCallsTest {
	static HttpServer server;
	static String baseurl;
	static RecordingLogger log = new RecordingLogger();
	/**
	 * The proxy logs to log, so the masking test can inspect every line it wrote; "client" and
	 * "secret" match the values the server is started with.
	 */
	static OSSFERestProxy proxy = new OSSFERestProxy(log, new UrlClient(10000), new URLCredentials("client", "secret"), null, false);
	static ClientCredentials credentials = new ClientCredentials();

	@BeforeAll
	static void start() throws IOException {
		// Port 0 lets the operating system pick a free port, which the next line reads back to
		// build baseurl.
		server = FeaServiceStub.start(0, "client", "secret");
		baseurl = "http://127.0.0.1:" + server.getAddress().getPort();
		// The server compares clientuser and clientpwd in every request body with its own and
		// answers CODE0001 when they differ.
		credentials.setClientuser("client");
		credentials.setClientpwd("secret");
	}

	@AfterAll
	static void stop() {
		// stop(0) ends the server without waiting for open exchanges.
		server.stop(0);
	}

	static CertInfo certInfo(CertInfoEnum code, String value) {
		CertInfo info = new CertInfo();
		info.setName(code.getCertinfoCode());
		info.setValue(value);
		return info;
	}

	/** Creates a transaction for the signer identifier and returns its id. */
	static String create(String identifier) throws IOException {
		TransactionRequest request = new TransactionRequest();
		request.setCredentials(credentials);
		// No fiscal code is sent, so the certificate subject gets only UID, GIVENNAME and SURNAME,
		// as the signDoc test expects. No number of signatures is set either, which leaves the
		// server's signing count unlimited.
		request.setCertInfo(new CertInfo[] { certInfo(CertInfoEnum.IDENTIFIER, identifier), certInfo(CertInfoEnum.NAME, "Mario"),
				certInfo(CertInfoEnum.SURNAME, "Rossi") });
		FeaTransactionResult result = proxy.createFEATransaction(baseurl, request);
		assertEquals("0000", result.getErrorCode());
		// The server answers with a single retparam, so index 0 has to be TRANSACTIONID.
		assertEquals("TRANSACTIONID", result.getRetparams()[0].getName());
		return result.getRetparams()[0].getValue();
	}

	static ValidateSessionResponse openSession(String transactionid) throws IOException {
		BeginSessionRequest begin = new BeginSessionRequest();
		begin.setCredentials(credentials);
		begin.setTransactionid(transactionid);
		// beginSession creates the OTP that validateSession requires; without it the server
		// refuses validateSession with CODE0001.
		assertEquals("0000", proxy.beginSession(baseurl, begin).getErrorCode());
		ValidateSessionRequest validate = new ValidateSessionRequest();
		validate.setCredentials(credentials);
		validate.setTransactionid(transactionid);
		ValidateSessionResponse session = proxy.validateSession(baseurl, validate);
		assertEquals("0000", session.getErrorCode());
		return session;
	}

	static RetrieveTransactionExtraInfoResponse extraInfo(String transactionid, String sessiontoken) throws IOException {
		RetrieveTransactionExtraInfoRequest request = new RetrieveTransactionExtraInfoRequest();
		request.setCredentials(credentials);
		request.setTransactionid(transactionid);
		request.setSessiontoken(sessiontoken);
		return proxy.retrieveTransactionExtraInfo(baseurl, request);
	}

	static FeaCertificate certificate(String transactionid) throws IOException {
		ListFeaCertificateRequest request = new ListFeaCertificateRequest();
		request.setCredentials(credentials);
		request.setTransactionid(transactionid);
		FeaCertificate[] certs = proxy.listCerts(baseurl, request).getFeaCerts();
		assertEquals(1, certs.length);
		return certs[0];
	}

	@Test
	void createFEATransactionAnswersItsId() throws IOException {
		assertFalse(create("creator").isBlank());
	}

	@Test
	void validateSessionAfterBeginSessionAnswersATokenAndALaterExpiry() throws IOException {
		ValidateSessionResponse session = openSession(create("session"));
		assertFalse(session.getSessiontoken().isBlank());
		// The expiry is written by Instant.toString, so Instant.parse can read it back; the server
		// sets it five minutes ahead.
		assertTrue(Instant.parse(session.getSessionExpireDate()).isAfter(Instant.now()));
	}

	@Test
	void retrieveTransactionExtraInfoAnswersTheOtpAndLogsItMasked() throws IOException {
		String transactionid = create("extra");
		RetrieveTransactionExtraInfoResponse info = extraInfo(transactionid, openSession(transactionid).getSessiontoken());
		assertEquals("0000", info.getErrorCode());
		// The server formats the OTP as six zero-padded digits.
		assertTrue(info.getOtp().matches("\\d{6}"));
		// Because the log is shared by all tests, the masked line is matched by this answer's
		// otpSendId; the next check requires that the raw OTP never appears quoted in any line.
		assertTrue(log.lines.stream().anyMatch(line -> line.contains("\"otp\":\"*****\"") && line.contains(info.getOtpSendId())));
		assertFalse(log.lines.stream().anyMatch(line -> line.contains("\"" + info.getOtp() + "\"")));
	}

	@Test
	void signDocSignsTheHashWithTheKeyOfTheListedCertificate() throws Exception {
		String transactionid = create("signer");
		String otp = extraInfo(transactionid, openSession(transactionid).getSessiontoken()).getOtp();
		// NONEwithRSA below signs and verifies these raw 32 bytes as given, without hashing them
		// again.
		byte[] hash = MessageDigest.getInstance("SHA-256").digest("documento".getBytes(StandardCharsets.UTF_8));
		InputParams param = new InputParams();
		param.setName(ParamsEnum.OTP.getParamsCode());
		param.setValue(otp);
		SignDocRequest request = new SignDocRequest();
		request.setCredentials(credentials);
		request.setTransactionid(transactionid);
		request.setDocumenthash(hash);
		// The OTP from extraInfo alone authorises this signature.
		request.setParams(new InputParams[] { param });
		SignDocResult result = proxy.signDoc(baseurl, request);
		assertEquals("0000", result.getErrorCode());
		X509Certificate cert = (X509Certificate) CertificateFactory.getInstance("X.509")
				.generateCertificate(new ByteArrayInputStream(certificate(transactionid).getCertificate()));
		// UID carries the identifier passed to create, and the names come from the other cert
		// infos sent there.
		assertEquals("SURNAME=Rossi, GIVENNAME=Mario, UID=signer", cert.getSubjectX500Principal().toString());
		Signature verifier = Signature.getInstance("NONEwithRSA");
		verifier.initVerify(cert.getPublicKey());
		verifier.update(hash);
		// A successful verification ties the signed hash to the public key of the certificate that
		// listCerts returned for the same transaction.
		assertTrue(verifier.verify(result.getSignedhash()));
	}

	@Test
	void feaLcmRevokesTheCertificate() throws IOException {
		String transactionid = create("revoked");
		LcmRequest request = new LcmRequest();
		request.setCredentials(credentials);
		request.setTransactionid(transactionid);
		request.setOperation("REVOKE");
		assertEquals("0000", proxy.FeaLcm(baseurl, request).getErrorCode());
		// listCerts, called afterwards, has to show REVOKED, so the change persists on the server.
		assertEquals("REVOKED", certificate(transactionid).getStatus());
	}

	@Test
	void retrieveUsersListsTheIdentifiers() throws IOException {
		// A random identifier cannot clash with those of other tests, whose users share the
		// server's list.
		String identifier = UUID.randomUUID().toString();
		create(identifier);
		RetrieveUsersRequest request = new RetrieveUsersRequest();
		request.setCredentials(credentials);
		assertTrue(Arrays.asList(proxy.retrieveUsers(baseurl, request).getUsers()).contains(identifier));
	}

	@Test
	void aLoneCertificateObjectIsReadAsAOneElementArray() throws IOException {
		// A separate server that answers every request with the same fixed body, whatever the
		// request contains.
		HttpServer lone = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		lone.createContext("/", exchange -> {
			// feaCerts here is one JSON object rather than an array; the assertions below expect
			// the proxy to read it as a one-element array and to Base64-decode the certificate.
			byte[] body = "{\"errorCode\":\"0000\",\"feaCerts\":{\"transactionid\":\"t1\",\"certificate\":\"AQI=\",\"status\":\"ACTIVE\"}}".getBytes();
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		lone.start();
		try {
			// An empty request is enough, because this server never reads the body.
			FeaCertificate[] certs = proxy.listCerts("http://127.0.0.1:" + lone.getAddress().getPort(), new ListFeaCertificateRequest()).getFeaCerts();
			assertEquals(1, certs.length);
			assertEquals("t1", certs[0].getTransactionid());
			assertArrayEquals(new byte[] { 1, 2 }, certs[0].getCertificate());
		} finally {
			// Stopped in finally so that a failed assertion does not leave the port bound.
			lone.stop(0);
		}
	}
}

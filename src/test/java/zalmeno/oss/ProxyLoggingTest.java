/*
 * Checks that AuditLog and OSSFERestProxy write only to the logger each instance was given, and in
 * the expected form: the audit fields in a fixed order, and the request body with clientpwd
 * masked. A second instance built on another logger must leave that logger empty.
 */
package zalmeno.oss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import it.actalis.ellips.capi.http.arubautils.URLCredentials;
import it.actalis.ellips.capi.http.arubautils.UrlClient;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.List;

import org.junit.jupiter.api.Test;

import zalmeno.oss.audit.AuditLog;
import zalmeno.oss.bean.ClientCredentials;
import zalmeno.oss.bean.LcmRequest;
import zalmeno.oss.client.OSSFERestProxy;

class ProxyLoggingTest {

	@Test
	void auditLineHasEachFieldInItsPlaceOnItsOwnLogger() {
		RecordingLogger first = new RecordingLogger();
		RecordingLogger second = new RecordingLogger();
		AuditLog audit = new AuditLog(first);
		// Built only so that any shared or static logging would show up as lines in second.
		new AuditLog(second);
		audit.writeauditlog("adm", "cli", "usr", "t1", "OK", audit.OPERATIONTYPE_FEALCM);
		assertEquals(List.of("ADMIN: adm CLIENT: cli USER: usr TRANSACTIONID: t1 OPERATIONTYPE: FEALCM DESCRIPTION: OK"), first.lines);
		assertTrue(second.lines.isEmpty());
	}

	@Test
	void requestIsLoggedMaskedOnItsOwnLoggerAndAServerThatDoesNotAnswerIsAnIOException() throws IOException {
		RecordingLogger first = new RecordingLogger();
		RecordingLogger second = new RecordingLogger();
		// The socket is bound but never accepted from, so no HTTP answer ever comes and the call
		// is expected to end in an IOException.
		try (ServerSocket silent = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			String baseurl = "http://127.0.0.1:" + silent.getLocalPort();
			OSSFERestProxy proxy = new OSSFERestProxy(first, new UrlClient(500), new URLCredentials("u", "abc"), null, false);
			new OSSFERestProxy(second, new UrlClient(500), null, null, false);
			ClientCredentials credentials = new ClientCredentials();
			credentials.setClientuser("u");
			credentials.setClientpwd("abc");
			LcmRequest request = new LcmRequest();
			request.setCredentials(credentials);
			request.setTransactionid("t1");
			request.setOperation("REVOKE");
			assertThrows(IOException.class, () -> proxy.FeaLcm(baseurl, request));
		}
		// The request is expected to be logged before the send fails, with clientpwd replaced by
		// five asterisks; the recorded list serves as the failure message.
		assertTrue(first.lines.contains(
				"richiesta {\"credentials\":{\"clientuser\":\"u\",\"clientpwd\":\"*****\"},\"transactionid\":\"t1\",\"operation\":\"REVOKE\"}"),
				first.lines.toString());
		assertTrue(second.lines.isEmpty());
	}
}

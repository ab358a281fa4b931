/*
 * Runs the whole FEA flow against one service URL from the command line. It creates a transaction
 * for one signer, opens and validates a session, reads the OTP, signs the SHA-256 hash of each
 * file, lists the certificates, revokes, and then lists the users. Every answer passes through
 * check, which prints it, writes an audit line carrying the transaction id kept in a field, and
 * stops the flow with an IOException on any code other than CODE0000. The transaction id and
 * session token from earlier answers feed every later request, so the calls must run in this
 * order.
 */
package zalmeno.oss.example;

import it.actalis.ellips.capi.http.arubautils.URLCredentials;
import it.actalis.ellips.capi.http.arubautils.UrlClient;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Base64;

import org.slf4j.LoggerFactory;

import zalmeno.oss.audit.AuditLog;
import zalmeno.oss.bean.BeginSessionRequest;
import zalmeno.oss.bean.CertInfo;
import zalmeno.oss.bean.ClientCredentials;
import zalmeno.oss.bean.FeaCertificate;
import zalmeno.oss.bean.FeaTransactionResult;
import zalmeno.oss.bean.Info;
import zalmeno.oss.bean.InputParams;
import zalmeno.oss.bean.LcmRequest;
import zalmeno.oss.bean.ListFeaCertificateRequest;
import zalmeno.oss.bean.RetrieveTransactionExtraInfoRequest;
import zalmeno.oss.bean.RetrieveTransactionExtraInfoResponse;
import zalmeno.oss.bean.RetrieveUsersRequest;
import zalmeno.oss.bean.ReturnParams;
import zalmeno.oss.bean.ReturnValues;
import zalmeno.oss.bean.SignDocRequest;
import zalmeno.oss.bean.TransactionRequest;
import zalmeno.oss.bean.ValidateSessionRequest;
import zalmeno.oss.bean.ValidateSessionResponse;
import zalmeno.oss.client.OSSFERestProxy;
import zalmeno.oss.enumerators.CertInfoEnum;
import zalmeno.oss.enumerators.ParamsEnum;
import zalmeno.oss.enumerators.ReturnCodeEnum;

/**
 * The library's start: runs the whole FEA flow for one signer and some files, printing each answer
 * and writing an audit line for each call. Arguments:
 * baseurl clientuser clientpwd IDENTIFIER NAME SURNAME FISCAL_CODE file...
 */
public class FeaExample {
	/**
	 * One audit logger for the whole run; its OPERATIONTYPE_* members name each call in the audit
	 * lines that check writes.
	 */
	private final AuditLog audit = new AuditLog(LoggerFactory.getLogger(AuditLog.class));
	private final String clientuser;
	/**
	 * Used only for the USER field of the audit lines; the same argument is also sent as the
	 * IDENTIFIER cert info.
	 */
	private final String identifier;
	/**
	 * Stays null until the createFEATransaction answer has been read; check puts it into every
	 * audit line, and it remains null if no TRANSACTIONID parameter comes back.
	 */
	private String transactionid;

	private FeaExample(String clientuser, String identifier) {
		this.clientuser = clientuser;
		this.identifier = identifier;
	}

	public static void main(String[] args) throws GeneralSecurityException {
		// Eight arguments are the seven fixed ones plus at least one file to sign, so a run with
		// no files prints the usage line and does nothing else.
		if (args.length < 8) {
			System.out.println("Uso: baseurl clientuser clientpwd IDENTIFIER NAME SURNAME FISCAL_CODE file...");
			return;
		}
		try {
			new FeaExample(args[1], args[3]).run(args);
		} catch (IOException ex) {
			// A refused call or an I/O failure ends the run here with one line of message and
			// cause; a GeneralSecurityException from hashing or certificate parsing is not caught
			// and leaves main.
			System.out.println(ex.getMessage() + (ex.getCause() == null ? "" : ": " + ex.getCause()));
		}
	}

	private void run(String[] args) throws IOException, GeneralSecurityException {
		String baseurl = args[0];
		// The client user and password go both to URLCredentials here and into the body of every
		// request through credentials below.
		OSSFERestProxy proxy = new OSSFERestProxy(LoggerFactory.getLogger(OSSFERestProxy.class), new UrlClient(30000),
				new URLCredentials(args[1], args[2]), null, false);
		ClientCredentials credentials = new ClientCredentials();
		credentials.setClientuser(args[1]);
		credentials.setClientpwd(args[2]);
		// Every argument from index 7 on is a file path; for example, nine arguments give two
		// files.
		String[] files = Arrays.copyOfRange(args, 7, args.length);

		TransactionRequest transaction = new TransactionRequest();
		transaction.setCredentials(credentials);
		transaction.setCertInfo(new CertInfo[] { info(new CertInfo(), CertInfoEnum.IDENTIFIER.getCertinfoCode(), args[3]),
				info(new CertInfo(), CertInfoEnum.NAME.getCertinfoCode(), args[4]),
				info(new CertInfo(), CertInfoEnum.SURNAME.getCertinfoCode(), args[5]),
				info(new CertInfo(), CertInfoEnum.FISCAL_CODE.getCertinfoCode(), args[6]) });
		// One signature is asked for per file, for example 3 for three files.
		transaction.setNumberofsignatures((long) files.length);
		FeaTransactionResult created = proxy.createFEATransaction(baseurl, transaction);
		// The id is taken from retparams before check runs, so the audit line for the creation
		// already carries it; a null retparams array is treated as empty.
		for (ReturnParams param : created.getRetparams() == null ? new ReturnParams[0] : created.getRetparams())
			if ("TRANSACTIONID".equals(param.getName()))
				transactionid = param.getValue();
		check("createFEATransaction", created, audit.OPERATIONTYPE_CREATEFEATRANSACTION);
		System.out.println("  transazione " + transactionid);

		BeginSessionRequest begin = new BeginSessionRequest();
		begin.setCredentials(credentials);
		begin.setTransactionid(transactionid);
		// beginSession has to come before validateSession; the token and expiry that
		// validateSession returns are printed and reused below.
		check("beginSession", proxy.beginSession(baseurl, begin), audit.OPERATIONTYPE_BEGINSESSION);
		ValidateSessionRequest validate = new ValidateSessionRequest();
		validate.setCredentials(credentials);
		validate.setTransactionid(transactionid);
		ValidateSessionResponse session = check("validateSession", proxy.validateSession(baseurl, validate), audit.OPERATIONTYPE_VALIDATESESSION);
		System.out.println("  token " + session.getSessiontoken() + " scade " + session.getSessionExpireDate());

		RetrieveTransactionExtraInfoRequest extra = new RetrieveTransactionExtraInfoRequest();
		extra.setCredentials(credentials);
		extra.setTransactionid(transactionid);
		// The token from validateSession is what authorises reading the OTP.
		extra.setSessiontoken(session.getSessiontoken());
		RetrieveTransactionExtraInfoResponse otp = check("retrieveTransactionExtraInfo", proxy.retrieveTransactionExtraInfo(baseurl, extra),
				audit.OPERATIONTYPE_RETRIEVETRANEXTRAINFO);
		System.out.println("  otpSendId " + otp.getOtpSendId());

		for (int i = 0; i < files.length; i++) {
			SignDocRequest sign = new SignDocRequest();
			sign.setCredentials(credentials);
			sign.setTransactionid(transactionid);
			// Each file is read whole into memory and hashed with a fresh SHA-256 digest; only the
			// 32-byte hash is sent, never the document itself.
			sign.setDocumenthash(MessageDigest.getInstance("SHA-256").digest(Files.readAllBytes(Path.of(files[i]))));
			// The first signature is authorised by the OTP; every later one reuses the validated
			// session token as VERIFIEDSESSION, so one OTP covers all the files.
			sign.setParams(new InputParams[] { i == 0 ? info(new InputParams(), ParamsEnum.OTP.getParamsCode(), otp.getOtp())
					: info(new InputParams(), ParamsEnum.VERIFIEDSESSION.getParamsCode(), session.getSessiontoken()) });
			byte[] signedhash = check("signDoc " + files[i], proxy.signDoc(baseurl, sign), audit.OPERATIONTYPE_SIGNDOC).getSignedhash();
			System.out.println("  firma " + Base64.getEncoder().encodeToString(signedhash));
		}

		ListFeaCertificateRequest list = new ListFeaCertificateRequest();
		list.setCredentials(credentials);
		list.setTransactionid(transactionid);
		for (FeaCertificate cert : check("listCerts", proxy.listCerts(baseurl, list), audit.OPERATIONTYPE_LISTCERTS).getFeaCerts()) {
			// Each entry's certificate bytes are parsed as DER X.509 only so that its subject can
			// be printed next to its status.
			X509Certificate x509 = (X509Certificate) CertificateFactory.getInstance("X.509")
					.generateCertificate(new ByteArrayInputStream(cert.getCertificate()));
			System.out.println("  certificato " + x509.getSubjectX500Principal() + " " + cert.getStatus());
		}

		LcmRequest revoke = new LcmRequest();
		revoke.setCredentials(credentials);
		revoke.setTransactionid(transactionid);
		// REVOKE is asked for only after every file has been signed.
		revoke.setOperation("REVOKE");
		check("FeaLcm REVOKE", proxy.FeaLcm(baseurl, revoke), audit.OPERATIONTYPE_FEALCM);

		RetrieveUsersRequest users = new RetrieveUsersRequest();
		users.setCredentials(credentials);
		System.out.println("  utenti " + String.join(", ", check("retrieveUsers", proxy.retrieveUsers(baseurl, users), audit.OPERATIONTYPE_RETRIEVEUSERS).getUsers()));
	}

	/**
	 * Generic so that one helper can fill both CertInfo and InputParams and return the same
	 * subtype for the array literals.
	 */
	private static <T extends Info> T info(T info, String name, String value) {
		info.setName(name);
		info.setValue(value);
		return info;
	}

	/** Prints the answer's outcome and writes its audit line; an answer other than CODE0000 ends the flow. */
	private <T extends ReturnValues> T check(String call, T answer, String operationtype) throws IOException {
		System.out.println(call + ": " + answer.getErrorCode() + " " + answer.getErrorMessage());
		// The audit line is written before the code is tested, so a refused call is audited too;
		// the admin field is always null here.
		audit.writeauditlog(null, clientuser, identifier, transactionid, answer.getErrorMessage(), operationtype);
		// Any code other than CODE0000's throws; main catches the IOException and prints its
		// message.
		if (!ReturnCodeEnum.CODE0000.getErrorCode().equals(answer.getErrorCode()))
			throw new IOException("Interrotto: " + call + " ha risposto " + answer.getErrorCode() + " " + answer.getErrorMessage());
		// Returned as T so that callers can read the call's own answer fields directly.
		return answer;
	}
}

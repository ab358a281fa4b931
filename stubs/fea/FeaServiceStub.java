/*
 * Stand-in for the remote FEA (advanced electronic signature) service that OSSFERestProxy calls,
 * which can't be had here. Not the real service: an HTTP server on 127.0.0.1 that keeps its
 * transactions in memory, reads each request into the project's request beans and computes every
 * answer from what it was sent. Run with: <port> <clientuser> <clientpwd> (port 0 takes a free one).
 */
package fea;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.math.BigInteger;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.SecureRandom;
import java.security.Signature;
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.Arrays;
import java.util.Collection;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x500.X500NameBuilder;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;

import zalmeno.oss.bean.BeginSessionRequest;
import zalmeno.oss.bean.CertInfo;
import zalmeno.oss.bean.FeaCertificate;
import zalmeno.oss.bean.FeaTransactionResult;
import zalmeno.oss.bean.InputParams;
import zalmeno.oss.bean.LcmRequest;
import zalmeno.oss.bean.ListFeaCertificateRequest;
import zalmeno.oss.bean.ListFeaCertificateResponse;
import zalmeno.oss.bean.RetrieveTransactionExtraInfoRequest;
import zalmeno.oss.bean.RetrieveTransactionExtraInfoResponse;
import zalmeno.oss.bean.RetrieveUsersResponse;
import zalmeno.oss.bean.ReturnParams;
import zalmeno.oss.bean.ReturnValues;
import zalmeno.oss.bean.SignDocRequest;
import zalmeno.oss.bean.SignDocResult;
import zalmeno.oss.bean.TransactionRequest;
import zalmeno.oss.bean.ValidateSessionRequest;
import zalmeno.oss.bean.ValidateSessionResponse;
import zalmeno.oss.enumerators.CertInfoEnum;
import zalmeno.oss.enumerators.ParamsEnum;
import zalmeno.oss.enumerators.ReturnCodeEnum;

public class FeaServiceStub implements HttpHandler {
	/** The certificate subject's attribute for each certInfo code. */
	private static final Map<String, ASN1ObjectIdentifier> SUBJECT = Map.of(
			CertInfoEnum.IDENTIFIER.getCertinfoCode(), BCStyle.UID, CertInfoEnum.NAME.getCertinfoCode(), BCStyle.GIVENNAME,
			CertInfoEnum.SURNAME.getCertinfoCode(), BCStyle.SURNAME, CertInfoEnum.FISCAL_CODE.getCertinfoCode(), BCStyle.SERIALNUMBER);

	private static class Transaction {
		String id;
		TransactionRequest request;
		KeyPair keys;
		byte[] certificate;
		String status = "ACTIVE";
		Long signaturesLeft;
		String otp;
		String otpSendId;
		String sessiontoken;
		Instant sessionExpire;
	}

	/** A refused request, answered with its code. */
	private static class Refused extends Exception {
		final ReturnCodeEnum code;

		Refused(ReturnCodeEnum code) {
			this.code = code;
		}
	}

	private final ObjectMapper mapper = new ObjectMapper().setSerializationInclusion(JsonInclude.Include.NON_NULL);
	private final Map<String, Transaction> transactions = new LinkedHashMap<>();
	private final SecureRandom random = new SecureRandom();
	private final String clientuser;
	private final String clientpwd;

	public FeaServiceStub(String clientuser, String clientpwd) {
		this.clientuser = clientuser;
		this.clientpwd = clientpwd;
	}

	public static HttpServer start(int port, String clientuser, String clientpwd) throws IOException {
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new FeaServiceStub(clientuser, clientpwd));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException {
		HttpServer server = start(Integer.parseInt(args[0]), args[1], args[2]);
		System.out.println("FEA stand-in serving http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	public synchronized void handle(HttpExchange exchange) throws IOException {
		int status = 200;
		byte[] body = new byte[0];
		try {
			ReturnValues answer = answer(exchange.getRequestURI().getPath(), mapper.readTree(exchange.getRequestBody()));
			if (answer == null)
				status = 404;
			else
				body = mapper.writeValueAsBytes(answer);
		} catch (Exception ex) {
			status = 500;
			body = String.valueOf(ex).getBytes(StandardCharsets.UTF_8);
		}
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
		exchange.getResponseBody().write(body);
		exchange.close();
	}

	/** The answer to a request on path, or null for an unknown path. */
	private ReturnValues answer(String path, JsonNode request) throws Exception {
		ReturnValues answer;
		ReturnCodeEnum code = ReturnCodeEnum.CODE0000;
		try {
			JsonNode credentials = request.path("credentials");
			require(clientuser.equals(credentials.path("clientuser").asText()) && clientpwd.equals(credentials.path("clientpwd").asText()),
					ReturnCodeEnum.CODE0001);
			answer = switch (path) {
			case "/createFEATransaction" -> create(mapper.treeToValue(request, TransactionRequest.class));
			case "/beginSession" -> beginSession(find(mapper.treeToValue(request, BeginSessionRequest.class).getTransactionid()));
			case "/validateSession" -> validateSession(find(mapper.treeToValue(request, ValidateSessionRequest.class).getTransactionid()));
			case "/retrieveTransactionExtraInfo" -> extraInfo(mapper.treeToValue(request, RetrieveTransactionExtraInfoRequest.class));
			case "/signDoc" -> signDoc(mapper.treeToValue(request, SignDocRequest.class));
			case "/listCerts" -> listCerts(mapper.treeToValue(request, ListFeaCertificateRequest.class).getTransactionid());
			case "/feaLcm" -> lifecycle(mapper.treeToValue(request, LcmRequest.class));
			case "/retrieveUsers" -> retrieveUsers();
			default -> null;
			};
			if (answer == null)
				return null;
		} catch (Refused refused) {
			answer = new ReturnValues();
			code = refused.code;
		}
		answer.setErrorCode(code.getErrorCode());
		answer.setErrorMessage(code.getErrorMessage());
		return answer;
	}

	private static void require(boolean condition, ReturnCodeEnum code) throws Refused {
		if (!condition)
			throw new Refused(code);
	}

	private Transaction find(String transactionid) throws Refused {
		Transaction transaction = transactionid == null ? null : transactions.get(transactionid);
		require(transaction != null, ReturnCodeEnum.CODE0002);
		return transaction;
	}

	private boolean validSession(Transaction transaction, String sessiontoken) {
		return transaction.sessiontoken != null && transaction.sessiontoken.equals(sessiontoken)
				&& Instant.now().isBefore(transaction.sessionExpire);
	}

	private FeaTransactionResult create(TransactionRequest request) throws Exception {
		require(request.getCertInfo() != null && request.getCertInfo().length > 0, ReturnCodeEnum.CODE0002);
		Transaction transaction = new Transaction();
		transaction.id = request.getTransactionid() != null ? request.getTransactionid() : UUID.randomUUID().toString();
		transaction.request = request;
		transaction.signaturesLeft = request.getNumberofsignatures();
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048, random);
		transaction.keys = generator.generateKeyPair();
		X500NameBuilder subject = new X500NameBuilder(BCStyle.INSTANCE);
		for (CertInfo info : request.getCertInfo())
			if (SUBJECT.containsKey(info.getName()))
				subject.addRDN(SUBJECT.get(info.getName()), info.getValue());
		X500Name name = subject.build();
		Instant now = Instant.now();
		transaction.certificate = new JcaX509v3CertificateBuilder(name, new BigInteger(64, random), Date.from(now),
				Date.from(now.plus(365, ChronoUnit.DAYS)), name, transaction.keys.getPublic())
				.build(new JcaContentSignerBuilder("SHA256withRSA").build(transaction.keys.getPrivate())).getEncoded();
		transactions.put(transaction.id, transaction);
		ReturnParams id = new ReturnParams();
		id.setName("TRANSACTIONID");
		id.setValue(transaction.id);
		FeaTransactionResult result = new FeaTransactionResult();
		result.setRetparams(new ReturnParams[] { id });
		return result;
	}

	private ReturnValues beginSession(Transaction transaction) {
		transaction.otp = String.format("%06d", random.nextInt(1000000));
		transaction.otpSendId = UUID.randomUUID().toString();
		System.out.println("OTP " + transaction.otpSendId + " sent to " + transaction.request.getAuthid());
		return new ReturnValues();
	}

	private ValidateSessionResponse validateSession(Transaction transaction) throws Refused {
		require(transaction.otp != null, ReturnCodeEnum.CODE0001);
		transaction.sessiontoken = UUID.randomUUID().toString();
		transaction.sessionExpire = Instant.now().plus(5, ChronoUnit.MINUTES);
		ValidateSessionResponse result = new ValidateSessionResponse();
		result.setSessiontoken(transaction.sessiontoken);
		result.setSessionExpireDate(transaction.sessionExpire.toString());
		return result;
	}

	private RetrieveTransactionExtraInfoResponse extraInfo(RetrieveTransactionExtraInfoRequest request) throws Refused {
		Transaction transaction = find(request.getTransactionid());
		require(validSession(transaction, request.getSessiontoken()), ReturnCodeEnum.CODE0001);
		RetrieveTransactionExtraInfoResponse result = new RetrieveTransactionExtraInfoResponse();
		result.setOtpSendId(transaction.otpSendId);
		result.setOtp(transaction.otp);
		return result;
	}

	private SignDocResult signDoc(SignDocRequest request) throws Exception {
		Transaction transaction = find(request.getTransactionid());
		require(request.getDocumenthash() != null, ReturnCodeEnum.CODE0002);
		boolean authorised = false;
		for (InputParams param : request.getParams() == null ? new InputParams[0] : request.getParams())
			authorised |= ParamsEnum.OTP.getParamsCode().equals(param.getName()) && transaction.otp != null && transaction.otp.equals(param.getValue())
					|| ParamsEnum.VERIFIEDSESSION.getParamsCode().equals(param.getName()) && validSession(transaction, param.getValue());
		require(authorised && "ACTIVE".equals(transaction.status) && (transaction.signaturesLeft == null || transaction.signaturesLeft > 0),
				ReturnCodeEnum.CODE0001);
		Signature signer = Signature.getInstance("NONEwithRSA");
		signer.initSign(transaction.keys.getPrivate());
		signer.update(request.getDocumenthash());
		SignDocResult result = new SignDocResult();
		result.setSignedhash(signer.sign());
		if (transaction.signaturesLeft != null)
			transaction.signaturesLeft--;
		if (request.isSuspendAfterSign())
			transaction.status = "SUSPENDED";
		return result;
	}

	private ListFeaCertificateResponse listCerts(String transactionid) throws Refused {
		Collection<Transaction> chosen = transactionid == null ? transactions.values() : List.of(find(transactionid));
		ListFeaCertificateResponse result = new ListFeaCertificateResponse();
		result.setFeaCerts(chosen.stream().map(transaction -> {
			FeaCertificate certificate = new FeaCertificate();
			certificate.setTransactionid(transaction.id);
			certificate.setCertificate(transaction.certificate);
			certificate.setStatus(transaction.status);
			return certificate;
		}).toArray(FeaCertificate[]::new));
		return result;
	}

	/** SUSPEND from ACTIVE, REACTIVATE from SUSPENDED, REVOKE from either; REVOKED is final. */
	private ReturnValues lifecycle(LcmRequest request) throws Refused {
		Transaction transaction = find(request.getTransactionid());
		String target = switch (String.valueOf(request.getOperation())) {
		case "SUSPEND" -> "SUSPENDED";
		case "REACTIVATE" -> "ACTIVE";
		case "REVOKE" -> "REVOKED";
		default -> throw new Refused(ReturnCodeEnum.CODE0002);
		};
		require(!"REVOKED".equals(transaction.status) && !target.equals(transaction.status), ReturnCodeEnum.CODE0001);
		transaction.status = target;
		return new ReturnValues();
	}

	private RetrieveUsersResponse retrieveUsers() {
		RetrieveUsersResponse result = new RetrieveUsersResponse();
		result.setUsers(transactions.values().stream().flatMap(transaction -> Arrays.stream(transaction.request.getCertInfo()))
				.filter(info -> CertInfoEnum.IDENTIFIER.getCertinfoCode().equals(info.getName())).map(CertInfo::getValue)
				.distinct().toArray(String[]::new));
		return result;
	}
}

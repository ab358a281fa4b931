/*
 * Sends JSON requests to a remote service and reads the JSON replies into beans, one public method
 * per endpoint. Each call appends a fixed path to the caller's base URL, serialises the request
 * with a writer built in the constructor, sends it through the shared RestClient with the stored
 * credentials, and binds any reply with the matching prebuilt reader. Request bodies, and one
 * reply, go through offuscatePassword before debug logging; any exception surfaces as IOException.
 */
package zalmeno.oss.client;

import com.fasterxml.jackson.annotation.JsonInclude;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.ObjectReader;
import com.fasterxml.jackson.databind.ObjectWriter;

import zalmeno.oss.bean.BeginSessionRequest;
import zalmeno.oss.bean.FeaTransactionResult;
import zalmeno.oss.bean.LcmRequest;
import zalmeno.oss.bean.ListFeaCertificateRequest;
import zalmeno.oss.bean.ListFeaCertificateResponse;
import zalmeno.oss.bean.RetrieveTransactionExtraInfoRequest;
import zalmeno.oss.bean.RetrieveTransactionExtraInfoResponse;
import zalmeno.oss.bean.RetrieveUsersRequest;
import zalmeno.oss.bean.RetrieveUsersResponse;
import zalmeno.oss.bean.ReturnValues;
import zalmeno.oss.bean.SignDocRequest;
import zalmeno.oss.bean.SignDocResult;
import zalmeno.oss.bean.TransactionRequest;
import zalmeno.oss.bean.ValidateSessionRequest;
import zalmeno.oss.bean.ValidateSessionResponse;

import it.actalis.ellips.capi.http.arubautils.URLCredentials;
import it.actalis.ellips.capi.http.arubautils.UrlClient;
import it.actalis.ellips.capi.http.arubautils.rest.RestClient;

import java.io.IOException;
import java.security.KeyStore;

import org.slf4j.Logger;

public class OSSFERestProxy {
	/**
	 * Each proxy logs through the logger it was built with. A null logger makes every call fail
	 * with IOException, because the debug calls sit inside the try.
	 */
	private Logger logger = null;
	private UrlClient client;
	private RestClient rsclient = null;
	private URLCredentials cred;
	/**
	 * Configured once in the constructor; readers and writers copy its settings when they are
	 * created, so later changes to the mapper do not reach them.
	 */
	ObjectMapper mapper = new ObjectMapper();
	ObjectWriter writer_transaction_request = null;
	ObjectWriter writer_signdoc_request = null;
	ObjectWriter writer_listcert_request = null;
	ObjectWriter writer_beginsession_request = null;
	ObjectWriter writer_validatesession_request = null;
	ObjectWriter writer_fealcm_request = null;
	ObjectWriter writer_retrieveusers_request = null;
	ObjectReader reader_featransaction_result = null;
	ObjectReader reader_signdoc_result = null;
	ObjectReader reader_listcert_result = null;
	ObjectReader reader_beginsession_result = null;
	ObjectReader reader_validatesession_result = null;
	ObjectReader reader_fealcm_result = null;
	ObjectReader reader_retrieveusers_result = null;

	ObjectReader reader_retrievetransactionextrainfo_result = null;
	ObjectWriter writer_retrievetransactionextrainfo_request = null;

	/**
	 * Builds every reader and writer up front; these Jackson objects are immutable and can be
	 * shared between threads.
	 */
	public OSSFERestProxy(Logger logger, UrlClient url, URLCredentials cred, KeyStore keySt, boolean ignoreCertificate) {
		this.logger = logger;
		this.client = url;
		this.cred = cred;
		rsclient = new RestClient(url, keySt, ignoreCertificate);
		// Must come before the writerFor calls below; with NON_NULL, request fields left unset are
		// omitted from the JSON rather than sent as null.
		mapper.setSerializationInclusion(JsonInclude.Include.NON_NULL);
		// Lets a single JSON object stand where an array is expected: feaCerts given as one object
		// reads as a one-element FeaCertificate array.
		mapper.configure(DeserializationFeature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
		writer_transaction_request = mapper.writerFor(TransactionRequest.class);
		writer_signdoc_request = mapper.writerFor(SignDocRequest.class);
		writer_listcert_request = mapper.writerFor(ListFeaCertificateRequest.class);
		writer_beginsession_request = mapper.writerFor(BeginSessionRequest.class);
		writer_validatesession_request = mapper.writerFor(ValidateSessionRequest.class);
		writer_fealcm_request = mapper.writerFor(LcmRequest.class);
		writer_retrieveusers_request = mapper.writerFor(RetrieveUsersRequest.class);

		reader_featransaction_result = mapper.readerFor(FeaTransactionResult.class);
		reader_signdoc_result = mapper.readerFor(SignDocResult.class);
		reader_listcert_result = mapper.readerFor(ListFeaCertificateResponse.class);
		// The beginSession and feaLcm replies are both bound to the base ReturnValues type, so
		// only its fields are read.
		reader_beginsession_result = mapper.readerFor(ReturnValues.class);
		reader_validatesession_result = mapper.readerFor(ValidateSessionResponse.class);
		reader_fealcm_result = mapper.readerFor(ReturnValues.class);
		reader_retrieveusers_result = mapper.readerFor(RetrieveUsersResponse.class);
		
		reader_retrievetransactionextrainfo_result =  mapper.readerFor(RetrieveTransactionExtraInfoResponse.class);
		writer_retrievetransactionextrainfo_request = mapper.writerFor(RetrieveTransactionExtraInfoRequest.class);
		
		
	}

	/**
	 * Targets baseurl + "/createFEATransaction". Returns null when the reply has no body, so
	 * callers must check for null as well as catch IOException.
	 */
	public FeaTransactionResult createFEATransaction(String baseurl, TransactionRequest request) throws IOException {
		FeaTransactionResult result = null;
		try {
			logger.debug("endpoint richiesta " + baseurl + "/createFEATransaction");
			byte[] objectreq = writer_transaction_request.writeValueAsBytes(request);
			// new String uses the platform default charset while Jackson emits UTF-8; this only
			// affects the logged text, not the bytes sent.
			logger.debug("richiesta {}", offuscatePassword(new String(objectreq)));
			byte[] objectres = rsclient.sendJsonByte(baseurl + "/createFEATransaction", objectreq, cred);
			logger.debug("risposta " + (objectres != null ? new String(objectres) : null));
			if (objectres != null)
				result = reader_featransaction_result.readValue(objectres);
			else
				logger.error("Risposta del server nulla");
			return result;
		} catch (Exception ex) {
			throw new IOException("Impossibile Interrogare il server", ex);
		}
	}

	/**
	 * Same flow as createFEATransaction against /signDoc; Jackson writes the documenthash bytes as
	 * a Base64 string.
	 */
	public SignDocResult signDoc(String baseurl, SignDocRequest request) throws IOException {
		SignDocResult result = null;
		try {
			logger.debug("endpoint richiesta " + baseurl + "/signDoc");
			byte[] objectreq = writer_signdoc_request.writeValueAsBytes(request);
			logger.debug("richiesta {}", offuscatePassword(new String(objectreq)));
			byte[] objectres = rsclient.sendJsonByte(baseurl + "/signDoc", objectreq, cred);
			logger.debug("risposta " + (objectres != null ? new String(objectres) : null));
			if (objectres != null)
				result = reader_signdoc_result.readValue(objectres);
			else
				logger.error("Risposta del server nulla");
			return result;
		} catch (Exception ex) {
			throw new IOException("Impossibile Interrogare il server", ex);
		}
	}

	/**
	 * Same flow against /listCerts; a null return means the reply had no body.
	 */
	public ListFeaCertificateResponse listCerts(String baseurl, ListFeaCertificateRequest request)
			throws IOException {
		ListFeaCertificateResponse result = null;
		try {
			logger.debug("endpoint richiesta " + baseurl + "/listCerts");
			byte[] objectreq = writer_listcert_request.writeValueAsBytes(request);
			logger.debug("richiesta {}", offuscatePassword(new String(objectreq)));
			byte[] objectres = rsclient.sendJsonByte(baseurl + "/listCerts", objectreq, cred);
			logger.debug("risposta " + (objectres != null ? new String(objectres) : null));
			if (objectres != null)
				result = reader_listcert_result.readValue(objectres);
			else
				logger.error("Risposta del server nulla");
			return result;
		} catch (Exception ex) {
			throw new IOException("Impossibile Interrogare il server", ex);
		}
	}
	
	/**
	 * Same flow against /beginSession, returning only the generic ReturnValues fields of the
	 * reply.
	 */
	public ReturnValues beginSession(String baseurl, BeginSessionRequest request)
			throws IOException {
		ReturnValues result = null;
		try {
			logger.debug("endpoint richiesta " + baseurl + "/beginSession");
			
			byte[] objectreq = writer_beginsession_request.writeValueAsBytes(request);
			
			logger.debug("richiesta {}", offuscatePassword(new String(objectreq)));
			
			byte[] objectres = rsclient.sendJsonByte(baseurl + "/beginSession", objectreq, cred);
			
			logger.debug("risposta " + (objectres != null ? new String(objectres) : null));
			if (objectres != null)
				result = reader_beginsession_result.readValue(objectres);
			else
				logger.error("Risposta del server nulla");
			return result;
		} catch (Exception ex) {
			throw new IOException("Impossibile Interrogare il server", ex);
		}
	}
	
	/**
	 * Same flow against /validateSession, reading the session token and its expiry into
	 * ValidateSessionResponse.
	 */
	public ValidateSessionResponse validateSession(String baseurl, ValidateSessionRequest request)
			throws IOException {
		ValidateSessionResponse result = null;
		try {
			logger.debug("endpoint richiesta " + baseurl + "/validateSession");
			byte[] objectreq = writer_validatesession_request.writeValueAsBytes(request);
			logger.debug("richiesta {}", offuscatePassword(new String(objectreq)));
			byte[] objectres = rsclient.sendJsonByte(baseurl + "/validateSession", objectreq, cred);
			logger.debug("risposta " + (objectres != null ? new String(objectres) : null));
			if (objectres != null)
				result = reader_validatesession_result.readValue(objectres);
			else
				logger.error("Risposta del server nulla");
			return result;
		} catch (Exception ex) {
			throw new IOException("Impossibile Interrogare il server", ex);
		}
	}
	/**
	 * Same flow against /feaLcm, whose path starts in lower case unlike the method name; the reply
	 * is read as plain ReturnValues.
	 */
	public ReturnValues FeaLcm(String baseurl, LcmRequest request)
			throws IOException {
		ReturnValues result = null;
		try {
			logger.debug("endpoint richiesta " + baseurl + "/feaLcm");
			byte[] objectreq = writer_fealcm_request.writeValueAsBytes(request);
			logger.debug("richiesta {}", offuscatePassword(new String(objectreq)));
			byte[] objectres = rsclient.sendJsonByte(baseurl + "/feaLcm", objectreq, cred);
			logger.debug("risposta " + (objectres != null ? new String(objectres) : null));
			if (objectres != null)
				result = reader_fealcm_result.readValue(objectres);
			else
				logger.error("Risposta del server nulla");
			return result;
		} catch (Exception ex) {
			throw new IOException("Impossibile Interrogare il server", ex);
		}
	}
	
	/**
	 * Same flow against /retrieveUsers, reading the reply into RetrieveUsersResponse.
	 */
	public RetrieveUsersResponse retrieveUsers(String baseurl, RetrieveUsersRequest request)
			throws IOException {
		RetrieveUsersResponse result = null;
		try {
			logger.debug("endpoint richiesta " + baseurl + "/retrieveUsers");
			byte[] objectreq = writer_retrieveusers_request.writeValueAsBytes(request);
			logger.debug("richiesta {}", offuscatePassword(new String(objectreq)));
			byte[] objectres = rsclient.sendJsonByte(baseurl + "/retrieveUsers", objectreq, cred);
			logger.debug("risposta " + (objectres != null ? new String(objectres) : null));
			if (objectres != null)
				result = reader_retrieveusers_result.readValue(objectres);
			else
				logger.error("Risposta del server nulla");
			return result;
		} catch (Exception ex) {
			throw new IOException("Impossibile Interrogare il server", ex);
		}
	}
	
	/**
	 * Same flow against /retrieveTransactionExtraInfo; the only method that masks the reply as
	 * well as the request before logging.
	 */
	public RetrieveTransactionExtraInfoResponse retrieveTransactionExtraInfo(String baseurl, RetrieveTransactionExtraInfoRequest request)
			throws IOException {
		RetrieveTransactionExtraInfoResponse result = null;
		try {
			logger.debug("endpoint richiesta " + baseurl + "/retrieveTransactionExtraInfo");
			byte[] objectreq = writer_retrievetransactionextrainfo_request.writeValueAsBytes(request);
			logger.debug("richiesta {}", offuscatePassword(new String(objectreq)));
			byte[] objectres = rsclient.sendJsonByte(baseurl + "/retrieveTransactionExtraInfo", objectreq, cred);
			// the response carries the otp, so it is masked before logging
			logger.debug("risposta " + (objectres != null ? offuscatePassword(new String(objectres)) : null));
			if (objectres != null)
				result = reader_retrievetransactionextrainfo_result.readValue(objectres);
			else
				logger.error("Risposta del server nulla");
			return result;
		} catch (Exception ex) {
			throw new IOException("Impossibile Interrogare il server", ex);
		}
	}
	
	/**
	 * Masks the values of the first clientpwd key and the first "otp" key through replaceToken.
	 * Input without either key comes back unchanged; if anything throws, even on null input, an
	 * empty string is returned so masking never aborts the request.
	 */
	private String offuscatePassword(String objectreq) {
		String strReturn = objectreq;
		try {
			int i = 0;
			// 12 skips clientpwd":" from the key's first letter: in {"clientpwd":"abc"} the key
			// starts at 2 and the value at 14, assuming compact JSON with no spaces.
			if ((i = strReturn.indexOf("clientpwd")) != -1) { 
				strReturn =replaceToken(i, 12, strReturn);
			}	
			
			// match the whole quoted key so that keys like "otpSendId" are skipped
			if ((i = strReturn.indexOf("\"otp\"")) != -1) { 
				// Here the match starts at the opening quote, so 7 skips "otp":" and lands on the
				// value's first character.
				strReturn =replaceToken(i, 7, strReturn);
			}
			
			return strReturn;
		
	} catch (Exception ex) {
		return "";
		}
	}

	/**
	 * Reads the string value that starts at index+tokenSize and replaces every quoted occurrence
	 * of it in the whole string with "*****", since String.replace is not limited to the first
	 * match. Example: in {"clientpwd":"abc","x":1} the rest is abc","x":1}, the value is abc and
	 * the result is {"clientpwd":"*****","x":1}.
	 */
	private String replaceToken(int index, int tokenSize, String strReturn) {
		String toEnd="\",";
		String rest = strReturn.substring(index+tokenSize);
		// The value ends at whichever of ", and "} comes first after it.
		if(rest.indexOf(toEnd) == -1 || (rest.indexOf("\"}") != -1 && rest.indexOf("\"}") < rest.indexOf(toEnd))){
			// Needed when the value is last in its object: for
			// {"credentials":{"clientuser":"u","clientpwd":"p"},"transactionid":"t"} the rest
			// p"},"transactionid":"t"} holds no ", so the value ends at "} and is p.
			toEnd="\"}";
		}
		// If neither terminator follows, indexOf gives -1, the end index falls before the start
		// and substring throws; offuscatePassword then returns an empty string.
		String password = strReturn.substring(index+tokenSize, index+tokenSize + strReturn.substring(index+tokenSize).indexOf(toEnd));
		// Matching the value with its quotes keeps it from masking a longer string that merely
		// contains it, but any other field with the identical quoted value is masked too.
		return strReturn.replace("\""+password+"\"", "\"*****\"");
	}

}

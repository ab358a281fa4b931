/*
 * Writes one INFO line per audited operation through the SLF4J logger passed in, filling admin,
 * client, user, transaction id, operation type and description into fixed labels. The
 * OPERATIONTYPE_ constants are instance fields, so callers read them through an AuditLog object.
 */
package zalmeno.oss.audit;

import org.slf4j.Logger;

public class AuditLog {
	/**
	 * Each AuditLog writes to the logger it was given.
	 */
	private Logger logger = null;
	public final String OPERATIONTYPE_CREATEFEATRANSACTION = "CREATEFEATRANSACTION";
	public final String OPERATIONTYPE_SIGNDOC = "SIGNDOC";
	public final String OPERATIONTYPE_LISTCERTS = "LISTCERTS";
	public final String OPERATIONTYPE_VERIFYFEA = "VERIFYFEA";
	
	public final String OPERATIONTYPE_CREATECLIENT = "CREATECLIENT";
	public final String OPERATIONTYPE_UPDATECLIENT = "UPDATECLIENT";
	public final String OPERATIONTYPE_DELETECLIENT = "DELETECLIENT";
	public final String OPERATIONTYPE_ADMINCHANGEPWD = "ADMINCHANGEPWD";
	
	public final String OPERATIONTYPE_BEGINSESSION = "BEGINSESSION";
	public final String OPERATIONTYPE_VALIDATESESSION = "VALIDATESESSION";
	public final String OPERATIONTYPE_FEALCM = "FEALCM";
	public final String OPERATIONTYPE_RETRIEVEUSERS = "RETRIEVEUSERS";
	/**
	 * The logged value is spelled out in full, unlike the abbreviated constant name.
	 */
	public final String OPERATIONTYPE_RETRIEVETRANEXTRAINFO = "RETRIEVETRANSACTIONEXTRAINFO";
	
	
	public 	AuditLog(Logger logger)
	{
		this.logger=logger;
	}
	/**
	 * Does nothing when the logger is null. Operation type is logged before description, the
	 * reverse of the parameter order.
	 */
	public void writeauditlog(String admin,String client,String user,String transactionid,String description,String operationtype)
	{
		if (logger!=null)
		{
			logger.info("ADMIN: {} CLIENT: {} USER: {} TRANSACTIONID: {} OPERATIONTYPE: {} DESCRIPTION: {}",admin,client,user,transactionid,operationtype,description);
		}
	}
}

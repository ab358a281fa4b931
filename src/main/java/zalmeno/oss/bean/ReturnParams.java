package zalmeno.oss.bean;

/**
 * A value returned by createFEATransaction, such as TRANSACTIONID.
 */
public class ReturnParams extends Info {

}

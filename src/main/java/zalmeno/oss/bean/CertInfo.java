package zalmeno.oss.bean;

/**
 * A certificate field of TransactionRequest; its name is a CertInfoEnum code.
 */
public class CertInfo extends Info {

}

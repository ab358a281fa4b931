/*
 * Reply of createFEATransaction: the ReturnValues fields plus an array of ReturnParams.
 */
package zalmeno.oss.bean;

public class FeaTransactionResult extends ReturnValues {
	private ReturnParams[] retparams;

	public ReturnParams[] getRetparams() {
		return retparams;
	}

	public void setRetparams(ReturnParams[] retparams) {
		this.retparams = retparams;
	}
	

}

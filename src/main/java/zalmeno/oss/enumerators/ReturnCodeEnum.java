/*
 * Pairs each return constant with a code string and a message, both read back through two getters.
 */
package zalmeno.oss.enumerators;

public enum ReturnCodeEnum {
	/**
	 * Two code families: four-digit codes 0000 to 0002, and one-digit codes 0 to 3 rising from OK
	 * to SEVERE.
	 */
	CODE0000("0000", "OK"),CODE0001("0001", "GENERIC ERROR"),CODE0002("0002", "PARAM ERROR")
	,CODE9990("0", "OK"),CODE9991("1", "WARNING"),CODE9992("2", "CRITICAL"),CODE9993("3", "SEVERE");
	
    private final String errorMessage;
    private final String errorCode;

    ReturnCodeEnum(final String errorCode, final String errorMessage) {
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
    }

    public String getErrorCode() {
        return errorCode;
    }

    public String getErrorMessage() {
        return errorMessage;
    }
}

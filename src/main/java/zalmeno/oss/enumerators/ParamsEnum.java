package zalmeno.oss.enumerators;

/**
 * Each code string equals its constant's name; only two constants exist.
 */
public enum ParamsEnum {
	/** The Otp. */
	OTP("OTP", "Otp"),
	/** The Verifiedsession. */
	VERIFIEDSESSION("VERIFIEDSESSION", "Verifiedsession");

	/** The params code. */
	private final String paramsCode;
	/** The params description. */
	private final String paramsDescription;

	/**
	 * Instantiates a new Params enum.
	 *
	 * @param paramsCode        the params code
	 * @param paramsDescription the params description
	 */
	ParamsEnum(final String paramsCode, final String paramsDescription) {
		this.paramsCode = paramsCode;
		this.paramsDescription = paramsDescription;
	}

	/**
	 * Returns the stored code, which matches the constant name but does not follow a rename.
	 */
	public String getParamsCode() {
		return paramsCode;
	}

	public String getParamsDescription() {
		return paramsDescription;
	}

}

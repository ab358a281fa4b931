package zalmeno.oss.enumerators;

/*
* The enum Cert info.
*/
public enum CertInfoEnum {
	/** The Fiscal code. */
	FISCAL_CODE("FISCAL_CODE", "Fiscal code"),
	/** The Identifier. */
	IDENTIFIER("IDENTIFIER", "Identifier"),
	/** The Name. */
	NAME("NAME", "Name"),
	/** The Surname. */
	SURNAME("SURNAME", "Surname");

	/** The certinfo code. */
	private final String certinfoCode;
	/** The certinfo description. */
	private final String certinfoDescription;

	/**
	 * Instantiates a new Cert info enum.
	 *
	 * @param certinfoCode        the certinfo code
	 * @param certinfoDescription the certinfo description
	 */
	CertInfoEnum(final String certinfoCode, final String certinfoDescription) {
		this.certinfoCode = certinfoCode;
		this.certinfoDescription = certinfoDescription;
	}

	/**
	 * Each code repeats its constant's name but is stored apart from name(), so renaming a
	 * constant does not change the code returned here.
	 */
	public String getCertinfoCode() {
		return certinfoCode;
	}

	public String getCertinfoDescription() {
		return certinfoDescription;
	}

}

/*
 * Lists statistics types, each with a Long ID and an Italian description, both exposed through
 * getters.
 */
package zalmeno.oss.enumerators;

public enum StatsTypeEnum {
	/**
	 * The IDs are 1 for signatures and 2 for certificates.
	 */
	SIGNATURE(1L,"Statistiche firme effettuate"), CERTIIFICATE(2L,"Statistiche certificati emessi");

	private final Long statsTypeID;
	private final String statsTypeDescription;
	
	StatsTypeEnum(Long statsTypeID, String statsTypeDescription){
		this.statsTypeID = statsTypeID;
		this.statsTypeDescription = statsTypeDescription;
	}
	public Long getStatsTypeID() {
		return statsTypeID;
	}
	public String getStatsTypeDescription() {
		return statsTypeDescription;
	}
}

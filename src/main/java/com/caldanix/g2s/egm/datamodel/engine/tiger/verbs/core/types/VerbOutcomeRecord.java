package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs.core.types;

import com.caldanix.g2s.egm_data_model.schemas.v1_0.OutcomeRecordType;

import uber.prime.utils.HashUtil;

/***************************************************************************************************
 * Representing an outcomeRecord element in the EGM Interface dataPackets
 */
public class VerbOutcomeRecord {

	/**
	 * This flag is fixed at construction, while the name and random flag can be changed later
	 * through their setters.
	 */
	private final boolean exists;

	private String outcomeName;

	private boolean randomOutcome;

	// ********************************************************************************************
	// Constructors
	// ********************************************************************************************

	/***********************************************************************************************
	 * Creates a record that does not exist, with an empty name.
	 */
	public VerbOutcomeRecord() {
		this("", false, false);
	}

	/***********************************************************************************************
	 * Creates a record from the schema element; a null element gives a non-existing record.
	 *
	 * @param p_outcomeRecord
	 */
	public VerbOutcomeRecord(final OutcomeRecordType p_outcomeRecord) {
		// A null element gives an empty name and a non-existing record. Unlike the no-argument
		// constructor, it marks the outcome as random (true).
		this(p_outcomeRecord != null ? p_outcomeRecord.getOutcomeRecordName() : "",
			 p_outcomeRecord != null ? p_outcomeRecord.isOutcomeRandom() : true,
			 p_outcomeRecord != null);
	}

	/***********************************************************************************************
	 * Creates an existing, non-random record with the given name.
	 *
	 * @param p_outcomeName
	 */
	public VerbOutcomeRecord(final String p_outcomeName) {
		this(p_outcomeName, false, true);
	}

	/***********************************************************************************************
	 *
	 *
	 * @param p_outcomeName
	 * @param p_randomOutcome
	 * @param p_exists
	 */
	public VerbOutcomeRecord(final String p_outcomeName, final boolean p_randomOutcome,
			final boolean p_exists)
	{
		// The name is stored without a null check. equals and hashCode call methods on it, so it
		// must not be null.
		outcomeName = p_outcomeName;
		randomOutcome = p_randomOutcome;
		exists = p_exists;
	}

	// ********************************************************************************************
	// 'Public' methods
	// ********************************************************************************************

	/***********************************************************************************************
	 *
	 * {@inheritDoc}<BR>
	 *
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object p_obj) {
		if (this == p_obj) {
			return true;
		}

		if (p_obj == null) {
			return false;
		}

		if (getClass() != p_obj.getClass()) {
			return false;
		}
		final VerbOutcomeRecord other = (VerbOutcomeRecord) p_obj;
		// All three fields take part in equality, so a non-existing record never equals an
		// existing one with the same name.
		if (!outcomeName.equals(other.outcomeName)) {
			return false;
		}
		if (randomOutcome != other.randomOutcome) {
			return false;
		}
		if (exists != other.exists) {
			return false;
		}
		return true;
	}

	/***********************************************************************************************
	 *
	 *
	 * @return boolean
	 */
	public boolean exists() {
		return exists;
	}

	/***********************************************************************************************
	 *
	 *
	 * @return String
	 */
	public String getOutcomeName() {
		return outcomeName;
	}

	/***********************************************************************************************
	 * Generates a hash code for this object.
	 *
	 * @see java.lang.Object#hashCode()
	 * @return int - The generated hash code.
	 */
	@Override
	public int hashCode() {
		int retval = 17;
		// The exists flag is left out of the hash. Records equal under equals still hash alike,
		// because a subset of the compared fields is used.
		retval = retval * 37 + outcomeName.hashCode();
		retval = retval * 37 + HashUtil.calculate(randomOutcome);

		return retval;
	}

	/***********************************************************************************************
	 *
	 *
	 * @return boolean
	 */
	public boolean isRandomOutcome() {
		return randomOutcome;
	}

	/***********************************************************************************************
	 *
	 *
	 * @param p_outcomeName
	 */
	public void setOutcomeName(final String p_outcomeName) {
		outcomeName = p_outcomeName;
	}

	/***********************************************************************************************
	 *
	 *
	 * @param p_randomOutcome
	 */
	public void setRandomOutcome(final boolean p_randomOutcome) {
		randomOutcome = p_randomOutcome;
	}

	/***********************************************************************************************
	 * {@inheritDoc}<BR>
	 *
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return "VerbOutcomeRecord [outcomeName=" + outcomeName + ", randomOutcome=" + randomOutcome
			+ ", exists=" + exists + "]";
	}
}

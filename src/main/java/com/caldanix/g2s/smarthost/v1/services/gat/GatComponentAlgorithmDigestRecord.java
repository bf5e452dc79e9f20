/*
 * Holds one hash algorithm's settings and verification status for a component, mapped to
 * attributes of one XML element through the Jaxb annotations on each field. The component id,
 * algorithm type and the three support flags are fixed at construction; the salt, seed, offsets,
 * verification fields and comment can be changed through setters. The getters marked with
 * AnnotationPresentation supply display columns ordered by their displayIndex and columnIndex
 * values. The serial number is marked JaxbTransient and is also the getter excluded from
 * AnnotationTestGetters. setVerifyState also restamps verifyDate, so the state and its date move
 * together.
 */
package com.caldanix.g2s.smarthost.v1.services.gat;

import com.caldanix.gsa.g2s.core.enums.VerifyState;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.g2s.core.types.JaxbG2sSaltFactory;

import java.util.Calendar;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;
import uber.prime.utils.jaxb.JaxbEncoding;
import uber.prime.utils.jaxb.JaxbTransient;

@JaxbElement(name = GatComponentAlgorithmDigestRecord.ELEMENT_NAME)
@AnnotationTestGetters(ignoreGetters = "getSerialNumber")
public class GatComponentAlgorithmDigestRecord
{
	/**
	 * Also referenced by GatComponentDigestRecord's list annotation, which ties nested elements of
	 * this name to this class.
	 */
	static final String ELEMENT_NAME = "gat-component-algorithm-digest-record";

	@JaxbElementAttributeAnnotation(name = "component-id", required = true)
	private final String componentId;

	@JaxbElementAttributeAnnotation(name = "algorithm-type", required = true)
	private final G2sHashAlgorithm algorithmType;

	@JaxbElementAttributeAnnotation(name = "offset-supported", required = false, defaultValue = "true")
	private final boolean offsetSupported;

	@JaxbElementAttributeAnnotation(name = "salt-supported", required = false, defaultValue = "true")
	private final boolean saltSupported;

	@JaxbElementAttributeAnnotation(name = "seed-supported", required = false, defaultValue = "true")
	private final boolean seedSupported;

	/**
	 * The salt attribute is built through JaxbG2sSaltFactory and carried as BASE64 text.
	 */
	@JaxbElementAttributeAnnotation(name = "salt", required = false, factory = JaxbG2sSaltFactory.class, encoding = JaxbEncoding.BASE64, defaultValue = "")
	private G2sSalt salt;

	@JaxbElementAttributeAnnotation(name = "seed", required = false, defaultValue = "")
	private String seed;

	@JaxbElementAttributeAnnotation(name = "start-offset", required = false, defaultValue = "0")
	private long startOffset;

	@JaxbElementAttributeAnnotation(name = "end-offset", required = false, defaultValue = "0")
	private long endOffset;

	@JaxbTransient
	private int serialNumber;

	@JaxbElementAttributeAnnotation(name = "verify-state", required = false, defaultValue = "G2S_inProcess")
	private VerifyState verifyState;

	@JaxbElementAttributeAnnotation(name = "gat-exec", required = false, defaultValue = "")
	private String gatExec;

	@JaxbElementAttributeAnnotation(name = "verify-result", required = false, defaultValue = "")
	private String verifyResult;

	@JaxbElementAttributeAnnotation(name = "verify-date", required = false, defaultValue = "")
	private Calendar verifyDate;

	@JaxbElementAttributeAnnotation(name = "comment", required = false, defaultValue = "")
	private String comment;

	/**
	 * Delegates to the five-argument constructor with the placeholder id "component-id",
	 * G2sHashAlgorithm.getDefault() and every support flag false, so all other fields get the same
	 * starting values as any other instance.
	 */
	@ClassUtil.NewInstanceConstructor
	public GatComponentAlgorithmDigestRecord()
	{
		this("component-id", G2sHashAlgorithm.getDefault(), false, false, false);
	}

	public GatComponentAlgorithmDigestRecord(String componentId,
												G2sHashAlgorithm algorithmType,
												boolean offsetSupported,
												boolean saltSupported,
												boolean seedSupported)
	{
		super();

		this.componentId = componentId;
		this.algorithmType = algorithmType;
		this.offsetSupported = offsetSupported;
		this.saltSupported = saltSupported;
		this.seedSupported = seedSupported;
		this.salt = G2sSalt.EMPTY;
		this.seed = "";
		this.startOffset = 0;
		// A fresh record starts with start 0 and end -1, which getOffsets renders as "(0,-1)".
		this.endOffset = -1;
		this.serialNumber = 0;
		// The date is taken here once and again on every setVerifyState call.
		this.verifyState = VerifyState.COMPLETE;
		this.gatExec = "";
		this.verifyResult = "";
		this.verifyDate = DateUtil.newInstance();
		this.comment = "";
	}

	public G2sHashAlgorithm getAlgorithmType()
	{
		return (this.algorithmType);
	}

	/**
	 * Returns an empty string instead of failing when no algorithm type is set.
	 */
	@AnnotationPresentation(name = "Algorithm", displayIndex = 2, columnIndex = 2)
	@ClassUtil.InvokedByReflection
	public String getAlgorithsTypeAsString()
	{
		return (this.algorithmType != null ? this.algorithmType.toDisplayable() : "");

	}

	public String getComment()
	{
		return (this.comment);

	}

	@AnnotationPresentation(name = "Component ID", displayIndex = 1, columnIndex = 1)
	@ClassUtil.InvokedByReflection
	public String getComponentId()
	{
		return (this.componentId);
	}

	public final long getEndOffset()
	{
		return (this.endOffset);
	}

	@AnnotationPresentation(name = "Gat Exec", displayIndex = 11, columnIndex = 11, isTransient = true)
	public String getGATExec()
	{
		return (this.gatExec);
	}

	/**
	 * Both offsets as one pair, e.g. start 16 and end 1024 give "(16,1024)".
	 */
	@AnnotationPresentation(name = "Offsets", displayIndex = 8, columnIndex = 8)
	@ClassUtil.InvokedByReflection
	public final String getOffsets()
	{
		return ("(" + this.startOffset + "," + this.endOffset + ")");
	}

	public G2sSalt getSalt()
	{
		return (this.salt);

	}

	@AnnotationPresentation(name = "Salt", displayIndex = 7, columnIndex = 7)
	@ClassUtil.InvokedByReflection
	public String getSaltAsString()
	{
		return (this.salt.toDisplayable());

	}

	@AnnotationPresentation(name = "Seed", displayIndex = 6, columnIndex = 6)
	@ClassUtil.InvokedByReflection
	public final String getSeed()
	{
		return (this.seed);
	}

	public int getSerialNumber()
	{
		return (this.serialNumber);

	}

	public final long getStartOffset()
	{
		return (this.startOffset);
	}

	/**
	 * The dateFormat pattern gives text such as year-month-day, a literal T, then 24-hour time to
	 * the second.
	 */
	@AnnotationPresentation(name = "Verify Date", displayIndex = 13, columnIndex = 13, isTransient = true, dateFormat = "yyyy-MM-dd'T'HH:mm:ss")
	public Calendar getVerifyDate()
	{
		return (this.verifyDate);
	}

	@AnnotationPresentation(name = "Verify Result", displayIndex = 12, columnIndex = 12)
	@ClassUtil.InvokedByReflection
	public String getVerifyResult()
	{
		return (this.verifyResult);
	}

	public VerifyState getVerifyState()
	{
		return (this.verifyState);
	}

	@AnnotationPresentation(name = "Verify State", displayIndex = 10, columnIndex = 10, isTransient = true)
	public String getVerifyStateAsString()
	{
		// Empty string when no state is set, matching the algorithm display getter.
		return (this.verifyState != null ? this.verifyState.toDisplayable() : "");
	}

	@AnnotationPresentation(name = "Supports Offsets", displayIndex = 5, columnIndex = 5, isTransient = true)
	public boolean isOffsetSupported()
	{
		return (this.offsetSupported);
	}

	@AnnotationPresentation(name = "Supports Salt", displayIndex = 4, columnIndex = 4, isTransient = true)
	public boolean isSaltSupported()
	{
		return (this.saltSupported);
	}

	@AnnotationPresentation(name = "Supports Seed", displayIndex = 3, columnIndex = 3, isTransient = true)
	public boolean isSeedSupported()
	{
		return (this.seedSupported);
	}

	public void setComment(String comment)
	{
		this.comment = comment;

	}

	public void setEndOffset(long endOffset)
	{
		this.endOffset = endOffset;

	}

	/**
	 * Named setG2sSalt while the getter is getSalt.
	 */
	public void setG2sSalt(G2sSalt salt)
	{
		this.salt = salt;

	}

	public void setGatExec(String gatExec)
	{
		this.gatExec = gatExec;

	}

	public void setSeed(String seed)
	{
		this.seed = seed;

	}

	public void setSerialNumber(int serialNumber)
	{
		this.serialNumber = serialNumber;

	}

	public void setStartOffset(long startOffset)
	{
		this.startOffset = startOffset;

	}

	public void setVerifyDate(Calendar verifyDate)
	{
		this.verifyDate = verifyDate;
	}

	public void setVerifyResult(String verifyResult)
	{
		this.verifyResult = verifyResult;

	}

	/**
	 * Each state change also sets verifyDate to a new DateUtil instance, so a caller who needs a
	 * specific verify date must call setVerifyDate after this, not before, or the date is
	 * overwritten.
	 */
	public void setVerifyState(VerifyState verifyState)
	{
		this.verifyState = verifyState;
		this.setVerifyDate(DateUtil.newInstance());

	}
}

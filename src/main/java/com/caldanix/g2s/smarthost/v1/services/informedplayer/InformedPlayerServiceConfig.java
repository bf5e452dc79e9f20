/*
 * Holds the informed player service settings: host algorithm, keep-alive command and interval, two
 * messages, three G2sMeterValue settings and a PIN validity flag. Two constructors parse these
 * from attributes on the platform service element and fall back to the class defaults, while the
 * schema-version constructor keeps every default. addXmlAttributes writes the same attribute names
 * back. Fields stay writable after construction through setters, and all but ipHostAlgorithm are
 * volatile, so a written value is visible to other threads reading through the getters.
 */
package com.caldanix.g2s.smarthost.v1.services.informedplayer;

import com.caldanix.g2s.smarthost.v1.algorithms.informedplayer.InformedPlayerCommandHandler;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceDefinition;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;
import com.caldanix.gsa.g2s.core.types.HostId;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.W3CUtils;

public final class InformedPlayerServiceConfig extends G2sPlatformServiceConfig 
{
	/**
	 * Public defaults that serve both as field initializers and as fallbacks when the keep-alive
	 * attributes are absent.
	 */
	public static final int DEFAULT_KEEP_ALIVE_INTERVAL = 500;
	public static final String DEFAULT_KEEP_ALIVE_COMMAND = "informedPlayer.getIpStatus";
	
	private static final String DEFAULT_NO_ID_READERS_MESSAGE = "No ID Readers Message";
	private static final String DEFAULT_NO_PIN_MESSAGE = "No PIN Message";
	
	private static final G2sMeterValue DEFAULT_SET_GAME_DELAY_PERCENTAGE = 
		G2sMeterValue.getInstance(9000);
	
	/**
	 * Built by G2sMeterValue.Utils.DOLLARS.toMillicents from 50, unlike the two percentage
	 * defaults, which wrap the raw values 9000 and 7500 with no conversion.
	 */
	public static final G2sMeterValue DEFAULT_SET_STATE_SESSION_LIMIT = 
		G2sMeterValue.Utils.DOLLARS.toMillicents(50L);
	
	private static final G2sMeterValue DEFAULT_SET_STATE_PERCENTAGE = 
		G2sMeterValue.getInstance(7500);

	/**
	 * Never read from or written to XML; it starts false and changes only through
	 * setAreAllPinsValid.
	 */
	private volatile boolean areAllPinsValid;
	
	/**
	 * Defaults to MINIMAL both here and when the host-algorithm attribute is absent.
	 */
	private InformedPlayerCommandHandler.IpHostAlgorithm ipHostAlgorithm = 
		InformedPlayerCommandHandler.IpHostAlgorithm.MINIMAL;
	
	
	private volatile String keepAliveCommand = DEFAULT_KEEP_ALIVE_COMMAND;
	
	private volatile int keepAliveInterval = DEFAULT_KEEP_ALIVE_INTERVAL;
	
	private volatile String noIdReadersMessage = DEFAULT_NO_ID_READERS_MESSAGE;
	
	private volatile String noPinsMessage = DEFAULT_NO_PIN_MESSAGE;
	
	
	private volatile G2sMeterValue setGameDelayPercentage = DEFAULT_SET_GAME_DELAY_PERCENTAGE;
	
	private volatile G2sMeterValue setStatePercentage = DEFAULT_SET_STATE_PERCENTAGE;
	
	private volatile G2sMeterValue setStateSessionLimit = DEFAULT_SET_STATE_SESSION_LIMIT;
	
	/**
	 * Reads every attribute from the copied config's platform service element, each falling back
	 * to its default when missing.
	 */
	@ClassUtil.NewInstanceConstructor
	public InformedPlayerServiceConfig(final G2sPlatformServiceConfig config)
	{
		super(config);

		final Element element  = config.getPlatformServiceElement();
		// The attribute holds the displayable form of an IpHostAlgorithm and is mapped back
		// through getInstance; addXmlAttributes writes toDisplayable, so reading and writing stay
		// in step.
		this.ipHostAlgorithm = InformedPlayerCommandHandler.IpHostAlgorithm.getInstance(
								W3CUtils.getAttribute(
									element, 
									"host-algorithm",
									InformedPlayerCommandHandler.IpHostAlgorithm.MINIMAL.toDisplayable()));
		
		this.noPinsMessage = W3CUtils.getAttribute(
								element, "no-pin-message", DEFAULT_NO_PIN_MESSAGE);
		
		this.noIdReadersMessage = W3CUtils.getAttribute(
								element, "no-id-readers-message", DEFAULT_NO_ID_READERS_MESSAGE);
		
		this.keepAliveCommand = W3CUtils.getAttribute(
			element, "keep-alive-command", DEFAULT_KEEP_ALIVE_COMMAND);
		
		this.keepAliveInterval = W3CUtils.getAttribute(
			element, "keep-alive-interval", DEFAULT_KEEP_ALIVE_INTERVAL);
		
		// Each meter value is read as a raw number, with the default's own getValue() as fallback,
		// and then wrapped by getInstance.
		this.setStatePercentage = 
				G2sMeterValue.getInstance(
					W3CUtils.getAttribute(element, "set-state-percentage", 
									      DEFAULT_SET_STATE_PERCENTAGE.getValue()));
		
		this.setStateSessionLimit = 
			G2sMeterValue.getInstance(
				W3CUtils.getAttribute(element, "set-state-session-limit", 
								      DEFAULT_SET_STATE_SESSION_LIMIT.getValue()));
		
		this.setGameDelayPercentage = 
			G2sMeterValue.getInstance(
				W3CUtils.getAttribute(element, "set-game-delay-percentage", 
							  	     DEFAULT_SET_GAME_DELAY_PERCENTAGE.getValue()));
		
		
	}
	
	/**
	 * Sets only the base fields; every service-specific field keeps its initializer default,
	 * including MINIMAL and false.
	 */
	public InformedPlayerServiceConfig(final G2SSchemaVersion schemaVersion,
									final HostId hostId)
	{
		super(schemaVersion, InformedPlayerService.class,"Informed Player","ip",hostId);
	}


	/**
	 * Same attribute parsing as the copy constructor, but taken from a platform service
	 * definition.
	 */
	public InformedPlayerServiceConfig(final HostId hostId,
		final G2sPlatformServiceDefinition platformServiceDefinition)
	{
		super(hostId,platformServiceDefinition);

		final Element element  = platformServiceDefinition.getPlatformServiceElement();
		this.ipHostAlgorithm = InformedPlayerCommandHandler.IpHostAlgorithm.getInstance(
								W3CUtils.getAttribute(
									element, 
									"host-algorithm",
									InformedPlayerCommandHandler.IpHostAlgorithm.MINIMAL.toDisplayable()));
		
		this.noPinsMessage = W3CUtils.getAttribute(
								element, "no-pin-message",DEFAULT_NO_PIN_MESSAGE);
		
		this.noIdReadersMessage = W3CUtils.getAttribute(
								element, "no-id-readers-message", DEFAULT_NO_ID_READERS_MESSAGE);
		
		this.keepAliveCommand = W3CUtils.getAttribute(
									element, "keep-alive-command", DEFAULT_KEEP_ALIVE_COMMAND);
		
		this.keepAliveInterval = W3CUtils.getAttribute(
				element, "keep-alive-interval", DEFAULT_KEEP_ALIVE_INTERVAL);
		
		this.setStatePercentage = 
				G2sMeterValue.getInstance(W3CUtils.getAttribute(
						element, "set-state-percentage", 
						DEFAULT_SET_STATE_PERCENTAGE.getValue()));
		
		this.setStateSessionLimit = 
				G2sMeterValue.getInstance(W3CUtils.getAttribute(
						element, "set-state-session-limit", DEFAULT_SET_STATE_SESSION_LIMIT.getValue()));
		
		this.setGameDelayPercentage = 
			G2sMeterValue.getInstance(W3CUtils.getAttribute(
							element, "set-game-delay-percentage", 
							DEFAULT_SET_GAME_DELAY_PERCENTAGE.getValue()));
		
	}
	
	/**
	 * Writes each parsed attribute under the name the constructors read; areAllPinsValid is left
	 * out, so it does not survive a write and re-parse.
	 */
	protected void addXmlAttributes(final XmlContentBuilder.XElement ar)
    {
    	ar.addAttribute("host-algorithm", this.ipHostAlgorithm.toDisplayable());
    	ar.addAttribute("no-pin-message", this.noPinsMessage);
    	ar.addAttribute("no-id-readers-message", this.noIdReadersMessage);
    	ar.addAttribute("keep-alive-command", this.keepAliveCommand);
    	ar.addAttribute("keep-alive-interval", this.keepAliveInterval);
    	
    	ar.addAttribute("set-state-percentage", setStatePercentage);
    	ar.addAttribute("set-state-session-limit", setStateSessionLimit);
    	ar.addAttribute("set-game-delay-percentage", setGameDelayPercentage);
    }

    public boolean areAllPinsValid() 
    {
    	return this.areAllPinsValid;
    }

    public InformedPlayerCommandHandler.IpHostAlgorithm getIpHostAlgorithm() 
    {
    	return this.ipHostAlgorithm;
    }

    public String getKeepAliveCommand()
    {
    	return this.keepAliveCommand;
    }

    public int getKeepAliveInterval()
    {
    	return this.keepAliveInterval;
    }

    public String getNoIdReadersMessage()
    {
    	return this.noIdReadersMessage;
    }

    public String getNoPinsMessage()
    {
    	return this.noPinsMessage;
    }

    public G2sMeterValue getSetGameDelayPercentage()
    {
    	return this.setGameDelayPercentage;
    }

    public G2sMeterValue getSetStatePercentage()
    {
    	return this.setStatePercentage;
    }


    public G2sMeterValue getSetStateSessionLimit()
    {
    	return this.setStateSessionLimit;
    }

    /**
     * Only writer of areAllPinsValid; because the field is volatile, a value set here is seen by
     * threads calling areAllPinsValid.
     */
    public void setAreAllPinsValid(boolean areAllPinsValid)
	{
		this.areAllPinsValid = areAllPinsValid;
	}

	public void setIpHostAlgorithm
	(
		final InformedPlayerCommandHandler.IpHostAlgorithm ipHostAlgorithm
	)  
	{
		this.ipHostAlgorithm = ipHostAlgorithm;
	}

	public void setKeepAliveCommand(String keepAliveCommand) 
	{
		this.keepAliveCommand = keepAliveCommand;
	}

	public void setKeepAliveInterval(int keepAliveInterval)
	{
		this.keepAliveInterval = keepAliveInterval;
	}

	public void setNoIdReadersMessage(final String noIdReadersMessage)
	{
		this.noIdReadersMessage = noIdReadersMessage;
	}

	public void setNoPinsMessage(final String noPinsMessage)
	{
		this.noPinsMessage = noPinsMessage;
	}

	public void setSetGameDelayPercentage(final G2sMeterValue setGameDelayPercentage)
	{
		this.setGameDelayPercentage = setGameDelayPercentage;
	}

	public void setSetStatePercentage(final G2sMeterValue setStatePercentage)
	{
		this.setStatePercentage = setStatePercentage;
	}

	/**
	 * This setter and setStateSessionLimit below both assign the same setStateSessionLimit field.
	 */
	public void setSetStateSessionLimit(final G2sMeterValue setStateSessionLimit)
	{
		this.setStateSessionLimit = setStateSessionLimit;
	}

	public void setStateSessionLimit(G2sMeterValue sessionLimit)
	{
		this.setStateSessionLimit = sessionLimit;
	}
	

	/**
	 * Returns a fixed text without any field values.
	 */
	@Override
	public String toString() {
		return "InformedPlayerServiceConfig()";
	}
	
	
	

}

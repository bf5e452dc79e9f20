/*
 * Holds a script until the event compare manager from EventCompareFactoryImpl.getInstance()
 * reports no pending compares, or until a timeout in milliseconds passes. execute checks the
 * manager every 100 milliseconds and reports failure if the deadline passes first. The timeout is
 * read from the timeout attribute, defaults to one minute, and is the only value equals, hashCode
 * and toXML use.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.wait;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieVerb;
import com.caldanix.gsa.g2s.common.dmv.eventcompare.EventCompareFactoryImpl;

import java.util.Calendar;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.prime.types.UberDuration;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

public class MarlieWaitForComparesToComplete
	extends MarlieVerb
{
	public static final String ELEMENT_NAME = "wait-for-compares-to-complete";

	/**
	 * One minute as 60000 milliseconds, used when the script element has no timeout attribute.
	 */
	private static final long DEFAULT_TIMEOUT = TimeUnit.MINUTES.toMillis( 1 );

	private static final UberDuration SLEEP_INTERVAL = UberDuration.C_100_MILLISECONDS;

	private final long timeout;


	public MarlieWaitForComparesToComplete( final long serialNumber, final long timeout )
	{
		super( serialNumber );

		this.timeout = timeout;
	}


	@ClassUtil.NewInstanceConstructor
	public MarlieWaitForComparesToComplete( final MarlieEngineContext.MarlieMode mode, final Element root )
	{
		super( mode, root );

		this.timeout = W3CUtils.getAttribute( root, "timeout", DEFAULT_TIMEOUT );
	}


	@Override
	public boolean equals( final Object obj )
	{
		if ( obj == null )
			return false;
		if ( obj == this )
			return true;
		if ( (obj instanceof MarlieWaitForComparesToComplete) == false )
			return false;

		MarlieWaitForComparesToComplete verb = (MarlieWaitForComparesToComplete)obj;

		return getTimeout() == verb.getTimeout();
	}


	@Override
	public MarlieEngineResult execute( final MarlieEngineContext context )
	{
		boolean success = false;
		Calendar startTime = DateUtil.newInstance();

		// Elapsed time is checked before each poll, so a timeout of zero or less never polls and
		// the verb fails; the last sleep can run past the timeout by up to one interval.
		while ( DateUtil.getDeltaInMillis( DateUtil.newInstance(), startTime ) < this.timeout )
		{
			success = EventCompareFactoryImpl.getInstance().getEventCompareManager().isEmpty();
			if ( success == true )
			{
				break;
			}
			else
			{
				// With a 1000 millisecond timeout this gives roughly ten checks before giving up.
				SLEEP_INTERVAL.sleep();
			}
		}

		// The second argument is the negation of success, and the message is empty only when the
		// manager emptied in time.
		return new MarlieEngineResult( 1, !success, success ? "" : "Wait For Compares to Completed did not finished in the allotted timeout period." );
	}


	@Override
	public int hashCode()
	{
		int retval = 17;

		retval = retval * 37 + HashUtil.calculate( getTimeout() );

		return retval;
	}


	@Override
	public String toNaturalString()
	{
		return "Wait For Event Compares to Complete";
	}


	@Override
	public String toString()
	{
		return "MarlieWaitForComparesToComplete( " + super.toString() + ", timeout=" + getTimeout() + " )";
	}


	@Override
	public void toXML( final XmlContentBuilder.XElement root )
	{
		XmlContentBuilder.XElement verb = root.addElement( ELEMENT_NAME );

		verb.addAttribute( "timeout", getTimeout() );
	}


	private long getTimeout()
	{
		return this.timeout;
	}

}

package com.caldanix.g2s.egm.datamodel.engine.tiger.verbs;

import com.caldanix.g2s.egm.datamodel.engine.tiger.TigerEngineContext;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.RepeatType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;
import com.caldanix.tiger.exceptions.TigerCoreException;
import com.caldanix.tiger.script.AbstractTigerScript;
import com.caldanix.tiger.script.verbs.TigerScriptVerb;
import com.caldanix.tiger.script.verbs.VerbExecuteResult;

import java.util.Collection;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.types.APICallResult;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.RandomUtil;

/**
 * <p>Defines a block of TigerScript verbs that repeats either by number of times or by total duration.</p>
 *
 */
public final class VerbRepeat extends EgmTigerScriptVerb implements TigerScriptVerb.LongRunningTigerVerb {

	private final String durationReference;
	private final String iterationsReference;
	private Collection<? extends TigerScriptVerb> verbs;
	
	
	/**
	 * Helper method that converts days to milliseconds.
	 *
	 * @param days the amount of days.
	 * @return the number of milliseconds that represents the provided days.
	 */
	private static long days( int days ) {
		return TimeUnit.DAYS.toMillis( days );
	}

	/**
	 * Helper method that converts hours to milliseconds.
	 *
	 * @param hours the amount of hours.
	 * @return the number of milliseconds that represents the provided hours.
	 */
	private static int hours( int hours ) {
		return (int) TimeUnit.HOURS.toMillis( hours );
	}

	/**
	 * Helper method that converts minutes to milliseconds.
	 *
	 * @param mins the amount of minutes.
	 * @return the number of milliseconds that represents the provided minutes.
	 */
	private static int minutes( int mins ) {
		return (int) TimeUnit.MINUTES.toMillis( mins );
	}
	
	/**
	 * Helper method that converts seconds to milliseconds.
	 *
	 * @param secs the amount of seconds.
	 * @return the number of milliseconds that represents the provided seconds.
	 */
	private static int seconds( int secs ) {
		return (int) TimeUnit.SECONDS.toMillis( secs );
	}

	
	/**
	 * <p>Primary constructor that reads the XML tree and associates all nested verbs.</p>
	 *
	 */
	@ClassUtil.NewInstanceConstructor
	public VerbRepeat( final Class<?> schemaRoot, final AbstractTigerScript script, final RepeatType node ) throws TigerCoreException {
		super( schemaRoot, node );
		
		this.iterationsReference = node.getIterations();
		this.durationReference = node.getDuration();
		
		this.verbs = script.toVerbs( node.getConfigOrLogOrMetadata() );
	}
	

	@Override
	public VerbExecuteResult execute( final TigerEngineContext context ) {
		// A non-empty iterations value takes precedence; duration is only consulted when
		// iterations is empty.
		if( !iterationsReference.isEmpty() ) {
			return processIteration( context );
		} else if( !durationReference.isEmpty() ) {
			return processDuration( context );
		}
		return new VerbExecuteResult( this, true, "the values of the iterations and duration attribute were empty" );
	}


	@Override
	public VerbExecuteResult executeWithUpdate( final TigerEngineContextSkeleton context ) {		
		VerbExecuteResult result = execute( context );
		// Reports this repeat verb itself as one executed verb, in addition to what the loops
		// report.
		context.updateListeners( 1 );
		return result;
	}


	public String getDurationReference() {
		return durationReference;
	}


	public String getIterationsReference() {
		return iterationsReference;
	}


	public Collection<? extends TigerScriptVerb> getVerbs() {
		return verbs;
	}


	public final void setVerbs( final Collection<? extends TigerScriptVerb> verbs ) {
		this.verbs = verbs;
	}
	
	
	@Override
	public String toDisplayable() {
		return super.toDisplayable() + " ( iterations=" + iterationsReference + ", duration=" + durationReference + " )";
	}


	@Override
	public String toString() {
		return "VerbRepeat( " + super.toString() + ", iterations=" + iterationsReference + ", duration=" + durationReference + " )";
	}


	@Override
	public APICallResult validateVerbInContext( final TigerEngineContext context ) {
		APICallResult result = new APICallResult();
		// Only EgmTigerScriptVerb children are checked. The first error is returned with that
		// child's line number.
		for( TigerScriptVerb verb : verbs ) {
			if( verb instanceof EgmTigerScriptVerb ) {
				result = ( ( EgmTigerScriptVerb ) verb ).validateVerbInContext( context );
				if( result.isError() ) {
					return new APICallResult( true, result.getMessage(), Integer.toString( verb.getLineNumber() ) );
				}
			}
		}
		return result;
	}


	/**
	 * <p>Helper method that executes the verbs for the amount of iterations provided.</p>
	 *
	 * @param context the context needed to execute the verb.
	 * @param iterations the amount of iterations that the verbs must execute.
	 * @return the result after executing all of the iterations.
	 */
	private VerbExecuteResult executeLoopIterations( final TigerEngineContext context, final int iterations ) {
		context.debugf( "XXX executeLoopIterations (A): iterations=%d", iterations );

		// Starts at 1 so the repeat verb counts itself in the total.
		int verbsExecuted = 1;
		// The loop also stops early once the context is no longer running.
		for( int i = 0; i < iterations && context.isRunning(); i++ ) {
			VerbExecuteResult result = execute( context, verbs );
			verbsExecuted += result.getVerbsExecuted();
			if( result.isError() ) {
				return result;
			} else if( result.isBreak() ) {
				context.getLogger().infof( "XXX %s has caught a break.  Leaving now.", this );
				// The break is consumed here so it does not propagate past this loop.
				result.setBreak( false );
				break;
			} else if( result.isContinue() ) {
				context.getLogger().infof( "XXX %s has caught a continue.  Leaving now.", this );
				// A continue is cleared and the next iteration proceeds as normal.
				result.setContinue( false );
			}
		}
		return new VerbExecuteResult( this, verbsExecuted );
	}

	
	/**
	 * <p>Helper method to execute the verbs until a certain time has occurred.</p>
	 *
	 * @param context the context needed to execute the verb.
	 * @param stopTime the time, in milliseconds, at which the loop stops executing the verbs.
	 * @return the result after waiting the specified amount of time.
	 */
	private VerbExecuteResult executeLoopStopTime( final TigerEngineContext context, final long stopTime ) {
		context.debugf( "XXX executeLoopStopTime (B): stopTime=%d", stopTime );

		int verbsExecuted = 1;
		// Like the iteration loop, this loop does not call updateListeners after each pass: each
		// verb of the pass has updated them already.
		while( (DateUtil.getCurrentTimeMillis() < stopTime) && context.isRunning() ) {
			VerbExecuteResult result = execute( context, verbs );
			verbsExecuted += result.getVerbsExecuted();
			if( result.isError() ) {
				return result;
			} else if( result.isBreak() ) {
				context.getLogger().infof( "XXX %s has caught a break.  Leaving now.", this );
				result.setBreak( false );
				break;
			} else if( result.isContinue() ) {
				context.getLogger().infof( "XXX %s has caught a continue.  Leaving now.", this );
				result.setContinue( false );
			}
		}
		return new VerbExecuteResult( this, verbsExecuted );
	}
	
	
	/**
	 * <p>Helper method that parses the duration value and loops over the nested verbs, either for a length of time
	 * (milliseconds, or days and hours:minutes:seconds) or for a fixed or random number of iterations.</p>
	 * 
	 * @param context the context needed to execute the verb.
	 * @return the result after executing the nested verbs for as long as the logic mandates.
	 */
	private VerbExecuteResult processDuration( final TigerEngineContext context ) {
		context.debugf( "XXX processDuration" );

		// The value may name a parameter; if no parameter matches, the reference itself is parsed
		// as a literal.
		String value = context.getParameterValue( durationReference );
		if( value == null ) {
			value = durationReference;
		}

		context.debugf( "    value: %s", value );

		// A plain number is read as milliseconds. The fraction is dropped, so 30.5 runs for 30 ms.
		Pattern pattern = Pattern.compile( "^(\\d+)|((\\d+)[.]\\d+)$" );			// Constants like 30, 30.5, or 30.33, for example.
		Matcher matcher = pattern.matcher( value );
		if( matcher.matches() ) {
			context.debugf( "    First." );
			int iterations = Integer.parseInt( matcher.group( 1 ) == null ? matcher.group( 3 ) : matcher.group( 1 ) );
			long stopTime = DateUtil.getCurrentTimeMillis() + iterations;
			return executeLoopStopTime( context, stopTime );
		}

		// Hours, minutes and seconds must each be two digits, for example "3 20:37:47".
		pattern = Pattern.compile( "^(\\d+) (\\d\\d):(\\d\\d):(\\d\\d)$" );			// 3 days, 20 hours, 37 minutes, 47 seconds
		matcher = pattern.matcher( value );
		if( matcher.matches() ) {
			context.debugf( "    Second." );

			int days = Integer.parseInt( matcher.group( 1 ) );
			int hours = Integer.parseInt( matcher.group( 2 ) );
			int mins = Integer.parseInt( matcher.group( 3 ) );
			int secs = Integer.parseInt( matcher.group( 4 ) );

			// The sum is computed as a long, in milliseconds.
			long timeValue = days( days ) + hours( hours ) + minutes( mins ) + seconds( secs );
			long stopTime = DateUtil.getCurrentTimeMillis() + timeValue;
			return executeLoopStopTime( context, stopTime );
		}

		try {
			int lowerLimit = 0;
			int upperLimit = 0;
			boolean fixed = false;

			// "[n]" runs exactly n times; validate rejects n equal to 1 because the lower limit is
			// fixed at 1.
			pattern = Pattern.compile( "^\\[([0-9]+)\\]$" );
			matcher = pattern.matcher( value );
			if( matcher.find() ) {
				context.debugf( "    Third." );
				lowerLimit = 1;
				upperLimit = Integer.parseInt( matcher.group( 1 ) );
				validate( lowerLimit, upperLimit );
				fixed = true;
			} else {
				// This uses find, not matches, so "[lo,hi]" may appear anywhere within the value.
				pattern = Pattern.compile( "\\[([0-9]+),([0-9]+)\\]" );
				matcher = pattern.matcher( value );
				if( matcher.find() ) {
					context.debugf( "    Fourth." );
					lowerLimit = Integer.parseInt( matcher.group( 1 ) );
					upperLimit = Integer.parseInt( matcher.group( 2 ) );
					validate( lowerLimit, upperLimit );
					fixed = false;
				} else {
					return new VerbExecuteResult( this, true, "The value '" + value + "' does not match any of the patterns" );
				}
			}

			context.debugf( "    Fifth." );
			int iterations = 0;
			if( fixed ) {
				iterations = upperLimit;
			} else {
				// The upper bound is exclusive: "[2,5]" yields 2, 3 or 4 iterations, assuming
				// nextInt returns a value in 0 to n-1.
				iterations = lowerLimit + RandomUtil.nextInt( upperLimit - lowerLimit );
			}
			return executeLoopIterations( context, iterations );
		} catch( TigerCoreException e ) {
			return new VerbExecuteResult( this, true, e.getMessage() );
		}
	}


	/**
	 * <p>Helper method that performs the process of running the iterations based on the specification in the
	 * attribute value for {iterations}.</p>
	 * 
	 * @param context the context needed to execute the verb.
	 * @return a result to be passed along to the verb calling us.
	 */
	private VerbExecuteResult processIteration( final TigerEngineContext context ) {
		// Iterations come from a parameter, or from the literal, converted to an integer by the
		// context.
		int iterations = context.getIntegerParameterValue( iterationsReference );
		return executeLoopIterations( context, iterations );
	}
	

	/**
	 * <p>Helper method to validate the upper and lower limits.</p>
	 *
	 * @param lowerLimit the lower limit of iterations.
	 * @param upperLimit the upper limit of iterations.
	 * @throws TigerCoreException if the limits are invalid.
	 */
	private void validate( int lowerLimit, int upperLimit ) throws TigerCoreException {
		// Equal limits are rejected, which keeps the random range in processDuration non-empty.
		if( lowerLimit < 0 ) {
			throw new TigerCoreException( getFileName(), "The lower limit must be positive [" + lowerLimit + "]" );
		} else if( upperLimit < 0 ) {
			throw new TigerCoreException( getFileName(), "The upper limit must be positive [" + upperLimit + "]" );
		} else if( lowerLimit > upperLimit ) {
			throw new TigerCoreException( getFileName(), "The lower [" + lowerLimit + "] must be less than the upper limit [" + upperLimit + "]" );
		} else if( lowerLimit == upperLimit ) {
			throw new TigerCoreException( getFileName(), "The lower limit cannot be the same as the upper limit [" + lowerLimit + "]" );
		}
	}

}

package com.caldanix.tiger.script.verbs;

import uber.prime.types.APICallResult;
import uber.prime.types.Displayable;

/**
 * An instance of
 * {@link com.caldanix.tiger.script.verbs.VerbExecuteResult VerbExecuteResult} is
 * the object that a concrete implementation of a 
 * {@link com.caldanix.tiger.script.verbs.TigerScriptVerb TigerScriptVerb} 
 * object returns when it is executed. To the calling Tiger engine, a 
 * Verb Execute Result object reports if the execution was a success and gives the 
 * Tiger engine instructions for proceeding with its queue of verbs.
 */
public final class VerbExecuteResult extends APICallResult implements Displayable
{
    /**
     * <code>bBreak</code> informs the Tiger engine to abort a procedure in progress and
     * to continue with the next verb.  <code>bContinue</code> is a synonym to
     * just "jump" to the next iteration.
     */
    private boolean bBreak;
    private boolean bContinue;
    private boolean rltRestartScript;
    /**
     * Verb that produced this result; may be null for callers passing null.
     */
    private final TigerScriptVerb verb;
    private final int verbsExecuted;

    public VerbExecuteResult(final TigerScriptVerb verb)
    {
    	this(verb, false, "Everything is OK");
    }
    
    public VerbExecuteResult(final TigerScriptVerb verb, final APICallResult source)
    {
        this(verb, source.isError(), source.getMessage());
    }
    
    public VerbExecuteResult(final TigerScriptVerb verb, final boolean error, final String message)
    {
        this(verb, error, message, 1);
    }

    public VerbExecuteResult(final TigerScriptVerb verb, final boolean error, final String message, final int verbsExecuted)
    {
        super(error, message);

        this.verb = verb;
        this.verbsExecuted = verbsExecuted;
        // Restarting the script is the default; only VerbExit turns it off, through
        // setRltRestartScript.
        this.rltRestartScript = true;
    }

    public VerbExecuteResult(final TigerScriptVerb verb, final int verbsExecuted)
    {
        // Success result reporting how many verbs ran, for container verbs.
        this(verb, false, "Everything is OK", verbsExecuted);
    }
    
    public TigerScriptVerb getVerb()
    {
        return verb;
    }

    public int getVerbsExecuted() 
    {
		return verbsExecuted;
	}

    /**
     * Retrieve the 'break' flag, which is used to indicate to the Tiger engine
     * that the procedure it is engaged in should abort
     * 
     * @return the 'break' flag
     */
    public boolean isBreak()
    {
        return bBreak;
    }

    /**
     * Retrieve the 'continue' flag, which is used to indicate to the Tiger engine
     * that the procedure it is engaged in should abort the current pass and
     * start the next iteration
     * 
     * @return the 'continue' flag
     */
    public boolean isContinue()
    {
        return bContinue;
    }
    
    public boolean isRltRestartScript()
    {
        return rltRestartScript;
    }
    
    /**
     * True for either break or continue; TigerScriptVerb.execute stops its loop and passes this
     * result upward.
     */
    public boolean isShortCircuited()
    {
    	return bBreak || bContinue;
    }

    /**
     * Set the 'break' flag, which is used to indicate to the Tiger engine
     * that the procedure it is engaged in should abort
     * 
     * @param bBreak the 'break' flag
     */
    public void setBreak(final boolean bBreak) 
    {
        this.bBreak = bBreak;
    }

    /**
     * Set the 'continue' flag, which is used to indicate to the Tiger engine
     * that the procedure it is engaged in should abort the current pass and
     * start the next iteration
     * 
     * @param bContinue the 'continue' flag
     */
    public void setContinue(final boolean bContinue) 
    {
        this.bContinue = bContinue;
    }

    public void setRltRestartScript(boolean rltRestartScript) 
    {
        this.rltRestartScript = rltRestartScript;
    }

    public String toDisplayable()
    {
        return getClass().getSimpleName() + "()";
    }

    @Override
    public String toString()
    {
        return getClass().getSimpleName() + "( " + super.toString() + " )";
    }
}

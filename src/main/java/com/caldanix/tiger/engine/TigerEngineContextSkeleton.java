/*
 * Shared base for a Tiger engine context that owns the configuration, one JavaScript engine for
 * evaluating parameter references, a listener list and a running flag. Each parameter lookup first
 * copies every configured parameter into the script engine as a variable, then evaluates the
 * reference text as JavaScript and turns the result into an int or a String. updateListeners
 * pushes progress to the listeners, stop only clears the flag that isRunning reports, and
 * subclasses supply parsefile to turn a script stream into verbs.
 */
package com.caldanix.tiger.engine;

import com.caldanix.tiger.script.verbs.TigerScriptVerb;
import com.caldanix.tiger.script.verbs.VerbParameterData;

import java.io.InputStream;
import java.io.StringReader;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.script.ScriptEngine;
import javax.script.ScriptEngineManager;
import javax.script.ScriptException;

import uber.prime.logger.LoggerFacade;
import uber.prime.logger.LoggerProvider;
import uber.prime.logger.ModernLogger;
import uber.prime.utils.CollectionUtil;

public abstract class TigerEngineContextSkeleton extends LoggerProvider {


    // == fields ==============================================================

    private final AbstractTigerEngineConfig engineConfig;
    /**
     * One engine per context, reused by both parameter lookups, so variables bound by an earlier
     * lookup stay in its scope until they are overwritten.
     */
    private final ScriptEngine              javascriptEngine;
    private final List<TigerEngineListener> listeners;
    /**
     * Starts true; stop is the only code here that changes it, and nothing here sets it back.
     */
    private final AtomicBoolean running = new AtomicBoolean( true );


    // == constructors ========================================================

    protected TigerEngineContextSkeleton( final AbstractTigerEngineConfig engineConfig, final ModernLogger logger ) {
        super( logger );
        this.engineConfig = engineConfig;

        // Looks up the JavaScript engine by name; the manager returns null when no engine of that
        // name is registered, so construction fails here rather than on the first lookup.
        javascriptEngine = new ScriptEngineManager().getEngineByName( "graal.js" );
        if( javascriptEngine == null ) {
            throw new IllegalStateException( "We expect JavaScript to be there.  We cannot continue." );
        }
        listeners = CollectionUtil.newConcurrentArrayList( "listeners" );
    }


    // == public methods ======================================================

    public void addListener( final TigerEngineListener listener ) {
        listeners.add( listener );
    }

    public int getIntegerParameterValue( final String parameterReference ) {

        for( final VerbParameterData.AbstractParameter parameter : engineConfig.getParameters().getParameters() ) {
            // expose each parameter to the script engine as a variable
            javascriptEngine.put( parameter.getName(), parameter.getValueAsObject() );
        }

        final StringReader sr = new StringReader( parameterReference );

        try {
            // the parameter reference is evaluated as JavaScript
            final Object result = javascriptEngine.eval( sr );
            // Anything that is not a Number, including null or a numeric string, yields 0; a
            // Number is truncated, so 2.7 gives 2, and a parameter count of 5 with the reference
            // "count * 2" gives 10.
            if( !(result instanceof Number) ) {
                return 0;
            } else {
                final Number n = (Number) result;
                return n.intValue();
            }
        } catch( final ScriptException e ) {
            LoggerFacade.errorf( e, "Unable to invoke the JavaScript engine" );
            // A script error is logged and also reported as 0, the same as a non-numeric result.
            return 0;
        }
    }

    public ModernLogger getLogger() {
        return this;
    }

    public String getParameterValue( final String parameterReference ) {

        for( final VerbParameterData.AbstractParameter parameter : engineConfig.getParameters().getParameters() ) {
            // expose each parameter to the script engine as a variable
            javascriptEngine.put( parameter.getName(), parameter.getValueAsObject() );
        }

        final StringReader sr = new StringReader( parameterReference );

        try {
            // the parameter reference is evaluated as JavaScript
            final Object result = javascriptEngine.eval( sr );
            // A null result maps to an empty string while a script error maps to null, so callers
            // can tell the two apart.
            if( result == null ) {
                return "";
            } else if( result instanceof String ) {
                return (String) result;
            } else {
                return result.toString();
            }
        } catch( final ScriptException e ) {
            LoggerFacade.errorf( e, "Unable to invoke JavaScript engine" );
            return null;
        }

    }

    public boolean isLicenseFeatureEnabled( final String licenseFeature ) {
        return engineConfig.isLicenseFeatureEnabled( licenseFeature );
    }

    public boolean isRunning() {
        return running.get();
    }

    public abstract Collection<? extends TigerScriptVerb> parsefile( InputStream fis, String fileName ) throws Exception;

    public void removeListener( final TigerEngineListener listener ) {
        listeners.remove( listener );
    }

    public void stop() {
        running.set( false );
    }

    public void updateListeners( final int verbsExecuted ) {
        // Calls each listener in list order with the same count; an exception from one listener
        // propagates and skips the rest.
        for( final TigerEngineListener listener : listeners ) {
            listener.verbsExecuted( verbsExecuted );
        }
    }


    // == protected methods ===================================================

    protected final AbstractTigerEngineConfig getEngineConfig() {
        return engineConfig;
    }

}

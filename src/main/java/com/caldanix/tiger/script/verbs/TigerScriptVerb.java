/*
 * Base class of every script verb. It keeps the verb's line number and file name, taken from the
 * node's line-number and file-name attributes, and a node name found through the schema root's
 * XmlElements annotations. The single-verb execute is a fallback that warns and succeeds. The
 * collection execute runs child verbs in order, sums their counts, updates listeners and stops at
 * the first error, break or continue. The protected fetchElementValue helpers read JAXB fields of
 * a node through reflection, using the getter named after the field.
 */
package com.caldanix.tiger.script.verbs;

import com.caldanix.tiger.core.schemas.v1_0.AbstractVerbType;
import com.caldanix.tiger.engine.TigerEngineContextSkeleton;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.Calendar;
import java.util.Collection;

import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlElements;
import javax.xml.bind.annotation.XmlEnum;

import org.apache.commons.lang.Validate;

import uber.prime.logger.LoggerFacade;
import uber.prime.types.Displayable;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.jaxb.JaxbElementAttributeAnnotation;
import uber.prime.utils.jaxb.JaxbTransient;

/**
 * A skeletal implementation of the Tiger script verbs.<br/>
 * <br/>
 * Tiger scripts are written in XML orthogonally to a calling Java
 * implementation of a Tiger engine.  The objects contained in a Tiger
 * script are parsed and placed onto an abstract queue.  Polymorphism on
 * the instances in this queue is used to affect how the Tiger engine 
 * processes the script.
 */
public abstract class TigerScriptVerb implements Displayable
{
    /**
     * Threshold in milliseconds for the slow-verb warning in the collection execute; subclasses
     * raise it by overriding getExpectedExecutionTime.
     */
    private static final long DEFAULT_EXPECTED_EXECUTION_TIME = 1500;

    private static final String UNABLE_TO_INVOKE_METHOD = "Unable to invoke method";

    /**
     * Optional line-number attribute; 0 stands for no recorded line.
     */
    @JaxbElementAttributeAnnotation(name = "line-number", 
                                    required = false,
                                    defaultValue = "0")
    private final int lineNumber;
    
    @JaxbElementAttributeAnnotation(name = "file-name", 
                                    required = false,
                                    defaultValue = "")
    private final String fileName;

    /**
     * Derived from the schema root in the constructor, so it is not mapped to an attribute.
     */
    @JaxbTransient
    private final String nodeName;

    /**
     * For JAXB verb nodes, the position comes from the node itself; a null schemaRoot or node
     * fails Validate with an IllegalArgumentException.
     */
    protected TigerScriptVerb(final Class<?> schemaRoot, final AbstractVerbType node)
    {
        Validate.notNull(schemaRoot);
        Validate.notNull(node);

        lineNumber = node.getLineNumber();
        fileName = node.getFileName();
        nodeName = calculateNodeName(schemaRoot, node);
    }
    
    /**
     * For nodes that are not AbstractVerbType, the caller supplies the position; fileName must not
     * be null.
     */
    protected TigerScriptVerb(final Class<?> schemaRoot, final Object node, final String fileName, final int lineNumber)
    {
        Validate.notNull(schemaRoot);
        Validate.notNull(node);
        Validate.notNull(fileName);

        this.fileName = fileName;
        this.lineNumber = lineNumber;
        nodeName = calculateNodeName(schemaRoot, node);
    }

    /**
     * No schema lookup is done here; the node name is taken as given.
     */
    protected TigerScriptVerb(final String nodeName, final String fileName, final int lineNumber)
    {
        Validate.notNull(nodeName);
        Validate.notNull(fileName);
        
        this.nodeName = nodeName;
        this.fileName = fileName;
        this.lineNumber = lineNumber;
    }

    /**
     * Fallback for verbs without a run-time implementation: it logs the node name and returns a
     * success result, which counts one executed verb.
     */
    public VerbExecuteResult execute(final TigerEngineContextSkeleton context)
    {
        context.getLogger().warnf("The following XSD data type from the Tiger schema is missing a run-time implementation: <tiger:%s />", getNodeName());
        return new VerbExecuteResult(this);
    }
    
    /**
     * Runs the given verbs in order. An empty collection, or a context that stops, yields a
     * success result with the count so far, e.g. three verbs counting 1 each give 3.
     */
    public VerbExecuteResult execute(final TigerEngineContextSkeleton context, 
                                     final Collection<? extends TigerScriptVerb> verbs)
    {
        int verbsExecuted = 0;

        for (TigerScriptVerb verb : verbs)
        {
        	// Checked before each verb, so a stop request takes effect between verbs and never in
        	// the middle of one.
        	if (!context.isRunning())
        	{
        		break;
        	}

            if (context.getLogger().isDebugEnabled())
            {
                context.getLogger().debugf("Execute verb %s", verb);
            }

	        long start = DateUtil.getCurrentTimeMillis();

            VerbExecuteResult result = verb.execute(context);

            long end = DateUtil.getCurrentTimeMillis();

            // Verbs marked LongRunningTigerVerb skip the warning; otherwise 2000 ms against the
            // default 1500 logs a warning.
            if (end - start > verb.getExpectedExecutionTime() && 
                !(verb instanceof LongRunningTigerVerb))
            {
                LoggerFacade.warnf("Tiger verb %s took %d milliseconds to complete.", 
                         verb.toDisplayable(), (end - start));
            }

            verbsExecuted += result.getVerbsExecuted();

            // the listeners are not updated here for repeat verbs
            if (!"repeat".equals(verb.getNodeName()))
            {
                context.updateListeners(result.getVerbsExecuted());
            }
            

            // The failing or short-circuiting verb's own result is returned unchanged, so its
            // break, continue and restart flags reach the caller; the counts summed from earlier
            // verbs are not in it.
            if (result.isError() || result.isShortCircuited())
            {
            	return result;
            }
        }

        return new VerbExecuteResult(this, verbsExecuted);
    }
    
    /**
     * Runs the {@link #execute(TigerEngineContextSkeleton)} method passed in the context
     * and updates the context listeners (progress/completed/etc.) based on the result
     * of the execution.
     * @param context The skeleton engine context passed in.
     * @return The result of running the command
     */
    public VerbExecuteResult executeWithUpdate(final TigerEngineContextSkeleton context)
    {
        // Listeners get the whole count of this verb once execute has returned.
        VerbExecuteResult result = execute(context);

        context.updateListeners(result.getVerbsExecuted());

        return result;
    }
    
    /**
     * Milliseconds the collection execute allows before it warns; override it for slower verbs.
     */
    public long getExpectedExecutionTime()
    {
        return DEFAULT_EXPECTED_EXECUTION_TIME;
    }

    public String getFileName()
    {
        return fileName;
    }

    public int getLineNumber()
    {
        return lineNumber;
    }

    public final String getNodeName()
    {
        return nodeName;
    }
    
    public String toDisplayable()
    {
        return "[" + lineNumber + "] " + nodeName;
    }
    
    @Override
    public String toString()
    {
        // Only the line number, e.g. "#12"; subclasses wrap it with their own details.
        return "#" + lineNumber;
    }

    /**
     * Returns the field's text trimmed. A null field gives ""; an XmlEnum value gives value(); an
     * XmlAccessorType wrapper gives getValue(), itself unwrapped if it is an enum; anything else
     * is cast to String. Reflection failures are logged and give "".
     */
    protected String fetchElementValue(final Object obj, final String fieldName)
    {
        Validate.notNull(obj);
        Validate.notNull(fieldName);

        String value = "";

        Object o = getValueOfField(obj, fieldName);

        if (o != null)
        {
            Annotation annotation = o.getClass().getAnnotation(XmlEnum.class);

            if (annotation != null)
            {
                try
                {
                    // value() returns the enum's schema literal, not its Java constant name.
                    Method method = ClassUtil.getMethod(o, "value", new Class[0]);
                    value = (String)ClassUtil.invokeMethod(method, o, new Object[0]);

                    return TextUtil.trim(value);

                }
                catch (Exception e)
                {
                    LoggerFacade.errorf(e, UNABLE_TO_INVOKE_METHOD);
                    return "";
                }

            }

            annotation = o.getClass().getAnnotation(XmlAccessorType.class);

            if (annotation != null)
            {
                try
                {
                    Method method = ClassUtil.getMethod(o, "getValue", new Class[0]);
                    Object result = ClassUtil.invokeMethod(method, o, new Object[0]);

                    if (result instanceof String)
                    {
                        return TextUtil.trim((String)result);
                    }

                    // The wrapped value may itself be a JAXB enum, which needs value() again;
                    // other types fall back to toString().
                    annotation = result.getClass().getAnnotation(XmlEnum.class);

                    if (annotation == null)
                    {
                        return TextUtil.trim(result.toString());
                    }

                    try
                    {
                        method = ClassUtil.getMethod(result, "value", new Class[0]);
                        value = (String)ClassUtil.invokeMethod(method, result, new Object[0]);

                        return TextUtil.trim(value);
                    }
                    catch (Exception e)
                    {
                        LoggerFacade.errorf(e, UNABLE_TO_INVOKE_METHOD);
                        return "";
                    }
                }
                catch (Exception e)
                {
                    LoggerFacade.errorf(e, UNABLE_TO_INVOKE_METHOD);
                    return "";
                }
            }

            // Reached only for values with neither annotation, which must then be Strings.
            return TextUtil.trim((String)o);
        }

        return value;
    }

    /**
     * A String value is parsed with DateUtil.parseDate and a Calendar is returned as it is; a
     * missing or null field gives null.
     */
    protected Calendar fetchElementValue(final Object obj, final String fieldName, final Calendar defaultValue)
    {
        Validate.notNull(obj);
        Validate.notNull(fieldName);

        Calendar value = null;

        Object o = getValueOfField(obj, fieldName);
        
        if (o != null)
        {
            if (o instanceof String)
            {
                value = DateUtil.parseDate((String)o);
            }
            else
            {
                value = (Calendar)o;
            }
        }
        
        return value;
    }

    /**
     * Scans the fields of schemaRoot and its superclasses for XmlElements annotations and returns
     * the name of the first XmlElement whose type is the node's class; "Unknown" if none matches.
     */
    private String calculateNodeName(final Class<?> schemaRoot, final Object node)
    {
        // Walk up the class hierarchy of the schema root
        Class<?> clazz = schemaRoot;
        
        while (clazz != null && clazz != Object.class)
        {
	        for (Field field : clazz.getDeclaredFields())
	        {
	            XmlElements xmlElementsAnnot = field.getAnnotation(XmlElements.class);
	
	            if (xmlElementsAnnot != null)
	            {
	                for (XmlElement element : xmlElementsAnnot.value())
	                {
	                    // Exact class equality, so a subclass of a listed type does not match.
	                    if (element.type().equals(node.getClass()))
	                    {
	                        return element.name();
	                    }
	                }
	            }
	        }
	        
	        clazz = clazz.getSuperclass();
        }
        
        return "Unknown";
    }

    /**
     * Reads a field declared on the object's own class through its getter, only when the field
     * carries XmlElement. A null getter result falls back to the annotation's default value, which
     * is a String. Reflection errors, such as an unknown field name, are logged and give null.
     */
    private Object getValueOfField(final Object obj, final String fieldName)
    {
        try
        {
            Field field = obj.getClass().getDeclaredField(fieldName);

            if (field == null)
            {
                return null;
            }

            XmlElement xmlElement = field.getAnnotation(XmlElement.class);
            
            if (xmlElement == null)
            {
                return null;
            }
            
            // e.g. fieldName "message" gives "getMessage".
            String methodName = "get" + fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
            Method method = ClassUtil.getMethod(obj, methodName, new Class[0]);

            if (method == null)
            {
                return null;
            }

            Object value = ClassUtil.invokeMethod(method, obj, new Object[0]);

            if (value != null)
            {
                return value;
            }

            return xmlElement.defaultValue();
        }
        catch (Exception e)
        {
            LoggerFacade.errorf(e, UNABLE_TO_INVOKE_METHOD);
            return null;
        }
    }

    /**
     * Marker interface for long running Tiger verbs.
     */
    public static interface LongRunningTigerVerb
    {
        // marker interface
    }
}

/*
 * Log entry sent as a request: a timestamp, level, source class name, message text and the lines
 * of an attached throwable, each bound as an XML element. The no-argument constructor fills every
 * field with a default, while the argument constructors store the given values and copy the
 * throwable lines through CloneUtil.
 */
package com.caldanix.rge.endpoints.common.request;

import com.caldanix.rge.endpoints.common.XMLBindingFacade;

import java.util.Calendar;

import javax.xml.bind.annotation.XmlAccessType;
import javax.xml.bind.annotation.XmlAccessorType;
import javax.xml.bind.annotation.XmlElement;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlType;

import uber.prime.logger.UberLogLevel;
import uber.prime.utils.CloneUtil;
import uber.prime.utils.DateUtil;

/**
 * LogMessageRequest is the class of log message requests.
 */
@XmlAccessorType(XmlAccessType.FIELD)
@XmlRootElement(name = "LogMessageRequest", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
@XmlType(name = "LogMessageRequest", namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
public class LogMessageRequest extends AbstractServiceRequest
{
    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private Calendar date;

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private UberLogLevel level;

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private String logClass;

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private String message;

    @XmlElement(namespace = XMLBindingFacade.DEFAULT_NAMESPACE)
    private String[] throwableInformation;

    public LogMessageRequest()
    {
        // Defaults used when a request is built empty: DateUtil.newInstance() for the date,
        // 'unknown' as the class, an empty message, INFO level and a zero-length array rather than
        // null.
        this.date = DateUtil.newInstance();
        this.logClass = "unknown";
        this.message = "";
        this.level = UberLogLevel.INFO;
        this.throwableInformation = new String[0];
    }

    public LogMessageRequest(final Calendar date, final String logClass, final String message, final UberLogLevel level)
    {
        // Passes null for the throwable lines, leaving CloneUtil.clone and its empty-array second
        // argument to decide what is stored.
        this(date, logClass, message, level, null);
    }

    public LogMessageRequest(final Calendar date, final String logClass, final String message, final UberLogLevel level, final String[] throwableInformation)
    {
        this.date = date;
        this.logClass = logClass;
        this.message = message;
        this.level = level;
        this.throwableInformation = CloneUtil.clone(throwableInformation, new String[0]);
    }

    public Calendar getDate()
    {
        return date;
    }

    public UberLogLevel getLevel()
    {
        return level;
    }

    public String getLogClass()
    {
        return logClass;
    }

    public String getMessage()
    {
        return message;
    }

    public String[] getThrowableInformation()
    {
        // Returns the stored array itself, so writes into it change this request.
        return throwableInformation;
    }

    public void setDate(final Calendar date)
    {
        // Keeps the caller's Calendar object, so later changes to it show up here.
        this.date = date;
    }

    public void setLevel(final UberLogLevel level)
    {
        this.level = level;
    }

    public void setLogClass(final String logClass)
    {
        this.logClass = logClass;
    }

    public void setMessage(final String message)
    {
        this.message = message;
    }

    public void setThrowableInformation(final String[] throwableInformation)
    {
        // Unlike the five-argument constructor, this passes no empty-array second argument to
        // CloneUtil.clone.
        this.throwableInformation = CloneUtil.clone(throwableInformation);
    }
}

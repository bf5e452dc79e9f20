package com.caldanix.gsa.s2s.commands;

import com.caldanix.gsa.s2s.core.types.S2sPropertyId;
import com.caldanix.gsa.s2s.core.types.S2sSchemaVersion;
import com.caldanix.gsa.s2s.core.types.S2sSystem;
import com.caldanix.gsa.s2s.core.types.enums.S2sClassType;
import com.caldanix.gsa.s2s.core.types.enums.S2sSessionType;
import com.caldanix.gsa.s2s.message.S2sMessageFactory;

import java.util.Calendar;

import org.w3c.dom.Element;

import uber.prime.types.Displayable;
import uber.prime.types.XmlContent;

/**
 * Base type for one decoded S2S command; getDisplayable output is used to show the command, and
 * most getters mirror base attributes read from the class element.
 */
public interface S2sCommand extends Displayable {
    /**
     * Given an XML element (representing an instance of this class), adds any command attribute that belongs to this
     * class.
     * @param element This XML element to add the attributes to.
     * @throws S2sMessageFactory.S2sMessageValidationException Thrown if adding the attribute is invalid.  This will
     * happen if the command is required to have a particular attribute value when being issued (such as an ID value
     * that has been assigned), and it does not have one assigned.
     */
    public void attachCommandAttributes(Element element) throws S2sMessageFactory.S2sMessageValidationException;

    /**
     * Namespace tag of the class this command belongs to.
     */
    public String getClassTag();

    /**
     * Gets the ID assigned to this command.
     * @return Returns the assigned command ID.
     */
    public long getCommandId();

    /**
     * Retrieves the name of this command.
     * @return Returns the command name.
     */
    public String getCommandName();

    /**
     * Retrieves the summary of this command.  Typically this is the name of the parent class with the name of this
     * command attached to it.
     * @return Returns the command summary.
     */
    public String getCommandSummary();

    /**
     * Retrieves the tag that is used for the attributes of this command.
     * @return Returns the command tag.
     */
    public String getCommandTag();

    /**
     * Date and time carried by the command; isExpired measures expiry from this value.
     */
    public Calendar getDateTime();

    /**
     * Returns the error code that was assigned to this command.  This will most likely be the empty string unless either
     * a) this command is an error from the host, or
     * b) this command is a response to some issued session, where the session returned an error in the bodyNode
     * @return Returns the assigned error code.
     */
    public String getErrorCode();

    /**
     * Text paired with getErrorCode; empty when no error was reported.
     */
    public String getErrorText();

    /**
     * Retrieves the source system that is associated with this command.  This should be the host or one of the clients.
     * @return Returns the source system that is associated with this command.
     */
    public S2sSystem getFromSystem();

    public S2sPropertyId getPropertyId();

    public S2sClassType getS2sClass();

    public S2sSchemaVersion getSchemaVersion();

    public long getSessionId();

    /**
     * Retry count for the session this command belongs to.
     */
    public int getSessionRetry();

    public S2sSessionType getSessionType();

    /**
     * Time to live for the session; only request sessions read it from the message, so other types
     * report 0 unless set otherwise.
     */
    public int getTimeToLive();

    public XmlContent getXmlContent();

    /**
     * True when the command holds nested content beyond plain attributes.
     */
    public boolean isComplexCommand();

    /**
     * Checks whether the command has expired, based on its date/time plus the given delta.
     * @param dateDelta Delta time (in milliseconds) to add to the date/time of the command.
     * @return Returns true if the command has expired.
     */
    public boolean isExpired(long dateDelta);

    public void setPropertyId(S2sPropertyId s2sPropertyId);

    public void setSchemaVersion(S2sSchemaVersion schemaVersion);

    public void setSessionId(long sessionId);

    public void setSessionRetry(int sessionRetry);

    public void setSessionType(S2sSessionType sessionType);
}

/*
 * Holds the matching and firing settings shared by the response kinds, and decides when a response
 * is used. A response is built either from an XML element, with a default for each missing
 * attribute, or from explicit values. toXML writes the same attributes back, then lets the
 * subclass add its own content through populateXml. canWeExecute advances a call counter and
 * reports whether the current call falls inside the start/repeat window. apply delegates to the
 * subclass's doApply, then copies the duplicate, wrong-session-id and delay settings onto the
 * result. The counter is runtime state only: it is not compared, hashed or written to XML, and
 * reset clears it.
 */
package com.caldanix.g2s.smarthost.v1.responsemanager.simple.responses;

import com.caldanix.g2s.smarthost.v1.responsemanager.simple.ApplyResult;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;

import org.w3c.dom.Element;

import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.Displayable;
import uber.prime.types.UberObject;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.W3CUtils;

/**
 * Represents the base class for a response.
 *
 */
public abstract class ResponseSkeleton implements Comparable<ResponseSkeleton>, Displayable, UberObject {

    //  ------------------------------------------------------
    //  Fields

    private String commandName;

    /**
     * With deviceId, commandName and eventCode, says which traffic a response is for; these four
     * fields lead both ordering and equality.
     */
    private DeviceClass deviceClass;

    private DeviceId deviceId;

    /**
     * Name of the XML element that toXML writes. It is fixed at construction, taken from the
     * source element's local name or from the subclass's constant.
     */
    private final String elementName;

    private String eventCode;

    /**
     * Number of canWeExecute calls since construction, the last reset or the last pattern wrap;
     * volatile so a value written by one thread is seen by others.
     */
    private volatile int executeCount;

    /**
     * Stored and written to XML, but apply does not copy it onto the result.
     */
    private boolean forward;

    /**
     * When true, the counter wraps to zero on the last call of the window, so the start/repeat
     * window recurs.
     */
    private boolean repeatPattern;

    /**
     * How many consecutive calls fire, counting from startOnXInstance.
     */
    private int repeatYTimes;

    /**
     * Copied onto every ApplyResult. Only the Element constructor and the setter assign it; the
     * value-based constructors leave it at 0.
     */
    private int responseDelay;

    private boolean sendDuplicate;

    private boolean sendWrongSessionId;

    /**
     * Call number, counted from 1, on which firing starts.
     */
    private int startOnXInstance;


    //  ------------------------------------------------------
    //  Constructors

    protected ResponseSkeleton(final Element root) {
        this.elementName = root.getLocalName();
        // Missing attributes fall back to the cabinet class, all devices, an empty command name,
        // G2S_none, start 1, repeat 1, false flags and delay 0. With start 1 and repeat 1, the
        // response fires only on the first canWeExecute, or on every call when repeat-pattern is
        // true.
        this.deviceClass = DeviceClass.getInstance(W3CUtils.getAttribute(root, "device-class", "G2S_cabinet"));
        this.deviceId = DeviceId.getInstance(W3CUtils.getAttribute(root, "device-id", DeviceId.ALL_DEVICES.getValue()));
        this.commandName = W3CUtils.getAttribute(root, "command-name", "");
        this.eventCode = W3CUtils.getAttribute(root, "event-code", "G2S_none");
        this.startOnXInstance = W3CUtils.getAttribute(root, "start-on-x-instance", 1);
        this.repeatYTimes = W3CUtils.getAttribute(root, "repeat-y-times", 1);
        this.repeatPattern = W3CUtils.getAttribute(root, "repeat-pattern", false);
        this.forward = W3CUtils.getAttribute(root, "forward", false);
        this.sendDuplicate = W3CUtils.getAttribute(root, "send-duplicate", false);
        this.sendWrongSessionId = W3CUtils.getAttribute(root, "send-wrong-session-id", false);
        this.responseDelay = W3CUtils.getAttribute(root, "response-delay", 0);
        this.executeCount = 0;
    }

    protected ResponseSkeleton(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode) {
        // Start 0 and repeat 0 take the shortcut in canWeExecute, so such a response fires on
        // every call.
        this(elementName, deviceClass, deviceId, commandName, eventCode, 0, 0, false);
    }

    protected ResponseSkeleton(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode, final boolean forward) {
        this(elementName, deviceClass, deviceId, commandName, eventCode, 0, 0, false, forward, false, false);
    }

    protected ResponseSkeleton(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode, final int startOnXInstance, final int repeatYTimes, final boolean repeatPattern) {
        this(elementName, deviceClass, deviceId, commandName, eventCode, startOnXInstance, repeatYTimes, repeatPattern, false, false, false);
    }

    /**
     * Does not set responseDelay, which keeps the default 0 until setResponseDelay is called.
     */
    protected ResponseSkeleton(final String elementName, final DeviceClass deviceClass, final DeviceId deviceId, final String commandName, final String eventCode, final int startOnXInstance, final int repeatYTimes, final boolean repeatPattern, final boolean forward, final boolean sendDuplicate, final boolean sendWrongSessionId) {
        this.elementName = elementName;
        this.deviceClass = deviceClass;
        this.deviceId = deviceId;
        this.commandName = commandName;
        this.eventCode = eventCode;
        this.startOnXInstance = startOnXInstance;
        this.repeatYTimes = repeatYTimes;
        this.repeatPattern = repeatPattern;
        this.forward = forward;
        this.sendDuplicate = sendDuplicate;
        this.sendWrongSessionId = sendWrongSessionId;
        this.executeCount = 0;
    }


    //  ------------------------------------------------------
    //  Public instance methods

    public ApplyResult apply(final AbstractG2SCommand command) {
        // The subclass builds the result, and the per-response settings are applied here so every
        // subclass gets them the same way.
        final ApplyResult result = this.doApply(command);
        result.setSendDuplicate(this.isSendDuplicate());
        result.setSendWrongSessionId(this.isSendWrongSessionId());
        result.setResponseDelay(this.getResponseDelay());
        return result;
    }

    public boolean canWeExecute() {
        // Incremented before any check, so the first call sees 1 and matches a startOnXInstance of
        // 1.
        this.executeCount += 1;
        // simple path: if we match anything, we can execute
        if (this.startOnXInstance <= 0 && this.repeatYTimes <= 0) {
            return true;
        }
        // Example with start 3 and repeat 2: calls 1 and 2 return false, calls 3 and 4 return
        // true, and calls from 5 on return false unless repeatPattern wrapped the counter.
        if (this.executeCount < this.startOnXInstance) {
            return false;
        } else if (this.executeCount <= this.startOnXInstance + this.repeatYTimes - 1) {
            // On the window's last call (3 + 2 - 1 = 4 in that example), a repeating response
            // wraps to 0, so calls 5 to 8 repeat the outcomes of calls 1 to 4. With repeatYTimes 0
            // and a positive start the window is empty, and this branch is never reached.
            if (this.executeCount == this.startOnXInstance + this.repeatYTimes - 1 && this.repeatPattern) {
                this.executeCount = 0;
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * Compares this object with the specified object for order.
     *
     * @param obj the object to be compared.
     * @return a negative integer, zero, or a positive integer as this object is less than, equal to, or greater than the specified object.
     */
    @Override
    public int compareTo(final ResponseSkeleton obj) {
        // A null argument compares as equal rather than throwing.
        if (obj == null) {
            return 0;
        }
        // Orders by device class, device id, command name and event code, then by start and repeat
        // ascending; forward, delay and the two send flags take no part.
        int x = this.deviceClass.compareTo(obj.deviceClass);
        if (x != 0) {
            return x;
        }
        x = this.deviceId.compareTo(obj.deviceId);
        if (x != 0) {
            return x;
        }
        // check on command name
        x = this.commandName.compareTo(obj.commandName);
        if (x != 0) {
            return x;
        }
        // check on event code
        x = this.eventCode.compareTo(obj.eventCode);
        if (x != 0) {
            return x;
        }
        // check on start on x instance values
        if (this.startOnXInstance < obj.startOnXInstance) {
            return -1;
        } else if (this.startOnXInstance > obj.startOnXInstance) {
            return 1;
        } else {
            // same start values
            // check on repeat y times values
            if (this.repeatYTimes < obj.repeatYTimes) {
                return -1;
            } else if (this.repeatYTimes > obj.repeatYTimes) {
                return 1;
            } else {
                // same repeat
                // check on repeat pattern values
                if (this.repeatPattern && !obj.repeatPattern) {
                    return -1;
                }
                if (!this.repeatPattern && obj.repeatPattern) {
                    return 1;
                }
            }
        }
        return 0;
    }

    /**
     * Indicates whether some other object is "equal to" this one.
     *
     * @param obj the reference object with which to compare.
     * @return true if this object is the same as the obj argument; false otherwise.
     */
    @Override
    public boolean equals(final Object obj) {
        if (obj == null) {
            return false;
        }
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ResponseSkeleton)) {
            return false;
        }
        final ResponseSkeleton response = (ResponseSkeleton) obj;
        // Checks the four identity fields, the pattern and the two send flags; forward,
        // responseDelay and executeCount are not compared.
        if (!this.deviceClass.equals(response.deviceClass)) {
            return false;
        }
        if (!this.deviceId.equals(response.deviceId)) {
            return false;
        }
        if (!this.commandName.equals(response.commandName)) {
            return false;
        }
        if (!this.eventCode.equals(response.eventCode)) {
            return false;
        }
        if (this.startOnXInstance != response.startOnXInstance) {
            return false;
        }
        if (this.repeatYTimes != response.repeatYTimes) {
            return false;
        }
        if (this.repeatPattern != response.repeatPattern) {
            return false;
        }
        if (this.sendDuplicate != response.sendDuplicate) {
            return false;
        }
        if (this.sendWrongSessionId != response.sendWrongSessionId) {
            return false;
        }
        return true;
    }

    @AnnotationPresentation(name = "Command", columnIndex = 0)
    @ClassUtil.InvokedByReflection
    public String getCommandName() {
        return this.commandName;
    }

    @ClassUtil.InvokedByReflection
    public DeviceClass getDeviceClass() {
        return this.deviceClass;
    }

    @ClassUtil.InvokedByReflection
    public DeviceId getDeviceId() {
        return this.deviceId;
    }

    @ClassUtil.InvokedByReflection
    public String getEventCode() {
        return this.eventCode;
    }

    /**
     * Returns the string containing the concatenation of the startOnXInstance value and the repeatYTimes value (with a '/' as the delimiter).
     *
     * @return the pattern text.
     */
    @AnnotationPresentation(name = "Pattern", columnIndex = 1)
    @ClassUtil.InvokedByReflection
    public String getPatternString() {
        // For example, start 3 and repeat 2 display as 3/2; repeatPattern has its own column.
        return this.getStartOnXInstance() + "/" + this.getRepeatYTimes();
    }

    @ClassUtil.InvokedByReflection
    public int getRepeatYTimes() {
        return this.repeatYTimes;
    }

    @AnnotationPresentation(name = "Response Delay", columnIndex = 6)
    @ClassUtil.InvokedByReflection
    public int getResponseDelay() {
        return this.responseDelay;
    }

    /**
     * Get a column value as natural string.
     *
     * @return The column value.
     */
    @AnnotationPresentation(name = "Response Type", columnIndex = 5)
    @ClassUtil.InvokedByReflection
    public String getResponseTypeString() {
        // Delegates to the subclass's toNaturalString, so the Response Type column text differs
        // for each response kind.
        return this.toNaturalString();
    }

    @ClassUtil.InvokedByReflection
    public int getStartOnXInstance() {
        return this.startOnXInstance;
    }

    /**
     * Returns a hash code value for this object.
     *
     * @return a hash code value for this object.
     */
    @Override
    public int hashCode() {
        // Multiply-add combination with 17 and 37; each step depends on all earlier fields, so
        // changing the order changes the values.
        int retval = 17;
        retval = retval * 37 + this.deviceClass.hashCode();
        retval = retval * 37 + this.deviceId.hashCode();
        retval = retval * 37 + this.commandName.hashCode();
        retval = retval * 37 + this.eventCode.hashCode();
        retval = retval * 37 + HashUtil.calculate(this.startOnXInstance);
        retval = retval * 37 + HashUtil.calculate(this.repeatYTimes);
        retval = retval * 37 + HashUtil.calculate(this.repeatPattern);
        retval = retval * 37 + HashUtil.calculate(this.sendDuplicate);
        retval = retval * 37 + HashUtil.calculate(this.sendWrongSessionId);
        retval = retval * 37 + HashUtil.calculate(this.responseDelay);
        return retval;
    }

    @ClassUtil.InvokedByReflection
    public boolean isForward() {
        return this.forward;
    }

    @AnnotationPresentation(name = "Repeat", columnIndex = 2)
    @ClassUtil.InvokedByReflection
    public boolean isRepeatPattern() {
        return this.repeatPattern;
    }

    @AnnotationPresentation(name = "Send Duplicate", columnIndex = 3)
    @ClassUtil.InvokedByReflection
    public boolean isSendDuplicate() {
        return this.sendDuplicate;
    }

    @AnnotationPresentation(name = "Send Wrong Session ID", columnIndex = 4)
    @ClassUtil.InvokedByReflection
    public boolean isSendWrongSessionId() {
        return this.sendWrongSessionId;
    }

    /**
     * Resets the instance count.
     */
    public void reset() {
        // The next canWeExecute then counts as call 1, which restarts the start/repeat window.
        this.executeCount = 0;
    }

    public void setCommandName(final String commandName) {
        this.commandName = commandName;
    }

    public void setDeviceClass(final DeviceClass deviceClass) {
        this.deviceClass = deviceClass;
    }

    public void setDeviceId(final DeviceId deviceId) {
        this.deviceId = deviceId;
    }

    public void setEventCode(final String eventCode) {
        this.eventCode = eventCode;
    }

    public void setRepeatPattern(final boolean repeatPattern) {
        this.repeatPattern = repeatPattern;
    }

    public void setRepeatYTimes(final int repeatYTimes) {
        this.repeatYTimes = repeatYTimes;
    }

    public void setResponseDelay(final int responseDelay) {
        this.responseDelay = responseDelay;
    }

    public void setSendDuplicate(final boolean sendDuplicate) {
        this.sendDuplicate = sendDuplicate;
    }

    public void setSendWrongSessionId(final boolean sendWrongSessionId) {
        this.sendWrongSessionId = sendWrongSessionId;
    }

    public void setStartOnXInstance(final int startOnXInstance) {
        this.startOnXInstance = startOnXInstance;
    }

    @Override
    public String toDisplayable() {
        // Only event reports include the event code in this text.
        if (this.commandName.equals("eventHandler.eventReport")) {
            // The pattern reads start/repeat/repeatPattern/current count, for example 3/2/true/1.
            return "commandName=" + this.commandName + ", eventCode=" + this.eventCode + ", pattern=" + this.startOnXInstance + "/" + this.repeatYTimes + "/" + this.repeatPattern + "/" + executeCount;
        } else {
            return "commandName=" + this.commandName + ", pattern=" + this.startOnXInstance + "/" + this.repeatYTimes + "/" + this.repeatPattern + "/" + executeCount;
        }
    }

    @Override
    public String toString() {
        return "device=" + G2sDeviceIdentifier.Utils.toDisplayable(deviceClass, deviceId) + ", commandName=" + this.commandName + ", eventCode=" + this.eventCode + ", pattern=" + this.startOnXInstance + "/" + this.repeatYTimes + "/" + this.repeatPattern + "/" + executeCount;
    }

    public final void toXML(final XmlContentBuilder.XElement root) {
        // Because toXML is final, the base attributes are always written first, and a subclass
        // adds its part only through populateXml at the end.
        final XmlContentBuilder.XElement newElement = root.addElement(this.elementName);
        newElement.addAttribute("device-class", this.deviceClass);
        // Each third argument is the same default that the Element constructor falls back to for
        // that attribute; device-class is written without one. executeCount is not written, so a
        // reloaded response starts its count at 0.
        newElement.addAttribute("device-id", this.deviceId, DeviceId.ALL_DEVICES);
        newElement.addAttribute("command-name", this.commandName);
        newElement.addAttribute("event-code", this.eventCode, "G2S_none");
        newElement.addAttribute("start-on-x-instance", this.startOnXInstance, 1);
        newElement.addAttribute("repeat-y-times", this.repeatYTimes, 1);
        newElement.addAttribute("repeat-pattern", this.repeatPattern, false);
        newElement.addAttribute("forward", this.forward, false);
        newElement.addAttribute("send-duplicate", this.sendDuplicate, false);
        newElement.addAttribute("send-wrong-session-id", this.sendWrongSessionId, false);
        newElement.addAttribute("response-delay", this.responseDelay, 0);
        this.populateXml(newElement);
    }


    //  ------------------------------------------------------
    //  Protected methods

    protected abstract ApplyResult doApply(final AbstractG2SCommand command);

    /**
     * Hook for subclasses that add content to the element; the base adds nothing.
     */
    protected void populateXml(final XmlContentBuilder.XElement newElement) {
        // do nothing
    }


} // end of class ResponseSkeleton

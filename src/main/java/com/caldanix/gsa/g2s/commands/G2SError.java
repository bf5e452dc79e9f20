package com.caldanix.gsa.g2s.commands;

import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.messages.G2sMessageImpl;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;

import org.w3c.dom.Element;

/**
 * A G2S error: a class element in a response session carrying an error code and text and no command element.
 * It is read from an inbound message, or built in answer to a request (message or command).
 */
public class G2SError extends AbstractG2SCommand implements EgmResponse, HostResponse {

    private final String errorCode;
    private final String errorText;

    /** An inbound error. */
    public G2SError(final G2sMessage message) {
        // An inbound error keeps the code and text the message carries; the non-empty code check
        // applies only to errors built here.
        super(message);
        this.errorCode = message.getErrorCode();
        this.errorText = message.getErrorText();
    }

    /** The error answering a request message, sent to this destination. */
    public G2SError(final G2sMessage request, final G2sCommandDestination destination, final String errorCode,
            final String errorText) {
        // A null device is passed, so the error is addressed to the device the request named.
        this(request.getSchemaVersion(), new ResponseAdapter(request), destination, null, errorCode, errorText);
    }

    /** The error answering a request message. */
    public G2SError(final G2sMessage request, final String errorCode, final String errorText) {
        this(request, null, errorCode, errorText);
    }

    /** The error answering a request command. */
    public G2SError(final AbstractG2SCommand request, final String errorCode, final String errorText) {
        // A command request gives no destination; the device again comes from the request.
        this(request.getSchemaVersion(), new ResponseAdapter(request), null, null, errorCode, errorText);
    }

    /** The error answering the request the adapter was made from, on this device (the request's when null). */
    protected G2SError(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device, final String errorCode,
            final String errorText) {
        // A null device falls back to the request's device, so an explicit one only matters when
        // it differs.
        super(schemaVersion, request, destination, (device == null) ? request.getDevice() : device);
        // An empty code is refused like a null one. A missing text becomes the empty string, so
        // both attributes are always written.
        if (errorCode == null || errorCode.isEmpty()) {
            throw new IllegalArgumentException("An error needs an error code");
        }
        this.errorCode = errorCode;
        this.errorText = (errorText == null) ? "" : errorText;
    }

    @Override
    public String getCommandName() {
        return G2sMessageImpl.ERROR_COMMAND;
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    public String getErrorText() {
        return this.errorText;
    }

    @Override
    public boolean isError() {
        return true;
    }

    @Override
    public String toSummary() {
        return super.toSummary() + " " + this.errorCode + " " + this.errorText;
    }

    @Override
    protected boolean hasCommandElement() {
        return false;
    }

    @Override
    protected void writeClassAttributes(final Element classElement) {
        G2sDom.setAttribute(classElement, "errorCode", this.errorCode);
        G2sDom.setAttribute(classElement, "errorText", this.errorText);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // an error has no command element
    }
}

/*
 * Drives a media display device through loading one piece of content and then reporting its state,
 * as a macro run by the script runner. executeMacro sends five g2s requests in a fixed order: load
 * content, set it active, show the display, read the content status, then read the display status.
 * It checks for a stop request before each send and returns at the first error. The load request
 * carries an inner content object whose getters read the script's config, so every field except
 * the empty command and event lists comes from LoadMediaScriptConfig. Transaction ids from one
 * content status response are fed into the next request that needs them.
 */
package com.caldanix.g2s.smarthost.v1.scriptrunner.loadmedia;

import com.caldanix.g2s.smarthost.v1.egm.CoreSmartHostEgm;
import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.ParameterSet;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroBase;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroResult;
import com.caldanix.g2s.smarthost.v1.scriptrunner.MacroRunnerMonitor;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayContentStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetContentStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayGetMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayLoadContent;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayAck;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayMediaDisplayStatus;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplaySetActiveContent;
import com.caldanix.gsa.g2s.commands.mediadisplay.MediaDisplayShowMediaDisplay;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sCommandInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceCommand;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContent;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayDeviceLoadMediaContentSkeleton;
import com.caldanix.gsa.g2s.datamodel.bindings.mediadisplay.MediaDisplayEvent;
import com.caldanix.gsa.g2s.devices.MediaDisplayDevice;
import com.caldanix.gsa.g2s.transport.types.ResponseAPICallResult2;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Sends g2s messages to load the given media onto a given media display device.
 */
public class LoadMediaScript extends MacroBase {

    /**
     * Builds the parameter list a caller can fill in before running this script; here it is a
     * single entry of type DEVICE_ID whose default is the FIRST_DEVICE variable's default value.
     */
    public static Collection<ParameterSet.Parameter> getDefaultParameters() {

        List<ParameterSet.Parameter> result = new ArrayList<>();

        // The key "media-display-device" is the identifier of this parameter; the third argument
        // is its display label.
        result.add(new ParameterSet.Parameter("media-display-device",
                CaldaNixSmartHostDef.VariableMap.Variable.FIRST_DEVICE.getDefaultValue(), "Media Display Device",
                G2sCommandInfo.Parameter.ParameterType.DEVICE_ID));

        return result;
    }

    //
    // Constructor
    //
    private final LoadMediaScriptConfig config;

    /**
     * @param egm
     * @param monitor
     * @param config
     * @param deviceId ID of the media display device to load.
     */
    public LoadMediaScript(final CoreSmartHostEgm egm, final MacroRunnerMonitor monitor,
            final LoadMediaScriptConfig config, final DeviceId deviceId) {
        // The device id goes to MacroBase, which getDevice later uses to find the media display
        // device.
        super(egm, monitor, deviceId);
        this.config = config;
    }

    //
    // MacroBase Implementation
    //

    /**
     * {@inheritDoc}
     */
    @Override
    protected MacroResult executeMacro() {

        /*
         * Check to see if the thread has been stopped. If it has, then
         * quit.
         */
        if (this.shouldIStop()) {
            // Stop checks sit only between requests, so a stop raised while a request is in flight
            // takes effect at the next check, before the following message is sent.
            return MacroBase.MACRO_WAS_STOPPED;
        }

        // A null result means the data model has no media display device, and the macro then ends
        // before sending anything.
        MediaDisplayDevice mediaDisplayDevice = this
                .getDevice(MediaDisplayDevice.class);
        /*
         * If there is no media display as part of the data model then
         * quit.
         */
        if (mediaDisplayDevice == null) {
            return new MacroResult("There is no media display device in the data model.");
        }

        /*
         * Check to see if the thread has been stopped. If it has, then
         * quit.
         */
        if (this.shouldIStop()) {
            return MacroBase.MACRO_WAS_STOPPED;
        }
        // The content object is built once here; its getters read the config when the request
        // reads them.
        MediaDisplayLoadContent loadContentRequest = new MediaDisplayLoadContent(mediaDisplayDevice,
                toContent());
        ResponseAPICallResult2<MediaDisplayContentStatus> contentStatusResult = this
                .sendRequest(loadContentRequest, MediaDisplayContentStatus.class);
        // Each step returns right away on error, wrapping the failed call result so the caller
        // sees which request failed and later requests are never sent.
        if (contentStatusResult.isError()) {
            return new MacroResult(contentStatusResult);
        }

        /*
         * Check to see if the thread has been stopped. If it has, then
         * quit.
         */
        if (this.shouldIStop()) {
            return MacroBase.MACRO_WAS_STOPPED;
        }
        // Uses the transaction id from the load response, so the activation is tied to the content
        // just loaded; the content id is the same config value that was sent in the load request.
        MediaDisplaySetActiveContent setActiveContentRequest = new MediaDisplaySetActiveContent(
                mediaDisplayDevice, this.config.getContentId(), contentStatusResult.getResponse()
                        .getStatus().getTransactionId());
        // Reassigning contentStatusResult replaces the load response with the activation response,
        // which later steps read.
        contentStatusResult = this.sendRequest(setActiveContentRequest,
                MediaDisplayContentStatus.class);
        if (contentStatusResult.isError()) {
            return new MacroResult(contentStatusResult);
        }

        /*
         * Check to see if the thread has been stopped. If it has, then
         * quit.
         */
        if (this.shouldIStop()) {
            return MacroBase.MACRO_WAS_STOPPED;
        }
        MediaDisplayShowMediaDisplay showMediaDisplayRequest = new MediaDisplayShowMediaDisplay(
                mediaDisplayDevice);
        ResponseAPICallResult2<MediaDisplayMediaDisplayAck> showMediaDisplayResult = this
                .sendRequest(showMediaDisplayRequest, MediaDisplayMediaDisplayAck.class);
        if (showMediaDisplayResult.isError()) {
            return new MacroResult(showMediaDisplayResult);
        }

        /*
         * Check to see if the thread has been stopped. If it has, then
         * quit.
         */
        if (this.shouldIStop()) {
            return MacroBase.MACRO_WAS_STOPPED;
        }
        // contentStatusResult now holds the setActiveContent response, so its transaction id is
        // the one queried here.
        MediaDisplayGetContentStatus getMediaContentStatusRequest = new MediaDisplayGetContentStatus(
                mediaDisplayDevice, contentStatusResult.getResponse().getStatus().getTransactionId(),
                this.config.getContentId());
        ResponseAPICallResult2<MediaDisplayContentStatus> getContentStatusResult = this.sendRequest(
                getMediaContentStatusRequest, MediaDisplayContentStatus.class);
        if (getContentStatusResult.isError()) {
            return new MacroResult(getContentStatusResult);
        }

        /*
         * Check to see if the thread has been stopped. If it has, then
         * quit.
         */
        if (this.shouldIStop()) {
            return MacroBase.MACRO_WAS_STOPPED;
        }
        MediaDisplayGetMediaDisplayStatus getMediaDisplayStatusRequest = new MediaDisplayGetMediaDisplayStatus(
                mediaDisplayDevice);
        ResponseAPICallResult2<MediaDisplayMediaDisplayStatus> mediaDisplayStatusResult = this
                .sendRequest(getMediaDisplayStatusRequest, MediaDisplayMediaDisplayStatus.class);
        if (mediaDisplayStatusResult.isError()) {
            return new MacroResult(mediaDisplayStatusResult);
        }

        // A MacroResult built with no arguments is the success result, reached only after all five
        // requests return without error.
        return new MacroResult();
    }

    /**
     * @return the config
     */
    protected LoadMediaScriptConfig getConfig() {

        // Exposed so the inner content class, and subclasses, read the same final config instance.
        return this.config;
    }

    /**
     * @return the content to load, backed by the config
     */
    private MediaDisplayDeviceLoadMediaContent toContent() {

        // A new wrapper is made on each call; it copies nothing and holds only the reference to
        // this script.
        return new IgtMediaDisplayDeviceLoadMediaContentImpl();
    }

    /**
     * Wrapper for a {@link MediaDisplayDeviceLoadMediaContent}
     */
    private class IgtMediaDisplayDeviceLoadMediaContentImpl extends
            MediaDisplayDeviceLoadMediaContentSkeleton {

        /**
         * As a non-static inner class, each instance is bound to the LoadMediaScript that created
         * it and reads that script's config.
         */
        IgtMediaDisplayDeviceLoadMediaContentImpl() {
        }

        /**
         * {@inheritDoc}
         */
        public Collection<? extends MediaDisplayDeviceCommand> getCommands() {

            // No media display commands are sent with the content; a new empty list is returned on
            // each call.
            return new ArrayList<>();
        }

        /**
         * {@inheritDoc}
         */
        public long getContentId() {

            // Same content id that setActiveContent and getContentStatus use, so all three
            // requests refer to one content item.
            return LoadMediaScript.this.getConfig().getContentId();
        }

        /**
         * {@inheritDoc}
         */
        public long getEmdiReconnectTimer() {

            // Read straight from the config; the XML reader defaults this to 30000 when the
            // attribute is absent.
            return LoadMediaScript.this.getConfig().getEmdiReconnectTimer();
        }

        /**
         * {@inheritDoc}
         */
        public Collection<? extends MediaDisplayEvent> getEvents() {

            // No events are attached to the content; a new empty list is returned on each call.
            return new ArrayList<>();
        }

        /**
         * {@inheritDoc}
         */
        public long getMdAccessToken() {

            // Taken from the config's access token, whose XML default is 1.
            return LoadMediaScript.this.getConfig().getAccessToken();
        }

        /**
         * {@inheritDoc}
         */
        public long getMdContentToken() {

            // Taken from the config's content token, whose XML default is 0.
            return LoadMediaScript.this.getConfig().getContentToken();
        }

        /**
         * {@inheritDoc}
         */
        public String getMediaURI() {

            // The URI of the media the display should load, taken from the media-uri attribute of
            // the config.
            return LoadMediaScript.this.getConfig().getMediaUri();
        }

        /**
         * {@inheritDoc}
         */
        public boolean isEmdiConnectionRequired() {

            // Whether the content needs its connection is taken from the config, defaulting to
            // false when read from XML.
            return LoadMediaScript.this.getConfig().isEmdiConnectionRequired();
        }

    }

}

package com.caldanix.gsa.g2s.commands.commconfig;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmRequest;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.G2sSessionType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sCommandSource;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.commconfig.CommConfigDeviceCommConfigHostConfigurable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;

/**
 * commConfig.commHostList: the hosts the EGM is configured with ({@code commHostItem}: index, id, location, settings
 * and devices), in answer to getCommHostList or sent on its own.
 */
@AnnotationGSACommand(frameKey = CommConfigCommHostList.COMMAND_NAME, summary = CommConfigCommHostList.SUMMARY,
        commandTag = CommConfigCommHostList.COMMAND_NAME)
public class CommConfigCommHostList extends AbstractG2SCommand implements EgmResponse, EgmRequest {

    public static final String COMMAND_NAME = "commHostList";
    public static final String SUMMARY = "commConfig.commHostList";
    /**
     * This is the ack the host answers with when the EGM sends this list on its own.
     */
    public static final String EXPECTED_RESPONSE = "commConfig.commHostListAck";
    public static final Class<CommConfigCommHostListAck> EXPECTED_RESPONSE_CLASS = CommConfigCommHostListAck.class;

    private final List<CommConfigDeviceCommConfigHostConfigurable> hosts;

    public CommConfigCommHostList(final G2sMessage message) {
        super(message);
        // Copied into a list of its own, so the command keeps its hosts independent of the
        // collection readHosts returned.
        this.hosts = new ArrayList<>(CommConfigXml.readHosts(message.getCommandNode()));
    }

    /** The EGM's answer to getCommHostList. */
    public CommConfigCommHostList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends CommConfigDeviceCommConfigHostConfigurable> hosts) {
        super(schemaVersion, request, destination, device);
        // Copied, so later changes to the caller's collection do not reach this command.
        this.hosts = new ArrayList<>(hosts);
    }

    /** The EGM sends its host list to the source's host in a request of its own. */
    public CommConfigCommHostList(final G2SSchemaVersion schemaVersion, final G2sCommandSource source,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
            final Collection<? extends CommConfigDeviceCommConfigHostConfigurable> hosts) {
        super(schemaVersion, source, destination, device);
        // The command is made a request with the default time to live only when the source carries
        // no session type. Otherwise the session type and time to live stay as the superclass
        // constructor set them.
        if (source.getSessionType() == null) {
            setSessionType(G2sSessionType.REQUEST);
            setTimeToLive(DEFAULT_G2S_TIME_TO_LIVE);
        }
        this.hosts = new ArrayList<>(hosts);
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The hosts, in the order listed. */
    public List<CommConfigDeviceCommConfigHostConfigurable> getHosts() {
        // A read-only view of the internal list: callers cannot add, remove or replace hosts
        // through it.
        return Collections.unmodifiableList(this.hosts);
    }

    /** The whole message as XML text. */
    public XmlContent getXmlContent() {
        return toXML();
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        CommConfigXml.writeHosts(commandElement, this.hosts);
    }
}

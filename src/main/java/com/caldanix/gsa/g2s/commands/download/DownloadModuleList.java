package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModule;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * download.moduleList: the modules installed on the EGM ({@code moduleStatus}), in answer to getModuleList.
 */
@AnnotationGSACommand(frameKey = DownloadModuleList.COMMAND_NAME, summary = DownloadModuleList.SUMMARY,
        commandTag = DownloadModuleList.COMMAND_NAME)
public class DownloadModuleList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "moduleList";
    public static final String SUMMARY = "download.moduleList";

    private final List<G2sDownloadModule> modules;

    public DownloadModuleList(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        // A message with no moduleStatus children yields an empty list, not null.
        this.modules = readModules(element);
    }

    /** The EGM's answer. */
    public DownloadModuleList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final Collection<? extends G2sDownloadModule> modules) {
        super(schemaVersion, request, destination, device);
        // The collection is copied, so later changes to the caller's collection leave this answer
        // as built. A null collection throws here.
        this.modules = new ArrayList<>(modules);
    }

    private static List<G2sDownloadModule> readModules(final Element element) {
        final List<G2sDownloadModule> result = new ArrayList<>();
        // Only moduleStatus children are read, in document order, which getModules keeps.
        for (final Element module : G2sXml.children(element, "moduleStatus")) {
            result.add(DownloadXml.readModule(module));
        }
        return result;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The modules, in the order listed. */
    public List<G2sDownloadModule> getModules() {
        // A read-only view over the private list. The module objects themselves are shared, not
        // copied.
        return Collections.unmodifiableList(this.modules);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // Modules are written in stored order, so a written and re-read list keeps its order.
        for (final G2sDownloadModule module : this.modules) {
            DownloadXml.writeModule(commandElement, module);
        }
    }
}

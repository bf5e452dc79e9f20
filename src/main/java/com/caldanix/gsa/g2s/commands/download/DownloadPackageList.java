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
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

import org.w3c.dom.Element;

/**
 * download.packageList: the packages the EGM holds ({@code packageStatus}), in answer to getPackageList.
 */
@AnnotationGSACommand(frameKey = DownloadPackageList.COMMAND_NAME, summary = DownloadPackageList.SUMMARY,
        commandTag = DownloadPackageList.COMMAND_NAME)
public class DownloadPackageList extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "packageList";
    public static final String SUMMARY = "download.packageList";

    private final List<G2sDownloadPackage> packages;

    public DownloadPackageList(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        // A message with no packageStatus children yields an empty list, not null.
        this.packages = readPackages(element);
    }

    /** The EGM's answer. */
    public DownloadPackageList(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final Collection<? extends G2sDownloadPackage> packages) {
        super(schemaVersion, request, destination, device);
        // The collection is copied, so later changes to the caller's collection leave this answer
        // as built. A null collection throws here.
        this.packages = new ArrayList<>(packages);
    }

    private static List<G2sDownloadPackage> readPackages(final Element element) {
        final List<G2sDownloadPackage> result = new ArrayList<>();
        // Only packageStatus children are read, in document order, which getPackages keeps.
        for (final Element status : G2sXml.children(element, "packageStatus")) {
            result.add(DownloadXml.readPackage(status));
        }
        return result;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The packages, in the order listed. */
    public List<G2sDownloadPackage> getPackages() {
        // A read-only view over the private list. The package objects themselves are shared, not
        // copied.
        return Collections.unmodifiableList(this.packages);
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        for (final G2sDownloadPackage downloadPackage : this.packages) {
            // Packages are written in stored order, so a written and re-read list keeps its order.
            DownloadXml.writePackage(commandElement, downloadPackage);
        }
    }
}

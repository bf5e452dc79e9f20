package com.caldanix.gsa.g2s.commands.download;

import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.EgmResponse;
import com.caldanix.gsa.g2s.commands.ResponseAdapter;
import com.caldanix.gsa.g2s.commands.annotations.AnnotationGSACommand;
import com.caldanix.gsa.g2s.core.enums.ModuleType;
import com.caldanix.gsa.g2s.core.messages.G2sMessage;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sCommandDestination;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sDom;
import com.caldanix.gsa.g2s.datamodel.bindings.G2sXml;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadModuleInfo;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackage;
import com.caldanix.gsa.g2s.datamodel.bindings.download.G2sDownloadPackageContents;

import org.w3c.dom.Element;

/**
 * download.packageContents: what a package holds: its id, size and the modules in it ({@code moduleInfo}), in answer
 * to readPackageContents.
 */
@AnnotationGSACommand(frameKey = DownloadPackageContents.COMMAND_NAME, summary = DownloadPackageContents.SUMMARY,
        commandTag = DownloadPackageContents.COMMAND_NAME)
public class DownloadPackageContents extends AbstractG2SCommand implements EgmResponse {

    public static final String COMMAND_NAME = "packageContents";
    public static final String SUMMARY = "download.packageContents";

    private final G2sDownloadPackageContents packageContents;

    public DownloadPackageContents(final G2sMessage message) {
        super(message);
        final Element element = message.getCommandNode();
        this.packageContents = readContents(element);
    }

    /** The EGM's answer. */
    public DownloadPackageContents(final G2SSchemaVersion schemaVersion, final ResponseAdapter request,
            final G2sCommandDestination destination, final G2sDeviceIdentifier device,
                    final G2sDownloadPackage packageContents) {
        super(schemaVersion, request, destination, device);
        this.packageContents = contentsOf(packageContents);
    }

    private static G2sDownloadPackageContents readContents(final Element element) {
        // fromElement builds the package fields only. The moduleInfo children are added below, one
        // entry each, in document order.
        final G2sDownloadPackageContents contents = G2sDownloadPackageContents.fromElement(element);
        for (final Element info : G2sXml.children(element, "moduleInfo")) {
            // The element names here must match those written in writeCommand, or a round trip
            // drops the field.
            contents.getModuleInfo().add(new G2sDownloadModuleInfo(G2sXml.readString(info, "moduleId"),
                    G2sXml.readEnum(info, "moduleType", ModuleType::getInstance), G2sXml.readString(info,
                            "description"),
                    G2sXml.readString(info, "moduleReleaseNumber")));
        }
        return contents;
    }

    /** The contents a package tells about itself: its id, size and modules. */
    private static G2sDownloadPackageContents contentsOf(final G2sDownloadPackage downloadPackage) {
        // A detached element in a new document, holding only packageId and size. Contents built in
        // code then pass through fromElement just as received ones do.
        final Element element = G2sDom.newDocument().createElementNS(G2sXml.G2S_NAMESPACE, "G:" + COMMAND_NAME);
        G2sXml.write(element, "packageId", downloadPackage.getPackageId());
        G2sXml.write(element, "size", downloadPackage.getSize());
        final G2sDownloadPackageContents contents = G2sDownloadPackageContents.fromElement(element);
        // Copies the entries into the contents' own list. The list is separate, but the entry
        // objects are shared with the package.
        contents.getModuleInfo().addAll(downloadPackage.getModuleInfo());
        return contents;
    }

    @Override
    public String getCommandName() {
        return COMMAND_NAME;
    }

    /** The contents of the package. */
    public G2sDownloadPackageContents getPackageContents() {
        return this.packageContents;
    }

    @Override
    protected void writeCommand(final Element commandElement) {
        // The package fields are written first, then one moduleInfo child per entry, in list
        // order.
        this.packageContents.writeTo(commandElement);
        for (final G2sDownloadModuleInfo info : this.packageContents.getModuleInfo()) {
            final Element element = G2sXml.addChild(commandElement, "moduleInfo");
            G2sXml.write(element, "moduleId", info.getModuleId());
            G2sXml.write(element, "moduleType", info.getModuleType());
            G2sXml.write(element, "description", info.getDescription());
            G2sXml.write(element, "moduleReleaseNumber", info.getModuleReleaseNumber());
        }
    }
}

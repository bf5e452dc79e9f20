/*
 * Builds the option settings for a printer device in the XML output, using region and template
 * profile tables read from model-view entries. The constructor scans the entries once, filling two
 * lists of profile objects whose index and config are captured at construction. Later,
 * writeOutOptions turns those lists into one option group holding two parameters-table options,
 * regions first and templates second. The lists are not changed after construction, so repeated
 * writes produce the same tables.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.G2sPrinterRegionProfile;
import com.caldanix.gsa.g2s.datamodel.bindings.printer.G2sPrinterTemplateProfile;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.TextUtil;

public class HostPrinterDevice extends HostAbstractDevice {
    /**
     * Holds one region row; its index and config are read under the given notation root (for
     * example "<root>.1.index") when the object is created, through the outer device's attribute
     * helpers, which is why this is a non-static inner class.
     */
    private class G2sPrinterRegionProfileImpl implements G2sPrinterRegionProfile {
        private final String config;
        private final int index;

        G2sPrinterRegionProfileImpl(final Collection<ModelViewEntry> args, final String notationRoot) {
            index = getIntAttribute(args,notationRoot + ".index");
            config = getStringAttribute(args,notationRoot + ".config");
        }

        @Override
        public String getConfig() {
            return config;
        }

        @Override
        public int getIndex() {
            return index;
        }
    }

    /**
     * Same shape and key suffixes as the region profile, but implements the template interface so
     * the two tables stay separately typed.
     */
    private class G2sPrinterTemplateProfileImpl implements G2sPrinterTemplateProfile {
        private final String config;
        private final int index;

        G2sPrinterTemplateProfileImpl(final Collection<ModelViewEntry> args, final String notationRoot) {
            index = getIntAttribute(args,notationRoot + ".index");
            config = getStringAttribute(args,notationRoot + ".config");
        }

        @Override
        public String getConfig() {
            return config;
        }

        @Override
        public int getIndex() {
            return index;
        }
    }

    /**
     * Filled once in the constructor, in ascending entry number order, and only read afterwards by
     * writeOutPrinterTemplates.
     */
    private final List<G2sPrinterTemplateProfile> printerTemplates;
    private final List<G2sPrinterRegionProfile> regionProfiles;

    public HostPrinterDevice(final DeviceClass deviceClass, final DeviceId deviceId, final Collection<ModelViewEntry> args) {
        super("printer", deviceClass, deviceId, args);

        // Regions and templates are scanned independently from the same entries; the region table
        // is also the one written first.
        this.regionProfiles = loadRegionProfiles(deviceId,args);
        this.printerTemplates = loadPrinterTemplates(deviceId,args);
    }

    /**
     * Both option elements are always added, so a printer with no profiles still gets two empty
     * parameters-table elements rather than none.
     */
    @Override
    protected void writeOutOptions(final XmlContentBuilder.XElement deviceElement) {

        final XmlContentBuilder.XElement optionSettingsElement = deviceElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","option-settings");
        final XmlContentBuilder.XElement optionGroupElement =  optionSettingsElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","option-group");
        optionGroupElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "option-group-id","G2S_printerOptions");

        writeOutPrinterRegions(optionGroupElement);
        writeOutPrinterTemplates(optionGroupElement);
    }


    private List<G2sPrinterTemplateProfile> loadPrinterTemplates(final DeviceId deviceId,final Collection<ModelViewEntry> args) {
        final List<G2sPrinterTemplateProfile> result = new ArrayList<>();
        // With printf-style formatting the id is padded to four digits, so device id 3 gives
        // ".devices.printer.printer[0003].profile.templateProfiles".
        final String notationRoot = TextUtil.format(".devices.printer.printer[%04d].profile.templateProfiles",deviceId.getValue());

        // Entries are numbered from 1; stop at the first missing one.
        int capabilityCount = 1;
        while(true) {
            // The post-increment means the first pass checks ".1", the second ".2"; if ".1" and
            // ".2" exist but ".3" does not, two templates are loaded and any ".4" is never read.
            final String notation = TextUtil.format("%s.%d",notationRoot,capabilityCount++);

            if(!containsNotation(args,notation)) {
                break;
            }

            // Reads "<notation>.index" and "<notation>.config" for this entry.
            G2sPrinterTemplateProfile printerTemplate = new G2sPrinterTemplateProfileImpl(args,notation);
            result.add(printerTemplate);
        }

        return result;
    }

    private List<G2sPrinterRegionProfile> loadRegionProfiles(final DeviceId deviceId,final Collection<ModelViewEntry> args) {
        final List<G2sPrinterRegionProfile> result = new ArrayList<>();
        // Same numbering scheme as the template scan, only under regionProfiles, so device id 3
        // starts at ".devices.printer.printer[0003].profile.regionProfiles.1".
        final String notationRoot = TextUtil.format(".devices.printer.printer[%04d].profile.regionProfiles",deviceId.getValue());

        // Entries are numbered from 1; stop at the first missing one.
        int capabilityCount = 1;
        while(true) {
            final String notation = TextUtil.format("%s.%d",notationRoot,capabilityCount++);

            if(!containsNotation(args,notation)) {
                break;
            }

            G2sPrinterRegionProfile regionProfile = new G2sPrinterRegionProfileImpl(args,notation);
            result.add(regionProfile);
        }

        return result;
    }

    /**
     * Each region becomes one parameters element with two parameter children, index first and
     * config second, in the order the regions were loaded.
     */
    private void writeOutPrinterRegions(final XmlContentBuilder.XElement optionGroupElement) {
        final XmlContentBuilder.XElement optionElement = optionGroupElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","option");

        optionElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","option-id","G2S_printerRegionTable");
        final XmlContentBuilder.XElement parametersTableElement = optionElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameters-table");

        for(G2sPrinterRegionProfile regionProfile : this.regionProfiles) {
            final XmlContentBuilder.XElement parametersElement = parametersTableElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameters");
            parametersElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_printerRegion");

            final XmlContentBuilder.XElement parameterElement = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_regionIndex");
            // The index comes from the stored int, not from the entry's position in the list.
            parameterElement.addText(regionProfile.getIndex());

            final XmlContentBuilder.XElement parameterElement1 = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement1.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_regionConfig");
            parameterElement1.addText(regionProfile.getConfig());
        }
    }

    /**
     * Mirrors writeOutPrinterRegions with template ids; the order of the two children (index, then
     * config) is kept the same.
     */
    private void writeOutPrinterTemplates(final XmlContentBuilder.XElement optionGroupElement) {
        final XmlContentBuilder.XElement optionElement = optionGroupElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","option");

        optionElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","option-id","G2S_printerTemplateTable");
        final XmlContentBuilder.XElement parametersTableElement = optionElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameters-table");

        for(G2sPrinterTemplateProfile printerTemplate : this.printerTemplates) {
            final XmlContentBuilder.XElement parametersElement = parametersTableElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameters");
            parametersElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_printerTemplate");

            final XmlContentBuilder.XElement parameterElement = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_templateIndex");
            parameterElement.addText(printerTemplate.getIndex());

            final XmlContentBuilder.XElement parameterElement1 = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement1.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_templateConfig");
            parameterElement1.addText(printerTemplate.getConfig());
        }
    }}

/*
 * Builds the progressive option group for a progressive device from a data table read out of
 * model-view entries. The constructor scans numbered rows under the device's G2S_progDataTable
 * notation, turning each into a TableEntry whose row number becomes its level id. writeOutOptions
 * later emits one parameters element per entry with seven parameter children in a fixed order. The
 * entry list is not changed after construction.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.DeviceId;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.TextUtil;

public class HostProgressiveDevice extends HostAbstractDevice {

    /**
     * Snapshot of one table row: six values are read from the entries at construction, and the
     * level id is supplied by the caller rather than read.
     */
    private class TableEntry {
        private final long denomId;
        private final String themeId;
        private final String paytableId;
        private final long numberOfCredits;
        private final long levelId;
        private final long gamePlayId;
        private final long winLevelIndex;

        /**
         * Keys contain spaces and are appended to the row notation, for example "<root>.2.Theme
         * ID"; levelId arrives as an int and is widened to long.
         */
        TableEntry(final Collection<ModelViewEntry> args, final int levelId, final String notation) {
            denomId = getLongAttribute(args,notation + ".Denomination ID");
            themeId = getStringAttribute(args,notation + ".Theme ID");
            paytableId = getStringAttribute(args,notation + ".Paytable ID");
            numberOfCredits = getLongAttribute(args,notation + ".Number of Credits");
            this.levelId = levelId;
            gamePlayId = getLongAttribute(args,notation + ".Game Play ID");
            winLevelIndex = getLongAttribute(args,notation + ".Win Level Index");

        }

        long getDenomId() {
            return denomId;
        }

        long getGamePlayId() {
            return gamePlayId;
        }

        long getLevelId() {
            return levelId;
        }

        long getNumberOfCredits() {
            return numberOfCredits;
        }

        String getPaytableId() {
            return paytableId;
        }

        String getThemeId() {
            return themeId;
        }

        long getWinLevelIndex() {
            return winLevelIndex;
        }


    }

    /**
     * Row order matches level order, since rows are added while counting up from 1.
     */
    private final List<TableEntry> progLevels;

    public HostProgressiveDevice(final DeviceClass deviceClass, final DeviceId deviceId, final Collection<ModelViewEntry> args) {
        super("progressive", deviceClass, deviceId, args);

        progLevels = loadTableEntries(deviceId,args);
    }

    /**
     * Always writes the option-settings, option-group and parameters-table elements; with no rows
     * the table is simply empty.
     */
    @Override
    protected void writeOutOptions(final XmlContentBuilder.XElement deviceElement) {

        final XmlContentBuilder.XElement optionSettingsElement = deviceElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","option-settings");
        final XmlContentBuilder.XElement optionGroupElement =  optionSettingsElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","option-group");
        optionGroupElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/", "option-group-id","G2S_progressiveOptions");

        final XmlContentBuilder.XElement optionElement = optionGroupElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","option");
        optionElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","option-id","G2S_progDataTable");

        final XmlContentBuilder.XElement parametersTableElement = optionElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameters-table");

        // The seven parameters are written as denomination, theme, paytable, credits, level, game
        // play and win level index, and this order is repeated for every row.
        for(TableEntry tableEntry : this.progLevels) {
            final XmlContentBuilder.XElement parametersElement = parametersTableElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameters");
            parametersElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_progData");

            final XmlContentBuilder.XElement parameterElement = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_denomId");
            parameterElement.addText(tableEntry.getDenomId());

            final XmlContentBuilder.XElement parameterElement1 = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement1.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_themeId");
            parameterElement1.addText(tableEntry.getThemeId());

            final XmlContentBuilder.XElement parameterElement2 = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement2.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_paytableId");
            parameterElement2.addText(tableEntry.getPaytableId());

            final XmlContentBuilder.XElement parameterElement3 = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement3.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_numberOfCredits");
            parameterElement3.addText(tableEntry.getNumberOfCredits());

            final XmlContentBuilder.XElement parameterElement4 = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement4.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_levelId");
            parameterElement4.addText(tableEntry.getLevelId());

            final XmlContentBuilder.XElement parameterElement5 = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement5.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_gamePlayId");
            parameterElement5.addText(tableEntry.getGamePlayId());

            final XmlContentBuilder.XElement parameterElement6 = parametersElement.addElement("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","parameter");
            parameterElement6.addAttribute("edm","http://www.caldanix.com/egm-data-model/schemas/v1.0.0/","param-id","G2S_winLevelIndex");
            parameterElement6.addText(tableEntry.getWinLevelIndex());
        }
    }


    private List<TableEntry> loadTableEntries(final DeviceId deviceId,final Collection<ModelViewEntry> args) {
        final List<TableEntry> result = new ArrayList<>();

        // With printf-style formatting, device id 7 gives
        // ".devices.progressive.progressive[0007].options.G2S Progressive
        // Options.G2S_progDataTable", and rows are then ".1", ".2" and so on.
        final String notationRoot = TextUtil.format(
                ".devices.progressive.progressive[%04d]." +
                "options.G2S Progressive Options.G2S_progDataTable",deviceId.getValue());

        // Table rows are numbered from 1; the row number is the level id.
        int levelId = 1;
        while(true) {
            final String notation = TextUtil.format("%s.%d",notationRoot,levelId++);

            if(!containsNotation(args,notation)) {
                break;
            }

            // levelId was already post-incremented when the notation was built, so subtracting one
            // recovers this row's number: the row ".1" is built with level id 1 while levelId
            // already holds 2.
            TableEntry tableEntry = new TableEntry(args,levelId - 1,notation);

            result.add(tableEntry);
        }

        return result;
    }

}

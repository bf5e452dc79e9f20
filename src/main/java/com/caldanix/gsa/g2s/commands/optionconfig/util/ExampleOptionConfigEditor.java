package com.caldanix.gsa.g2s.commands.optionconfig.util;

import com.caldanix.gsa.g2s.core.types.G2sDom;

import java.io.IOException;

import org.xml.sax.SAXException;

/**
 * Example options, for trying option editors without an EGM: a cabinet whose limits option has an integer, a
 * decimal, a text and a yes/no parameter, and a note acceptor whose denominations option takes several entries.
 */
public final class ExampleOptionConfigEditor {

    /**
     * The cabinet limits option allows exactly one selection. Its current values differ from its
     * defaults: 250000 against 100000, 0.25 against 0.50, "bank 4" against an empty name, and true
     * against false. The ratio allows 2 fraction digits between 0 and 1, so 0.25 fits. The note
     * acceptor option allows 1 to 8 entries and has two current ones, 100000 and 500000, so
     * entries can be both added and removed. Every element and attribute uses the G prefix bound
     * on the root.
     */
    private static final String EXAMPLE = "<G:optionList xmlns:G=\"http://www.gamingstandards.com/g2s/schemas/v1.0.3\">"
            + "<G:deviceOptions G:deviceClass=\"G2S_cabinet\" G:deviceId=\"1\">"
            + "<G:optionGroup G:optionGroupId=\"G2S_cabinetOptions\" G:optionGroupName=\"Cabinet Options\">"
            + "<G:optionItem G:optionId=\"G2S_cabinetLimits\" G:minSelections=\"1\" G:maxSelections=\"1\">"
            + "<G:optionParameters><G:complexParameter G:paramId=\"G2S_cabinetLimits\" G:paramName=\"Limits\">"
            + "<G:integerParameter G:paramId=\"G2S_maxCredits\" G:paramName=\"Maximum Credits\" G:canModRemote=\"true\""
            + " G:minIncl=\"0\" G:maxIncl=\"100000000\"/>"
            + "<G:decimalParameter G:paramId=\"G2S_ratio\" G:paramName=\"Ratio\" G:canModRemote=\"true\""
            + " G:fracDig=\"2\" G:minIncl=\"0\" G:maxIncl=\"1\"/>"
            + "<G:stringParameter G:paramId=\"G2S_name\" G:paramName=\"Bank Name\" G:canModRemote=\"true\""
            + " G:minLen=\"0\" G:maxLen=\"32\"/>"
            + "<G:booleanParameter G:paramId=\"G2S_enabled\" G:paramName=\"Enabled\" G:canModRemote=\"true\"/>"
            + "</G:complexParameter></G:optionParameters>"
            + "<G:optionCurrentValues><G:complexValue G:paramId=\"G2S_cabinetLimits\">"
            + "<G:integerValue G:paramId=\"G2S_maxCredits\">250000</G:integerValue>"
            + "<G:decimalValue G:paramId=\"G2S_ratio\">0.25</G:decimalValue>"
            + "<G:stringValue G:paramId=\"G2S_name\">bank 4</G:stringValue>"
            + "<G:booleanValue G:paramId=\"G2S_enabled\">true</G:booleanValue>"
            + "</G:complexValue></G:optionCurrentValues>"
            + "<G:optionDefaultValues><G:complexValue G:paramId=\"G2S_cabinetLimits\">"
            + "<G:integerValue G:paramId=\"G2S_maxCredits\">100000</G:integerValue>"
            + "<G:decimalValue G:paramId=\"G2S_ratio\">0.50</G:decimalValue>"
            + "<G:stringValue G:paramId=\"G2S_name\"></G:stringValue>"
            + "<G:booleanValue G:paramId=\"G2S_enabled\">false</G:booleanValue>"
            + "</G:complexValue></G:optionDefaultValues></G:optionItem></G:optionGroup></G:deviceOptions>"
            + "<G:deviceOptions G:deviceClass=\"G2S_noteAcceptor\" G:deviceId=\"1\">"
            + "<G:optionGroup G:optionGroupId=\"G2S_noteAcceptorOptions\" G:optionGroupName=\"Note Acceptor Options\">"
            + "<G:optionItem G:optionId=\"G2S_noteAcceptorData\" G:minSelections=\"1\" G:maxSelections=\"8\">"
            + "<G:optionParameters><G:complexParameter G:paramId=\"G2S_noteAcceptorData\" G:paramName=\"Note\">"
            + "<G:integerParameter G:paramId=\"G2S_denomId\" G:paramName=\"Denomination\" G:canModRemote=\"true\""
            + " G:minIncl=\"1\" G:maxIncl=\"100000000\"/>"
            + "<G:booleanParameter G:paramId=\"G2S_noteActive\" G:paramName=\"Active\" G:canModRemote=\"true\"/>"
            + "</G:complexParameter></G:optionParameters>"
            + "<G:optionCurrentValues>"
            + "<G:complexValue G:paramId=\"G2S_noteAcceptorData\"><G:integerValue G:paramId=\"G2S_denomId\">100000"
            + "</G:integerValue><G:booleanValue G:paramId=\"G2S_noteActive\">true</G:booleanValue></G:complexValue>"
            + "<G:complexValue G:paramId=\"G2S_noteAcceptorData\"><G:integerValue G:paramId=\"G2S_denomId\">500000"
            + "</G:integerValue><G:booleanValue G:paramId=\"G2S_noteActive\">true</G:booleanValue></G:complexValue>"
            + "</G:optionCurrentValues>"
            + "<G:optionDefaultValues><G:complexValue G:paramId=\"G2S_noteAcceptorData\">"
            + "<G:integerValue G:paramId=\"G2S_denomId\">100000</G:integerValue>"
            + "<G:booleanValue G:paramId=\"G2S_noteActive\">false</G:booleanValue></G:complexValue>"
            + "</G:optionDefaultValues></G:optionItem></G:optionGroup></G:deviceOptions></G:optionList>";

    /**
     * Only static members, so no instances.
     */
    private ExampleOptionConfigEditor() {
    }

    /** The example options. */
    public static RgsOptionConfigOptionList makeOptionConfig() {
        try {
            // Parses on every call, so each caller gets its own list to edit.
            return new RgsOptionConfigOptionList(G2sDom.parse(EXAMPLE).getDocumentElement());
        } catch (final SAXException | IOException e) {
            // The text is a constant, so a parse failure means the constant itself is broken. It
            // is reported unchecked rather than as a checked exception.
            throw new IllegalStateException("The example option list is not readable", e);
        }
    }
}

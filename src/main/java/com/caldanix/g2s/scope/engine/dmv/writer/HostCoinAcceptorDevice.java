/*
 * Turns the coin-acceptor notations into a coin data table for the data model view. The
 * constructor scans every model view entry whose notation contains ".coinData.". It groups those
 * entries by the number that follows "coinData." into CoinData records and fills one field per
 * entry, chosen by how the notation ends. When the base toXml calls writeOutOptions, it writes
 * those records as an option-settings tree with one parameters element per coin. Construction
 * fails with HostAbstractDeviceException if a notation or a money value does not match, or if a
 * notation ends in an unknown field.
 */
package com.caldanix.g2s.scope.engine.dmv.writer;

import com.caldanix.gsa.g2s.common.gui.modelviewer.ModelViewEntry;
import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.types.CurrencyId;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sDenomId;
import com.caldanix.gsa.g2s.core.types.G2sMeterValue;

import java.util.Collection;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import uber.prime.types.XmlContentBuilder.XElement;
import uber.prime.utils.CollectionUtil;

/**
 * The Class CoinAcceptor Device.
 * 
 */
public class HostCoinAcceptorDevice extends HostAbstractDevice {
    /** The name of the attribute used to reference the parameter's id. */
    private static final String ATTR_NAME_PARAM_ID = "param-id";

    /** The name used for a parameter in the data model view xml. */
    private static final String ELEMENT_NAME_PARAMETER = "parameter";

    /** Contains the coin denomination data based on the model view entries. */
    private final Map<String, CoinData> coinData;

    /**
     * The main constructor.
     * 
     * @param deviceClass
     *            The G2S class of an instance of a device.
     * @param deviceId
     *            The numeric id of an instance of a device.
     * @param modelViewNotations
     *            The notations to use when populating this device.
     * @throws HostAbstractDeviceException
     *             If the device's data cannot be properly object modeled.
     */
    public HostCoinAcceptorDevice(final DeviceClass deviceClass, final DeviceId deviceId,
            final Collection<ModelViewEntry> modelViewNotations) throws HostAbstractDeviceException {

        // The base constructor reads the same notations for the status and general attributes;
        // this class does not override those getters, so the base rules apply before any coin
        // records exist.
        super("coin-acceptor", deviceClass, deviceId, modelViewNotations);
        // Keyed by the coin index text, such as "3", so that all entries for one coin reach the
        // same record; writeOutOptions emits records in this map's value iteration order.
        this.coinData = CollectionUtil.newMap("coinData", String.class);

        // Captures the digits between "coinData." and the next dot; for a sort notation ending
        // "coinData.12.money", group(1) is "12".
        final String COIN_ID_REGEX = "coinData[.](\\d+)[.]";
        final Pattern coinIdPattern = Pattern.compile(COIN_ID_REGEX);
        // Splits a money value at its first space after a leading "$"; for "$5 coin", group(1) is
        // "5" and the rest is ignored.
        final String VALUE_REGEX = "[$]([^ ]+) (.*)";
        final Pattern valuePattern = Pattern.compile(VALUE_REGEX);
        String notation;
        CoinData coin;
        Matcher matcher;
        String value;

        // Entries outside the coin table are skipped here because the base constructor already
        // handled them or they are not needed.
        for (final ModelViewEntry modelViewEntry : modelViewNotations) {
            if (!modelViewEntry.getNotation().contains(".coinData.")) {
                continue;
            }

            // The index is read from the sort notation, while the filter above tests the entry's
            // notation directly.
            notation = modelViewEntry.getNotation().getSortNotation();
            matcher = coinIdPattern.matcher(notation);

            // find() accepts the pattern anywhere in the notation, so any prefix before "coinData"
            // is allowed.
            if (matcher.find()) {
                coin = this.coinData.get(matcher.group(1));

                // The first entry for an index creates a record with default values. Later entries
                // for the same index update that record, and a repeated field ending overwrites
                // the earlier value.
                if (coin == null) {
                    coin = new CoinData();
                    this.coinData.put(matcher.group(1), coin);
                }

                value = modelViewEntry.getValue().toString();

                if (notation.endsWith(".baseCashableAmount")) {
                    // The whole value text goes to G2sMeterValue.getInstance with no "$"
                    // stripping, unlike the money case below.
                    coin.setBaseCashableAmount(G2sMeterValue.getInstance(value));
                } else if (notation.endsWith(".coinActive")) {
                    coin.setActive(Boolean.parseBoolean(value));
                } else if (notation.endsWith(".money")) {
                    // Reusing the matcher is fine because the coin index was already used to pick
                    // the record.
                    matcher = valuePattern.matcher(value);

                    if (matcher.find()) {
                        // The amount after "$" becomes a meter value, which is then wrapped as the
                        // denomination id.
                        final G2sMeterValue mv = G2sMeterValue.getInstance(matcher.group(1));
                        coin.setDenomId(G2sDenomId.getInstance(mv));
                    } else {
                        throw new HostAbstractDeviceException(
                                "Value '" + modelViewEntry.getValue().toString() + "' did not match second regular expression");
                    }
                } else if (notation.endsWith(".token")) {
                    coin.setToken(Boolean.parseBoolean(value));
                } else {
                    // Any field ending other than the four handled ones aborts construction of the
                    // whole device.
                    throw new HostAbstractDeviceException("This is unexpected: " + notation);
                }
            } else {
                // A notation containing ".coinData." but with no digits and a dot after
                // "coinData." lands here.
                throw new HostAbstractDeviceException("Notation '" + notation + "' did not match regular expression");
            }
        }
    }

    /**
     * Creates the xml representation for this host's CoinAcceptor Device's
     * options.
     * 
     * @param hostDeviceElement
     *            The host's device element to which the options are added.
     */
    @Override
    protected void writeOutOptions(final XElement hostDeviceElement) {

        // The nesting is option-settings, then one option-group, then one option, then one
        // parameters-table, and each level is added to the previous one.
        final XElement optionSettingsElement = hostDeviceElement.addElement(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "option-settings");
        final XElement optionGroupElement = optionSettingsElement.addElement(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "option-group");
        optionGroupElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "option-group-id",
                "G2S_coinAcceptorOptions");

        final XElement optionElement = optionGroupElement.addElement(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "option");
        optionElement.addAttribute(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "option-id", "G2S_coinDataTable");
        final XElement parametersTableElement = optionElement.addElement(EDM_NAMESPACE_PREFIX,
                "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "parameters-table");

        // One parameters element per coin index found in the constructor; with no coin entries,
        // the table is written empty.
        for (CoinData coin : this.coinData.values()) {
            final XElement parametersElement = parametersTableElement.addElement(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", "parameters");
            parametersElement.addAttribute(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ATTR_NAME_PARAM_ID,
                    "G2S_coinData");

            // Each coin gets the same five parameters in a fixed order: currency, denomination,
            // base cashable amount, active, and token.
            final XElement currencyIdElement = parametersElement.addElement(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ELEMENT_NAME_PARAMETER);
            currencyIdElement.addAttribute(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ATTR_NAME_PARAM_ID,
                    "G2S_currencyId");
            // The currency value always comes from the CoinData default, because no notation
            // ending sets it.
            currencyIdElement.addText(coin.getCurrencyId().getValue());

            final XElement denomIdElement = parametersElement.addElement(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ELEMENT_NAME_PARAMETER);
            denomIdElement.addAttribute(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ATTR_NAME_PARAM_ID,
                    "G2S_denomId");
            denomIdElement.addText(coin.getDenomId().getValue());

            final XElement baseCashableAmountElement = parametersElement.addElement(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ELEMENT_NAME_PARAMETER);
            baseCashableAmountElement.addAttribute(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ATTR_NAME_PARAM_ID,
                    "G2S_baseCashableAmt");
            baseCashableAmountElement.addText(coin.getBaseCashableAmount().getValue());

            final XElement coinActiveElement = parametersElement.addElement(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ELEMENT_NAME_PARAMETER);
            coinActiveElement.addAttribute(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ATTR_NAME_PARAM_ID,
                    "G2S_coinActive");
            coinActiveElement.addText(coin.isActive());

            final XElement tokenElement = parametersElement.addElement(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ELEMENT_NAME_PARAMETER);
            tokenElement.addAttribute(EDM_NAMESPACE_PREFIX,
                    "http://www.edm-vendor.example/egm-data-model/schemas/v1.0.0/", ATTR_NAME_PARAM_ID,
                    "G2S_token");
            tokenElement.addText(coin.isToken());
        }
    }

    /**
     * A data construct for holding a denomination's data.
     */
    private class CoinData {

        /** The active status. */
        private boolean active;

        /** The cashable amount. */
        private G2sMeterValue baseCashableAmount;

        /** The currency id. */
        private final CurrencyId currencyId;

        /** The denominate id. */
        private G2sDenomId denomId;

        /** The token status. */
        private boolean token;

        /**
         * The main constructor.
         */
        CoinData() {

            // These defaults stand for any field that has no matching notation entry, so a coin
            // that has only a ".money" entry still writes all five parameters.
            this.active = true;
            // Without a ".baseCashableAmount" entry, the written amount is whatever
            // getRandomInstance returned, so output may differ between runs.
            this.baseCashableAmount = G2sMeterValue.getRandomInstance();
            this.currencyId = CurrencyId.USD;
            // The same applies to the denomination when no ".money" entry for this coin is
            // present.
            this.denomId = G2sDenomId.getRandomInstnace();
            this.token = false;
        }

        /**
         * @return the baseCashableAmount
         */
        G2sMeterValue getBaseCashableAmount() {

            return this.baseCashableAmount;
        }

        /**
         * @return the currencyId
         */
        CurrencyId getCurrencyId() {

            return this.currencyId;
        }

        /**
         * @return the denomId
         */
        G2sDenomId getDenomId() {

            return this.denomId;
        }

        /**
         * @return the active
         */
        boolean isActive() {

            return this.active;
        }

        /**
         * @return the token
         */
        boolean isToken() {

            return this.token;
        }

        /**
         * @param active
         *            the active to set
         */
        void setActive(final boolean active) {

            this.active = active;
        }

        /**
         * @param baseCashableAmount
         *            the baseCashableAmount to set
         */
        void setBaseCashableAmount(final G2sMeterValue baseCashableAmount) {

            this.baseCashableAmount = baseCashableAmount;
        }

        /**
         * @param denomId
         *            the denomId to set
         */
        void setDenomId(final G2sDenomId denomId) {

            this.denomId = denomId;
        }

        /**
         * @param token
         *            the token to set
         */
        void setToken(final boolean token) {

            this.token = token;
        }
    }
}

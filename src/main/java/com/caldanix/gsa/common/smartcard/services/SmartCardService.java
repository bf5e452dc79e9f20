package com.caldanix.gsa.common.smartcard.services;

import com.caldanix.gsa.common.services.PlatformService;
import com.caldanix.gsa.common.services.PlatformServiceApiSkeleton;
import com.caldanix.gsa.common.smartcard.types.ScSmartCard;
import com.caldanix.gsa.common.smartcard.types.ScSmartCardImpl;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.datamodel.bindings.smartcard.SmartCardDeviceStatus;

/**
 * The platform service holding the process's smart cards through its persistence strategy.
 */
public class SmartCardService extends PlatformService<SmartCardServiceConfig, SmartCardServiceApi> {

    private final SmartCardServiceApi api = new Api();

    public SmartCardService(final SmartCardServiceConfig config) {
        super(config);
    }

    @Override
    public SmartCardServiceApi getApi() {
        return this.api;
    }

    /**
     * Read from the config on every call. The config refuses a null strategy, so this never
     * returns null.
     */
    private SmartCardPersistenceStrategy strategy() {
        return getConfig().getPersistenceStrategy();
    }

    /** The service's API, working on the configured strategy. */
    private final class Api extends PlatformServiceApiSkeleton implements SmartCardServiceApi {

        @Override
        public ScSmartCard getSmartCard(final String idNumber) {
            return strategy().getSmartCard(idNumber);
        }

        @Override
        public java.util.Collection<String> getSmartCardsIdNumbers() {
            return strategy().getSmartCardsIdNumbers();
        }

        @Override
        public void saveSmartCard(final ScSmartCard smartCard) {
            strategy().saveSmartCard(smartCard);
        }

        @Override
        public ScSmartCard createSmartCard(final G2SSchemaVersion schemaVersion, final SmartCardDeviceStatus status) {
            return strategy().createSmartCard(schemaVersion, status);
        }

        /**
         * Synchronized on the Api so two calls for the same unknown ID do not both create and save
         * a card. saveSmartCard and the other methods take no lock, so this holds only among
         * getOrCreateSmartCard calls.
         */
        @Override
        public synchronized ScSmartCard getOrCreateSmartCard(final G2SSchemaVersion schemaVersion,
                final String idNumber) {
            ScSmartCard smartCard = strategy().getSmartCard(idNumber);
            if (smartCard == null) {
                // The ID number also serves as the serial number.
                smartCard = new ScSmartCardImpl(schemaVersion, idNumber, idNumber);
                strategy().saveSmartCard(smartCard);
                infof("Created smart card %s", idNumber);
            }
            return smartCard;
        }
    }
}

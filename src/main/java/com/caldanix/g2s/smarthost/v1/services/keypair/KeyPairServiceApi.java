/*
 * Declares the calls other components use to read, check, delete and reconfigure stored key pairs
 * and to subscribe to change notices. KeyPairService implements it through an inner class that
 * forwards each call to the service's database.
 */
package com.caldanix.g2s.smarthost.v1.services.keypair;

import com.caldanix.gsa.common.services.PlatformServiceApi;
import com.caldanix.gsa.common.services.PlatformServiceListener;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.KeyPairRequestInfo;

import java.util.Collection;

public interface KeyPairServiceApi extends PlatformServiceApi
{
   public void addListener(final PlatformServiceListener listener);

   public void deleteAll();

   public void deleteExpiredKeyPairs();

   public Collection<KeyPairDatabase.KeyPairDefinition> getAllRecords();

   public KeyPairDatabase.KeyPairDefinition getKeyPair(final EgmId egmId, final G2sDeviceIdentifier device, final G2sKeyPairId keyPairId);

   public KeyPairDatabase.KeyPairDefinition getKeyPair(final EgmId egmId, final KeyPairRequestInfo keyPairInfo);

   /**
    * In KeyPairService, a key pair that cannot be found yields false.
    */
   public boolean isExpired(final EgmId egmId, final G2sDeviceIdentifier device, final G2sKeyPairId keyPairId);

   public void removeListener(final PlatformServiceListener listener);

   /**
    * Only the expire timer and the default-hash flag change; the hash types stay as set at init.
    */
   public void updateConfiguration(final int expireDate, final boolean useDefaultHashValue);
}

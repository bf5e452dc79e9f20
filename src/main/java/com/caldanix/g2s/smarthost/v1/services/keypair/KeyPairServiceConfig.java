/*
 * Carries the key-pair service settings: the database name, an expire value, the hash algorithm
 * list, a use-defaults flag and a virtual flag. One constructor reads these settings from the
 * platform service XML element, while the others take them as arguments and chain down to the full
 * form. addXmlChildren writes the XML side back. KeyPairService.init reads each of these values to
 * set up its database.
 */
package com.caldanix.g2s.smarthost.v1.services.keypair;

import com.caldanix.g2s.smarthost.v1.services.DatabaseServiceConfig;
import com.caldanix.gsa.g2s.common.services.G2sPlatformServiceConfig;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.HostId;

import java.util.Collection;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.SystemUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.W3CUtils;

public final class KeyPairServiceConfig extends G2sPlatformServiceConfig implements DatabaseServiceConfig
{
   /**
    * 60 * 60 * 1000 = 3600000, the same value KeyPairHashType uses as its default lifespan in
    * milliseconds.
    */
   private static final int DEFAULT_EXPIRE_DATE = 60 * 60 * 1000;

   private final String databaseName;
   private final int expireDate;
   private final KeyPairHashAlgorithms keypairHashAlgorithms;
   private boolean useDefaults;
   private boolean virtual;

   @ClassUtil.NewInstanceConstructor
   public KeyPairServiceConfig(final G2sPlatformServiceConfig config)
   {
      super(config);
      // The XML path never sets useDefaults or virtual, so both keep the boolean default of false.
      this.expireDate = W3CUtils.getAttribute(config.getPlatformServiceElement(), "expire-date", DEFAULT_EXPIRE_DATE);
      final Element databaseElement = W3CUtils.getChild(config.getPlatformServiceElement(), "key-pair-database");
      // The database-name attribute of the key-pair-database child is passed through
      // TextUtil.substitute before it is stored.
      this.databaseName = TextUtil.substitute(W3CUtils.getAttribute(databaseElement, "database-name"));
      final Element hashKeyElement = W3CUtils.getChild(config.getPlatformServiceElement(), "keypair-hashtypes");
      this.keypairHashAlgorithms = new KeyPairHashAlgorithms(hashKeyElement);
   }

   public KeyPairServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName, final int expireDate)
   {
      // This short form uses an empty KeyPairHashAlgorithms and useDefaults false, and the next
      // constructor adds virtual false.
      this(schemaVersion, hostId, databaseName, expireDate, new KeyPairHashAlgorithms(), false);
   }

   public KeyPairServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName, final int expireDate, final KeyPairHashAlgorithms keypairHashAlgorithms, final boolean useDefaults)
   {
      this(schemaVersion, hostId, databaseName, expireDate, keypairHashAlgorithms, useDefaults, false);
   }

   public KeyPairServiceConfig(final G2SSchemaVersion schemaVersion, final HostId hostId, final String databaseName, final int expireDate, final KeyPairHashAlgorithms keypairHashAlgorithms, final boolean useDefaults, final boolean virtual)
   {
      super(schemaVersion, KeyPairService.class, "Key Pair DB", "key-pair", hostId);
      this.databaseName = databaseName;
      this.expireDate = expireDate;
      this.keypairHashAlgorithms = keypairHashAlgorithms;
      this.useDefaults = useDefaults;
      this.virtual = virtual;
   }

   /**
    * Writes expire-date, the database name and the hash algorithm list, which are the three values
    * the XML constructor reads; useDefaults and virtual are not written.
    */
   public void addXmlChildren(final XmlContentBuilder.XElement root)
   {
      root.addAttribute("expire-date", this.expireDate);
      final XmlContentBuilder.XElement keyPairDatabaseElement = root.addElement("key-pair-database");
      keyPairDatabaseElement.addAttribute("database-name", this.databaseName);
      try
      {
         // If building the hash algorithm XML throws, the stack trace is printed and that element
         // is left out, while the attributes already added stay in place.
         root.addChild(this.keypairHashAlgorithms.toXml());
      }
      catch (final Exception e)
      {
         SystemUtil.printStackTrace(e);
      }
   }

   @Override
   public String getDatabaseName()
   {
      return this.databaseName;
   }

   public int getExpireDate()
   {
      return this.expireDate;
   }

   public Collection<KeyPairHashType> getKeypairHashAlgorithms()
   {
      return this.keypairHashAlgorithms.getList();
   }

   @Override
   public boolean isVirtual()
   {
      return this.virtual;
   }

   @Override
   public String toString()
   {
      return "KeyPairServiceConfig( databaseName=" + this.databaseName + ", virtual=" + this.virtual + " )";
   }

   public boolean useDefaults()
   {
      return this.useDefaults;
   }
}

/*
 * Keeps a shared, XML-backed store of key pairs. Each key pair is identified by EGM, device class,
 * device id, key pair id, id reader type and hash type, and carries a key value and an expiry
 * time. getKeyPair(egmId, requestInfo) reloads from storage and returns a matching unexpired
 * record. Otherwise it generates a key value sized for the hash algorithm and adds a new record,
 * whose lifespan is either the global expire timer or a per-hash-type override. The per-hash-type
 * values from setKeyPairHashTypes apply only while setUseDefaultHashValue is true.
 * KeyPairDefinition parses records from XML elements and writes them back.
 */
package com.caldanix.g2s.smarthost.v1.services.keypair;

import com.caldanix.gsa.g2s.core.enums.DeviceClass;
import com.caldanix.gsa.g2s.core.enums.IdReaderType;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.EgmId;
import com.caldanix.gsa.g2s.core.types.G2sDeviceIdentifier;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sKeyPairId;
import com.caldanix.gsa.g2s.datamodel.bindings.KeyPairRequestInfo;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.w3c.dom.Element;

import uber.core.database.xml.XmlKeyedDatabase;
import uber.core.database.xml.XmlKeyedDatabaseRecord;
import uber.core.utils.StringUtil;
import uber.prime.logger.LoggerFacade;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CloneUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HexBinaryUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.TextUtil;
import uber.prime.utils.ValidateUtils;

public final class KeyPairDatabase
    extends XmlKeyedDatabase<KeyPairDatabase.KeyPairDefinition>
{
    /**
     * Byte positions used by getKeyValue when packing a random number into a big-endian buffer.
     */
    private static final int BYTE0 = 0;

    private static final int BYTE1 = 1;

    private static final int BYTE2 = 2;

    private static final int BYTE3 = 3;

    /**
     * Shared instance, created by the first getInstance call and cleared by reset.
     */
    private static KeyPairDatabase database;

    /**
     * Shift distances paired with MASK to extract single bytes from an int.
     */
    private static final int EIGHT_BITS = 8;

    private static final int FOUR_BYTE_BUFFER_SIZE = 4;

    private static final int MASK = 0xFF;

    /**
     * Bound passed to RandomUtil.nextInt when building two-byte CRC16 keys.
     */
    private static final int RANDOM_INT = 0xFFFF;

    /**
     * Bound passed to RandomUtil.nextLong for CRC32 keys; the result is narrowed to int, keeping
     * 32 bits for the four-byte buffer.
     */
    private static final long RANDOM_LONG = 0xFFFFFFFFL;

    /**
     * Length range for random string keys, used for hash types other than CRC16, CRC32 and NONE.
     */
    private static final int RANDOM_STRING_MAX_LENGTH = 16;

    private static final int RANDOM_STRING_MIN_LENGTH = 8;

    private static final int SIXTEEN_BITS = 16;

    private static final int TWENTY_FOUR_BITS = 24;

    private static final int TWO_BYTE_BUFFER_SIZE = 2;

    /**
     * Resolves the file to an absolute path and delegates to the string form.
     */
    public static synchronized KeyPairDatabase getInstance(File file) {
        return getInstance(file.getAbsolutePath());
    }

    public static synchronized KeyPairDatabase getInstance(String fileName) {
        return getInstance(fileName, false);
    }

    /**
     * Once an instance exists it is returned as is, so fileName and virtual take effect only on
     * the first call after startup or after reset.
     */
    public static synchronized KeyPairDatabase getInstance(String fileName, boolean virtual) {
        if(database!=null) {
            return database;
        }
        database = new KeyPairDatabase(fileName, virtual);
        return database;
    }

    /**
     * Shuts down and clears the shared instance so that the next getInstance builds a fresh one;
     * does nothing when no instance exists.
     */
    public static void reset() {
        if(database!=null) {
            database.shutdown();
            database = null;
        }
    }

    /**
     * Default lifespan in milliseconds, added to the current time to set each new record's expiry;
     * starts at 3,600,000 (one hour).
     */
    private volatile int expireTimer;

    /**
     * Per-hash-type key values and lifespans, read by getKeyValue and getLifespan only while
     * useDefaultHashValues is true.
     */
    private volatile Collection<KeyPairHashType> keypairHashTypes;

    private boolean useDefaultHashValues;

    private KeyPairDatabase(String filename, boolean virtual) {
        super(KeyPairDefinition.class, filename, "key-pairs-database", virtual);

        keypairHashTypes = new ArrayList<KeyPairHashType>();
        useDefaultHashValues = false;

        expireTimer = (int)TimeUnit.HOURS.toMillis(1);

        // Loads the stored records, then writes the database back out before first use.
        reload();
        save();
    }

    /**
     * Validates the identity fields, then builds a record whose expiry is now plus the lifespan
     * chosen for its hash type, and adds it to the database.
     */
    public KeyPairDefinition addKeyPair(EgmId egmId, KeyPairRequestInfo requestInfo, byte[] keyValue) {
        ValidateUtils.notNull(egmId);
        ValidateUtils.notNull(requestInfo);
        ValidateUtils.notNull(requestInfo.getKeyPairId());
        ValidateUtils.notNull(requestInfo.getIdReaderType());
        ValidateUtils.notNull(requestInfo.getHashType());
        ValidateUtils.notNull(keyValue);

        KeyPairDefinition keyPair = new KeyPairDefinition(egmId, requestInfo, keyValue, getLifespan(requestInfo.getHashType()));
        addRecord(keyPair);
        return keyPair;
    }

    /**
     * Reloads first so that expiry is judged against the current stored records. Expired records
     * are gathered into a list and removed in a second pass, rather than during iteration over
     * toIterator().
     */
    public void deleteAllExpiredKeyPairs() {
        reload();

        List<KeyPairDefinition> result = new ArrayList<KeyPairDefinition>();

        for(KeyPairDefinition keyPairDef : toIterator()) {
            if(keyPairDef.isExpired()) {
                result.add(keyPairDef);
            }
        }

          // now bulk delete
          for(KeyPairDefinition keyPair : result) {
            this.removeRecord(keyPair);
       }
    }

    /**
     * Exposes the base class's getAll publicly.
     */
    public Collection<KeyPairDefinition> getAllRecords() {
        return super.getAll();
    }

    public int getExpireTimer() {
        return expireTimer;
    }

    /**
     * Matches on EGM, device class, device id and key pair id, ignoring id reader type, hash type
     * and expiry, and returns the first match in iteration order or null. device is read for every
     * record compared, so it must not be null when records exist.
     */
    public KeyPairDefinition getKeyPair(EgmId egmId, G2sDeviceIdentifier device, G2sKeyPairId keyPairId) {
        ValidateUtils.notNull(egmId);
        ValidateUtils.notNull(keyPairId);

        reload();

        for(KeyPairDefinition keyPairDef : toIterator()) {
            if(keyPairDef.getEgmId().equals(egmId)
                && keyPairDef.getDeviceClass().equals(device.getDeviceClass())
                && keyPairDef.getDeviceId().equals(device.getDeviceId())
                && keyPairDef.getKeyPairId().equals(keyPairId)) {
                return keyPairDef;
            }
        }

          return null;
    }

    /**
     * Returns the unexpired record that matches the request, creating and storing a fresh one when
     * none is found. The G2S_NONE warning is only logged and does not stop the lookup.
     */
    public KeyPairDefinition getKeyPair(EgmId egmId, KeyPairRequestInfo requestInfo) {
        ValidateUtils.notNull(egmId);
        ValidateUtils.notNull(requestInfo);
        ValidateUtils.notNull(requestInfo.getKeyPairId());
        ValidateUtils.notNull(requestInfo.getIdReaderType());
        ValidateUtils.notNull(requestInfo.getHashType());

        if(requestInfo.getHashType().equals(G2sHashAlgorithm.G2S_NONE)) {
            LoggerFacade.warnf("Someone has request of the Key Pair Database a key pair with hash type of G2S_none.  This makes no logical sense.");
        }

        // Refreshes from storage before searching, so the decision to create a new pair uses the
        // current contents.
        reload();

        KeyPairDefinition keyPairDef = locateNonExpiredKeyPair(egmId, requestInfo);
        if(keyPairDef != null) {
            return keyPairDef;
        }

          // No usable match: generate a key value for the hash type and store it as a new record.
          return generateNewKeyPair(egmId, requestInfo);
    }

    public boolean isUseDefaultHashValue() {
        return useDefaultHashValues;
    }

    /**
     * Affects only records created afterwards, because each record fixes its expiry when it is
     * built.
     */
    public void setExpireTimer(int timeout) {
        expireTimer = timeout;
    }

    /**
     * Copies into a new list, so later changes to the caller's collection do not alter the stored
     * types; a null argument makes addAll throw.
     */
    public void setKeyPairHashTypes(Collection<KeyPairHashType> keyPairHashTypes) {
        keypairHashTypes = new ArrayList<KeyPairHashType>();
        keypairHashTypes.addAll(keyPairHashTypes);
    }

    public void setUseDefaultHashValue(boolean useDefault) {
        useDefaultHashValues = useDefault;
    }

    /**
     * Called by the base database for each stored element; parses it with the package-private
     * Element constructor.
     */
    @Override
    protected KeyPairDefinition processRecord(Element root) {
        return new KeyPairDefinition(root);
    }

    private KeyPairDefinition generateNewKeyPair(EgmId egmId, KeyPairRequestInfo requestInfo) {
        byte[] keyValue = getKeyValue(requestInfo.getHashType());
        return addKeyPair(egmId, requestInfo, keyValue);
    }

    /**
     * When defaults are enabled, the first configured type with the same algorithm supplies the
     * key value directly and skips random generation.
     */
    private byte[] getKeyValue(G2sHashAlgorithm hashType) {

        if(useDefaultHashValues) {
            for(KeyPairHashType defaultHashType : keypairHashTypes) {
                if(defaultHashType.getHashAlgorithm() == hashType) {
                    return defaultHashType.getKeyValue();
                }
            }
        }

        byte[] keyValue;
        int value;
        String s;
        byte[] buffer;

        // Zero-length starting value, which the NONE case leaves unchanged.
        keyValue = "".getBytes();
        switch(hashType.toGsaHashAlgorithm()) {
        case CRC16:
            // Packs a random value big-endian into two bytes; for example 0x1234 becomes {0x12,
            // 0x34}.
            value = RandomUtil.nextInt(RANDOM_INT);
            buffer = new byte[TWO_BYTE_BUFFER_SIZE];
            buffer[BYTE0] = (byte)((value >> EIGHT_BITS) & MASK);
            buffer[BYTE1] = (byte)(value & MASK);
            keyValue = buffer;
            break;

        case CRC32:
            // The long is narrowed to int, keeping its low 32 bits, then split big-endian. For
            // example 0xA1B2C3D4 gives {0xA1, 0xB2, 0xC3, 0xD4}; the masks discard the sign bits
            // that the arithmetic shift copies in.
            value = (int)RandomUtil.nextLong(RANDOM_LONG);
            buffer = new byte[FOUR_BYTE_BUFFER_SIZE];
            buffer[BYTE0] = (byte)((value >> TWENTY_FOUR_BITS) & MASK);
            buffer[BYTE1] = (byte)((value >> SIXTEEN_BITS) & MASK);
            buffer[BYTE2] = (byte)((value >> EIGHT_BITS) & MASK);
            buffer[BYTE3] = (byte)(value & MASK);
            keyValue = buffer;
            break;

        case NONE:
            // no-op
            break;

        default:
            // generate a key 8-16 characters in length
            s = StringUtil.randomString(RANDOM_STRING_MIN_LENGTH, RANDOM_STRING_MAX_LENGTH);
            // Encoded with the platform default charset.
            keyValue = s.getBytes();
            break;
        }
        return keyValue;
    }

    /**
     * Same override lookup as getKeyValue, but for the lifespan; falls back to expireTimer when
     * defaults are off or no type matches.
     */
    private int getLifespan(G2sHashAlgorithm hashType) {
        if(useDefaultHashValues) {
            for(KeyPairHashType defaultHashType : keypairHashTypes) {
                if(defaultHashType.getHashAlgorithm() == hashType) {
                    return defaultHashType.getExpireTimer();
                }
            }
        }
        return expireTimer;
    }

    /**
     * Scans in iteration order for a record matching the request's EGM, device class, device id,
     * key pair id, id reader type and hash type. The first such record decides the result: it is
     * returned if unexpired, and null is returned if it is expired, which leads getKeyPair to
     * create a new record.
     */
    private KeyPairDefinition locateNonExpiredKeyPair(EgmId egmId, KeyPairRequestInfo requestInfo) {
        for(KeyPairDefinition keyPairDef : toIterator()) {
            if(keyPairDef.getEgmId().equals(egmId)
                && keyPairDef.getDeviceClass().equals(requestInfo.getDeviceClass())
                && keyPairDef.getDeviceId().equals(requestInfo.getDeviceId())
                && keyPairDef.getKeyPairId().equals(requestInfo.getKeyPairId())
                && keyPairDef.getIdReaderType().equals(requestInfo.getIdReaderType())) {
                if(keyPairDef.getHashType().equals(requestInfo.getHashType())) {
                    if(keyPairDef.isExpired()) {
                        return null;
                    }

                    return keyPairDef;
                }
            }
        }
        return null;
    }

    /**
     * One stored key pair. equals and hashCode use its six identity fields, and makeKey joins the
     * same six into its key string. Key value, expiry, hash type and id reader type have setters,
     * while key is computed once at construction.
     */
    public static class KeyPairDefinition
        extends XmlKeyedDatabaseRecord
        implements Comparable<KeyPairDefinition>,
                   KeyPairRequestInfo
    {
        private static final String ID_READER_TYPE = "id-reader-type";

        /**
         * Width argument given to TextUtil.toHexString for the displayed key value.
         */
        private static final int KEY_VALUE_FIELD_SIZE = 16;

        private final DeviceClass deviceClass;

        private final DeviceId deviceId;

        private final EgmId egmId;

        private G2sHashAlgorithm hashType;

        private IdReaderType idReaderType;

        private final String key;

        private Calendar keyPairExpiry;

        private final G2sKeyPairId keyPairId;

        /**
         * Volatile, and replaced rather than mutated by setKeyValue, which stores a clone.
         */
        private volatile byte[] keyValue;

        /**
         * Copies the identity fields from the request and clones keyValue, so later changes to the
         * caller's array do not affect the record. Expiry is the current time plus expireTimer;
         * for example, 3,600,000 puts it one hour ahead.
         */
        public KeyPairDefinition(EgmId egmId,
                                 KeyPairRequestInfo requestInfo,
                                 byte[] keyValue,
                                 int expireTimer) {
            ValidateUtils.notNull(egmId);
            ValidateUtils.notNull(requestInfo);
            ValidateUtils.notNull(requestInfo.getKeyPairId());
            ValidateUtils.notNull(requestInfo.getHashType());
            ValidateUtils.notNull(requestInfo.getIdReaderType());
            ValidateUtils.notNull(requestInfo.getDeviceClass());
            ValidateUtils.notNull(keyValue);

            this.egmId        = egmId;
            this.keyPairId    = requestInfo.getKeyPairId();
            this.idReaderType = requestInfo.getIdReaderType();
            this.hashType     = requestInfo.getHashType();
            this.deviceClass  = requestInfo.getDeviceClass();
            this.deviceId     = requestInfo.getDeviceId();
            this.keyValue     = CloneUtil.clone(keyValue);
            this.keyPairExpiry = DateUtil.newInstance(DateUtil.getCurrentTimeMillis()+expireTimer);
            this.key           = makeKey();
        }

        /**
         * Parses a stored element, using defaults for missing attributes: device class WAT, device
         * id 1, key pair id 0, reader MAGNETIC_CARD and hash G2S_NONE. key-pair-expiry has no
         * default, so an element without it fails the notNull check.
         */
        KeyPairDefinition(Element root) {
            egmId        = EgmId.getInstance(getAttribute(root,"egm-id",""));
            deviceClass  = DeviceClass.getInstance(getAttribute(root,"device-class",DeviceClass.WAT.getFacet()));
            deviceId     = DeviceId.getInstance(getAttribute(root,"device-id",1));
            keyPairId    = G2sKeyPairId.getInstance(getAttribute(root,"key-pair-id",0L));
            idReaderType = IdReaderType.getInstance(getAttribute(root,ID_READER_TYPE,IdReaderType.MAGNETIC_CARD.getFacet()));
            hashType     = G2sHashAlgorithm.getInstance(getAttribute(root, "hash-type", G2sHashAlgorithm.G2S_NONE.getFacet()));
            keyPairExpiry = getAttribute(root, "key-pair-expiry", (Calendar)null);
            // The key value is stored as hex text and decoded back to bytes; toXML writes it with
            // the matching encoder.
            keyValue      = HexBinaryUtil.decodeHexBinary(getAttribute(root, "key-value", ""));

            ValidateUtils.notNull(egmId);
            ValidateUtils.notNull(keyPairId);
            ValidateUtils.notNull(hashType);
            ValidateUtils.notNull(idReaderType);
            ValidateUtils.notNull(keyPairExpiry);
            ValidateUtils.notNull(keyValue);

            this.key = makeKey();
        }

        /**
         * Orders by hash type, then EGM, key pair id and id reader type.
         */
        @Override
        public int compareTo(KeyPairDefinition kp) {
                int stringCompare = this.getHashType().compareTo(kp.getHashType());
                if (stringCompare != 0) {
                        return stringCompare;
                }
                int x = this.egmId.compareTo(kp.egmId);
                if (x != 0) {
                        return x;
                }

                x = this.keyPairId.compareTo(kp.keyPairId);
                if (x != 0) {
                        return x;
                }

                x = this.idReaderType.compareTo(kp.idReaderType);
                if (x != 0) {
                        return x;
                }

                return this.hashType.compareTo(kp.hashType);
        }

          @Override
        public boolean equals(Object obj) {
            if(obj == null) {
                return false;
            }

            if(obj == this) {
                return true;
            }

            if(!(obj instanceof KeyPairDefinition)) {
                return false;
            }

            KeyPairDefinition keyPair = (KeyPairDefinition)obj;
            // Uses the same identity fields as hashCode.
            if(!deviceClass.equals(keyPair.deviceClass)) {
                return false;
            }
            if(!deviceId.equals(keyPair.deviceId)) {
                return false;
            }
            if(!egmId.equals(keyPair.egmId)) {
                return false;
            }
            if(!keyPairId.equals(keyPair.keyPairId)) {
                return false;
            }
            if(!idReaderType.equals(keyPair.idReaderType)) {
                return false;
            }
            return hashType.equals(keyPair.hashType);
        }

        /**
         * The AnnotationPresentation getters supply named display columns by index, from 0 for
         * EgmId to 7 for Pair Expiry.
         */
        @Override
        @AnnotationPresentation(name="Device Class", columnIndex=1)
        @ClassUtil.InvokedByReflection
        public DeviceClass getDeviceClass() {
            return deviceClass;
        }

        @Override
        @AnnotationPresentation(name="Device ID", columnIndex=2)
        @ClassUtil.InvokedByReflection
        public DeviceId getDeviceId() {
            return deviceId;
        }

        @AnnotationPresentation(name = "EgmId", columnIndex = 0)
        @ClassUtil.InvokedByReflection
        public EgmId getEgmId() {
            return egmId;
        }

        @Override
        @AnnotationPresentation(name = "GSAHashAlgorithm", columnIndex = 5)
        @ClassUtil.InvokedByReflection
        public G2sHashAlgorithm getHashType() {
            return hashType;
        }

        @AnnotationPresentation(name = "Key Value", columnIndex = 4)
        @ClassUtil.InvokedByReflection
        public String getHexKeyValue() {
            return TextUtil.toHexString(keyValue, KEY_VALUE_FIELD_SIZE);
        }

        @Override
        @AnnotationPresentation(name = "IdReaderType", columnIndex = 6)
        @ClassUtil.InvokedByReflection
        public IdReaderType getIdReaderType() {
            return idReaderType;
        }

        public String getKey() {
            return key;
        }

        @AnnotationPresentation(name = "Pair Expiry", columnIndex = 7)
        @ClassUtil.InvokedByReflection
        public Calendar getKeyPairExpiry() {
            return keyPairExpiry;
        }

        @Override
        @AnnotationPresentation(name = "Key Pair Id", columnIndex = 3)
        @ClassUtil.InvokedByReflection
        public G2sKeyPairId getKeyPairId() {
            return keyPairId;
        }

        /**
         * Returns the stored array itself, so changes made by a caller alter this record.
         */
        public byte[] getKeyValue() {
            return keyValue;
        }

          /**
           * Folds the same six fields that equals compares using the 17/37 multiply-add scheme, so
           * equal records produce equal hash codes.
           */
          @Override
        public int hashCode() {
            int hashCode = 17;
            hashCode = hashCode * 37 + egmId.hashCode();
            hashCode = hashCode * 37 + deviceClass.hashCode();
            hashCode = hashCode * 37 + deviceId.hashCode();
            hashCode = hashCode * 37 + keyPairId.hashCode();
            hashCode = hashCode * 37 + idReaderType.hashCode();
            hashCode = hashCode * 37 + hashType.hashCode();
            return hashCode;
        }

          /**
           * Delegates to DateUtil.after with the stored expiry.
           */
          public boolean isExpired() {
            return DateUtil.after(keyPairExpiry);
        }

        public void setHashAlgorithm(G2sHashAlgorithm hashType) {
            this.hashType = hashType;
        }

        public void setIdReaderType(IdReaderType idReaderType) {
            this.idReaderType = idReaderType;
        }

        public void setKeyPairExpiry(Calendar time) {
            this.keyPairExpiry = time;
        }

        public void setKeyValue(byte[] keyValue) {
            this.keyValue = CloneUtil.clone(keyValue);
        }

          @Override
        public String toString() {
            StringBuilder buffer = new StringBuilder();
            buffer.append("KeyPairDefinition( egmId=").append(egmId.toDisplayable());
            buffer.append(", keyPairId=").append(keyPairId.toDisplayable());
            buffer.append(", idReaderType=").append(idReaderType);
            buffer.append(", hashType=").append(hashType.getFacet());
            buffer.append(", keyPairExpiry=").append(DateUtil.formatXML(keyPairExpiry));
            buffer.append(" )");
            return buffer.toString();
        }

        /**
         * Writes one key-pair element whose attribute names match those read by the Element
         * constructor, so a written record parses back into the same fields.
         */
        protected void toXML(XmlContentBuilder.XElement root) {
            XmlContentBuilder.XElement element = root.addElement("key-pair");
            element.addAttribute("egm-id", egmId);
            element.addAttribute("device-class", deviceClass);
            element.addAttribute("device-id", deviceId);
            element.addAttribute("key-pair-id", keyPairId);
            element.addAttribute(ID_READER_TYPE, idReaderType);
            element.addAttribute("hash-type", hashType);
            element.addAttribute("key-pair-expiry", keyPairExpiry);
            element.addAttribute("key-value", HexBinaryUtil.encodeHexBinary(keyValue));
        }

        /**
         * Joins the six identity values with colons in a fixed order: EGM, device class facet,
         * device id, key pair id, reader facet and hash facet.
         */
        private String makeKey() {
            StringBuilder buffer = new StringBuilder();
            buffer.append(egmId.getValue()).append(':');
            buffer.append(deviceClass.getFacet()).append(':');
            buffer.append(deviceId.getValue()).append(':');
            buffer.append(keyPairId.getValue()).append(':');
            buffer.append(idReaderType.getFacet()).append(':');
            buffer.append(hashType.getFacet());
            return buffer.toString();
        }

    }
}

/*
 * Holds one hash algorithm with a key value and a lifespan in milliseconds. It can be built from a
 * hashtype XML element, from an algorithm alone with a random key, or from explicit values. toXml
 * writes the three attributes hash-algorithm, hash-value and hash-lifespan, which are the ones the
 * Element constructor reads, with the key written and read as hex, so a saved entry loads back
 * with the same values. The three annotated getters supply columns 0 to 2 of a presented table.
 */
package com.caldanix.g2s.smarthost.v1.services.keypair;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

import org.w3c.dom.Element;

import uber.core.utils.StringUtil;
import uber.prime.radblue.common.gui.annotations.AnnotationPresentation;
import uber.prime.types.XmlContentBuilder;
import uber.prime.types.enums.TimeFormat;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.CloneUtil;
import uber.prime.utils.DateUtil;
import uber.prime.utils.HexBinaryUtil;
import uber.prime.utils.RandomUtil;
import uber.prime.utils.W3CUtils;

public class KeyPairHashType
{
   private static final int BYTE0  = 0;
   private static final int BYTE1  = 1;
   private static final int BYTE2  = 2;
   private static final int BYTE3  = 3;

   private static final int DEFAULT_EXPIRE_TIMER = 3600000;   // number of MILLISECONDS!!!

   private static final int EIGHT_BITS     = 8;
   private static final int FOUR_BYTE_BUFFER_SIZE  = 4;
   private static final int MASK           = 0xFF;

   private static final int MAX_RANDOM_INT = Short.MAX_VALUE * 2 + 1;  // maximum 16 bit value!!!
   private static final long MAX_RANDOM_LONG = Integer.MAX_VALUE * 2L + 1L;  // maximum 32 bit value!!!

   private static final int RANDOM_STRING_MAX_LENGTH = 16;
   private static final int RANDOM_STRING_MIN_LENGTH = 8;

   private static final int SIXTEEN_BITS   = 16;
   private static final int TWENTY_FOUR_BITS         = 24;
   private static final int TWO_BYTE_BUFFER_SIZE  = 2;

   private final G2sHashAlgorithm hashType;
   private volatile byte[] keyValue;
   private int expireTimer;

   public KeyPairHashType(final Element root)
   {
      // A missing hash-algorithm attribute falls back to the facet of the default algorithm, and a
      // missing hash-lifespan falls back to one hour (3600000 ms).
      this.hashType = G2sHashAlgorithm.getInstance(W3CUtils.getAttribute(root, "hash-algorithm", G2sHashAlgorithm.getDefault().getFacet()));
      String tkeyValue = W3CUtils.getAttribute(root, "hash-value", "");
      this.keyValue = HexBinaryUtil.decodeHexBinary(tkeyValue);
      this.expireTimer = W3CUtils.getAttribute(root, "hash-lifespan", DEFAULT_EXPIRE_TIMER);
   }

   public KeyPairHashType(final G2sHashAlgorithm hashType)
   {
      int value;

      this.hashType = hashType;
      this.expireTimer = DEFAULT_EXPIRE_TIMER;

      // ready to create the actual key value
      switch (hashType.toGsaHashAlgorithm())
      {
         // Each numeric branch fills keyValue with the big-endian bytes of a random number; for
         // CRC16, a value of 0x1234 gives the bytes {0x12, 0x34}.
         case CRC16 :
            value = RandomUtil.nextInt(MAX_RANDOM_INT);
            this.keyValue = new byte[TWO_BYTE_BUFFER_SIZE];
            this.keyValue[BYTE0] = (byte)((value >> EIGHT_BITS) & MASK);
            this.keyValue[BYTE1] = (byte)((value) & MASK);
            break;
         case CRC32 :
            // The long draw is cast to int, which keeps its low 32 bits; 0xA1B2C3D4 then splits
            // into the bytes A1, B2, C3, D4, with the shift by 24 producing the first byte.
            value = (int)RandomUtil.nextLong(MAX_RANDOM_LONG);
            this.keyValue = new byte[FOUR_BYTE_BUFFER_SIZE];
            this.keyValue[BYTE0] = (byte)((value >> TWENTY_FOUR_BITS) & MASK);
            this.keyValue[BYTE1] = (byte)((value >> SIXTEEN_BITS) & MASK);
            this.keyValue[BYTE2] = (byte)((value >> EIGHT_BITS) & MASK);
            this.keyValue[BYTE3] = (byte)((value) & MASK);
            break;
         case NONE :
            // NONE takes an empty key.
            this.keyValue = "".getBytes();
            break;
         default :
            // Any other algorithm gets a random string whose length is bounded by 8 and 16, turned
            // into bytes with the platform default charset.
            final String s = StringUtil.randomString(RANDOM_STRING_MIN_LENGTH, RANDOM_STRING_MAX_LENGTH);
            this.keyValue = s.getBytes();
            break;
      }
   }

   public KeyPairHashType(final G2sHashAlgorithm hashType, final byte[] keyValue, final int expireTimer)
   {
      super();
      this.hashType = hashType;
      this.keyValue = CloneUtil.clone(keyValue);
      this.expireTimer = expireTimer;
   }

   public int getExpireTimer()
   {
      return this.expireTimer;
   }

   @AnnotationPresentation(name = "Hash Algorithm", columnIndex = 0)
   @ClassUtil.InvokedByReflection
   public G2sHashAlgorithm getHashAlgorithm()
   {
      return this.hashType;
   }

   /**
    * Returns the field itself, so a caller that changes the array changes this key; the
    * constructor and setKeyValue instead pass their input through CloneUtil.clone.
    */
   public byte[] getKeyValue()
   {
      return this.keyValue;
   }

   @AnnotationPresentation(name = "Key Value (in Hex)", columnIndex = 1)
   @ClassUtil.InvokedByReflection
   public String getKeyValueInHex()
   {
      return HexBinaryUtil.encodeHexBinary(this.keyValue);
   }

   @AnnotationPresentation(name = "Lifespan (HH:mm:ss)", columnIndex = 2)
   @ClassUtil.InvokedByReflection
   public String getLifespan()
   {
      // expireTimer is in milliseconds, so the default of 3600000 reads as one hour in the
      // HH:mm:ss form.
      return DateUtil.formatMilliseconds(TimeFormat.HH_MM_SS, this.expireTimer);
   }

   public void setExpireTimer(final int expireTimer)
   {
      this.expireTimer = expireTimer;
   }

   public void setKeyValue(final byte[] keyValue)
   {
      this.keyValue = CloneUtil.clone(keyValue);
   }

   public void toXml(final XmlContentBuilder.XElement root)
   {
      final XmlContentBuilder.XElement hashtypeElement = root.addElement("hashtype");
      hashtypeElement.addAttribute("hash-algorithm", getHashAlgorithm().getFacet());
      hashtypeElement.addAttribute("hash-value", getKeyValueInHex());
      hashtypeElement.addAttribute("hash-lifespan", getExpireTimer());
   }
}

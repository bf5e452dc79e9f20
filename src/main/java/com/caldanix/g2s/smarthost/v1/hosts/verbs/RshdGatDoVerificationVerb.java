package com.caldanix.g2s.smarthost.v1.hosts.verbs;

import com.caldanix.g2s.smarthost.v1.hosts.CaldaNixSmartHostDef;
import com.caldanix.g2s.smarthost.v1.hosts.verbs.send.RshdSendCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieScript;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat.MarlieGatDoVerificationVerb;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2SSchemaVersion;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Objects;

import org.w3c.dom.Element;

import uber.prime.junit.extension.AnnotationTestGetters;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HashUtil;
import uber.prime.utils.HexBinaryUtil;
import uber.prime.utils.W3CUtils;

/**
 * Script verb that sends a gat doVerification command to all devices, carrying a list of component
 * verification requests.
 */
public final class RshdGatDoVerificationVerb extends RshdSendCommandVerb {
   public static final String ELEMENT_NAME = "gat-doVerification";
   public static final String ELEMENT_NAME1 = "component";

   /**
    * Holds private copies of each component so later changes to the caller's objects do not reach
    * this verb.
    */
   private final List<G2sGatComponentInboundImpl> components = new ArrayList<>();

   public RshdGatDoVerificationVerb(final boolean ignoreError, final String comment,
                                    final Collection<? extends G2sGatComponentInbound> components,
                                    final boolean ignorePermission) {
      super(ignoreError, comment, ignorePermission);
      for (final G2sGatComponentInbound component : components) {
         this.components.add(new G2sGatComponentInboundImpl(component));
      }
   }

   @ClassUtil.NewInstanceConstructor
   public RshdGatDoVerificationVerb(final Element root) {
      super(ELEMENT_NAME, root);
      // Each child "component" element becomes one component; a root with none gives an empty
      // list.
      for (final Element element : W3CUtils.toElementIterator(root, ELEMENT_NAME1)) {
         this.components.add(new G2sGatComponentInboundImpl(element));
      }
   }

   private RshdGatDoVerificationVerb(final RshdGatDoVerificationVerb verb) {
      super(verb);
      // Copies every component again so the duplicate shares no component objects with the source
      // verb.
      for (final G2sGatComponentInbound component : verb.components) {
         this.components.add(new G2sGatComponentInboundImpl(component));
      }
   }

   @Override
   public RshdScriptComponent duplicate() {
      return new RshdGatDoVerificationVerb(this);
   }

   // Equality compares the components in order, field by field.
   @Override
   public boolean equals(final Object obj) {
      if (obj == null) {
         return false;
      }
      if (obj == this) {
         return true;
      }
      if (!(obj instanceof RshdGatDoVerificationVerb)) {
         return false;
      }
      final RshdGatDoVerificationVerb verb = (RshdGatDoVerificationVerb) obj;
      if (this.components.size() != verb.components.size()) {
         return false;
      }
      for (int i = 0; i < this.components.size(); i++) {
         if (!sameComponent(this.components.get(i), verb.components.get(i))) {
            return false;
         }
      }
      return true;
   }

   private static boolean sameComponent(final G2sGatComponentInbound a, final G2sGatComponentInbound b) {
      return Objects.equals(a.getComponentId(), b.getComponentId())
             && Objects.equals(a.getAlgorithmType(), b.getAlgorithmType())
             && Objects.equals(a.getSeed(), b.getSeed())
             && Objects.equals(a.getSalt(), b.getSalt())
             && a.getStartOffset() == b.getStartOffset() && a.getEndOffset() == b.getEndOffset();
   }

   @ClassUtil.InvokedByReflection
   public Collection<? extends G2sGatComponentInbound> getComponents() {
      return this.components;
   }

   @Override
   public int hashCode() {
      int retval = 17;

      // Hashes only the component count, which stays consistent with equals so equal verbs get equal hashes.
      retval = (retval * 37) + HashUtil.calculate(this.components.size());

      return retval;
   }

   @Override
   public String toDisplayable() {
      // An empty list shows just "Do Verification"; three components show "Do Verification [3
      // component(s)]".
      return this.components.isEmpty() ? "Do Verification" : "Do Verification [" + this.components.size() + " component(s)]";
   }

   @Override
   public void toScript(final CaldaNixSmartHostDef.HostScript hostScript, final MarlieScript script,
                        final G2SSchemaVersion schemaVersion, final boolean verbose)
                                                                                    throws Exception {
      // Always targets every device rather than a single device id.
      final MarlieGatDoVerificationVerb verb =
                                             new MarlieGatDoVerificationVerb(getSerialNumber(),
                                                                             DeviceId.ALL_DEVICES,
                                                                             isIgnoreError(),
                                                                             isIgnorePermission(),
                                                                             this.components);
      verb.setComment(getComment());
      script.add(verb);
   }

   @Override
   public void toXml(final XmlContentBuilder.XElement root) {
      final XmlContentBuilder.XElement coh = root.addElement(ELEMENT_NAME);
      addComponentAttributes(coh);
      addCommandAttributes(coh);
      for (final G2sGatComponentInboundImpl component : this.components) {
         component.toXml(coh);
      }
   }

   @AnnotationTestGetters(ignoreGetters = { "getSerialNumber" })
   public class G2sGatComponentInboundImpl implements G2sGatComponentInbound {
      private final G2sHashAlgorithm algorithmType;
      private final String componentId;
      private final long endOffset;

      private final G2sSalt salt;
      private final String seed;
      private final int serialNumber;
      private final long startOffset;

      G2sGatComponentInboundImpl(final Element root) {
         // A missing attribute falls back to these defaults: id "RBG_deprecated", algorithm
         // G2S_CRC16, empty seed and salt, offsets 0.
         this.componentId = W3CUtils.getAttribute(root, "component-id", "RBG_deprecated");
         this.algorithmType = G2sHashAlgorithm.getInstance(W3CUtils.getAttribute(root, "algorithm-type", "G2S_CRC16"));
         this.seed = W3CUtils.getAttribute(root, "seed", "");
         this.salt = new G2sSalt(W3CUtils.getAttribute(root, "salt", new byte[0]));
         this.startOffset = W3CUtils.getAttribute(root, "start-offset", 0L);
         this.endOffset = W3CUtils.getAttribute(root, "end-offset", 0L);
         this.serialNumber = 0;
      }

      G2sGatComponentInboundImpl(final G2sGatComponentInbound component) {
         this.algorithmType = component.getAlgorithmType();
         this.componentId = component.getComponentId();
         this.endOffset = component.getEndOffset();
         this.salt = component.getSalt();
         this.seed = component.getSeed();
         this.startOffset = component.getStartOffset();
         this.serialNumber = 0;
      }

      @Override
      @ClassUtil.InvokedByReflection
      public G2sHashAlgorithm getAlgorithmType() {
         return this.algorithmType;
      }

      @Override
      @ClassUtil.InvokedByReflection
      public String getComponentId() {
         return this.componentId;
      }

      @Override
      @ClassUtil.InvokedByReflection
      public long getEndOffset() {
         return this.endOffset;
      }

      @Override
      @ClassUtil.InvokedByReflection
      public G2sSalt getSalt() {
         return this.salt;
      }

      @Override
      @ClassUtil.InvokedByReflection
      public String getSeed() {
         return this.seed;
      }

      public int getSerialNumber() {
         return this.serialNumber;
      }

      @Override
      @ClassUtil.InvokedByReflection
      public long getStartOffset() {
         return this.startOffset;
      }

      void toXml(final XmlContentBuilder.XElement xelement) {
         final XmlContentBuilder.XElement element = xelement.addElement(ELEMENT_NAME1);
         element.addAttribute("component-id", this.componentId);
         element.addAttribute("algorithm-type", this.algorithmType);
         // Seed and offsets pass their defaults, so values equal to "" or 0 are left for the
         // builder to handle.
         element.addAttribute("seed", this.seed, "");
         // The salt is always written, as hex text of its bytes.
         element.addAttribute("salt", HexBinaryUtil.encodeHexBinary(this.salt.getBytes()));
         element.addAttribute("start-offset", this.startOffset, 0L);
         element.addAttribute("end-offset", this.endOffset, 0L);
      }
   }
}

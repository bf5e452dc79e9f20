/*
 * Defines a script verb that sends gat.doVerification to a GAT device with a list of components to
 * verify, each holding an id, a hash algorithm, a seed, a salt and start and end offsets. Every
 * constructor stores the components as instances of the private inner class, whether they come
 * from other component objects, from one set of loose values or from script XML. toXML writes each
 * component as a child element that the XML constructor can read. validate stops an empty list
 * from being sent, and makeCommand draws a verification id from a named sequence each time it
 * builds the command. equals and hashCode compare components in order, using only their id and
 * algorithm.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.gat;

import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineContext;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.MarlieEngineResult;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieCommandVerbInfo;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieG2sCommandVerb;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.MarlieSendCommandVerbSkeleton;
import com.caldanix.g2s.smarthost.v1.scripting.marlie.verbs.send.Attributes;
import com.caldanix.g2s.smarthost.v1.services.sequencegenerator.SequenceGenerator;
import com.caldanix.gsa.g2s.commands.AbstractG2SCommand;
import com.caldanix.gsa.g2s.commands.gat.GatDoVerification;
import com.caldanix.gsa.g2s.core.types.DeviceId;
import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;
import com.caldanix.gsa.g2s.core.types.G2sSalt;
import com.caldanix.gsa.g2s.datamodel.bindings.gat.G2sGatComponentInbound;
import com.caldanix.gsa.g2s.devices.GATDevice;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.ClassUtil;
import uber.prime.utils.HexBinaryUtil;
import uber.prime.utils.W3CUtils;

public class MarlieGatDoVerificationVerb
    extends    MarlieSendCommandVerbSkeleton<GATDevice>
    implements MarlieG2sCommandVerb, MarlieCommandVerbInfo
    {
    public static final String ELEMENT_NAME = "gat-doVerification";


    /**
     * Holds only inner-class instances, whatever type was passed in, so equals, hashCode and toXml
     * always follow this file's rules.
     */
    private final List<G2sGatComponentInboundImpl> components;


    /**
     * Copies each incoming component field by field into the inner class; passing a null
     * collection throws NullPointerException from the for-each loop.
     */
    public MarlieGatDoVerificationVerb(final long serialNumber,
                                       final DeviceId deviceId, final boolean ignoreError,
                                       final boolean ignorePermission,
                                       final Collection<? extends G2sGatComponentInbound> components)
        {
        super(serialNumber, "gat.doVerification", GATDevice.class, deviceId, ignoreError,
              ignorePermission);

        this.components = new ArrayList<>();

        for (final G2sGatComponentInbound component : components)
            {
            this.components.add(new G2sGatComponentInboundImpl(component));
            }
        }


    /**
     * @deprecated Components represent a list, not individual variables.
     */
    @Deprecated
    public MarlieGatDoVerificationVerb(final long serialNumber,
                                       final DeviceId deviceId, final boolean ignoreError,
                                       final String componentId, final G2sHashAlgorithm algorithmType,
                                       final String seed, final G2sSalt salt,
                                       final long startOffset, final long endOffset)
        {
        // Wraps the loose values as a single-element list; this constructor passes no
        // ignorePermission flag to super, unlike the other two.
        super(serialNumber, "gat.doVerification", GATDevice.class, deviceId, ignoreError);

        this.components = new ArrayList<>();

        this.components.add(new G2sGatComponentInboundImpl(componentId, algorithmType, seed, salt,
                                                          startOffset, endOffset));
        }


    @ClassUtil.NewInstanceConstructor
    public MarlieGatDoVerificationVerb(final MarlieEngineContext.MarlieMode mode, final Element root)
        {
        super("gat.doVerification", GATDevice.class, mode, root);

        this.components = new ArrayList<>();

        // Each child "component" element becomes one component; a verb element without any
        // describes a single component in its own attributes.
        for (final Element element : W3CUtils.toElementIterator(root, "component"))
            {
            this.components.add(new G2sGatComponentInboundImpl(element));
            }

        // This fallback means XML parsing always yields at least one component, so an empty list
        // can only come from the collection constructor.
        if (this.components.isEmpty())
            {
            this.components.add(new G2sGatComponentInboundImpl(root));
            }
        }


    @Override
    public boolean equals(final Object obj)
        {
        if (obj == null)
            {
            return false;
            }
        if (obj == this)
            {
            return true;
            }
        if (!(obj instanceof MarlieGatDoVerificationVerb))
            {
            return false;
            }

        final MarlieGatDoVerificationVerb verb = (MarlieGatDoVerificationVerb)obj;

        if (this.components.size() != verb.components.size())
            {
            return false;
            }

        // Compares the components pairwise by position, so the same components in a different
        // order make the two verbs unequal.
        for (int i = 0 ; i < this.components.size() ; i++)
            {
            final G2sGatComponentInboundImpl component1 = this.components.get(i);
            final G2sGatComponentInboundImpl component2 = verb.components.get(i);
            if (!component1.equals(component2))
                {
                return false;
                }
            }

        return true;
        }


    /**
     * @deprecated Components represent a list, not individual variables.
     */
    @Deprecated
    public G2sHashAlgorithm getAlgorithmType()
        {
        // Returns a fixed value whatever the components hold; per-component values are read
        // through getComponents.
        return null;
        }


    @Override
    public Attributes getAttributes()
        {
        return super.getAttributes();
        }


    /**
     * @deprecated Components represent a list, not individual variables.
     */
    @Deprecated
    public String getComponentId()
        {
        return null;
        }


    /**
     * Returns the internal list itself; the wildcard type stops callers from adding elements
     * through it, but a remove made through it still changes this verb.
     */
    public Collection<? extends G2sGatComponentInbound> getComponents()
        {
        return (this.components);
        }


    /**
     * @deprecated Components represent a list, not individual variables.
     */
    @Deprecated
    public long getEndOffset()
        {
        return 0;
        }


    /**
     * @deprecated Components represent a list, not individual variables.
     */
    @Deprecated
    public G2sSalt getSalt()
        {
        return null;
        }


    /**
     * @deprecated Components represent a list, not individual variables.
     */
    @Deprecated
    public String getSeed()
        {
        return null;
        }


    /**
     * @deprecated Components represent a list, not individual variables.
     */
    @Deprecated
    public long getStartOffset()
        {
        return 0;
        }


    @Override
    public int hashCode()
        {
        int retval = 17;

        // Folds each component's hash, which covers only its id and algorithm, in list order; an
        // empty list hashes to 17.
        for (final G2sGatComponentInboundImpl component : this.components)
            {
            retval = retval * 37 + component.hashCode();
            }

        return retval;
        }


    @Override
    public String toNaturalString()
        {
        // With two components this yields "gat.doVerification: 2 components".
        return "gat.doVerification: " + this.components.size() + " components";
        }


    @Override
    public String toString()
        {
        return "GatDoVerificationVerb( " + super.toString() + ", comment=" + this.getComment() +
               ", components=" + this.components.size() + " )";
        }


    @Override
    public void toXML(final XmlContentBuilder.XElement root)
        {
        final XmlContentBuilder.XElement xelement = root.addElement(ELEMENT_NAME);

        // Every component writes its attributes onto its own "component" child element.
        for (final G2sGatComponentInboundImpl component : this.components)
            {
            component.toXml(xelement.addElement("component"));
            }

        // Here the extra elements are added after the component children, whereas the gamePlay
        // verb adds them before its attributes.
        this.addExtraElements(xelement);
        }


    @Override
    protected AbstractG2SCommand makeCommand(final MarlieEngineContext context,
                                             final GATDevice device)
        {
        // The verification id is not stored in the verb; a new one is taken from the
        // "verificationId" sequence each time a command is built, so it plays no part in equality.
        final long verificationId = SequenceGenerator.getNextSequenceNumberAsLong("verificationId");
        return new GatDoVerification(device, verificationId,
                                                          this.components);
        }


    @Override
    protected MarlieEngineResult validate(final MarlieEngineContext context)
        {
        // An empty list logs a warning and returns a result of 0 instead of running the base
        // validation, so no command is sent.
        if (this.components.isEmpty())
            {
            context.warnf("There is no Components.  The %s command will not be sent.", "gat.doVerification");
            return new MarlieEngineResult(0);
            }
        else
            {
            return super.validate(context);
            }
        }


    /**
     * Holds one component's six values in final fields; the verb keeps these copies instead of the
     * caller's objects.
     */
    private class G2sGatComponentInboundImpl
        implements G2sGatComponentInbound
        {
        private final G2sHashAlgorithm algorithmType;
        private final String           componentId;
        private final long             endOffset;
        private final G2sSalt          salt;
        private final String           seed;
        private final long             startOffset;


        G2sGatComponentInboundImpl(final Element root)
            {
            // Each attribute has a default, so the verb element itself can act as a single
            // component when it has no component children.
            this.componentId = W3CUtils.getAttribute(root, "component-id", "RBG_deprecated");
            this.algorithmType = G2sHashAlgorithm.getInstance(W3CUtils.getAttribute(root, "algorithm-type", "G2S_CRC16"));
            this.seed = W3CUtils.getAttribute(root, "seed", "");

            // The salt is read through getAttribute's byte-array overload and wrapped in a new
            // G2sSalt.
            this.salt = new G2sSalt(W3CUtils.getAttribute(root, "salt", new byte[] {}));

            this.startOffset = W3CUtils.getAttribute(root, "start-offset", 0L);
            this.endOffset = W3CUtils.getAttribute(root, "end-offset", 0L);
            }


        /**
         * Copies the values out of any G2sGatComponentInbound; the G2sSalt that getSalt returns is
         * stored as it is, not rebuilt.
         */
        G2sGatComponentInboundImpl(final G2sGatComponentInbound component)
            {
            this.componentId = component.getComponentId();
            this.algorithmType = component.getAlgorithmType();
            this.seed = component.getSeed();
            this.salt = component.getSalt();
            this.startOffset = component.getStartOffset();
            this.endOffset = component.getEndOffset();
            }


        G2sGatComponentInboundImpl(final String componentId, final G2sHashAlgorithm algorithmType,
                                   final String seed, final G2sSalt salt,
                                   final long startOffset, final long endOffset)
            {
            this.componentId = componentId;
            this.algorithmType = algorithmType;
            this.seed = seed;
            this.salt = salt;
            this.startOffset = startOffset;
            this.endOffset = endOffset;
            }


        public boolean equals(final Object obj)
            {
            if (obj == null)
                {
                return false;
                }
            if (obj == this)
                {
                return true;
                }
            if (!(obj instanceof G2sGatComponentInboundImpl))
                {
                return false;
                }

            final G2sGatComponentInboundImpl component = (G2sGatComponentInboundImpl)obj;

            // Equality covers only the component id and the algorithm, both of which must be
            // non-null; seed, salt and offsets play no part, and hashCode uses the same two fields
            // so that it agrees with equals.
            if (!this.componentId.equals(component.componentId))
                {
                return false;
                }
            if (!this.algorithmType.equals(component.algorithmType))
                {
                return false;
                }

            return true;
            }


        public G2sHashAlgorithm getAlgorithmType()
            {
            return this.algorithmType;
            }


        public String getComponentId()
            {
            return this.componentId;
            }


        public long getEndOffset()
            {
            return this.endOffset;
            }


        public G2sSalt getSalt()
            {
            return this.salt;
            }


        public String getSeed()
            {
            return this.seed;
            }


        public int getSerialNumber()
            {
            return 0;
            }


        public long getStartOffset()
            {
            return this.startOffset;
            }


        public int hashCode()
            {
            int retval = 17;

            retval = retval * 37 + this.componentId.hashCode();
            retval = retval * 37 + this.algorithmType.hashCode();

            return retval;
            }


        void toXml(final XmlContentBuilder.XElement xelement)
            {
            xelement.addAttribute("component-id", this.componentId);
            xelement.addAttribute("algorithm-type", this.algorithmType);
            // Seed and offsets are written with the same defaults the XML constructor applies when
            // reading them.
            xelement.addAttribute("seed", this.seed, "");
            // The salt must be non-null here, because getBytes is called on it directly; its bytes
            // are written hex-encoded.
            xelement.addAttribute("salt", HexBinaryUtil.encodeHexBinary(this.salt.getBytes()));
            xelement.addAttribute("start-offset", this.startOffset, 0L);
            xelement.addAttribute("end-offset", this.endOffset, 0L);
            }
        }
    }

package com.caldanix.gsa.g2s.core.types;

import org.w3c.dom.Element;

import uber.prime.utils.jaxb.JaxbElement;
import uber.prime.utils.jaxb.JaxbElementObjectAnnotation;
import uber.prime.utils.xml.XmlUnmarshaller;

/**
 * Base of a file read and written by annotation (JAXBUtil / XmlUnmarshaller) that carries its metadata as a
 * {@code <metadata>} child element with attributes.
 */
public abstract class GenericMetadataSkeleton2 {

    /** The metadata of an annotation-mapped file. */
    @JaxbElement(name = "metadata")
    public static final class Metadata extends GenericMetadataSkeleton {

        Metadata() {
            super();
        }
    }

    @JaxbElementObjectAnnotation(name = "metadata", type = Metadata.class)
    private Metadata metadata;

    /** A new file with empty metadata. */
    protected GenericMetadataSkeleton2() {
        this.metadata = new Metadata();
    }

    /** A file read from its root element: the annotated fields of this object and its subclass are filled. */
    protected GenericMetadataSkeleton2(final Element root) {
        // The unmarshaller runs inside this constructor, before the subclass's own constructor and
        // field initializers. An annotated subclass field with an initializer would therefore
        // replace the value just read.
        new XmlUnmarshaller().unmarshall(this, root);
        // A root without a metadata element still gets empty metadata. Both constructors set the
        // field, so getMetadata never returns null.
        if (this.metadata == null) {
            this.metadata = new Metadata();
        }
    }

    public Metadata getMetadata() {
        return this.metadata;
    }
}

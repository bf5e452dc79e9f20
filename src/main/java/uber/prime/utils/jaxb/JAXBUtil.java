package uber.prime.utils.jaxb;

import java.io.StringWriter;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Collection;
import java.util.Comparator;
import java.util.List;

import javax.xml.bind.JAXBContext;
import javax.xml.bind.JAXBException;
import javax.xml.bind.Marshaller;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.validation.Schema;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.utils.DateUtil;
import uber.prime.utils.UberOptional;
import uber.prime.utils.W3CUtils;
import uber.prime.utils.XSDSchemaUtil;
import uber.prime.utils.xml.XmlUnmarshaller;

/**
 * Reads and writes objects as XML. Classes carrying javax.xml.bind's @XmlRootElement go through JAXB; the
 * others are mapped by the uber.prime.utils.jaxb annotations ({@link JaxbElement},
 * {@link JaxbElementAttributeAnnotation}, {@link JaxbListAnnotation}, ...): an object is read through its
 * (Element) constructor, or its no-argument constructor and {@link XmlUnmarshaller}.
 */
public final class JAXBUtil {

    private JAXBUtil() {
    }

    /** Thrown when an object cannot be written. */
    public static class JAXBUtilsMarshallException extends Exception {
        private static final long serialVersionUID = 1L;

        public JAXBUtilsMarshallException(final String message, final Throwable cause) {
            super(message, cause);
        }
    }

    /** Thrown when XML cannot be read into an object; holds the validation errors, if any. */
    public static class JAXBUtilsUnmarshallException extends Exception {
        private static final long serialVersionUID = 1L;
        private final List<Exception> errors;

        public JAXBUtilsUnmarshallException(final String message, final Throwable cause,
                final Collection<? extends Exception> errors) {
            super(message, cause);
            this.errors = errors == null ? new ArrayList<>() : new ArrayList<>(errors);
        }

        public List<Exception> getErrors() {
            return new ArrayList<>(errors);
        }
    }

    // ------------------------------------------------------------------ reading

    public static <T> T unmarshall(final Class<T> type, final XmlContent content) throws JAXBUtilsUnmarshallException {
        try {
            // Parse failures carry no validation errors.
            return unmarshall(type, W3CUtils.parse(content));
        } catch (W3CUtils.W3CUtilsException e) {
            throw new JAXBUtilsUnmarshallException("Cannot parse XML for " + type.getSimpleName() + ": "
                    + e.getMessage(), e, null);
        }
    }

    public static <T> T unmarshall(final Class<T> type, final Document document) throws JAXBUtilsUnmarshallException {
        return unmarshall(type, document, false, null);
    }

    /** Reads the document into an object of the type, first validating it against the schema when asked. */
    public static <T> T unmarshall(final Class<T> type, final Document document, final boolean validate,
            final Schema schema) throws JAXBUtilsUnmarshallException {
        final Element root = document.getDocumentElement();
        // Validation runs only when validate is true and a schema is given. Passing validate with
        // a null schema skips it without notice.
        if (validate && schema != null) {
            try {
                // A plain Schema is wrapped under the name "schema", which then appears in the
                // error message.
                final XSDSchemaUtil.UberSchema uberSchema = schema instanceof XSDSchemaUtil.UberSchema
                        ? (XSDSchemaUtil.UberSchema) schema : new XSDSchemaUtil.UberSchema("schema", schema);
                uberSchema.validateDocument(document, type.getSimpleName());
            } catch (XSDSchemaUtil.RBGMessageValidationException e) {
                throw new JAXBUtilsUnmarshallException(e.getMessage(), e, e.getErrors());
            }
        }
        if (type.isAnnotationPresent(XmlRootElement.class)) {
            try {
                // A new JAXBContext is built on every call. Runtime failures are wrapped as well
                // as JAXBException.
                return JAXBContext.newInstance(type).createUnmarshaller().unmarshal(document, type).getValue();
            } catch (JAXBException | RuntimeException e) {
                throw new JAXBUtilsUnmarshallException("Cannot read " + type.getSimpleName() + ": " + e, e, null);
            }
        }
        final JaxbElement element = type.getAnnotation(JaxbElement.class);
        // The local name is null when the document was parsed without namespace awareness. The
        // node name then keeps any prefix, so "ns:Order" would not match a @JaxbElement name of
        // "Order".
        final String rootName = root.getLocalName() == null ? root.getNodeName() : root.getLocalName();
        // Without @JaxbElement the root name is not checked.
        if (element != null && !element.name().equals(rootName)) {
            throw new JAXBUtilsUnmarshallException("Expected element <" + element.name() + "> but found <"
                    + rootName + ">", null, null);
        }
        try {
            return XmlUnmarshaller.newObject(type, root);
        } catch (IllegalArgumentException e) {
            // The underlying cause is reported when there is one, rather than its
            // IllegalArgumentException wrapper.
            throw new JAXBUtilsUnmarshallException(e.getMessage(), e.getCause() == null ? e : e.getCause(), null);
        }
    }

    // ------------------------------------------------------------------ writing

    /** Writes the object as XML. */
    public static XmlContent marshall(final Object o) throws JAXBUtilsMarshallException {
        // o must not be null; getClass throws NullPointerException otherwise.
        if (o.getClass().isAnnotationPresent(XmlRootElement.class)) {
            try {
                final Marshaller m = JAXBContext.newInstance(o.getClass()).createMarshaller();
                m.setProperty(Marshaller.JAXB_FORMATTED_OUTPUT, Boolean.TRUE);
                final StringWriter writer = new StringWriter();
                m.marshal(o, writer);
                return new XmlContent(writer.toString());
            } catch (JAXBException e) {
                throw new JAXBUtilsMarshallException("Cannot write " + o.getClass().getSimpleName() + ": " + e, e);
            }
        }
        try {
            final Document document = W3CUtils.newDocument();
            document.appendChild(toElement(document, o));
            return new XmlContent(W3CUtils.toString(document, true, false));
        } catch (W3CUtils.W3CUtilsException | ReflectiveOperationException | RuntimeException e) {
            throw new JAXBUtilsMarshallException("Cannot write " + o.getClass().getSimpleName() + ": " + e, e);
        }
    }

    private static Element toElement(final Document document, final Object o) throws ReflectiveOperationException {
        final Element element = document.createElement(XmlUnmarshaller.elementName(o.getClass()));
        final List<Class<?>> hierarchy = new ArrayList<>();
        // Superclasses come first, so inherited attributes and child elements are written before
        // the subclass's. Object itself is left out.
        for (Class<?> c = o.getClass(); c != null && c != Object.class; c = c.getSuperclass()) {
            hierarchy.add(0, c);
        }
        final List<Field> lists = new ArrayList<>();
        for (Class<?> c : hierarchy) {
            for (Field field : c.getDeclaredFields()) {
                // Static and @JaxbTransient fields are never written.
                if (Modifier.isStatic(field.getModifiers()) || field.isAnnotationPresent(JaxbTransient.class)) {
                    continue;
                }
                field.setAccessible(true);
                final JaxbElementAttributeAnnotation a = field.getAnnotation(JaxbElementAttributeAnnotation.class);
                final JaxbElementObjectAnnotation child = field.getAnnotation(JaxbElementObjectAnnotation.class);
                // A field carrying both annotations is written as an attribute. Fields with none
                // of the three annotations are not written.
                if (a != null) {
                    final String text = toText(field.get(o), a.encoding());
                    // A null field, or an empty UberOptional, omits the attribute.
                    if (text != null) {
                        element.setAttribute(a.name().isEmpty() ? field.getName() : a.name(), text);
                    }
                } else if (child != null) {
                    final Object value = field.get(o);
                    if (value != null) {
                        // Single child elements are appended in field order as they are met. All
                        // lists follow after them, whatever their declared position.
                        element.appendChild(toElement(document, value));
                    }
                } else if (field.isAnnotationPresent(JaxbListAnnotation.class)) {
                    lists.add(field);
                }
            }
        }
        // The sort is stable: lists with equal ordinals keep declaration order. Reflection does
        // not guarantee that order, so give distinct ordinals when the order matters.
        lists.sort(Comparator.comparingInt(f -> f.getAnnotation(JaxbListAnnotation.class).ordinal()));
        for (Field field : lists) {
            final Object value = field.get(o);
            // A null or non-Collection value writes nothing, and null items are skipped.
            if (value instanceof Collection) {
                for (Object item : (Collection<?>) value) {
                    if (item != null) {
                        element.appendChild(toElement(document, item));
                    }
                }
            }
        }
        return element;
    }

    private static String toText(final Object value, final JaxbEncoding encoding) throws ReflectiveOperationException {
        Object v = value;
        if (v instanceof UberOptional) {
            // An empty UberOptional counts as null, and the present value is converted like any
            // other.
            v = ((UberOptional<?>) v).isPresent() ? ((UberOptional<?>) v).get() : null;
        }
        if (v == null) {
            return null;
        }
        if (v instanceof byte[]) {
            // byte[] is always Base64, whatever the encoding says. Encoding only affects byte[]
            // returned by a getter below.
            return Base64.getEncoder().encodeToString((byte[]) v);
        }
        if (v instanceof JaxbEnum) {
            return ((JaxbEnum) v).value();
        }
        if (v instanceof Calendar) {
            return DateUtil.formatXML((Calendar) v);
        }
        if (v instanceof String || v instanceof Number || v instanceof Boolean) {
            // Uses plain toString, e.g. a Double 1e10 is written as "1.0E10".
            return v.toString();
        }
        // getFacet wins over getValue. getMethod finds only public methods, inherited ones
        // included. A void getter is passed over.
        for (String getter : new String[] { "getFacet", "getValue" }) {
            try {
                final Method m = v.getClass().getMethod(getter);
                if (m.getReturnType() != Void.TYPE) {
                    final Object result = m.invoke(v);
                    if (result instanceof byte[] && encoding == JaxbEncoding.BASE64) {
                        return Base64.getEncoder().encodeToString((byte[]) result);
                    }
                    return String.valueOf(result);
                }
            } catch (NoSuchMethodException e) {
                // try the next getter
            }
        }
        // An enum that does not implement JaxbEnum is written by name(), ignoring any toString
        // override.
        return v instanceof Enum ? ((Enum<?>) v).name() : v.toString();
    }
}

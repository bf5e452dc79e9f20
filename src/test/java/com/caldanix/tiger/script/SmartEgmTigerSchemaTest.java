package com.caldanix.tiger.script;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.caldanix.g2s.egm_data_model.schemas.v1_0.DataModelSnapshotType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.RepeatType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.SnippetJavaSnippetType;
import com.caldanix.g2s.egm_data_model.schemas.v1_0.Tiger;
import com.caldanix.tiger.core.schemas.v1_0.FailType;
import com.caldanix.tiger.core.schemas.v1_0.LogLevelType;
import com.caldanix.tiger.core.schemas.v1_0.LogType;
import com.caldanix.tiger.core.schemas.v1_0.MetaDataType;
import com.caldanix.tiger.core.schemas.v1_0.ParameterDataType;
import com.caldanix.tiger.core.schemas.v1_0.PauseType;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.stream.Collectors;

import javax.xml.XMLConstants;
import javax.xml.bind.JAXBContext;
import javax.xml.bind.UnmarshalException;
import javax.xml.bind.Unmarshaller;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.validation.SchemaFactory;

import org.junit.jupiter.api.Test;
import org.w3c.dom.Document;
import org.xml.sax.InputSource;

/**
 * SmartEGMTigerScript.xsd accepts a script as the engine reads it (after the filter has added the location
 * attributes to every element) and binds it to the script's JAXB types; an attribute the language lacks is refused.
 */
class SmartEgmTigerSchemaTest {

    // The filter finds the core prefix only in a double-quoted declaration.
    private static final String HEAD = "<tiger:tiger xmlns:tiger=\"http://www.caldanix.com/g2s/egm-data-model/schemas/v1.0.0/\""
            + " xmlns:core=\"http://www.caldanix.com/tiger/core/schemas/v1.0.0/\">";

    @Test
    void scriptBindsToItsVerbTypes() throws Exception {
        final Tiger tiger = read(HEAD
                + "<core:metadata><core:name>Sample</core:name><core:transport>standard</core:transport></core:metadata>"
                + "<core:parameters><core:stringParameter core:name='who' core:default-value='player'/>"
                + "<core:integerParameter core:name='count' core:default-value='3'/></core:parameters>"
                + "<core:log core:level='WARN'>hello</core:log>"
                + "<core:pause core:duration='[10,20]'/>"
                + "<tiger:repeat tiger:iterations='2'><tiger:Human.insertNote tiger:denom-id='100000'/></tiger:repeat>"
                + "<tiger:DataModel.snapshot tiger:name='snap'/>"
                + "<tiger:Snippet.java tiger:classname='x.Y'><tiger:parameters>"
                + "<tiger:parameter tiger:name='a' tiger:value='b'/></tiger:parameters></tiger:Snippet.java>"
                + "<core:fail core:message='done'/></tiger:tiger>");

        // The list keeps document order, so this checks both the JAXB type each verb binds to and
        // its position.
        final List<Class<?>> types = tiger.getConfigOrLogOrMetadata().stream().map(Object::getClass)
                .collect(Collectors.toList());
        assertEquals(List.of(MetaDataType.class, ParameterDataType.class, LogType.class, PauseType.class,
                RepeatType.class, DataModelSnapshotType.class, SnippetJavaSnippetType.class, FailType.class), types);
        assertEquals(LogLevelType.WARN, ((LogType) tiger.getConfigOrLogOrMetadata().get(2)).getLevel());
        // read() puts every tag on its own line, and the pause is the 11th. The lines run: root,
        // metadata, name, transport, /metadata, parameters, two parameters, /parameters, log,
        // pause.
        assertEquals(11, ((PauseType) tiger.getConfigOrLogOrMetadata().get(3)).getLineNumber());
        assertEquals("b", ((SnippetJavaSnippetType) tiger.getConfigOrLogOrMetadata().get(6)).getParameters()
                .getParameter().get(0).getValue());
    }

    @Test
    void cdataTextIsReadUnchanged() throws Exception {
        // A ']' followed later by '>' does not end the CDATA section, so the tag-like text after it gets no attributes.
        final String text = "a[0] = b[1] > 2 ? \"<core:x y>\" : \"\"";
        // read() turns "><" into ">\n<", so a newline lands between <core:log> and the CDATA
        // start. That is why the value is trimmed.
        final Tiger tiger = read(HEAD + "<core:log><![CDATA[" + text + "]]></core:log></tiger:tiger>");
        assertEquals(text, ((LogType) tiger.getConfigOrLogOrMetadata().get(0)).getValue().trim());
    }

    @Test
    void unknownAttributeIsRefused() {
        // core:length is not a pause attribute. Schema validation during unmarshal raises it as an
        // UnmarshalException.
        assertThrows(UnmarshalException.class,
                () -> read(HEAD + "<core:pause core:length='5'/></tiger:tiger>"));
    }

    private static Tiger read(final String script) throws Exception {
        final DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        // Namespace awareness lets the prefixed names resolve to the namespaces the schema and
        // JAXB types match on.
        factory.setNamespaceAware(true);
        // The script goes through TigerScriptFilterInputStream, as the engine reads it, so
        // validation sees the location attributes the filter adds. One tag per line gives each
        // element its own line number.
        final Document document = factory.newDocumentBuilder().parse(new InputSource(new InputStreamReader(
                new TigerScriptFilterInputStream(new ByteArrayInputStream(script.replace("><", ">\n<")
                        .getBytes(StandardCharsets.UTF_8)), "test.xml"))));
        final Unmarshaller unmarshaller = JAXBContext.newInstance(Tiger.class).createUnmarshaller();
        // With a schema set, unmarshal validates against SmartEGMTigerScript.xsd from the test
        // class path.
        unmarshaller.setSchema(SchemaFactory.newInstance(XMLConstants.W3C_XML_SCHEMA_NS_URI)
                .newSchema(SmartEgmTigerSchemaTest.class.getResource("/SmartEGMTigerScript.xsd")));
        return (Tiger) unmarshaller.unmarshal(document);
    }
}

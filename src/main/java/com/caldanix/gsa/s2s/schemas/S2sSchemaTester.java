/*
 * Validates XML files against a single XSD schema file. The constructor compiles the schema once
 * into one Validator, building the factory with a resource resolver rooted at the schema file's
 * directory. Each execute call reuses that validator with a fresh recording error handler and
 * throws the first recorded error as an UberException. Since one validator and its handler slot
 * are shared, execute calls on one instance should not overlap.
 */
package com.caldanix.gsa.s2s.schemas;

import java.io.File;
import java.io.FileInputStream;

import javax.xml.transform.Source;
import javax.xml.transform.stream.StreamSource;
import javax.xml.validation.Schema;
import javax.xml.validation.Validator;

import uber.prime.exceptions.UberException;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.SAXUtil;
import uber.prime.utils.ValidateUtils;
import uber.prime.utils.XSDSchemaUtil;

public class S2sSchemaTester
{
    private final String schemaFile;
    private Validator validator;

    public S2sSchemaTester(final String schemaFile) throws Exception
    {
        ValidateUtils.notNull(schemaFile);
        this.schemaFile = schemaFile;
        // Must run after schemaFile is assigned; a directory or unreadable schema path makes
        // construction itself fail.
        initiailze();
    }

    public void execute(final String xmlFile) throws Exception
    {
        Source source = new StreamSource(new File(xmlFile));

        //
        // Only the first recorded error is reported.
        //
        SAXUtil.SaxRecordingErrorHandler errorHandler = new SAXUtil.SaxRecordingErrorHandler();
        // A new handler per call keeps errors from an earlier file out of this file's result.
        validator.setErrorHandler(errorHandler);
        validator.validate(source);
        if (!errorHandler.isEmpty()) {
            throw new UberException(CollectionUtil.getFirst(errorHandler.getErrors()));
        }
    }

    private void initiailze() throws Exception
    {
        // Directories are refused because the resolver root is taken from the schema file's
        // parent.
        boolean isDir = new File(schemaFile).isDirectory();
        if (isDir) {
            throw new IllegalArgumentException("We don't support directories.");
        }
        // For a bare name such as "s2s.xsd" getParent returns null, and that null is passed to the
        // resolver unchanged.
        String rootPath = new File(schemaFile).getParent();

        XSDSchemaUtil.UberSchemaFactoryImpl factory = XSDSchemaUtil.newSchemaFactory(new SAXUtil.RootPathResourceResolver(rootPath));
        StreamSource ss = new StreamSource(new FileInputStream(new File(schemaFile)));
        Schema schema = factory.newSchema(ss);
        validator = schema.newValidator();
    }
}

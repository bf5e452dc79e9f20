/*
 * Applies an XSLT stylesheet found on the classpath to the schema file named by
 * MarlieScriptFileValidator and returns the resulting DOM document. The vendor given at
 * construction reaches the stylesheet as a parameter. Each call to execute opens and closes its
 * own readers.
 */
package com.caldanix.g2s.smarthost.v1.scripting.marlie;

import com.caldanix.common.xslt.XsltEngine;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Map;

import org.w3c.dom.Document;

import uber.prime.utils.ClassPathUtil;
import uber.prime.utils.CollectionUtil;
import uber.prime.utils.FileUtil;

public class MarlieScriptXsdTransformer
{
    private static final String TRANSFORM_FILE = "marlie-schema-transform.xslt";
    private final String vendor;

    public MarlieScriptXsdTransformer(String vendor)
    {
        this.vendor = vendor;
    }

    public Document execute()
        throws Exception
    {
        Reader stylesheet = null;
        Reader xml = null;
        try {
            File tfrFile = ClassPathUtil.findFileOnClassPath(TRANSFORM_FILE);
            // Fails with FileNotFoundException when the stylesheet is missing, before any reader
            // has been opened.
            if (tfrFile == null) {
                throw new FileNotFoundException("Failed to find the Marlie Script XSD transform file " + "\'" + TRANSFORM_FILE +"\'"+ " on the classpath");
            }

            stylesheet = new InputStreamReader(new FileInputStream(tfrFile));
            XsltEngine xsltEngine = new XsltEngine();

            // The stylesheet is registered under "KEY", and the transform call below must use the
            // same key to select it.
            xsltEngine.register("KEY", stylesheet, tfrFile.getAbsolutePath());
            xml = new InputStreamReader(new FileInputStream(MarlieScriptFileValidator.getTheSchemaFileName()));
            Map<String, Object> parameters = CollectionUtil.newMap("parameters", String.class);
            // The constructor does not check the vendor, so a null vendor is passed on unchanged.
            parameters.put("vendor", vendor);

            return xsltEngine.transform("Title", "KEY", xml, "something.xsd", parameters);
        } finally {
            // Runs whether the transform succeeds or throws, so any reader that was opened is
            // closed; a reader never opened is still null here.
            FileUtil.close(stylesheet);
            FileUtil.close(xml);
        }
    }
}

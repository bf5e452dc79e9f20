/*
 * Holds a list of KeyPairHashType entries and writes them under a keypair-hashtypes root. The list
 * is built either with one entry per G2sHashAlgorithm value or from the hashtype children of an
 * XML root; a null root gives an empty list.
 */
package com.caldanix.g2s.smarthost.v1.services.keypair;

import com.caldanix.gsa.g2s.core.types.G2sHashAlgorithm;

import java.util.ArrayList;
import java.util.List;

import org.w3c.dom.Element;

import uber.prime.types.XmlContent;
import uber.prime.types.XmlContentBuilder;
import uber.prime.utils.W3CUtils;

public class KeyPairHashAlgorithms
{
    private List<KeyPairHashType> hashAlgorithms;

    public KeyPairHashAlgorithms() {
        hashAlgorithms = loadSupportedHashAlgorithms();
    }

    public KeyPairHashAlgorithms(Element root) {
        hashAlgorithms = new ArrayList<KeyPairHashType>();

        if(root == null) {
            return;
        }

        for(Element hashtype : W3CUtils.toElementIterator(root, "hashtype")) {
            hashAlgorithms.add(new KeyPairHashType(hashtype));
        }
    }

    /**
     * Returns the live list, so changes made by a caller alter what toXml writes.
     */
    public List<KeyPairHashType> getList() {
        return hashAlgorithms;
    }

    public XmlContent toXml() {
        XmlContentBuilder builder = new XmlContentBuilder();
        XmlContentBuilder.XElement root = builder.createRoot("keypair-hashtypes");
        for(KeyPairHashType hashtype : hashAlgorithms) {
            hashtype.toXml(root);
        }
        return builder.build();
    }

    private List<KeyPairHashType> loadSupportedHashAlgorithms() {
        List<KeyPairHashType> list = new ArrayList<KeyPairHashType>();
        // Follows the declaration order of G2sHashAlgorithm.values().
        for(G2sHashAlgorithm hashAlgorithm : G2sHashAlgorithm.values()) {
            list.add(new KeyPairHashType(hashAlgorithm));
        }
        return list;
    }

}

/*
 * Parses a PidOptions XML string, checks the attributes of its Opts element against fixed allowed
 * values, and returns a numeric status that ErrorMessages can turn into text. On success the
 * accepted options are serialized back and stored on a caller-supplied PidOptionsInfo, together
 * with the timeout and environment. buildErrorPidData builds the PidData reply for a non-zero
 * status. normalizePidOptions separately inserts a default iType. Both parsers share one factory
 * setup that turns off external entities and external DTD loading.
 */
package com.evbefen.i.support;

import java.io.StringReader;
import java.io.StringWriter;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

import com.evbefen.common.support.PidOptionsInfo;

// PID Options parsing and validation
public final class PidXml {
    /**
     * Builds a new parser on every call, so no parser state is shared between calls or threads.
     * Features the platform parser does not recognise are skipped rather than failing, so a
     * builder is always returned with whatever part of the hardening was accepted.
     */
    private static DocumentBuilder newDocumentBuilder() throws ParserConfigurationException {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        setFeatureIfSupported(factory, XMLConstants.FEATURE_SECURE_PROCESSING, true);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-general-entities", false);
        setFeatureIfSupported(factory, "http://xml.org/sax/features/external-parameter-entities", false);
        setFeatureIfSupported(factory, "http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        // Keeps entity references as nodes instead of replacing them with their text.
        factory.setExpandEntityReferences(false);
        return factory.newDocumentBuilder();
    }

    /**
     * Catches both the checked configuration exception and runtime exceptions, so an unsupported
     * feature never stops parser creation.
     */
    private static void setFeatureIfSupported(DocumentBuilderFactory factory, String feature, boolean value) {
        try {
            factory.setFeature(feature, value);
        } catch (ParserConfigurationException | RuntimeException ex) {
            // feature not recognised by this parser implementation
        }
    }

    /**
     * Returns 0 when every check passes; otherwise it returns the first failing code, checking
     * iCount, iType, pCount, pType, format, pidVer, timeout, posh and env in that order. Input
     * with both a bad iCount and a bad format therefore yields 140. outParam is written only for
     * timeout, environment and pidOptions, and timeout can already be set when a later posh or env
     * check fails.
     */
    public static int validatePidOptions(String pidOptString, PidOptionsInfo outParam) {
        if (pidOptString == null) return 100;
        try {
            DocumentBuilder builder = newDocumentBuilder();
            // Malformed XML throws here and is reported as 100 by the catch at the end.
            Document doc = builder.parse(new InputSource(new StringReader(pidOptString)));

            NodeList pidOptsNodes = doc.getElementsByTagName("PidOptions");
            if (pidOptsNodes == null) return 0;
            // Only the first PidOptions element is examined, and its ver must be exactly the
            // string "1.0"; "1.00" or a missing ver yields 100.
            Element pidOpts = (Element) pidOptsNodes.item(0);
            if (!pidOpts.getAttribute("ver").equals("1.0")) {
                return 100;
            }

            NodeList optsNodes = doc.getElementsByTagName("Opts");
            if (optsNodes == null) return 0;
            Element opts = (Element) optsNodes.item(0);

            // getAttribute returns an empty string for an absent attribute, so a missing iCount is
            // accepted. A present one must parse to 1 or 2; "3", "0" or "abc" gives 140.
            String iCount = opts.getAttribute("iCount");
            if (iCount != null && !iCount.isEmpty()) {
                try {
                    int val = Integer.valueOf(iCount);
                    if (val <= 0 || val > 2) return 140;
                } catch (NumberFormatException ex) {
                    return 140;
                }
            }

            String iType = opts.getAttribute("iType");
            if (iType != null && !iType.isEmpty()) {
                try {
                    // When present, iType must be 0; any other number or non-numeric text gives
                    // 130.
                    if (Integer.valueOf(iType) != 0) return 130;
                } catch (NumberFormatException ex) {
                    return 130;
                }
            }

            String pCount = opts.getAttribute("pCount");
            if (pCount != null && !pCount.isEmpty()) {
                try {
                    int val = Integer.valueOf(pCount);
                    // When present, pCount must be 0 or 1.
                    if (val < 0 || val > 1) return 230;
                } catch (NumberFormatException ex) {
                    return 230;
                }
            }

            String pType = opts.getAttribute("pType");
            if (pType != null && !pType.isEmpty()) {
                try {
                    if (Integer.valueOf(pType) != 0) return 220;
                } catch (NumberFormatException ex) {
                    return 220;
                }
            }

            // format is required: if it is absent or empty, the result is 190.
            String format = opts.getAttribute("format");
            if (format == null || format.isEmpty()) return 190;
            try {
                int fmt = Integer.valueOf(format);
                // Only format 0 is accepted. 1 is recognised but rejected with 210, and any other
                // number gets 190.
                if (fmt == 0) {
                    // XML
                } else if (fmt == 1) {
                    return 210;
                } else {
                    return 190;
                }
            } catch (NumberFormatException ex) {
                return 190;
            }

            String pidVer = opts.getAttribute("pidVer");
            if (pidVer == null || pidVer.isEmpty()) return 150;
            // pidVer is required and must equal "2.0" exactly.
            if (!pidVer.equals("2.0")) return 150;

            String timeout = opts.getAttribute("timeout");
            if (timeout != null && !timeout.isEmpty()) {
                try {
                    int t = Integer.valueOf(timeout);
                    // Any non-negative timeout, including 0, is copied to outParam; an absent
                    // timeout leaves that field unchanged.
                    if (t < 0) return 160;
                    outParam.timeout = t;
                } catch (NumberFormatException ex) {
                    return 160;
                }
            }

            String posh = opts.getAttribute("posh");
            if (posh != null && !posh.isEmpty()) {
                // The value is compared after upper-casing, so "left_iris" passes. Accepted forms
                // are a single position or a pair in either order. The upper-cased value is
                // written back to the element, so the serialized output carries it.
                String p = posh.toUpperCase();
                if (!p.equals("UNKNOWN") && !p.equals("LEFT_IRIS") && !p.equals("RIGHT_IRIS") &&
                    !p.equals("LEFT_IRIS,RIGHT_IRIS") && !p.equals("RIGHT_IRIS,LEFT_IRIS") &&
                    !p.equals("UNKNOWN,UNKNOWN")) {
                    return 170;
                }
                opts.setAttribute("posh", p);
            }

            String env = opts.getAttribute("env");
            if (env != null && !env.isEmpty()) {
                String e = env.toUpperCase();
                // env accepts S, PP or P in any letter case and stores the upper-cased value; any
                // other value fails with the general code 100, not a dedicated one.
                if (e.equals("S") || e.equals("PP") || e.equals("P")) {
                    outParam.environment = e;
                } else {
                    return 100;
                }
            }

            // Serialize the PidOptions element back to a string
            Transformer tf = TransformerFactory.newInstance().newTransformer();
            tf.setOutputProperty(OutputKeys.INDENT, "no");
            tf.setOutputProperty(OutputKeys.OMIT_XML_DECLARATION, "no");
            StreamResult sr = new StreamResult(new StringWriter());
            // Serializes only the PidOptions element, including the rewritten posh, with the XML
            // declaration kept and no indentation.
            DOMSource src = new DOMSource(pidOpts);
            tf.transform(src, sr);
            String result = sr.getWriter().toString();

            outParam.pidOptions = result;
            return 0;
        } catch (Exception e) {
            return 100;
        }
    }

    /**
     * Builds a PidData reply that carries the code and its message, with zero counts and empty
     * device, key, HMAC and data elements. The message is inserted without escaping, so any text
     * added to ErrorMessages must avoid quotes, ampersands and angle brackets to keep the
     * attribute well formed.
     */
    public static String buildErrorPidData(int errorCode) {
        String message = ErrorMessages.getErrorMessage(errorCode);
        return "<PidData>\n" +
                "\t<Resp errCode=\"" + errorCode + "\" errInfo=\"" + message + "\" iCount=\"0\" iType=\"0\" qScore=\"0\"/>\n" +
                "\t<DeviceInformation/>\n" +
                "\t<Skey ci=\"\"/>\n" +
                "\t<Hmac/>\n" +
                "\t<Data type=\"X\"/>\n" +
                "</PidData>";
    }

    /**
     * Returns "" for null input. It returns the input unchanged when Opts already has a non-empty
     * iType or when parsing or serialization fails. Otherwise it returns the whole document
     * re-serialized with iType="0" added, using the transformer's default output settings.
     */
    public static String normalizePidOptions(String pidOpt) {
        // Adds iType="0" to Opts when that attribute is missing.
        String resultStr = pidOpt;

        // resultStr is assigned before this check, yet null still returns "" here rather than
        // null.
        if (pidOpt == null) return "";

        try{
            DocumentBuilder builder = newDocumentBuilder();
            Document doc = builder.parse(new InputSource(new StringReader(pidOpt)));

            NodeList optsNodes = doc.getElementsByTagName("Opts");
            if (optsNodes != null) {
                // Only the first Opts element is considered.
                Element opts = (Element) optsNodes.item(0);

                String iType = opts.getAttribute("iType");
                if( iType == null || iType.isEmpty()){
                    opts.setAttribute("iType", "0");
                }else{
                    return resultStr;
                }
            }

            Transformer tf = TransformerFactory.newInstance().newTransformer();
            StreamResult sr = new StreamResult(new StringWriter());
            DOMSource src = new DOMSource(doc);
            tf.transform(src, sr); // new PidOptionString
            resultStr = sr.getWriter().toString();
        }catch (Exception e){
            e.printStackTrace();
        }

        return resultStr;
    }

    /**
     * Sleeps the current thread for ms milliseconds. An interrupt ends the sleep early and its
     * stack trace is printed; the exception is not thrown on, so the caller returns normally.
     */
    public static void sleepQuietly(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}

/*
 * Reads single attributes out of a PID-options XML string, and handles small file and broadcast
 * chores. Each XML reader parses the whole string afresh with a default DOM parser. Each falls
 * back to a fixed default on null input, a parse failure, or a missing or empty attribute, so no
 * parser exception reaches the caller. copyAssetToFile drives the private copyStream loop.
 */
package com.evbefen.i.support;

import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public final class IriUtils {
	/**
	 * Returns the value attribute of the first Param child of the first CustOpts element whose
	 * name matches key, ignoring case. For key "mode" and <CustOpts><Param name="MODE"
	 * value="x"/></CustOpts> the result is "x". If that first match has an empty value, the
	 * default is returned without looking at later Params.
	 */
	public static String getParamValue(String pidOptions, String key, String defaultValue) {
		if (pidOptions == null) {
			return defaultValue;
		}
	    try {
	    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    	DocumentBuilder db = dbf.newDocumentBuilder();
	    	InputSource is = new InputSource(new StringReader(pidOptions));
	    	Document doc = db.parse(is);
	    	
			/* check PIDOPTS */
			NodeList nList = doc.getElementsByTagName("CustOpts");
			if (nList != null && nList.getLength() > 0) {
				Node nNode = nList.item(0);
				NodeList childList = nNode.getChildNodes();
				if (childList != null) {
					for (int i = 0; i < childList.getLength(); i++) {
						// Only direct children are tested, so text nodes and Param elements nested
						// deeper are skipped.
						if (childList.item(i).getNodeName().equals("Param")) {
							Element child = (Element) childList.item(i);
							
							/* Get parameter name */
							String paramName = child.getAttribute("name");
							if (paramName == null || paramName.isEmpty()) {
								continue;
							}

							// A null key throws here, and the catch below turns that into the
							// default value.
							if (!key.toUpperCase().equals(paramName.toUpperCase())) {
								continue;
							}
							
							String paramValue = child.getAttribute("value");
							if (paramValue == null || paramValue.isEmpty()) {
								return defaultValue;
							}
							
							return paramValue;
						}
					}
				}
			}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
		return defaultValue;
	}

	public static void announceAttachDevice(Context ctx) {
	    String ACTION_ANNOUNCE_ATTACH_DEVICE = "com.evbefen.rdservice.ANNOUNCE_ATTACH_DEVICE";
		Intent intent = new Intent(ACTION_ANNOUNCE_ATTACH_DEVICE);
		// Limiting the intent to this package keeps the broadcast inside the calling app.
		intent.setPackage(ctx.getPackageName());
		ctx.sendBroadcast(intent);
	}
	
	/**
	 * Copies in 1024-byte chunks until read returns -1; neither stream is closed here, because the
	 * caller owns both.
	 */
	private static void copyStream(InputStream input, OutputStream output) throws IOException {
		byte[] buffer = new byte[1024];
		int len;
		while ((len = input.read(buffer)) != -1) {
		    output.write(buffer, 0, len);
		}
	}

	public static boolean copyAssetToFile(AssetManager mgr, String sourceFile, String destFile) {
		try (InputStream input = mgr.open(sourceFile)) {
		    File file = new File(destFile);
		    // createNewFile returns false for an existing file, so an earlier copy is never
		    // overwritten and the method reports false; a missing asset or a failed write also
		    // gives false.
		    if (file.createNewFile()) {
		        try (OutputStream output = new FileOutputStream(destFile)) {
		            copyStream(input, output);
		            output.flush();
		        }
		        return true;
		    }
		} catch (IOException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public static boolean fileExists(String file) {
		File f = new File(file);
		return f.exists();
	}
	
	/**
	 * Returns the upper-cased env attribute of the first Opts element anywhere in the document, or
	 * "P" when the input is null, unparsable or lacks it. For example env="pp" yields "PP", the
	 * form that validateUIDAICert in IrisPID compares.
	 */
	public static String getEnvironment(String pidOptions) {
		String defEnv = "P";
		if (pidOptions == null) {
			return defEnv;
		}
	    try {
		    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
		    	DocumentBuilder db = dbf.newDocumentBuilder();
		    	InputSource is = new InputSource(new StringReader(pidOptions));
		    	Document doc = db.parse(is);

				/* check PIDOPTS */
				NodeList nList = doc.getElementsByTagName("PidOptions");
				if (nList != null) {
					nList = doc.getElementsByTagName("Opts");
					if (nList != null && nList.getLength() > 0) {
						Node nNode = nList.item(0);
						Element e = (Element) nNode;
						String env = e.getAttribute("env");
						if (env == null || env.isEmpty()) {
							return defEnv;
						}
						return env.toUpperCase();
					}
				}
		    } catch (ParserConfigurationException e) {
		    	e.printStackTrace();
		    } catch (SAXException e) {
		    	e.printStackTrace();
		    } catch (IOException e) {
		    	e.printStackTrace();
		    }

		return defEnv;
	}	
	
	public static int getPidCount(String pidOptions) {
		if (pidOptions == null) {
			return 0;
		}
	    try {
	    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    	DocumentBuilder db = dbf.newDocumentBuilder();
	    	InputSource is = new InputSource(new StringReader(pidOptions));
	    	Document doc = db.parse(is);
	    	
			/* check PIDOPTS */
			NodeList nList = doc.getElementsByTagName("PidOptions");
			if (nList != null) {
				nList = doc.getElementsByTagName("Opts");
				if (nList != null && nList.getLength() > 0) {
					Node nNode = nList.item(0);
					Element e = (Element) nNode;
					// A missing or empty pCount gives 0, as does text that Integer.valueOf
					// rejects, such as "2a" or a number beyond int range; "-1" is returned
					// unchanged.
					String pCount = e.getAttribute("pCount");
					if (pCount == null || pCount.isEmpty()) {
						return 0;
					}
					try {
						return Integer.valueOf(pCount);
					} catch (NumberFormatException e1) {
						return 0;
					}
				}
			}
	    } catch (ParserConfigurationException e) {
	    	e.printStackTrace();
	    } catch (SAXException e) {
	    	e.printStackTrace();
	    } catch (IOException e) {
	    	e.printStackTrace();
	    }

		return 0;
	}
}

/*
 * Java side of the native EvbeFen_pid library, used through one shared instance. The constructor
 * initialises native state with a fixed rds id, the SDK version and the app's files directory.
 * Each generate method copies its byte arrays into direct buffers, calls the fifteen-argument
 * native overload and stores the returned int as the PIDData error code; the qScore variants then
 * rewrite the Resp XML. Certificate checks parse a certificate, test its subject common name for
 * the environment and, except for staging, build a chain to CA certificates bundled in assets,
 * returning ErrorCode ordinals.
 */
package com.evbefen.pid;

import android.content.Context;
import android.content.res.AssetManager;

import com.evbefen.cert.CertificateVerifier;
import com.evbefen.cert.CertVerificationException;
import com.evbefen.cert.CertificateParser;
import com.evbefen.cert.DeviceCertificateException;
import com.evbefen.i.support.IriUtils;
import com.evbefen.version.SdkVersion;

import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.io.StringWriter;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.cert.CertificateEncodingException;
import java.security.cert.X509Certificate;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.bouncycastle.asn1.x500.AttributeTypeAndValue;
import org.bouncycastle.asn1.x500.style.BCStyle;
import org.bouncycastle.asn1.x500.style.IETFUtils;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaX509CertificateHolder;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;
import org.xml.sax.InputSource;

public class IrisPID {
	private final static String LOG_TAG = "JIrisPID";
	private final static String CA_ASSET_PATH = "ca/UIDAI";
    private final static String UIDAI_CN_S = "AuthStaging16092020";
    private final static String UIDAI_CN_PP = "John Smith";
    private final static String UIDAI_CN_P = "JOHN SMITH";
	private static IrisPID mInstance = null;

	/**
	 * Results leave as ordinal() ints, so OK is 0 and every number callers see depends on this
	 * declaration order; inserting or reordering constants changes them.
	 */
	public enum ErrorCode {
		OK,
		INVALID_PARAM,
		INVALID_PID_OPT,
		GET_UIDAI_CER_FAIL,
		PARSE_UIDAI_CER_FAIL,
        GET_CN_FAIL,
        CN_FAIL,
        READ_TRUSTED_CA_FAIL,
		VERIFICATION_FAIL
	}
	
	long mJniContext;

	/* native API start */
	static {
		// Runs once when the class loads, before any native method can be called; if the library
		// cannot be loaded, class initialisation fails.
		System.loadLibrary("EvbeFen_pid");
	}
	
	private native int nativeInit(String rdsId, String rdsVer, String storagePath);

	private native int nativeRelease();
	
	private native int nativeGetDeviceInfo(Object oPidData, String pidOpt, String key);
	
	private native int generatePidDataNative(Object oPidData, String pidOpt, ByteBuffer rawData, int rawDataLen, String hmac, String sessionKey, String dc, String ci);
	
	private native int generatePidDataNative(Object oPidData, String pidOpt, ByteBuffer rawData, int rawDataLen, String hmac, String sessionKey, String dc, String ci,
												ByteBuffer faceRawData, int faceRawDataLen, String hmac_f, String sesssionKey_f);
	
	/**
	 * Every shown generate method calls this overload. Unused buffer groups get a null buffer,
	 * length 0 and null strings, and the four strings after rawDataLen take the caller's
	 * deviceCode, environment, signedValue and timestamp in that order.
	 */
	private native int generatePidDataNative(Object oPidData, String pidOptions, ByteBuffer rawData, int rawDataLen, String hmac, String skey, String dc, String ci,
			ByteBuffer faceRawData, int faceRawDataLen,
			String hmac_f, String skey_f,
			ByteBuffer verEyeRawData, int verEyeRawDataLen,
			String hmac_v);
	
	private native int getUIDAICertificateNative(String environment, Object ret);
	
	private native int getDCNative(String key1, String key2, Object data);
	/* native API end */

    /* private constructor */
    private IrisPID(Context context) {
		// Native state is rooted in the app's private files directory, and the asset manager is
		// kept for loading the bundled CA certificates later.
		String storagePath = context.getFilesDir().getAbsolutePath();
		mAssetManager = context.getAssets();
		nativeInit("EVBEFEN.AND.001", SdkVersion.getVersion(), storagePath);
    }

	/**
	 * Sets attrName on every Resp element and returns a fresh serialisation of the whole document,
	 * so formatting may differ from the input. Null input gives null, and any parse or transform
	 * exception returns the input unchanged, without the attribute.
	 */
	private String setRespAttribute(String respXML, String attrName, String attrValue) {
		
		if (respXML == null) {
			return null;
		}
		
	    try {
	    	DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
	    	DocumentBuilder db = dbf.newDocumentBuilder();
	    	InputSource is = new InputSource(new StringReader(respXML));
	    	Document doc = db.parse(is);

	    	NodeList nList = doc.getElementsByTagName("Resp");
	    	
	    	if (nList != null) {
	    		for (int i = 0; i < nList.getLength(); i++) {
	    			if (nList.item(i) != null) {
	    				Element respEle = (Element) nList.item(i);
	    				respEle.setAttribute(attrName, attrValue);
	    			}
	    		}
	    		
	    		/* Generate new Resp XML */
	    		StreamResult result = new StreamResult(new StringWriter());
	    		TransformerFactory tf = TransformerFactory.newInstance();
	    		Transformer transformer = tf.newTransformer();
	    		transformer.transform(new DOMSource(doc), result);
	    		return result.getWriter().toString();
	    	}
	    } catch (Exception e) {
	    	e.printStackTrace();
	    }
	    
		return respXML;
	}

    /**
     * Releases native state only when the garbage collector finalises this object, and the static
     * mInstance keeps the shared instance reachable.
     */
    @Override
    protected void finalize() {
 	   nativeRelease();
    }

    /**
     * Return the singleton instance of this class.
     *
     * @return the singleton IrisPID instance
     */
    public static IrisPID getInstance(Context context) {
    	// The context matters only on the first call, which builds the instance; later calls
    	// return that instance whatever context they pass.
    	if (mInstance == null) {
    		mInstance = new IrisPID(context);
    	}
    	return mInstance;
    }
    
    /**
     * With no device code the reply is a fixed DeviceInfo element carrying only the rds id and SDK
     * version, and native code is not touched. Otherwise the native call fills the PIDData and its
     * status is discarded, so the returned string can be null.
     */
    public String getDeviceInfo(String deviceCode, String environment) {
    	if (deviceCode == null || deviceCode.isEmpty()) {
    		return "<DeviceInfo rdsId=\"EVBEFEN.AND.001\" rdsVer=\"" + SdkVersion.getVersion() + "\"></DeviceInfo>";
    	}
    	PIDData pidData = new PIDData();
    	nativeGetDeviceInfo(pidData, deviceCode, environment);
    	return pidData.getPIDData();
    }
	
    /**
     * Delegates to the six-argument overload and, when qScore is given, returns a new PIDData with
     * the same error code and the XML with qScore set on every Resp element.
     */
    public PIDData generatePidData(String pidOptions, byte[] rawData, String deviceCode, String environment, String signedValue, String timestamp,  String qScore) {
    	final PIDData pidData = generatePidData(pidOptions, rawData, deviceCode, environment, signedValue, timestamp);
    	
    	/* Add qScore attribute into PID block */
    	if (pidData != null && qScore != null) {
    		String respData = setRespAttribute(pidData.getPIDData(), "qScore", qScore);
    		return new PIDData(pidData.getErrorCode(), respData);
    	}
    	
    	return pidData;
    }

    /**
     * rawData must not be null, because its length is read before any check; only the first buffer
     * group is used.
     */
    public PIDData generatePidData(String pidOptions, byte[] rawData, String deviceCode, String environment, String signedValue, String timestamp) {

    	/* input raw data */
    	ByteBuffer rawDataBuffer = ByteBuffer.allocateDirect(rawData.length);
    	// Byte order affects only multi-byte reads through the buffer: put copies the bytes
    	// unchanged, and the byte count goes to native code explicitly as rawData.length.
    	rawDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
    	rawDataBuffer.put(rawData);
    	
    	PIDData pidData = new PIDData();
    	int ret = generatePidDataNative(pidData, pidOptions, rawDataBuffer, rawData.length, deviceCode, environment, signedValue, timestamp, null, 0, null, null, null, 0, null);
    	pidData.setErrorCode(ret);
    	return pidData;
    }

    /**
     * verifyRawData is required as well as rawData, since both lengths are read without a null
     * check.
     */
    public PIDData generatePidData(String pidOptions, byte[] rawData, String deviceCode, String environment, String signedValue, String timestamp,
    		byte[] verifyRawData, String vhmac, String vskey) {
    	
    	/* input raw data */
    	ByteBuffer rawDataBuffer = ByteBuffer.allocateDirect(rawData.length);
    	rawDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
    	rawDataBuffer.put(rawData);

    	/* input verify rawData data */
		ByteBuffer vRawDataBuffer = ByteBuffer.allocateDirect(verifyRawData.length);
		vRawDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
		vRawDataBuffer.put(verifyRawData);

    	PIDData pidData = new PIDData();
    	// The verify data, vhmac and vskey fill the second buffer group, and the third group stays
    	// empty.
    	int ret = generatePidDataNative(pidData, pidOptions, rawDataBuffer, rawData.length, deviceCode, environment, signedValue, timestamp, vRawDataBuffer, verifyRawData.length, vhmac, vskey, null, 0, null);
    	pidData.setErrorCode(ret);
    	return pidData;
    }
    
    /**
     * Face data is optional. When faceRawData is null, no buffer is allocated and the third buffer
     * group gets a null buffer, length 0 and a null signed value, so faceSignedValue is ignored.
     * The second group is always empty here.
     */
    public PIDData generatePidDataWithFace(String pidOptions, byte[] rawData, String deviceCode, String environment, String signedValue, String timestamp, byte[] faceRawData, String faceSignedValue) {

    	/* input raw data */
    	ByteBuffer rawDataBuffer = ByteBuffer.allocateDirect(rawData.length);
    	rawDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
    	rawDataBuffer.put(rawData);
    	
    	/* input face raw data */
    	ByteBuffer fRawDataBuffer = null;
    	if (faceRawData != null) {
    		fRawDataBuffer = ByteBuffer.allocateDirect(faceRawData.length);
    		fRawDataBuffer.order(ByteOrder.LITTLE_ENDIAN);
    		fRawDataBuffer.put(faceRawData);
    	}
    	    	
    	PIDData pidData = new PIDData();
    	int ret = generatePidDataNative(pidData, pidOptions, rawDataBuffer, rawData.length, deviceCode, environment, signedValue, timestamp, null, 0, null, null, fRawDataBuffer, ((faceRawData != null) ? faceRawData.length : 0), ((faceRawData != null) ? faceSignedValue : null));
    	pidData.setErrorCode(ret);
    	return pidData;
    }
    
    public PIDData generatePidDataWithFace(String pidOptions, byte[] rawData, String deviceCode, String environment, String signedValue, String timestamp, byte[] faceRawData, String faceSignedValue, String qScore) {
    	PIDData pidData = generatePidDataWithFace(pidOptions, rawData, deviceCode, environment, signedValue, timestamp, faceRawData, faceSignedValue);

    	/* Add qScore attribute into PID block */
    	if (pidData != null && qScore != null) {
    		String respData = setRespAttribute(pidData.getPIDData(), "qScore", qScore);
    		return new PIDData(pidData.getErrorCode(), respData);
    	}
    	
    	return pidData;
    }
    
    /**
     * The native status is ignored, so a failure shows only as whatever the StringRet holds, which
     * is null if it was never set.
     */
    public String getDC(String deviceCode, String environment) {
    	StringRet ret = new StringRet();
    	getDCNative(deviceCode, environment, ret);
    	return ret.getData();
    }
    
    /**
     * Passes the native status straight through; validateUIDAICert(String) treats nonzero as
     * failure.
     */
    public int getUIDAICertificate(String environment, StringRet ret) {
    	return getUIDAICertificateNative(environment, ret);
    }
    
	private AssetManager mAssetManager;

 	/**
 	 * Parses every file under the ca/UIDAI assets folder into one set. It returns null if the
 	 * folder cannot be listed or any single file fails to read or parse, so one bad file rejects
 	 * the whole set. An empty folder gives an empty set, and a file whose read returns no bytes is
 	 * skipped.
 	 */
 	private Set<X509Certificate> loadCACertificates() { 
   	 	Set<X509Certificate> caCertList = new HashSet<>();
   	 	try {
 			String[] files = mAssetManager.list(CA_ASSET_PATH);
 			if (files.length > 0) {
				for (String fileName : files) {
					InputStream input = mAssetManager.open(CA_ASSET_PATH + "/" + fileName);
					byte[] data = new byte[input.available()];
					if (input.read(data) > 0) {
						X509Certificate cacert = null;
						try {
							cacert = CertificateParser.parseCertificate(data);
						} catch (DeviceCertificateException e) {
							e.printStackTrace();
							return null;
						}
				        caCertList.add(cacert);
					}
			        input.close();
				}
 			}
 		} catch (IOException e) {
 			e.printStackTrace();
 			return null;
 		}
   	 	return caCertList;
 	}

    /**
     * Checks run in a fixed order, each with its own code: missing environment, null certificate,
     * then the first subject CN compared exactly and case-sensitively against the constant for S,
     * PP or P. Any other environment gives INVALID_PARAM. For PP and P the certificate must also
     * chain to the asset CA set, so "PP" with the right CN but no chain gives VERIFICATION_FAIL.
     */
    private int validateUIDAICert(X509Certificate uidaiCert, String environment) {
    	if (environment == null || environment.isEmpty()) {
    		return ErrorCode.INVALID_PID_OPT.ordinal();
    	}
        
    	if (uidaiCert == null) {
    		return ErrorCode.PARSE_UIDAI_CER_FAIL.ordinal();
    	}

    	/* Get common name */
		try {
			X509CertificateHolder certHolder = new JcaX509CertificateHolder(uidaiCert);
			AttributeTypeAndValue attr = certHolder.getSubject().getRDNs(BCStyle.CN)[0].getFirst();
		    String commonName = IETFUtils.valueToString(attr.getValue());
		    if (commonName == null) {
	    		return ErrorCode.GET_CN_FAIL.ordinal();
		    }
		    
		    if (environment.compareTo("S") == 0) { // Staging: common name check only
		    	if (UIDAI_CN_S.equals(commonName) == false) {
		    		return ErrorCode.CN_FAIL.ordinal();
		    	}
		    	return ErrorCode.OK.ordinal();
		    } else if (environment.compareTo("PP") == 0) {
		    	if (UIDAI_CN_PP.equals(commonName) == false) {
		    		return ErrorCode.CN_FAIL.ordinal();
		    	}
		    } else if (environment.compareTo("P") == 0) {
		    	if (UIDAI_CN_P.equals(commonName) == false) {
		    		return ErrorCode.CN_FAIL.ordinal();
		    	}
		    } else {
	    		return ErrorCode.INVALID_PARAM.ordinal();
		    }
		    
		    Set<X509Certificate> caSet = loadCACertificates(); 
		    if (caSet == null) {
	    		return ErrorCode.READ_TRUSTED_CA_FAIL.ordinal();
		    } 
		    
    		try {
				CertificateVerifier.buildCertPath(uidaiCert, caSet);
			} catch (CertVerificationException e) {
				e.printStackTrace();
				return ErrorCode.VERIFICATION_FAIL.ordinal();
			}
		    return ErrorCode.OK.ordinal();
		} catch (CertificateEncodingException e) {
			e.printStackTrace();
			return ErrorCode.GET_CN_FAIL.ordinal();
		}
	}
    
    /**
     * Validates certificate bytes supplied by the caller; if parsing throws, the preset
     * PARSE_UIDAI_CER_FAIL is returned.
     */
    public int validateUIDAICertOnBoardDev(byte[] uidaiCertData, String environment) {
		int ret = ErrorCode.PARSE_UIDAI_CER_FAIL.ordinal();
    	try {
	    	X509Certificate uidaiCert = CertificateParser.parseCertificate(uidaiCertData);
	        ret = validateUIDAICert(uidaiCert, environment);
		} catch (DeviceCertificateException e) {
			e.printStackTrace();
		}
    	return ret;
    }
    
    /**
     * Derives the environment from the PID options, defaulting to "P", asks native code for the
     * matching certificate and validates it. A nonzero native status becomes GET_UIDAI_CER_FAIL,
     * and the returned string is turned into bytes with the platform default charset before
     * parsing.
     */
    public int validateUIDAICert(String pidOptions) {
    	int ret = ErrorCode.OK.ordinal();
    	
    	/* Get Environment from PID Option */
    	String environment = IriUtils.getEnvironment(pidOptions);
    	
    	StringRet uidaiCerData = new StringRet();
		ret = getUIDAICertificate(environment, uidaiCerData);
    	if (ret != 0) {
    		return ErrorCode.GET_UIDAI_CER_FAIL.ordinal();
    	}
    	    	
		try {
			X509Certificate uidaiCert = CertificateParser.parseCertificate(uidaiCerData.getData().getBytes());
			ret = validateUIDAICert(uidaiCert, environment);
		} catch (DeviceCertificateException e) {
			ret = ErrorCode.PARSE_UIDAI_CER_FAIL.ordinal();
			e.printStackTrace();
		}
    	
    	return ret;
    }
}

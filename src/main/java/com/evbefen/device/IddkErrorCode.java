/*
 * Holds an error code and turns it into its symbolic name in toString. Unlike the other IntChoice
 * types here, it has no allowed-value list and no setValue override, so any int is accepted and
 * unknown codes only show up as "Invalid value" when printed. The codes fall into ranges whose
 * labels share a prefix. 0x00 to 0x17 and 0xFF are general device and I/O results. 0x1xxx are
 * IDDK_DEV_, 0x2xxx IDDK_SEC_, 0x3xxx IDDK_SE_, 0x4xxx IDDK_GAL_, 0x5xxx IDDK_TPL_ and 0x6xxx
 * IDDK_ALG_.
 */
package com.evbefen.device;

/******************************************************************
*
* IddkErrorCode: Iddk error code
*
******************************************************************/
public final class IddkErrorCode extends IntChoice {

	/**
	 * Leaves value at whatever IntChoice's own construction gives it.
	 */
	public IddkErrorCode() {}
	
	/**
	 * Passes v straight to IntChoice without any range check, so codes outside the table can be
	 * stored.
	 */
	public IddkErrorCode(int v) {
		super(v);
	}
	
	@Override
	public final String toString() {
		String s;
		// Case order has no effect on the result; a switch jumps to the matching label. That is
		// why 7 can sit before 6 and 0xFF before 2. Example: value 0x100B (4107) selects
		// "IDDK_DEV_BUSY" and breaks out.
		switch(value) {
		case 0: s = "IDDK_OK"; break;
		case 1: s = "IDDK_FAILED"; break;
		// 0xFF (255) is a general code even though it sits outside the 0x00 to 0x17 run.
		case 0xFF: s = "IDDK_UNEXPECTED_ERROR"; break;
		case 2: s = "IDDK_DEVICE_NOT_FOUND"; break;
		case 3: s = "IDDK_DEVICE_OPEN_FAILED"; break;
		case 4: s = "IDDK_DEVICE_NOT_OPEN"; break;
		case 5: s = "IDDK_DEVICE_ALREADY_OPEN"; break;
		case 7: s = "IDDK_TOO_MANY_OPEN_DEVICES"; break;
		case 6: s = "IDDK_DEVICE_ACCESS_DENIED"; break;
		case 8: s = "IDDK_DEVICE_IO_FAILED"; break; 
		// 0x10FF (4351) is the last code of the DEV range, like 0xFF for the general range.
		case 0x10FF: s = "IDDK_DEV_RUNTIME_EXCEPTION"; break;
		case 0x1001: s = "IDDK_DEV_OUTOFMEMORY"; break;
		case 0x1002: s = "IDDK_DEV_NOT_ENOUGH_MEMORY"; break;
		case 0x1003: s = "IDDK_DEV_INSUFFICIENT_BUFFER"; break;
		case 0x1004: s = "IDDK_DEV_INVALID_LICENSE"; break;
		case 0x1005: s = "IDDK_DEV_IO_FAILED"; break;
		case 0x1006: s = "IDDK_DEV_MODULE_NOT_FOUND"; break;
		case 0x1007: s = "IDDK_DEV_PROC_NOT_FOUND"; break;
		case 0x1008: s = "IDDK_DEV_BAD_DATA"; break;
		case 0x1009: s = "IDDK_DEV_FUNCTION_DISABLED"; break;
		case 0x100A: s = "IDDK_DEV_LOCKED"; break;
		case 0x100B: s = "IDDK_DEV_BUSY"; break; 
		case 9: s = "IDDK_DEVICE_IO_TIMEOUT"; break;
		case 0xa: s = "IDDK_DEVICE_IO_DATA_INVALID"; break;
		case 0xb: s = "IDDK_UNSUPPORTED_IMAGE_FORMAT"; break;
		case 0xc: s = "IDDK_MEMORY_ALLOCATION_FAILED"; break;
		case 0xd: s = "IDDK_INVALID_MEMORY"; break;
		case 0xe: s = "IDDK_INVALID_HANDLE"; break;
		case 0xf: s = "IDDK_INVALID_PARAMETER"; break;
		case 0x10: s = "IDDK_AUTHEN_FAILED"; break;
		case 0x11: s = "IDDK_NOT_ENOUGH_BUFFER"; break;
		case 0x12: s = "IDDK_VERSION_INCOMPATIBLE"; break;
		case 0x13: s = "IDDK_THREAD_FAILED"; break;
		case 0x14: s = "IDDK_UNSUPPORTED_COMMAND"; break;
		case 0x15: s = "IDDK_IMAGE_CORRUPTED"; break;
		case 0x16: s = "IDDK_WRONG_EYE_SUBTYPE"; break;
		case 0x17: s = "IDDK_UNKNOWN_DEVICE"; break;
		// The SEC range runs from 0x2001 to 0x2010 with no gaps.
		case 0x2001: s = "IDDK_SEC_FAILED"; break;
		case 0x2002: s = "IDDK_SEC_INIT_FAILED"; break;
		case 0x2003: s = "IDDK_SEC_WRONG_PASSWORD"; break;
		case 0x2004: s = "IDDK_SEC_BAD_LEN"; break;
		case 0x2005: s = "IDDK_SEC_BAD_DATA"; break;
		case 0x2006: s = "IDDK_SEC_BAD_ALG"; break;
		case 0x2007: s = "IDDK_SEC_BAD_KEY"; break;
		case 0x2008: s = "IDDK_SEC_BAD_SIG"; break;
		case 0x2009: s = "IDDK_SEC_ENCRYPT_ERROR"; break;
		case 0x200A: s = "IDDK_SEC_DECRYPT_ERROR"; break;
		case 0x200B: s = "IDDK_SEC_IMPORT_ERROR"; break;
		case 0x200C: s = "IDDK_SEC_EXPORT_ERROR"; break;
		case 0x200D: s = "IDDK_SEC_KEYGEN_ERROR"; break;
		case 0x200E: s = "IDDK_SEC_HASH_ERROR"; break;
		case 0x200F: s = "IDDK_SEC_SIG_ERROR"; break;
		case 0x2010: s = "IDDK_SEC_PRIVILEGE_RESTRICTED"; break;
		// The SE range runs from 0x3001 to 0x3009.
		case 0x3001: s = "IDDK_SE_NOT_INIT"; break;
		case 0x3002: s = "IDDK_SE_NO_CAM"; break;
		case 0x3003: s = "IDDK_SE_STARTSTOP_CAPTURE_FAILED"; break;
		case 0x3004: s = "IDDK_SE_QM_FAILED"; break;
		case 0x3005: s = "IDDK_SE_NO_FRAME_AVAILABLE"; break;
		case 0x3006: s = "IDDK_SE_NO_QUALIFIED_FRAME"; break;
		case 0x3007: s = "IDDK_SE_RIGHT_FRAME_UNQUALIFIED"; break;
		case 0x3008: s = "IDDK_SE_LEFT_FRAME_UNQUALIFIED"; break;
		case 0x3009: s = "IDDK_SE_COMPRESSION_FAILED"; break;
		// The GAL range runs from 0x4001 to 0x4009.
		case 0x4001: s = "IDDK_GAL_NOT_INITIALIZED"; break;
		case 0x4002: s = "IDDK_GAL_LOAD_FAILED"; break;
		case 0x4003: s = "IDDK_GAL_EMPTY"; break;
		case 0x4004: s = "IDDK_GAL_FULL"; break;
		case 0x4005: s = "IDDK_GAL_ID_NOT_EXIST"; break;
		case 0x4006: s = "IDDK_GAL_ID_NOT_ENOUGH_SLOT"; break;
		case 0x4007: s = "IDDK_GAL_NOT_ENOUGH_SLOT"; break;
		case 0x4008: s = "IDDK_GAL_ID_SLOT_FULL"; break;
		case 0x4009: s = "IDDK_GAL_ENROLL_DUPLICATED"; break;
		// The TPL range runs from 0x5001 to 0x5005; the ALG range after it runs from 0x6001 to
		// 0x6003.
		case 0x5001: s = "IDDK_TPL_UNAVAILABLE"; break;
		case 0x5002: s = "IDDK_TPL_CORRUPTED"; break;
		case 0x5003: s = "IDDK_TPL_GENERATION_FAILED"; break;
		case 0x5004: s = "IDDK_TPL_COMPARISON_FAILED"; break;
		case 0x5005: s = "IDDK_TPL_TYPE_INVALID"; break;
		case 0x6001: s = "IDDK_ALG_VERSION_INVALID"; break;
		case 0x6002: s = "IDDK_ALG_FAILED"; break;
		case 0x6003: s = "IDDK_ALG_NOT_INIT"; break;
		// Catches both unused numbers inside a range, such as 0x100C, and codes outside every
		// range, such as 0x7001.
		default:
			s = "Invalid value";
		}
				
		return s;
	}


}

/*
 * Defines a fixed set of outcome constants, each bound to an int code that the constructor stores
 * in a per-constant field. The codes are laid out in hexadecimal blocks: success is zero and every
 * other constant is nonzero. Declaration order follows strictly ascending code value, and no two
 * constants share a code. The values leave gaps, so a constant's ordinal and its code agree only
 * for the first six constants. All codes are fixed once the class is initialized, and nothing here
 * computes or changes them afterwards.
 */
package com.evbefen.cert;

/**
 * Enum constants compare by identity, so two constants would stay distinct even if they carried
 * the same code. The uniqueness of the codes below is kept only by the values written in the
 * declarations, so a new constant must be given a value that no other constant uses.
 */
public enum RdMaServiceError
{
    /**
     * Zero is used only by this success constant, and every other constant carries a nonzero code.
     * A test of code against 0 therefore separates success from all failure outcomes.
     */
    RD_MA_SERVICE_OK                                           (0x00000000),
    /**
     * Codes 0x0 through 0x5 form the general block. Because these six constants are also declared
     * first, their ordinals 0 to 5 happen to equal their codes; this match stops at the next
     * constant.
     */
    RD_MA_SERVICE_FAILED                                       (0x00000001),
    RD_MA_SERVICE_UNKNOWN_ERROR                                (0x00000002),
    RD_MA_SERVICE_INVALID_PARAMETER                            (0x00000003),
    RD_MA_SERVICE_MEMORY_ALLOCATION_FAILED                     (0x00000004),
    RD_MA_SERVICE_MEMORY_ALLOCATED_NOT_ENOUGH                  (0x00000005),

    /**
     * The general block ends at 0x5, and the next value jumps to 0x100 (256). So this constant has
     * ordinal 6 but code 256, which is why a code must never be derived from ordinal() or from a
     * position in values().
     */
    RD_MA_SERVICE_DAO_EXCEPTION                                (0x00000100),

    /**
     * Block 0x600 (1536) holds five consecutive codes, 0x600 to 0x604, so 0x605 is the next free
     * value in this block if the block is to stay contiguous.
     */
    RD_MA_SERVICE_SECURITY_CRYPTO_INITILIZATION_FAILED         (0x00000600),
    RD_MA_SERVICE_SECURITY_CRYPTO_KEY_NOT_FOUND                (0x00000601),
    RD_MA_SERVICE_SECURITY_CRYPTO_FORMAT_INVALID               (0x00000602),
    RD_MA_SERVICE_SECURITY_CRYPTO_ENCRYPTION_FAILED            (0x00000603),
    RD_MA_SERVICE_SECURITY_CRYPTO_DECRYPTION_FAILED            (0x00000604),
	
    /**
     * Block 0x900 (2304) runs from 0x900 to 0x905. The following group starts at 0x950 (2384),
     * which leaves 0x906 to 0x94F unused between them.
     */
    RD_MA_SERVICE_UIDAI_PUBLIC_KEY_NOT_FOUND                   (0x00000900),
    RD_MA_SERVICE_UIDAI_PUBLIC_KEY_EXIST                       (0x00000901),
    RD_MA_SERVICE_UIDAI_PUBLIC_KEY_ID_INVALID                  (0x00000902),
    RD_MA_SERVICE_UIDAI_PUBLIC_KEY_DATA_INVALID                (0x00000903),
    RD_MA_SERVICE_UIDAI_PUBLIC_KEY_IS_USED_BY_PROVIDER_PUBLIC_KEY  (0x00000904),
    RD_MA_SERVICE_UIDAI_PUBLIC_KEY_PURPOSE_TYPE_EXIST          (0x00000905),

    /**
     * Three codes, 0x950 to 0x952, sit in the upper half of the 0x900 range rather than in a range
     * of their own. The next constant jumps to 0x1000 (4096).
     */
    RD_MA_SERVICE_PROVIDER_NOT_FOUND                           (0x00000950),
    RD_MA_SERVICE_PROVIDER_EXIST                               (0x00000951),
    RD_MA_SERVICE_PROVIDER_ID_INVALID                          (0x00000952),

    /**
     * From here on, each block begins at a multiple of 0x100 (0x1000, 0x1100, 0x1200 and so on),
     * and the low byte numbers the entries within a block starting from 00. For example, 0x1003 is
     * the fourth entry of block 0x1000, 4099 in decimal.
     */
    RD_MA_SERVICE_PROVIDER_KEY_NOT_FOUND                       (0x00001000),
    RD_MA_SERVICE_PROVIDER_KEY_EXIST                           (0x00001001),
    RD_MA_SERVICE_PROVIDER_KEY_ID_INVALID                      (0x00001002),
    RD_MA_SERVICE_PROVIDER_KEY_PUBLIC_KEY_NOT_MATCH            (0x00001003),

    /**
     * Block 0x1100 (4352) uses low bytes 00 through 0D, fourteen codes in all, with no gaps.
     */
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_NOT_FOUND               (0x00001100),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_EXIST                   (0x00001101),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_ID_INVALID              (0x00001102),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_DATA_INVALID            (0x00001103),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_DATA_NOT_MATCH_ID       (0x00001104),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_IS_USED                 (0x00001105),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_GENERATE_FAILED         (0x00001106),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_GENERATE_CSR_FAILED     (0x00001107),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_INFO_INVALID            (0x00001108),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_NAME_INVALID            (0x00001109),
    /**
     * Low bytes past 9 continue in hex digits, so 0x110A is 4352 + 10 = 4362 in decimal. A decimal
     * listing of these codes jumps from 4361 to 4362 where the hex changes from 0x1109 to 0x110A.
     */
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_PASSWORD_INVALID        (0x0000110A),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_DESCRIPTION_INVALID     (0x0000110B),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_ALIAS_EXIST             (0x0000110C),
    RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_UPDATE_NOT_ALLOW        (0x0000110D),

    /**
     * Block 0x1200 (4608) spans 0x1200 to 0x120A, eleven consecutive codes. The last of them is
     * 4618 in decimal, and 0x120B is the next free value.
     */
    RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_NOT_FOUND                (0x00001200),
    RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_EXIST                    (0x00001201),
    RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_ID_INVALID               (0x00001202),
    RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_DATA_INVALID             (0x00001203),
    RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_INVALID_UIDAI_PUBLIC_KEY_ID  (0x00001204),
    RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_DATA_NOT_MATCH_ID        (0x00001205),
    RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_GENERATE_FAILED          (0x00001206),
    RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_IS_USED                  (0x00001207),
    RD_MA_SERVICE_PROVIDER_PUBLIC_CERT_INFO_INVALID            (0x00001208),
    RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_NAME_INVALID             (0x00001209),
    RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_DESCRIPTION_INVALID      (0x0000120A),

    /**
     * Block 0x1300 (4864) holds four codes, 0x1300 to 0x1303, with 0x1304 the next free value
     * before 0x1400.
     */
    RD_MA_SERVICE_CONFIG_NOT_FOUND                             (0x00001300),
    RD_MA_SERVICE_CONFIG_MC_VALIDITY_L0_INVALID                (0x00001301),
    RD_MA_SERVICE_CONFIG_MC_VALIDITY_L1_INVALID                (0x00001302),
    RD_MA_SERVICE_CONFIG_UPDATE_PERIOD_INVALID                 (0x00001303),

    /**
     * Block 0x1400 (5120) is split into two groups. The first runs 0x1400 to 0x1404, and the
     * second starts at 0x1450 (5200), leaving 0x1405 to 0x144F unused.
     */
    RD_MA_SERVICE_TOKEN_NOT_FOUND                              (0x00001400),
    RD_MA_SERVICE_TOKEN_EXIST                                  (0x00001401),
    RD_MA_SERVICE_TOKEN_ID_INVALID                             (0x00001402),
    RD_MA_SERVICE_GENERATE_TOKEN_FAILED                        (0x00001403),
    RD_MA_SERVICE_TOKEN_DISABLED                               (0x00001404),

    RD_MA_SERVICE_CUSTOMER_NOT_FOUND                           (0x00001450),
    RD_MA_SERVICE_CUSTOMER_EXIST                               (0x00001451),
    RD_MA_SERVICE_CUSTOMER_ID_INVALID                          (0x00001452),
    RD_MA_SERVICE_CUSTOMER_DISABLED                            (0x00001453),
    /**
     * The value skips from 0x1453 to 0x1460 (5216), leaving 0x1454 to 0x145F free. Codes within
     * one group are therefore not always consecutive either.
     */
    RD_MA_SERVICE_CUSTOMER_GENERATE_LICENSE_FILE_FAILED        (0x00001460),

	
    /**
     * Block 0x1500 (5376) uses 0x1500 to 0x1505, and a second group begins at 0x1550 (5456).
     */
    RD_MA_SERVICE_DEVICE_MODEL_NOT_FOUND                       (0x00001500),
    RD_MA_SERVICE_DEVICE_MODEL_EXIST                           (0x00001501),
    RD_MA_SERVICE_DEVICE_MODEL_ID_INVALID                      (0x00001502),
    RD_MA_SERVICE_DEVICE_MODEL_NAME_INVALID                    (0x00001503),
    RD_MA_SERVICE_DEVICE_MODEL_DESCRIPTION_INVALID             (0x00001504),
    RD_MA_SERVICE_DEVICE_MODEL_NOT_LINKED_PROVIDER_KEY         (0x00001505),

    /**
     * Codes 0x1550 to 0x1553 follow. The block then continues at 0x1570 (5488), leaving 0x1554 to
     * 0x156F unused.
     */
    RD_MA_SERVICE_RD_SERVICE_NOT_FOUND                         (0x00001550),
    RD_MA_SERVICE_RD_SERVICE_EXIST                             (0x00001551),
    RD_MA_SERVICE_RD_SERVICE_ID_INVALID                        (0x00001552),
    RD_MA_SERVICE_RD_SERVICE_INVALID                           (0x00001553),

    /**
     * The run starting at 0x1570 is continued by the next group without a break: it resumes at
     * 0x1573. So 0x1570 through 0x1579 form one unbroken sequence of ten codes, split over two
     * groups by a blank line only.
     */
    RD_MA_SERVICE_RD_SERVICE_VER_NOT_FOUND                     (0x00001570),
    RD_MA_SERVICE_RD_SERVICE_VER_EXIST                         (0x00001571),
    RD_MA_SERVICE_RD_SERVICE_VER_ID_INVALID                    (0x00001572),

    RD_MA_SERVICE_RD_SERVICE_PACKAGE_INVALID                   (0x00001573),
    RD_MA_SERVICE_RD_SERVICE_PACKAGE_NOT_UPLOADED              (0x00001574),
    RD_MA_SERVICE_RD_SERVICE_PACKAGE_NOT_FOUND                 (0x00001575),
    RD_MA_SERVICE_RD_SERVICE_PACKAGE_EXISTED                   (0x00001576),
    RD_MA_SERVICE_RD_SERVICE_PACKAGE_ID_INVALID                (0x00001577),
    RD_MA_SERVICE_RD_SERVICE_PACKAGE_IS_USED                   (0x00001578),
    RD_MA_SERVICE_RD_SERVICE_PACKAGE_MD5_NOT_MATCH             (0x00001579),


    /**
     * Block 0x1600 (5632) runs from 0x1600 to 0x160B, twelve codes. The blank lines before 0x160A
     * and 0x160B do not interrupt the numbering, which stays consecutive.
     */
    RD_MA_SERVICE_USER_ID_EXIST                                (0x00001600),
    RD_MA_SERVICE_USER_ID_INVALID                              (0x00001601),
    RD_MA_SERVICE_USER_NOT_FOUND                               (0x00001602),
    RD_MA_SERVICE_USER_FIRST_NAME_INVALID                      (0x00001603),
    RD_MA_SERVICE_USER_LAST_NAME_INVALID                       (0x00001604),
    RD_MA_SERVICE_USER_ROLE_INVALID                            (0x00001605),
    RD_MA_SERVICE_USER_PASSWORD_INVALID                        (0x00001606),
    RD_MA_SERVICE_USER_OLD_PASSWORD_INVALID                    (0x00001607),
    RD_MA_SERVICE_EXCEED_MAX_ALLOWED_USERS                     (0x00001608),
    RD_MA_SERVICE_USER_ID_FILTER_EXCEED_MAX_LENGTH             (0x00001609),

    RD_MA_SERVICE_USER_DELETE_CURRENT_USER_NOT_ALLOW           (0x0000160A),

    RD_MA_SERVICE_USER_INFO_INVALID                            (0x0000160B),

    /**
     * The values jump from 0x1600 to 0x1800 (6144), leaving 0x1700 to 0x17FF unused. Here the low
     * bytes run 00 through 14, twenty-one codes, which makes this the largest block in the enum;
     * its last code, 0x1814, is 6164.
     */
    RD_MA_SERVICE_DEVICE_CODE_EXIST                            (0x00001800),
    RD_MA_SERVICE_DEVICE_NOT_FOUND                             (0x00001801),
    RD_MA_SERVICE_DEVICE_INFO_INVALID                          (0x00001802),
    RD_MA_SERVICE_DEVICE_CODE_INVALID                          (0x00001803),
    RD_MA_SERVICE_DEVICE_CERTIFICATE_INVALID                   (0x00001804),
    RD_MA_SERVICE_DEVICE_ID_FILTER_EXCEED_MAX_LENGTH           (0x00001805),
    RD_MA_SERVICE_DEVICE_ALREADY_REG                           (0x00001806),
    RD_MA_SERVICE_DEVICE_REG_FAILED                            (0x00001807),
    RD_MA_SERVICE_DEVICE_DEREG_FAILED                          (0x00001808),
    RD_MA_SERVICE_DEVICE_PUBLIC_KEY_ALREADY_USED               (0x00001809),
    RD_MA_SERVICE_DEVICE_CODE_NOT_MATCH_INFO                   (0x0000180A),
    RD_MA_SERVICE_DEVICE_MI_CHANGED                            (0x0000180B),
    RD_MA_SERVICE_DEVICE_DPID_CHANGED                          (0x0000180C),
    RD_MA_SERVICE_DEVICE_UPGRADE_FAILED                        (0x0000180D),
    RD_MA_SERVICE_DEVICE_SERIAL_INVALID                        (0x0000180E),
    RD_MA_SERVICE_DEVICE_SIGNATURE_INVALID                     (0x0000180F),
    RD_MA_SERVICE_DEVICE_VALIDATE_SIGNATURE_FAILED             (0x00001810),
    RD_MA_SERVICE_DEVICE_NAME_INVALID                          (0x00001811),
    RD_MA_SERVICE_DEVICE_DESCRIPTION_INVALID                   (0x00001812),
    RD_MA_SERVICE_DEVICE_FIRWARE_VERSION_INVALID               (0x00001813),
    RD_MA_SERVICE_DEVICE_PUBLIC_KEY_USED_IN_OTHER_DEVICE       (0x00001814),

    /**
     * Block 0x1900 (6400) has five codes, 0x1900 to 0x1904. The constant declared just after them,
     * at 0x1950 (6480), sits alone in the upper half of that range.
     */
    RD_MA_SERVICE_CRYPTO_CERTIFICATE_INVALID                   (0x00001900),
    RD_MA_SERVICE_CRYPTO_CERTIFICATE_PASSWORD_INVALID          (0x00001901),
    RD_MA_SERVICE_CRYPTO_DECRYPT_SESSION_KEY_FAILED            (0x00001902),
    RD_MA_SERVICE_CRYPTO_DECRYPT_VERIFY_SIGNED_DATA_FAILED     (0x00001903),
    RD_MA_SERVICE_CRYPTO_DECRYPT_INVALID_ENCRYPTED_DATA        (0x00001904),

    RD_MA_SERVICE_CERT_SIGN_DEVICE_PUBLIC_KEY_FAILED           (0x00001950),

    /**
     * Block 0x1A00 (6656) holds five consecutive codes, 0x1A00 to 0x1A04. The next declaration is
     * indented with tabs, unlike its neighbours, but it is an ordinary constant with code 0x1A01,
     * 6657 in decimal.
     */
    RD_MA_SERVICE_MISSING_PASSWORD                             (0x00001A00),
	RD_MA_SERVICE_SESSION_EMPTY												   (0x00001A01),    
    RD_MA_SERVICE_ACCESS_DENIED                                (0x00001A02),
    RD_MA_SERVICE_FUNCTION_NOT_ALLOWED                         (0x00001A03),
    RD_MA_SERVICE_FUNCTION_NOT_SUPPORTED                       (0x00001A04),

    /**
     * Blocks 0x1B00 and 0x1C00 are left empty, and 0x1D00 (7424) holds a single code.
     */
    RD_MA_SERVICE_CONCURRENT_UPDATE_FAILED                     (0x00001D00),

    /**
     * Block 0x1E00 (7680) holds two small groups: 0x1E00 to 0x1E01, then 0x1E10 to 0x1E11 (7696
     * and 7697).
     */
    RD_MA_SERVICE_AUDIT_LOG_NOT_FOUND                          (0x00001E00),
    RD_MA_SERVICE_AUDIT_LOG_EXIST                              (0x00001E01),

    RD_MA_SERVICE_INVALID_DATETIME                             (0x00001E10),
    RD_MA_SERVICE_INVALID_PASSWORD                             (0x00001E11),

    /**
     * Block 0x1F00 (7936) runs from 0x1F00 to 0x1F09, ten consecutive codes ending at 7945.
     */
    RD_MA_SERVICE_UIDAI_CLIENT_INIT_FAILED                     (0x00001F00),
    RD_MA_SERVICE_UIDAI_REGISTER_DEVICE_FAILED                 (0x00001F01),
    RD_MA_SERVICE_UIDAI_DEREGISTER_DEVICE_FAILED               (0x00001F02),
    RD_MA_SERVICE_UIDAI_SIGNATURE_INVALID                      (0x00001F03),
    RD_MA_SERVICE_UIDAI_DEVICE_REGISTRY_XML_INVALID            (0x00001F04),
    RD_MA_SERVICE_UIDAI_UPDATE_DEVICE_REGISTRY_XML_FAILED      (0x00001F05),
    RD_MA_SERVICE_UIDAI_UPDATE_CERT_FAILED                     (0x00001F06),
    RD_MA_SERVICE_UIDAI_CERT_CN_INVALID                        (0x00001F07),
    RD_MA_SERVICE_UIDAI_CERT_VERIFY_CA_FAILED                  (0x00001F08),
    RD_MA_SERVICE_UIDAI_CERT_VERIFY_CA_NOT_FOUND               (0x00001F09),

    /**
     * The values skip 0x2000 entirely and resume at 0x2100 (8448), running to 0x2110. That makes
     * seventeen codes: after 0x210F the low byte carries to 0x10, giving 8464 for the last entry.
     */
    RD_MA_SERVICE_HSM_GENERATE_KEYSTORE_FAILED                 (0x00002100),
    RD_MA_SERVICE_HSM_GET_CERTIFICATE_FAILED                   (0x00002101),
    RD_MA_SERVICE_HSM_GENERATE_SELF_SIGNED_CERTIFICATE_FAILED  (0x00002102),
    RD_MA_SERVICE_HSM_STORE_CERTIFICATE_FAILED                 (0x00002103),
    RD_MA_SERVICE_HSM_GENERATE_CSR_FAILED                      (0x00002104),
    RD_MA_SERVICE_HSM_ENCRYPT_FAILED                           (0x00002105),
    RD_MA_SERVICE_HSM_SIGN_CERT_FAILED                         (0x00002106),
    RD_MA_SERVICE_HSM_PRIVATE_KEY_NOT_FOUND                    (0x00002107),
    RD_MA_SERVICE_HSM_SIGN_DATA_FAILED                         (0x00002108),
    RD_MA_SERVICE_HSM_SIGN_XML_FAILED                          (0x00002109),
    RD_MA_SERVICE_HSM_VERIFY_SIGNED_XML_FAILED                 (0x0000210A),
    RD_MA_SERVICE_HSM_VERIFY_SIGNATURE_FAILED                  (0x0000210B),
    RD_MA_SERVICE_HSM_STORE_PRIVATE_KEY_FAILED                 (0x0000210C),
    RD_MA_SERVICE_HSM_CERT_NOT_MATCH_PRIVATE_KEY               (0x0000210D),
    RD_MA_SERVICE_HSM_VERIFY_CERT_FAILED                       (0x0000210E),
    RD_MA_SERVICE_HSM_STORE_SECRET_KEY_FAILED                  (0x0000210F),
    RD_MA_SERVICE_HSM_KEY_NOT_FOUND                            (0x00002110),

    /**
     * Block 0x2200 (8704) is divided into three groups: 0x2200 to 0x2203, then 0x2221 to 0x2225,
     * then 0x2240 to 0x2245.
     */
    RD_MA_SERVICE_REQUEST_BODY_INVALID                         (0x00002200),
    RD_MA_SERVICE_REQUEST_TIMESTAMP_INVALID                    (0x00002201),
    RD_MA_SERVICE_REQUEST_SIGNATURE_INVALID                    (0x00002202),
    RD_MA_SERVICE_RESPONSE_SIGNATURE_INVALID                   (0x00002203),
    /**
     * This group starts at 0x2221 (8737) rather than 0x2220, so 0x2204 through 0x2220 stay unused.
     */
    RD_MA_SERVICE_REQUEST_PARAM_INVALID                        (0x00002221),
    RD_MA_SERVICE_OS_ID_INVALID                                (0x00002222),
    RD_MA_SERVICE_OS_VER_INVALID                               (0x00002223),
	RD_MA_SERVICE_RDS_ID_INVALID                               (0x00002224),
    RD_MA_SERVICE_RDS_VER_INVALID                              (0x00002225),
    
    /**
     * The last group starts at 0x2240 (8768). It ends with the highest code in the enum, 0x2245
     * (8773), so every code fits easily in an int and in fact in 16 bits.
     */
    RD_MA_SERVICE_CERT_IS_SELF_SIGNED                          (0x00002240),
    RD_MA_SERVICE_CERT_BUILD_PATH_FAILED                       (0x00002241),
    RD_MA_SERVICE_CERT_VERIFY_FAILED                           (0x00002242),

    /**
     * Codes 0x2243 to 0x2245 continue the 0x2240 group with no gap; the blank line above them does
     * not start a new block.
     */
    RD_MA_SERVICE_CERT_IS_REVOKED                              (0x00002243),   
    RD_MA_SERVICE_CERT_CANNOT_VERIFY_CRL                       (0x00002244),
    /**
     * The semicolon after this constant ends the constant list. A new constant has to go before
     * it, separated by a comma, and needs a code above 0x2245 if declaration order is to stay
     * ascending.
     */
    RD_MA_SERVICE_CANNOT_DOWNLOAD_CRL                          (0x00002245);
	
	/**
	 * Holds the value given to each constant in its declaration. It is assigned once, in the
	 * constructor, while the enum class is being initialized.
	 */
	private int code;
	
    /**
     * Enum constructors are implicitly private and run exactly once per constant when the class is
     * first initialized, so the mapping from constant to code is settled at that point and cannot
     * be extended at run time.
     */
    RdMaServiceError(int code) {
		this.code = code;
	}
	
	private static RdMaServiceError[] codes = {
		RD_MA_SERVICE_OK   ,                                     
		RD_MA_SERVICE_FAILED ,                                    
		RD_MA_SERVICE_UNKNOWN_ERROR ,                             
		RD_MA_SERVICE_INVALID_PARAMETER ,                         
		RD_MA_SERVICE_MEMORY_ALLOCATION_FAILED ,                  
		RD_MA_SERVICE_MEMORY_ALLOCATED_NOT_ENOUGH ,               
		RD_MA_SERVICE_DAO_EXCEPTION,                    
		RD_MA_SERVICE_SECURITY_CRYPTO_INITILIZATION_FAILED  ,   
		RD_MA_SERVICE_SECURITY_CRYPTO_KEY_NOT_FOUND  ,          
		RD_MA_SERVICE_SECURITY_CRYPTO_FORMAT_INVALID ,  
		RD_MA_SERVICE_SECURITY_CRYPTO_ENCRYPTION_FAILED,        
		RD_MA_SERVICE_SECURITY_CRYPTO_DECRYPTION_FAILED,        
		RD_MA_SERVICE_UIDAI_PUBLIC_KEY_NOT_FOUND ,                
		RD_MA_SERVICE_UIDAI_PUBLIC_KEY_EXIST  ,                   
		RD_MA_SERVICE_UIDAI_PUBLIC_KEY_ID_INVALID   ,             
		RD_MA_SERVICE_UIDAI_PUBLIC_KEY_DATA_INVALID     ,         
		RD_MA_SERVICE_UIDAI_PUBLIC_KEY_IS_USED_BY_PROVIDER_PUBLIC_KEY,
		RD_MA_SERVICE_UIDAI_PUBLIC_KEY_PURPOSE_TYPE_EXIST , 
		RD_MA_SERVICE_PROVIDER_NOT_FOUND ,                        
		RD_MA_SERVICE_PROVIDER_EXIST  ,                          
		RD_MA_SERVICE_PROVIDER_ID_INVALID       ,                 
		RD_MA_SERVICE_PROVIDER_KEY_NOT_FOUND,                    
		RD_MA_SERVICE_PROVIDER_KEY_EXIST  ,                       
		RD_MA_SERVICE_PROVIDER_KEY_ID_INVALID       ,             
		RD_MA_SERVICE_PROVIDER_KEY_PUBLIC_KEY_NOT_MATCH ,         
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_NOT_FOUND  ,           
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_EXIST      ,           
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_ID_INVALID   ,         
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_DATA_INVALID ,         
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_DATA_NOT_MATCH_ID   ,  
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_IS_USED           ,    
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_GENERATE_FAILED ,      
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_GENERATE_CSR_FAILED  , 
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_INFO_INVALID          ,
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_NAME_INVALID       ,   
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_PASSWORD_INVALID       ,
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_DESCRIPTION_INVALID    ,
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_ALIAS_EXIST       ,    
		RD_MA_SERVICE_PROVIDER_PRIVATE_KEY_UPDATE_NOT_ALLOW  ,    
		RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_NOT_FOUND          ,
		RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_EXIST           ,       
		RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_ID_INVALID  ,          
		RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_DATA_INVALID        ,   
		RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_INVALID_UIDAI_PUBLIC_KEY_ID ,
		RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_DATA_NOT_MATCH_ID       ,   
		RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_GENERATE_FAILED     ,       
		RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_IS_USED           ,       
		RD_MA_SERVICE_PROVIDER_PUBLIC_CERT_INFO_INVALID   ,         
		RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_NAME_INVALID        ,   
		RD_MA_SERVICE_PROVIDER_PUBLIC_KEY_DESCRIPTION_INVALID ,   
		RD_MA_SERVICE_CONFIG_NOT_FOUND                        ,   
		RD_MA_SERVICE_CONFIG_MC_VALIDITY_L0_INVALID           ,   
		RD_MA_SERVICE_CONFIG_MC_VALIDITY_L1_INVALID           ,   
		RD_MA_SERVICE_CONFIG_UPDATE_PERIOD_INVALID            ,   
		RD_MA_SERVICE_TOKEN_NOT_FOUND                         ,   
		RD_MA_SERVICE_TOKEN_EXIST                             ,   
		RD_MA_SERVICE_TOKEN_ID_INVALID                        ,   
		RD_MA_SERVICE_GENERATE_TOKEN_FAILED                   ,   
		RD_MA_SERVICE_TOKEN_DISABLED                          ,   
		RD_MA_SERVICE_CUSTOMER_NOT_FOUND                      ,   
		RD_MA_SERVICE_CUSTOMER_EXIST                          ,   
		RD_MA_SERVICE_CUSTOMER_ID_INVALID                     ,   
		RD_MA_SERVICE_CUSTOMER_DISABLED                       ,   
		RD_MA_SERVICE_CUSTOMER_GENERATE_LICENSE_FILE_FAILED   ,   
		RD_MA_SERVICE_DEVICE_MODEL_NOT_FOUND                  ,   
		RD_MA_SERVICE_DEVICE_MODEL_EXIST                      ,   
		RD_MA_SERVICE_DEVICE_MODEL_ID_INVALID                 ,   
		RD_MA_SERVICE_DEVICE_MODEL_NAME_INVALID               ,   
		RD_MA_SERVICE_DEVICE_MODEL_DESCRIPTION_INVALID        ,   
		RD_MA_SERVICE_DEVICE_MODEL_NOT_LINKED_PROVIDER_KEY    ,   
		RD_MA_SERVICE_RD_SERVICE_NOT_FOUND                    ,   
		RD_MA_SERVICE_RD_SERVICE_EXIST                        ,   
		RD_MA_SERVICE_RD_SERVICE_ID_INVALID                   ,   
		RD_MA_SERVICE_RD_SERVICE_INVALID                      ,   
		RD_MA_SERVICE_RD_SERVICE_VER_NOT_FOUND                ,   
		RD_MA_SERVICE_RD_SERVICE_VER_EXIST                    ,   
		RD_MA_SERVICE_RD_SERVICE_VER_ID_INVALID               ,   
		RD_MA_SERVICE_RD_SERVICE_PACKAGE_INVALID              ,   
		RD_MA_SERVICE_RD_SERVICE_PACKAGE_NOT_UPLOADED         ,   
		RD_MA_SERVICE_RD_SERVICE_PACKAGE_NOT_FOUND            ,   
		RD_MA_SERVICE_RD_SERVICE_PACKAGE_EXISTED              ,   
		RD_MA_SERVICE_RD_SERVICE_PACKAGE_ID_INVALID           ,   
		RD_MA_SERVICE_RD_SERVICE_PACKAGE_IS_USED              ,   
		RD_MA_SERVICE_RD_SERVICE_PACKAGE_MD5_NOT_MATCH        ,   
		RD_MA_SERVICE_USER_ID_EXIST                           ,   
		RD_MA_SERVICE_USER_ID_INVALID                         ,   
		RD_MA_SERVICE_USER_NOT_FOUND                          ,   
		RD_MA_SERVICE_USER_FIRST_NAME_INVALID                 ,   
		RD_MA_SERVICE_USER_LAST_NAME_INVALID                  ,   
		RD_MA_SERVICE_USER_ROLE_INVALID                       ,   
		RD_MA_SERVICE_USER_PASSWORD_INVALID                   ,   
		RD_MA_SERVICE_USER_OLD_PASSWORD_INVALID               ,   
		RD_MA_SERVICE_EXCEED_MAX_ALLOWED_USERS                ,   
		RD_MA_SERVICE_USER_ID_FILTER_EXCEED_MAX_LENGTH        ,   
		RD_MA_SERVICE_USER_DELETE_CURRENT_USER_NOT_ALLOW      ,   
		RD_MA_SERVICE_USER_INFO_INVALID                       ,   
		RD_MA_SERVICE_DEVICE_CODE_EXIST                       ,   
		RD_MA_SERVICE_DEVICE_NOT_FOUND                        ,   
		RD_MA_SERVICE_DEVICE_INFO_INVALID                     ,   
		RD_MA_SERVICE_DEVICE_CODE_INVALID                     ,   
		RD_MA_SERVICE_DEVICE_CERTIFICATE_INVALID              ,   
		RD_MA_SERVICE_DEVICE_ID_FILTER_EXCEED_MAX_LENGTH      ,   
		RD_MA_SERVICE_DEVICE_ALREADY_REG                      ,   
		RD_MA_SERVICE_DEVICE_REG_FAILED                       ,   
		RD_MA_SERVICE_DEVICE_DEREG_FAILED                     ,   
		RD_MA_SERVICE_DEVICE_PUBLIC_KEY_ALREADY_USED          ,   
		RD_MA_SERVICE_DEVICE_CODE_NOT_MATCH_INFO              ,   
		RD_MA_SERVICE_DEVICE_MI_CHANGED                       ,   
		RD_MA_SERVICE_DEVICE_DPID_CHANGED                     ,   
		RD_MA_SERVICE_DEVICE_UPGRADE_FAILED                   ,   
		RD_MA_SERVICE_DEVICE_SERIAL_INVALID                   ,   
		RD_MA_SERVICE_DEVICE_SIGNATURE_INVALID                ,   
		RD_MA_SERVICE_DEVICE_VALIDATE_SIGNATURE_FAILED        ,   
		RD_MA_SERVICE_DEVICE_NAME_INVALID                     ,   
		RD_MA_SERVICE_DEVICE_DESCRIPTION_INVALID              ,   
		RD_MA_SERVICE_DEVICE_FIRWARE_VERSION_INVALID          ,   
		RD_MA_SERVICE_DEVICE_PUBLIC_KEY_USED_IN_OTHER_DEVICE  ,   
		RD_MA_SERVICE_CRYPTO_CERTIFICATE_INVALID              ,   
		RD_MA_SERVICE_CRYPTO_CERTIFICATE_PASSWORD_INVALID     ,   
		RD_MA_SERVICE_CRYPTO_DECRYPT_SESSION_KEY_FAILED       ,   
		RD_MA_SERVICE_CRYPTO_DECRYPT_VERIFY_SIGNED_DATA_FAILED,   
		RD_MA_SERVICE_CRYPTO_DECRYPT_INVALID_ENCRYPTED_DATA   ,   
		RD_MA_SERVICE_CERT_SIGN_DEVICE_PUBLIC_KEY_FAILED      ,   
		RD_MA_SERVICE_MISSING_PASSWORD                        ,   
		RD_MA_SERVICE_SESSION_EMPTY                             ,
		RD_MA_SERVICE_ACCESS_DENIED                           ,   
		RD_MA_SERVICE_FUNCTION_NOT_ALLOWED                    ,   
		RD_MA_SERVICE_FUNCTION_NOT_SUPPORTED                  ,   
		RD_MA_SERVICE_CONCURRENT_UPDATE_FAILED                ,   
		RD_MA_SERVICE_AUDIT_LOG_NOT_FOUND                     ,   
		RD_MA_SERVICE_AUDIT_LOG_EXIST                         ,   
		RD_MA_SERVICE_INVALID_DATETIME                        ,   
		RD_MA_SERVICE_INVALID_PASSWORD                        ,   
		RD_MA_SERVICE_UIDAI_CLIENT_INIT_FAILED                ,   
		RD_MA_SERVICE_UIDAI_REGISTER_DEVICE_FAILED            ,   
		RD_MA_SERVICE_UIDAI_DEREGISTER_DEVICE_FAILED          ,   
		RD_MA_SERVICE_UIDAI_SIGNATURE_INVALID                 ,   
		RD_MA_SERVICE_UIDAI_DEVICE_REGISTRY_XML_INVALID       ,   
		RD_MA_SERVICE_UIDAI_UPDATE_DEVICE_REGISTRY_XML_FAILED ,   
		RD_MA_SERVICE_UIDAI_UPDATE_CERT_FAILED                ,   
		RD_MA_SERVICE_UIDAI_CERT_CN_INVALID                   ,   
		RD_MA_SERVICE_UIDAI_CERT_VERIFY_CA_FAILED             ,   
		RD_MA_SERVICE_UIDAI_CERT_VERIFY_CA_NOT_FOUND          ,   
		RD_MA_SERVICE_INVALID_PARAMETER                       ,   
		RD_MA_SERVICE_HSM_GENERATE_KEYSTORE_FAILED            ,   
		RD_MA_SERVICE_HSM_GET_CERTIFICATE_FAILED              ,   
		RD_MA_SERVICE_HSM_GENERATE_SELF_SIGNED_CERTIFICATE_FAILED,
		RD_MA_SERVICE_HSM_STORE_CERTIFICATE_FAILED            ,   
		RD_MA_SERVICE_HSM_GENERATE_CSR_FAILED                 ,   
		RD_MA_SERVICE_HSM_ENCRYPT_FAILED                      ,   
		RD_MA_SERVICE_HSM_SIGN_CERT_FAILED                    ,   
		RD_MA_SERVICE_HSM_PRIVATE_KEY_NOT_FOUND               ,   
		RD_MA_SERVICE_HSM_SIGN_DATA_FAILED                    ,   
		RD_MA_SERVICE_HSM_SIGN_XML_FAILED                     ,   
		RD_MA_SERVICE_HSM_VERIFY_SIGNED_XML_FAILED            ,   
		RD_MA_SERVICE_HSM_VERIFY_SIGNATURE_FAILED             ,   
		RD_MA_SERVICE_HSM_STORE_PRIVATE_KEY_FAILED            ,   
		RD_MA_SERVICE_HSM_CERT_NOT_MATCH_PRIVATE_KEY          ,   
		RD_MA_SERVICE_HSM_VERIFY_CERT_FAILED                  ,   
		RD_MA_SERVICE_HSM_STORE_SECRET_KEY_FAILED             ,   
		RD_MA_SERVICE_HSM_KEY_NOT_FOUND                       ,   
		RD_MA_SERVICE_REQUEST_BODY_INVALID                    ,   
		RD_MA_SERVICE_REQUEST_TIMESTAMP_INVALID               ,   
		RD_MA_SERVICE_REQUEST_SIGNATURE_INVALID               ,   
		RD_MA_SERVICE_RESPONSE_SIGNATURE_INVALID              ,   
		RD_MA_SERVICE_REQUEST_PARAM_INVALID                   ,   
		RD_MA_SERVICE_OS_ID_INVALID                           ,   
		RD_MA_SERVICE_OS_VER_INVALID                          ,   
		RD_MA_SERVICE_RDS_ID_INVALID                          ,   
		RD_MA_SERVICE_RDS_VER_INVALID                         ,   
		RD_MA_SERVICE_CERT_IS_SELF_SIGNED                     ,   
		RD_MA_SERVICE_CERT_BUILD_PATH_FAILED                  ,
		RD_MA_SERVICE_CERT_VERIFY_FAILED                      ,
		};	

}

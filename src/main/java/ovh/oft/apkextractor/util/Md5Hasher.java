/*
 * Returns the MD5 of a string's default-charset bytes as 32 lowercase hex digits, or null if MD5
 * is unavailable.
 */
package ovh.oft.apkextractor.util;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Hasher
{
    public String md5(String s) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes());
            StringBuffer hexString = new StringBuffer();
            for (int i = 0; i < digest.length; i++) {
                // OR-ing 0x100 forces three hex digits so that two can be cut out: byte 0x0a gives
                // "10a", then "0a".
                hexString.append(Integer.toHexString(0xFF & digest[i] | 0x100).substring(1, 3));
            }
            return hexString.toString();
        } catch (NoSuchAlgorithmException e) {  
            new ErrorLogger().logMessage("Hash MD5 Exception: " + e.getMessage());
            new ErrorLogger().logException(e);  
        } 
        return null;
    }
}

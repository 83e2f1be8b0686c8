package com.welravia.network.file;

import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class NetWorkMd5 {
    /**
     * use java-api to produce md5 code
     */
    public static String toMd5(String data) {
        // Uses the platform default charset, so non-ASCII text can hash differently across
        // platforms. Null data throws.
        return toMd5(data.getBytes());
    }
    
    private static String toMd5(byte[] data) {
        String result = "";
        try {
            // use MD5 to produce MessageDigest
            MessageDigest digest = MessageDigest.getInstance("Md5");
            digest.reset();
            // pass the data to the digest
            digest.update(data);
            // convert to hex
            result = toHexString(digest.digest(), "");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * convert byte array to hex string
     */
    private static String toHexString(byte[] data, String separator) {
        StringBuilder sb = new StringBuilder();
        for (byte byteData : data) {
            // mask with 0xFF to keep only the low 8 bits as an unsigned value
            String hex = Integer.toHexString(byteData & 0xFF);
            // For example, byte 0x0A gives "a" and is padded to "0a". A 16-byte MD5 digest becomes
            // 32 hex characters.
            if (hex.length() == 1) {// pad single-digit values with a leading zero
                sb.append('0');
            }
            sb.append(hex).append(separator);
        }
        return sb.toString();
    }
    
    /**
     * Reads the stream to its end and closes it in every case. Returns null if any exception
     * occurs.
     */
    public static String getMD5(InputStream inputStream) {
        try {
            MessageDigest messagedigest = MessageDigest.getInstance("MD5");  
             
            byte[] buffer = new byte[1024 * 20];
            int length = 0;
            while ((length = inputStream.read(buffer)) != -1) {
                // Only the bytes read in this pass are hashed, not the whole 20 KiB buffer.
                messagedigest.update(buffer, 0, length);
            }
            return toHexString(messagedigest.digest(), "");
         } catch (Exception e) {
             e.printStackTrace();
         } finally {
             try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            } 
         } 
        return null;
    } 
    
}

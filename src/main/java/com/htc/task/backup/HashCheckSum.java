/*
 * Produces a running MD5 checksum over a stream of strings. addHashSrc appends each string to a
 * caller-owned builder, and once the builder holds more than 200 characters it first folds the
 * content into a 32-character hex digest, keeping the builder short.
 */
package com.htc.task.backup;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * check sum for backup data.
 */
public class HashCheckSum {
    public static final int LIMIT_HASH_SRC_LENGTH = 200;

    public void addHashSrc(String s, StringBuilder sb) throws NoSuchAlgorithmException,
            UnsupportedEncodingException {
        // For example, with 210 characters held, they are replaced by their 32-character digest
        // and s is appended after it.
        int len = sb.length();
        // make hash value when length of string buffer for hash src is > LIMIT_HASH_SRC_LENGTH
        if (len > LIMIT_HASH_SRC_LENGTH) {
            String src = makeHash(sb.toString());
            sb.replace(0, len, src);
        }
        sb.append(s);
    }

    public String makeHash(String s) throws UnsupportedEncodingException {
	    MessageDigest m = null;
	    
        try {
            m = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        
	    String s1 = "";
	    
	    if (m != null) {
	        m.update(s.getBytes("UTF-8"), 0, s.length());
	        String rtn = new BigInteger(1, m.digest()).toString(16);
	        
	        StringBuilder rtnTemp = new StringBuilder(rtn);
	        // BigInteger drops leading zero digits, so a digest whose hex starts with 0 is padded
	        // back to 32 characters.
	        while (rtnTemp.length() < 32) {
	            rtnTemp.insert(0, "0");
	        }
	        s1 = rtnTemp.toString();
	    } 

	    return s1;
	}

}

/*
 * Wraps one DES key in two Ciphers built once in the constructor and reused on every call. encrypt
 * turns text into UTF-8 bytes, runs the encrypt cipher and returns Base64 text; decrypt reverses
 * those steps. Any checked failure is rethrown as a RuntimeException, so callers see no checked
 * exceptions. The bare "DES" transformation uses the provider's default mode and padding.
 */
package com.solrodor.hht5.util;

import android.util.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

public class DESEncrypt
{
    public static final String DEFAULT_CHARSET = "UTF-8";

    private Cipher encryptCipher;

    private Cipher decryptCipher;

    public DESEncrypt(final String strKey)
    {
        try
        {
            // The key text is encoded with the platform default charset, while messages use
            // DEFAULT_CHARSET.
            final Key key = getKey(strKey.getBytes());
            encryptCipher = Cipher.getInstance("DES");
            encryptCipher.init(Cipher.ENCRYPT_MODE, key);

            decryptCipher = Cipher.getInstance("DES");
            decryptCipher.init(Cipher.DECRYPT_MODE, key);
        }
        catch (final Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public String encrypt(final String message)
    {
        try
        {
            final byte[] encrypt = encrypt(message.getBytes(DEFAULT_CHARSET));
            // NO_WRAP makes the Base64 output a single line with no line breaks.
            return new String(Base64.encode(encrypt, Base64.NO_WRAP | Base64.CRLF), DEFAULT_CHARSET);
        }
        catch (final Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    public String decrypt(final String message)
    {
        try
        {
            // The input must come from encrypt with the same key; otherwise doFinal throws, and
            // that surfaces as a RuntimeException.
            return new String(decrypt(Base64.decode(message, Base64.CRLF)), DEFAULT_CHARSET);
        }
        catch (final Exception e)
        {
            throw new RuntimeException(e);
        }
    }

    private byte[] decrypt(final byte[] message) throws Exception
    {
        return decryptCipher.doFinal(message);
    }

    private byte[] encrypt(final byte[] message) throws Exception
    {
        return encryptCipher.doFinal(message);
    }

    // DES needs an 8-byte key: the given bytes are truncated or zero-padded
    private Key getKey(final byte[] strKey)
    {
        // For example, the 5-byte key "abcde" becomes a,b,c,d,e,0,0,0, and a 10-byte key keeps
        // only its first 8 bytes.
        final byte[] tmp = new byte[8];
        for (int i = 0; i < strKey.length && i < tmp.length; i++)
        {
            tmp[i] = strKey[i];
        }
        return new SecretKeySpec(tmp, "DES");
    }
}

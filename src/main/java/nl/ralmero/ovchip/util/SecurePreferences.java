/*
 * Wraps a plain and a secured SharedPreferences; each call picks the store by its secure flag and
 * optionally encrypts the string value. Encryption is password-based, with the password from the
 * subclass, the device's ANDROID_ID as salt and 20 iterations, and the result is stored as Base64.
 * Decryption tries the current algorithm and falls back to PBEWithMD5AndDES for values it cannot
 * read. A value must be read with the same secure and encrypted flags it was written with, and any
 * crypto failure surfaces as a RuntimeException.
 */
package nl.ralmero.ovchip.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.spec.InvalidKeySpecException;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.PBEParameterSpec;

/**
 * A wrapper that holds a normal and a secured version of the {@link android.content.SharedPreferences}.
 */
public abstract class SecurePreferences {

    protected SharedPreferences securePrefs;
    protected SharedPreferences plainPrefs;
    protected Context context;

    public SecurePreferences(Context context, SharedPreferences plainPrefs, SharedPreferences securePrefs) {
        this.plainPrefs = plainPrefs;
        this.securePrefs = securePrefs;
        this.context = context;
    }

    /**
     * Saves the given value to the normal or secured version of the {@link SharedPreferences},
     * optionally encrypted beforehand.
     * @param key The key of the value to store
     * @param value A string representation of the value
     * @param secure if the value needs to be stored on the secured preferences
     * @param encrypt if the value needs to be encrypted before saving
     */
    public void saveString(String key, String value, boolean secure, boolean encrypt) {
        SharedPreferences.Editor editor;
        if (secure) {
            editor = securePrefs.edit();
        } else {
            editor = plainPrefs.edit();
        }
        if (encrypt) {
            // A null value is encrypted as zero bytes, so it is stored as ciphertext and later
            // reads back as an empty string, not null.
            value = encrypt(value);
        }
        editor.putString(key, value);
        // commit writes synchronously, so the value is on disk before the method returns.
        editor.commit();
    }

    /**
     * Get the given boolean value from the normal or secured version of the preferences. The returned value will be decoded when necessary.
     *
     * @param key The key of the preference to get
     * @param secure if the value is stored in the secured preferences
     * @param encrypted if the value is encrypted before saving
     * @param defaultValue the default to return when the desired value is not present in the {@link SharedPreferences}
     * @return the boolean value, or <code>defaultValue</code> of the value was not present.
     */
    public Boolean getBoolean(String key, boolean secure, boolean encrypted, boolean defaultValue) {
        Boolean value;
        // Encrypted values are always stored as strings, so they are read with getString and
        // parsed after decryption; the unencrypted branches use the typed getters.
        if (secure && encrypted) {
            String enc = securePrefs.getString(key, null);
            // parseBoolean yields true only for "true" in any case; any other decrypted text gives
            // false.
            value = enc != null ? Boolean.parseBoolean(decrypt(enc)) : defaultValue;
        } else if (secure) {
            value = securePrefs.getBoolean(key, defaultValue);
        } else if (encrypted) {
            String enc = plainPrefs.getString(key, null);
            value = enc != null ? Boolean.parseBoolean(decrypt(enc)) : defaultValue;
        } else {
            value = plainPrefs.getBoolean(key, defaultValue);
        }
        return value;
    }

    /**
     * Get the given Int value from the normal or secured version of the preferences. The returned value will be decoded when necessary.
     *
     * @param key The key of the preference to get
     * @param secure if the value is stored in the secured preferences
     * @param encrypted if the value is encrypted before saving
     * @param defaultValue the default to return when the desired value is not present in the {@link SharedPreferences}
     * @return the int value, or <code>defaultValue</code> of the value was not present.
     */
    public Integer getInt(String key, boolean secure, boolean encrypted, int defaultValue) {
        Integer value;
        if (secure && encrypted) {
            String enc = securePrefs.getString(key, null);
            // parseInt throws NumberFormatException if the decrypted text is not an integer, and
            // decrypt throws RuntimeException if the ciphertext cannot be read.
            value = enc != null ? Integer.parseInt(decrypt(enc)) : defaultValue;
        } else if (secure) {
            value = securePrefs.getInt(key, defaultValue);
        } else if (encrypted) {
            String enc = plainPrefs.getString(key, null);
            value = enc != null ? Integer.parseInt(decrypt(enc)) : defaultValue;
        } else {
            value = plainPrefs.getInt(key, defaultValue);
        }
        return value;
    }

    /**
     * Get the given String value from the normal or secured version of the preferences. The returned value will be decoded when necessary.
     *
     * @param key The key of the preference to get
     * @param secure if the value is stored in the secured preferences
     * @param encrypted if the value is encrypted before saving
     * @return the string value, or <code>null</code> of the value was not present.
     */
    public String getString(String key, boolean secure, boolean encrypted) {
        return getStringOrDefault(key, secure, encrypted, null);
    }

    public String getStringOrDefault(String key, boolean secure, boolean encrypted, String defaultValue) {
        // The default is only used when the key is missing; a stored value that fails to decrypt
        // throws instead.
        String value = defaultValue;
        if (secure && encrypted) {
            String enc = securePrefs.getString(key, null);
            if (enc != null) {
                value = decrypt(enc);
            }
        } else if (secure) {
            value = securePrefs.getString(key, defaultValue);
        } else if (encrypted) {
            String enc = plainPrefs.getString(key, null);
            if (enc != null) {
                value = decrypt(enc);
            }
        } else {
            value = plainPrefs.getString(key, defaultValue);
        }
        return value;
    }


    /**
     * Clears only the plain store, so values in the secured store, such as the locale, survive.
     */
    public void clearAll() {
        SharedPreferences.Editor editor = plainPrefs.edit();
        editor.clear();
        editor.commit();
    }

    /**
     * Supplies the PBE password for both encryption and decryption; the subclass must return the
     * same characters each time or stored values become unreadable.
     */
    protected abstract char[] getEncryptionKey();

    /* Return a non-changing deviceID for the device where the app is installed on */
    private String getDeviceId() {
        String uid = null;
        try {
            // Used as the PBE salt, so values encrypted on one device or under another ANDROID_ID
            // fail to decrypt here.
            uid = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
            // Ignore, when value is null default should be used
        }
        if (uid == null) {
            // A fixed fallback keeps the salt non-empty when the id is unavailable or the lookup
            // throws.
            uid = "01234567";
        }
        return uid;
    }

    private String encrypt(String value) {
        try {
            final byte[] bytes = value != null ? value.getBytes("utf-8") : new byte[0];
            SecretKeyFactory keyFactory = SecretKeyFactory.getInstance("PBEwithMD5and256BITAES-CBC-OPENSSL");
            // The key is derived on each call; only the password and salt decide it, so encrypt
            // and decryptWith reach the same key.
            SecretKey key = keyFactory.generateSecret(new PBEKeySpec(getEncryptionKey()));
            Cipher pbeCipher = Cipher.getInstance("PBEwithMD5and256BITAES-CBC-OPENSSL");
            pbeCipher.init(Cipher.ENCRYPT_MODE, key, new PBEParameterSpec(getDeviceId().getBytes("utf-8"), 20));
            // NO_WRAP keeps the Base64 text on one line; decryptWith's Base64.DEFAULT decoding
            // reads it as well.
            return new String(Base64.encode(pbeCipher.doFinal(bytes), Base64.NO_WRAP), "utf-8");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Handles the decryption for both the current {@link Cipher} and an old version.
     *
     * @param value The value to decrypt.
     * @return The decrypted value.
     */
    private String decrypt(String value) {
        try {
            return decryptWith(value, "PBEwithMD5and256BITAES-CBC-OPENSSL");
        } catch (Exception e) {
            // When the current algorithm fails, the old algorithm is tried.
            try {
                // Any failure of the current algorithm, including a padding error from data
                // written another way, leads to this second attempt; if it also fails, the
                // exception from the fallback is the one thrown.
                return decryptWith(value, "PBEWithMD5AndDES");
            } catch (Exception ee) {
                throw new RuntimeException(ee);
            }
        }
    }

    @NonNull
    private String decryptWith(String value, String algorithm)
            throws UnsupportedEncodingException, InvalidAlgorithmParameterException, InvalidKeyException,
            NoSuchAlgorithmException, InvalidKeySpecException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException {
        // A null value decrypts zero bytes rather than throwing here.
        final byte[] bytes = value != null ? Base64.decode(value, Base64.DEFAULT) : new byte[0];
        SecretKeyFactory keyFactory = SecretKeyFactory.getInstance(algorithm);
        SecretKey key = keyFactory.generateSecret(new PBEKeySpec(getEncryptionKey()));
        Cipher pbeCipher = Cipher.getInstance(algorithm);
        pbeCipher.init(Cipher.DECRYPT_MODE, key, new PBEParameterSpec(getDeviceId().getBytes("utf-8"), 20));
        return new String(pbeCipher.doFinal(bytes), "utf-8");
    }

}

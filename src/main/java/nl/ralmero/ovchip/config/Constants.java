/*
 * Holds the names of the two preference files, the encryption password for AppPreferences and one
 * further value, each rebuilt from a long array by EncodedString when the class is loaded.
 */
package nl.ralmero.ovchip.config;

import nl.ralmero.ovchip.util.EncodedString;

public final class Constants {

    public static final String PREFS_NAME = new EncodedString(new long[] { 1751378808224793663L, -1267227177615531522L }).toString();
    public static final String SECURE_PREFS_NAME = new EncodedString(new long[] { 6070648419607351937L, -2790948703110334799L }).toString();
    /**
     * AppPreferences.getEncryptionKey turns this string into the PBE password used for every
     * encrypted preference.
     */
    public static final String ENCRYPTION_KEY = new EncodedString(new long[] { 5773059581217133755L, -5601600589039471012L, -4132988500493496167L }).toString();
    public static final String ENCODED_VALUE = new EncodedString(new long[] { 6648496485024496060L, 6723803398789686515L }).toString();

}

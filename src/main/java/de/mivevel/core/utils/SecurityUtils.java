/*
 * Encrypts and decrypts strings with AES, using a key derived by PBKDF2 from a pin and a salt that
 * are both kept in SharedPrefs. encrypt and decrypt each call getKey, which combines getPin (byte
 * groups arranged in a stored digit order) with getSalt. Each of these creates and stores its
 * value on first use. Text can only be decrypted while the same stored order and salt remain in
 * place. Both public methods return an empty string for empty input and for any exception they
 * catch.
 */
package de.mivevel.core.utils;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import de.mivevel.core.SharedPrefs;

import java.io.UnsupportedEncodingException;
import java.security.InvalidKeyException;
import java.security.Key;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.KeySpec;
import java.util.Random;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.KeyGenerator;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;
import javax.crypto.spec.SecretKeySpec;

public class SecurityUtils {
    public static final String TAG = SecurityUtils.class.getSimpleName();

    private static final String EMPTY = "";
    private static final String SIGNATURE_ORDER = "signatureOrder";
    private static final String SIGNATURE_SALT = "signatureSalt";
    private static final String KEY_GEN_ALGORITHM = "AES";

    /**
     * Three-byte groups that getPin copies into the pin, one slot per digit of the stored order.
     */
    private static final byte[] bytesOne = new byte[]{0, 0, 0};
    private static final byte[] bytesTwo = new byte[]{0, 0, 0};
    private static final byte[] bytesThree = new byte[]{0, 0, 0};
    private static final byte[] bytesFour = new byte[]{0, 0, 0};
    private static final byte[] bytesFive = new byte[]{0, 0, 0};
    private static final byte[] bytesSix = new byte[]{0, 0, 0};
    private static final byte[] bytesSeven = new byte[]{0, 0, 0};
    private static final byte[] bytesEight = new byte[]{0, 0, 0};
    private static final byte[] bytesNine = new byte[]{0, 0, 0};

    private SecurityUtils() {}

    public static String encrypt(final String clearString) {

        // Null or empty input returns early, before getKey runs, so no order or salt is created.
        if (TextUtils.isEmpty(clearString)) {
            return EMPTY;
        } else {
            try {
                Key key = getKey();

                // The bare "AES" transformation uses the provider's default mode and padding, so
                // decrypt must request the same string to reverse it.
                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.ENCRYPT_MODE, key);
                
                byte[] clearBytes = clearString.getBytes("UTF-8");
                // The ciphertext is returned as Base64 text so it can be stored as a string;
                // decrypt undoes this step before deciphering.
                byte[] ciphertextBytes = Base64.encodeToString(cipher.doFinal(clearBytes), Base64.DEFAULT).getBytes();
    
                return new String(ciphertextBytes, "UTF-8");
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (NoSuchPaddingException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (InvalidKeyException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (IllegalBlockSizeException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (BadPaddingException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (InvalidKeySpecException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        // Reached only after one of the caught exceptions, so callers see the same empty result as
        // for empty input.
        return EMPTY;
    }

    public static String decrypt(final String cipherString) {
        if (TextUtils.isEmpty(cipherString)) {
            return EMPTY;
        } else {
            try {
                Key key = getKey();

                Cipher cipher = Cipher.getInstance("AES");
                cipher.init(Cipher.DECRYPT_MODE, key);

                // A wrong key or altered text usually fails in doFinal with BadPaddingException,
                // which is logged and yields EMPTY.
                byte[] ciphertextBytes = Base64.decode(cipherString, Base64.DEFAULT);
                byte[] clearBytes = cipher.doFinal(ciphertextBytes);

                return new String(clearBytes, "UTF-8");
            } catch (NoSuchAlgorithmException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (NoSuchPaddingException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (InvalidKeyException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (IllegalBlockSizeException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (BadPaddingException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (InvalidKeySpecException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            } catch (UnsupportedEncodingException e) {
                Log.e(TAG, Log.getStackTraceString(e));
            }
        }

        return EMPTY;
    }

    /**
     * Builds the pin from the byte groups, arranged in a persisted random
     * digit order that is created on first use.
     */
    private static byte[] getPin() {
        // A StringBuilder is used so that a missing order can be filled in place before it is
        // split below.
        StringBuilder signOrder = new StringBuilder(SharedPrefs.getInstance()
                .getString(SIGNATURE_ORDER, EMPTY));

        // Nine slots of group length, which is 27 bytes for three-byte groups.
        byte[] pin = new byte[bytesOne.length * 9];

        if (TextUtils.isEmpty(signOrder.toString())) {
            // Nine digits from 0 to 8 are drawn, for example "402718563". Digits may repeat, so a
            // group can fill several slots while another fills none.
            Random rnd = new SecureRandom();
            for (int i = 0; i < 9; i++) {
                int nextRndNumber = rnd.nextInt(9);
                signOrder.append(String.valueOf(nextRndNumber));
            }
        
            // Stored so that later calls rebuild the same pin and therefore derive the same key.
            SharedPrefs.getInstance().putString(SIGNATURE_ORDER, signOrder.toString());
        }

        // splits the order string into single characters
        String[] chars = signOrder.toString().split("(?<=\\G.)");
        // The position of a digit in the order picks the slot: the digit at position i fills pin
        // bytes 3i to 3i+2.
        int counter = 0;
        for (String digit : chars) {
            // Any digit outside 0 to 8 matches no case and leaves its slot unchanged. A character
            // that is not a digit throws NumberFormatException here.
            switch (Integer.parseInt(digit)) {
                case 0:
                    pin = extendKey(pin, bytesOne, counter);
                    break;
                case 1:
                    pin = extendKey(pin, bytesTwo, counter);
                    break;
                case 2:
                    pin = extendKey(pin, bytesThree, counter);
                    break;
                case 3:
                    pin = extendKey(pin, bytesFour, counter);
                    break;
                case 4:
                    pin = extendKey(pin, bytesFive, counter);
                    break;
                case 5:
                    pin = extendKey(pin, bytesSix, counter);
                    break;
                case 6:
                    pin = extendKey(pin, bytesSeven, counter);
                    break;
                case 7:
                    pin = extendKey(pin, bytesEight, counter);
                    break;
                case 8:
                    pin = extendKey(pin, bytesNine, counter);
                    break;
            }
            counter++;
        }

        return pin;
    }
    
    private static byte[] extendKey(final byte[] pin, final byte[] bytesGroup, final int counter) {
        // Writes in place and returns the same array. A counter of 9 or more would run past a
        // 27-byte pin and throw.
        System.arraycopy(bytesGroup, 0, pin, counter * 3, bytesGroup.length);
        return pin;
    }

    /**
     * Returns the persisted salt, generating and storing a new one on first use.
     */
    private static byte[] getSalt() throws NoSuchAlgorithmException {
        String saltString = SharedPrefs.getInstance().getString(SIGNATURE_SALT, EMPTY);
        byte[] raw;
        if (TextUtils.isEmpty(saltString)) {
            SecureRandom sr = new SecureRandom();
            // The salt is 256 bits of AES key material from KeyGenerator, which is 32 bytes,
            // stored as Base64 text.
            KeyGenerator kg = KeyGenerator.getInstance(KEY_GEN_ALGORITHM);
            kg.init(256, sr);
            SecretKey sk = kg.generateKey();
            byte[] keyBytes = sk.getEncoded();
            
            saltString = Base64.encodeToString(keyBytes, Base64.DEFAULT);
            SharedPrefs.getInstance().putString(SIGNATURE_SALT, saltString);
            raw = keyBytes;
        } else {
            // Later calls decode the stored text back to the same bytes, keeping the derived key
            // stable.
            raw = Base64.decode(saltString, Base64.DEFAULT);
        }
        
        return raw;
    }

    private static Key getKey()
            throws NoSuchAlgorithmException, InvalidKeySpecException, UnsupportedEncodingException {
        // The pin bytes are decoded as UTF-8 because PBEKeySpec takes the password as chars.
        char[] pin = new String(getPin(), "UTF-8").toCharArray();
        byte[] salt = getSalt();

        // Uses 1000 iterations and a 256-bit output. The same pin and salt always produce the same
        // key, which is what lets decrypt reverse encrypt.
        KeySpec pbeKeySpec = new PBEKeySpec(pin, salt, 1000, 256);
        SecretKeyFactory factory = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1");
        SecretKey skey = factory.generateSecret(pbeKeySpec);
        // The PBKDF2 result is wrapped again as an "AES" key spec so that Cipher.init accepts it
        // for AES.
        return new SecretKeySpec(skey.getEncoded(), "AES");
    }

}

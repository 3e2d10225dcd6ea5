/*
 * Entries are opened by mode in the constructor. readValue and writeValue are synchronized on the
 * store, so reads and writes of one instance never interleave. Each call validates the key with
 * AccountChecks and then fetches the Keystore key through getOrCreateKey, so the first write
 * creates the key. Any failure comes back as an empty string or false rather than an exception.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.Key;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.NoSuchProviderException;
import java.security.UnrecoverableKeyException;
import java.nio.charset.StandardCharsets;
import java.security.cert.CertificateException;
import java.util.Arrays;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.GCMParameterSpec;

// Account values are encrypted with an AES-GCM key held in the Android
// Keystore; each stored value is the Base64 of the IV followed by the
// ciphertext and tag. Mode 1 opens the Firebase app id preferences instead and
// clears them when the app was restored from a backup.
public final class EncryptedAccountStore {

  private static final String TAG = "DormeraAccount";
  private static final String PREFERENCES_NAME = "account";
  private static final String KEY_ALIAS = "dormera_account";
  /**
   * The standard GCM IV length. readValue takes exactly this many leading bytes as the IV.
   */
  private static final int IV_BYTES = 12;
  /**
   * Counted in chars, not bytes. UTF-8 can use up to three bytes per char, so the plaintext may
   * reach 49152 bytes.
   */
  private static final int MAX_VALUE_CHARACTERS = 16 * 1024;

  public final SharedPreferences preferences;

  /**
   * Only mode 1 is special; every other byte opens the "account" preferences through the
   * application context.
   */
  public EncryptedAccountStore(Context context, byte mode) {
    switch (mode) {
      case 1: {
        SharedPreferences appIdPreferences =
            context.getSharedPreferences("com.google.android.gms.appid", Context.MODE_PRIVATE);
        this.preferences = appIdPreferences;
        File noBackupDir = context.getNoBackupFilesDir();
        File marker = new File(noBackupDir, "com.google.android.gms.appid-no-backup");
        // The marker lives in the no-backup directory, so after a restore it is missing while the
        // restored preferences may not be. Because the marker is created first, the clearing runs
        // only when this call creates it.
        if (!marker.exists()) {
          try {
            if (marker.createNewFile()) {
              boolean empty;
              // Locks the same monitor that readValue and writeValue use.
              synchronized (this) {
                empty = appIdPreferences.getAll().isEmpty();
              }
              if (!empty) {
                Log.i("FirebaseMessaging", "App restored, clearing state");
                synchronized (this) {
                  // commit writes synchronously, so the preferences are empty before the
                  // constructor returns.
                  appIdPreferences.edit().clear().commit();
                }
              }
            }
          } catch (IOException error) {
            if (Log.isLoggable("FirebaseMessaging", Log.DEBUG)) {
              Log.d("FirebaseMessaging", "Error creating file in no backup dir: " + error.getMessage());
            }
          }
        }
        return;
      }
      default:
        this.preferences = context.getApplicationContext()
            .getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        return;
    }
  }

  /**
   * Loads the AndroidKeyStore and returns the secret key already under the alias. Only when none
   * is found does it generate a 256-bit AES key limited to GCM with no padding, for both
   * encryption and decryption.
   */
  public static SecretKey getOrCreateKey() throws IOException, InvalidAlgorithmParameterException,
      KeyStoreException, NoSuchAlgorithmException, NoSuchProviderException, UnrecoverableKeyException,
      CertificateException {
    KeyStore keyStore = KeyStore.getInstance("AndroidKeyStore");
    keyStore.load(null);
    Key existing = keyStore.getKey(KEY_ALIAS, null);
    if (existing instanceof SecretKey) {
      return (SecretKey) existing;
    }

    KeyGenerator generator = KeyGenerator.getInstance(
        KeyProperties.KEY_ALGORITHM_AES, "AndroidKeyStore");
    generator.init(new KeyGenParameterSpec.Builder(
        KEY_ALIAS, KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
        .setBlockModes(KeyProperties.BLOCK_MODE_GCM)
        .setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
        .setKeySize(256)
        .build());
    SecretKey created = generator.generateKey();
    return created;
  }

  /**
   * Returns "" for an invalid key, a missing entry, a too-short blob or any decryption failure. An
   * empty value is also stored by removal, so callers cannot tell an absent value from an empty
   * one.
   */
  public synchronized String readValue(String key) {
    if (!AccountChecks.isValidStorageKey(key)) {
      return "";
    }
    String encoded = preferences.getString(key, null);
    if (encoded == null) {
      return "";
    }

    try {
      byte[] packed = Base64.decode(encoded, Base64.NO_WRAP);
      // Twelve bytes or fewer leave no ciphertext at all. That case returns without removing the
      // entry, whereas longer damaged blobs reach the catch below and are removed.
      if (packed.length <= IV_BYTES) {
        return "";
      }
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      // A 128-bit tag length, with the IV read from the first 12 bytes of the packed array.
      cipher.init(Cipher.DECRYPT_MODE, getOrCreateKey(),
          new GCMParameterSpec(128, packed, 0, IV_BYTES));
      // Decrypts and authenticates everything after the IV. A tag mismatch or a lost key throws
      // into the catch.
      byte[] plain = cipher.doFinal(packed, IV_BYTES, packed.length - IV_BYTES);
      return new String(plain, StandardCharsets.UTF_8);
    } catch (Exception error) {
      Log.w(TAG, "Dropping an account value that can no longer be read", error);
      // apply removes the entry asynchronously, so later reads return "" without trying to decrypt
      // again.
      preferences.edit().remove(key).apply();
      return "";
    }
  }

  /**
   * Returns false for an invalid key or an over-long value. An empty value removes the entry and
   * returns true.
   */
  public synchronized boolean writeValue(String key, String value) {
    if (!AccountChecks.isValidStorageKey(key)
        || value.length() > MAX_VALUE_CHARACTERS) {
      return false;
    }
    if (value.length() == 0) {
      preferences.edit().remove(key).apply();
      return true;
    }

    try {
      Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
      // No IV is passed, so the cipher generates one, which getIV then reads back.
      cipher.init(Cipher.ENCRYPT_MODE, getOrCreateKey());
      byte[] iv = cipher.getIV();
      byte[] sealed = cipher.doFinal(value.getBytes(StandardCharsets.UTF_8));
      // The layout is the IV, then the ciphertext and the 16-byte tag. For example, "hi" gives 2 +
      // 16 = 18 sealed bytes, 30 packed bytes and 40 Base64 characters.
      byte[] packed = Arrays.copyOf(iv, iv.length + sealed.length);
      System.arraycopy(sealed, 0, packed, iv.length, sealed.length);
      // apply is asynchronous, so true means the edit was queued, not that it is on disk.
      preferences.edit()
          .putString(key, Base64.encodeToString(packed, Base64.NO_WRAP))
          .apply();
      return true;
    } catch (Exception error) {
      Log.e(TAG, "Couldn't store an account value", error);
      return false;
    }
  }
}

/*
 * Encrypts a file with AES in CBC mode without cipher padding, and decrypts it back. Encryption
 * writes a random 16-byte IV, then the ciphertext, filling the final partial block with zeros, and
 * returns the plaintext length. Decryption needs that length from the caller: it reads the IV
 * first, then cuts the zero fill from the last chunk. Both directions stream 16 KB chunks through
 * buffered files and flush the output every fifth chunk.
 */
package com.obrilia.android.util;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESFileUtil {

    /**
     * Returns 0 when the written file has exactly FileLen bytes. Returns -1 when the length
     * differs or when the cipher yields no output for a chunk. Key must be a length AES accepts,
     * and FileLen must be the value AesCbcCryptFile returned.
     */
    public static int AesCbcDeCryptFile(String Filename, long FileLen, byte [] Key, String DestFilename) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        SecretKeySpec SecKey = new SecretKeySpec(Key, "AES");
        Cipher    AesCipher   = Cipher.getInstance("AES/CBC/NoPadding");

        int FileCount;

        FileInputStream InFile           = new FileInputStream(Filename);
        // The file starts with the IV it was encrypted with
        byte [] Iv = new byte[16];
        // DataInputStream reads straight from InFile with no buffer of its own, so the
        // BufferedInputStream created next starts exactly at byte 16, the first ciphertext byte.
        new DataInputStream(InFile).readFully(Iv);
        AesCipher.init(Cipher.DECRYPT_MODE, SecKey, new IvParameterSpec(Iv));
        BufferedInputStream BufferedFile = new BufferedInputStream(InFile);
        FileOutputStream OutFile         = new FileOutputStream(DestFilename);
        BufferedOutputStream BufferedDes = new BufferedOutputStream(OutFile);

        int BlockSize = AesCipher.getBlockSize();
        long FileCurLen = 0;
        byte[] buffer =new byte[16*1024];
        byte[] destbuf;
        int DestBufLen;
        int xxxCount = 0;

        while ( (FileCount = BufferedFile.read(buffer)) != -1)
        {
            // FileCurLen counts the ciphertext bytes read after the IV; comparing it with the
            // plaintext length finds the chunk that holds the zero fill.
            FileCurLen += FileCount;

            // Example: a 100-byte plaintext gives 112 ciphertext bytes. The single chunk has
            // FileCount 112 and FileCurLen 112, so DestBufLen is 112 - (112 - 100) = 100 and the
            // 12 fill bytes are dropped.
            if ( FileCurLen < FileLen ) {
                destbuf    = AesCipher.update(buffer, 0, FileCount);
                if( (destbuf == null) ) return -1;

                DestBufLen = destbuf.length;
            }
            else {
                // Last chunk: only write up to the original (unpadded) length
                DestBufLen = (int) (FileCount - (FileCurLen - FileLen));
                destbuf    = AesCipher.update(buffer, 0, FileCount);
                if( (destbuf == null) ) return -1;
            }

            BufferedDes.write(destbuf, 0, DestBufLen);

            xxxCount++;
            if ( xxxCount % 5 == 0 ) BufferedDes.flush();
        }
        // doFinal throws IllegalBlockSizeException if the ciphertext after the IV is not a whole
        // number of blocks; otherwise it returns whatever update held back, which is then written.
        byte [] f = AesCipher.doFinal();
        if ( f != null ) BufferedDes.write(f, 0, f.length);

        BufferedDes.flush();

        BufferedFile.close();
        BufferedDes.close();
        OutFile.close();
        InFile.close();

        File ResultFile = new File(DestFilename);
        // Only the length is checked here; the decrypted content itself is not verified.
        if (ResultFile.length() != FileLen) return -1;

        return 0;
    }


    /**
     * Returns the plaintext length, read from the file system before streaming. The caller must
     * keep it and pass it to AesCbcDeCryptFile, since the output holds only the IV and the
     * ciphertext.
     */
    public static long AesCbcCryptFile(String Filename, byte [] Key, String DestFilename) throws IOException, InvalidAlgorithmParameterException, InvalidKeyException, NoSuchAlgorithmException, BadPaddingException, IllegalBlockSizeException, NoSuchPaddingException
    {
        SecretKeySpec SecKey = new SecretKeySpec(Key, "AES");
        Cipher    AesCipher   = Cipher.getInstance("AES/CBC/NoPadding");
        byte [] Iv = new byte[16];
        new SecureRandom().nextBytes(Iv);
        AesCipher.init(Cipher.ENCRYPT_MODE, SecKey, new IvParameterSpec(Iv));

        int FileCount;

        FileInputStream InFile           = new FileInputStream(Filename);
        BufferedInputStream BufferedFile = new BufferedInputStream(InFile);
        FileOutputStream OutFile         = new FileOutputStream(DestFilename);
        BufferedOutputStream BufferedDes = new BufferedOutputStream(OutFile);
        // A random IV per file, written ahead of the ciphertext for the decryption to read
        BufferedDes.write(Iv);

        int BlockSize = AesCipher.getBlockSize();
        int DestBufLen;
        int xxxCount = 0;
        long FileLen;
        byte[] destbuf, buffer =new byte[16*1024];
        FileLen =  new File(Filename).length();

        while ( (FileCount = BufferedFile.read(buffer)) != -1)
        {
            // A chunk whose length is a multiple of the block size goes through update, and the
            // cipher stays open for more. Any other length pads the chunk and finishes the cipher
            // with doFinal.
            if ( FileCount % BlockSize == 0 )
            {
                destbuf    = AesCipher.update(buffer, 0, FileCount);
                if( (destbuf == null) ) return -1;
                DestBufLen = destbuf.length;
            }
            else
            {
                // Zero-pad the trailing partial block up to the block size
                byte [] rembuf;
                // Example: FileCount 100 gives 16 - 4 + 100 = 112, so rembuf has 12 bytes after
                // the data, all zero because new arrays start zero-filled.
                int padCount = BlockSize - (FileCount % BlockSize) + FileCount;

                rembuf = new byte[padCount];

                System.arraycopy(buffer, 0, rembuf, 0, FileCount);
                // doFinal completes the CBC chain and resets the cipher to its state after init,
                // with the same key and IV.
                destbuf = AesCipher.doFinal(rembuf);

                if(destbuf == null) return -1;
                DestBufLen = destbuf.length;
            }

            BufferedDes.write(destbuf, 0, DestBufLen);

            xxxCount++;
            if ( xxxCount % 5 == 0 ) BufferedDes.flush();
        }

        BufferedDes.flush();

        BufferedFile.close();
        BufferedDes.close();
        OutFile.close();
        InFile.close();

        return FileLen;
    }

    /**
     * Round-trips one file: encrypts it, then decrypts the result into a third file with the same
     * key and the returned length.
     */
    public static void main(String args[]) throws BadPaddingException, InvalidAlgorithmParameterException, IOException, IllegalBlockSizeException, NoSuchPaddingException, InvalidKeyException, NoSuchAlgorithmException {
        long FileLen;

        FileLen = AesCbcCryptFile("/tmp/1.jpg",  "12345678901234567890123456789012".getBytes(), "/tmp/1.jpg.c");

        AesCbcDeCryptFile("/tmp/1.jpg.c", FileLen, "12345678901234567890123456789012".getBytes(), "/tmp/1.jpg.d");
    }

}

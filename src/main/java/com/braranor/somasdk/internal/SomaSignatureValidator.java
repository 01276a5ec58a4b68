/*
 * Decides whether an installed package is signed by the expected key. Each of its signatures is
 * hashed with Utility.sha1hash and must appear in a fixed one-entry set. A debuggable build on a
 * device whose brand starts with "generic" skips the check entirely.
 */
package com.braranor.somasdk.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.os.Build;

import com.braranor.somasdk.common.Utility;

import java.util.HashSet;

public class SomaSignatureValidator {

    private static final HashSet<String> validAppSignatureHashes = buildAppSignatureHashes();

    private static final String BABA_HASH = "8cf139bef1d2d37424027d8a8c7698944390d363";

    private static HashSet<String> buildAppSignatureHashes() {
        // Set of the valid SHA-1 hashes.
        HashSet<String> result = new HashSet<String>();
        result.add(BABA_HASH);
        return result;
    }

    public static boolean validateSignature(Context context, String packageName) {
        // Debuggable builds running on an emulator skip the check
        String brand = Build.BRAND;
        int flags = context.getApplicationInfo().flags;
        // Both conditions must hold: an emulator brand alone, or a debuggable app alone, still
        // goes through the full signature check.
        if (brand.startsWith("generic") && ((flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0)) {
            return true;
        }
        // Get the signature of the Soma app
        PackageInfo packageInfo;
        try {
            packageInfo = context.getPackageManager().getPackageInfo(
                    packageName, PackageManager.GET_SIGNATURES);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }

        // A package that reports no signatures fails here; an empty loop would otherwise pass it.
        if ((packageInfo.signatures == null) || (packageInfo.signatures.length <= 0)) {
            return false;
        }
        // A single unknown signature rejects the package, even if another of its signatures
        // matches the set.
        for (Signature signature :  packageInfo.signatures) {
            String hash = Utility.sha1hash(signature.toByteArray());
            if (!validAppSignatureHashes.contains(hash)) {
                return false;
            }
        }
        return true;
    }
}

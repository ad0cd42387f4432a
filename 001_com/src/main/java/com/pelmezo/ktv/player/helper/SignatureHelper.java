/*
 * Produces the app's signing certificate fingerprint as an uppercase 32-character hex MD5. It
 * first asks PackageManager for the package's first signature. If that yields nothing, it opens
 * the installed APK as a jar, reads AndroidManifest.xml fully so the entry exposes its
 * certificates, and hashes the first certificate's encoding. Each failure is printed and turns
 * into null, so getSignature can return null.
 */
package com.pelmezo.ktv.player.helper;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.text.TextUtils;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.util.Arrays;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

public final class SignatureHelper {


    /**
     * Falls back to reading the APK only when the PackageManager path yields null or an empty
     * string; the result is logged under the tag SignatureManager.
     */
    public static String getSignature(Context context) {
        String sig = getSignatureFormPkm(context);
        if (TextUtils.isEmpty(sig)) {
            sig = getSignaturesFromApk(context);
        }
        Log.d("SignatureManager", " getSignature ==> " + sig);
        return sig;
    }

    private static String getSignatureFormPkm(Context context) {
        PackageManager manager = context.getPackageManager();
        String packageName = context.getPackageName();
        Log.d("SignatureManager", "getSignature: packageName=" + packageName);
        String sign = null;
        try {
            PackageInfo packageInfo = manager.getPackageInfo(packageName, PackageManager.GET_SIGNATURES);
            Signature[] signatures = packageInfo.signatures;
            // Only index 0 is hashed, so with several signers the others are ignored.
            if (signatures != null && signatures.length > 0) {
                Signature signature = signatures[0];
                sign = toMD5(signature.toByteArray()).toUpperCase();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return sign;
    }

    private static String getSignaturesFromApk(Context context) {
        try {
            String path = context.getPackageResourcePath();
            // getPackageResourcePath gives the installed APK's path, which is read directly as a
            // jar.
            Certificate[] signaturesFromFile = getSignaturesFromFile(new File(path));
            if (signaturesFromFile != null && signaturesFromFile.length > 0) {
                Certificate cert = signaturesFromFile[0];
                return toMD5(cert.getEncoded()).toUpperCase();
            }
        } catch (IOException | CertificateEncodingException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static Certificate[] getSignaturesFromFile(File apkFile) throws IOException {
        Certificate[] certs = null;
        // JarFile(File) opens with verification on, which is what lets a fully read entry report
        // its signer certificates.
        JarFile jarFile = new JarFile(apkFile);
        try {
            JarEntry jarEntry = jarFile.getJarEntry("AndroidManifest.xml");// 读apk中的AndroidManifest.xml
            // The 8 KB buffer is only a drain target; its contents are never used.
            byte[] readBuffer = new byte[8192];
            certs = loadCertificates(jarFile, jarEntry, readBuffer);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return certs;
    }

    private static Certificate[] loadCertificates(JarFile jarFile, JarEntry je, byte[] readBuffer) {
        try {
            InputStream is = jarFile.getInputStream(je);
            // 证书只有在条目被完整读取后才可用
            while (is.read(readBuffer, 0, readBuffer.length) != -1) {

            }
            is.close();
            // A null entry, such as a missing manifest, yields null rather than an empty array.
            return je != null ? je.getCertificates() : null;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * BigInteger with signum 1 reads the digest as positive, so toString(16) drops leading zeros.
     * For a digest starting with byte 0x0A, the hex has 31 digits and one '0' is prepended to
     * restore 32.
     */
    private static String toMD5(byte[] encoded) {
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(encoded);
            byte[] digest = md.digest();
            String result = new BigInteger(1, digest).toString(16);
            if (result.length() < 32) {
                char[] padding = new char[32 - result.length()];
                Arrays.fill(padding, '0');
                result = new StringBuilder().append(padding)
                        .append(result)
                        .toString();
            }
            return result;
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return null;
        }
    }
}

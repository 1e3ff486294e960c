/*
 * Generates 13-digit keys and checks them with a prime-weighted digit sum that must be a multiple
 * of 997. It also derives a matching secret: the SHA-256 of the key plus a fixed text suffix, as
 * zero-padded hex. A key passes validate only if its checksum holds and the given secret equals
 * the one derived from that key.
 */
package pro.jazzy.android.phooter2.other;

import android.util.Log;

import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Random;

public class JzTokenValidator {

	private static final String hashAlgorithm = "SHA-256";
	private static final short length = 13;                             //key length
	private static final short[] primes ={2,3,5,7,11,13,17,19,23,29};   // the first 10 primes, weights of the random digits; their count is the random part length
	private static final int mod = 997;                                 //highest 3d prime
	private static final short hashLength = 64;                         //SHA-256

	/**
	 * Log tag for the failures reported in generateSecret.
	 */
	static final String TAG="Phooter";


	//key structure: 10 digit number (first primes.length digits are random, the following - up to the total length - are 0s), and check number(up to 3 digits)




	public static String generateKey(){
		// The random part is left-padded with zeros to primes.length digits, so the checksum loop
		// finds a digit at each index.
		int max = (int)Math.pow(10, primes.length);
		Random r = new SecureRandom();
		String partial = Integer.toString(r.nextInt(max));
		int fillZeros = primes.length - partial.length();
		if (fillZeros>0){
			partial = String.format("%0"+fillZeros+"d", 0)+partial;
		}
		int magicSum = 0;
		for (int i=0; i<primes.length; i++){
			magicSum+=(partial.charAt(i)-48)*primes[i];
		}
		// fillZeros now holds the check number, 997 - (sum % 997), which lies between 1 and 997;
		// for the random part 0000000001, the sum is 1×29 = 29, the check is 968 and the key is
		// 0000000001968.
		fillZeros = (int)Math.round(mod - ( (double) magicSum)%mod);
		// Zeros go between the random part and the check number so the key reaches 13 digits, e.g.
		// a check of 5 becomes "005".
		int numLength = length - partial.length() - Integer.toString(fillZeros).length();
		if(numLength>0) partial+=String.format("%0"+numLength+"d", 0);
		partial+=Integer.toString(fillZeros);
		return partial;
	}

	public static String generateSecret(String key){
		String secret = null;
		byte[] rawBytes;
		try {
			rawBytes = (key+"Writing code has a place in the human hierarchy worth somewhere above grave robbing and beneath managing.").getBytes("UTF-8");
			MessageDigest md = MessageDigest.getInstance(hashAlgorithm);

			byte[] hash = md.digest(rawBytes);
			BigInteger bi = new BigInteger(1, hash);
			secret = bi.toString(16);
			int fillZeros = hashLength - secret.length();
			// toString(16) drops leading zero digits, so the hex is padded back to the 64
			// characters of a SHA-256 digest.
			if(fillZeros>0)secret = String.format("%0"+fillZeros+"d", 0) + secret;
		} catch (NoSuchAlgorithmException e) {
			Log.e(TAG, "No Such Alorithm: "+hashAlgorithm);
		} catch (UnsupportedEncodingException e) {
			Log.e(TAG, "Uspupported Encoding: UTF-8");
		}
		// Null if SHA-256 or UTF-8 is unavailable; the failure is only logged.
		return secret;
	}

	public static boolean validate(String key, String secret){
		// Keys of any other length fail at once; key must be non-null.
		if(key.length()==length) {
			int magicSum=0;
			for (int i=0;i<primes.length;i++){
				magicSum+=(key.charAt(i)-48)*primes[i];
			}
			// Adds the last three digits read as one number, the check, so a generated key sums to
			// a multiple of 997: 29 + 968 = 997.
			for (int i=length-primes.length;i>0;i--){
				magicSum+=(key.charAt(length-i)-48)*(int)Math.pow(10,i-1);
			}
			if(magicSum%mod==0){
				String genSecret = generateSecret(key);
				// A matching checksum alone is not enough; secret must be non-null and equal the
				// digest derived from this key.
				return secret.equals(genSecret);
			}
		}
		return false;
	}
}

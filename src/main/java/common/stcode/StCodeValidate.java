/*
 * Checks a code made of letters and digits: characters 0-3 are a hex factory id, 4-5 a hex
 * version, 6-7 a base-62 checksum and the rest a base-62 payload. validate returns 0 on success or
 * a negative number naming the first check that failed, in the order -1 to -7. The checksum is
 * recomputed by calcChecksum from the decimal digits of the decoded payload and compared with the
 * stored one.
 */
package common.stcode;

import com.google.common.base.Strings;
import com.google.common.collect.ImmutableList;

import java.util.List;

/**
 * 校验 STCode 正确性
 */
public class StCodeValidate {

    /**
     * Versions accepted after hex-parsing characters 4-5, so "03" means 3.
     */
    public static final List<Long> supportVersions = ImmutableList.of(
            3L
    );

    public static final long MIN_FACTORY_ID = 1;
    public static final long MAX_FACTORY_ID = 9999;
    /**
     * Modulus of calcChecksum, so checksums lie in 0..30.
     */
    public static final long MAX_CHECK_CODE = 31;

    //62进制
    private static final NumberStringifier r62 = new NumberStringifier("0123456789ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz".toCharArray());

    public static int validate(String stCode) {
        if (Strings.isNullOrEmpty(stCode)) {
            return -1;
        }
        String pattern = "^[0-9A-Za-z]+$";//必须全部为数字或者字母
        if (!stCode.matches(pattern)) {
            return -2;
        }
        int len = stCode.length();
        // The version substring needs at least six characters, and a code of exactly six has no
        // checksum.
        if (len <= 6) {
            return -3;
        }
        String version = stCode.substring(4, 6);
        long ver;
        try {
            ver = Long.valueOf(version, 16);
        } catch (NumberFormatException ex) {
            return -4;
        }
        if (!supportVersions.contains(ver)) {
            return -4;
        }
        // Four factory, two version and two checksum characters leave a 12-character payload.
        if (ver == 3 && len != 20) {
            return -5;
        }
        String factoryId = stCode.substring(0, 4);
        // A hex range of 0001..270F; for example, "FFFF" (65535) is rejected.
        if (!validateFactoryId(factoryId, MIN_FACTORY_ID, MAX_FACTORY_ID)) {
            return -6;
        }
        String checksumStrFromCode = stCode.substring(6, 8);

        String codeStr = stCode.substring(8);
        long checksumFromCode = r62.parse(checksumStrFromCode);

        //validate checkSum
        long checksum = calcChecksum(r62.parse(codeStr), MAX_CHECK_CODE);
        if (checksum != checksumFromCode) { //校验不通过
            return -7;
        }
        return 0;
    }

    /**
     * Left-pads with '0' to a fixed width, matching the fixed positions validate reads.
     */
    protected static String toR62String(long num, int maxLength) {
        return Strings.padStart(r62.stringify(num), maxLength, '0');
    }

    private static boolean validateFactoryId(String factoryId, long min, long max) {
        int id;
        try {
            id = Integer.parseInt(factoryId, 16);
        } catch (NumberFormatException ex) {
            return false;
        }
        return id >= min && id <= max;
    }

    /**
     * A Luhn-style sum over the decimal digits, multiplied by 9 and reduced modulo maxCheckCode.
     * For example, 123 gives digits 1,2,3; the middle digit doubles to 4, the sum is 8, and
     * 8*9=72, with 72%31=10.
     */
    public static long calcChecksum(long code, long maxCheckCode) {
        String strOriginId = String.valueOf(code);

        int[] numbers = new int[strOriginId.length()];
        for (int i = 0, length = strOriginId.length(); i < length; i++) {
            numbers[i] = Character.getNumericValue(strOriginId.charAt(i));
        }

        // Starts at the second-to-last digit and doubles every other digit moving left.
        for (int i = numbers.length - 2; i >= 0; i -= 2) {
            numbers[i] = numbers[i] << 1;
            // Adds the two decimal digits of the doubled value; for example, 7 becomes 14, which
            // becomes 5.
            numbers[i] = (numbers[i] / 10) + (numbers[i] % 10);
        }

        int validationCode = 0;
        for (int number : numbers) {
            validationCode += number;
        }

        validationCode = validationCode * 9;
        return validationCode % maxCheckCode;
    }

}

/*
 * Converts non-negative longs to and from digit strings over an alphabet given at construction,
 * whose length is the radix, most significant digit first.
 */
package common.stcode;

/**
 * 按给定字母表进制读写非负整数，字母表长度即进制，高位在前
 */
public class NumberStringifier {
    private final String digits;

    public NumberStringifier(char[] digits) {
        this.digits = new String(digits);
    }

    public String stringify(long num) {
        long radix = digits.length();
        StringBuilder sb = new StringBuilder();
        // The do-while emits one digit even for zero, so zero becomes the alphabet's first
        // character.
        do {
            sb.append(digits.charAt((int) (num % radix)));
            num /= radix;
        } while (num > 0);
        return sb.reverse().toString();
    }

    public long parse(String str) {
        long num = 0;
        for (int i = 0; i < str.length(); i++) {
            num = num * digits.length() + digits.indexOf(str.charAt(i));
        }
        return num;
    }
}

/*
 * Pins each rejection case of StCodeValidate.validate to its negative code and checks one
 * calcChecksum result.
 */
package common.stcode;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StCodeValidateTest {

    @Test
    void validateResults() {
        // 62 is "10" in base 62; its checksum is 14, "0E"
        assertEquals(0, StCodeValidate.validate("0001030E000000000010"));
        assertEquals(-1, StCodeValidate.validate(null));
        assertEquals(-1, StCodeValidate.validate(""));
        // The code is full length, but the '-' in the id part gives -2.
        assertEquals(-2, StCodeValidate.validate("0001030E00000000001-"));
        assertEquals(-3, StCodeValidate.validate("000103"));
        // Version zz and version 04 both give -4.
        assertEquals(-4, StCodeValidate.validate("0001zz0E000000000010"));
        assertEquals(-4, StCodeValidate.validate("0001040E000000000010"));
        assertEquals(-5, StCodeValidate.validate("0001030E00000000001"));
        assertEquals(-6, StCodeValidate.validate("0000030E000000000010"));
        // 2710 is 10000 in hex, and like 0000 it gives -6.
        assertEquals(-6, StCodeValidate.validate("2710030E000000000010"));
        // Only the checksum changes, from 0E to 0F, which gives -7.
        assertEquals(-7, StCodeValidate.validate("0001030F000000000010"));
    }

    @Test
    void calcChecksumOfCommentExample() {
        assertEquals(10, StCodeValidate.calcChecksum(123, 31));
    }
}

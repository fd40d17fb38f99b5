/*
 * Checks that a code from STCodeV3 for factory 300 is 20 characters, starts 012C03, passes
 * StCodeValidate.validate with 0, and differs from the next build.
 */
package common.stcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

class STCodeBuilderTest {

    @Test
    void buildsValidDistinctCodes() {
        STCodeV3 builder = new STCodeV3(300);
        String code = builder.build();
        assertEquals(20, code.length());
        assertTrue(code.startsWith("012C03"), code);
        assertEquals(0, StCodeValidate.validate(code));
        assertNotEquals(code, builder.build());
    }
}

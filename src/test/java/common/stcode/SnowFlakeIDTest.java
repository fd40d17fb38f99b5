/*
 * Draws 5000 ids from one generator and checks that they are distinct and each keeps a sequence
 * below 1024. A further id must read back machine id 517, a sequence from 0 to 4095 and a
 * timestamp within the test's run. An out-of-range machine id must be replaced by one in range.
 */
package common.stcode;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SnowFlakeIDTest {

    @Test
    void idsAreDistinctAndReadBack() {
        long start = System.currentTimeMillis();
        SnowFlakeID generator = SnowFlakeID.getInstance(517);
        Set<Long> ids = new HashSet<>();
        for (int i = 0; i < 5000; i++) {
            long id = generator.nextId();
            ids.add(id);
            // ids of one millisecond stay in the base's block, which a clock step back leaves free
            assertTrue(SnowFlakeID.parseSequence(id) < 1024, "sequence " + SnowFlakeID.parseSequence(id));
        }
        long id = generator.nextId();
        long end = System.currentTimeMillis();
        // The set drops duplicates, so a size of 5000 means no id repeated.
        assertEquals(5000, ids.size());
        assertEquals(517, SnowFlakeID.parseMachineId(id));
        long sequence = SnowFlakeID.parseSequence(id);
        assertTrue(sequence >= 0 && sequence <= 4095, "sequence " + sequence);
        long time = SnowFlakeID.parseAbsTimestamp(id);
        assertTrue(time >= start && time <= end, "time " + time);
    }

    @Test
    void machineIdOutsideRangeIsDerived() {
        long machineId = SnowFlakeID.parseMachineId(SnowFlakeID.getInstance(1024).nextId());
        assertTrue(machineId >= 0 && machineId <= 1022, "machine id " + machineId);
    }
}

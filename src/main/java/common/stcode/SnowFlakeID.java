/*
 * Generates 64-bit ids from one shared, lazily created instance: a machine number in bits 53-62, a
 * per-millisecond sequence in bits 41-52 and milliseconds since a fixed epoch in bits 0-40. nextId
 * is synchronized and keeps the last timestamp, the highest timestamp issued and a sequence base
 * across calls. When the clock runs backwards, the base moves to another 1024-wide block of the
 * sequence, so repeated milliseconds get different sequences. The static parse methods undo the
 * packing of any id.
 */
package common.stcode;

import com.google.common.base.Strings;

import java.lang.management.ManagementFactory;
import java.lang.management.RuntimeMXBean;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.UUID;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 全局唯一ID生成器
 * 第53-62位为机器标识，第41-52位为毫秒内序列，第0-40位为相对时间戳
 */
public class SnowFlakeID {
    private static final Logger logger = LoggerFactory.getLogger(SnowFlakeID.class);

    /**
     * Subtracted from the current time before packing; parseAbsTimestamp adds it back.
     */
    private static final long START_TIMESTAMP = 1685548800000L;
    private static final long MACHINE_BIT = 10L;  //机器标识位数

    private static final long SEQUENCE_BIT = 12L; //毫秒内自增位数

    private static final long TIMESTAMP_BIT = 41L;//单位毫秒

    //最大机器数
    private static final long MAX_MACHINE_NUM = ~(-1L << MACHINE_BIT); //最大机器数 1023

    //毫秒自增最大数
    private static final long MAX_SEQUENCE = ~(-1L << SEQUENCE_BIT); //毫秒自增最大数 4095

    /**
     * 2^41-1, the mask parseTimestamp applies to the low 41 bits.
     */
    private static final long MAX_TIMESTAMP = ~(-1L << TIMESTAMP_BIT);

    /**
     * Splits the 4096 sequence values into four blocks starting at 0, 1024, 2048 and 3072.
     */
    private static final long SEQUENCE_STEP_SIZE = 1024;
    /**
     * Start of the block in use; it changes only when the clock goes backwards.
     */
    private long basicSequence = 0L;

    /*---------------主机名-----------------*/
    private static String hostname = "";
    /*---------------左移位数-----------------*/
    private static final long MACHINE_LEFT = 53; //机器标识左移位数
    private static final long SEQUENCE_LEFT = 41; //毫秒内序列左移位数
    /**
     * The timestamp sits in the lowest bits, so it needs no shift.
     */
    private static final long TIMESTAMP_LEFT = 0L;
    /*---------------保存machineId-----------*/
    private long machineId = 1L;     //机器标识
    /*---------------保存sequence-----------*/
    private long sequence = 0L;     //毫秒内序列
    /**
     * The regressed time after a backward step, so it can sit below maxTimestamp.
     */
    private long lastTimestamp = -1L;//上一次时间戳
    /**
     * Only grows; used as the target to wait past once the sequence base wraps.
     */
    private long maxTimestamp = -1L;//已发出的最大时间戳

    /**
     * 静态内部类持有单例
     */
    private static class UniqueIdGeneratorInstance {
        /**
         * Created on first use of getInstance; the JVM's class initialisation makes this happen
         * once.
         */
        private static final SnowFlakeID instance = new SnowFlakeID();
    }

    /**
     * 传一个默认的machineid
     */
    public static SnowFlakeID getInstance(long machineId) {
        // Each call replaces the machine id of the one shared instance, so ids issued afterwards
        // carry the newest value.
        UniqueIdGeneratorInstance.instance.setMachineId(machineId);
        return UniqueIdGeneratorInstance.instance;
    }

    private SnowFlakeID() {
    }

    private long setMachineId(long machineId) {
        // Values 1..1023 are kept; 0, negatives and larger values fall back to a hash of host@pid.
        if (machineId > 0L && machineId <= MAX_MACHINE_NUM) {
            this.machineId = machineId;
            return this.machineId;
        }
        String machineStr = getMachineStr();
        // The remainder of mod 1023 lies in -1022..1022, so the result is 0..1022 and the fallback
        // can give 0.
        this.machineId = Math.abs(machineStr.hashCode() % MAX_MACHINE_NUM);
        logger.info("common.stcode.SnowFlakeID:MachineId[{}] MachineStr[{}]", this.machineId, machineStr);
        return this.machineId;
    }

    private String getMachineStr() {
        int pid = getCurrentPid();
        if (pid == -1) {
            // Without a readable pid, a random number keeps the string distinct per process.
            pid = UUID.randomUUID().hashCode();
        }
        // If no hostname is found, concatenation yields "null@pid".
        return SnowFlakeID.getHostname() + "@" + pid;
    }

    public synchronized long nextId() {
        long currentTimestamp = this.getNewTimestamp();
        if (currentTimestamp < lastTimestamp) {
            logger.warn("SnowFlakeID:Clock moved backwards.currentTimestamp:[{}],lastStamp[{}],Offset[{}]"
                , currentTimestamp, lastTimestamp, (currentTimestamp - lastTimestamp));
            // The regressed timestamp is kept, so it differs from lastTimestamp and the sequence
            // restarts at the new base below.
            basicSequence += SEQUENCE_STEP_SIZE;
            if(basicSequence > MAX_SEQUENCE){
                basicSequence = 0L;
                // After four jumps the base wraps to 0 and the generator spins until time passes
                // the latest millisecond ever issued.
                lastTimestamp = maxTimestamp;
                // lastTimestamp was just raised to maxTimestamp, so this returns a millisecond
                // later than any already issued.
                currentTimestamp = getNextMill();
            }
        }
        //如果是同一时间生成的，则进行毫秒内序列
        if (currentTimestamp == lastTimestamp) {
            // Leaving the base's block of 1024 marks the 1025th id in one millisecond; the next
            // millisecond is then awaited and starts from the base again.
            sequence = (sequence + 1) & MAX_SEQUENCE;
            //毫秒内序列溢出
            if ((sequence & (SEQUENCE_STEP_SIZE - 1)) == 0) {
                //阻塞到下一个毫秒,获得新的时间戳
                currentTimestamp = getNextMill();
                // For example, base 3072 issues 3072..4095; the increment then wraps to 0, whose
                // low ten bits are zero, and the new millisecond restarts at 3072.
                sequence = basicSequence;
            }
        } else {
            // A new or regressed millisecond starts at the current base.
            sequence = basicSequence;
        }
        //记录上次生成时间戳
        lastTimestamp = currentTimestamp;
        maxTimestamp = Math.max(maxTimestamp, currentTimestamp);
        //移位并通过或运算拼到一起组成
        return machineId << MACHINE_LEFT | sequence << SEQUENCE_LEFT | (currentTimestamp - START_TIMESTAMP) << TIMESTAMP_LEFT;
    }

    /**
     * Ten bits above bit 53; the mask drops anything a sign bit would shift in.
     */
    public static long parseMachineId(long code) {
        return (code >> MACHINE_LEFT) & MAX_MACHINE_NUM;
    }

    public static long parseSequence(long code) {
        return (code >> SEQUENCE_LEFT) & MAX_SEQUENCE;
    }

    /**
     * Relative milliseconds; add START_TIMESTAMP for wall-clock time.
     */
    public static long parseTimestamp(long code) {
        return code & MAX_TIMESTAMP;
    }

    public static long parseAbsTimestamp(long code) {
        return parseTimestamp(code) + START_TIMESTAMP;
    }

    private long getNextMill() {
        long mill = getNewTimestamp();
        // Busy-waits without sleeping until the clock is strictly past lastTimestamp.
        while (mill <= lastTimestamp) {
            mill = getNewTimestamp();
        }
        return mill;
    }

    private long getNewTimestamp() {
        return System.currentTimeMillis();
    }

    /**
     * 获取当前进程id
     *
     * @return pid or -1
     */
    public static final int getCurrentPid() {
        RuntimeMXBean runtimeMXBean = ManagementFactory.getRuntimeMXBean();
        String processName = runtimeMXBean.getName();
        // The runtime name is usually "pid@host"; the part before '@' is taken as the pid.
        if (processName.indexOf('@') != -1) {
            String pid = processName.substring(0, processName.indexOf('@'));
            if (!Strings.isNullOrEmpty(pid)) {
                return Integer.valueOf(pid);
            }
        }
        return -1;
    }

    private static String getHostname() {
        // The result is cached in the static field; later calls reuse the first non-empty name
        // found.
        if (!Strings.isNullOrEmpty(hostname)) {
            return hostname;
        }
        try {
            hostname = InetAddress.getLocalHost().getHostName();
            if (!Strings.isNullOrEmpty(hostname)) {
                return hostname;
            }
        } catch (UnknownHostException e) {
            //system no host name.
        }
        // Environment fallbacks; if they are also empty, null is stored and returned, so the next
        // call searches again.
        hostname = System.getenv("COMPUTERNAME"); //windows
        if (!Strings.isNullOrEmpty(hostname)) {
            return hostname;
        }
        hostname = System.getenv("HOSTNAME");    //linux
        if (!Strings.isNullOrEmpty(hostname)) {
            return hostname;
        }
        return null;
    }
}

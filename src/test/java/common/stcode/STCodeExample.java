/*
 * Command-line demo that builds the requested number of codes for a factory, printing each with
 * its validate result, then decodes one fresh SnowFlakeID and validates every further argument.
 */
package common.stcode;

import java.time.Instant;

/**
 * 示例：参数为 工厂号 生成个数 [待校验的 STCode...]
 */
public class STCodeExample {
    public static void main(String[] args) {
        // The first two arguments are required, and a missing or non-numeric one throws.
        int factoryId = Integer.parseInt(args[0]);
        int count = Integer.parseInt(args[1]);
        STCodeV3 builder = new STCodeV3(factoryId);
        for (int i = 0; i < count; i++) {
            String code = builder.build();
            System.out.println("built " + code + " validate=" + StCodeValidate.validate(code));
        }
        long id = SnowFlakeID.getInstance(factoryId).nextId();
        System.out.println("id " + id + " machineId=" + SnowFlakeID.parseMachineId(id)
                + " sequence=" + SnowFlakeID.parseSequence(id)
                + " time=" + Instant.ofEpochMilli(SnowFlakeID.parseAbsTimestamp(id)));
        // Codes to check start at index 2.
        for (int i = 2; i < args.length; i++) {
            System.out.println("check " + args[i] + " validate=" + StCodeValidate.validate(args[i]));
        }
    }
}

/*
 * Builds a code from the factory id and version in hex, then a checksum of a new id from this
 * factory's SnowFlakeID, then that id.
 */
package common.stcode;

/**
 * 生成 STCode：4位16进制工厂号，2位16进制版本，2位62进制校验码，12位62进制 SnowFlakeID
 */
public class STCodeBuilder {
    private final int factoryId;
    private final int version;
    private final SnowFlakeID idGenerator;

    public STCodeBuilder(int factoryId, int version) {
        this.factoryId = factoryId;
        this.version = version;
        this.idGenerator = SnowFlakeID.getInstance(factoryId);
    }

    public String build() {
        long id = idGenerator.nextId();
        // Uppercase, zero-padded hex, so factory 300 and version 3 give 012C03.
        return String.format("%04X%02X", factoryId, version)
                + StCodeValidate.toR62String(StCodeValidate.calcChecksum(id, StCodeValidate.MAX_CHECK_CODE), 2)
                + StCodeValidate.toR62String(id, 12);
    }
}

/*
 * Builds codes through STCodeBuilder with the version fixed at 3 and the caller's factory id.
 */
package common.stcode;

public class STCodeV3 extends STCodeBuilder {
    public STCodeV3(int factoryId) {
        super(factoryId, 3);
    }
}

/*
 * Stand-in for the risk-check SDK's server region.
 */
package sdk.wrapper_account;

public enum RegionType {
    REGION_CHINA, REGION_SINGAPOER, REGION_USA_EAST
}

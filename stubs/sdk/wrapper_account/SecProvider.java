/*
 * Stand-in for the passport SDK's security (device risk) provider interface, supplied by the host.
 * Neither the module nor the stand-in calls a member of it.
 */
package sdk.wrapper_account;

public interface SecProvider {
}

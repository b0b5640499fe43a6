package sdk.tt_sdk_account;

import sdk.wrapper_account.SecProvider;

/**
 * The module's security provider for the passport SDK; the passport asks nothing of it.
 */
public class SecImpl implements SecProvider {
}

/*
 * Stand-in for the passport SDK's name/value pair (HTTP headers).
 */
package sdk.wrapper_account;

public class NameValue {
    private final String name;
    private final String value;

    public NameValue(String name, String value) {
        this.name = name;
        this.value = value;
    }

    public String getName() {
        return name;
    }

    public String getValue() {
        return value;
    }
}

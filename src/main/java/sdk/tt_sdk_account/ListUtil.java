/*
 * Wraps the varargs in a new ArrayList, so unlike Arrays.asList the result can grow and shrink.
 */
package sdk.tt_sdk_account;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ListUtil {
    @SafeVarargs
    public static <T> List<T> withList(T... items) {
        return new ArrayList<>(Arrays.asList(items));
    }
}

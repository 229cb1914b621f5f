// Stand-in for a Kotlin collection helper: a read-only copy of a list.
package lists;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Lists {
    public static <T> List<T> toList(List<T> list) {
        return Collections.unmodifiableList(new ArrayList<>(list));
    }
}

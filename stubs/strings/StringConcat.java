// Stand-in for a Kotlin string helper: the parts joined.
package strings;

public final class StringConcat {
    public static String concat(String... parts) {
        return String.join("", parts);
    }
}

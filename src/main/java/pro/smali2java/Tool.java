package pro.smali2java;

/**
 * Value helpers the signing code reads its values through.
 */
public class Tool {
    // The last encoding or crypto failure HmacSigner mapped to an error code.
    public static Exception exception = null;

    public static Object getObjectValue(Object value) {
        return value;
    }

    public static char getCharValue(int code) {
        return (char) code;
    }

    // Non-zero when the value is present (not null).
    public static int getConditionValue(Object value) {
        return value != null ? 1 : 0;
    }
}

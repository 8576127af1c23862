/*
 * Converts role sets between space-separated codes and int bit masks, where each role sets bit 1
 * << ordinal. getFieldTypes reverses toFlags, and setOf reverses toCodes for known codes.
 */
package markup;

import java.util.EnumSet;

import app.util.StringUtils;

/**
 * Sets of marker roles, written as their codes separated by spaces or as bit flags.
 */
public class FieldTypes {

    public static EnumSet<FieldType> setOf(String codes) {
        EnumSet<FieldType> result = EnumSet.noneOf(FieldType.class);
        if (codes != null) {
            // Unknown codes are dropped and duplicates collapse in the set; null text gives an
            // empty set.
            for (String code : StringUtils.splitToList(codes.trim(), ' ')) {
                FieldType type = FieldType.fromCode(code);
                if (type != null) {
                    result.add(type);
                }
            }
        }
        return result;
    }

    public static String toCodes(EnumSet<FieldType> types) {
        StringBuilder builder = new StringBuilder();
        // EnumSet iterates in declaration order, so "poetry paragraph" comes back as "paragraph
        // poetry".
        for (FieldType type : types) {
            if (builder.length() > 0) {
                builder.append(' ');
            }
            builder.append(type.getCode());
        }
        return builder.toString();
    }

    public static int toFlags(EnumSet<FieldType> types) {
        int flags = 0;
        for (FieldType type : types) {
            // For example, SECTION_HEADING (ordinal 4) plus PARAGRAPH (ordinal 5) gives 16 | 32 =
            // 48.
            flags |= (1 << type.ordinal());
        }
        return flags;
    }

    public static EnumSet<FieldType> getFieldTypes(int flags) {
        EnumSet<FieldType> result = EnumSet.noneOf(FieldType.class);
        for (FieldType type : FieldType.values()) {
            // Bits above the roles' bits are ignored.
            if ((flags & (1 << type.ordinal())) != 0) {
                result.add(type);
            }
        }
        return result;
    }

    public static boolean isInline(int flags) {
        return getFieldTypes(flags).contains(FieldType.INLINE);
    }
}

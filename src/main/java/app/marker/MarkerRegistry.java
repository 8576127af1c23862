/*
 * Builds a name-to-style table of USFM markers and answers questions about their roles. The
 * constructor registers every name of the standard table as a paragraph style with that row's
 * single role. It then registers each character-style name with both the character-styling and
 * inline roles. Registering a name that already exists replaces the earlier style. Queries look
 * the name up and return a fresh copy of its role set, so callers may change the result without
 * touching the registry.
 */
package app.marker;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import app.style.StyleKind;
import markup.FieldType;
import markup.FieldTypes;

/**
 * The table of USFM markers and their roles: the standard markers, and those the app definition adds.
 */
public class MarkerRegistry {

    /**
     * Each row pairs one role with a space-separated list of marker names; the constructor casts
     * the cells, so every row must keep that order and those types.
     */
    private static final Object[][] STANDARD = {
        { FieldType.BOOK_HEADER, "id ide h h1 h2 h3 toc1 toc2 toc3 toca1 toca2 toca3" },
        { FieldType.COMMENT, "rem sts restore cat" },
        { FieldType.MAJOR_TITLE, "mt mt1 mt2 mt3 mt4 mte mte1 mte2" },
        { FieldType.INTRODUCTION, "imt imt1 imt2 imt3 is is1 is2 ip ipi im imi ipq imq ipr iq iq1 iq2 iq3 ib ili ili1 ili2 iot io io1 io2 io3 ior iex imte ie" },
        { FieldType.SECTION_HEADING, "s s1 s2 s3 s4 ms ms1 ms2 ms3 mr sr r d sp qa" },
        { FieldType.PARAGRAPH, "p m pi pi1 pi2 pi3 mi nb pc pr cls pmo pm pmc pmr ph ph1 ph2" },
        { FieldType.POETRY, "q q1 q2 q3 q4 qr qc qm qm1 qm2 qm3 qd b" },
        { FieldType.LIST, "li li1 li2 li3 li4 lh lf lim lim1 lim2" },
        { FieldType.VERSE_NUMBER, "v" },
    };

    private static final String CHARACTER_STYLES = "wj add nd bk pn qt sig sls tl k w em bd it bdit no sc rq f fe x fr ft fk fq fqa fv xo xt qs";

    private final Map<String, MarkerStyle> markers = new HashMap<>();

    public MarkerRegistry() {
        for (Object[] row : STANDARD) {
            for (String name : ((String) row[1]).split(" ")) {
                registerMarker(name, StyleKind.PARAGRAPH_STYLE, EnumSet.of((FieldType) row[0]));
            }
        }
        for (String name : CHARACTER_STYLES.split(" ")) {
            registerMarker(name, StyleKind.CHARACTER_STYLE, EnumSet.of(FieldType.CHARACTER_STYLING, FieldType.INLINE));
        }
    }

    public boolean hasMarker(String name) {
        return markers.containsKey(name);
    }

    /**
     * Creates or replaces the marker, then sets its roles; the set is stored as given, not copied.
     */
    public MarkerStyle registerMarker(String name, StyleKind kind, EnumSet<FieldType> fieldTypes) {
        MarkerStyle style = addMarker(name, kind);
        style.setFieldTypes(fieldTypes);
        return style;
    }

    public MarkerStyle addMarker(String name, StyleKind kind) {
        MarkerStyle style = new MarkerStyle(name, kind);
        markers.put(name, style);
        return style;
    }

    /** The marker's roles, or none for an unknown marker. */
    public EnumSet<FieldType> getTypes(String marker) {
        // A null or unknown marker gives an empty set rather than null, so hasFieldType, get and
        // getFlags need no null checks.
        MarkerStyle style = (marker != null ? markers.get(marker) : null);
        return style != null ? EnumSet.copyOf(style.getFieldTypes()) : EnumSet.noneOf(FieldType.class);
    }

    /** The marker's roles as codes (see FieldTypes.setOf). */
    public String get(String marker) {
        return FieldTypes.toCodes(getTypes(marker));
    }

    public boolean hasFieldType(String marker, FieldType type) {
        return getTypes(marker).contains(type);
    }

    /** The marker's roles as bit flags (see FieldTypes.getFieldTypes). */
    public int getFlags(String marker) {
        return FieldTypes.toFlags(getTypes(marker));
    }
}

package app.text;

import java.util.EnumSet;
import java.util.Map;

import app.settings.ConfigScope;
import app.style.StyleKind;
import app.theme.ColorPalette;
import app.util.StringUtils;
import style.StyleProperties;

/**
 * One CSS rule of the app's styles: a selector and its declarations, whose colour values may be
 * names of palette colours.
 */
public class StyleRule extends StyleProperties {

    private final String selector;
    private String description;
    private String type;
    private boolean editable;
    private boolean custom;
    private EnumSet<ConfigScope> scopes = EnumSet.noneOf(ConfigScope.class);

    public StyleRule(String selector, String description, String value) {
        // A null selector is stored as "", so getSelector is never null. An empty selector marks a
        // category row.
        this.selector = (selector != null ? selector : "");
        this.description = description;
        parseProperties(value);
    }

    public StyleRule(StyleRule other) {
        // The properties are copied after constructing with no value, so they end up the same as
        // the other rule's.
        this(other.selector, other.description, null);
        getProperties().putAll(other.getProperties());
        type = other.type;
        editable = other.editable;
        custom = other.custom;
        // Fails with a NullPointerException when the other rule's scopes were set to null.
        scopes = EnumSet.copyOf(other.scopes);
    }

    /** Takes the other rule's properties over this rule's; nothing for no rule. */
    public void putAll(StyleRule other) {
        if (other != null) {
            // On a shared name the other rule's value wins; names only this rule has are kept.
            getProperties().putAll(other.getProperties());
        }
    }

    public String getSelector() {
        return selector;
    }

    public String getProperty(String name) {
        return getPropertyValue(name);
    }

    public String getString(String name) {
        return getPropertyValue(name);
    }

    public void setValue(String value) {
        parseProperties(value);
    }

    public void setEditable(boolean editable) {
        this.editable = editable;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setScopes(EnumSet<ConfigScope> scopes) {
        // The given set is stored as it is, so later changes to it show in this rule.
        this.scopes = scopes;
    }

    public boolean isCustom() {
        return custom;
    }

    public void setCustom(boolean custom) {
        this.custom = custom;
    }

    public StyleKind getDisplay() {
        return StyleKind.fromName(getPropertyValue("display"));
    }

    /** True when the rule has no declarations. */
    public boolean isEmpty() {
        return getProperties().isEmpty();
    }

    /** True when the rule is not written into pages: a category row or a style of the native UI ("ui.*"). */
    public boolean isHidden() {
        return StringUtils.isBlank(selector) || selector.startsWith("ui.");
    }

    /** The class name of the selector, the part after its first dot. */
    public String getClassName() {
        int dot = selector.indexOf('.');
        // "p.verse" gives "verse", "ui.tab.text" gives "tab.text", and a selector without a dot is
        // returned whole.
        return (dot >= 0 ? selector.substring(dot + 1) : selector);
    }

    /** The declarations without colour resolution. */
    public String toCss(LineMode mode) {
        return writeDeclarations(null, null, mode);
    }

    /** The declarations with palette colour names replaced by their values for the theme. */
    public String toColoredCss(ColorPalette palette, String theme, LineMode mode) {
        return writeDeclarations(palette, theme, mode);
    }

    /** The whole rule, "selector { declarations }", with palette colours resolved. */
    public String toHtml(ColorPalette palette, String theme, LineMode mode, StringBuilder scratch) {
        // The scratch builder is emptied first, so whatever it held is lost. Example, one line:
        // "p.q { color: red; }".
        scratch.setLength(0);
        scratch.append(selector).append(" {");
        scratch.append(mode == LineMode.MULTI_LINE ? "\n" : " ");
        scratch.append(writeDeclarations(palette, theme, mode));
        scratch.append(mode == LineMode.MULTI_LINE ? "\n}" : " }");
        return scratch.toString();
    }

    private String writeDeclarations(ColorPalette palette, String theme, LineMode mode) {
        StringBuilder builder = new StringBuilder();
        for (Map.Entry<String, String> entry : getProperties().entrySet()) {
            // A separator goes before every declaration but the first. Multi-line mode indents
            // each declaration by four spaces.
            if (builder.length() > 0) {
                builder.append(mode == LineMode.MULTI_LINE ? "\n" : " ");
            }
            if (mode == LineMode.MULTI_LINE) {
                builder.append("    ");
            }
            // With no palette, values are written exactly as stored.
            String value = (palette != null ? palette.resolveColors(entry.getValue(), theme) : entry.getValue());
            builder.append(entry.getKey()).append(": ").append(value).append(';');
        }
        return builder.toString();
    }
}

/*
 * Turns SAX events for an app definition into changes on the bound ReaderSession's settings.
 * XmlHandler passes each element's start and end to the final methods here, which forward them to
 * onStartTag and onEndTag. A subclass that overrides those and wants this handling must call
 * super. It also overrides the hooks at the end to say where palettes, text rules, cues and
 * metadata go, or returns null to skip them. Several parts span events: a start tag picks a target
 * into a field, and the later child or end tags fill it. bindApp must run before parsing.
 */
package app.xml;

import java.util.EnumSet;

import org.xml.sax.Attributes;

import app.bible.ReaderSession;
import app.config.AnalyticsProvider;
import app.config.AttributeList;
import app.config.BlockFilter;
import app.theme.ColorPalette;
import app.config.Counter;
import app.config.CueList;
import app.config.FileProcessor;
import app.config.RegexRule;
import app.config.RegexRuleList;
import app.config.TransferMode;
import app.glossary.ElementType;
import app.glossary.Glossary;
import app.share.ShareKey;
import app.share.ShareOption;
import app.text.StyleRule;
import app.text.StyleSheet;
import app.theme.ColorSetting;
import app.theme.ThemeVariant;
import app.util.StringUtils;
import text.font.FontSpec;

/**
 * Reads the parts of an app definition that every kind of app has: format version, settings,
 * texts and their translations, style rules, colours, fonts, audio tracks, text rules, cues and
 * metadata. A subclass reads the rest in onStartTag/onEndTag and answers the hooks that say where
 * a part goes.
 */
public abstract class TagHandler extends XmlHandler {

    private ReaderSession app;
    private String value = "";
    /**
     * Starts as "main" and goes back to it at any settings element without a section attribute.
     */
    private String sectionName = "main";
    /**
     * Both keep their last value until the next string or translation start tag, and the
     * translation end tag reads them.
     */
    private String stringKey;
    private String language;
    /**
     * Chosen at a style start tag; the matching end tag writes the element's text into it.
     */
    private StyleRule style;
    /**
     * Targets chosen by regex-rules, colors and cues start tags; while a target is null, its child
     * rule, color or cue elements are ignored.
     */
    private RegexRuleList rules;
    private ColorPalette palette;
    private CueList cues;
    /**
     * Taken from an attribute start tag and applied when its end tag brings the value.
     */
    private String attributeName;
    private String attributeScope;
    /**
     * Makes the version check run only for the document's first element.
     */
    private boolean rootRead;
    protected boolean defaultTab;

    protected void bindApp(ReaderSession app) {
        this.app = app;
    }

    public void setValue(String value) {
        this.value = value;
    }

    /** The section ("main", "bc", "epub", "layout", ...) of the settings being read. */
    protected String getSectionName() {
        return sectionName;
    }

    protected StyleSheet getGlobalStyles() {
        return app.getSettings().getStyleSheet();
    }

    @Override
    protected final void startElement(String name, Attributes atts) {
        onStartTag(name, atts);
    }

    @Override
    protected final void endElement(String name, String text) {
        onEndTag(name, text);
    }

    protected void onStartTag(String qName, Attributes atts) {
        // Only the first element's version attribute counts, and only when it is all digits;
        // otherwise the format version is left as it was.
        if (!rootRead) {
            rootRead = true;
            String version = atts.getValue("version");
            if (StringUtils.isDigitsOnly(version)) {
                app.setFormatVersion(StringUtils.parseDigitsInt(version));
            }
        }
        switch (qName) {
            case "settings":
                String section = atts.getValue("section");
                sectionName = (section != null ? section : "main");
                break;
            case "setting":
                setSetting(atts.getValue("name"), StringUtils.nullToEmpty(atts.getValue("value")));
                break;
            case "string":
                stringKey = atts.getValue("id");
                break;
            case "translation":
                language = atts.getValue("lang");
                break;
            case "style":
                style = resolveStyle(atts.getValue("class"), getGlobalStyles());
                style.setCustom(StringUtils.parseBooleanOr(atts.getValue("custom"), false));
                break;
            case "colors":
                palette = getColorPalette(StringUtils.nullToEmpty(atts.getValue("type")));
                break;
            case "color":
                readColor(atts);
                break;
            case "font":
                readFont(atts);
                break;
            case "track":
                readTrack(atts);
                break;
            case "regex-rules":
                rules = getRegexRules(atts.getValue("type"));
                break;
            case "rule":
                if (rules != null) {
                    RegexRule rule = rules.addRule(atts.getValue("pattern"));
                    rule.setReplacement(StringUtils.nullToEmpty(atts.getValue("replacement")));
                }
                break;
            case "cues":
                String type = atts.getValue("type");
                // getParentName gives this cues element's parent, because XmlHandler pushes the
                // name before calling in, so cues directly inside tab-type go to getTabTypeCues.
                cues = getParentName().equals("tab-type") ? getTabTypeCues(type) : getCues(type);
                break;
            case "cue":
                if (cues != null) {
                    // Row and column fall back to 0 when parseIntOr cannot use the attribute.
                    cues.add(new Counter(atts.getValue("name"), StringUtils.parseIntOr(atts.getValue("row"), 0),
                            StringUtils.parseIntOr(atts.getValue("column"), 0)));
                }
                break;
            case "attribute":
                attributeName = atts.getValue("name");
                attributeScope = atts.getValue("scope");
                break;
            case "ui-font":
                createStyle(atts.getValue("family"), EnumSet.noneOf(ElementType.class));
                break;
            case "branch-links":
                // The feature is switched on even without a domain; a blank domain only means that
                // no domain option is added.
                app.getSettings().getBranchLinks().setEnabled(true);
                String domain = atts.getValue("domain");
                if (StringUtils.isNotBlank(domain)) {
                    app.getSettings().getBranchLinks().getOptions().put(ShareKey.BRANCH_LINK_DOMAIN, new ShareOption(domain));
                }
                break;
            case "analytics":
                app.getSettings().getAnalytics().createConfig(AnalyticsProvider.fromKey(atts.getValue("provider")));
                break;
            case "filename":
                // Attributes of filename are read only inside audio, but its end tag reaches
                // finishElement wherever it appears.
                if (getParentName().equals("audio")) {
                    readAudioAttributes(atts);
                }
                break;
            default:
                break;
        }
    }

    protected void onEndTag(String qName, String content) {
        switch (qName) {
            case "translation":
                // Needs an id and a lang seen earlier; the trimmed text is stored for that
                // language under the key.
                if (stringKey != null && language != null) {
                    // One entry per text key, holding the text in each language.
                    app.getSettings().getTranslations().putTranslation(language, stringKey, content.trim());
                }
                break;
            case "translations":
                // At the closing translations tag every text has been read, so the hook runs here.
                registerResourceNames();
                break;
            case "style":
                // content is the text since the last tag, so a style whose text follows a child
                // element gets only that trailing part.
                style.setValue(content);
                break;
            case "attribute":
                AttributeList attributes = getAttributes();
                if (attributes != null && attributeName != null) {
                    // Nothing is stored when the subclass gives no list or the start tag had no
                    // name.
                    attributes.putScopedAttribute(attributeName, attributeScope, content.trim());
                }
                break;
            case "filename":
                finishElement(content.trim());
                break;
            default:
                break;
        }
    }

    private void readColor(Attributes atts) {
        String name = atts.getValue("name");
        if (palette != null && name != null) {
            // Settings are reused by name, so a second color element with the same name overrides
            // or adds values on the first.
            ColorSetting setting = palette.getSetting(name);
            if (setting == null) {
                setting = palette.addSetting(name);
            }
            for (ThemeVariant variant : app.getSettings().getThemeVariants()) {
                // Each variant's value comes from the attribute named by its lower-cased name; a
                // variant named Dark would read attribute dark.
                String color = atts.getValue(variant.getName().toLowerCase());
                if (color != null) {
                    setting.setValue(variant.getName(), color);
                    setting.setUpdated(false);
                }
            }
        }
    }

    private void readFont(Attributes atts) {
        String family = atts.getValue("family");
        // A font element without a family is ignored.
        if (StringUtils.isNotBlank(family)) {
            FontSpec font = app.getSettings().getFonts().addFace(family);
            font.setFile(StringUtils.nullToEmpty(atts.getValue("file")));
            font.setFormat(atts.getValue("format"));
            font.setDisplayName(atts.getValue("name") != null ? atts.getValue("name") : family);
            // Weight and style start as normal; the loop below overrides them, and adds the other
            // properties, only where attributes are present.
            font.setProperty("font-weight", "normal");
            font.setProperty("font-style", "normal");
            for (String property : new String[] { "font-weight", "font-style", "font-features", "font-language", "direction" }) {
                if (atts.getValue(property) != null) {
                    font.setProperty(property, atts.getValue(property));
                }
            }
        }
    }

    private void readTrack(Attributes atts) {
        String name = atts.getValue("name");
        BlockFilter type = BlockFilter.fromValue(atts.getValue("type"));
        // A named track is added by name and an unnamed one by type; the type is set on both, even
        // when the attribute is missing.
        FileProcessor track = StringUtils.isNotBlank(name)
                ? app.getSettings().getTracks().addTrack(name)
                : app.getSettings().getTracks().addTrackOfType(type);
        track.setType(type);
        track.setDefault(StringUtils.parseBooleanOr(atts.getValue("default"), false));
        track.setFolderName(atts.getValue("folder"));
        track.setBaseUrl(atts.getValue("base-url"));
        track.setApiKey(atts.getValue("api-key"));
        track.setBibleId(atts.getValue("fileset"));
        // modes is split on single spaces; each token goes through TransferMode.fromValue, and
        // tokens that give null are dropped.
        for (String mode : StringUtils.splitToList(StringUtils.nullToEmpty(atts.getValue("modes")), ' ')) {
            TransferMode transfer = TransferMode.fromValue(mode);
            if (transfer != null) {
                track.getModes().add(transfer);
            }
        }
    }

    /** Reads the attributes of an audio file element (a "filename" inside "audio"). */
    protected void readAudioAttributes(Attributes atts) {
    }

    /** Called with the text of each "filename" element. */
    protected void finishElement(String text) {
    }

    /** Called with each setting of a "settings" section. */
    protected void setSetting(String key, String value) {
    }

    /** Called when the texts and their translations have been read. */
    protected void registerResourceNames() {
    }

    /** The rule of the class in the style sheet, added when there is none. */
    protected StyleRule resolveStyle(String className, StyleSheet styles) {
        StyleRule rule = styles.findStyle(className);
        // An unknown class gets a new rule of type text, so the style branch always has a rule to
        // set.
        return rule != null ? rule : styles.addStyle(className, null, null, "text");
    }

    /** The named font profile of the app's own texts. */
    protected Glossary createStyle(String style, EnumSet<ElementType> display) {
        // Sets the name of the settings' glossary to the given family and returns that glossary.
        Glossary glossary = app.getSettings().getGlossary();
        glossary.setName(style);
        return glossary;
    }

    /** The text rules of the type ("sync", ...) being read, or null to skip them. */
    protected RegexRuleList getRegexRules(String type) {
        // Returning null makes onStartTag ignore each later rule element until the next
        // regex-rules start tag.
        return null;
    }

    /** The palette of the type ("main", "books") being read, or null to skip it. */
    protected ColorPalette getColorPalette(String type) {
        return null;
    }

    /** The cues of a tab type, or null to skip them. */
    protected CueList getTabTypeCues(String type) {
        return null;
    }

    /** The cues (illustrations) being read, or null to skip them. */
    protected CueList getCues(String type) {
        // While the chosen list is null, cue elements are skipped.
        return null;
    }

    /** The metadata attributes being read, or null to skip them. */
    protected AttributeList getAttributes() {
        return null;
    }
}

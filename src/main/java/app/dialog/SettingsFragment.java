/*
 * Renders the settings screen as HTML in a web view and reacts to its links. getSettings loads the
 * rows once and lays the stored choices over them. refreshContent then renders the full list, or,
 * while openList is set, the choices of that one list row. Taps arrive in handleLink as item-N or
 * option-N links, whose numbers are positions in the row list or in the open row's keys. Each
 * change is saved by keepChoice and the page is rendered again.
 */
package app.dialog;

import android.content.Context;

import app.config.PreferenceMap;
import app.core.Config;
import app.host.HostActivity;
import app.text.StyleRule;
import app.text.LineMode;
import app.util.StringUtils;
import html.HtmlBuilder;
import settings.ItemType;
import settings.SettingItem;
import settings.SettingItemList;

/**
 * The settings page: a row for each setting the app definition offers, shown with the user's
 * choice. A tapped checkbox row turns over; a tapped list row shows its choices. A choice goes into
 * the user's preferences under the setting's key.
 */
public class SettingsFragment extends BodyDialogFragment {

    /**
     * Filled once by getSettings and reused on every later refresh, so a choice made here lives in
     * these row objects as well as in the preferences.
     */
    private SettingItemList settings;
    /**
     * The list row whose choices are on screen; null while the full list is shown.
     */
    private SettingItem openList;

    @Override
    public int getFragmentType() {
        return 3;
    }

    @Override
    protected String getBodyKey() {
        return "body.settings";
    }

    /** The rows, with the choices the user made. */
    protected SettingItemList getSettings() {
        // A checkbox row takes its stored value as its enabled state and any other row takes it as
        // its selected key; a row with no stored value keeps what it came with.
        if (settings == null) {
            settings = getApp().getSettingItems();
            PreferenceMap prefs = getApp().getSettingsStore().getPrefs();
            for (SettingItem item : settings) {
                String choice = prefs.get(item.getPlaceholder());
                if (choice != null && item.getType() == ItemType.CHECKBOX) {
                    item.setEnabled(choice);
                } else if (choice != null) {
                    item.setSelected(choice);
                }
            }
        }
        return settings;
    }

    /** Lets a page change its rows before they are shown. */
    protected void onBeforeRefresh() {
    }

    @Override
    protected void refreshContent() {
        getSettings();
        onBeforeRefresh();
        SettingsPage page = new SettingsPage(getApp().getSettingsStore());
        getWebView().loadData(openList == null ? page.render(settings) : page.renderChoices(openList));
    }

    @Override
    protected void handleLink(String target) {
        String link = StringUtils.lastPathSegment(target);
        if (link.startsWith("item-")) {
            // Reads the settings field directly: the number is the row position that render wrote
            // into the link, so the rows must already have been loaded by a refresh.
            SettingItem item = settings.get(Integer.parseInt(link.substring("item-".length())));
            if (item.getType() == ItemType.CHECKBOX) {
                // Any value but "true", including none, turns the box on, so a box with no stored
                // value is checked by its first tap.
                boolean checked = !"true".equals(item.getEnabled());
                item.setEnabled(checked);
                keepChoice(item.getPlaceholder(), StringUtils.booleanToString(checked));
            } else if (item.getType() == ItemType.LIST) {
                openList = item;
            }
            // Time rows, and any other type, change nothing here but are still rendered again.
            refreshContent();
        } else if (link.startsWith("option-")) {
            // Only the choices page writes option links, and that page is shown only while
            // openList is set; the number indexes the keys array, which runs in step with the
            // values shown.
            String key = openList.getKeys()[Integer.parseInt(link.substring("option-".length()))];
            openList.setSelected(key);
            keepChoice(openList.getPlaceholder(), key);
            // Cleared before the refresh so that the page goes back to the full list.
            openList = null;
            refreshContent();
        } else {
            super.handleLink(target);
        }
    }

    /**
     * Keeps a choice in the user's preferences and in the app's stored preferences, kept under the
     * settings' namespace; the daily reminder follows the choices.
     */
    private void keepChoice(String key, String value) {
        HostActivity host = (HostActivity) requireActivity();
        getApp().getSettingsStore().getPrefs().putString(key, value);
        host.getSharedPreferences(host.getReaderSession().getSettings().getNamespace(), Context.MODE_PRIVATE)
                .edit().putString(key, value).apply();
        host.getNotifications().refresh();
    }

    /** A row that can't be changed: a list or time row turned off. */
    private static boolean isDisabled(SettingItem item) {
        // Such a row is written as an anchor without an href, so tapping it sends no link.
        return item.getType() != ItemType.CHECKBOX && "false".equals(item.getEnabled());
    }

    /** Writes the settings page and the page of a list's choices, as the settings styles describe. */
    private static class SettingsPage extends HtmlBuilder {

        private final Config config;

        SettingsPage(Config config) {
            this.config = config;
        }

        private void start(String bodyClass) {
            writeDocumentStart();
            openHead();
            writeCharset();
            writeViewport();
            openStyle();
            for (StyleRule rule : config.getStyleSheet()) {
                // Only non-empty rules whose class name contains settings are copied into the
                // page's style.
                if (!rule.isEmpty() && rule.getClassName().contains("settings")) {
                    appendLine(rule.toHtml(config.getColorPalette(), config.getThemeName(), LineMode.SINGLE_LINE, clearScratch()));
                }
            }
            appendLine("a { text-decoration: none; color: inherit; }");
            closeStyle();
            closeHead();
            openBodyWithClass(bodyClass);
        }

        private String finish() {
            closeBody();
            closeHtml();
            return getOutputText();
        }

        String render(SettingItemList items) {
            start("settings");
            String category = null;
            for (int i = 0; i < items.size(); i++) {
                SettingItem item = items.get(i);
                // A category heading is written when a row's title differs from the title before
                // it, so consecutive titles A, A, B give two headings; rows without a title never
                // break a run.
                if (item.hasTitle() && !item.getTitle().equals(category)) {
                    category = item.getTitle();
                    appendLine(divWithText("settings-category", translate(category)));
                }
                appendLine(isDisabled(item) ? "<a>" : "<a href=\"item-" + i + "\">");
                appendLine(openDiv("settings-item"));
                if (item.getType() == ItemType.CHECKBOX) {
                    // The checkbox is disabled so that taps reach the surrounding anchor; it only
                    // shows the state.
                    appendLine(openDiv("settings-checkbox-right") + "<input type=\"checkbox\" disabled"
                            + ("true".equals(item.getEnabled()) ? " checked" : "") + ">" + closeDiv());
                }
                appendLine(divWithText("settings-title", translate(item.getSummary())));
                // List rows show the translated name of their choice, time rows their raw selected
                // value and other rows their translated tooltip; a blank result writes no summary
                // line.
                String summary = item.getType() == ItemType.LIST ? translate(item.getSelectedValue())
                        : item.getType() == ItemType.TIME ? item.getSelected()
                        : item.hasTooltip() ? translate(item.getTooltip()) : "";
                if (StringUtils.isNotBlank(summary)) {
                    appendLine(divWithText("settings-summary", summary));
                }
                appendLine(closeDiv() + "</a>");
                appendLine(divWithText("settings-separator", ""));
            }
            return finish();
        }

        String renderChoices(SettingItem item) {
            start("settings-list");
            appendLine(divWithText("settings-list-title", translate(item.getSummary())));
            for (int i = 0; i < item.getKeys().length; i++) {
                appendLine("<a href=\"option-" + i + "\">" + openDiv("settings-list-entry"));
                appendLine(openDiv("settings-radio-left") + "<input type=\"radio\" disabled"
                        + (item.getKeys()[i].equals(item.getSelected()) ? " checked" : "") + ">" + closeDiv());
                appendLine(divWithText("settings-list-entry-name", translate(item.getValues()[i])));
                appendLine(closeDiv() + "</a>");
            }
            return finish();
        }
    }
}

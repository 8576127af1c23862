/*
 * Seeds the configuration's style sheet with default rules for the settings screens, message boxes
 * and user account views. applyStyles walks the row table in order. Rows with a blank key become
 * category entries named by their second column. Other rows either overwrite the value of an
 * existing rule with the same key or add a new rule. Every entry it touches ends up with type
 * "text" and a scope set holding only APP_LEVEL. So running it again resets the declarations of
 * rules that are already present to these defaults.
 */
package app.config;

import java.util.EnumSet;

import app.core.Config;
import app.settings.ConfigScope;
import app.text.StyleRule;
import app.util.StringUtils;

public class DefaultStyles
{
    /**
     * Each row is {key, display name, declarations}, and the declaration strings are passed to the
     * style sheet verbatim. Names such as TitlesColor appear where a colour is expected and are
     * not resolved here. A header row has an empty key and empty declarations. Headers are applied
     * in array order, interleaved with the rules listed after them.
     */
    private static final String[][] styleRows = {
        { "", "Settings", "" },
        { "body.settings", "Settings Body", "margin-top: 6px; margin-bottom: 6px; margin-left: 0; margin-right: 0; background-color: BackgroundColor; font-size: 16px;" },
        { "body.settings-list", "Settings List Body", "margin-top: 6px; margin-bottom: 6px; margin-left: 3px; margin-right: 3px; background-color: DialogBackgroundColor; font-size: 16px;" },
        { "div.settings-category", "Settings Category", "color: TitlesColor; font-weight:bold; margin-top:12px; margin-left: 6px; margin-right: 6px;"},
        { "div.settings-item", "Settings Item", "padding: 16px;"},
        { "div.settings-separator", "Settings Separator", "border-top: 1px solid SettingsSeparatorColor;"},
        { "div.settings-title", "Settings Item Title", "color: SettingsTitleColor;"},
        { "div.settings-summary", "Settings Item Summary", "color: SettingsSummaryColor; font-size: 90%; margin-top: 2px;"},
        { "div.settings-checkbox-right", "Settings Checkbox", "float:right; overflow:hidden; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;"},
        { "div.settings-checkbox-left", "Settings Checkbox", "float:left; overflow:hidden; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;"},
        { "div.settings-list-title", "Settings List Title", "color: TitlesColor; font-size: 20px; font-weight:bold; margin-top:12px; margin-bottom: 16px;"},
        { "div.settings-list-entry", "Settings List Entry", "margin-top: 16px; margin-bottom: 16px;"},
        { "div.settings-list-entry-name", "Settings List Entry Name", "color: SettingsTitleColor; overflow:hidden; font-size: 18px; margin-top: 6px;"},
        { "div.settings-radio-left", "Settings Radio Button", "float:left; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;"},
        { "div.settings-radio-right", "Settings Radio Button", "float:right; width: 28px; margin-left: 3px; margin-right: 3px; margin-top: 0px;"},
        { "", "Message Box", "" },
        { "body.message", "Message Box Body", "margin: 0; background-color: DialogBackgroundColor; font-size: 16px;" },
        { "div.message-title", "Message Box Title", "padding-left:20px; padding-right:20px; padding-bottom:8px; color: TitlesColor; font-weight:bold; font-size: 125%;"},
        { "div.message-text", "Message Box Text", "padding-left:20px; padding-right:20px; color: TextColor; font-size: 100%;"},
        { "div.message-checkbox", "Message Box Checkbox Block", "padding-left:20px; padding-right:20px; padding-top:24px; padding-bottom:12px;"},
        { "div.message-checkbox-caption", "Message Box Checkbox Caption", "color: TextColor; font-size: 100%; overflow: hidden;"},
        { "div.message-checkbox-left", "Message Box Checkbox", "float:left; overflow:hidden; width: 28px; margin-left: 1px; margin-right: 3px; margin-top: 0px;"},
        { "div.message-checkbox-right", "Message Box Checkbox", "float:right; overflow:hidden; width: 28px; margin-left: 3px; margin-right: 1px; margin-top: 0px;"},
        { "div.message-footer", "Message Box Footer", "position: absolute; bottom: 0; margin: 0; min-height: 52px; width: 100%;"},
        { "button.message-button", "Message Box Button", "color: TitlesColor; background-color: transparent; font-weight: bold; letter-spacing: .08929em; text-transform: uppercase; height: 36px; min-width: 64px; vertical-align: middle; border: none; outline: none; padding: 0 16px;"},
        { "", "User Accounts", "" },
        { "ui.user-account.background", "User Accounts Background", "background-color: BackgroundColor; "},
        { "ui.user-account.title", "User Accounts Title", "color: TitlesColor; "},
        { "ui.user-account.text", "User Accounts Text", "color: TextColor; "},
        { "ui.user-account.hint", "User Accounts Hint", "color: HintColor; "},
        { "ui.user-account.button.major", "User Accounts Major Button", "color: ShareButtonTextColor; background-color: ShareButtonColor; text-transform: uppercase;"},
        { "ui.user-account.button.minor", "User Accounts Minor Button", "color: TextColor;"}
    };

    protected static void applyStyles(Config config)
    {
        for (final String[] styleRow : styleRows)
        {
            // A fresh set is built for each row, so no two entries share one mutable scope set.
            EnumSet<ConfigScope> configScope = EnumSet.noneOf(ConfigScope.class);
            configScope.add(ConfigScope.APP_LEVEL);
            String key = styleRow[0];
            String description = styleRow[1];
            String value = styleRow[2];
            // Holds the found rule, the added rule or the category entry; every branch feeds the
            // common type and scope setup after the if.
            StyleRule f;
            // a row with an empty key is a category header
            if (StringUtils.isNotBlank(key))
            {
                // An existing rule keeps its stored description; only its value is replaced with
                // the default.
                f = config.getStyleSheet().findStyle(key);
                if (f != null)
                    f.setValue(value);
                else
                    f = config.getStyleSheet().addStyle(key, description, value, "text");
                // Only real rules are marked editable; category entries are left as addCategory
                // returns them.
                f.setEditable(true);
            }
            else
                f = config.getStyleSheet().addCategory(description);
            // Applied to categories as well as rules, so each entry reports type "text", including
            // a rule that was found rather than newly added with that type.
            f.setType("text");
            f.setScopes(configScope);
        }
    }
}

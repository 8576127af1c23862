/*
 * Builds the HTML pages of the access flow (sign-up form, device-id screen, registration
 * confirmation, access-code screen and a user list) and the CSV rows for exporting users. Each
 * build method writes a whole document through the inherited HtmlBuilder calls in one order:
 * document start, a head with charset, viewport and styles, a body with a page-specific class, the
 * page content, then the closing tags. It then returns getOutputText(). Page texts come from the
 * project's translation sets in the app's settings store. Messages are rendered with renderMarkup
 * and split into one div per line.
 */
package app.access;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import app.core.AppDefinition;
import app.core.Config;
import app.config.Project;
import app.config.RegistrationMode;
import app.text.StyleRule;
import app.text.LineMode;
import app.util.StringUtils;
import html.HtmlBuilder;

public class AccessPageBuilder extends HtmlBuilder
  {
  /**
   * Source of the settings store, project and app version that the page builders read.
   */
  private final AppDefinition app;

  /**
   * Captured once in the constructor, so the month names in the user list follow the JVM default
   * locale at construction time, not at build time.
   */
  private final Locale locale;


  public AccessPageBuilder ( AppDefinition app )
    {
    this.app = app;
    this.locale = Locale.getDefault();
    }


  /**
   * Looks up a translation by key and takes its first non-blank string. If that text is non-blank,
   * it is rendered with renderMarkup and each resulting line is wrapped in its own div inside a
   * container of the given class. A missing key or blank text writes nothing, not even the
   * container.
   */
  private void appendTextBlock ( final Project project, final String key, final String divClass )
    {
    String text = "";
    var block = project.getTranslations().getLanguageStrings ( key );
    if ( block != null )
      text = block.getFirstNonBlank();
    if ( StringUtils.isNotBlank ( text ) )
      {
      appendLine ( "<div class=\"" + divClass + "\">" );
      List<String> paragraphs = StringUtils.splitLines ( renderMarkup ( text, "" ) );
      for ( String line : paragraphs )
        {
        // An empty div would collapse to zero height, so a blank line gets a non-breaking space
        // and the gap between paragraphs stays visible.
        String line2 = StringUtils.isBlank ( line ) ? "<div class=\"blank-line\">&nbsp;</div>" : "<div class=\"text-line\">" + line + "</div>";
        appendLine ( line2 );
        }
      appendLine ( "</div>" );
      }
    }


  private String formatDayAndTime ( Date date )
    {
    // Produces a two-digit day, the locale's short month name, a four-digit year, a bar, then
    // 24-hour hours and minutes.
    SimpleDateFormat formatter = new SimpleDateFormat ( "dd MMM yyyy | HH:mm", locale );
    return formatter.format ( date );
    }


  private AppDefinition getApp()
    {
    return app;
    }


  private String getShareIconName()
    {
    return "ic_share_24_black.png";
    }


  /**
   * Only CODE_REQUIRED mode counts. It adds the device-id input to the sign-up form, switches the
   * main button to Button_Submit and rules out the skip button.
   */
  private boolean isDeviceIdRequired ( final Project project )
    {
    return project.getMode() == RegistrationMode.CODE_REQUIRED;
    }


  /**
   * Replaces every %key% with the HTML-escaped value of the user's detail with that key. A key
   * with no detail resolves to an empty string through getDetailValue. The lazy group stops at the
   * next percent sign, so "Hi %name% from %city%" yields the keys name and city.
   */
  private String fillPlaceholders ( final String s, final User user )
    {
    Pattern pattern = Pattern.compile ( "%(.+?)%" );
    Matcher m = pattern.matcher ( s );
    StringBuffer result = new StringBuffer ( s.length() );
    while ( m.find() )
      {
      String key = m.group ( 1 );
      String value = user.getDetails().getDetailValue ( key );
      // quoteReplacement stops a $ or backslash in the value from being read by appendReplacement
      // as a group reference.
      value = Matcher.quoteReplacement ( escapeHtml ( value ) );
      m.appendReplacement ( result, value );
      }
    m.appendTail ( result );
    return result.toString();
    }


  /**
   * The ampersand is replaced first so the entities added by the later replacements are not
   * escaped a second time. A null text becomes an empty string.
   */
  private static String escapeHtml ( final String text )
    {
    if ( text == null )
      return "";
    return text.replace ( "&", "&amp;" ).replace ( "<", "&lt;" ).replace ( ">", "&gt;" )
               .replace ( "\"", "&quot;" ).replace ( "'", "&#39;" );
    }


  /**
   * Writes the project's style rules, each rendered on a single line with the configured color
   * palette and theme name, all sharing one scratch builder. Two fixed rules follow them and so
   * come later in the sheet.
   */
  private void appendStyles()
    {
    Config config = getApp().getSettingsStore();
    Project project = config.getProject();

    StringBuilder work = new StringBuilder();
    for ( StyleRule rule : project.getStyleSheet() )
      appendLine ( rule.toHtml ( config.getColorPalette(), config.getThemeName(), LineMode.SINGLE_LINE, work ) );

    appendLine ( "div.device-id-block { }" );
    appendLine ( ".share-icon-float-right { float: right; overflow:hidden; }" );
    }


  /**
   * Handler for the share icon's onclick on the device-id page; it only navigates to the relative
   * URL SHARE.
   */
  private void appendShareIdScript()
    {
    appendLine ( "function onShareDeviceId() {" );
    appendLine ( "    window.location.href = 'SHARE';" );
    appendLine ( "}" );
    }


  /**
   * Unlike the share scripts, this one also attaches its own listener by id. It must therefore be
   * emitted after the skip-button markup, or getElementById finds nothing.
   */
  private void appendSkipScript()
    {
    appendLine ( "function onSkipRegistration() {" );
    appendLine ( "    window.location.href = 'SKIP';" );
    appendLine ( "}" );
    appendLine ( "document.getElementById(\"skip-button\").addEventListener(\"click\", onSkipRegistration);" );
    }


  private void appendShareCodeScript()
    {
    appendLine ( "function onShareAccessCode() {" );
    appendLine ( "    window.location.href = 'SHARE';" );
    appendLine ( "}" );
    }


  /**
   * Turns each user into one CSV row. Every detail contributes its field plus a trailing comma, in
   * the order of the user's detail list. The date follows when present, in yyyy-MM-dd HH:mm:ss
   * with the US locale. Blank values still get their comma, so the details Ann, blank, x@y give
   * "Ann,,x@y," before the date. An empty user list gives an empty result.
   */
  public List<String> toCsvLines ( final UserList users )
    {
    List<String> result = new ArrayList<>();

    // One buffer is reused for all rows and cleared with setLength(0) at the start of each user.
    StringBuilder work = new StringBuilder();
    DateFormat formatter = new SimpleDateFormat ( "yyyy-MM-dd HH:mm:ss", Locale.US );

    for ( User user : users )
      {
      work.setLength ( 0 );
      // every detail column is followed by a comma, the date (if any) comes last
      for ( Detail detail : user.getDetails() )
        {
        if ( StringUtils.isNotBlank ( detail.getValue() ) )
          {
          // A value holding a comma, quote or line break is wrapped in quotes with its inner
          // quotes doubled. For example, say "hi" becomes "say ""hi""" and stays one column.
          if ( detail.getValue().contains ( "," ) || detail.getValue().contains ( "\"" ) || detail.getValue().contains ( "\n" ) || detail.getValue().contains ( "\r" ) )
            {
            work.append ( "\"" );
            work.append ( detail.getValue().replace ( "\"", "\"\"" ) );
            work.append ( "\"" );
            }
          else
            work.append ( detail.getValue() );
          }
        work.append ( "," );
        }
      if ( user.hasDate() )
        {
        String s = formatter.format ( user.getDate() );
        work.append ( s );
        }
      result.add ( work.toString() );
      }
    return result;
    }


  /**
   * Builds the sign-up form: an optional top image, the title, the top message, a labelled input
   * for each configured form field, an optional device-id input, the bottom message, and the
   * submit button with a possible skip button.
   */
  public String buildAddUserPage()
    {
    Project project = getApp().getSettingsStore().getProject();

    writeDocumentStart();
    openHead();
    writeCharset();
    writeViewport();
    openStyle();
    appendStyles();
    closeStyle();
    closeHead();
    openBodyWithClass ( "user-add" );

    // The image block is written only when the top-image setting is non-blank; resolveImagePath
    // turns the setting into the src value.
    String imageName = project.getSettings().getString ( "top-image"  );
    if ( StringUtils.isNotBlank ( imageName ) )
      appendLine ( "<div class=\"image-block\"><img class=\"top-image\" src=\"" + resolveImagePath ( imageName ) + "\" /></div>" );

    String title = "";
    var titleSet = project.getTranslations().getLanguageStrings ( "Access_Add_User_Title" );
    if ( titleSet != null )
      title = titleSet.getFirstNonBlank();
    // The title div is written even when the translation is missing, whereas the access and
    // registration pages leave out a blank title.
    appendLine ( divWithText ( "title", title ) );
    appendTextBlock ( project, "Access_Add_User_Message_Top", "message-top" );

    appendLine ( "<div class=\"input-form\">" );
    appendLine ( "<form>" );

    for ( FormField field : project.getFormFields() )
      {
      appendLine ( divWithText ( "user-detail-title", field.getTitle().getFirstNonBlank() ) );
      // A description line appears only when the field's description set holds a non-blank text.
      if ( field.hasDescription() )
        appendLine ( divWithText ( "user-detail-description", field.getDescription().getFirstNonBlank() ) );
      // The name and id are the field key with an input- prefix, so the key email gives
      // input-email. The device-id input below uses a fixed name instead.
      String inputName = "input-" + field.getKey();
      String type = field.getType().getCode();
      appendLine ( "<span class=\"input-field\">" );
      String inputLine;
      // The five text-like types become an input whose type attribute is the enum's code.
      // DROPDOWN_LIST becomes a select with one option per ListOption.
      switch ( field.getType() )
        {
        case TEXT:
        case NUMBER:
        case EMAIL_ADDRESS:
        case TELEPHONE_NUMBER:
        case URL:
          inputLine = "  <input type=\"" + type + "\" class=\"user-detail-input\" name=\"" + inputName + "\" id=\"" + inputName + "\" autocomplete=\"off\">";
          appendLine ( inputLine );
          break;

        case DROPDOWN_LIST:
          inputLine = "  <select class=\"user-detail-list\" name=\"" + inputName + "\" id=\"" + inputName + "\">";
          appendLine ( inputLine );
          for ( ListOption option : field.getOptions() )
            {
            String label = option.getLabel().getFirstNonBlank();
            // An option with a blank value submits its label instead; for example, the label Red
            // with no value submits Red.
            String value = option.hasValue() ? option.getValue() : label;
            appendLine ( "    <option value=\"" + value + "\">" + label + "</option>" );
            }
          inputLine = "  </select>";
          appendLine ( inputLine );
          break;
        }
      appendLine ( "</span>" );
      }

    if ( isDeviceIdRequired ( project ) )
      {
      appendLine ( divWithText ( "user-detail-title", HtmlBuilder.translate ( "Security_Device_Id"  ) ) );
      appendLine ( "<span class=\"input-field\">" );
      appendLine ( "<input type=\"text\" name=\"device-id\" id=\"input-device-id\" autocomplete=\"off\">" );
      appendLine ( "</span>" );
      }

    appendTextBlock ( project, "Access_Add_User_Message_Bottom", "message-bottom" );

    String ctaTitleKey = isDeviceIdRequired ( project ) ? "Button_Submit" : "Button_Sign_Up";

    // Skipping needs the register-allow-skip setting and is never offered when a device id is
    // required. When it is offered, two buttons share the row and both use button2; a lone submit
    // button uses button1.
    boolean allowSkip = ! isDeviceIdRequired ( project ) && project.getSettings().isEnabled ( "register-allow-skip" );
    String buttonClass = allowSkip ? "button2" : "button1";

    appendLine ( "" );  // spacer
    appendLine ( "<div class=\"button-block-center\">" );
    if ( allowSkip )
      appendLine ( "  <button type=\"button\" id=\"skip-button\"class=\"" + buttonClass + "\">" + HtmlBuilder.translate ( "Button_Skip" ) + "</button>" );
    appendLine ( "  <button type=\"submit\" id=\"submit-button\"class=\"" + buttonClass + "\">" + HtmlBuilder.translate ( ctaTitleKey ) + "</button>" );
    appendLine ( "</div>" );
    appendLine ( "</form>" );
    appendLine ( "</div>" );

    // The script block comes after the form so the skip button already exists when its listener is
    // attached. Without skip, the block is empty.
    appendLine ( "<script>" );
    if ( allowSkip )
      appendSkipScript();
    appendLine ( "</script>" );

    closeBody();
    closeHtml();

    return getOutputText();
    }


  /**
   * Builds the screen that shows the device id with a share icon, a numeric field for the access
   * code, a submit button and the app version.
   */
  public String buildUserAccessPage ( final String deviceId )
    {
    Project project = getApp().getSettingsStore().getProject();

    writeDocumentStart();
    openHead();
    writeCharset();
    writeViewport();
    openStyle();
    appendStyles();
    closeStyle();
    closeHead();
    openBodyWithClass ( "user-access" );

    String imageName = project.getSettings().getString ( "top-image" );
    if ( StringUtils.isNotBlank ( imageName ) )
      appendLine ( "<div class=\"image-block\"><img class=\"top-image\" src=\"" + resolveImagePath ( imageName ) + "\" /></div>" );

    String title = "";
    var titleSet = project.getTranslations().getLanguageStrings ( "Access_Input_Title" );
    if ( titleSet != null )
      title = titleSet.getFirstNonBlank();
    if ( StringUtils.isNotBlank ( title ) )
      appendLine ( "<div class=\"title\">" + title + "</div>" );

    String spacedDeviceId = "";
    // A blank device id leaves the id span empty and is never passed to spaceEvery.
    if ( StringUtils.isNotBlank ( deviceId ) )
      spacedDeviceId = StringUtils.spaceEvery ( deviceId, 2 );

    // The default is just the placeholder, so without an Access_Input_Info translation the message
    // is the device-id block alone.
    String message = "%device-id%";
    var messageSet = project.getTranslations().getLanguageStrings ( "Access_Input_Info" );
    if ( messageSet != null )
      message = messageSet.getFirstNonBlank();

    String deviceIdBlock = openDiv ( "device-id-block" );
    String shareBlock = openDiv ( "share-icon-float-right" );
    String shareUrl = "<img src=\"" + getShareIconName() + "\" />";
    shareBlock += "<span onclick=\"onShareDeviceId()\">" + shareUrl + "</span>";
    shareBlock += closeDiv();

    deviceIdBlock += shareBlock;
    deviceIdBlock += "<span class=\"device-id\">" + spacedDeviceId + "</span>";
    deviceIdBlock += closeDiv();

    // The block's HTML is spliced into the message before renderMarkup runs, so it goes through
    // markup rendering together with the translated text.
    message = message.replace ( "%device-id%", deviceIdBlock );

    List<String> paragraphs = StringUtils.splitLines ( renderMarkup ( message, "" ) );
    for ( String line : paragraphs )
      {
      String line2 = StringUtils.isBlank ( line ) ? "<div class=\"blank-line\">&nbsp;</div>" : "<div class=\"text-line\">" + line + "</div>";
      appendLine ( line2 );
      }

    appendLine ( "<div class=\"input-form\">" );
    appendLine ( "<form>" );
    appendLine ( "<div><span class=\"input-field\"><input type=\"number\" name=\"code\" id=\"input-access-code\"></span></div>" );
    appendLine ( "<div class=\"button-block-center\"><button type=\"submit\" id=\"submit-button\" class=\"button1\">" + HtmlBuilder.translate ( "Button_Submit" ) + "</button></div>" );
    appendLine ( "</form>" );
    appendLine ( "</div>" );
    appendLine ( "<div class=\"app-version\">" + getApp().getAppVersion() + "</div>" );

    appendLine ( "<script>" );
    // This defines onShareDeviceId, which the share icon's onclick in the block above calls.
    appendShareIdScript();
    appendLine ( "</script>" );
    closeBody();
    closeHtml();

    return getOutputText();
    }


  /**
   * Builds the confirmation page shown after sign-up, with the completion title and message and a
   * start button.
   */
  public String buildRegistrationPage ( final User user )
    {
    Project project = getApp().getSettingsStore().getProject();

    writeDocumentStart();
    openHead();
    writeCharset();
    writeViewport();
    openStyle();
    appendStyles();
    closeStyle();
    closeHead();
    openBodyWithClass ( "user-registered" );

    String imageName = project.getSettings().getString ( "top-image" );
    if ( StringUtils.isNotBlank ( imageName ) )
      appendLine ( "<div class=\"image-block\"><img class=\"top-image\" src=\"" + resolveImagePath ( imageName ) + "\" /></div>" );

    String title = "";
    var titleSet = project.getTranslations().getLanguageStrings ( "Access_Registration_Completed_Title" );
    if ( titleSet != null )
      title = titleSet.getFirstNonBlank();
    if ( StringUtils.isNotBlank ( title ) )
      appendLine ( "<div class=\"title\">" + title + "</div>" );

    String message = "";
    var messageSet = project.getTranslations().getLanguageStrings ( "Access_Registration_Completed_Message" );
    if ( messageSet != null )
      message = messageSet.getFirstNonBlank();
    // The message may hold %key% placeholders filled from the user's details; a null user leaves
    // them as literal text.
    if ( user != null )
      message = fillPlaceholders ( message, user );
    List<String> paragraphs = StringUtils.splitLines ( renderMarkup ( message, "" ) );
    for ( String line : paragraphs )
      {
      String line2 = StringUtils.isBlank ( line ) ? "<div class=\"blank-line\">&nbsp;</div>" : "<div class=\"text-line\">" + line + "</div>";
      appendLine ( line2 );
      }

    appendLine ( "<div class=\"input-form\">" );
    appendLine ( "<form>" );
    appendLine ( "<div class=\"button-block-center\"><button class=\"button1\" type=\"submit\" id=\"start-button\">" + HtmlBuilder.translate ( "Button_Start" ) + "</button></div>" );
    appendLine ( "</form>" );
    appendLine ( "</div>" );

    closeBody();
    closeHtml();

    return getOutputText();
    }


  /**
   * Builds a screen like buildUserAccessPage but shows the given value as the access code. It has
   * no top image and no input, and its share handler is onShareAccessCode.
   */
  public String buildShowCodePage ( final String deviceId )
    {
    Project project = getApp().getSettingsStore().getProject();

    writeDocumentStart();
    openHead();
    writeCharset();
    writeViewport();
    openStyle();
    appendStyles();
    closeStyle();
    closeHead();
    openBodyWithClass ( "user-access" );

    var titleSet = project.getTranslations().getLanguageStrings ( "Access_Show_Code_Title" );
    String title = titleSet != null ? titleSet.getFirstNonBlank() : "";
    appendLine ( "<div class=\"title\">" + title + "</div>" );

    // Unlike buildUserAccessPage, there is no blank check here, so the value goes straight to
    // spaceEvery.
    String spacedDeviceId = StringUtils.spaceEvery ( deviceId, 2 );

    // The default is the bare placeholder, so with no Access_Show_Code_Message translation the
    // page body is only the code block.
    String message = "%access-code%";
    var messageSet = project.getTranslations().getLanguageStrings ( "Access_Show_Code_Message" );
    if ( messageSet != null )
      message = messageSet.getFirstNonBlank();
    String deviceIdBlock = openDiv ( "" );
    String shareBlock = openDiv ( "share-icon-float-right" );
    String shareUrl = "<img src=\"" + getShareIconName() + "\" />";
    shareBlock += "<span onclick=\"onShareAccessCode()\">" + shareUrl + "</span>";
    shareBlock += closeDiv();

    deviceIdBlock += shareBlock;
    deviceIdBlock += "<span class=\"access-code\">" + spacedDeviceId + "</span>";
    deviceIdBlock += closeDiv();

    message = message.replace ( "%access-code%", deviceIdBlock );

    List<String> paragraphs = StringUtils.splitLines ( renderMarkup ( message, "" ) );
    for ( String line : paragraphs )
      {
      String line2 = StringUtils.isBlank ( line ) ? "<div class=\"blank-line\">&nbsp;</div>" : "<div class=\"text-line\">" + line + "</div>";
      appendLine ( line2 );
      }

    appendLine ( "</div>" );

    appendLine ( "<script>" );
    appendShareCodeScript();
    appendLine ( "</script>" );

    closeBody();
    closeHtml();

    return getOutputText();
    }


  /**
   * Lists each user as a block of its non-blank detail values followed by its date, formatted by
   * formatDayAndTime. Blank details are left out here, whereas toCsvLines keeps an empty column
   * for them.
   */
  public String buildUserListPage ( final UserList users )
    {
    writeDocumentStart();
    openHead();
    writeCharset();
    writeViewport();
    openStyle();
    appendStyles();

    closeStyle();
    closeHead();
    openBodyWithClass ( "user-list" );

    for ( User user : users )
      {
      appendLine ( openDiv ( "user-block" ) );
      for ( Detail detail : user.getDetails() )
        {
        if ( StringUtils.isNotBlank ( detail.getValue() ) )
          appendLine ( divWithText ( "user-detail", detail.getValue() ) );
        }
      if ( user.hasDate() )
        appendLine ( divWithText ( "user-date", formatDayAndTime ( user.getDate() ) ) );
      appendLine ( closeDiv() );
      }
    closeBody();
    closeHtml();

    return getOutputText();
    }

  }

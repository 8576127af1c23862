/*
 * Tests the registration pages and user records on top of the reader session of a started host
 * activity. Setup adds two form fields to the project, and both tests rely on them: a free-text
 * name, and a list-typed church with one labelled option and one option with an empty key. The
 * first test checks the add-user, show-code and user-list pages and the CSV lines. The second
 * writes one day's users to XML and parses them back.
 */
package app.access;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.bible.ReaderSession;
import app.config.Project;
import app.host.HostActivity;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RegistrationRecordsTest {

    private ReaderSession session;
    private Project project;

    @Before public void start() {
        session = Robolectric.buildActivity(HostActivity.class).setup().get().getReaderSession();
        project = session.getSettings().getProject();
        FormField name = new FormField();
        name.setKey("name");
        name.setTitle("Name");
        FormField church = new FormField();
        church.setKey("church");
        church.setType("list");
        church.setTitle("Church");
        // Only the default translation of the option's label is set, and the add-user page is
        // expected to show it as the option text.
        church.addOption("north").getLabel().putTranslation("default", "North Church");
        church.addOption("");
        project.getFormFields().add(name);
        project.getFormFields().add(church);
    }

    /**
     * Details come as key/value pairs in turn, so their count must be even. A null date leaves the
     * user without a date, so user(null, "name", "Priscilla") gives one detail, name=Priscilla,
     * and no date.
     */
    private static User user(String date, String... details) throws Exception {
        User user = new User();
        if (date != null) {
            user.setDate(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(date));
        }
        for (int i = 0; i < details.length; i += 2) {
            user.putDetail(details[i], details[i + 1]);
        }
        return user;
    }

    @Test public void thePagesShowTheFormAndTheUsers() throws Exception {
        String add = new AccessPageBuilder(session).buildAddUserPage();
        assertTrue(add.contains("<input type=\"text\" class=\"user-detail-input\" name=\"input-name\""));
        assertTrue(add.contains("<option value=\"north\">North Church</option>"));
        // The device-id input appears only once registration-mode is code-required, as the next
        // build checks.
        assertFalse(add.contains("name=\"device-id\""));

        session.getSettings().setValue("registration-mode", "code-required");
        add = new AccessPageBuilder(session).buildAddUserPage();
        assertTrue(add.contains("<input type=\"text\" name=\"device-id\" id=\"input-device-id\""));

        // The eight-digit code is expected in pairs separated by spaces.
        assertTrue(new AccessPageBuilder(session).buildShowCodePage("12345678").contains("<span class=\"access-code\">12 34 56 78</span>"));

        UserList users = new UserList();
        users.add(user("2026-12-10 09:30:00", "name", "Lydia", "church", "Philippi, by the river"));
        users.add(user(null, "name", "Priscilla"));
        String list = new AccessPageBuilder(session).buildUserListPage(users);
        assertTrue(list.contains("<div class=\"user-detail\">Lydia</div>"));
        assertTrue(list.contains("<div class=\"user-date\">10 Dec 2026 | 09:30</div>"));
        // Columns follow the form fields, name then church, and then the date. A value containing
        // a comma is quoted. A user with no church and no date gives an empty church column and no
        // date column, hence "Priscilla,".
        assertEquals(List.of("Lydia,\"Philippi, by the river\",2026-12-10 09:30:00", "Priscilla,"),
                new AccessPageBuilder(session).toCsvLines(users));
    }

    @Test public void theUsersOfADayAreWrittenAndReadBack() throws Exception {
        UserList users = new UserList();
        users.add(user("2026-12-10 09:30:00", "name", "Lydia & Co", "church", "north"));
        users.add(user("2026-12-09 18:00:00", "name", "Phoebe"));
        users.add(user(null, "name", "Priscilla"));
        Date day = new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-12-10");
        // The export name is u- followed by the day as yyyy-MM-dd and .xml.
        assertEquals("u-2026-12-10.xml", UserXmlWriter.exportFileName(day));
        String xml = new UserXmlWriter().toXml(users, day);
        assertTrue(xml.contains("<detail code=\"name\" value=\"Lydia &amp; Co\"/>"));
        // Only users dated on the given day are written, and users without a date are written too.
        // Phoebe, dated the day before, is left out, while the undated Priscilla comes back on
        // reading.
        assertFalse(xml.contains("Phoebe"));

        UserList read = new UserList();
        UserXmlParserFactory parser = new UserXmlParserFactory();
        parser.setUsers(read);
        // An empty user element is added before the closing tag. The parser is expected to drop
        // it, so the count stays at two.
        parser.parse(new ByteArrayInputStream((xml.replace("</users>", "<user></user></users>")).getBytes(StandardCharsets.UTF_8)));
        assertEquals(2, read.size());
        assertEquals("Lydia & Co", read.get(0).getDetails().getDetailValue("name"));
        assertEquals("north", read.get(0).getDetails().getDetailValue("church"));
        // The date read back equals the one written, down to the second.
        assertEquals(users.get(0).getDate(), read.get(0).getDate());
        assertFalse(read.get(1).hasDate());
        assertEquals("Priscilla", read.get(1).getDetails().getDetailValue("name"));
    }
}

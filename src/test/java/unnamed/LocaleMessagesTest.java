/*
 * Switches LocaleMessages between locales and reads keys back. setLocale returns true even for a
 * locale with no file, which then reads English. getMessage gives ??? for a missing key and for a
 * placeholder it cannot fill. The @After sets the default again, so each test starts in English on
 * the class's one MIDlet.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;

import host.InHost;

/** LocaleMessages: which file a locale opens, and how it reads the properties format. */
@RunWith(InHost.class)
public class LocaleMessagesTest {
    @After
    public void backToEnglish() {
        LocaleMessages.setLocale("default");
    }

    @Test
    public void aLocaleFallsBackToItsLanguageThenToTheDefault() {
        // Each call returns true, and zz, having no file, reads the English value.
        assertTrue(LocaleMessages.setLocale("pt-BR"));
        assertEquals("Portugu\u00eas", LocaleMessages.getMessage("currlanguage"));
        assertTrue(LocaleMessages.setLocale("es"));
        assertEquals("Espa\u00f1ol", LocaleMessages.getMessage("currlanguage"));
        assertTrue(LocaleMessages.setLocale("zz"));
        assertEquals("English", LocaleMessages.getMessage("currlanguage"));
    }

    @Test
    public void thePropertiesFormat() {
        // The xx file covers the format. Trailing spaces are kept, ':' works as a separator,
        // leading indent is dropped and continued lines join with one space. Escapes are decoded,
        // a key may hold escaped '=' and space, and a key with no value gives an empty string.
        assertTrue(LocaleMessages.setLocale("xx"));
        assertEquals("Hello", LocaleMessages.getMessage("plain"));
        assertEquals("kept at the end   ", LocaleMessages.getMessage("spaced"));
        assertEquals("value", LocaleMessages.getMessage("colon"));
        assertEquals("yes", LocaleMessages.getMessage("indented"));
        assertEquals("one two three", LocaleMessages.getMessage("continued"));
        assertEquals("tab\there\u00e9=end", LocaleMessages.getMessage("escaped"));
        assertEquals("odd key", LocaleMessages.getMessage("key=with space"));
        assertEquals("", LocaleMessages.getMessage("onlykey"));
        assertNull("comments are skipped", getOrNull("#"));
        // Placeholders become ??? because getMessage takes no arguments, and an unclosed one does
        // as well.
        assertEquals("no arguments are passed", "Hello ???!", LocaleMessages.getMessage("placeholder"));
        assertEquals("Hi ???", LocaleMessages.getMessage("unclosed"));
        assertEquals("???", LocaleMessages.getMessage("missing"));
        // yy uses CR LF line ends, and its continuation and the following key still read
        // correctly.
        assertTrue(LocaleMessages.setLocale("yy"));
        assertEquals("with \\r\\n endings", "one two", LocaleMessages.getMessage("continued"));
        assertEquals("after", LocaleMessages.getMessage("next"));
    }

    /**
     * Turns the ??? marker into null, so a line the file skipped as a comment shows up as absent.
     */
    private static String getOrNull(String key) {
        String message = LocaleMessages.getMessage(key);
        return "???".equals(message) ? null : message;
    }
}

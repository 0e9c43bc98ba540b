package pl.com.galmelix.szafirverifier.util;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import org.junit.jupiter.api.Test;

import pl.com.galmelix.szafirverifier.config.ConfigManager;
import pl.com.galmelix.szafirverifier.config.LanguageCode;
import pl.com.galmelix.szafirverifier.config.TemporaryHomeTest;

/**
 * Help: each help ID the program asks for leads to a page of the help index, in the language of
 * the settings.
 */
class HelpManagerTest extends TemporaryHomeTest {

	@Test
	void helpIdsLeadToTheirPages() {
		// The language is set before any help lookup.
		ConfigManager.getInstance().getConfig().setLanguageCode(LanguageCode.PL);
		HelpManager manager = HelpManager.getInstance();
		assertEquals("config.html", manager.getURL("pl.com.galmelix.szafirverifier.ConfigDialog"));
		// The page named in the index must exist as a help resource.
		assertNotNull(ResourceHelper.getHelpURL("config.html"));
		// an ID without a page of its own shows the start page
		assertEquals(manager.getURL("start"), manager.getURL("no.such.Dialog"));
	}

	@Test
	void contentsFollowLanguage() {
		ConfigManager.getInstance().getConfig().setLanguageCode(LanguageCode.PL);
		HelpTOCElement pl = HelpManager.getInstance().getHelpTOC();
		// The language changes between the two calls, so the contents follow the setting at the
		// time of the call.
		ConfigManager.getInstance().getConfig().setLanguageCode(LanguageCode.EN);
		HelpTOCElement en = HelpManager.getInstance().getHelpTOC();

		// The first topic's title is translated, while its help ID stays the same in both
		// languages.
		assertEquals("Wprowadzenie", pl.getChilds().get(0).getTitle());
		assertEquals("Introduction", en.getChilds().get(0).getTitle());
		assertEquals("start", en.getChilds().get(0).getHelpID());
		// nested topics: Settings holds the certificate store page
		assertEquals("pl.com.galmelix.szafirverifier.certstore.CertificateStoreDialog",
				en.getChilds().get(2).getChilds().get(0).getHelpID());
	}
}

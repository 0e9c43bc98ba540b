/*
 * Checks the text HTMLSimpleTag writes for a small table. Each tag starts a new line and each
 * nesting level adds one space. A tag without content closes itself, and attributes are sorted by
 * name.
 */
package pl.com.galmelix.util.html;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

import pl.com.galmelix.util.html.HTMLSimpleAttr.AttrName;
import pl.com.galmelix.util.html.HTMLSimpleTag.TagName;

class HTMLSimpleTagTest {

	@Test
	void tagTreeIsWrittenIndentedWithSortedAttributes() {
		HTMLSimpleTag row = new HTMLSimpleTag(TagName.TR);
		// WIDTH is set twice and only the later "2" is written; the quote in the class value
		// becomes &quot;.
		row.addAttribute(AttrName.WIDTH, "1").addAttribute(AttrName.CLASS, "a\"b").addAttribute(AttrName.WIDTH, "2");
		row.addTag(TagName.TD).addAttribute(AttrName.BGCOLOR, "#FFF").appendText("x");
		row.addTag(TagName.TD);
		HTMLSimpleTag table = new HTMLSimpleTag(TagName.TABLE);
		table.addTag(row);

		assertEquals("\n<table>"
				+ "\n <tr class=\"a&quot;b\" width=\"2\">"
				+ "\n  <td bgcolor=\"#FFF\">x"
				+ "\n  </td>"
				+ "\n  <td />"
				+ "\n </tr>"
				+ "\n</table>", table.toString());
	}
}

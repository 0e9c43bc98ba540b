/*
 * Decodes an ItemList in two stages. The SEQUENCE OF template first parses every entry as a plain
 * sequence of an ItemPairSequence and an optional Identifier. decode then rebuilds each entry as
 * an Item and wraps the result.
 */
package pl.com.galmelix.asn1.types;

import java.io.IOException;
import java.io.InputStream;

import org.mozilla.jss.asn1.ASN1Template;
import org.mozilla.jss.asn1.ASN1Value;
import org.mozilla.jss.asn1.InvalidBERException;
import org.mozilla.jss.asn1.SEQUENCE;
import org.mozilla.jss.asn1.Tag;

/**
 * Decoder for ItemList: a sequence whose entries are read as Item.
 */
public class ItemTemplate implements ASN1Template {

  private SEQUENCE.Template itemTemplates;

  private SEQUENCE.OF_Template templates;

  public ItemTemplate() {
    itemTemplates = new SEQUENCE.Template();
    itemTemplates.addElement(ItemPairSequence.getTemplate());
    // ArrayHelper matches both identifier forms, so either form may follow the pair; when neither
    // follows, slot 1 is null.
    itemTemplates.addOptionalElement(new ArrayHelper());
    templates = new SEQUENCE.OF_Template(itemTemplates);
  }

  @Override
  public boolean tagMatch(Tag tag) {
    return ItemList.tag.equals(tag);
  }

  @Override
  public ASN1Value decode(InputStream iStream) throws InvalidBERException, IOException {
    return decode(ItemList.tag, iStream);
  }

  @Override
  public ASN1Value decode(Tag tag, InputStream iStream) throws InvalidBERException, IOException {
    SEQUENCE accum = (SEQUENCE) templates.decode(tag, iStream);
    SEQUENCE items = new SEQUENCE();
    // Entries keep their input order, and an empty list yields an ItemList with no items. A null
    // slot 1 is passed on as a null hash, and Item then leaves it out.
    for (int i = 0; i < accum.size(); i++) {
      SEQUENCE entry = (SEQUENCE) accum.elementAt(i);
      items.addElement(new Item((ItemPairSequence) entry.elementAt(0), (Identifier) entry.elementAt(1)));
    }
    return new ItemList(items);
  }

}

/* Stand-in for the host IDE's oracle.bali.xml.util.XmlNameUtils: the characters of XML names
   (XML 1.0, fifth edition). */
package oracle.bali.xml.util;

public final class XmlNameUtils
{
  private XmlNameUtils()
  {
  }

  /** Whether c may start an XML name. Surrogates count, as halves of #x10000-#xEFFFF. */
  public static boolean isNameStartChar(char c)
  {
    return c == ':' || c == '_' || (c >= 'A' && c <= 'Z') || (c >= 'a' && c <= 'z') ||
      (c >= 0xC0 && c <= 0xD6) || (c >= 0xD8 && c <= 0xF6) || (c >= 0xF8 && c <= 0x2FF) ||
      (c >= 0x370 && c <= 0x37D) || (c >= 0x37F && c <= 0x1FFF) || (c >= 0x200C && c <= 0x200D) ||
      (c >= 0x2070 && c <= 0x218F) || (c >= 0x2C00 && c <= 0x2FEF) || (c >= 0x3001 && c <= 0xDB7F) ||
      (c >= 0xDC00 && c <= 0xDFFF) || (c >= 0xF900 && c <= 0xFDCF) || (c >= 0xFDF0 && c <= 0xFFFD);
  }

  /** Whether c may appear in an XML name. */
  public static boolean isNameChar(char c)
  {
    return isNameStartChar(c) || c == '-' || c == '.' || (c >= '0' && c <= '9') || c == 0xB7 ||
      (c >= 0x300 && c <= 0x36F) || (c >= 0x203F && c <= 0x2040);
  }
}

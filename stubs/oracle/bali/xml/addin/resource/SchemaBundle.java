/* Stand-in for the host IDE's oracle.bali.xml.addin.resource.SchemaBundle: texts of the XML schema
   add-in, looked up by key. */
package oracle.bali.xml.addin.resource;

import java.util.MissingResourceException;

public final class SchemaBundle
{
  private SchemaBundle()
  {
  }

  public static String get(String key)
  {
    if ("SCHEMAADDIN.UNLOAD_LABEL".equals(key))
      return "C&lear Cache";
    throw new MissingResourceException("No text " + key, SchemaBundle.class.getName(), key);
  }
}

/* Stand-in for the host IDE's oracle.bali.xml.grammar.GrammarException: an XML model or its grammar
   could not be made. */
package oracle.bali.xml.grammar;

public class GrammarException extends Exception
{
  public GrammarException(String message)
  {
    super(message);
  }

  public GrammarException(String message, Throwable cause)
  {
    super(message, cause);
  }
}

/* Stand-in for the host IDE's oracle.ide.panels.TraversableContext: the context handed to the
   pages of a wizard or dialog; here it carries nothing. */
package oracle.ide.panels;

public class TraversableContext
{
}

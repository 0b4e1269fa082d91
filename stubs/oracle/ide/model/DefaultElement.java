/* Stand-in for the host IDE's oracle.ide.model.DefaultElement: base class of elements. */
package oracle.ide.model;

public abstract class DefaultElement implements Element
{
}

/* Stand-in for the host IDE's oracle.jdeveloper.library.LibraryElement: base of the bean of one
   entry in a LibraryDataNode. It adds no properties of its own. */
package oracle.jdeveloper.library;

public class LibraryElement
{
}

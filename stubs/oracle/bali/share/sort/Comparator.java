/* Stand-in for the host IDE's oracle.bali.share.sort.Comparator: orders two items. */
package oracle.bali.share.sort;

public interface Comparator
{
  int compare(Object item1, Object item2);
}

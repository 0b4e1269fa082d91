/* Stand-in for the host IDE's oracle.javatools.util.ModelUtil: null-safe checks on strings and values. */
package oracle.javatools.util;

import java.util.Objects;

public final class ModelUtil
{
  private ModelUtil()
  {
  }

  /** True for a string of one character or more; false for null and "". */
  public static boolean hasLength(String s)
  {
    return s != null && s.length() > 0;
  }

  /** Equality where two nulls are equal and null differs from any value. */
  public static boolean areEqual(Object a, Object b)
  {
    return Objects.equals(a, b);
  }

  public static boolean areDifferent(Object a, Object b)
  {
    return !Objects.equals(a, b);
  }
}

/*
 * Checks that PointLL points whose first coordinates differ by 360, or whose zeros differ only in
 * sign, count as one HashSet key.
 */
package gov.nasa.giss.geom;

import static org.junit.Assert.assertEquals;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;

public class PointLLTest {

  @Test
  public void equalPointsAreOneKeyInAHashSet() {
    Set<PointLL> set = new HashSet<>();
    set.add(new PointLL(10, 20));
    set.add(new PointLL(370, 20));
    set.add(new PointLL(0.0, -0.0));
    set.add(new PointLL(-0.0, 0.0));
    assertEquals(2, set.size());
  }
}

/*
 * Checks, under Robolectric, that the tree-list adapter places a node's children directly after
 * the row at the index it is given and marks that parent unfolded, and that removing a row's
 * children takes back only the deeper rows below it, leaving the next row of the same depth in
 * place.
 */
package com.solrodor.hht5.pickdestination;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class TreeListAdapterTest {

    @Test
    public void unfoldingInsertsChildrenAfterTheirParentAndFoldingTakesBackOnlyDeeperRows() {
        TreeNodeData<String> city = new TreeNodeData<String>("755", 0);
        TreeNodeData<String> nextCity = new TreeNodeData<String>("020", 0);
        TreeListAdapter adapter = new TreeListAdapter(RuntimeEnvironment.getApplication(), 0);
        adapter.setData(new ArrayList<TreeNodeData>(Arrays.<TreeNodeData>asList(city, nextCity)));
        assertTrue(city.isCollapsed());

        TreeNodeData<String> county = new TreeNodeData<String>("755A", 1);
        adapter.addChildrenAtIndex(Arrays.<TreeNodeData>asList(county), 0);
        // The grandchild is inserted under the county at index 1, so the rows become 755, 755A,
        // 755A1 and 020: four in all.
        adapter.addChildrenAtIndex(Arrays.<TreeNodeData>asList(new TreeNodeData<String>("755A1", 2)), 1);
        assertFalse(city.isCollapsed());
        assertEquals(4, adapter.getCount());
        assertSame(county, adapter.getItem(1));

        // Folding the city must take back both deeper rows, 755A and 755A1, and leave 020, of
        // equal depth 0, at index 1.
        adapter.removeChildrenAtIndex(0);
        assertTrue(city.isCollapsed());
        assertEquals(2, adapter.getCount());
        assertSame(nextCity, adapter.getItem(1));
    }
}

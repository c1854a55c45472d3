/*
 * Unit tests for JsonItem. Parse skips leading whitespace, takes only an object or array at the
 * top and throws otherwise. A key renamed in a nested item keeps its place and shows in the root's
 * text.
 */
package app.json

import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import java.io.IOException

class JsonItemTest {
    @Test
    fun parseTakesAnObjectOrAnArrayAndRefusesAnythingElse() {
        assertTrue(JsonItem.parse("  {\"a\": 1}").value is JSONObject)
        assertTrue(JsonItem.parse("\n[1, 2]").value is JSONArray)
        assertThrows(IOException::class.java) { JsonItem.parse("42") }
        assertThrows(NoSuchElementException::class.java) { JsonItem.parse(" ") }
    }

    @Test
    fun renameKeyKeepsTheOrderAndReplacesTheItemInsideItsParent() {
        val root = JsonItem.parse("""{"list": [{"a": 1, "b": 2, "c": 3}]}""")
        // Each child is given its parent and its key or index, which is how a change made in it
        // reaches the root.
        val list = JsonItem(root.getValueByName("list"), root, key = "list")
        val item = JsonItem(list.getArrayItem(0), list, index = 0)
        item.renameKey("b", "x")
        assertEquals("""{"list":[{"a":1,"x":2,"c":3}]}""", root.toString())
    }
}

// Stand-in for the colour picker dialog library's (c.g.a, not served) colour listener: hears each choice.
package c.g.a

interface g_2 {
    fun a(selectedColor: Int)
}

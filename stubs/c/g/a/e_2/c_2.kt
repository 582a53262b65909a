// Stand-in for the colour picker dialog library's (c.g.a, not served) wheel type; the stand-in shows swatches.
package c.g.a.e_2

enum class c_2 { CIRCLE }

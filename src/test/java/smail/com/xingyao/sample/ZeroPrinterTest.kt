package smail.com.xingyao.sample

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.ByteArrayOutputStream
import java.io.PrintStream

class ZeroPrinterTest {
    @Test
    fun printsZeroWhateverTheValue() {
        val out = ByteArrayOutputStream()
        val original = System.out
        ZeroPrinter.value = 7
        System.setOut(PrintStream(out))
        try {
            ZeroPrinter().printZero()
        } finally {
            System.setOut(original)
        }
        assertEquals("0", out.toString().trim())
    }
}

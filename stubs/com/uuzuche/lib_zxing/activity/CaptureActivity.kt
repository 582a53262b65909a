// Stand-in for lib_zxing's CaptureActivity (camera QR scanner), which no registry serves and whose
// camera is a device: the user enters the scanned text. Ok returns RESULT_OK with result_type 1 and
// result_string; an empty entry returns result_type 2 (decoding failed).
package com.uuzuche.lib_zxing.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.widget.Button
import android.widget.EditText
import android.widget.LinearLayout

class CaptureActivity : Activity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val text = EditText(this)
        val ok = Button(this).apply { setText(android.R.string.ok) }
        ok.setOnClickListener {
            val result = text.text.toString()
            val data = Intent().putExtra("result_type", if (result.isEmpty()) 2 else 1)
            if (result.isNotEmpty()) data.putExtra("result_string", result)
            setResult(RESULT_OK, data)
            finish()
        }
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            addView(text)
            addView(ok)
        })
    }
}

/*
 * Hosts the capture-and-translate screen: onCreate inflates the activity layout, then puts a new
 * CaptureTranslateFragment into the fl_context container.
 */
package com.fenrorex.translate.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.fenrorex.translate.R
import com.fenrorex.translate.fragment.CaptureTranslateFragment

class TakumiAppActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_takumi_app)
        loadFragment()
    }

    private fun loadFragment() {
        val supportFragmentManager = supportFragmentManager
        val beginTransaction = supportFragmentManager?.beginTransaction()
        // replace removes whatever fragment the container holds before adding the new one, and
        // commit schedules the change rather than running it at once.
        beginTransaction?.replace(R.id.fl_context, CaptureTranslateFragment())
        beginTransaction?.commit()
    }
}

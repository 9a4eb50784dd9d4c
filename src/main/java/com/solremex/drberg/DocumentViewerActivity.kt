/*
 * Fills the toolbar and body from the intent extras, then hands the document link to DownloadTask,
 * passing this activity as its IFReportPath. When a file is reported through path, it is wrapped
 * in a content URI under the app's fileprovider authority and opened in a PDF viewer.
 */
package com.solremex.drberg

import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.FileProvider
import com.solremex.drberg.downlaodfile.DownloadTask
import com.solremex.drberg.downlaodfile.IFReportPath
import kotlinx.android.synthetic.main.activity_document_viewer.*
import java.io.File

/**
 * Shows a document's title and text, downloads its "documentLink" and opens the downloaded file
 * in a PDF viewer.
 */
class DocumentViewerActivity : AppCompatActivity(), IFReportPath {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_document_viewer)
        setSupportActionBar(toolbar)
        supportActionBar?.title = intent.getStringExtra("title")
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        toolbar.setNavigationOnClickListener { finish() }
        tvDocumentContent.text = intent.getStringExtra("content")
        // Nothing more happens here; the viewer opens only when DownloadTask calls path with the
        // saved file.
        DownloadTask(this, intent.getStringExtra("documentLink"), this)
    }

    override fun path(mFile: File) {
        // The authority must match a provider declared as packageName plus .fileprovider, and
        // getUriForFile throws for a file outside that provider's configured paths.
        val uri = FileProvider.getUriForFile(this, "$packageName.fileprovider", mFile)
        // The read grant lets the receiving viewer open the content URI.
        startActivity(
            Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        )
    }
}

/*
 * Shows a list of categories, fetched from a server path that the launching intent passes in.
 * onCreate reads the "categoryPath" extra and hands it to getCategories. That method shows a
 * blocking progress dialog and posts an empty JSON body through APIController over ServiceVolley.
 * The response callback closes the dialog, parses the reply with Parser.getCategories, and binds
 * the result to a new CategoriesAdapter.
 */
package com.solremex.drberg

import android.app.ProgressDialog
import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.solremex.drberg.Parsing.Parser
import com.solremex.drberg.adapters.CategoriesAdapter
import com.solremex.drberg.models.CategoriesModel
import com.varvet.kotlinwithvolley.APIController
import com.varvet.kotlinwithvolley.ServiceVolley
import org.json.JSONObject

class CategoriesActivity : AppCompatActivity() {

    lateinit var adapter: CategoriesAdapter
    var categoriesModel = ArrayList<CategoriesModel>()
    var loading = false
    private lateinit var linearLayoutManager: LinearLayoutManager
    var page = 1
    lateinit var pDialog: ProgressDialog

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_categories)
        setSupportActionBar(findViewById<Toolbar>(R.id.toolbar))
        supportActionBar!!.title = "Categories"
        supportActionBar!!.setDisplayHomeAsUpEnabled(true)
        supportActionBar!!.setDisplayShowHomeEnabled(true)
        // Tapping the toolbar's navigation arrow closes this screen.
        findViewById<Toolbar>(R.id.toolbar)
                .setNavigationOnClickListener()
                {
                    finish()
                }
        // With no extras or no "categoryPath" key, the path stays an empty string, and that empty
        // path is still posted.
        val bundle = intent.extras
        var categoryPath = ""
        if (bundle != null) {
            categoryPath = bundle.getString("categoryPath", "")
        }
        getCategories(categoryPath)
    }

    fun getCategories(categoryPath: String) {
        val volley = ServiceVolley()
        val controller = APIController(volley)
        loading = true
        DisplayProgressDialog()

        controller.post(categoryPath, JSONObject(), { response ->

            loading = false
            // The dialog is closed before parsing, so it goes away even if parsing or binding
            // below throws.
            if (pDialog.isShowing()) {
                pDialog.dismiss()
            }
            // Replaces the list reference rather than filling the old list. If response is null,
            // Kotlin's toString on a nullable value gives the text "null", which is what Parser
            // receives.
            categoriesModel = Parser.getCategories(response.toString())
            linearLayoutManager = LinearLayoutManager(this@CategoriesActivity)
            findViewById<RecyclerView>(R.id.recycleViewCategories).layoutManager = linearLayoutManager
            adapter = CategoriesAdapter(categoriesModel)
            findViewById<RecyclerView>(R.id.recycleViewCategories).adapter = adapter
            adapter.notifyDataSetChanged()
        })
    }

    fun DisplayProgressDialog() {
        pDialog = ProgressDialog(this)
        pDialog.setMessage("Please wait..")
        pDialog.setCancelable(false)
        pDialog.setIndeterminate(false)
        pDialog.show()
    }
}

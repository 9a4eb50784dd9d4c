package com.solremex.drberg

import android.app.Activity
import android.app.ActivityClient
import android.app.IActivityClientController
import android.content.Intent
import android.os.Looper
import android.view.View
import android.widget.EditText
import android.widget.ImageButton
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import example.api.ApiServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.fakes.RoboMenuItem
import org.robolectric.shadows.ShadowDialog
import java.lang.reflect.Proxy

/** The stand-in API server that stubs/hosts points the app's hosts at. */
val api: ApiServer get() = ApiServer.start()

val app get() = RuntimeEnvironment.getApplication()

fun idle() = shadowOf(Looper.getMainLooper()).idle()

/** Runs the main looper, where Volley and AsyncTask deliver, until [done] holds; fails after 10 s. */
fun waitFor(done: () -> Boolean) {
    val deadline = System.currentTimeMillis() + 10_000
    while (!done()) {
        assertTrue("timed out", System.currentTimeMillis() < deadline)
        idle()
        Thread.sleep(10)
    }
}

/** Waits until the dialog shown last (the screen's "Please wait" or "Downloading" box) is closed. */
fun waitForTheDialogToClose() {
    val dialog = ShadowDialog.getLatestDialog()
    waitFor { !dialog.isShowing }
}

fun startMain(): MainActivity {
    api
    return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { idle() }
}

/** Taps the dashboard tile [id] when it is on screen, else picks menu item [id]; returns the fragment shown. */
fun MainActivity.open(id: Int): Fragment {
    findViewById<View>(id)?.performClick() ?: onOptionsItemSelected(RoboMenuItem(id))
    idle()
    return supportFragmentManager.findFragmentById(R.id.frameContainer)!!
}

/** The next activity the app asked for (oldest first), checked to be [cls]. */
fun started(cls: Class<out Activity>): Intent {
    val intent = shadowOf(app).nextStartedActivity
    assertEquals(cls.name, intent.component?.className)
    return intent
}

fun <T : Activity> start(cls: Class<T>, intent: Intent): T {
    api
    return Robolectric.buildActivity(cls, intent).setup().get()
}

/** The list [id] under [root], once it holds at least [count] rows. */
fun list(root: View, id: Int, count: Int = 1): RecyclerView {
    val list = root.findViewById<RecyclerView>(id)
    waitFor { (list.adapter?.itemCount ?: 0) >= count }
    return list
}

fun Activity.list(id: Int, count: Int = 1) = list(window.decorView, id, count)

val RecyclerView.count get() = adapter!!.itemCount

/** Row [position] as the adapter binds it. */
@Suppress("UNCHECKED_CAST")
fun RecyclerView.row(position: Int): View {
    val adapter = adapter as RecyclerView.Adapter<RecyclerView.ViewHolder>
    val holder = adapter.createViewHolder(this, adapter.getItemViewType(position))
    adapter.bindViewHolder(holder, position)
    return holder.itemView
}

fun RecyclerView.text(position: Int, id: Int = R.id.tvtitle): String =
    row(position).findViewById<TextView>(id).text.toString()

fun RecyclerView.titles() = (0 until count).map { text(it) }

/** One scroll gesture: the list's scroll state changes, which asks for the next page. */
fun RecyclerView.scrollOn() {
    smoothScrollBy(0, 50)
    stopScroll()
}

/** Types [text] into the box [box] under [root] and presses [button]. */
fun search(root: View, box: Int, button: Int, text: String) {
    root.findViewById<EditText>(box).setText(text)
    root.findViewById<View>(button).performClick()
    idle()
}

/** Taps the toolbar's up arrow. */
fun Activity.up() {
    val toolbar = findViewById<Toolbar>(R.id.toolbar)
    (0 until toolbar.childCount).map(toolbar::getChildAt).first { it is ImageButton }.performClick()
}

/** Taps the up arrow and returns the class of the activity the app navigates up to, which Robolectric doesn't record. */
fun Activity.upTo(): String? {
    var target: Intent? = null
    val controller = IActivityClientController::class.java
    val previous = ActivityClient.setActivityClientController(Proxy.newProxyInstance(controller.classLoader, arrayOf(controller)) { _, method, args ->
        if (method.name == "navigateUpTo") target = args[1] as Intent
        if (method.returnType == Boolean::class.javaPrimitiveType) false else null
    } as IActivityClientController)
    up()
    ActivityClient.setActivityClientController(previous)
    return target?.component?.className
}

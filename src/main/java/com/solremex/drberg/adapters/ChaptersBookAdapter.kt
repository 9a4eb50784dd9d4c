/*
 * Lists the chapters of one audio book, reusing the design_videos row layout. Each row shows its
 * own chapter title, while the date, time and thumbnail come from the one Result given to the
 * adapter, so every row shows the same date and image. onBindViewHolder hands each chapter plus
 * that book to bindItems. Tapping a row opens AudioStreamingActivity with the chapter's title, a
 * fixed string resource as content, and the chapter's audio.
 */
package com.solremex.drberg.adapters

import android.content.Context
import android.content.Intent
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.solremex.drberg.AudioStreamingActivity
import com.solremex.drberg.R
import com.solremex.drberg.models.Chapter
import com.solremex.drberg.models.Result
import com.squareup.picasso.Picasso

import java.util.ArrayList

/**
 * audioBook is shared by all rows, and only resultsList decides how many rows there are.
 */
class ChaptersBookAdapter(val resultsList: ArrayList<Chapter>, val audioBook: Result) :
    RecyclerView.Adapter<ChaptersBookAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.design_videos, parent, false)
        val context = parent.context
        return ViewHolder(
            v,
            context
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = resultsList[position]
        holder.bindItems(data, audioBook)
    }

    override fun getItemCount(): Int {
        return resultsList.size
    }

    class ViewHolder(itemView: View, val context: Context) :
        RecyclerView.ViewHolder(itemView) {

        fun bindItems(results: Chapter, audioBook : Result) {
            val tvTitleData = itemView.findViewById<TextView>(R.id.tvtitle)
            val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
            val thumbnail = itemView.findViewById<ImageView>(R.id.imageViewThumbnail)
            val tvTime = itemView.findViewById<TextView>(R.id.tvtime)
            val linearContent = itemView.findViewById<LinearLayoutCompat>(R.id.linearlayoutVidoes)
            // Date part of the book's date runs up to the second space; the time is its last 11 characters
            val date = audioBook.date!!.substring(0, audioBook.date!!.indexOf(" ", audioBook.date!!.indexOf(" ")+1))
            // For a book dated "04 May 2021 08:30:00 PM", the row shows "04 May" and "08:30:00
            // PM". A null book date throws at the first !!, and a date with fewer than two spaces
            // throws on the line above.
            val time = audioBook.date!!.substring(Math.max(audioBook.date!!.length - 11, 0))
            tvDate.text = date
            tvTime.text = time
            tvTitleData.text = results.chapter_title
            tvTitleData.typeface = ResourcesCompat.getFont(context,R.font.robo_bold)

            // No "videoLink" extra is set here, unlike the audio list, so the streaming screen
            // gets only a title, content and audio.
            linearContent.setOnClickListener {
                val intent = Intent(
                    context,
                    AudioStreamingActivity::class.java
                )
                    .putExtra("title", results.chapter_title)
                    .putExtra("content", context.getString(R.string.chapterString))
                    .putExtra("audio", results.audio)
                context.startActivity(intent)
            }

            // The thumbnail is the book's image, loaded again for each chapter row.
            Picasso.with(context).load(audioBook.image).into(thumbnail)
        }

        /**
         * Wraps a String in an Editable from the shared factory so it can be assigned to
         * EditText.text, which takes an Editable.
         */
        fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

        fun showAlert(results: Result) {
            val input = EditText(context)
            input.hint = "Access Code"
            input.text = "5GJKLN".toEditable()
            AlertDialog.Builder(context)
                .setTitle("Health Guide")
                .setMessage("This Product is a recorded seminar on rach of the chapters from the New Body Type Guide. To get access, you need to purchase this product from healthshop.example. You will be sent an access code to access these files.")
                .setView(input)
                .setPositiveButton(
                    "OK."
                ) { dialog, whichButton ->
                    input.text.toString().equals("5GJKLN")
                } //set negative button
                .setNegativeButton(
                    "Cancel"
                ) { dialog, whichButton -> }.show()
        }
    }
}

/*
 * Shows a list of Result items as rows built from the design_videos layout, each with a title, a
 * date and a time cut from one date string, and a thumbnail loaded by Picasso. RecyclerView calls
 * onCreateViewHolder to inflate a row and give the holder the parent's context, then calls
 * onBindViewHolder, which passes the item at that position to bindItems. Tapping a row opens an
 * access-code dialog, and ChaptersActivity starts with the item's id only when the typed code
 * matches.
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
import android.widget.Toast

import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.solremex.drberg.ChaptersActivity
import com.solremex.drberg.R
import com.solremex.drberg.models.Result
import com.squareup.picasso.Picasso

import java.util.ArrayList

/**
 * The list is held by reference and indexed directly on every bind, so any change to it must be
 * followed by a notify call before the RecyclerView shows it.
 */
class AudioBookAdapter(val resultsList: ArrayList<Result>) :
    RecyclerView.Adapter<AudioBookAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.design_videos, parent, false)
        // The holder keeps this context for the font, Picasso, the dialog and starting the next
        // activity.
        val context = parent.context
        return ViewHolder(
            v,
            context
        )
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val data = resultsList[position]
        holder.bindItems(data)
    }

    override fun getItemCount(): Int {
        return resultsList.size
    }

    class ViewHolder(itemView: View, val context: Context) :
        RecyclerView.ViewHolder(itemView) {

        /**
         * Views are looked up again on every bind, because the same holder is rebound to different
         * items as the list scrolls.
         */
        fun bindItems(results: Result) {
            val tvTitleData = itemView.findViewById<TextView>(R.id.tvtitle)
            val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
            val thumbnail = itemView.findViewById<ImageView>(R.id.imageViewThumbnail)
            val tvTime = itemView.findViewById<TextView>(R.id.tvtime)
            val linearContent = itemView.findViewById<LinearLayoutCompat>(R.id.linearlayoutVidoes)
            // Date part runs up to the second space; the time is the last 11 characters
            val date = results.date!!.substring(0, results.date!!.indexOf(" ", results.date!!.indexOf(" ")+1))
            // For "04 May 2021 08:30:00 PM", the spaces at 2 and 6 give the date "04 May" and this
            // line gives "08:30:00 PM". Math.max makes a string shorter than 11 characters show in
            // full, while a date with fewer than two spaces makes the line above throw, and a null
            // date throws at its first !!.
            val time = results.date!!.substring(Math.max(results.date!!.length - 11, 0))
            tvDate.text = date
            tvTime.text = time
            tvTitleData.text = results.title
            tvTitleData.typeface = ResourcesCompat.getFont(context,R.font.robo_bold)

            // The listener is replaced on each bind, so a recycled row opens the dialog for the
            // item it now shows.
            linearContent.setOnClickListener {
                showAlert(
                    results
                )
            }

            Picasso.with(context).load(results.image).into(thumbnail)
        }

        fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)

        /**
         * The OK button compares the typed text exactly and case-sensitively with a fixed code. On
         * a match it starts ChaptersActivity, and on any other input it shows a toast. Cancel only
         * closes the dialog.
         */
        fun showAlert(results: Result) {
            val input = EditText(context)
            input.hint = "Access Code"
            AlertDialog.Builder(context)
                .setTitle("Health Guide")
                .setMessage("This Product is a recorded seminar on each of the chapters from the New Body Type Guide. To get access, you need to purchase this product from healthshop.example. You will be sent an access code to access these files.")
                .setView(input)
                .setPositiveButton(
                    "OK."
                ) { dialog, whichButton ->
                    if (input.text.toString().equals("5GJKLN")) {
                        // The id is turned into a String before it is put in the extra, so the
                        // receiving screen must read "bookId" as a string.
                        val intent =
                            Intent(context, ChaptersActivity::class.java).putExtra(
                                "bookId",
                                results.id.toString()
                            )
                        context.startActivity(intent)
                    } else {
                        Toast.makeText(
                            context,
                            "Please add correct Password.",
                            Toast.LENGTH_SHORT
                        ).show()
                    }
                } //set negative button
                .setNegativeButton(
                    "Cancel"
                ) { dialog, whichButton -> }.show()
        }

    }
}

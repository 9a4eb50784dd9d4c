/*
 * Lists AudiosModel items as rows from the design_audios layout, showing a title, a date and a
 * time cut from the date string, and a thumbnail loaded by Picasso. onBindViewHolder passes the
 * item at each position to bindItems, which fills the row. It also sets a click that opens
 * AudioStreamingActivity with the item's embed link, title, content and audio link as extras.
 */
package com.solremex.drberg.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView

import com.solremex.drberg.AudioStreamingActivity
import com.solremex.drberg.R
import com.solremex.drberg.models.AudiosModel
import com.squareup.picasso.Picasso

import java.util.ArrayList

class AudiosAdapter(val resultsList: ArrayList<AudiosModel>) :
    RecyclerView.Adapter<AudiosAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.design_audios, parent, false)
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

        fun bindItems(results: AudiosModel) {
            val tvTitleData = itemView.findViewById<TextView>(R.id.tvtitle)
            val tvDate = itemView.findViewById<TextView>(R.id.tvDate)
            val thumbnail = itemView.findViewById<ImageView>(R.id.imageViewThumbnail)
            val tvTime = itemView.findViewById<TextView>(R.id.tvTime)
            val linearContent = itemView.findViewById<LinearLayoutCompat>(R.id.linearlayoutVidoes)
            // Date part runs up to the second space; the time is the last 11 characters
            val date = results.date.substring(0, results.date.indexOf(" ", results.date.indexOf(" ")+1))
            // This uses the same slicing as the book list but without the null assertion. A date
            // with fewer than two spaces throws on the line above, and a date under 11 characters
            // is shown whole here.
            val time = results.date.substring(Math.max(results.date.length - 11, 0))
            tvDate.text = date
            tvTime.text = time
            tvTitleData.text = results.title
            tvTitleData.typeface = ResourcesCompat.getFont(context,R.font.robo_bold)
            // The click handler is set again on every bind, so a recycled row always opens the
            // item it currently displays.
            linearContent.setOnClickListener {
                // embed_link travels under the key "videoLink" and link under "audio". The
                // streaming screen must read the extras by these exact keys.
                val intent = Intent(
                    context,
                    AudioStreamingActivity::class.java
                ).putExtra("videoLink", results.embed_link)
                    .putExtra("title", results.title)
                    .putExtra("content", results.content)
                    .putExtra("audio", results.link)
                context.startActivity(intent)
            }
            Picasso.with(context).load(results.image).into(thumbnail)
        }

    }
}

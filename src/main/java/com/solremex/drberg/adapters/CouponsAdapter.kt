/*
 * Lists coupon entries in a RecyclerView using the design_documents row layout. onCreateViewHolder
 * inflates a row and gives the ViewHolder the parent's context. onBindViewHolder passes the entry
 * at that position to bindItems. bindItems fills in the title, the date and time split from one
 * string and a Picasso image, and makes a tap on the row open the entry's link through an
 * ACTION_VIEW intent.
 */
package com.solremex.drberg.adapters

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.res.ResourcesCompat
import androidx.recyclerview.widget.RecyclerView
import com.solremex.drberg.R
import com.solremex.drberg.models.CouponsModel
import com.squareup.picasso.Picasso
import kotlin.math.max

class CouponsAdapter(val resultsList: ArrayList<CouponsModel>) : RecyclerView.Adapter<CouponsAdapter.ViewHolder>() {
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v = LayoutInflater.from(parent.context).inflate(R.layout.design_documents, parent, false)

        return ViewHolder(v,parent.context)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val itemsViewModel = resultsList[position]
        holder.bindItems(itemsViewModel)
    }

    override fun getItemCount(): Int {
        return resultsList.size
    }

    class ViewHolder(itemView: View, val context: Context) : RecyclerView.ViewHolder(itemView) {

        fun bindItems(results: CouponsModel) {
            val textViewName = itemView.findViewById<TextView>(R.id.tvtitle)
            val textViewDate = itemView.findViewById<TextView>(R.id.tvDate)
            val imageViewThumbnail = itemView.findViewById<ImageView>(R.id.imageViewThumbnail)
            val textViewtime = itemView.findViewById<TextView>(R.id.tvtime)
            val linearlayoutVidoes = itemView.findViewById<LinearLayoutCompat>(R.id.linearlayoutVidoes)

            val stringDatetime = results.date
            // Keeps the text before the second space: for "Jan 05 2021 09:15:00 AM" the spaces are
            // at 3 and 6, giving "Jan 05". With fewer than two spaces, indexOf yields -1 and
            // substring throws.
            val substringDate =
                stringDatetime.substring(0, stringDatetime.indexOf(" ", stringDatetime.indexOf(" ") + 1))
            // Takes the last 11 characters, "09:15:00 AM" in the example above; max clamps the
            // start to 0, so a shorter string is shown whole.
            val substringTime =
                stringDatetime.substring(max(stringDatetime.length - 11, 0))

            textViewDate.text = substringDate
            textViewtime.text = substringTime
            textViewName.text = results.title
            textViewName.typeface = ResourcesCompat.getFont(context, R.font.robo_bold)

            linearlayoutVidoes.setOnClickListener {
                // Uri.parse does not validate the link, so the system resolves whatever string the
                // entry holds to a handling app.
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(results.link))
                context.startActivity(browserIntent)
            }

            Picasso.with(context)
                .load(results.image)
                .into(imageViewThumbnail)
        }
    }

}

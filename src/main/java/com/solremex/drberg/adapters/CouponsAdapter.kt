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
            val textViewName = itemView.findViewById(R.id.tvtitle) as TextView
            val textViewDate = itemView.findViewById(R.id.tvDate) as TextView
            val imageViewThumbnail = itemView.findViewById(R.id.imageViewThumbnail) as ImageView
            val textViewtime = itemView.findViewById(R.id.tvtime) as TextView
            val linearlayoutVidoes = itemView.findViewById(R.id.linearlayoutVidoes) as LinearLayoutCompat

            val stringDatetime = results.date
            val substringDate =
                stringDatetime.substring(0, stringDatetime.indexOf(" ", stringDatetime.indexOf(" ") + 1))
            val substringTime =
                stringDatetime.substring(max(stringDatetime.length - 11, 0))

            textViewDate.text = substringDate
            textViewtime.text = substringTime
            textViewName.text = results.title
            textViewName.typeface = ResourcesCompat.getFont(context, R.font.robo_bold);

            linearlayoutVidoes.setOnClickListener {
                val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse(results.link))
                context.startActivity(browserIntent)
            }

            Picasso.with(context)
                .load(results.image)
                .into(imageViewThumbnail)
        }
    }

}

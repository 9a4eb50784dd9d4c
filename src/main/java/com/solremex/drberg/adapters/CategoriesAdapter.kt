/*
 * Lists CategoriesModel names as cards from the design_categories layout. Tapping a card opens
 * CategoriesVideosActivity with the category's name as the "name" extra. RecyclerView inflates a
 * card for each holder, and onBindViewHolder hands the item at the position to bindItems.
 */
package com.solremex.drberg.adapters

import android.content.Context
import android.content.Intent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView

import androidx.cardview.widget.CardView
import androidx.recyclerview.widget.RecyclerView

import com.solremex.drberg.CategoriesVideosActivity
import com.solremex.drberg.R
import com.solremex.drberg.models.CategoriesModel

import java.util.ArrayList

class CategoriesAdapter(val resultsList: ArrayList<CategoriesModel>) :
    RecyclerView.Adapter<CategoriesAdapter.ViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val v =
            LayoutInflater.from(parent.context).inflate(R.layout.design_categories, parent, false)
        // The holder keeps the parent's context only to start the next activity from the click
        // handler.
        val context = parent.context
        return ViewHolder(
            v, context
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

        fun bindItems(results: CategoriesModel) {
            val tvTitleData = itemView.findViewById<TextView>(R.id.tvtitle)
            val cardView = itemView.findViewById<CardView>(R.id.card_view)
            tvTitleData.text = results.name

            // The handler is replaced on each bind, so a recycled card opens the category it now
            // shows. The category is passed as its name string and nothing else.
            cardView.setOnClickListener {
                val intent =
                    Intent(context, CategoriesVideosActivity::class.java).putExtra(
                        "name",
                        results.name
                    )
                context.startActivity(intent)
            }

        }

    }
}
